/*
 * Defines a hostile mob that fires laser walls through LaserWallManager at its target, melees when
 * close, and leaves normal combat to join a nearby dancing Kaiser. The join-dance goal sets a
 * synced participation flag once the archon stands close to the Kaiser. That flag then shapes the
 * laser goal's target choice and cooldown, the dance and attack animations, and the static helpers
 * that count dancers and scale a Kaiser's aura. The texture name lives in synced data and is
 * written to and read from the entity tag under "Texture". Three GeckoLib controllers read the
 * procedure string, the dance flag and the swing state to choose clips.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DrillerTunnelGoal;
import net.mcreator.thedulling.LaserWallManager;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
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

public class ArchonEntity extends Monster implements GeoEntity {

	// ---------- Synced data ----------
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ArchonEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ArchonEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ArchonEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Written only through setParticipatingInKaiserDance. The dance goal sets it while the archon
	 * is within arrive distance of a dancing Kaiser. It is cleared when the goal starts or stops,
	 * when the archon walks back toward the Kaiser, and on every death tick.
	 */
	private static final EntityDataAccessor<Boolean> DATA_PARTICIPATING_KAISER_DANCE = SynchedEntityData.m_135353_(ArchonEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * The search uses a box grown by 64 on each side of the archon's box, so a Kaiser diagonally
	 * farther than 64 blocks can still be found.
	 */
	private static final double DANCE_SEARCH_RADIUS = 64.0;
	private static final double DANCE_ARRIVE_DISTANCE = 2.75;
	/**
	 * The squared forms are compared against squared distances so no square root is needed; 2.75
	 * squared is 7.5625.
	 */
	private static final double DANCE_ARRIVE_DISTANCE_SQR = DANCE_ARRIVE_DISTANCE * DANCE_ARRIVE_DISTANCE;
	private static final double DANCE_COUNT_RADIUS = 6.0D;
	/**
	 * The count first grows the Kaiser's box by 6, then checks squared distance against 36 to trim
	 * the box corners.
	 */
	private static final double DANCE_COUNT_RADIUS_SQR = DANCE_COUNT_RADIUS * DANCE_COUNT_RADIUS;

	/**
	 * Each laser wall starts 1.5 blocks ahead of the archon, along the flat direction to the
	 * target.
	 */
	private static final double LASER_WALL_START_FORWARD_OFFSET = 1.50;
	private static final double LASER_MELEE_SWITCH_DISTANCE = 4.0;
	/**
	 * When not dancing, the laser goal refuses targets closer than 4 blocks horizontally (16
	 * squared).
	 */
	private static final double LASER_MELEE_SWITCH_DISTANCE_SQR = LASER_MELEE_SWITCH_DISTANCE * LASER_MELEE_SWITCH_DISTANCE;
	private static final double DANCE_LASER_TARGET_RADIUS = 24.0;
	/**
	 * While dancing, laser targets come from a 24-block scan (576 squared) instead of the archon's
	 * own target.
	 */
	private static final double DANCE_LASER_TARGET_RADIUS_SQR = DANCE_LASER_TARGET_RADIUS * DANCE_LASER_TARGET_RADIUS;

	// ---------- Animation ----------
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * attackingPredicate turns this on when a swing begins and turns it off 30 game ticks after
	 * lastSwing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;

	/**
	 * Holds the name of a one-shot clip for the procedure controller; "empty" means none. Only
	 * while it is "empty" does the movement controller play dance, walk or idle.
	 */
	public String animationprocedure = "empty";

	// ---------- Spawn ----------
	public ArchonEntity(PlayMessages.SpawnEntity packet, Level world) {
		// Delegates to the main constructor with the registered ARCHON type.
		this(ThedullingModEntities.ARCHON.get(), world);
	}

	public ArchonEntity(EntityType<ArchonEntity> type, Level world) {
		super(type, world);
		f_21364_ = 15;
		m_21557_(false);
		m_274367_(1.6f);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Sets the starting values: not shooting, animation "undefined", texture "trespasser1" and
		// not dancing.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "trespasser1");
		this.f_19804_.m_135372_(DATA_PARTICIPATING_KAISER_DANCE, false);
	}

	// ---------- Public helpers ----------
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isParticipatingInKaiserDance() {
		// The m_6084_ check comes first, so the synced flag alone is not enough to report true.
		return m_6084_() && this.f_19804_.m_135370_(DATA_PARTICIPATING_KAISER_DANCE);
	}

	private void setParticipatingInKaiserDance(boolean participating) {
		// Skips the write when the value is unchanged, because the goals call this on every tick.
		if (this.f_19804_.m_135370_(DATA_PARTICIPATING_KAISER_DANCE) != participating) {
			this.f_19804_.m_135381_(DATA_PARTICIPATING_KAISER_DANCE, participating);
		}
	}

	/**
	 * Returns 0 for a null level, a null Kaiser or a Kaiser failing m_6084_. Otherwise it counts
	 * archons in the Kaiser's box grown by 6 that are alive, present, flagged as dancing and
	 * within 36 squared distance.
	 */
	public static int countParticipatingArchonsForKaiser(ServerLevel server, KaiserEntity kaiser) {
		if (server == null || kaiser == null || !kaiser.m_6084_())
			return 0;

		AABB box = kaiser.m_20191_().m_82400_(DANCE_COUNT_RADIUS);
		List<ArchonEntity> archons = server.m_6443_(ArchonEntity.class, box, archon -> archon.m_6084_() && !archon.m_213877_() && archon.isParticipatingInKaiserDance() && archon.m_20280_(kaiser) <= DANCE_COUNT_RADIUS_SQR);

		return archons.size();
	}

	/**
	 * Clamps a negative base to 0, then multiplies by 1.5 once per dancer. For example, a base of
	 * 4 with two dancers gives 4 × 1.5 × 1.5 = 9, and with no dancers the base is returned
	 * unchanged.
	 */
	public static double getKaiserDanceAuraRadius(ServerLevel server, KaiserEntity kaiser, double baseRadius) {
		int archonCount = countParticipatingArchonsForKaiser(server, kaiser);
		double radius = Math.max(0.0D, baseRadius);

		for (int i = 0; i < archonCount; i++) {
			radius *= 1.5D;
		}

		return radius;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	// ---------- AI ----------
	@Override
	protected void m_8099_() {
		super.m_8099_();

		// These timings go to DestroyerDelayedMeleeGoal: a 30-tick animation, a hit on tick 25 and
		// a 35-tick cooldown. The 30 matches the swing timeout in attackingPredicate.
		final int ANIM_TICKS = 30;
		final int HIT_TICK = 25;
		final int COOLDOWN_TICKS = 35;

		// Priority 0: join Kaiser's dance when it starts nearby.
		this.f_21345_.m_25352_(0, new ArchonJoinKaiserDanceGoal(this));

		// Priority 1: normal laser wall behaviour.
		// Normal targeting still uses NoTargetNamespaceData.
		this.f_21345_.m_25352_(1, new ArchonLaserWallGoal(this));

		// Priority 2: tunneling goal remains lower than dance/laser behaviour.
		this.f_21345_.m_25352_(2, new DrillerTunnelGoal(this, 0.6));

		// Priority 3: melee switch behaviour.
		this.f_21345_.m_25352_(3, new DestroyerDelayedMeleeGoal(this, 0.6, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));

		// Priority 4: random wandering.
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1));

		// Normal targeting still uses NoTargetNamespaceData.
		// This does NOT affect the Kaiser dance logic below.
		this.f_21346_.m_25352_(5, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false, entity -> {
			// Rejects null entities, entities of this same type, namespace-blocked entities and
			// veiled mobs. An entity with the DULL attribute qualifies only if its value is 0 or
			// less; one without the attribute qualifies.
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;

			if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
				return false;
			}

			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}
			return true;
		}));

		// Registered at target priority 4, ahead of the through-walls search at 5, so striking
		// back at an attacker is tried first.
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));

		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	// ---------- Sounds ----------
	@Override
	public SoundEvent m_7515_() {
		// Each sound is looked up by id in the Forge sound registry on every call rather than
		// being cached.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dull_growl_guttural"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Footsteps use volume 0.15 and pitch 1.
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

	// ---------- Damage immunity ----------
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Five damage types, plus any source whose m_19385_ is "inWall", are refused with false
		// before the superclass damage path runs.
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	// ---------- Persistence ----------
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Keeps the texture across saves.
		compound.m_128359_("Texture", getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A tag without the key leaves the current texture in place.
		if (compound.m_128441_("Texture")) {
			setTexture(compound.m_128461_("Texture"));
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	// ---------- Hitbox ----------
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A scale of 1.0 keeps the superclass dimensions for every pose.
		return super.m_6972_(pose).m_20388_(1.0f);
	}

	// ---------- Attributes ----------
	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 16);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 4);
		return builder;
	}

	// ---------- Animations ----------
	private PlayState movementPredicate(AnimationState event) {
		// The dance clip takes precedence over walk and idle. Walk plays when the archon is moving
		// or the limb swing lies outside (-0.15, 0.15); for example, 0.2 walks, while 0.1 with no
		// movement idles.
		if (this.animationprocedure.equals("empty")) {
			if (isParticipatingInKaiserDance()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("dance"));
			}

			if (event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}

			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		// A dancing archon clears its swing and stops this controller, so no attack clip plays
		// during the dance.
		if (isParticipatingInKaiserDance()) {
			this.swinging = false;
			return PlayState.STOP;
		}

		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

		// A new swing starts when m_21324_ for the partial tick is above zero and no swing is
		// active, and it records the current game time.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = m_9236_().m_46467_();
		}

		// A swing begun at game time 1000 clears at 1030 or later, so a later swing can trigger
		// again.
		if (this.swinging && this.lastSwing + 30L <= m_9236_().m_46467_()) {
			this.swinging = false;
		}

		// The attack clip restarts only after the controller has stopped, so an attack already
		// playing is not cut off. Otherwise CONTINUE keeps the current clip.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Procedure name from the previous call, used to spot a change and force a reset.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Because && binds tighter than ||, the branch runs when a procedure is set and the
		// controller has stopped, or when the procedure changed since the last call.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// If the controller is still stopped right after the clip is set, the procedure is
			// cleared to "empty" and the controller reset, so movement clips can resume.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// With no procedure queued the controller stops, and prevAnim resets so the same name
			// counts as new the next time it is set.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	// ---------- Death ----------
	@Override
	protected void m_6153_() {
		++this.f_20919_;
		// Clears the dance flag on every death tick. At tick 20 the entity is removed with reason
		// KILLED and m_21226_ runs.
		setParticipatingInKaiserDance(false);

		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	// ---------- Network sync ----------
	public String getSyncedAnimation() {
		// The controllers here read animationprocedure, not this synced value.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The movement and procedure controllers blend over 4 ticks; the attacking controller
		// switches with no transition.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Applies the same filter as the through-walls target predicate. It also rejects targets
	 * failing m_6084_ and players for whom m_7500_ or m_5833_ is true; a null archon or target
	 * fails.
	 */
	private static boolean isValidLaserTarget(ArchonEntity archon, LivingEntity target) {
		if (archon == null || target == null || !target.m_6084_())
			return false;

		if (target instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return false;

		if (target.m_6095_() == archon.m_6095_())
			return false;

		if (NoTargetNamespaceData.isEntityBlocked(archon.m_9236_(), target))
			return false;

		if (target instanceof Mob m && VeilMindControl.isVeiled(m)) {
			return false;
		}

		if (target.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return target.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
		}

		return true;
	}

	/**
	 * Uses horizontal distance only, so a target 3 blocks to the side and 10 blocks below still
	 * counts as too close (9 < 16). Null arguments count as too close, which blocks the laser.
	 */
	private static boolean isTooCloseForNormalLaser(ArchonEntity archon, LivingEntity target) {
		if (archon == null || target == null)
			return true;

		double dx = target.m_20185_() - archon.m_20185_();
		double dz = target.m_20189_() - archon.m_20189_();
		return dx * dx + dz * dz < LASER_MELEE_SWITCH_DISTANCE_SQR;
	}

	// ---------- Kaiser dance goal ----------
	/**
	 * Archon walks to the nearest dancing Kaiser and joins its dance. This goal
	 * does not use NoTargetNamespaceData.
	 */
	private static class ArchonJoinKaiserDanceGoal extends Goal {
		private final ArchonEntity archon;
		private KaiserEntity danceKaiser;
		/**
		 * Earliest game time of the next Kaiser scan; while no valid Kaiser is held, scans run at
		 * most every 5 ticks.
		 */
		private long nextScanGameTime = 0L;

		ArchonJoinKaiserDanceGoal(ArchonEntity archon) {
			this.archon = archon;
			// Claims MOVE, JUMP and TARGET, so lower-priority goals needing those flags yield
			// while this runs. The LOOK-only laser goal can still run alongside it.
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.TARGET));
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public boolean m_8036_() {
			Level level = this.archon.m_9236_();
			if (!(level instanceof ServerLevel server))
				return false;
			if (!this.archon.m_6084_() || this.archon.m_213877_())
				return false;

			long now = server.m_46467_();
			// A Kaiser that is still alive, present and dancing lets the goal start again without
			// waiting for the scan timer.
			if (this.danceKaiser != null && isValidDanceKaiser(this.danceKaiser))
				return true;

			if (now < this.nextScanGameTime)
				return false;
			this.nextScanGameTime = now + 5L;

			this.danceKaiser = findNearestDancingKaiser(server, this.archon);
			return this.danceKaiser != null;
		}

		@Override
		public boolean m_8045_() {
			return this.danceKaiser != null && isValidDanceKaiser(this.danceKaiser);
		}

		@Override
		public void m_8056_() {
			// Once this higher-priority goal activates, ignore normal target selection.
			this.archon.m_6710_(null);
			// The archon starts out not participating; tick sets the flag only after it arrives.
			this.archon.setParticipatingInKaiserDance(false);
		}

		@Override
		public void m_8037_() {
			// Calling m_8041_ clears danceKaiser, so the next m_8045_ returns false and the goal
			// ends.
			if (this.danceKaiser == null || !isValidDanceKaiser(this.danceKaiser)) {
				m_8041_();
				return;
			}

			// Keep this high-priority while the Kaiser is dancing.
			this.archon.m_6710_(null);
			this.archon.m_21563_().m_24960_(this.danceKaiser, 30.0F, 30.0F);

			double distSqr = this.archon.m_20280_(this.danceKaiser);
			// Within 2.75 blocks the archon stops navigating, zeroes its horizontal motion while
			// keeping the y part of m_20184_, clears two movement fields and sets the flag.
			// Farther away it clears the flag and paths toward the Kaiser at speed 1.15.
			if (distSqr <= DANCE_ARRIVE_DISTANCE_SQR) {
				this.archon.m_21573_().m_26573_();
				this.archon.m_20334_(0.0D, this.archon.m_20184_().f_82480_, 0.0D);
				this.archon.f_20902_ = 0.0F;
				this.archon.f_20900_ = 0.0F;
				this.archon.setParticipatingInKaiserDance(true);
			} else {
				this.archon.setParticipatingInKaiserDance(false);
				this.archon.m_21573_().m_5624_(this.danceKaiser, 1.15D);
			}
		}

		@Override
		public void m_8041_() {
			this.archon.setParticipatingInKaiserDance(false);
			this.archon.m_21573_().m_26573_();
			this.danceKaiser = null;
		}

		/**
		 * Picks the smallest squared distance among live, present, dancing Kaisers in the box.
		 * Ties keep the first one found, and an empty list yields null.
		 */
		private static KaiserEntity findNearestDancingKaiser(ServerLevel server, ArchonEntity archon) {
			AABB box = archon.m_20191_().m_82400_(DANCE_SEARCH_RADIUS);
			List<KaiserEntity> kaisers = server.m_6443_(KaiserEntity.class, box, candidate -> candidate.m_6084_() && !candidate.m_213877_() && candidate.isDancing());

			KaiserEntity best = null;
			double bestDist = Double.MAX_VALUE;
			for (KaiserEntity kaiser : kaisers) {
				double dist = archon.m_20280_(kaiser);
				if (dist < bestDist) {
					bestDist = dist;
					best = kaiser;
				}
			}
			return best;
		}

		private static boolean isValidDanceKaiser(KaiserEntity kaiser) {
			return kaiser != null && kaiser.m_6084_() && !kaiser.m_213877_() && kaiser.isDancing();
		}
	}

	// ---------- Laser wall goal ----------
	private static class ArchonLaserWallGoal extends Goal {
		private final ArchonEntity archon;
		/**
		 * Counts down only on ticks that pass the target checks, so the first wall fires after 20
		 * such ticks.
		 */
		private int cooldownTicks = 20;

		ArchonLaserWallGoal(ArchonEntity archon) {
			this.archon = archon;
			this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public boolean m_8036_() {
			Level level = this.archon.m_9236_();
			if (!(level instanceof ServerLevel server))
				return false;
			LivingEntity target = getLaserTarget(server);
			if (!isValidLaserTarget(this.archon, target))
				return false;
			// The close-range cutoff applies only outside the dance; a dancing archon fires at any
			// range its 24-block scan allows.
			if (!this.archon.isParticipatingInKaiserDance() && isTooCloseForNormalLaser(this.archon, target))
				return false;
			return true;
		}

		@Override
		public boolean m_8045_() {
			Level level = this.archon.m_9236_();
			if (!(level instanceof ServerLevel server))
				return false;
			LivingEntity target = getLaserTarget(server);
			if (!isValidLaserTarget(this.archon, target))
				return false;
			if (!this.archon.isParticipatingInKaiserDance() && isTooCloseForNormalLaser(this.archon, target))
				return false;
			return true;
		}

		@Override
		public void m_8037_() {
			Level level = this.archon.m_9236_();
			if (!(level instanceof ServerLevel server))
				return;

			boolean dancing = this.archon.isParticipatingInKaiserDance();
			LivingEntity target = getLaserTarget(server);
			if (!isValidLaserTarget(this.archon, target))
				return;

			if (!dancing && isTooCloseForNormalLaser(this.archon, target))
				return;

			// The look call runs before the cooldown check, so the archon keeps facing the target
			// while waiting.
			this.archon.m_21563_().m_24960_(target, 30.0F, 30.0F);

			if (this.cooldownTicks > 0) {
				this.cooldownTicks--;
				return;
			}

			Vec3 from = this.archon.m_20182_();
			Vec3 to = target.m_20182_();

			// The direction ignores height. Example: an archon at (0,64,0) and a target at
			// (3,70,4) give (3,0,4), normalized to (0.6,0,0.8), with origin (0.9,64.05,1.2).
			Vec3 flatDir = new Vec3(to.f_82479_ - from.f_82479_, 0.0D, to.f_82481_ - from.f_82481_);
			// A target straight above or below gives a near-zero vector, so the archon's m_20154_
			// vector is flattened and used instead, with +Z as the last resort.
			if (flatDir.m_82556_() < 1.0e-6) {
				flatDir = this.archon.m_20154_();
				flatDir = new Vec3(flatDir.f_82479_, 0.0D, flatDir.f_82481_);
			}
			if (flatDir.m_82556_() < 1.0e-6) {
				flatDir = new Vec3(0.0D, 0.0D, 1.0D);
			}
			flatDir = flatDir.m_82541_();

			Vec3 origin = new Vec3(this.archon.m_20185_(), this.archon.m_20186_() + 0.05, this.archon.m_20189_()).m_82549_(flatDir.m_82490_(LASER_WALL_START_FORWARD_OFFSET));

			// Starts a single wall owned by the archon, aimed along the flat direction.
			LaserWallManager.start(server, origin, new LaserWallManager.Settings().forward(flatDir).count(1).spacing(0.0D).owner(this.archon));

			// The cooldown is 40 plus m_188503_(11) while dancing and 20 plus m_188503_(11)
			// otherwise, so dancing archons fire less often.
			if (dancing) {
				this.cooldownTicks = 40 + this.archon.m_217043_().m_188503_(11);
			} else {
				this.cooldownTicks = 20 + this.archon.m_217043_().m_188503_(11);
			}
		}

		private LivingEntity getLaserTarget(ServerLevel server) {
			// A dancing archon picks its own nearest enemy, since the dance goal keeps clearing
			// its normal target.
			if (this.archon.isParticipatingInKaiserDance()) {
				return findNearestDanceLaserTarget(server);
			}
			return this.archon.m_5448_();
		}

		private LivingEntity findNearestDanceLaserTarget(ServerLevel server) {
			AABB box = this.archon.m_20191_().m_82400_(DANCE_LASER_TARGET_RADIUS);
			// The box grown by 24 is trimmed to a 576 squared distance, the archon itself is
			// excluded, and each candidate must pass isValidLaserTarget. The nearest survivor
			// wins, or null if none remain.
			List<LivingEntity> enemies = server.m_6443_(LivingEntity.class, box, entity -> entity.m_6084_() && !entity.m_213877_() && entity != this.archon && this.archon.m_20280_(entity) <= DANCE_LASER_TARGET_RADIUS_SQR && ArchonEntity.isValidLaserTarget(this.archon, entity));

			LivingEntity best = null;
			double bestDist = Double.MAX_VALUE;
			for (LivingEntity enemy : enemies) {
				double dist = this.archon.m_20280_(enemy);
				if (dist < bestDist) {
					bestDist = dist;
					best = enemy;
				}
			}
			return best;
		}
	}
}
