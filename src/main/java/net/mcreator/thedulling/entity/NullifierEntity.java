/*
 * Defines a GeckoLib-animated monster with two modes kept in synced entity data. In the normal
 * mode it chases a target and uses a charged area attack. It switches to shadow form when incoming
 * damage in m_6469_, or the per-tick check in m_6075_, would leave the m_21223_ value at 10 or
 * less. Entering shadow form pins that value at 10, spawns a NullifierHeartEntity and a tether VFX
 * entity, and records the heart's UUID. Every server tick afterwards, tickShadowFormServer checks
 * that the heart still exists and links back, keeps the nullifier within 16 blocks of it, and
 * leaves shadow form once the value reaches m_21233_. NullifierCollapseAttackGoal runs only
 * outside shadow form and NullifierShadowRangedGoal only inside it, while castingCollapseAttack is
 * shared with m_6469_ to cut damage during the charge.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class NullifierEntity extends Monster implements GeoEntity {
	/**
	 * Synced keys. Each one gets its default in m_8097_, which must run before any getter or
	 * setter below touches it.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(NullifierEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(NullifierEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(NullifierEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> SHADOW_FORM = SynchedEntityData.m_135353_(NullifierEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Empty outside shadow form. enterShadowForm fills it with the spawned heart's UUID,
	 * exitShadowForm clears it, and m_7380_ writes it to NBT only when present.
	 */
	public static final EntityDataAccessor<Optional<UUID>> LINKED_HEART_UUID = SynchedEntityData.m_135353_(NullifierEntity.class, EntityDataSerializers.f_135041_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot clip for the "procedure" controller. "empty" means none;
	 * procedurePredicate sets it back to "empty" once the clip stops, and movementPredicate plays
	 * walk or idle only while it is "empty".
	 */
	public String animationprocedure = "empty";
	/**
	 * Once set by dieBecauseHeartWasDestroyed, m_6469_ forwards every call straight to super
	 * without its filters. It is never cleared.
	 */
	private boolean shadowForcedDeath = false;
	/**
	 * True from startAttack to finishAttack in NullifierCollapseAttackGoal. While it holds,
	 * m_6469_ scales each incoming amount by 0.1.
	 */
	private boolean castingCollapseAttack = false;
	/**
	 * Resolved against the level's damage type registry in makeNullDamage, so a damage type under
	 * this key must be present in the loaded data.
	 */
	private static final ResourceKey<DamageType> NULL_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "null_damage"));

	/**
	 * Constructor used when the client builds the entity from a spawn packet; it delegates using
	 * the registered NULLIFIER type.
	 */
	public NullifierEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.NULLIFIER.get(), world);
	}

	public NullifierEntity(EntityType<NullifierEntity> type, Level world) {
		super(type, world);
		f_21364_ = 40;
		m_21557_(false);
		m_274367_(1.6f);
	}

	@Override
	protected void m_8097_() {
		// The parent registers its own keys first. The defaults here match the fallbacks in
		// m_7378_: texture "nullifier1", shadow form off and no linked heart.
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "nullifier1");
		this.f_19804_.m_135372_(SHADOW_FORM, false);
		this.f_19804_.m_135372_(LINKED_HEART_UUID, Optional.empty());
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Both priority 0 and 1 goals claim MOVE and LOOK. The shadow ranged goal requires
		// isShadowForm() and the collapse goal requires its negation, so at most one of them runs
		// at a time.
		this.f_21345_.m_25352_(0, new NullifierShadowRangedGoal(this));
		this.f_21345_.m_25352_(1, new NullifierCollapseAttackGoal(this));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		// Rejects same-type entities, entities blocked by NoTargetNamespaceData, and veiled mobs.
		// An entity that has the DULL attribute is a target only when its value is 0 or less (DULL
		// 0 is attacked, DULL 2 is not). Entities without the attribute are always eligible.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
				return false;
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this) {
			// Veiled mobs and mobs with a positive dull value count as allies and are never retaliated against
			private boolean isDullAlly(LivingEntity e) {
				if (e == null) {
					return false;
				}
				if (e instanceof Mob m && VeilMindControl.isVeiled(m)) {
					return true;
				}
				// Guards against a missing attribute map or an unregistered DULL entry, treating
				// such an entity as not an ally.
				if (e.m_21204_() == null || ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null) {
					return false;
				}
				if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
					return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
				}
				return false;
			}

			@Override
			public boolean m_8036_() {
				if (!super.m_8036_()) {
					return false;
				}
				// When the recorded attacker is an ally, both setters are called with null so no
				// reference to the ally remains. Returning false keeps the retaliation goal from
				// starting.
				LivingEntity attacker = f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					f_26135_.m_6703_(null);
					f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				// Repeats the ally rule at start time as well, and only then lets the parent goal
				// start.
				LivingEntity attacker = f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					f_26135_.m_6703_(null);
					f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				m_26047_();
			}
		});
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		// Sound events are looked up by resource location on every call rather than cached.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrumble"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// This bypass has to come first so the Float.MAX_VALUE call from
		// dieBecauseHeartWasDestroyed gets past every filter below.
		if (shadowForcedDeath) {
			return super.m_6469_(source, amount);
		}

		if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}

		if ("inWall".equals(source.m_19385_())) {
			return false;
		}

		// In shadow form every hit is refused, so the only way to die there is through the heart
		// link.
		if (isShadowForm()) {
			return false;
		}

		if (castingCollapseAttack) {
			// Example: a 30-point hit during the charge becomes 3 before the shadow-form threshold
			// below is checked.
			amount *= 0.1F;
		}

		// Damage that would drop health to 10 or below switches to shadow form instead
		if (!this.m_9236_().f_46443_ && this.m_21223_() - amount <= 10.0F) {
			this.m_21153_(10.0F);
			enterShadowForm();
			return true;
		}

		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		// The heart UUID is written only when present; m_7378_ reads it back only after checking
		// that the key exists.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("ShadowForm", this.isShadowForm());
		this.getLinkedHeartUUID().ifPresent(uuid -> compound.m_128362_("LinkedHeartUUID", uuid));
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);

		// Restores shadow form by writing the synced flag directly instead of calling
		// enterShadowForm, so loading spawns no second heart or tether. The saved UUID relinks to
		// the heart that was saved with it.
		boolean shadow = compound.m_128471_("ShadowForm");
		this.f_19804_.m_135381_(SHADOW_FORM, shadow);
		this.m_20331_(shadow);

		if (compound.m_128403_("LinkedHeartUUID")) {
			this.f_19804_.m_135381_(LINKED_HEART_UUID, Optional.of(compound.m_128342_("LinkedHeartUUID")));
		} else {
			this.f_19804_.m_135381_(LINKED_HEART_UUID, Optional.empty());
		}

		// The glow texture always wins in shadow form, whatever texture was stored.
		if (shadow) {
			this.setTexture("nullifierglow");
		} else if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		} else {
			this.setTexture("nullifier1");
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		// Server-side safety net: a value at or below 10 reached by any path other than m_6469_
		// still triggers shadow form on the next tick.
		if (!this.m_9236_().f_46443_ && this.m_6084_()) {
			if (isShadowForm()) {
				tickShadowFormServer();
			} else if (this.m_21223_() <= 10.0F) {
				this.m_21153_(10.0F);
				enterShadowForm();
			}
		}
	}

	public boolean isCastingCollapseAttack() {
		return castingCollapseAttack;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale factor of 1 returns the parent's dimensions unchanged for every pose.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	public boolean isShadowForm() {
		return this.f_19804_.m_135370_(SHADOW_FORM);
	}

	public Optional<UUID> getLinkedHeartUUID() {
		return this.f_19804_.m_135370_(LINKED_HEART_UUID);
	}

	private void setLinkedHeartUUID(UUID uuid) {
		// Null maps to an empty Optional; exitShadowForm relies on this to clear the link.
		this.f_19804_.m_135381_(LINKED_HEART_UUID, uuid == null ? Optional.empty() : Optional.of(uuid));
	}

	// Becomes invulnerable and spawns a linked heart 8-16 blocks away, joined by a tether
	private void enterShadowForm() {
		// The guards return early on the client, when already in shadow form (so a second heart is
		// never spawned) and when the level is not a ServerLevel.
		if (this.m_9236_().f_46443_) {
			return;
		}
		if (isShadowForm()) {
			return;
		}
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		this.f_19804_.m_135381_(SHADOW_FORM, true);
		this.setTexture("nullifierglow");
		this.m_20331_(true);
		// Keeps the value at no less than 10 when shadow form is entered from a higher value.
		this.m_21153_(Math.max(10.0F, this.m_21223_()));
		this.m_21573_().m_26573_();

		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowform"));
		if (sound != null) {
			serverLevel.m_5594_(null, this.m_20183_(), sound, SoundSource.HOSTILE, 1.5F, 0.9F + this.m_217043_().m_188501_() * 0.2F);
		}

		BlockPos heartPos = findHeartSpawnPosition(serverLevel);
		// When all 96 search attempts fail, the heart spawns on the nullifier's own block.
		if (heartPos == null) {
			heartPos = this.m_20183_();
		}

		NullifierHeartEntity heart = new NullifierHeartEntity(ThedullingModEntities.NULLIFIER_HEART.get(), serverLevel);
		// Adding 0.5 to x and z centres the heart in its block column.
		heart.m_7678_(heartPos.m_123341_() + 0.5D, heartPos.m_123342_(), heartPos.m_123343_() + 0.5D, this.m_217043_().m_188501_() * 360.0F, 0.0F);
		// The heart is linked to this nullifier before it joins the world. tickShadowFormServer
		// later requires the heart's stored UUID to equal this entity's UUID and kills the
		// nullifier otherwise.
		heart.setLinkedNullifierUUID(this.m_20148_());
		serverLevel.m_7967_(heart);

		this.setLinkedHeartUUID(heart.m_20148_());
		spawnShadowTether(serverLevel, heart.m_20148_());
	}

	private void exitShadowForm() {
		if (this.m_9236_().f_46443_) {
			return;
		}
		if (!isShadowForm()) {
			return;
		}

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// The heart is looked up and discarded before the UUID is cleared below, because
			// getLinkedHeart needs that UUID to find it.
			NullifierHeartEntity heart = getLinkedHeart(serverLevel);
			if (heart != null && heart.m_6084_()) {
				heart.discardFromNullifierExit();
			}
		}

		this.f_19804_.m_135381_(SHADOW_FORM, false);
		this.setLinkedHeartUUID(null);
		this.setTexture("nullifier1");
		this.m_20331_(false);
	}

	/**
	 * The steps run in a fixed order: exit when healed, verify the heart, clamp distance,
	 * particles, then tether upkeep. The 0.01 tolerance counts a value within 0.01 of m_21233_ as
	 * fully healed.
	 */
	private void tickShadowFormServer() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Fully healed: leave shadow form
		if (this.m_21223_() >= this.m_21233_() - 0.01F) {
			exitShadowForm();
			return;
		}

		NullifierHeartEntity heart = getLinkedHeart(serverLevel);
		// The heart stays within 16 blocks, so while that area is not fully loaded it may simply
		// not be present yet.
		if (heart == null && getLinkedHeartUUID().isPresent() && !serverLevel.isAreaLoaded(this.m_20183_(), 16)) {
			return;
		}
		// A heart that is missing from a loaded area or no longer alive ends in forced death.
		if (heart == null || !heart.m_6084_()) {
			dieBecauseHeartWasDestroyed();
			return;
		}

		// A heart that points at no nullifier or at a different one is treated the same as a
		// destroyed heart.
		if (heart.getLinkedNullifierUUID().isEmpty() || !heart.getLinkedNullifierUUID().get().equals(this.m_20148_())) {
			dieBecauseHeartWasDestroyed();
			return;
		}

		enforceHeartDistance(heart);

		// Trail particles appear every 5th tick, and only while horizontal speed squared exceeds
		// 0.001.
		if (f_19797_ % 5 == 0 && this.m_20184_().m_165925_() > 1.0E-3D) {
			serverLevel.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 0.12D, this.m_20189_(), 1, 0.14D, 0.04D, 0.14D, 0.01D);
		}

		// Every 20 ticks the tether is re-created if none tied to this nullifier is found within
		// 40 blocks.
		if (f_19797_ % 20 == 0) {
			ensureShadowTether(serverLevel, heart.m_20148_());
		}
	}

	// Pulls the nullifier back to just inside 16 blocks of its heart
	private void enforceHeartDistance(NullifierHeartEntity heart) {
		double maxDistance = 16.0D;
		// Example: 20 blocks from the heart gives 400 > 256, so the nullifier is placed 15.75
		// blocks from the heart along the same direction. Its motion is zeroed and its path
		// stopped so it does not walk straight back out.
		double distSqr = this.m_20280_(heart);
		if (distSqr <= maxDistance * maxDistance) {
			return;
		}

		Vec3 heartPos = heart.m_20182_();
		Vec3 fromHeart = this.m_20182_().m_82546_(heartPos);
		if (fromHeart.m_82556_() < 1.0E-4D) {
			fromHeart = new Vec3(1.0D, 0.0D, 0.0D);
		}

		Vec3 clamped = heartPos.m_82549_(fromHeart.m_82541_().m_82490_(maxDistance - 0.25D));
		this.m_6021_(clamped.f_82479_, clamped.f_82480_, clamped.f_82481_);
		this.m_20256_(Vec3.f_82478_);
		this.m_21573_().m_26573_();
	}

	private NullifierHeartEntity getLinkedHeart(ServerLevel serverLevel) {
		// Returns null when no UUID is stored, when the server finds no entity with it, or when
		// that entity is not a NullifierHeartEntity.
		Optional<UUID> uuid = getLinkedHeartUUID();
		if (uuid.isEmpty()) {
			return null;
		}

		Entity entity = serverLevel.m_8791_(uuid.get());
		return entity instanceof NullifierHeartEntity heart ? heart : null;
	}

	public void dieBecauseHeartWasDestroyed() {
		// Skipped on the client and for entities already removed. Shadow form and m_20331_ are
		// cleared first, then the Float.MAX_VALUE call goes through the shadowForcedDeath bypass
		// in m_6469_.
		if (this.m_9236_().f_46443_ || this.m_213877_()) {
			return;
		}

		this.shadowForcedDeath = true;
		this.m_20331_(false);
		this.f_19804_.m_135381_(SHADOW_FORM, false);
		this.m_6469_(this.m_269291_().m_269264_(), Float.MAX_VALUE);
	}

	/**
	 * Each of up to 96 attempts picks a random angle and a distance of 8 to 16 blocks, then scans
	 * dy from −7 up to 7. It returns the first standable block whose squared block distance to the
	 * origin lies in [64, 256].
	 */
	private BlockPos findHeartSpawnPosition(ServerLevel serverLevel) {
		BlockPos origin = this.m_20183_();

		for (int attempt = 0; attempt < 96; attempt++) {
			double angle = this.m_217043_().m_188500_() * Math.PI * 2.0D;
			double distance = 8.0D + this.m_217043_().m_188500_() * 8.0D;
			int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
			int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);

			for (int dy = -7; dy <= 7; dy++) {
				BlockPos feet = new BlockPos(x, origin.m_123342_() + dy, z);
				if (!isStandableHeartPosition(serverLevel, feet)) {
					continue;
				}

				// Flooring the offsets and adding dy changes the distance, hence this recheck.
				// Example: distance 8.1 at 45° floors to offsets 5 and 5, giving 25 + 25 = 50 <
				// 64, so that spot is rejected even at dy 0.
				double actualDistSqr = feet.m_123331_(origin);
				if (actualDistSqr >= 64.0D && actualDistSqr <= 256.0D) {
					return feet;
				}
			}
		}

		return null;
	}

	private boolean isStandableHeartPosition(ServerLevel serverLevel, BlockPos feet) {
		BlockPos below = feet.m_7495_();
		// A position qualifies only when the block below passes the check against its upward face
		// and both the feet block and the block above it pass the m_60795_ check.
		return serverLevel.m_8055_(below).m_60783_(serverLevel, below, Direction.UP)
				&& serverLevel.m_8055_(feet).m_60795_()
				&& serverLevel.m_8055_(feet.m_7494_()).m_60795_();
	}

	private void spawnShadowTether(ServerLevel serverLevel, UUID heartUUID) {
		NullifierTetherVfxEntity tether = new NullifierTetherVfxEntity(ThedullingModEntities.NULLIFIER_TETHER_VFX.get(), serverLevel);
		tether.setLinks(this.m_20148_(), heartUUID);
		// The tether starts at the nullifier's mid-height and carries both UUIDs through setLinks.
		tether.m_7678_(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), this.m_146908_(), this.m_146909_());
		serverLevel.m_7967_(tether);
	}

	private void ensureShadowTether(ServerLevel serverLevel, UUID heartUUID) {
		// Searches a box grown by 40 blocks for a tether whose nullifier UUID matches this entity,
		// so each call adds at most one tether.
		List<NullifierTetherVfxEntity> existing = serverLevel.m_6443_(
				NullifierTetherVfxEntity.class,
				this.m_20191_().m_82400_(40.0D),
				tether -> tether.getNullifierUUID().isPresent() && tether.getNullifierUUID().get().equals(this.m_20148_())
		);
		if (!existing.isEmpty()) {
			return;
		}

		spawnShadowTether(serverLevel, heartUUID);
	}

	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			// Plays walk when moving or when limb swing lies outside (−0.15, 0.15), otherwise
			// idle. Any named procedure clip stops this controller.
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

		// Latches swinging when m_21324_ is positive. The latch lasts 45 game-time ticks from
		// lastSwing, and "attack" restarts only after the controller has stopped, so a running
		// attack clip is never cut short.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = m_9236_().m_46467_();
		}

		if (this.swinging && this.lastSwing + 45L <= m_9236_().m_46467_()) {
			this.swinging = false;
		}

		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}

		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen by procedurePredicate; a mismatch with animationprocedure means a
	 * new clip was requested.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Example: animationprocedure set to "roar" while prevAnim is "empty" forces a reset and
		// plays it once. When the controller reports STOPPED it writes "empty" back, and the next
		// call returns STOP and clears prevAnim.
		if ((!(animationprocedure.equals("empty")) && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!(animationprocedure.equals(prevAnim)) && !(animationprocedure.equals("empty")))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The counter is advanced here and removal with reason KILLED happens only on the call
		// where it reaches exactly 20, followed by m_21226_.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);

	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// All three controllers use a transition of 0 ticks. movement and procedure take turns
		// through animationprocedure, while attacking runs alongside either.
		data.add(new AnimationController<NullifierEntity>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<NullifierEntity>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<NullifierEntity>(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	// Melee-range charge that erases weak non-player victims and damages and curses the rest
	private static class NullifierCollapseAttackGoal extends Goal {
		/**
		 * Timeline: 30 expand ticks plus 3 implode ticks puts the explosion at tick 33, and the
		 * attack ends at tick 50. A 40-tick cooldown follows.
		 */
		private static final double ATTACK_RANGE = 2.0D;
		private static final double ATTACK_RANGE_SQR = ATTACK_RANGE * ATTACK_RANGE;
		private static final double EFFECT_RADIUS = 3.0D;
		private static final int EXPAND_TICKS = 30;
		private static final int IMPLODE_TICKS = 3;
		private static final int EXPLOSION_TRIGGER_TICK = EXPAND_TICKS + IMPLODE_TICKS;
		private static final int ATTACK_TOTAL_TICKS = EXPLOSION_TRIGGER_TICK + 17;
		private static final int COOLDOWN_TICKS = 40;

		private final NullifierEntity mob;
		/**
		 * attackTick counts ticks within one charge; didExplosion makes the blast fire only once
		 * per charge.
		 */
		private int attackTick = 0;
		private int cooldown = 0;
		private boolean attacking = false;
		private boolean didExplosion = false;

		private NullifierCollapseAttackGoal(NullifierEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// A charge already under way keeps the goal eligible even after the target is lost;
			// shadow form blocks it entirely.
			return !mob.isShadowForm() && (attacking || mob.m_5448_() != null);
		}

		@Override
		public boolean m_8045_() {
			if (mob.isShadowForm()) {
				return false;
			}
			LivingEntity target = mob.m_5448_();
			return attacking || (target != null && target.m_6084_());
		}

		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
			// Ending the goal mid-charge still runs finishAttack, so castingCollapseAttack cannot
			// stay true and keep the 0.1 damage factor in force.
			if (attacking) {
				finishAttack();
			}
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8037_() {
			// Entering shadow form aborts any charge, which still sets the full cooldown.
			if (mob.isShadowForm()) {
				if (attacking) {
					finishAttack();
				}
				mob.m_21573_().m_26573_();
				return;
			}

			if (cooldown > 0) {
				cooldown--;
			}

			if (attacking) {
				tickAttack();
				return;
			}

			LivingEntity target = mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				mob.m_21573_().m_26573_();
				return;
			}

			mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			double distSqr = mob.m_20280_(target);

			// Beyond 2 blocks (squared 4) the mob paths toward the target at speed factor 1.15
			// instead of attacking.
			if (distSqr > ATTACK_RANGE_SQR) {
				mob.m_21573_().m_5624_(target, 1.15D);
				return;
			}

			mob.m_21573_().m_26573_();

			if (cooldown <= 0) {
				startAttack();
			}
		}

		private void startAttack() {
			attacking = true;
			mob.castingCollapseAttack = true;
			didExplosion = false;
			attackTick = 0;
			mob.m_21573_().m_26573_();
			// Multiplying by (0, 1, 0) keeps only vertical motion, so the charge starts in place;
			// tickAttack repeats this every tick.
			mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
			mob.m_21011_(InteractionHand.MAIN_HAND, true);

			if (!mob.m_9236_().f_46443_) {
				SoundEvent charge = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowcharge"));
				if (charge != null) {
					mob.m_9236_().m_5594_(null, mob.m_20183_(), charge, SoundSource.HOSTILE, 1.5F, 0.92F + mob.m_217043_().m_188501_() * 0.16F);
				}

				if (mob.m_9236_() instanceof ServerLevel serverLevel) {
					NullifierCollapseVfxEntity fx = new NullifierCollapseVfxEntity(ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), serverLevel);
					fx.m_7678_(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5D, mob.m_20189_(), mob.m_146908_(), mob.m_146909_());
					serverLevel.m_7967_(fx);
				}
			}
		}

		private void tickAttack() {
			mob.m_21573_().m_26573_();
			mob.m_20256_(mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));

			LivingEntity target = mob.m_5448_();
			if (target != null && target.m_6084_()) {
				mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			}

			attackTick++;

			// didExplosion makes the blast fire once, on the first tick at or past 33.
			if (!didExplosion && attackTick >= EXPLOSION_TRIGGER_TICK) {
				didExplosion = true;
				doExplosionEffect();
			}

			if (attackTick >= ATTACK_TOTAL_TICKS) {
				finishAttack();
			}
		}

		private void finishAttack() {
			attacking = false;
			mob.castingCollapseAttack = false;
			didExplosion = false;
			attackTick = 0;
			cooldown = COOLDOWN_TICKS;
		}

		private void doExplosionEffect() {
			if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
				return;
			}

			SoundEvent explosion = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowexplosion"));
			if (explosion != null) {
				serverLevel.m_5594_(null, mob.m_20183_(), explosion, SoundSource.HOSTILE, 1.5F, 0.9F + mob.m_217043_().m_188501_() * 0.2F);
			}

			AABB area = mob.m_20191_().m_82400_(EFFECT_RADIUS);
			// The box grown by 3 is a coarse pre-filter. The squared-distance test then limits
			// victims to 3 blocks (squared 9) from the mob's position.
			List<LivingEntity> victims = serverLevel.m_6443_(
					LivingEntity.class,
					area,
					entity -> isValidNullifierVictim(entity) && entity.m_20280_(mob) <= EFFECT_RADIUS * EFFECT_RADIUS
			);

			for (LivingEntity victim : victims) {
				if (!victim.m_6084_()) {
					continue;
				}

				// Non-players with m_21233_ of 40 or less get a particle burst and m_146870_ and
				// receive no damage. Everything else takes 20 null damage plus a 200-tick
				// tenebrous curse when that effect is registered.
				boolean shouldErase = !(victim instanceof Player) && victim.m_21233_() <= 40.0F;

				if (shouldErase) {
					serverLevel.m_8767_(ParticleTypes.f_123765_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5D, victim.m_20189_(), 45, Math.max(0.35D, victim.m_20205_() * 0.45D), Math.max(0.35D, victim.m_20206_() * 0.35D), Math.max(0.35D, victim.m_20205_() * 0.45D), 0.08D);
					victim.m_146870_();
					continue;
				}

				victim.m_6469_(makeNullDamage(serverLevel), 20.0F);
				MobEffect curse = (MobEffect) ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:tenebrous_curse"));
				if (curse != null) {
					victim.m_7292_(new MobEffectInstance(curse, 200, 0));
				}
			}
		}

		/**
		 * Uses the same ally rules as the targeting predicate, and also excludes the mob itself,
		 * entities no longer alive and armor stands.
		 */
		private boolean isValidNullifierVictim(LivingEntity entity) {
			if (entity == null) {
				return false;
			}
			if (entity == mob) {
				return false;
			}
			if (!entity.m_6084_()) {
				return false;
			}
			if (entity instanceof ArmorStand) {
				return false;
			}
			if (entity.m_6095_() == mob.m_6095_()) {
				return false;
			}
			if (NoTargetNamespaceData.isEntityBlocked(mob.m_9236_(), entity)) {
				return false;
			}
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
				return false;
			}
			if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null) {
				if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
					return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
				}
			}
			return true;
		}

		private DamageSource makeNullDamage(ServerLevel serverLevel) {
			// Builds a fresh source on every explosion, with the mob as the causing entity.
			return new DamageSource(serverLevel.m_9598_().m_175515_(Registries.f_268580_).m_246971_(NULL_DAMAGE), mob);
		}
	}

	// In shadow form: keeps distance, strafes and fires tortured souls at the target
	private static class NullifierShadowRangedGoal extends Goal {
		private final NullifierEntity mob;
		/**
		 * The initial 20 is replaced in m_8056_ each time the goal starts.
		 */
		private int attackCooldown = 20;
		private int strafeTime = 0;
		private boolean strafeClockwise = false;

		private NullifierShadowRangedGoal(NullifierEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = mob.m_5448_();
			return mob.isShadowForm() && target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = mob.m_5448_();
			return mob.isShadowForm() && target != null && target.m_6084_();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			// Each start re-randomises the first shot delay (10 plus m_188503_(15)) and the strafe
			// direction.
			attackCooldown = 10 + mob.m_217043_().m_188503_(15);
			strafeTime = 0;
			strafeClockwise = mob.m_217043_().m_188499_();
		}

		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			LivingEntity target = mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			double distSqr = mob.m_20280_(target);

			// Every 40 ticks there is a 35% chance to flip the strafe direction.
			strafeTime++;
			if (strafeTime >= 40) {
				strafeTime = 0;
				if (mob.m_217043_().m_188501_() < 0.35F) {
					strafeClockwise = !strafeClockwise;
				}
			}

			// Beyond 12 blocks it paths toward the target. Inside, it backs off under 6 blocks,
			// pushes forward beyond 9 and always strafes sideways. Example: at 7 blocks distSqr is
			// 49, neither below 36 nor above 81, so forward stays 0 and it only circles.
			if (distSqr > 12.0D * 12.0D) {
				mob.m_21573_().m_5624_(target, 1.05D);
			} else {
				mob.m_21573_().m_26573_();

				float forward = 0.0F;
				if (distSqr < 6.0D * 6.0D) {
					forward = -0.55F;
				} else if (distSqr > 9.0D * 9.0D) {
					forward = 0.35F;
				}

				float sideways = strafeClockwise ? 0.65F : -0.65F;
				mob.m_21566_().m_24988_(forward, sideways);
			}

			if (attackCooldown > 0) {
				attackCooldown--;
			}

			// Fires when the cooldown reaches 0, then waits 25 plus m_188503_(11) ticks.
			if (attackCooldown <= 0) {
				shootTorturedSoul(target);
				attackCooldown = 25 + mob.m_217043_().m_188503_(11);
			}
		}

		private void shootTorturedSoul(LivingEntity target) {
			if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
				return;
			}

			// Aims from 0.62 of the mob's height at the target's m_146892_ point, and skips the
			// shot when the two points nearly coincide.
			Vec3 start = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.62D, 0.0D);
			Vec3 end = target.m_146892_();
			Vec3 direction = end.m_82546_(start);
			if (direction.m_82556_() < 1.0E-4D) {
				return;
			}

			direction = direction.m_82541_();

			TorturedSoulEntity projectile = new TorturedSoulEntity(ThedullingModEntities.TORTURED_SOUL.get(), serverLevel);
			projectile.m_5602_(mob);
			projectile.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, mob.m_146908_(), mob.m_146909_());
			projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 0.75F, 1.0F);
			serverLevel.m_7967_(projectile);
		}
	}
}
