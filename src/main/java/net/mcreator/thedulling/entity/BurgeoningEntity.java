/*
 * Defines a hostile GeckoLib-animated monster that fights tagged "dull" mobs and monsters from
 * other mods, shrugs off several damage types and harmful effects, and caps each normal hit it
 * takes at 4. Synced entity data carries texture, animation name and solar beam state from the
 * server to clients, while the server side hands each living tick to BurgeoningSolarHandler. A
 * server-only timestamp of the last damage taken gates canUseSolarHealing. Each server tick also
 * re-registers the entity in BurgeoningPopulationData, and every removal path goes through
 * m_142687_, which unregisters it. Three animation controllers read the same animationprocedure
 * field, so procedure clips suppress walk and idle.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.BurgeoningSolarHandler;
import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DrillerTunnelGoal;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.world.BurgeoningPopulationData;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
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

public class BurgeoningEntity extends Monster implements GeoEntity {
	/**
	 * Starts far in the past so the 100-tick wait in canUseSolarHealing is already met right after
	 * spawning; only the server side of m_6475_ updates it.
	 */
	private long lastDamageTakenGameTime = -100000L;

	/**
	 * Each accessor gets its default in m_8097_ and is read and written only through the getters
	 * and setters below. The beam end is split into three float entries because it is stored one
	 * axis at a time.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Integer> SOLAR_MODE = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Float> SOLAR_BEAM_X = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135029_);
	public static final EntityDataAccessor<Float> SOLAR_BEAM_Y = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135029_);
	public static final EntityDataAccessor<Float> SOLAR_BEAM_Z = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135029_);
	public static final EntityDataAccessor<Boolean> WEAKENED_SOLAR = SynchedEntityData.m_135353_(BurgeoningEntity.class, EntityDataSerializers.f_135035_);
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("minecraft", "dull")
	);

	/**
	 * swinging and lastSwing form a 15-game-tick window, opened and closed by attackingPredicate.
	 * lastloop is not read in this class.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * The value "empty" means no procedure clip is running. Any other value is played once by
	 * procedurePredicate and stops the movement controller.
	 */
	public String animationprocedure = "empty";

	/**
	 * Used on the client when the spawn packet from m_5654_ arrives, and resolves to the
	 * registered BURGEONING type.
	 */
	public BurgeoningEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.BURGEONING.get(), world);
	}

	public BurgeoningEntity(EntityType<BurgeoningEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(3.6f);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Defaults every synced entry once per instance, before any getter or setter here can run.
		// A synced entry that was never defined here would fail on first access.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "burgeoning_texture");
		this.f_19804_.m_135372_(SOLAR_MODE, 0);
		this.f_19804_.m_135372_(SOLAR_BEAM_X, 0.0F);
		this.f_19804_.m_135372_(SOLAR_BEAM_Y, 0.0F);
		this.f_19804_.m_135372_(SOLAR_BEAM_Z, 0.0F);
		this.f_19804_.m_135372_(WEAKENED_SOLAR, false);
	}

	public boolean isWeakenedSolar() {
		return this.f_19804_.m_135370_(WEAKENED_SOLAR);
	}

	public void setWeakenedSolar(boolean weakened) {
		this.f_19804_.m_135381_(WEAKENED_SOLAR, weakened);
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

	public boolean canUseSolarHealing(long gameTime) {
        // Healing is refused while m_5448_ returns an entity for which m_6084_ holds, even if no
        // damage was taken recently.
        if ((this.m_5448_() != null) && (this.m_5448_().m_6084_())) {
            return false;
        }
        // Example: damage recorded at game time 1000 allows healing from game time 1100 on, and
        // not at 1099.
        return gameTime - this.lastDamageTakenGameTime >= 100L;
    }

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// All three are tick counts passed unchanged to DestroyerDelayedMeleeGoal. Under those
		// names, the hit lands at tick 12 of the 15-tick animation, and a 17-tick gap separates
		// hits.
		int ANIM_TICKS = 15;   // ANIMATION TICKS
		int HIT_TICK = 12;   // hit tick
		int COOLDOWN_TICKS = 17;   // between hits
		// Lower numbers take precedence. Tunnelling outranks melee, and melee outranks strolling.
		this.f_21345_.m_25352_(1, new DrillerTunnelGoal(this, 1.0D));
		this.f_21345_.m_25352_(2, new DestroyerDelayedMeleeGoal(this, 0.6D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
		// Retaliation comes first. Only after that does the mob look for tagged dull mobs and then
		// for other-mod monsters.
		this.f_21346_.m_25352_(4, (new HurtByTargetGoal(this)).m_26044_());
		this.f_21346_.m_25352_(5,
				new NearestAttackableTargetGoal<>(
						this,
						LivingEntity.class,
						10,
						false,
						false,
						target -> target != null && target.m_6095_().m_204039_(DULL_TAG)
				)
		);
		this.f_21346_.m_25352_(6,
				new NearestAttackableTargetGoal<>(
						this,
						LivingEntity.class,
						10,
						false,
						false,
						this::isSecondaryHostileTarget
				)
		);
		// Sharing priority 6 with the target goal above is harmless because f_21345_ and f_21346_
		// are separate selectors.
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(7, new FloatGoal(this));
	}

	// Hostile monsters from other mods (not vanilla, not this mod, not tagged dull)
	private boolean isSecondaryHostileTarget(LivingEntity target) {
		if (target == null) {
			return false;
		}
		// Dull-tagged mobs are already picked up by the priority-5 goal, so they are rejected
		// here.
		if (target.m_6095_().m_204039_(DULL_TAG)) {
			return false;
		}
		if (!(target instanceof Monster)) {
			return false;
		}
		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
		// An entity type with no registry name cannot be placed in a namespace, so it is never
		// chosen.
		if (key == null) {
			return false;
		}
		String namespace = key.m_135827_();
		// Example: "minecraft:zombie" and "thedulling:…" entities return false, while a Monster
		// registered under any other namespace returns true.
		return !"minecraft".equals(namespace) && !"thedulling".equals(namespace);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:burgeoninghit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:burgeoningdeath"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Refusing these sources here means they never reach m_6475_, so they neither hurt the mob
		// nor reset the solar-healing timer.
		if (source.m_276093_(DamageTypes.f_268671_)) {
			return false;
		}
		if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}
		if (source.m_276093_(DamageTypes.f_268565_)) {
			return false;
		}
		// This case is matched by message id rather than by damage type.
		if ("inWall".equals(source.m_19385_())) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	// Damage per hit is capped at 4 except for kill damage
	@Override
	protected void m_6475_(DamageSource source, float amount) {
		// Kill damage goes through at full strength and, because of the early return, does not
		// update lastDamageTakenGameTime.
		if (source.m_276093_(DamageTypes.f_286979_) || "genericKill".equals(source.m_19385_())) {
			super.m_6475_(source, amount);
			return;
		}
		// Zero damage and client-side calls leave the timestamp alone, so only real server-side
		// hits delay solar healing.
		if (amount > 0.0F && !this.m_9236_().f_46443_) {
			this.lastDamageTakenGameTime = this.m_9236_().m_46467_();
		}
		// Example: a 10-point hit applies 4 and a 2.5-point hit applies 2.5.
		super.m_6475_(source, Math.min(amount, 4.0F));
	}

	@Override
	public boolean m_7301_(MobEffectInstance effectInstance) {
		MobEffectCategory category = effectInstance.m_19544_().m_19483_();
		// Only beneficial effects reach the superclass check. Harmful and neutral ones are
		// rejected outright.
		if (category == MobEffectCategory.HARMFUL || category == MobEffectCategory.NEUTRAL) {
			return false;
		}
		return super.m_7301_(effectInstance);
	}

	@Override
	public boolean m_7327_(Entity entity) {
		boolean hit = super.m_7327_(entity);
		// The toxin is applied only when the superclass reports a landed hit on a living entity:
		// 200 ticks at amplifier 0, with this mob as the source.
		if (hit && entity instanceof LivingEntity living) {
			living.m_147207_(new MobEffectInstance(ThedullingModMobEffects.BIRCH_TOXIN.get(), 200, 0), this);
		}
		return hit;
	}

	@Override
	public boolean m_214076_(ServerLevel level, LivingEntity entity) {
		boolean result = super.m_214076_(level, entity);
		// After the superclass handles the kill, the mob heals by half of m_21233_ and gains
		// MobEffects.f_19606_ for 600 ticks at amplifier 1.
		m_5634_(m_21233_() * 0.5F);
		m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 1, false, true));
		return result;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture name is written here. Solar mode, beam end and the weakened flag are
		// not stored by this method.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// If the key is missing, the texture keeps its "burgeoning_texture" default from m_8097_.
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
	}

	public int getSolarMode() {
		return this.f_19804_.m_135370_(SOLAR_MODE);
	}

	public void setSolarMode(int mode) {
		this.f_19804_.m_135381_(SOLAR_MODE, mode);
	}

	public Vec3 getSolarBeamEnd() {
		return new Vec3(
				this.f_19804_.m_135370_(SOLAR_BEAM_X),
				this.f_19804_.m_135370_(SOLAR_BEAM_Y),
				this.f_19804_.m_135370_(SOLAR_BEAM_Z)
		);
	}

	public void setSolarBeamEnd(Vec3 end) {
		// The doubles are narrowed to float, so very large coordinates lose precision on the way
		// to clients.
		this.f_19804_.m_135381_(SOLAR_BEAM_X, (float) end.f_82479_);
		this.f_19804_.m_135381_(SOLAR_BEAM_Y, (float) end.f_82480_);
		this.f_19804_.m_135381_(SOLAR_BEAM_Z, (float) end.f_82481_);
	}

	public Vec3 getSolarOrbWorldPos(float partialTick) {
		// Each axis is interpolated between the previous-tick position (f_19790_, f_19791_,
		// f_19792_) and the current one. With partialTick 0.5, the result is the midpoint.
		double x = Mth.m_14139_(partialTick, this.f_19790_, this.m_20185_());
		double y = Mth.m_14139_(partialTick, this.f_19791_, this.m_20186_());
		double z = Mth.m_14139_(partialTick, this.f_19792_, this.m_20189_());

		// The bob has an amplitude of 0.06 blocks and repeats about every 57 ticks (2π / 0.11). It
		// is added to a point 0.95 above the top of the hitbox.
		double hover = Math.sin((this.f_19797_ + partialTick) * 0.11D) * 0.06D;
		return new Vec3(x, y + this.m_20206_() + 0.95D + hover, z);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// The solar logic runs on the server only, after the superclass has finished its
		// living-entity step. Clients see the result only through the synced entries.
		if (!this.m_9236_().f_46443_) {
			BurgeoningSolarHandler.tick(this);
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// Dimensions are refreshed every tick, ahead of the registration check.
		this.m_6210_();
		// A Burgeoning that the tick above removed (its death animation done) stays unregistered.
		if (!this.m_9236_().f_46443_ && !this.m_213877_() && this.m_9236_() instanceof ServerLevel serverLevel) {
			BurgeoningPopulationData.get(serverLevel).registerBurgeoning(this);
			// Java's % keeps the sign of the dividend, so a negative day time produces a negative
			// remainder and fails the daytime test below. Example: 30500 gives 6500, which is
			// daytime; 37000 gives 13000, which is not.
			long timeOfDay = this.m_9236_().m_46468_() % 24000L;
			boolean trueDaytime = timeOfDay >= 0L && timeOfDay < 12000L;
			// Removed in the Overworld outside of daytime
			if (this.m_9236_().m_46472_().equals(Level.f_46428_) && !trueDaytime) {
				this.m_142687_(Entity.RemovalReason.KILLED);
				return;
			}
		}
	}

	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		// Unregistering before the superclass call keeps BurgeoningPopulationData in step for
		// every removal reason, including night removal and the end of the death sequence.
		if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
			BurgeoningPopulationData.get(serverLevel).unregisterBurgeoning(this);
		}
		super.m_142687_(reason);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1 leaves the superclass dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
		// Spawning needs all three: a non-peaceful difficulty, Monster.m_219009_ passing, and
		// Mob.m_217057_ passing. Placement is on the ground at the MOTION_BLOCKING_NO_LEAVES
		// heightmap.
		SpawnPlacements.m_21754_(ThedullingModEntities.BURGEONING.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the Mob base builder. Each m_22268_ call then sets the base value of one
		// attribute.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2);
		builder = builder.m_22268_(Attributes.f_22276_, 10);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 8);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// This controller yields entirely while a procedure clip is active, so walk and idle never
		// play over it.
		if (animationprocedure.equals("empty")) {
			// Walking is chosen when the entity moves, or when limb swing lies outside the open
			// range −0.15 to 0.15.
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		final double d1 = this.m_20185_() - this.f_19790_;
		final double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float)Math.sqrt(d1 * d1 + d0 * d0);
		// A new swing window opens only when no window is already open, so repeated positive
		// readings do not extend it.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		// Example: a swing starting at game time 200 closes at 215.
		if (this.swinging && this.lastSwing + 15L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}

		// The attack clip starts only after the controller has stopped, so a running clip is never
		// cut off mid-play.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("shankattack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Holds the clip name seen on the previous call, which lets procedurePredicate detect a
	 * changed request and restart the controller.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Enters this branch when a clip is requested and the controller is idle, or when the
		// requested clip differs from the last one seen.
		if ((!animationprocedure.equals("empty"))
				&& (event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!animationprocedure.equals(prevAnim) && (!animationprocedure.equals("empty")))) {
			if (!animationprocedure.equals(prevAnim)) {
				event.getController().forceAnimationReset();
			}
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// Once the clip has played through, the field falls back to "empty", and the movement
			// controller resumes on the following frames.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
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
		// Each call advances the death counter by one.
		++this.f_20919_;
		if (!this.m_9236_().f_46443_) {
			// While dying, the server turns solar mode off and pins the beam end to the orb
			// position, which collapses the beam onto the orb.
			setSolarMode(0);
			setSolarBeamEnd(getSolarOrbWorldPos(1.0F));
		}
		// At exactly 40 ticks the entity is removed through m_142687_, which unregisters it, and
		// then m_21226_ runs.
		if (this.f_20919_ == 40) {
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
		// All three controllers have zero transition ticks, so clip changes are immediate. They
		// are driven by the predicates above and share the animationprocedure state.
		data.add(new AnimationController<>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
