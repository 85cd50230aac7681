/*
 * A hostile gunner mob that takes one of nine variants when it spawns and fires a three-shot fan
 * of dullshots at its target. The variant id is kept in synced data and in saved NBT, and it sets
 * both the texture and the kind of projectile fired. DullgunnerRangedGoal drives combat. It holds
 * the gunner in a distance band, winds up for 10 ticks, fires, then waits out a cooldown. Gunners
 * sharing a target spread over an arc around it, ordered by the tick each first came in range.
 * Every server volley bumps PROC_TRIGGER, and the client runs the shot procedure when it sees the
 * counter change, while three GeckoLib controllers pick walk, idle, shoot and one-shot animations.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.FollowYourLeaderGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.procedures.DullgunnerOnInitialEntitySpawnProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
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

public class DullgunnerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullgunnerEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Synced animation name, read and written only through getSyncedAnimation and setAnimation;
	 * the procedure controller reads the local animationprocedure field instead.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullgunnerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullgunnerEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Holds the variant id string; getGunnerVariant parses it with byId on every read, so an
	 * unknown string reads as DEFAULT.
	 */
	public static final EntityDataAccessor<String> GUNNER_VARIANT = SynchedEntityData.m_135353_(DullgunnerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing drive attackingPredicate: a swing opens a 20-tick window in which the
	 * shoot animation may start.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once that animation has finished.
	 */
	public String animationprocedure = "empty";

	public boolean CanUsePortals = true;
	public boolean PortalEscapist = false;
	public boolean PortalCrowd = true;
	public boolean PortalBum = false;
	/**
	 * Counter the server bumps once per volley; clients compare it with lastProcTriggerSeen to
	 * detect new shots.
	 */
	public static final EntityDataAccessor<Integer> PROC_TRIGGER = SynchedEntityData.m_135353_(DullgunnerEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * The ranged goal counts shootCooldownTicks and reloadLockTicks down by one per goal tick, and
	 * a windup only starts when both are zero; preShotTicks is the windup still left.
	 */
	private int shootCooldownTicks = 0;
	private int preShotTicks = 0;
	private int reloadLockTicks = 0;
	private int lastProcTriggerSeen = 0;

	/**
	 * Formation tuning read by computeFormationSlot and the goal, which clamp them there: bow to
	 * 30..240 degrees, padding to at least 0, slot tolerance to at least 0.5, refresh distance to
	 * at least 1 and repath ticks to at least 1.
	 */
	public double gunnerFormationCoordinationRadius = 16D;
	public double gunnerFormationPreferredRadius = 7D;
	public double gunnerFormationPadding = 0.65D;
	public double gunnerFormationArrivalDistance = 2.75D;
	public double gunnerFormationPathRefreshDistance = 3.0D;
	public double gunnerFormationSlotTolerance = 3.25D;
	public double gunnerFormationBowDegrees = 150D;
	public int gunnerFormationRepathTicks = 12;
	/**
	 * Formation memory for one target: its UUID, the tick it first came within join distance, and
	 * this gunner's arc offset; Long.MAX_VALUE and Integer.MIN_VALUE mean not yet set.
	 */
	private UUID gunnerFormationTargetUuid = null;
	private long gunnerFormationJoinTick = Long.MAX_VALUE;
	private int gunnerFormationOffset = Integer.MIN_VALUE;

	private static final String NBT_GUNNER_VARIANT = "DullgunnerVariant";

	/**
	 * Each variant pairs the id that is saved and synced, the texture name and the dullshot
	 * variant it fires.
	 */
	public enum DullgunnerVariant {
		DEFAULT("default", "perspicacian1", DullshotEntity.DullshotVariant.NORMAL),
		ICE("ice", "ice_shooter", DullshotEntity.DullshotVariant.ICE),
		FIRE("fire", "fire_shooter", DullshotEntity.DullshotVariant.FIRE),
		PLAGUE("plague", "plague_shooter", DullshotEntity.DullshotVariant.PLAGUE),
		SHADOW("shadow", "shadow_shooter", DullshotEntity.DullshotVariant.SHADOW),
		ROCK("rock", "rock_shooter", DullshotEntity.DullshotVariant.ROCK),
		BLOOD("blood", "blood_shooter", DullshotEntity.DullshotVariant.BLOOD),
		CURSE("curse", "curse_shooter", DullshotEntity.DullshotVariant.CURSE),
		EXOTIC("exotic", "exotic_shooter", DullshotEntity.DullshotVariant.EXOTIC);

		/**
		 * Every variant except DEFAULT, eight in all; only pickSpawnVariant draws from it.
		 */
		private static final DullgunnerVariant[] SPECIAL_VARIANTS = new DullgunnerVariant[] { ICE, FIRE, PLAGUE, SHADOW, ROCK, BLOOD, CURSE, EXOTIC };

		private final String id;
		private final String texture;
		private final DullshotEntity.DullshotVariant dullshotVariant;

		DullgunnerVariant(String id, String texture, DullshotEntity.DullshotVariant dullshotVariant) {
			this.id = id;
			this.texture = texture;
			this.dullshotVariant = dullshotVariant;
		}

		public String id() {
			return id;
		}

		public String texture() {
			return texture;
		}

		public DullshotEntity.DullshotVariant dullshotVariant() {
			return dullshotVariant;
		}

		/**
		 * Matches either the lowercase id or the constant name, ignoring case, so "ice", "ICE" and
		 * "Ice" all give ICE; null, empty or unknown input gives DEFAULT.
		 */
		public static DullgunnerVariant byId(String id) {
			if (id == null || id.isEmpty())
				return DEFAULT;
			for (DullgunnerVariant variant : values()) {
				if (variant.id.equalsIgnoreCase(id) || variant.name().equalsIgnoreCase(id))
					return variant;
			}
			return DEFAULT;
		}

		/**
		 * Reverse lookup by texture, used when loading saved data that has only a texture; an
		 * unknown texture gives DEFAULT.
		 */
		public static DullgunnerVariant byTexture(String texture) {
			if (texture == null || texture.isEmpty())
				return DEFAULT;
			for (DullgunnerVariant variant : values()) {
				if (variant.texture.equalsIgnoreCase(texture))
					return variant;
			}
			return DEFAULT;
		}

		// 60% default, otherwise an evenly picked special variant
		public static DullgunnerVariant pickSpawnVariant(RandomSource random) {
			if (random == null)
				return DEFAULT;
			if (random.m_188501_() < 0.60F)
				return DEFAULT;
			// The remaining 40% splits evenly over the eight specials, so each one comes up about
			// 5% of the time.
			return SPECIAL_VARIANTS[random.m_188503_(SPECIAL_VARIANTS.length)];
		}
	}

	/**
	 * Delegates to the main constructor using the registered gunner type.
	 */
	public DullgunnerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULLGUNNER.get(), world);
	}

	public DullgunnerEntity(EntityType<DullgunnerEntity> type, Level world) {
		super(type, world);
		f_21364_ = 24;
		m_21557_(false);
		m_274367_(2.6F);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "perspicacian1");
		this.f_19804_.m_135372_(PROC_TRIGGER, 0);
		this.f_19804_.m_135372_(GUNNER_VARIANT, DullgunnerVariant.DEFAULT.id());
	}

	/**
	 * Changes only the texture; setGunnerVariant is what keeps the texture and the variant id in
	 * step.
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public DullgunnerVariant getGunnerVariant() {
		return DullgunnerVariant.byId(this.f_19804_.m_135370_(GUNNER_VARIANT));
	}

	/**
	 * A null variant becomes DEFAULT, and the id and texture are written together so clients
	 * always see a matching pair.
	 */
	public void setGunnerVariant(DullgunnerVariant variant) {
		if (variant == null)
			variant = DullgunnerVariant.DEFAULT;
		this.f_19804_.m_135381_(GUNNER_VARIANT, variant.id());
		setTexture(variant.texture());
	}

	public DullshotEntity.DullshotVariant getDullshotVariantToFire() {
		return getGunnerVariant().dullshotVariant();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new DullgunnerRangedGoal(this, 1.15D, 6.0D, 18.0D));
		this.f_21345_.m_25352_(2, new FollowYourLeaderGoal(this, 1.05D));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0));
		// Rejects its own entity type, entities blocked by NoTargetNamespaceData and veiled mobs.
		// An entity with the DULL attribute is a target only when its value is 0 or less, and
		// entities without the attribute are accepted.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
				return false;
			if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get()))
				return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
			// Unlike the outer isDullAlly, this check ignores entity tags; only veiled mobs and a
			// positive DULL value count.
			private boolean isDullAlly(LivingEntity e) {
				if (e == null)
					return false;
				if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
					return true;
				if (e.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
						&& e.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get()))
					return e.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0;
				return false;
			}

			// Never retaliate against dull allies; forget the hit instead
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;
				LivingEntity attacker = this.f_26135_.m_21188_();
				// Clears both the last attacker and the current target so the hit cannot reopen
				// retaliation on later checks.
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				// Repeats the ally check so that starting this goal never leaves a dull ally as
				// the target.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				this.m_26047_();
			}
		});
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrowl"));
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
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
		SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
		setGunnerVariant(DullgunnerVariant.pickSpawnVariant(world.m_213780_()));
		return retval;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128359_(NBT_GUNNER_VARIANT, getGunnerVariant().id());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_(NBT_GUNNER_VARIANT)) {
			setGunnerVariant(DullgunnerVariant.byId(compound.m_128461_(NBT_GUNNER_VARIANT)));
		} else if (compound.m_128441_("Texture")) {
			setGunnerVariant(DullgunnerVariant.byTexture(compound.m_128461_("Texture")));
		} else {
			setGunnerVariant(DullgunnerVariant.DEFAULT);
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		// Client side: run the shot procedure each time the server bumps PROC_TRIGGER
		if (this.m_9236_().f_46443_) {
			int t = this.f_19804_.m_135370_(PROC_TRIGGER);
			if (t != lastProcTriggerSeen) {
				lastProcTriggerSeen = t;
				DullgunnerOnInitialEntitySpawnProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
			}
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		return super.m_6972_(p_33597_).m_20388_((float) 1);
	}

	/**
	 * Spawn rules: on ground below leaves, never on Peaceful, and only where both the Monster and
	 * the Mob spawn checks pass.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.DULLGUNNER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 3.0);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		return builder;
	}

	/**
	 * Acts only while no procedure animation is set. It plays walk when moving or when the limb
	 * swing is at least 0.15 in size, otherwise idle. It returns STOP while a procedure animation
	 * is set so that one plays alone.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			if (event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * A positive m_21324_ value starts a 20-world-tick swing window, and shoot plays once whenever
	 * the controller has stopped inside that window.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		if (this.m_21324_(event.getPartialTick()) > 0F && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 20L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState().equals(AnimationController.State.STOPPED)) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("shoot"));
		}
		return PlayState.CONTINUE;
	}

	String prevAnim = "empty";

	/**
	 * Starts animationprocedure when it differs from prevAnim, resetting first so it plays from
	 * the start, or when the controller has stopped. Once the animation has finished it goes back
	 * to "empty", and the next call returns STOP.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState().equals(AnimationController.State.STOPPED) || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState().equals(AnimationController.State.STOPPED)) {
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
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Broader than the retaliation check: any entity whose tags contain "dull" also counts. This
	 * check is only used to find allies blocking the line of fire.
	 */
	private boolean isDullAlly(LivingEntity entity) {
		if (entity == null)
			return false;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;
		if (entity.m_19880_().contains("dull"))
			return true;
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get()))
			return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0;
		return false;
	}

	// False when a dull ally stands in the firing corridor between this gunner and the target
	private boolean hasClearDullgunnerLineOfFire(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return false;
		// Both ends sit 0.10 below eye height, the same points fireDullshotSpread uses to spawn
		// and aim the shots.
		Vec3 start = new Vec3(this.m_20185_(), this.m_20188_() - 0.10D, this.m_20189_());
		Vec3 end = new Vec3(target.m_20185_(), target.m_20188_() - 0.10D, target.m_20189_());
		if (start.m_82557_(end) < 1.0E-6)
			return true;
		// The corridor is at least 0.35 wide on each side; a width of 1.0 gives 0.55.
		double corridorRadius = Math.max(0.35D, this.m_20205_() * 0.55D);
		double corridorRadiusSqr = corridorRadius * corridorRadius;
		// The box is a coarse filter; a blocker must also have its mid-height point within the
		// corridor and lie nearer to this gunner than the target does, so allies beyond the target
		// never block.
		AABB box = new AABB(start, end).m_82400_(corridorRadius);
		List<LivingEntity> possibleBlockers = this.m_9236_().m_6443_(LivingEntity.class, box,
				entity -> entity != this && entity != target && entity.m_6084_() && isDullAlly(entity) && distanceToSegmentSqr(entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D), start, end) <= corridorRadiusSqr
						&& start.m_82557_(entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D)) < start.m_82557_(end));
		return possibleBlockers.isEmpty();
	}

	/**
	 * Projects the point onto segment ab and clamps t to [0,1]. For a=(0,0,0), b=(10,0,0) and
	 * point (12,1,0), t=1.2 clamps to 1, the closest point is (10,0,0) and the result is 5. A
	 * zero-length segment uses the distance to a.
	 */
	private static double distanceToSegmentSqr(Vec3 point, Vec3 a, Vec3 b) {
		Vec3 ab = b.m_82546_(a);
		double abLenSqr = ab.m_82556_();
		if (abLenSqr < 1.0E-6)
			return point.m_82557_(a);
		double t = point.m_82546_(a).m_82526_(ab) / abLenSqr;
		t = Math.max(0.0D, Math.min(1.0D, t));
		Vec3 closest = a.m_82549_(ab.m_82490_(t));
		return point.m_82557_(closest);
	}

	// Remembers when this gunner first came within joinDistance of its current target
	private void updateDullgunnerFormationJoin(LivingEntity target, double joinDistance) {
		if (target == null || !target.m_6084_())
			return;
		UUID targetId = target.m_20148_();
		// A new target discards the old join tick and offset so the gunner rejoins the arc from
		// scratch.
		if (!targetId.equals(this.gunnerFormationTargetUuid)) {
			this.gunnerFormationTargetUuid = targetId;
			this.gunnerFormationJoinTick = Long.MAX_VALUE;
			this.gunnerFormationOffset = Integer.MIN_VALUE;
		}
		double joinDistanceSqr = joinDistance * joinDistance;
		// The join tick is stamped only once per target, so moving back out of range keeps the
		// earlier place in the order.
		if (this.gunnerFormationJoinTick == Long.MAX_VALUE && this.m_20280_(target) <= joinDistanceSqr) {
			this.gunnerFormationJoinTick = this.m_9236_().m_46467_();
		}
	}

	/**
	 * Gives MAX_VALUE when the target differs from the remembered one, which sorts such gunners
	 * after all that have joined.
	 */
	private long getDullgunnerFormationJoinTick(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return Long.MAX_VALUE;
		if (!target.m_20148_().equals(this.gunnerFormationTargetUuid))
			return Long.MAX_VALUE;
		return this.gunnerFormationJoinTick;
	}

	private void clearDullgunnerFormationMemory() {
		this.gunnerFormationTargetUuid = null;
		this.gunnerFormationJoinTick = Long.MAX_VALUE;
		this.gunnerFormationOffset = Integer.MIN_VALUE;
	}

	/**
	 * The goal fires when this count reaches 0, so a shot needs 10 goal ticks with a usable shot.
	 */
	private void startPreShot() {
		this.preShotTicks = 10;
		this.m_21011_(InteractionHand.MAIN_HAND, true);
	}

	private void spawnDullshotMuzzleParticles(double dx, double dy, double dz) {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// Places one particle burst 0.85 ahead horizontally and 0.25 vertically along the unit
			// aim direction; a near-zero direction gets no particles.
			double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (len < 1.0E-4)
				return;
			double nx = dx / len;
			double ny = dy / len;
			double nz = dz / len;
			double px = this.m_20185_() + nx * 0.85D;
			double py = this.m_20188_() - 0.10D + ny * 0.25D;
			double pz = this.m_20189_() + nz * 0.85D;
			serverLevel.m_8767_((SimpleParticleType) ThedullingModParticleTypes.EFFECT.get(), px, py, pz, 1, 0.12D, 0.12D, 0.12D, 0.015D);
		}
	}

	// Fires three dullshots in a horizontal fan toward the target
	private void fireDullshotSpread(LivingEntity target) {
		// Clients never spawn shots; they learn of a volley only through PROC_TRIGGER.
		if (this.m_9236_().f_46443_)
			return;
		double sx = this.m_20185_();
		double sy = this.m_20188_() - 0.10D;
		double sz = this.m_20189_();
		double tx = target.m_20185_();
		double ty = target.m_20188_() - 0.10D;
		double tz = target.m_20189_();
		double dx = tx - sx;
		double dy = ty - sy;
		double dz = tz - sz;
		spawnDullshotMuzzleParticles(dx, dy, dz);
		float velocity = 1.6F;
		float inaccuracy = 2.0F;
		double[] spreadDeg = new double[] { -6.0D, 0.0D, 6.0D };
		DullshotEntity.DullshotVariant shotVariant = getDullshotVariantToFire();
		for (double deg : spreadDeg) {
			Entity e = ThedullingModEntities.DULLSHOT.get().m_20615_(this.m_9236_());
			if (e instanceof DullshotEntity dullshot) {
				dullshot.setVariant(shotVariant);
				dullshot.m_5602_(this);
				dullshot.m_6034_(sx, sy, sz);
				// ROCK shots get 1.5 times the value read by m_36789_.
				if (shotVariant == DullshotEntity.DullshotVariant.ROCK) {
					dullshot.m_36781_(dullshot.m_36789_() * 1.5D);
				}
				// Rotates the horizontal aim about the vertical axis. Aiming at dx=10, dz=0, the
				// +6 degree shot gets rdx≈9.945 and rdz≈1.045, while dy stays the same for all
				// three.
				double rad = Math.toRadians(deg);
				double cos = Math.cos(rad);
				double sin = Math.sin(rad);
				double rdx = dx * cos - dz * sin;
				double rdz = dx * sin + dz * cos;
				dullshot.m_6686_(rdx, dy, rdz, velocity, inaccuracy);
				this.m_9236_().m_7967_(dullshot);
			}
		}
		this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11687_, SoundSource.HOSTILE, 2.0F, 1.0F);
		this.f_19804_.m_135381_(PROC_TRIGGER, this.f_19804_.m_135370_(PROC_TRIGGER) + 1);
		// The cooldown runs 40 to 60 ticks and covers the 12-tick reload lock, so with the target
		// in view volleys land about 50 to 70 goal ticks apart, counting the 10-tick windup.
		reloadLockTicks = 12;
		shootCooldownTicks = 40 + this.m_217043_().m_188503_(21);
	}

	/**
	 * Combat goal built with speed 1.15 and a 6 to 18 block band. It owns movement and looking
	 * while the target is alive, and shares recalcPathDelay among chase, retreat and formation
	 * moves.
	 */
	private static class DullgunnerRangedGoal extends Goal {
		private final DullgunnerEntity mob;
		private final double speed;
		private final double minDist;
		private final double maxDist;
		private final double minDistSq;
		private final double maxDistSq;

		private int recalcPathDelay = 0;
		private int blockedPreShotTicks = 0;
		private Vec3 lastFormationMovePos = null;

		DullgunnerRangedGoal(DullgunnerEntity mob, double speed, double minDist, double maxDist) {
			this.mob = mob;
			this.speed = speed;
			this.minDist = minDist;
			this.maxDist = maxDist;
			this.minDistSq = minDist * minDist;
			this.maxDistSq = maxDist * maxDist;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		/**
		 * Active, and kept active by the next method, while a living target exists.
		 */
		@Override
		public boolean m_8036_() {
			LivingEntity t = mob.m_5448_();
			return t != null && t.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			return m_8036_();
		}

		@Override
		public void m_8056_() {
			recalcPathDelay = 0;
			blockedPreShotTicks = 0;
			lastFormationMovePos = null;
		}

		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
			mob.preShotTicks = 0;
			blockedPreShotTicks = 0;
			lastFormationMovePos = null;
			mob.clearDullgunnerFormationMemory();
		}

		@Override
		public void m_8037_() {
			LivingEntity target = mob.m_5448_();
			if (target == null || !target.m_6084_())
				return;

			mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

			if (mob.shootCooldownTicks > 0)
				mob.shootCooldownTicks--;
			if (mob.reloadLockTicks > 0)
				mob.reloadLockTicks--;

			// The join distance of 22 equals the outer edge of the loose shooting band.
			mob.updateDullgunnerFormationJoin(target, maxDist + 4.0D);

			double distSq = mob.m_20280_(target);
			boolean usableShot = hasUsableShot(target, distSq);

			if (tickShooting(target, usableShot)) {
				mob.m_21573_().m_26573_();
				return;
			}

			// A usable shot still on cooldown keeps the gunner standing rather than shuffling
			// between slots.
			if (usableShot) {
				mob.m_21573_().m_26573_();
				recalcPathDelay = 0;
				return;
			}

			// Beyond 18 blocks any windup is dropped; the gunner walks to its slot if it has one,
			// and otherwise chases the target with a path refresh every 10 ticks.
			if (distSq > maxDistSq) {
				mob.preShotTicks = 0;
				FormationSlot slot = computeFormationSlot(target);
				if (slot != null) {
					moveToward(slot.position);
				} else {
					if (recalcPathDelay-- <= 0) {
						recalcPathDelay = 10;
						mob.m_21573_().m_5624_(target, speed);
					}
				}
				return;
			}

			// Closer than 6 blocks, it retreats, choosing a new retreat point at most every 10
			// ticks.
			if (distSq < minDistSq) {
				mob.preShotTicks = 0;
				if (recalcPathDelay-- <= 0) {
					recalcPathDelay = 10;
					Vec3 away = DefaultRandomPos.m_148407_(mob, 16, 7, target.m_20182_());
					if (away != null) {
						mob.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, speed);
					} else {
						// No random retreat found: step directly away from the target
						double ax = mob.m_20185_() - (target.m_20185_() - mob.m_20185_());
						double az = mob.m_20189_() - (target.m_20189_() - mob.m_20189_());
						mob.m_21573_().m_26519_(ax, mob.m_20186_(), az, speed);
					}
				}
				return;
			}

			FormationSlot slot = computeFormationSlot(target);
			if (slot == null) {
				fallbackSpacing(target);
				return;
			}

			// With the default 3.25 tolerance, the gunner stops once within about 3.25 blocks of
			// its slot, a squared distance of 10.5625.
			double tolerance = Math.max(0.5D, mob.gunnerFormationSlotTolerance);
			double toleranceSqr = tolerance * tolerance;
			if (mob.m_20182_().m_82557_(slot.position) > toleranceSqr) {
				moveToward(slot.position);
			} else {
				mob.m_21573_().m_26573_();
				recalcPathDelay = 0;
			}
		}

		/**
		 * The band is looser than the 6 to 18 movement band, running 4 to 22 blocks with defaults,
		 * so a gunner drifting a little outside it keeps firing. The shot also needs sight of the
		 * target and no dull ally in the corridor.
		 */
		private boolean hasUsableShot(LivingEntity target, double distSq) {
			double looseMin = Math.max(1.0D, minDist - 2.0D);
			double looseMax = maxDist + 4.0D;
			if (distSq < looseMin * looseMin)
				return false;
			if (distSq > looseMax * looseMax)
				return false;
			return mob.m_142582_(target) && mob.hasClearDullgunnerLineOfFire(target);
		}

		// Returns true while the gunner is winding up or has just started a shot
		private boolean tickShooting(LivingEntity target, boolean usableShot) {
			// A windup only advances on usable ticks; a blocked tick pauses it and lets movement
			// run, and a 7th blocked tick in a row cancels it.
			if (mob.preShotTicks > 0) {
				if (usableShot) {
					blockedPreShotTicks = 0;
					mob.preShotTicks--;
					if (mob.preShotTicks == 0) {
						mob.fireDullshotSpread(target);
					}
					return true;
				}

				blockedPreShotTicks++;
				if (blockedPreShotTicks > 6) {
					mob.preShotTicks = 0;
					blockedPreShotTicks = 0;
				}
				return false;
			}

			blockedPreShotTicks = 0;
			if (usableShot && mob.shootCooldownTicks == 0 && mob.reloadLockTicks == 0) {
				mob.startPreShot();
				return true;
			}

			return false;
		}

		/**
		 * Used when no slot is found: the same band rules as the main tick but without the direct
		 * step-away, and inside the band the gunner stands still.
		 */
		private void fallbackSpacing(LivingEntity target) {
			double distSq = mob.m_20280_(target);
			if (distSq > maxDistSq) {
				mob.preShotTicks = 0;
				if (recalcPathDelay-- <= 0) {
					recalcPathDelay = 10;
					mob.m_21573_().m_5624_(target, speed);
				}
				return;
			}

			if (distSq < minDistSq) {
				mob.preShotTicks = 0;
				if (recalcPathDelay-- <= 0) {
					recalcPathDelay = 10;
					Vec3 away = DefaultRandomPos.m_148407_(mob, 16, 7, target.m_20182_());
					if (away != null)
						mob.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, speed);
				}
				return;
			}

			mob.m_21573_().m_26573_();
			recalcPathDelay = 0;
		}

		/**
		 * Repaths when the delay has run out or the slot has moved far enough; otherwise it only
		 * counts the delay down.
		 */
		private void moveToward(Vec3 wanted) {
			if (wanted == null)
				return;
			if (shouldRefreshPath(wanted)) {
				recalcPathDelay = Math.max(1, mob.gunnerFormationRepathTicks);
				lastFormationMovePos = wanted;
				mob.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speed);
			} else if (recalcPathDelay > 0) {
				recalcPathDelay--;
			}
		}

		/**
		 * With the default 3.0, a slot that drifts 2 blocks waits for the delay to expire, while a
		 * 4 block shift repaths at once.
		 */
		private boolean shouldRefreshPath(Vec3 wanted) {
			if (recalcPathDelay <= 0)
				return true;
			if (lastFormationMovePos == null)
				return true;
			double refreshDist = Math.max(1.0D, mob.gunnerFormationPathRefreshDistance);
			return lastFormationMovePos.m_82557_(wanted) > refreshDist * refreshDist;
		}

		// Spreads all gunners sharing this target along an arc around it; the earliest to join anchors the arc at offset 0
		private FormationSlot computeFormationSlot(LivingEntity target) {
			if (target == null || !target.m_6084_())
				return null;

			// The search covers at least 16 blocks, or this gunner's distance plus 8, and keeps
			// only gunners whose current target is this same entity.
			double searchRadius = Math.max(mob.gunnerFormationCoordinationRadius, mob.m_20270_(target) + 8.0D);
			double searchRadiusSqr = searchRadius * searchRadius;
			AABB box = target.m_20191_().m_82400_(searchRadius);
			List<DullgunnerEntity> group = new ArrayList<>(mob.m_9236_().m_6443_(DullgunnerEntity.class, box,
					gunner -> gunner != null && gunner.m_6084_() && !gunner.m_213877_() && gunner.m_5448_() == target && gunner.m_20280_(target) <= searchRadiusSqr));
			// Keeps this gunner in the list even if the box filter missed it, so the loop below
			// can reach it.
			if (!group.contains(mob))
				group.add(mob);
			if (group.isEmpty())
				return null;

			// Refreshes every member's join tick first, so the sort uses current values.
			for (DullgunnerEntity gunner : group) {
				gunner.updateDullgunnerFormationJoin(target, this.maxDist + 4.0D);
			}

			// Orders by join tick, then by nearness to the target, then by UUID string, so gunners
			// with equal ticks and distances still sort the same way on every call.
			group.sort(Comparator.comparingLong((DullgunnerEntity gunner) -> gunner.getDullgunnerFormationJoinTick(target)).thenComparingDouble(gunner -> gunner.m_20280_(target)).thenComparing(gunner -> gunner.m_20148_().toString()));
			DullgunnerEntity anchor = group.get(0);

			// The arc centres on the anchor's horizontal bearing from the target; it falls back to
			// this gunner's bearing, then to +x, when the gunner stands directly on the target.
			Vec3 anchorFlat = anchor.m_20182_().m_82546_(target.m_20182_());
			anchorFlat = new Vec3(anchorFlat.f_82479_, 0.0D, anchorFlat.f_82481_);
			if (anchorFlat.m_82556_() < 1.0E-6)
				anchorFlat = mob.m_20182_().m_82546_(target.m_20182_());
			anchorFlat = new Vec3(anchorFlat.f_82479_, 0.0D, anchorFlat.f_82481_);
			if (anchorFlat.m_82556_() < 1.0E-6)
				anchorFlat = new Vec3(1.0D, 0.0D, 0.0D);
			anchorFlat = anchorFlat.m_82541_();

			// atan2(z, x) matches the cos and sin use in slotPosition, so offset 0 lands on the
			// anchor's bearing.
			double centerAngle = Math.atan2(anchorFlat.f_82481_, anchorFlat.f_82479_);
			double padding = Math.max(0.0D, mob.gunnerFormationPadding);
			double slotSpacing = Math.max(1.1D, mob.m_20205_() + padding);
			// Example with slot spacing 1.25 and three gunners: the half bow is 75 degrees, the
			// radius stays at 7 because 1.25*3/1.309≈2.86 is smaller, and the step is 1.25/7≈10.2
			// degrees, inside the 8 to 18 degree clamp.
			double maxHalfBow = Math.toRadians(Math.max(30.0D, Math.min(240.0D, mob.gunnerFormationBowDegrees)) * 0.5D);
			int maxAbsOffset = Math.max(1, group.size());
			double ringRadius = Math.max(mob.gunnerFormationPreferredRadius, minDist + 0.5D);
			ringRadius = Math.max(ringRadius, slotSpacing * maxAbsOffset / Math.max(0.25D, maxHalfBow));
			double angleStep = slotSpacing / Math.max(1.0D, ringRadius);
			angleStep = Math.max(Math.toRadians(8.0D), Math.min(Math.toRadians(18.0D), angleStep));

			// The anchor always takes 0. Others keep an earlier offset that is still free and in
			// range, or else take the nearest open one. The loop returns at this gunner, so later
			// gunners are placed only by their own calls.
			HashSet<Integer> usedOffsets = new HashSet<>();
			for (DullgunnerEntity gunner : group) {
				int chosenOffset;
				if (gunner == anchor) {
					chosenOffset = 0;
				} else if (gunner.gunnerFormationOffset != Integer.MIN_VALUE && !usedOffsets.contains(gunner.gunnerFormationOffset) && Math.abs(gunner.gunnerFormationOffset) <= maxAbsOffset) {
					chosenOffset = gunner.gunnerFormationOffset;
				} else {
					chosenOffset = chooseNearestOpenOffset(gunner, target, centerAngle, angleStep, ringRadius, maxAbsOffset, usedOffsets);
				}

				gunner.gunnerFormationOffset = chosenOffset;
				usedOffsets.add(chosenOffset);
				if (gunner == mob) {
					return new FormationSlot(slotPosition(target, centerAngle, angleStep, ringRadius, chosenOffset), ringRadius, chosenOffset, group.size());
				}
			}
			return null;
		}

		/**
		 * Tries -1, +1, -2, +2 up to the limit and keeps the slot nearest to the gunner; the
		 * strict comparison gives ties to the earlier, negative side.
		 */
		private static int chooseNearestOpenOffset(DullgunnerEntity gunner, LivingEntity target, double centerAngle, double angleStep, double ringRadius, int maxAbsOffset, HashSet<Integer> usedOffsets) {
			int bestOffset = 0;
			double bestDist = Double.MAX_VALUE;
			for (int abs = 1; abs <= maxAbsOffset; abs++) {
				int[] candidates = new int[] { -abs, abs };
				for (int offset : candidates) {
					if (usedOffsets.contains(offset))
						continue;
					Vec3 pos = slotPosition(target, centerAngle, angleStep, ringRadius, offset);
					double d = gunner.m_20182_().m_82557_(pos);
					if (d < bestDist) {
						bestDist = d;
						bestOffset = offset;
					}
				}
			}
			// If every in-range offset is taken, it falls back to the first free offset up to 4
			// beyond the limit.
			if (bestOffset == 0 && usedOffsets.contains(0)) {
				for (int abs = 1; abs <= maxAbsOffset + 4; abs++) {
					if (!usedOffsets.contains(-abs))
						return -abs;
					if (!usedOffsets.contains(abs))
						return abs;
				}
			}
			return bestOffset;
		}

		/**
		 * The slot sits at the target's foot height; only x and z move around the ring.
		 */
		private static Vec3 slotPosition(LivingEntity target, double centerAngle, double angleStep, double ringRadius, int offset) {
			double angle = centerAngle + offset * angleStep;
			double x = target.m_20185_() + Math.cos(angle) * ringRadius;
			double z = target.m_20189_() + Math.sin(angle) * ringRadius;
			double y = target.m_20186_();
			return new Vec3(x, y, z);
		}

		/**
		 * Result of computeFormationSlot: the slot's world position along with the ring radius,
		 * the chosen offset and the group size.
		 */
		private static class FormationSlot {
			final Vec3 position;
			final double radius;
			final int offset;
			final int count;

			FormationSlot(Vec3 position, double radius, int offset, int count) {
				this.position = position;
				this.radius = radius;
				this.offset = offset;
				this.count = count;
			}
		}
	}
}
