/*
 * Defines a hostile GeckoLib-animated monster. It keeps its distance from a target and, after a
 * telegraph, spawns exploding pillar entities near up to four nearby victims that pass its checks.
 * The inner caster goal sets the synced CASTING flag and the animationprocedure string. The tick
 * override copies CASTING into an "attack" procedure animation where the goal does not run. The
 * procedure controller plays that animation once and sets it back to "empty", so the movement
 * controller resumes idle or walk. Spacing first tries to stand behind a nearby ally of three
 * specific entity classes; otherwise it backs off or moves onto a 10–14 block ring around the
 * target.
 */
package net.mcreator.thedulling.entity;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.procedures.ExplodingPillarOnInitialEntitySpawnProcedure;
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
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

public class GospelerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(GospelerEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(GospelerEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(GospelerEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * Set true on the first tick of a telegraph. Set false during cooldown, when no victims are
	 * found and right after a cast. Read by the tick override to start the attack animation
	 * locally.
	 */
	public static final EntityDataAccessor<Boolean> CASTING = SynchedEntityData.m_135353_(GospelerEntity.class,
			EntityDataSerializers.f_135035_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of the one-shot animation for the "procedure" controller; "empty" means none. The
	 * caster goal and the tick override set it to "attack", and procedurePredicate sets it back to
	 * "empty" once playback reports STOPPED.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value procedurePredicate saw, used to detect a newly requested animation and force a
	 * controller reset.
	 */
	private String prevAnim = "empty";
	/**
	 * Half-size in blocks of the box, inflated around the mob's block position, used for both
	 * target and victim searches. Box corners reach farther than 16 blocks.
	 */
	private static final int ACQUIRE_RADIUS = 16;
	/**
	 * Measured in goal ticks. One cycle is the telegraph-start tick, 20 windup ticks ending in the
	 * cast, then 60 cooldown ticks, so a new telegraph can begin every 81 ticks.
	 */
	private static final int CAST_COOLDOWN = 60;
	private static final int TELEGRAPH_TICKS = 20;
	private static final int MAX_PILLARS_PER_CAST = 4;
	/**
	 * Ring bounds and flee threshold in blocks, compared against the 3D distance to the target in
	 * handleSpacing.
	 */
	private static final double IDEAL_MIN = 10.0;
	private static final double IDEAL_MAX = 14.0;
	private static final double HARD_BACKOFF = 8.0;
	private static final double MOVE_SPEED = 1.15;
	/**
	 * Public tuning values for hiding behind an ally. Search radius and target distance are
	 * clamped to at least 1.0 before use, and the arrival distance is compared in squared form.
	 */
	public double shieldHideSearchRadius = 18.0;
	public double shieldHideTargetMaxDistance = 20.0;
	public double shieldHideDistanceBehindAlly = 2.4;
	public double shieldHideArrivalDistance = 1.25;
	public double shieldHideMoveSpeed = 1.05;

	/**
	 * Spawn-packet constructor; it ignores the packet and builds the entity from the registered
	 * GOSPELER type.
	 */
	public GospelerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GOSPELER.get(), world);
	}

	public GospelerEntity(EntityType<GospelerEntity> type, Level world) {
		super(type, world);
		f_21364_ = 12;
		m_21557_(false);
		m_274367_(1.0f);
	}

	/**
	 * Registers the four synced values with their defaults. TEXTURE's default is what getTexture
	 * returns until a save with a "Texture" key is loaded.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "gospelerfinal");
		this.f_19804_.m_135372_(CASTING, false);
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

	/**
	 * Target selector: players at priority 1, then any living entity at priority 2 that passes the
	 * filter below. The caster goal at priority 0 claims MOVE and LOOK and does its own target
	 * choice through canAggro.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
		// Rejects null, same-type entities, blocked-namespace entities and veiled mobs. An entity
		// with the DULL attribute is accepted only when its value is zero or less; one without it
		// is accepted.
		this.f_21346_.m_25352_(2,
				new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false,
						(livingentity) -> {
							if (livingentity == null) {
								return false;
							} else if (livingentity.m_6095_() == this.m_6095_()) {
								return false;
							} else if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), livingentity)) {
								return false;
							} else if (livingentity instanceof Mob vm && VeilMindControl.isVeiled(vm)) {
								return false;
							} else if (livingentity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
								return livingentity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
							}
							return true;
						}));
		this.f_21345_.m_25352_(0, new GospelerEntity.PillarCasterGoal(this));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Three damage types and the "inWall" message id are refused outright by returning false.
	 * Everything else goes through normal handling.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268585_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		} else if (source.m_276093_(DamageTypes.f_268565_)) {
			return false;
		} else if (("inWall").equals(source.m_19385_())) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag nbt) {
		super.m_7380_(nbt);

		nbt.m_128359_("Texture", this.getTexture());
	}

	/**
	 * Texture is restored only when the key is present, so older saves keep the synced default.
	 */
	@Override
	public void m_7378_(CompoundTag nbt) {
		super.m_7378_(nbt);

		if (nbt.m_128441_("Texture"))
			this.setTexture(nbt.m_128461_("Texture"));
	}

	/**
	 * The caster goal returns early under the level flag tested here. On that side this mirrors
	 * the synced CASTING flag into animationprocedure. It only writes when no animation is
	 * pending, so a playing attack is not restarted.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		if (this.m_9236_().f_46443_ && this.f_19804_.m_135370_(CASTING) && "empty".equals(this.animationprocedure)) {
			this.animationprocedure = "attack";
		}
	}

	/**
	 * Counter rises by one per call, and removal fires only when it equals exactly 20. The body
	 * therefore stays for 20 calls before being removed with reason KILLED.
	 */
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

	/**
	 * Drives idle or walk only while no procedure animation is pending. Idle needs no movement and
	 * a limb swing strictly between -0.15 and 0.15. Otherwise the controller stops so it does not
	 * overlap the one-shot animation.
	 */
	private PlayState movementPredicate(AnimationState<?> event) {
		if (animationprocedure.equals("empty")) {
			if (!event.isMoving() && (event.getLimbSwingAmount() > -0.15f
					&& event.getLimbSwingAmount() < 0.15f)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	/**
	 * Example trace: the name becomes "attack" while prevAnim is "empty". The second clause
	 * matches, the controller is reset and told to play "attack", and prevAnim becomes "attack".
	 * While it plays, neither clause matches and it continues. Once the controller reports
	 * STOPPED, the first clause matches. If it still reports STOPPED after setAnimation, the name
	 * is cleared to "empty". The next call then takes the empty branch and stops.
	 */
	private PlayState procedurePredicate(AnimationState<?> event) {
		if ((!animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty"))) {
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
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Movement blends over 4 ticks; the procedure controller uses no transition so the attack
		// starts immediately.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.2f);
	}

	/**
	 * Ground spawn rule using the heightmap that ignores leaves. Spawning is refused on peaceful
	 * difficulty and otherwise needs both the Monster and Mob checks.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.GOSPELER.get(),
				SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL
						&& Monster.m_219009_(world, pos, random)
						&& Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		return builder;
	}

	/**
	 * Only a live entity other than this one that is a HulkingAbbot, Dullwark or Praetorian counts
	 * as cover.
	 */
	private boolean isValidShieldAlly(LivingEntity entity) {
		if (entity == null || !entity.m_6084_() || entity == this)
			return false;
		return entity instanceof HulkingAbbotEntity
				|| entity instanceof DullwarkEntity
				|| entity instanceof PraetorianEntity;
	}

	/**
	 * Candidates come from a box inflated by the radius, then are filtered by squared distance, so
	 * the search is effectively spherical. Each must also be within the max distance of the
	 * target. Score is the squared distance to the hide spot plus 0.35 times the squared
	 * ally–target distance, and the lowest wins. Example: hide 3 and ally 10 away gives 9+35=44.
	 * Hide 5 and ally 6 away gives 25+12.6=37.6, which wins. Returns null for a null or dead
	 * target or no candidates.
	 */
	private LivingEntity findBestShieldAlly(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return null;

		double searchRadius = Math.max(1.0, this.shieldHideSearchRadius);
		double searchRadiusSqr = searchRadius * searchRadius;
		double targetMax = Math.max(1.0, this.shieldHideTargetMaxDistance);
		double targetMaxSqr = targetMax * targetMax;
		List<LivingEntity> shields = this.m_9236_().m_6443_(LivingEntity.class,
				this.m_20191_().m_82400_(searchRadius),
				entity -> this.isValidShieldAlly(entity) && this.m_20280_(entity) <= searchRadiusSqr &&
						target.m_20280_(entity) <= targetMaxSqr);

		LivingEntity best = null;
		double bestScore = Double.MAX_VALUE;
		for (LivingEntity shield : shields) {
			Vec3 hide = this.getShieldHidePosition(shield, target);
			double distanceToHide = this.m_20182_().m_82557_(hide);
			double shieldToTarget = shield.m_20280_(target);
			double score = distanceToHide + shieldToTarget * 0.35;
			if (score < bestScore) {
				bestScore = score;
				best = shield;
			}
		}
		return best;
	}

	/**
	 * The horizontal direction from target to ally sets which side to hide on. If it is near zero,
	 * it falls back to target→this, then the reverse of the look vector, then +Z, so normalizing
	 * never divides by zero. Example: target at origin, ally at x=3,z=4 gives direction (0.6,0.8).
	 * At 2.4 blocks back the spot is (4.44, allyY, 5.92).
	 */
	private Vec3 getShieldHidePosition(LivingEntity shield, LivingEntity target) {
		Vec3 awayFromTarget = shield.m_20182_().m_82546_(target.m_20182_());
		awayFromTarget = new Vec3(awayFromTarget.f_82479_, 0.0, awayFromTarget.f_82481_);
		if (awayFromTarget.m_82556_() < 1.0E-6) {
			awayFromTarget = this.m_20182_().m_82546_(target.m_20182_());
			awayFromTarget = new Vec3(awayFromTarget.f_82479_, 0.0, awayFromTarget.f_82481_);
		}
		if (awayFromTarget.m_82556_() < 1.0E-6) {
			Vec3 look = this.m_20154_();
			awayFromTarget = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
		}
		if (awayFromTarget.m_82556_() < 1.0E-6) {
			awayFromTarget = new Vec3(0.0, 0.0, 1.0);
		}
		awayFromTarget = awayFromTarget.m_82541_();
		return new Vec3(shield.m_20185_() + awayFromTarget.f_82479_ * this.shieldHideDistanceBehindAlly,
				shield.m_20186_(),
				shield.m_20189_() + awayFromTarget.f_82481_ * this.shieldHideDistanceBehindAlly);
	}

	/**
	 * Returns true whenever an ally exists, which makes handleSpacing skip its own ring movement.
	 * Within 1.25 blocks (1.5625 squared) it stops navigating instead of jittering around the
	 * spot, and it keeps facing the target either way.
	 */
	private boolean tryMoveBehindShieldAlly(LivingEntity target) {
		LivingEntity shield = this.findBestShieldAlly(target);
		if (shield == null)
			return false;

		Vec3 hide = this.getShieldHidePosition(shield, target);
		double arrivalSqr = this.shieldHideArrivalDistance * this.shieldHideArrivalDistance;
		if (this.m_20182_().m_82557_(hide) > arrivalSqr) {
			this.m_21573_().m_26519_(hide.f_82479_, hide.f_82480_, hide.f_82481_, this.shieldHideMoveSpeed);
		} else {
			this.m_21573_().m_26573_();
		}
		this.m_21563_().m_24960_(target, 30, 30);
		return true;
	}

	/**
	 * Runs only on a ServerLevel. A single particle is placed 0.9 times the normalized look's x
	 * and z ahead, at 0.55 of m_20206_ above the entity's Y. A near-zero look vector falls back to
	 * +Z.
	 */
	private void spawnPillarCastEffectParticle() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		Vec3 look = this.m_20154_();
		if (look.m_82556_() < 1.0E-4) {
			look = new Vec3(0.0, 0.0, 1.0);
		}
		look = look.m_82541_();
		double px = this.m_20185_() + look.f_82479_ * 0.9;
		double py = this.m_20186_() + this.m_20206_() * 0.55;
		double pz = this.m_20189_() + look.f_82481_ * 0.9;
		serverLevel.m_8767_(
				(SimpleParticleType) ThedullingModParticleTypes.EFFECT.get(),
				px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
	}

	/**
	 * State machine over two counters. While cooldown is positive it counts down and the cast is
	 * suppressed. Otherwise windup 0 with victims starts a telegraph, and a positive windup counts
	 * down and casts when it reaches 0.
	 */
	private static class PillarCasterGoal extends Goal {
		private final GospelerEntity mob;
		private int cooldown = 0;
		private int windup = 0;

		PillarCasterGoal(GospelerEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		/**
		 * Start and continue checks return true unconditionally, and the interruptible check
		 * returns false.
		 */
		@Override
		public boolean m_8036_() {
			return true;
		}

		@Override
		public boolean m_8045_() {
			return true;
		}

		@Override
		public boolean m_6767_() {
			return false;
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		/**
		 * Target refresh and spacing run every tick, even during cooldown, so the mob keeps
		 * repositioning between casts. If victims disappear mid-windup, windup drops to 0 and the
		 * next telegraph restarts the full 20 ticks.
		 */
		@Override
		public void m_8037_() {
			if (this.mob.m_9236_().f_46443_)
				return;

			LivingEntity target = this.pickOrRefreshTarget();
			this.handleSpacing(target);

			if (this.cooldown > 0) {
				this.cooldown--;
				this.windup = 0;
				this.mob.m_20088_().m_135381_(CASTING, false);
				return;
			}

			// Victims are every entity in the box passing isValidVictim, not just the current
			// target, so one cast can hit several entities.
			List<LivingEntity> victims = this.mob.m_9236_().m_6443_(LivingEntity.class,
					new AABB(this.mob.m_20183_()).m_82400_(ACQUIRE_RADIUS),
					this::isValidVictim);
			if (victims.isEmpty()) {
				this.windup = 0;
				this.mob.m_20088_().m_135381_(CASTING, false);
				return;
			}

			if (this.windup == 0) {
				this.windup = TELEGRAPH_TICKS;
				this.mob.animationprocedure = "attack";
				this.mob.m_20088_().m_135381_(CASTING, true);
			} else {
				this.windup--;
				if (this.windup == 0) {
					this.doCast(victims);
					this.cooldown = CAST_COOLDOWN;
					this.mob.m_20088_().m_135381_(CASTING, false);
				}
			}
		}

		/**
		 * Keeps the current target if it passes m_6084_, is within 16 blocks (256 squared) and
		 * passes canAggro. Otherwise it picks the nearest entity in the box passing canAggro and
		 * sets it as target. A null return leaves the mob's existing target unchanged.
		 */
		private LivingEntity pickOrRefreshTarget() {
			LivingEntity cur = this.mob.m_5448_();
			if (cur != null && cur.m_6084_() && this.mob.m_20280_(cur) <= 16.0 * 16.0 && this.canAggro(cur))
				return cur;

			List<LivingEntity> near = this.mob.m_9236_().m_6443_(LivingEntity.class,
					new AABB(this.mob.m_20183_()).m_82400_(ACQUIRE_RADIUS),
					this::canAggro);
			double best = Double.MAX_VALUE;
			LivingEntity bestE = null;
			for (LivingEntity e : near) {
				double d = this.mob.m_20280_(e);
				if (d < best) {
					best = d;
					bestE = e;
				}
			}
			if (bestE != null)
				this.mob.m_6710_(bestE);
			return bestE;
		}

		/**
		 * Same rules as the priority-2 target filter. It also excludes players for which m_7500_
		 * or m_5833_ is true, and excludes entities with a DULL attribute value above 0.
		 */
		private boolean canAggro(LivingEntity e) {
			if (e == null || e == this.mob || !e.m_6084_())
				return false;
			if (e.m_6095_() == this.mob.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.mob.m_9236_(), e))
				return false;
			if (e instanceof Mob vm && VeilMindControl.isVeiled(vm))
				return false;
			if (e instanceof Player pl && (pl.m_7500_() || pl.m_5833_()))
				return false;
			if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()) &&
					e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0)
				return false;
			return true;
		}

		/**
		 * A victim must also pass the mob's m_142582_ check against it.
		 */
		private boolean isValidVictim(LivingEntity e) {
			return this.canAggro(e) && this.mob.m_142582_(e);
		}

		/**
		 * No target stops navigation. Ally cover takes precedence over everything else here.
		 */
		private void handleSpacing(LivingEntity target) {
			if (target == null) {
				this.mob.m_21573_().m_26573_();
				return;
			}
			if (this.mob.tryMoveBehindShieldAlly(target))
				return;
			double dist = this.mob.m_20270_(target);
			Vec3 toTarget = target.m_20182_().m_82546_(this.mob.m_20182_());
			// Closer than 8 blocks: flee toward a point 6 blocks straight away horizontally, with
			// +Z when the two positions coincide horizontally.
			if (dist < HARD_BACKOFF) {
				Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_());
				away = new Vec3(away.f_82479_, 0, away.f_82481_);
				if (away.m_82556_() < 1.0E-6)
					away = new Vec3(0, 0, 1);
				Vec3 dest = this.mob.m_20182_().m_82549_(away.m_82541_().m_82490_(6.0));
				this.mob.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, MOVE_SPEED);
				this.mob.m_21563_().m_24960_(target, 30, 30);
				return;
			}
			// Outside 10–14 the destination lies on the target→mob line at the clamped distance.
			// Example: 20 blocks away gives 14, a point 6 blocks closer. 9 away gives 10, one
			// block farther. Inside the band it stops. The direction keeps its vertical part, and
			// dist is at least 8 here so normalizing is safe.
			if (dist > IDEAL_MAX || dist < IDEAL_MIN) {
				double clamp = Mth.m_14008_(dist, IDEAL_MIN, IDEAL_MAX);
				Vec3 dir = toTarget.m_82541_();
				Vec3 ring = target.m_20182_().m_82546_(dir.m_82490_(clamp));
				this.mob.m_21573_().m_26519_(ring.f_82479_, ring.f_82480_, ring.f_82481_, MOVE_SPEED);
			} else {
				this.mob.m_21573_().m_26573_();
			}
			this.mob.m_21563_().m_24960_(target, 30, 30);
		}

		/**
		 * Shuffles the victim list in place, then uses at most 4 victims. The shared used set
		 * stops two pillars landing on one block. A victim with no position, or a null created
		 * entity, is skipped. The particle fires once per cast and only if at least one pillar
		 * spawned.
		 */
		private void doCast(List<LivingEntity> victims) {
			Collections.shuffle(victims);
			int count = Math.min(MAX_PILLARS_PER_CAST, victims.size());
			Set<BlockPos> used = new HashSet<>();

			boolean emittedEffect = false;
			for (int i = 0; i < count; i++) {
				LivingEntity v = victims.get(i);
				BlockPos pos = this.choosePillarPosition(v, used);
				if (pos == null)
					continue;

				var ent = ThedullingModEntities.EXPLODING_PILLAR.get().m_20615_(this.mob.m_9236_());
				if (ent != null) {
					// Centred on the block in x and z at the feet Y, with zero rotation.
					ent.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
					this.mob.m_9236_().m_7967_(ent);
					// Run the pillar's initial spawn procedure
					ExplodingPillarOnInitialEntitySpawnProcedure.execute(this.mob.m_9236_(), ent.m_20185_(), ent.m_20186_(),
							ent.m_20189_(), ent);
					if (!emittedEffect) {
						this.mob.spawnPillarCastEffectParticle();
						emittedEffect = true;
					}
				}
			}
		}

		/**
		 * Players are led: the aim point moves 2 blocks along their velocity direction when the
		 * squared speed exceeds 1.0E-4, otherwise along their look. The search height stays at the
		 * victim's own block Y. Up to 12 jittered columns are tried, and the first unused feet
		 * position is returned; otherwise null.
		 */
		private BlockPos choosePillarPosition(LivingEntity victim, Set<BlockPos> used) {
			RandomSource r = this.mob.m_217043_();
			Vec3 baseCenter = victim.m_20182_();
			if (victim instanceof Player pl) {
				Vec3 vel = pl.m_20184_();
				Vec3 dir = vel.m_82556_() > 1.0E-4 ? vel.m_82541_() : pl.m_20154_().m_82541_();
				baseCenter = baseCenter.m_82549_(dir.m_82490_(2.0));
			}
			BlockPos victimBlock = victim.m_20183_();
			int baseY = victimBlock.m_123342_();
			for (int tries = 0; tries < 12; tries++) {
				int x = Mth.m_14107_(baseCenter.f_82479_) + r.m_188503_(3) - 1;
				int z = Mth.m_14107_(baseCenter.f_82481_) + r.m_188503_(3) - 1;
				BlockPos start = new BlockPos(x, baseY, z);
				BlockPos feet = this.findClosestSupportFeet(start, victimBlock);
				if (feet != null && used.add(feet))
					return feet;
			}
			return null;
		}

		/**
		 * Example: a victim at feet Y 64 on flat ground. An adjacent column returns 64 at once.
		 * The victim's own column skips 64, finds only solid blocks below, and fails upward
		 * because block 64 itself is not solid. So null comes back and choosePillarPosition tries
		 * another column.
		 */
		private BlockPos findClosestSupportFeet(BlockPos start, BlockPos victimBlock) {
			Level level = this.mob.m_9236_();
			int minY = level.m_141937_();
			int maxY = level.m_151558_();
			int startY = start.m_123342_();
			BlockPos bestFeet = null;
			double bestDistSq = Double.MAX_VALUE;

			// Scan downward for the first spot with solid ground below and room above,
			// skipping the victim's own block
			for (int y = startY; y >= minY + 1 && (startY - y) <= 16; y--) {
				BlockPos below = new BlockPos(start.m_123341_(), y - 1, start.m_123343_());
				BlockPos feet = new BlockPos(start.m_123341_(), y, start.m_123343_());
				if (feet.equals(victimBlock))
					continue;
				BlockState belowState = level.m_8055_(below);
				if (!belowState.m_60812_(level, below).m_83281_() && this.isSpaceClear(feet)) {
					double dy = (feet.m_123342_() + 0.5) - (victimBlock.m_123342_() + 0.5);
					double distSq = dy * dy;
					if (distSq < bestDistSq) {
						bestDistSq = distSq;
						bestFeet = feet;
					}
					// Because of this break, the distance comparison only ever records the first
					// candidate.
					break; // first support found scanning downward
				}
			}
			if (bestFeet != null)
				return bestFeet;

			// If no support below within range, try upward search close to the start within
			// a smaller range
			for (int y = startY + 1; y <= maxY - 1 && (y - startY) <= 8; y++) {
				BlockPos below = new BlockPos(start.m_123341_(), y - 1, start.m_123343_());
				BlockPos feet = new BlockPos(start.m_123341_(), y, start.m_123343_());
				if (feet.equals(victimBlock))
					continue;
				BlockState belowState = level.m_8055_(below);
				if (!belowState.m_60812_(level, below).m_83281_() && this.isSpaceClear(feet)) {
					return feet;
				}
			}
			return null;
		}

		/**
		 * Both positions, starting at feet and offset by m_6630_(0) and m_6630_(1), must have an
		 * empty shape for the pillar to fit.
		 */
		private boolean isSpaceClear(BlockPos feet) {
			Level level = this.mob.m_9236_();
			for (int i = 0; i < 2; i++) {
				BlockPos p = feet.m_6630_(i);
				if (!level.m_8055_(p).m_60812_(level, p).m_83281_())
					return false;
			}
			return true;
		}
	}
}
