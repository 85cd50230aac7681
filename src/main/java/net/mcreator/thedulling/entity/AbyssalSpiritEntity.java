/*
 * A flying monster with GeckoLib animations that hunts two kinds of prey: a living attack target,
 * or a block found through MobLightTargetIndex. While it pursues either one it passes through
 * blocks. On the server, each m_8107_ call recomputes the synced PHASING flag. It reads the
 * current target, the lightTargetPos field that BreakMobLightTargetGoal writes, whether the body
 * still overlaps blocks, and how close the spirit is to the world floor. When it must leave blocks
 * or climb off the floor, it steers toward a nearby standable spot. Three animation controllers
 * read animationprocedure, the swing state and the pursuit state to choose idle, angry, attack or
 * scripted animations.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.DullingCityProtection;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.LostInterfoldColdHandler;
import net.mcreator.thedulling.world.MobLightTargetIndex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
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

public class AbyssalSpiritEntity extends Monster implements GeoEntity {
	/**
	 * Four synced keys registered on this class. PHASING is written only through setSpiritPhasing,
	 * so clients read the same value through isSpiritPhasing.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(AbyssalSpiritEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(AbyssalSpiritEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(AbyssalSpiritEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> PHASING = SynchedEntityData.m_135353_(AbyssalSpiritEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Together with SLOW_FALL_MAX_SPEED, this sets a gentle downward ramp. Starting from rest,
	 * vertical speed goes -0.025, -0.05 … -0.175, and the eighth step (-0.2) is clamped to -0.18.
	 */
	private static final double SLOW_FALL_ACCELERATION = 0.025D;
	private static final double SLOW_FALL_MAX_SPEED = -0.18D;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Swing bookkeeping used only by attackingPredicate: swinging marks an attack animation
	 * window, and lastSwing holds the game time at which it began.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no scripted animation is requested. procedurePredicate plays any other name
	 * and writes "empty" back when it finishes.
	 */
	public String animationprocedure = "empty";
	/**
	 * Non-null while BreakMobLightTargetGoal is active. It makes tickSpiritPhasingState keep
	 * phasing and makes movementPredicate pick the angry idle loop.
	 */
	private BlockPos lightTargetPos = null;
	/**
	 * Cached exit spot while the spirit is stuck in blocks, plus a countdown of
	 * moveTowardPhaseExit calls before the search is repeated.
	 */
	private BlockPos phaseExitTarget = null;
	private int phaseExitSearchCooldown = 0;

	/**
	 * Client-side spawn constructor; it ignores the packet and builds the entity from the
	 * registered type.
	 */
	public AbyssalSpiritEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.ABYSSAL_SPIRIT.get(), world);
	}

	public AbyssalSpiritEntity(EntityType<AbyssalSpiritEntity> type, Level world) {
		super(type, world);
		f_21364_ = 10;
		m_21557_(false);
		m_274367_(0.6f);
		// Flying move control, paired with the FlyingPathNavigation from m_6037_, so the goals'
		// m_6849_ steering targets can lie at any height.
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Defaults: not shooting, not phasing, texture "abyssalspirit". The texture survives saves
		// through m_7380_ and m_7378_.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "abyssalspirit");
		this.f_19804_.m_135372_(PHASING, false);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isSpiritPhasing() {
		return this.f_19804_.m_135370_(PHASING);
	}

	/**
	 * The synced value is written only on change, to avoid redundant updates, but f_19794_ is
	 * assigned on every call so the local flag follows even when the synced value was already
	 * equal.
	 */
	private void setSpiritPhasing(boolean phasing) {
		if (this.f_19804_.m_135370_(PHASING) != phasing) {
			this.f_19804_.m_135381_(PHASING, phasing);
		}
		this.f_19794_ = phasing;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// The attack goal (priority 1) outranks light breaking (priority 2). Both claim MOVE and
		// LOOK, and the light goal also refuses to run while any target is set. HurtByTargetGoal
		// is the only target goal added here.
		this.f_21345_.m_25352_(1, new SpiritDirectAttackGoal(this, 1.25D));
		this.f_21345_.m_25352_(2, new BreakMobLightTargetGoal(this, 1.25D, 16));
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21641_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.ambient"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.phantom.death"));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		// Returns false for every argument combination.
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Неуязвимость к отдельным типам урона:
		if (source.m_276093_(DamageTypes.f_268631_)) return false;
		// Six damage types are refused outright by returning false before the base handler runs;
		// all other sources fall through to normal damage.
		if (source.m_276093_(DamageTypes.f_268671_)) return false;
		if (source.m_276093_(DamageTypes.f_268722_)) return false;
		if (source.m_276093_(DamageTypes.f_268444_)) return false;
		if (source.m_276093_(DamageTypes.f_268515_)) return false;
		if (source.m_276093_(DamageTypes.f_268530_)) return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_7327_(Entity target) {
		boolean hit = super.m_7327_(target);
		// Only a hit that succeeds on the server against a ServerPlayer calls drainCold with 2;
		// misses, client calls and non-player targets skip it.
		if (hit && !this.m_9236_().f_46443_ && target instanceof ServerPlayer player) {
			LostInterfoldColdHandler.drainCold(player, 2);
		}
		return hit;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// An absent key leaves the texture at its synced default instead of overwriting it.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		// A scale of 1 leaves the base dimensions unchanged; isStandablePosition reads width and
		// height from here.
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	/**
	 * The argument is ignored, so any caller, including base code, ends up passing true.
	 */
	@Override
	public void m_20242_(boolean ignored) {
		// Независимо от аргумента гравитация всегда отключена
		super.m_20242_(true);
	}

	@Override
	public boolean m_6094_() {
		// m_6094_ and m_5830_ both report false while phasing, whatever the base class would
		// return.
		return !isSpiritPhasing() && super.m_6094_();
	}

	@Override
	public boolean m_5830_() {
		return isSpiritPhasing() ? false : super.m_5830_();
	}

	@Override
	public void m_8107_() {
		// The order matters. The base tick runs first, then the forced m_20242_ call and the
		// f_19794_ copy (which run on both sides, since PHASING is synced). The server then
		// recomputes phasing, so applySlowGroundPull sees this tick's phasing value.
		super.m_8107_();
		// Гарантируем, что гравитация всегда отключена
		this.m_20242_(true);
		this.f_19794_ = isSpiritPhasing();
		if (!this.m_9236_().f_46443_) {
			tickSpiritPhasingState();
		}
		applySlowGroundPull();
	}

	private void applySlowGroundPull() {
		// No pull while any of the three base state checks is true, or while phasing, so a phasing
		// spirit keeps whatever vertical motion its steering gives it.
		if (m_20096_() || m_20072_() || m_20077_()) {
			return;
		}

		if (isSpiritPhasing()) {
			return;
		}

		Vec3 motion = m_20184_();
		double newY = Math.max(motion.f_82480_ - SLOW_FALL_ACCELERATION, SLOW_FALL_MAX_SPEED);
		m_20334_(motion.f_82479_, newY, motion.f_82481_);
	}

	private void tickSpiritPhasingState() {
		// An attack target counts only while m_6084_ is true, so a target that fails that check no
		// longer keeps the spirit phasing.
		boolean hasAttackTarget = this.m_5448_() != null && this.m_5448_().m_6084_();
		boolean hasLightTarget = this.lightTargetPos != null;
		boolean wantsPhase = hasAttackTarget || hasLightTarget;

		// Phasing ends only once the body is clear of blocks. While still overlapping, it stays on
		// and the spirit is steered out; once clear, the cached exit is dropped.
		if (!wantsPhase && isSpiritPhasing()) {
			if (isInsideSolidBlock()) {
				wantsPhase = true;
				moveTowardPhaseExit();
			} else {
				this.phaseExitTarget = null;
			}
		}

		// Около дна мира ищем ближайшую опору и выводим духа туда
		if (this.m_20186_() <= this.m_9236_().m_141937_() + 2.0D) {
			// This check runs after the exit logic and overrides it, using an 8-block search
			// around the spirit. For example, with a minimum height of -64, it triggers at y -62.0
			// or lower.
			this.phaseExitTarget = findNearestStandablePosition(8, 8);
			if (this.phaseExitTarget != null) {
				wantsPhase = true;
				this.m_21566_().m_6849_(
						this.phaseExitTarget.m_123341_() + 0.5D,
						this.phaseExitTarget.m_123342_(),
						this.phaseExitTarget.m_123343_() + 0.5D,
						1.2D);
			} else {
				// With no standable spot nearby, phasing is switched off even if an attack or
				// light target is still active.
				wantsPhase = false;
			}
		}

		setSpiritPhasing(wantsPhase);
	}

	/**
	 * Same pursuit test as the start of tickSpiritPhasingState, minus the exit and floor rules. It
	 * runs on both sides and only chooses the idle animation.
	 */
	private boolean isPursuingAttackOrLightTarget() {
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			return true;
		}
		return this.lightTargetPos != null;
	}

	/**
	 * The cooldown counts calls, not ticks. A new search (radius 10 horizontally, 8 vertically)
	 * runs when there is no cached spot, the 20-call countdown has expired, or the cached spot has
	 * stopped being standable.
	 */
	private void moveTowardPhaseExit() {
		if (this.phaseExitSearchCooldown > 0) {
			this.phaseExitSearchCooldown--;
		}

		if (this.phaseExitTarget == null || this.phaseExitSearchCooldown <= 0 || !isStandablePosition(this.phaseExitTarget)) {
			this.phaseExitTarget = findNearestStandablePosition(10, 8);
			this.phaseExitSearchCooldown = 20;
		}

		if (this.phaseExitTarget != null) {
			// Steers to the block's horizontal centre at feet height, at speed 1.0, slower than
			// the 1.2 used near the world floor.
			this.m_21566_().m_6849_(
					this.phaseExitTarget.m_123341_() + 0.5D,
					this.phaseExitTarget.m_123342_(),
					this.phaseExitTarget.m_123343_() + 0.5D,
					1.0D);
		}
	}

	private boolean isInsideSolidBlock() {
		AABB box = this.m_20191_().m_82406_(0.05D);
		// True when the level's collision check on the adjusted box fails; this is the same check
		// isStandablePosition requires to pass for a candidate box.
		return !this.m_9236_().m_45756_(this, box);
	}

	/**
	 * Brute-force cube scan with no early exit. Radii 8/8 test 17·17·17 = 4913 positions, and 10/8
	 * test 21·21·17 = 7497. Ties keep the first candidate found, which is the lowest dy because of
	 * the strict < comparison. The result is null when nothing qualifies.
	 */
	private BlockPos findNearestStandablePosition(int horizontalRadius, int verticalRadius) {
		BlockPos origin = this.m_20183_();
		BlockPos best = null;
		double bestSqr = Double.MAX_VALUE;

		for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
			for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
				for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
					BlockPos candidate = origin.m_7918_(dx, dy, dz);
					if (!isStandablePosition(candidate)) {
						continue;
					}

					double distSqr = candidate.m_123331_(origin);
					if (distSqr < bestSqr) {
						bestSqr = distSqr;
						best = candidate.m_7949_();
					}
				}
			}
		}

		return best;
	}

	private boolean isStandablePosition(BlockPos feetPos) {
		// Rejects feet positions within one block above the minimum build height or within two
		// blocks of the top. This keeps exits off the floor band that tickSpiritPhasingState
		// flees.
		if (feetPos.m_123342_() <= this.m_9236_().m_141937_() + 1) {
			return false;
		}
		if (feetPos.m_123342_() >= this.m_9236_().m_151558_() - 2) {
			return false;
		}

		BlockPos below = feetPos.m_7495_();
		BlockState belowState = this.m_9236_().m_8055_(below);
		// The block below must pass m_60783_ for its upward face.
		if (!belowState.m_60783_(this.m_9236_(), below, Direction.UP)) {
			return false;
		}

		EntityDimensions dimensions = this.m_6972_(Pose.STANDING);
		double halfWidth = dimensions.f_20377_ * 0.5D;
		double x = feetPos.m_123341_() + 0.5D;
		double y = feetPos.m_123342_();
		double z = feetPos.m_123343_() + 0.5D;
		// The box matches the spirit's standing size, centred on the block. For example, a width
		// of 0.6 gives halfWidth 0.3, so the box spans 0.2 to 0.8 within the block on x and z.
		AABB box = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + dimensions.f_20378_, z + halfWidth);
		return this.m_9236_().m_45756_(this, box);
	}

	private double getSpiritAttackReachSqr(LivingEntity target) {
		// Own width squared plus the target's unsquared width. For example, two entities 0.6 wide
		// give 0.36 + 0.6 = 0.96, which is compared with m_20280_(target) by the attack goal.
		return this.m_20205_() * this.m_20205_() + target.m_20205_();
	}

	public static void init() {
		// Spawns require a difficulty other than peaceful, and both the Monster and the Mob checks
		// must pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.ABYSSAL_SPIRIT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.35);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 10);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 0.1);
		builder = builder.m_22268_(Attributes.f_22282_, 0.5);
		builder = builder.m_22268_(Attributes.f_22280_, 0.25);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Yields while a scripted animation is active, so the movement and procedure controllers
		// do not both drive the model.
		if (this.animationprocedure.equals("empty")) {
			String animationName = isPursuingAttackOrLightTarget() ? "idleangry" : "idle";
			return event.setAndContinue(RawAnimation.begin().thenLoop(animationName));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// A swing counts as a new swing only while none is in progress. The window closes five
		// game ticks later; for example, a swing starting at time 100 ends at 105.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 5L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// The attack animation is restarted only when the controller has stopped, so one window
		// plays it at most once per stop rather than resetting it every frame.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * The previous procedure name; a change of name forces a controller reset so the new animation
	 * starts from its beginning.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays when a name is set and the controller is idle, or when the name has just changed.
		// If the controller still reports STOPPED after the animation is set, the request is
		// treated as finished and cleared back to "empty".
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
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
		// The counter is incremented on each call, and removal happens only on the call where it
		// equals 20.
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
		// Each controller blends over 5 ticks when its animation changes.
		data.add(new AnimationController(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 5, this::attackingPredicate));
		data.add(new AnimationController(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Chases a target while m_6084_ holds. It forces phasing on start and on every tick, so blocks
	 * never stop the chase.
	 */
	private static final class SpiritDirectAttackGoal extends Goal {
		private final AbyssalSpiritEntity spirit;
		private final double speed;
		private int attackCooldown = 0;

		private SpiritDirectAttackGoal(AbyssalSpiritEntity spirit, double speed) {
			this.spirit = spirit;
			this.speed = speed;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.spirit.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.spirit.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public void m_8056_() {
			this.spirit.setSpiritPhasing(true);
		}

		@Override
		public void m_8041_() {
			// Resetting the cooldown lets the next engagement strike on its first tick in range.
			this.attackCooldown = 0;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.spirit.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			this.spirit.setSpiritPhasing(true);
			this.spirit.m_21563_().m_24960_(target, 30.0F, 30.0F);
			// Aims at the target's vertical middle: feet y plus half its height.
			this.spirit.m_21566_().m_6849_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), this.speed);

			// The countdown drops only while the goal ticks with a valid target, so hits are at
			// least 20 goal ticks apart.
			if (this.attackCooldown > 0) {
				this.attackCooldown--;
			}

			double reachSqr = this.spirit.getSpiritAttackReachSqr(target);
			if (this.spirit.m_20280_(target) <= reachSqr && this.attackCooldown <= 0) {
				this.attackCooldown = 20;
				this.spirit.m_6674_(InteractionHand.MAIN_HAND);
				this.spirit.m_7327_(target);
			}
		}
	}

	private static final class BreakMobLightTargetGoal extends Goal {
		private final AbyssalSpiritEntity spirit;
		private final double speed;
		private final int searchRadius;
		private BlockPos targetPos = null;
		private int searchCooldown = 0;

		private BreakMobLightTargetGoal(AbyssalSpiritEntity spirit, double speed, int searchRadius) {
			this.spirit = spirit;
			this.speed = speed;
			this.searchRadius = searchRadius;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// Light hunting yields completely to combat, as does m_8045_.
			if (this.spirit.m_5448_() != null) {
				return false;
			}
			if (!(this.spirit.m_9236_() instanceof ServerLevel serverLevel)) return false;
			if (!ForgeEventFactory.getMobGriefingEvent(serverLevel, this.spirit)) return false;

			// Searches are throttled. The cooldown drops only on these m_8036_ calls, and after
			// each search it is set to 20–49, since m_188503_(30) adds 0 to 29.
			if (this.searchCooldown > 0) {
				this.searchCooldown--;
				return false;
			}

			this.searchCooldown = 20 + this.spirit.m_217043_().m_188503_(30);
			this.targetPos = MobLightTargetIndex.findNearest(serverLevel, this.spirit.m_20183_(), this.searchRadius);
			return this.targetPos != null;
		}

		@Override
		public boolean m_8045_() {
			if (this.spirit.m_5448_() != null) {
				return false;
			}
			if (this.targetPos == null) {
				return false;
			}
			if (!(this.spirit.m_9236_() instanceof ServerLevel serverLevel)) return false;
			if (!ForgeEventFactory.getMobGriefingEvent(serverLevel, this.spirit)) return false;
			if (!this.spirit.m_9236_().m_46749_(this.targetPos)) {
				return false;
			}
			if (!MobLightTargetIndex.isTarget(this.spirit.m_9236_().m_8055_(this.targetPos))) {
				return false;
			}
			// A hysteresis margin of 4 blocks: with searchRadius 16, pursuit continues up to 20
			// blocks, a squared distance of 400.
			return this.spirit.m_20183_().m_123331_(this.targetPos) <= (this.searchRadius + 4) * (this.searchRadius + 4);
		}

		@Override
		public void m_8056_() {
			// Publishes the block to the spirit, where tickSpiritPhasingState and the animation
			// choice read it.
			this.spirit.lightTargetPos = this.targetPos;
			this.spirit.setSpiritPhasing(true);
		}

		@Override
		public void m_8041_() {
			// Clearing lightTargetPos lets tickSpiritPhasingState drop phasing once the spirit is
			// out of blocks.
			this.spirit.lightTargetPos = null;
			this.targetPos = null;
		}

		@Override
		public void m_8037_() {
			if (this.targetPos == null) {
				return;
			}
			if (!(this.spirit.m_9236_() instanceof ServerLevel serverLevel)) {
				return;
			}

			this.spirit.lightTargetPos = this.targetPos;
			this.spirit.setSpiritPhasing(true);
			Vec3 center = Vec3.m_82512_(this.targetPos);
			this.spirit.m_21563_().m_24950_(center.f_82479_, center.f_82480_, center.f_82481_, 30.0F, 30.0F);
			this.spirit.m_21566_().m_6849_(center.f_82479_, center.f_82480_, center.f_82481_, this.speed);

			// Within 2 blocks of the block centre (squared distance 4), m_46953_ is called only
			// where DullingCityProtection.canMobModify allows. The index is refreshed either way,
			// and both fields are cleared, so m_8045_ ends the goal on its next check.
			if (this.spirit.m_20238_(center) <= 4.0D) {
				if (DullingCityProtection.canMobModify(serverLevel, this.targetPos)) {
				serverLevel.m_46953_(this.targetPos, false, this.spirit);
				}
				MobLightTargetIndex.refresh(serverLevel, this.targetPos);
				this.spirit.lightTargetPos = null;
				this.targetPos = null;
			}
		}
	}
}
