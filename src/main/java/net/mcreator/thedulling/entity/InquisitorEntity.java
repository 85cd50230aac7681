/*
 * Defines a hostile mob that fights with a delayed scythe melee and a periodic soul-burst volley,
 * drawing its animations with GeckoLib. The two attack goals coordinate through two flags on the
 * entity. The synced SOUL_CASTING flag blocks the melee, and the plain delayedMeleeActive field
 * blocks the burst. Landed melee hits go through m_7327_, which adds particles, sound, bleeding
 * and a half-damage sweep over nearby enemies in front. Client-side animation controllers read the
 * synced cast flag, swing progress and the animationprocedure string to choose between looping
 * movement clips, a one-shot attack clip and named procedure clips.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public class InquisitorEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(InquisitorEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(InquisitorEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(InquisitorEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced so client-side movementPredicate can switch to the idlecasting loop while the soul
	 * burst goal runs on the server.
	 */
	public static final EntityDataAccessor<Boolean> SOUL_CASTING = SynchedEntityData.m_135353_(InquisitorEntity.class, EntityDataSerializers.f_135035_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Client animation latch: set when swing progress is first seen above zero and cleared 35 game
	 * ticks after lastSwing, so one swing plays "attack" once.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot clip for procedurePredicate; "empty" means none, which lets
	 * movementPredicate take over.
	 */
	public String animationprocedure = "empty";
	/**
	 * Not synced; the melee goal holds it true for the whole swing so the soul burst goal neither
	 * starts nor continues mid-swing.
	 */
	private boolean delayedMeleeActive = false;

	/**
	 * The spawn packet's contents are not read; the type comes from the registry so client and
	 * server build the same entity.
	 */
	public InquisitorEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.INQUISITOR.get(), world);
	}

	public InquisitorEntity(EntityType<InquisitorEntity> type, Level world) {
		super(type, world);
		f_21364_ = 20;
		m_21557_(false);
		m_274367_(0.6f);
	}

	@Override
	protected void m_8097_() {
		// Each accessor declared above gets its starting value here; getters on an accessor
		// without one would fail, so new synced fields need a line here too.
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "revampinquisitor3");
		this.f_19804_.m_135372_(SOUL_CASTING, false);
	}

	public boolean isSoulCasting() {
		return this.f_19804_.m_135370_(SOUL_CASTING);
	}

	public void setSoulCasting(boolean casting) {
		this.f_19804_.m_135381_(SOUL_CASTING, casting);
	}

	public boolean isDelayedMeleeActive() {
		return this.delayedMeleeActive;
	}

	public void setDelayedMeleeActive(boolean active) {
		this.delayedMeleeActive = active;
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Forge's spawning packet pairs with the PlayMessages.SpawnEntity constructor on the client.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// A swing lasts 35 ticks, lands on tick 28 and is followed by 40 ticks of cooldown.
		final int ANIM_TICKS = 35;
		final int HIT_TICK = 28;
		final int COOLDOWN_TICKS = 40;
		// Lower numbers win, so the burst at 1 outranks the melee at 2 when both want the MOVE and
		// LOOK flags.
		this.f_21345_.m_25352_(1, new InquisitorSoulBurstGoal(this));
		this.f_21345_.m_25352_(2, new InquisitorDelayedMeleeGoal(this, 0.60, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
		// Rechecks at a random interval of 10, requires line of sight but not a reachable path,
		// and filters candidates with the rules below.
		this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
				return false;
			// An entity carrying the DULL attribute is a target only when its value is 0 or less;
			// without the attribute it passes.
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		// Retaliation at 4 is considered before the nearest-target search at 5.
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrowl"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Returning false means the source deals no damage at all: one damage type is ignored, as is
	 * any source whose id is "inWall".
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	/**
	 * Same filter as the targeting predicate, plus liveness and self checks, for entities swept by
	 * a scythe hit that were not its main target.
	 */
	private boolean isValidScytheSecondaryTarget(LivingEntity entity) {
		if (entity == null)
			return false;
		if (!entity.m_6084_())
			return false;
		if (entity == this)
			return false;
		if (entity.m_6095_() == this.m_6095_())
			return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
			return false;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return false;
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
		return true;
	}

	// True when the target lies in the half-space in front of the look direction
	private boolean isInsideScytheCone(LivingEntity target) {
		Vec3 look = this.m_20154_();
		// A near-zero look vector gives no direction to test against, so nothing counts as in
		// front.
		if (look.m_82556_() < 1.0E-4)
			return false;
		Vec3 selfCenter = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.55, 0.0);
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
		Vec3 toTarget = targetCenter.m_82546_(selfCenter);
		// Centres closer than 0.01 blocks (squared length under 1.0E-4) count as inside because no
		// direction can be formed.
		if (toTarget.m_82556_() < 1.0E-4)
			return true;
		// Dot product of unit vectors: a target dead ahead gives 1, one exactly to the side 0
		// (kept), one directly behind -1 (rejected).
		return look.m_82541_().m_82526_(toTarget.m_82541_()) >= 0.0;
	}

	/**
	 * Called only after a landed main hit, from m_7327_.
	 */
	private void strikeSecondaryScytheTargets(LivingEntity primaryTarget) {
		if (this.m_9236_().f_46443_)
			return;
		MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:bleeding"));
		// Half the mob's f_22281_ attribute, which createAttributes sets to 22, so each swept
		// entity takes 11 unless modifiers change it.
		float halfDamage = (float) this.m_21133_(Attributes.f_22281_) * 0.5f;
		// The box is inflated by 2.5 and then trimmed to a 2.5-block radius (6.25 squared), so a
		// corner of the box at about 3.5 blocks is excluded.
		List<LivingEntity> secondaryTargets = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(2.5),
				entity -> entity != primaryTarget && this.isValidScytheSecondaryTarget(entity) && this.m_20280_(entity) <= 6.25 && this.isInsideScytheCone(entity));
		for (LivingEntity secondary : secondaryTargets) {
			if (!secondary.m_6084_())
				continue;
			secondary.m_6469_(this.m_269291_().m_269333_(this), halfDamage);
			// Swept entities bleed for 300 ticks, half the 600 given to the main target.
			if (bleeding != null)
				secondary.m_7292_(new MobEffectInstance(bleeding, 300, 0, false, false, true));
		}
	}

	private void spawnMeleeHitEffectParticle(LivingEntity target) {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			Vec3 selfCenter = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.55, 0.0);
			Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
			// Halfway between the two body points at 55% height, so the effect sits between
			// attacker and victim.
			Vec3 midpoint = selfCenter.m_82549_(targetCenter).m_82490_(0.5);
			serverLevel.m_8767_(ThedullingModParticleTypes.EFFECT.get(), midpoint.f_82479_, midpoint.f_82480_, midpoint.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
		}
	}

	@Override
	public boolean m_7327_(Entity target) {
		// Extras run only when the base attack reports a hit on a living entity; a miss returns
		// false with no particles, sound or sweep.
		boolean hit = super.m_7327_(target);
		if (hit && target instanceof LivingEntity livingTarget) {
			if (!this.m_9236_().f_46443_) {
				this.spawnMeleeHitEffectParticle(livingTarget);
				SoundEvent slice = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:scytheslice"));
				if (slice != null) {
					// Pitch is randomized between 0.92 and 1.08.
					this.m_9236_().m_5594_(null, this.m_20183_(), slice, SoundSource.HOSTILE, 1.0f, 0.92f + this.m_217043_().m_188501_() * 0.16f);
				}
				this.strikeSecondaryScytheTargets(livingTarget);
			}
			// Bleeding on the main target is applied outside the server-side check, whenever the
			// registry returns the effect.
			MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:bleeding"));
			if (bleeding != null) {
				livingTarget.m_7292_(new MobEffectInstance(bleeding, 600, 0, false, false, true));
			}
		}
		return hit;
	}

	/**
	 * Cast cycle: stand still for 20 ticks under a hovering charge effect 5 blocks overhead, then
	 * fire 6 projectiles from that point toward the target.
	 */
	private static class InquisitorSoulBurstGoal extends Goal {
		private static final int CAST_TICKS = 20;
		private static final int PROJECTILE_COUNT = 6;
		private static final double ORB_Y_OFFSET = 5.0;
		private static final float PROJECTILE_SPEED = 0.85f;
		private static final float CONE_HALF_ANGLE_DEGREES = 15f;

		private final InquisitorEntity mob;
		/**
		 * Counts down once per m_8036_ call and blocks starting until 0; starts at 45 so a fresh
		 * mob doesn't cast at once.
		 */
		private int cooldown = 45;
		private int castTick = 0;
		private boolean fired = false;

		private InquisitorSoulBurstGoal(InquisitorEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			if (this.cooldown > 0) {
				this.cooldown--;
				return false;
			}

			LivingEntity target = this.mob.m_5448_();
			// Starts only with a live target while no cast, melee swing, client swing latch or
			// swing progress is under way.
			return target != null && target.m_6084_() && !this.mob.isSoulCasting()
					&& !this.mob.isDelayedMeleeActive()
					&& !this.mob.swinging
					&& this.mob.m_21324_(1) <= 0.0F;
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			// Ends as soon as castTick reaches 20, so the goal stops right after the burst fires.
			return this.castTick < CAST_TICKS && target != null && target.m_6084_()
					&& !this.mob.isDelayedMeleeActive();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			this.castTick = 0;
			this.fired = false;
			this.mob.setSoulCasting(true);
			this.mob.m_21573_().m_26573_();
			// Multiplying by (0,1,0) clears horizontal motion but keeps falling or jumping speed.
			this.mob.m_20256_(this.mob.m_20184_().m_82542_(0.0, 1.0, 0.0));
			if (this.mob.m_9236_() instanceof ServerLevel serverLevel) {
				Vec3 orbPos = this.getOrbPosition();
				SoundEvent charge = ForgeRegistries.SOUND_EVENTS
						.getValue(new ResourceLocation("thedulling:shadowcharge"));
				if (charge != null) {
					serverLevel.m_6263_(null, orbPos.f_82479_, orbPos.f_82480_, orbPos.f_82481_, charge, SoundSource.HOSTILE, 1.0f,
							1.1f + this.mob.m_217043_().m_188501_() * 0.1f);
				}
				NullifierCollapseVfxEntity fx = new NullifierCollapseVfxEntity(ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), serverLevel);
				// The charge effect is spawned at the orb point with the mob's current rotations.
				fx.configureCoreOnly(0.5f, 15, 5);
				fx.m_7678_(orbPos.f_82479_, orbPos.f_82480_, orbPos.f_82481_, mob.m_146908_(), mob.m_146909_());
				serverLevel.m_7967_(fx);
			}
		}

		@Override
		public void m_8041_() {
			this.mob.setSoulCasting(false);
			this.mob.m_21573_().m_26573_();
			// Fires here only if the cast reached 20 ticks without firing; an interrupted cast
			// stops without a burst.
			if (!this.fired && this.castTick >= CAST_TICKS) {
				this.fireBurst();
			}
			// Next cast waits 45 to 55 checks, since the random bound 11 yields 0 to 10.
			this.cooldown = 45 + this.mob.m_217043_().m_188503_(11);
			this.castTick = 0;
			this.fired = false;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			// Navigation and horizontal motion are cleared every tick so the mob stays put for the
			// whole cast.
			this.mob.m_21573_().m_26573_();
			this.mob.m_20256_(this.mob.m_20184_().m_82542_(0.0, 1.0, 0.0));
			if (target != null && target.m_6084_()) {
				this.mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
			}

			this.castTick++;
			// fired guards against a second volley if the goal runs another tick after reaching
			// 20.
			if (!this.fired && this.castTick >= CAST_TICKS) {
				this.fired = true;
				this.fireBurst();
			}
		}

		private Vec3 getOrbPosition() {
			return new Vec3(this.mob.m_20185_(), this.mob.m_20186_() + ORB_Y_OFFSET, this.mob.m_20189_());
		}

		/**
		 * Gives up silently off the server, without a live target, on a zero-length aim or when
		 * the projectile type is missing.
		 */
		private void fireBurst() {
			if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel)) {
				return;
			}

			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			Vec3 orbPos = this.getOrbPosition();
			SoundEvent explosion = ForgeRegistries.SOUND_EVENTS
					.getValue(new ResourceLocation("thedulling:shadowexplosion"));
			if (explosion != null) {
				serverLevel.m_6263_(null, orbPos.f_82479_, orbPos.f_82480_, orbPos.f_82481_, explosion, SoundSource.HOSTILE, 1.0F,
						1.1f + this.mob.m_217043_().m_188501_() * 0.1f);
			}
			// Aims from the orb 5 blocks above the mob to target.m_146892_(), so shots come down
			// at the target.
			Vec3 baseDirection = target.m_146892_().m_82546_(orbPos);
			// Returns after the explosion sound has played, so a degenerate aim still makes noise
			// but spawns nothing.
			if (baseDirection.m_82556_() < 1.0E-4) {
				return;
			}
			baseDirection = baseDirection.m_82541_();

			EntityType<?> projectileType = ForgeRegistries.ENTITY_TYPES
					.getValue(new ResourceLocation("thedulling:tortured_soul"));
			if (projectileType == null) {
				return;
			}

			// Each of the 6 shots gets its own random direction; a created entity that isn't a
			// Projectile is skipped, so fewer may appear.
			for (int i = 0; i < PROJECTILE_COUNT; i++) {
				Entity entity = projectileType.m_20615_(serverLevel);
				if (!(entity instanceof Projectile projectile)) {
					continue;
				}

				Vec3 shotDirection = this.randomDirectionInCone(baseDirection, CONE_HALF_ANGLE_DEGREES);
				projectile.m_5602_(this.mob);
				projectile.m_6034_(orbPos.f_82479_, orbPos.f_82480_, orbPos.f_82481_);
				// Speed 0.85 with zero inaccuracy, since the spread already comes from
				// randomDirectionInCone.
				projectile.m_6686_(shotDirection.f_82479_, shotDirection.f_82480_, shotDirection.f_82481_, PROJECTILE_SPEED, 0.0f);
				serverLevel.m_7967_(projectile);
			}
		}

		/**
		 * Returns a unit vector tilted off the base direction by a random angle up to
		 * halfAngleDegrees, around a random spin.
		 */
		private Vec3 randomDirectionInCone(Vec3 baseDirection, float halfAngleDegrees) {
			Vec3 forward = baseDirection.m_82541_();
			// Crossing with a vector near-parallel to forward would give almost zero; when forward
			// is more than 0.9 vertical the x axis is used instead.
			Vec3 helper = Math.abs(forward.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
			Vec3 right = forward.m_82537_(helper).m_82541_();
			Vec3 up = right.m_82537_(forward).m_82541_();

			double maxAngle = Math.toRadians(halfAngleDegrees);
			// With 15 degrees, angle ranges from 0 up to about 0.262 radians; 0 returns forward
			// itself.
			double angle = this.mob.m_217043_().m_188500_() * maxAngle;
			double spin = this.mob.m_217043_().m_188500_() * Math.PI * 2.0;
			double radial = Math.sin(angle);
			double forwardScale = Math.cos(angle);
			Vec3 offset = right.m_82490_(Math.cos(spin) * radial).m_82549_(up.m_82490_(Math.sin(spin) * radial));
			// cos(angle) forward plus sin(angle) sideways on a unit circle gives length 1 already;
			// normalizing absorbs rounding.
			return forward.m_82490_(forwardScale).m_82549_(offset).m_82541_();
		}
	}

	/**
	 * Chase the target, and when in range and off cooldown, freeze for a wind-up and land the hit
	 * partway through the animation.
	 */
	private static class InquisitorDelayedMeleeGoal extends Goal {
		private final InquisitorEntity mob;
		private final double speed;
		private final boolean longMemory;
		private final int animTicks;
		private final int hitTick;
		private final int cooldownTicks;

		private int animTick = 0;
		private int cooldown = 0;
		/**
		 * Game time of the last stop, used by m_8056_ to credit ticks spent not running against
		 * the cooldown.
		 */
		private long stoppedAt = 0L;
		private boolean inAttack = false;
		private boolean didHit = false;

		/**
		 * Squared distance, about 2.83 blocks, that starts a swing.
		 */
		private final double reachSqr = 8.0;

		private InquisitorDelayedMeleeGoal(InquisitorEntity mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
			this.mob = mob;
			this.speed = speed;
			this.longMemory = longMemory;
			this.animTicks = Math.max(1, animTicks);
			// hitTick is clamped into 0..animTicks, so a hit tick of 50 with 35 animation ticks
			// lands on tick 35.
			this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
			this.cooldownTicks = Math.max(0, cooldownTicks);
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			// Yields to the soul burst, which keeps priority while casting.
			return target != null && target.m_6084_() && !this.mob.isSoulCasting();
		}

		@Override
		public boolean m_8045_() {
			if (this.mob.isSoulCasting()) {
				return false;
			}
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return false;
			}
			if (this.inAttack) {
				return true;
			}
			// Without long memory the goal holds on only while cooldown remains or m_26571_ on the
			// navigation is false.
			if (!this.longMemory) {
				return this.cooldown > 0 || !this.mob.m_21573_().m_26571_();
			}
			return true;
		}

		public void m_8056_() {
			this.animTick = 0;
			// A restart keeps what is left of the cooldown, less the ticks spent stopped (a soul
			// burst cast between two swings).
			this.cooldown = (int) Math.max(0L, this.cooldown - (this.mob.m_9236_().m_46467_() - this.stoppedAt));
			this.inAttack = false;
			this.didHit = false;
			this.mob.setDelayedMeleeActive(false);
			this.mob.m_21561_(true);
		}

		/**
		 * Records the stop time and clears the swing flags so a swing cut off mid-animation
		 * doesn't leave the burst blocked.
		 */
		public void m_8041_() {
			this.animTick = 0;
			this.stoppedAt = this.mob.m_9236_().m_46467_();
			this.inAttack = false;
			this.didHit = false;
			this.mob.setDelayedMeleeActive(false);
			this.mob.m_21561_(false);
			this.mob.m_21573_().m_26573_();
		}

		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_())
				return;

			// A cast that began while this goal was running keeps it alive but idle, with
			// navigation halted.
			if (this.mob.isSoulCasting()) {
				this.mob.m_21573_().m_26573_();
				return;
			}

			this.mob.m_21561_(true);
			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

			// Cooldown drops by one per tick, including ticks spent chasing.
			if (this.cooldown > 0)
				this.cooldown--;

			// During a swing the mob stands still and only the animation counter advances.
			if (this.inAttack) {
				this.mob.m_21573_().m_26573_();
				this.mob.m_20256_(this.mob.m_20184_().m_82542_(0.0, 1.0, 0.0));
				this.animTick++;
				if (!this.didHit && this.animTick >= this.hitTick) {
					// The hit lands with extra tolerance beyond the reach that starts the attack
					if (target.m_6084_() && this.mob.m_20280_(target) <= this.reachSqr + 9.0) {
						this.mob.m_7327_(target);
					}
					this.didHit = true;
				}

				// After 35 ticks the swing ends and 40 ticks of cooldown start before the next
				// one.
				if (this.animTick >= this.animTicks) {
					this.inAttack = false;
					this.animTick = 0;
					this.didHit = false;
					this.cooldown = this.cooldownTicks;
					this.mob.setDelayedMeleeActive(false);
				}
				return;
			}

			// Chases at twice the configured speed, 0.6 times 2 = 1.2.
			this.mob.m_21573_().m_5624_(target, this.speed * 2.0D);

			// A swing begins only when cooldown is spent and the target is within reachSqr.
			if (this.cooldown <= 0 && this.isInRange(target)) {
				this.inAttack = true;
				this.animTick = 0;
				this.didHit = false;
				this.mob.setDelayedMeleeActive(true);
				// The main-hand swing drives the client's attack clip through attackingPredicate.
				this.mob.m_6674_(InteractionHand.MAIN_HAND);
				this.mob.m_21573_().m_26573_();
			}
		}

		private boolean isInRange(LivingEntity target) {
			return this.mob.m_20280_(target) <= this.reachSqr;
		}
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture name is stored beyond the base data; the cast, melee and animation
		// state start fresh after loading.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A missing key leaves the default "revampinquisitor3".
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// Dimensions are refreshed after every tick.
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		// Scale factor 1 keeps the base dimensions for every pose.
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	public static void init() {
		// Ground spawns at the MOTION_BLOCKING_NO_LEAVES height, refused on Peaceful and otherwise
		// left to the two stock Monster and Mob checks.
		SpawnPlacements.m_21754_(ThedullingModEntities.INQUISITOR.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.24);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		// This value is what strikeSecondaryScytheTargets halves for swept entities.
		builder = builder.m_22268_(Attributes.f_22281_, 22);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Plays nothing while a procedure clip is named, leaving the model to procedurePredicate.
		if (this.animationprocedure.equals("empty")) {
			if (this.isSoulCasting()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idlecasting"));
			}
			// Idle needs no movement and limb swing strictly within -0.15..0.15; anything else
			// walks.
			if (!event.isMoving() && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// Swing progress above zero at this frame's partial tick opens the latch and records the
		// game time.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		// 35 ticks, the same as the melee goal's animation length, after which a new swing can
		// trigger the clip again.
		if (this.swinging && this.lastSwing + 35L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// Replays only once the previous clip has stopped, so a latched swing doesn't restart the
		// clip every frame.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Name seen on the previous call, used to spot a newly set procedure clip.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Acts when a named clip has stopped or a different non-empty name appears; a change
		// resets the controller so the new clip plays from its start.
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// Once the clip reports stopped, the name falls back to "empty" and movementPredicate
			// resumes.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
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
	/**
	 * Synced string, separate from animationprocedure, which is a plain local field that the
	 * predicates read.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
