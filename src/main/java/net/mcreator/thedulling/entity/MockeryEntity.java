/*
 * A hostile melee unit whose delayed strike, when it connects on the server, adds bonus damage to
 * bleeding victims, sprays blood, plays a splat sound and starts a frenzy. The frenzy is a
 * server-side countdown in frenzyTicks, advanced from the per-tick override. While it runs, the
 * texture is the bloodstained variant, touching dull allies are enraged, and the mob hops
 * erratically at its target. The melee goal drives startDelayedMelee and stopDelayedMelee, and
 * hopping is suspended while a swing is active. Three GeckoLib controllers pick locomotion loops,
 * a swing-driven attack clip and one-shot clips named by animationprocedure.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.DelayedMeleeState;
import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DullAllyGuard;
import net.mcreator.thedulling.EnragementManager;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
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

public class MockeryEntity extends BaseDullingUnit implements GeoEntity, DelayedMeleeState {

	/**
	 * Synced data slots, each given a default in m_8097_. TEXTURE is synced so the frenzy skin
	 * chosen on the server reaches clients.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(MockeryEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(MockeryEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(MockeryEntity.class,
			EntityDataSerializers.f_135030_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing latch a 25-tick window in attackingPredicate, measured in level game
	 * time.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * The value "empty" means no one-shot clip is requested. procedurePredicate sets it back to
	 * "empty" once a requested clip finishes.
	 */
	public String animationprocedure = "empty";

	private static final String TEXTURE_NORMAL = "mockery1";
	private static final String TEXTURE_FRENZIED = "mockery_bloodstained";
	/**
	 * Base frenzy length, doubled to 600 ticks when the struck victim was already bleeding.
	 */
	private static final int FRENZY_TICKS = 300;
	private static final int FRENZY_ALLY_ENRAGE_MIN_TICKS = 100;
	private static final ResourceLocation BLOOD_PARTICLE_ID =
			new ResourceLocation("thedulling", "blood");
	private static final ResourceLocation SPLAT_SOUND_ID =
			new ResourceLocation("thedulling", "splat");

	/**
	 * A value above zero means frenzied. The leap cooldown only counts down while a live target
	 * exists.
	 */
	private int frenzyTicks = 0;
	private int frenzyLeapCooldown = 0;

	/**
	 * Set through DelayedMeleeState by the melee goal. The stored tick is never negative.
	 */
	private boolean delayedMeleeActive = false;
	private int delayedMeleeTick = 0;

	/**
	 * Client spawn path: delegates to the registered entity type so both constructors share one
	 * setup.
	 */
	public MockeryEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.MOCKERY.get(), world);
	}

	public MockeryEntity(EntityType<MockeryEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 25;
		m_21557_(false);
		this.m_274367_(1.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, TEXTURE_NORMAL);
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
		// Timings handed to the delayed melee goal. The 25 matches the attack-animation window in
		// attackingPredicate.
		final int ANIM_TICKS = 25;
		final int HIT_TICK = 15;
		final int COOLDOWN_TICKS = 30;
		this.f_21345_.m_25352_(1,
				new DestroyerDelayedMeleeGoal(this, 0.6D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS)
						.setHitTickAction((mob, target, hitConnected) -> {
							// Frenzy and bonus damage follow only a connected hit on a live
							// target. onMockeryMeleeHit also returns early on the client.
							if (hitConnected && mob instanceof net.mcreator.thedulling.entity.MockeryEntity mockery && target != null) {
								mockery.onMockeryMeleeHit(target);
							}
						}));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mockery"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Immune to this damage type and to suffocation in walls.
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		// Wall damage is matched by its message id string rather than by damage type.
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void startDelayedMelee() {
		// Resetting the tick to 0 makes each swing count from its start.
		this.delayedMeleeActive = true;
		this.delayedMeleeTick = 0;
	}

	@Override
	public void stopDelayedMelee() {
		this.delayedMeleeActive = false;
		this.delayedMeleeTick = 0;
	}

	@Override
	public boolean isDelayedMeleeAttacking() {
		return this.delayedMeleeActive;
	}

	@Override
	public void setDelayedMeleeTick(int tick) {
		// A negative tick is clamped to 0, so -3 is stored as 0.
		this.delayedMeleeTick = Math.max(0, tick);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("FrenzyTicks", this.frenzyTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		// A negative saved value loads as 0. The texture is then reconciled with the frenzy: a
		// saved bloodstained texture with no frenzy left reverts to normal, and any other texture
		// is kept as loaded.
		if (compound.m_128441_("FrenzyTicks")) {
			this.frenzyTicks = Math.max(0, compound.m_128451_("FrenzyTicks"));
		}
		if (this.frenzyTicks > 0) {
			this.setTexture(TEXTURE_FRENZIED);
		} else if (TEXTURE_FRENZIED.equals(this.getTexture())) {
			this.setTexture(TEXTURE_NORMAL);
		}
	}

	/**
	 * Bonus equals half the attack-damage attribute, so the default 10 gives 5. Nothing is dealt
	 * to a dead victim or when the bonus is not positive.
	 */
	private void dealBleedingBonusDamage(LivingEntity victim) {
		if (victim == null || !victim.m_6084_())
			return;

		double attackDamage = this.m_21133_(Attributes.f_22281_);
		float bonusDamage = (float) Math.max(0.0D, attackDamage * 0.5D);

		if (bonusDamage <= 0.0F)
			return;

		// Clearing the victim's post-hit invulnerability counter lets this second damage land in
		// the same swing instead of being ignored.
		victim.f_19802_ = 0;
		victim.m_6469_(this.m_269291_().m_269333_(this), bonusDamage);
	}

	private void onMockeryMeleeHit(LivingEntity victim) {
		if (victim == null || this.m_9236_().f_46443_)
			return;

		// Bleeding is read before any bonus damage, so the frenzy length reflects the victim's
		// state at the moment of the hit.
		boolean victimWasBleeding = victim.m_21023_(ThedullingModMobEffects.BLEEDING.get());
		if (victimWasBleeding && victim.m_6084_()) {
			this.dealBleedingBonusDamage(victim);
		}

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.spawnMockeryBloodSplash(serverLevel, victim);
			this.playMockerySplat(serverLevel, victim);
		}

		// The frenzy starts even if the victim died, and each hit restarts the countdown rather
		// than adding to it.
		this.startFrenzy(victimWasBleeding);
	}

	private void startFrenzy(boolean extended) {
		// For example, a bleeding victim gives 300 * 2 = 600 ticks, otherwise 300. The leap
		// cooldown is cleared so the first hop can come at once.
		int duration = extended ? FRENZY_TICKS * 2 : FRENZY_TICKS;
		this.frenzyTicks = duration;
		this.frenzyLeapCooldown = 0;
		this.setTexture(TEXTURE_FRENZIED);
		EnragementManager.start(this);
	}

	/**
	 * When no frenzy is running, a leftover bloodstained texture is restored to normal. With
	 * frenzyTicks at 1, the decrement reaches 0, the texture reverts, and that tick neither
	 * spreads rage nor leaps.
	 */
	private void tickFrenzy() {
		if (this.frenzyTicks <= 0) {
			if (TEXTURE_FRENZIED.equals(this.getTexture())) {
				this.setTexture(TEXTURE_NORMAL);
			}
			return;
		}

		--this.frenzyTicks;
		if (this.frenzyTicks <= 0) {
			this.setTexture(TEXTURE_NORMAL);
			return;
		}

		this.spreadFrenzyToTouchedAllies();
		this.tickFrenzyLeapMovement();
	}

	private void tickFrenzyLeapMovement() {
		// During a swing the mob's navigation is stopped, so it stays planted. The leap cooldown
		// does not advance then.
		if (this.delayedMeleeActive) {
			this.m_21573_().m_26573_();
			return;
		}

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;

		if (this.frenzyLeapCooldown > 0) {
			--this.frenzyLeapCooldown;
			return;
		}

		// Leaps start only from the ground or while pressed against a wall.
		if (!this.m_20096_() && !this.f_19863_)
			return;

		// Sparse chaotic hops: only leap when target is close enough and not every tick.
		if (this.m_20280_(target) > 324.0D)
			return;

		Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
		Vec3 flatToTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
		// When the target is almost straight above or below, the flat direction is near zero and
		// cannot be normalized, so a random heading is used instead.
		if (flatToTarget.m_82556_() < 1.0E-6D) {
			double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
			flatToTarget = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
		} else {
			flatToTarget = flatToTarget.m_82541_();
		}

		// Both parts have length 0.85, so their sum points halfway between the target and a random
		// heading, up to 90 degrees off. If the two are exactly opposite the sum vanishes, and the
		// straight direction is used.
		Vec3 chaos = randomFlatDirection(this.f_19796_).m_82490_(0.85D);
		Vec3 leapDir = flatToTarget.m_82490_(0.85D).m_82549_(chaos);
		if (leapDir.m_82556_() < 1.0E-6D) {
			leapDir = flatToTarget;
		} else {
			leapDir = leapDir.m_82541_();
		}

		// Horizontal speed lies in 0.42 to 0.80 and vertical in 0.34 to 0.68. Earlier horizontal
		// motion keeps only 20%, and a stronger upward motion already in place is kept.
		double horizontalSpeed = 0.42D + this.f_19796_.m_188500_() * 0.38D;
		double verticalSpeed = 0.34D + this.f_19796_.m_188500_() * 0.34D;
		Vec3 oldMotion = this.m_20184_();
		this.m_20334_(
				oldMotion.f_82479_ * 0.2D + leapDir.f_82479_ * horizontalSpeed,
				Math.max(oldMotion.f_82480_, verticalSpeed),
				oldMotion.f_82481_ * 0.2D + leapDir.f_82481_ * horizontalSpeed);
		// Flagging the impulse pushes the new motion to clients. The next leap waits 7 to 17
		// ticks.
		this.f_19812_ = true;
		this.frenzyLeapCooldown = 7 + this.f_19796_.m_188503_(11);
	}

	private void spreadFrenzyToTouchedAllies() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		// Bounds grown by 0.35 count as touching. The filter excludes this mob and dead entities,
		// and enrages only those isDullAlly accepts.
		AABB box = this.m_20191_().m_82400_(0.35D);
		for (LivingEntity ally : serverLevel.m_6443_(LivingEntity.class, box,
				entity -> entity != null && entity != this && entity.m_6084_() && isDullAlly(entity))) {
			EnragementManager.start(ally);
		}
	}

	/**
	 * Nothing spawns if the blood particle is unregistered or not a simple type. Forty-two
	 * particles start at 62% of the victim's height. A count of 0 makes the x, y and z values a
	 * direction scaled by the final 1.0 speed, so each particle flies along its own random
	 * velocity.
	 */
	private void spawnMockeryBloodSplash(ServerLevel serverLevel, LivingEntity victim) {
		ParticleType<?> particleType = ForgeRegistries.PARTICLE_TYPES.getValue(BLOOD_PARTICLE_ID);
		if (particleType instanceof SimpleParticleType blood) {
			RandomSource random = serverLevel.f_46441_;
			Vec3 center = victim.m_20182_().m_82520_(0.0D, victim.m_20206_() * 0.62D, 0.0D);
			for (int i = 0; i < 42; ++i) {
				Vec3 velocity = randomBloodSprayVelocity(random);
				serverLevel.m_8767_(
						blood,
						center.f_82479_,
						center.f_82480_,
						center.f_82481_,
						0,
						velocity.f_82479_,
						velocity.f_82480_,
						velocity.f_82481_,
						1.0D);
			}
		}
	}

	private void playMockerySplat(ServerLevel serverLevel, LivingEntity victim) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(SPLAT_SOUND_ID);
		if (sound == null)
			return;

		// Pitch ranges from 0.5 to 0.6, and the sound plays at 55% of the victim's height. A null
		// player means no one is excluded from hearing it.
		float pitch = 0.5F + serverLevel.f_46441_.m_188501_() * 0.1F;
		serverLevel.m_6263_(null, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.55D,
				victim.m_20189_(), sound, SoundSource.HOSTILE, 1.0F, pitch);
	}

	/**
	 * A random yaw with horizontal speed 0.12 to 0.46 spreads the spray in all directions. The
	 * vertical part mostly points upward.
	 */
	private static Vec3 randomBloodSprayVelocity(RandomSource random) {
		double yaw = random.m_188500_() * Math.PI * 2.0D;
		double upwardBias = -0.15D + random.m_188500_() * 1.15D; // -0.15..1.0
		double horizontal = 0.12D + random.m_188500_() * 0.34D;

		double vx = Math.cos(yaw) * horizontal;
		double vz = Math.sin(yaw) * horizontal;
		double vy = 0.04D + upwardBias * 0.33D; // -0.0095..0.37

		return new Vec3(vx, vy, vz);
	}

	/**
	 * Returns a unit vector on the horizontal plane at a uniform random angle.
	 */
	private static Vec3 randomFlatDirection(RandomSource random) {
		double angle = random.m_188500_() * Math.PI * 2.0D;
		return new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
	}

	private static void ensureEnragedForAtLeast(LivingEntity entity, int durationTicks) {
		if (entity == null || entity.m_9236_().f_46443_)
			return;

		int remaining = EnragementManager.getRemainingTicks(entity);
		if (remaining == -1)
			return;

		if (remaining < durationTicks) {
			EnragementManager.start(entity, durationTicks);
		}
	}

	/**
	 * Three checks in order: the dull guard, then veil control for mobs, then a positive DULL
	 * attribute. An exception in either of the first two falls through to the next check. A
	 * missing attribute or an exception in the last check gives false.
	 */
	private static boolean isDullAlly(LivingEntity entity) {
		if (entity == null)
			return false;

		try {
			if (DullAllyGuard.isDull(entity))
				return true;
		} catch (Throwable ignored) {
		}

		try {
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
				return true;
		} catch (Throwable ignored) {
		}

		try {
			if (!entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return false;
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Override
	public void m_6075_() {
		// Frenzy logic runs only on the server. Clients see its effect through the synced texture.
		super.m_6075_();
		this.m_6210_();
		if (!this.m_9236_().f_46443_) {
			this.tickFrenzy();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1 leaves the parent's dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	/**
	 * Attack damage 10 here sets the bleeding bonus at 5. Knockback resistance 1 is the
	 * attribute's full value.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.24);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 5);
		builder = builder.m_22268_(Attributes.f_22281_, 10);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	/**
	 * Runs only when no one-shot clip is pending. While not aggressive, movement or a limb swing
	 * outside plus or minus 0.15 plays walk. While aggressive, only actual movement plays run. An
	 * aggressive mob with swinging limbs but no movement falls back to idle.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F))
					&& !this.m_5912_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_5912_() && event.isMoving()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		final double d1 = this.m_20185_() - this.f_19790_;
		final double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// A positive attack-swing progress opens a 25-tick window once. The attack clip is
		// restarted only when the controller has stopped, so one swing does not replay mid-clip.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 25 <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Holds the clip name seen on the last pass, so a newly requested name can be detected.
	 */
	String prevAnim = "empty";

	/**
	 * A clip plays when one is requested and the controller has stopped, or when the requested
	 * name differs from the last one. The controller is reset only on a name change. A controller
	 * still stopped after being given the clip clears the request back to "empty".
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| !this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty")) {
			if (!this.animationprocedure.equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The death counter increases each tick, and the entity is removed as killed exactly when
		// it reaches 20.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * ANIMATION is a synced string separate from animationprocedure, which is a plain field that
	 * procedurePredicate reads locally.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Transition lengths are 4 ticks for movement and procedure clips and 0 for attacks, so
		// attack clips cut in at once.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
