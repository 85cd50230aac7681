/*
 * Defines a squid-like mob that drifts through air and is pushed up out of any fluid. Its goals
 * only pick a target velocity through setMovementVector, which stores it locally and in three
 * synched floats. Each m_8107_ tick then advances a tentacle cycle and re-reads the synched
 * vector. In air that vector is scaled by a pulsing movementSpeed; in fluid an upward push
 * replaces it. The mob then moves by the result, and body and tentacle angles update alongside,
 * each *O field holding the previous tick's value.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class AncientSquidEntity extends PathfinderMob {
	/**
	 * Synched copy of the target vector, defaulting to 0 in m_8097_, a state hasMovementVector
	 * treats as having no vector.
	 */
	private static final EntityDataAccessor<Float> DATA_TX =
			SynchedEntityData.m_135353_(AncientSquidEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_TY =
			SynchedEntityData.m_135353_(AncientSquidEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_TZ =
			SynchedEntityData.m_135353_(AncientSquidEntity.class, EntityDataSerializers.f_135029_);

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_TX, 0.0F);
		this.f_19804_.m_135372_(DATA_TY, 0.0F);
		this.f_19804_.m_135372_(DATA_TZ, 0.0F);
	}

	private static final float BASE_ROTATION_VELOCITY_MIN = 0.08F;
	private static final float BASE_ROTATION_VELOCITY_MAX = 0.14F;

	/**
	 * Upward speed added on every tick spent in fluid.
	 */
	private static final double FLUID_ESCAPE_Y = 0.48D;
	/**
	 * Share of horizontal speed kept per tick in fluid.
	 */
	private static final double FLUID_DRAG_XZ = 0.40D;

	public float xBodyRotO;
	public float xBodyRot;
	public float zBodyRotO;
	public float zBodyRot;
	public float oldTentacleAngle;
	public float tentacleAngle;
	private float oldTentacleMovement;
	private float tentacleMovement;
	/**
	 * Per-tick advance of tentacleMovement, between 0.08 and 0.14.
	 */
	private float rotationVelocity;
	/**
	 * Multiplier on the target vector: set to 1.35 during a stroke, decaying otherwise.
	 */
	private float movementSpeed;
	private float rotateSpeed;
	private float tx;
	private float ty;
	private float tz;

	public AncientSquidEntity(EntityType<? extends AncientSquidEntity> type, Level level) {
		super(type, level);
		this.f_21364_ = 10;
		this.m_20242_(true);
		this.rotationVelocity = randomRotationVelocity(this.f_19796_);
		this.movementSpeed = 0.0F;
		this.rotateSpeed = 0.0F;
		this.tx = 0.0F;
		this.ty = 0.0F;
		this.tz = 0.0F;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22276_, 16.0D)
				.m_22268_(Attributes.f_22279_, 0.18D)
				.m_22268_(Attributes.f_22280_, 0.18D)
				.m_22268_(Attributes.f_22277_, 16.0D);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new AncientSquidFloatOutOfFluidGoal(this));
		this.f_21345_.m_25352_(1, new AncientSquidRandomMovementGoal(this));
	}

	protected PathNavigation m_6037_(Level level) {
		FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
		navigation.m_26440_(false);
		navigation.m_7008_(true);
		navigation.m_26443_(true);
		return navigation;
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_20242_(true);

		this.m_183634_();
		this.m_20301_(this.m_6062_());
		this.m_20095_();

		// Copying before this tick's updates keeps every *O field one tick behind.
		this.xBodyRotO = this.xBodyRot;
		this.zBodyRotO = this.zBodyRot;
		this.oldTentacleAngle = this.tentacleAngle;
		this.oldTentacleMovement = this.tentacleMovement;
		this.tentacleMovement += this.rotationVelocity;

		// One stroke is 2π of tentacleMovement, about 63 ticks at a rotationVelocity of 0.1. Only
		// when f_46443_ is false does a wrap reroll rotationVelocity, and only if m_188503_(10)
		// returns 0.
		if (this.tentacleMovement > (float) Math.PI * 2.0F) {
			this.tentacleMovement -= (float) Math.PI * 2.0F;
			if (!this.m_9236_().f_46443_ && this.f_19796_.m_188503_(10) == 0) {
				this.rotationVelocity = randomRotationVelocity(this.f_19796_);
			}
		}

		// The same check starts and stops AncientSquidFloatOutOfFluidGoal, so that goal and this
		// handler switch together.
		boolean inForbiddenFluid = isForbiddenFluid(this.m_9236_(), this.m_20183_());

		if (inForbiddenFluid) {
			this.handleForbiddenFluid();
		} else {
			this.handleAirMovement();
		}

		this.m_6478_(MoverType.SELF, this.m_20184_());
	}

	private void handleAirMovement() {
		// Reading back from synched data every tick makes tx, ty and tz follow the synched values
		// rather than only local setMovementVector calls.
		this.tx = this.f_19804_.m_135370_(DATA_TX);
		this.ty = this.f_19804_.m_135370_(DATA_TY);
		this.tz = this.f_19804_.m_135370_(DATA_TZ);

		// The first half of the cycle is the stroke, with phase rising from 0 to 1. Past 0.72,
		// movementSpeed snaps to 1.35, which at a rotationVelocity of 0.1 holds for roughly ticks
		// 23 to 31. The second half decays it by 0.97 per tick, leaving about 0.53 after 31 ticks.
		if (this.tentacleMovement < (float) Math.PI) {
			float phase = this.tentacleMovement / (float) Math.PI;
			this.tentacleAngle = Mth.m_14031_(phase * phase * (float) Math.PI) * (float) Math.PI * 0.25F;

			if (phase > 0.72F) {
				this.movementSpeed = 1.35F;
				this.rotateSpeed = 1.0F;
			} else {
				this.rotateSpeed *= 0.92F;
			}
		} else {
			this.tentacleAngle = 0.0F;
			this.movementSpeed *= 0.97F;
			this.rotateSpeed *= 0.985F;
		}

		// Velocity is the target vector times movementSpeed; a horizontal 0.15 at full stroke
		// gives 0.2025 per tick.
		this.m_20334_(this.tx * this.movementSpeed, this.ty * this.movementSpeed, this.tz * this.movementSpeed);
		Vec3 motion = this.m_20184_();
		double horizontal = motion.m_165924_();

		// Heading is steered only while moving; at rest pitch relaxes 5% per tick toward 0.
		if (horizontal > 1.0E-6 || Math.abs(motion.f_82480_) > 1.0E-6) {
			float targetYaw = -(float) Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.295776F;
			// Yaw closes 10% of the gap per tick, and 57.295776 converts the radian result to
			// degrees.
			this.m_146922_(this.m_146908_() + (targetYaw - this.m_146908_()) * 0.10F);
			this.f_20883_ = this.m_146908_();
			this.f_20885_ = this.m_146908_();
			// Roll is fastest right after a stroke because rotateSpeed resets to 1.0 there and
			// then decays.
			this.zBodyRot += (float) Math.PI * this.rotateSpeed * 1.5F;

			float targetXBodyRot = -(float) Mth.m_14136_(horizontal, motion.f_82480_) * 57.295776F;
			this.xBodyRot += (targetXBodyRot - this.xBodyRot) * 0.10F;
		} else {
			this.xBodyRot += (0.0F - this.xBodyRot) * 0.05F;
		}
	}

	private void handleForbiddenFluid() {
		this.tentacleAngle = Mth.m_14154_(Mth.m_14031_(this.tentacleMovement)) * (float) Math.PI * 0.25F;

		Vec3 cur = this.m_20184_();
		// Negative vertical speed is dropped before 0.48 is added, so -0.2 becomes 0.48 and 0.1
		// becomes 0.58. Horizontal 0.2 shrinks to 0.08.
		this.m_20334_(
				cur.f_82479_ * FLUID_DRAG_XZ,
				Math.max(cur.f_82480_, 0.0D) + FLUID_ESCAPE_Y,
				cur.f_82481_ * FLUID_DRAG_XZ);

		Vec3 motion = this.m_20184_();
		double horizontal = motion.m_165924_();

		float targetYaw = -(float) Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.295776F;
		this.m_146922_(this.m_146908_() + (targetYaw - this.m_146908_()) * 0.08F);
		this.f_20883_ = this.m_146908_();
		this.f_20885_ = this.m_146908_();

		float targetXBodyRot = -(float) Mth.m_14136_(horizontal, motion.f_82480_) * 57.295776F;
		this.xBodyRot += (targetXBodyRot - this.xBodyRot) * 0.18F;
		// 0.12566371 is π·0.04, one full roll every 50 ticks.
		this.zBodyRot += 0.12566371F;
	}

	public void m_7023_(Vec3 travelVector) {
		// الحركة تُحسب يدوياً في m_8107_.
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	public boolean m_5825_() {
		return true;
	}

	public boolean m_6051_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return true;
	}

	protected SoundEvent m_7515_() {
		return SoundEvents.f_12438_;
	}

	protected SoundEvent m_7975_(DamageSource source) {
		return SoundEvents.f_12440_;
	}

	protected SoundEvent m_5592_() {
		return SoundEvents.f_12439_;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		return true;
	}

	private static class AncientSquidRandomMovementGoal extends Goal {
		private final AncientSquidEntity squid;
		private int nextDirectionChange = 0;

		private AncientSquidRandomMovementGoal(AncientSquidEntity squid) {
			this.squid = squid;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		public boolean m_8036_() {
			return true;
		}

		public boolean m_8045_() {
			return true;
		}

		public boolean m_183429_() {
			return true;
		}

		public void m_8056_() {
			// Resetting to 0 makes the first tick after a start pick a fresh direction.
			this.nextDirectionChange = 0;
		}

		public void m_8037_() {
			// While in fluid the float goal and the fluid handler own the motion, so this goal
			// leaves the vector unchanged.
			if (isForbiddenFluid(this.squid.m_9236_(), this.squid.m_20183_())) {
				return;
			}

			// The current vector is kept until the countdown ends, except that an all-zero vector,
			// as after construction, forces an immediate pick.
			if (--this.nextDirectionChange > 0 && this.squid.hasMovementVector()) {
				return;
			}

			// A new pick comes every 80 to 140 ticks, with horizontal speed 0.11 to 0.21 and
			// vertical speed -0.03 to 0.03.
			this.nextDirectionChange = 80 + this.squid.m_217043_().m_188503_(61);
			float angle = this.squid.m_217043_().m_188501_() * (float) Math.PI * 2.0F;
			float horizontal = 0.11F + this.squid.m_217043_().m_188501_() * 0.10F;
			float y = -0.03F + this.squid.m_217043_().m_188501_() * 0.06F;
			float x = Mth.m_14089_(angle) * horizontal;
			float z = Mth.m_14031_(angle) * horizontal;

			// When m_20096_ is true, the vertical part becomes 0.24 to 0.34 instead.
			if (this.squid.m_20096_()) {
				y = 0.24F + this.squid.m_217043_().m_188501_() * 0.10F;
			}

			// Probes six ticks of travel ahead. If fluid lies there or above it, horizontal speed
			// falls to 20% (0.15 becomes 0.03) and y becomes 0.42 to climb over.
			BlockPos lookAhead = BlockPos.m_274446_(this.squid.m_20182_().m_82520_(x * 6.0D, y * 6.0D, z * 6.0D));

			if (isForbiddenFluid(this.squid.m_9236_(), lookAhead)) {
				x *= 0.2F;
				z *= 0.2F;
				y = 0.42F;
			}

			this.squid.setMovementVector(x, y, z);
		}
	}

	private static class AncientSquidFloatOutOfFluidGoal extends Goal {
		private final AncientSquidEntity squid;

		private AncientSquidFloatOutOfFluidGoal(AncientSquidEntity squid) {
			this.squid = squid;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
		}

		public boolean m_8036_() {
			// At priority 0 with the same MOVE flag, this goal takes precedence over the
			// random-movement goal while the squid is in fluid.
			return isForbiddenFluid(this.squid.m_9236_(), this.squid.m_20183_());
		}

		public boolean m_8045_() {
			return isForbiddenFluid(this.squid.m_9236_(), this.squid.m_20183_());
		}

		public boolean m_183429_() {
			return true;
		}

		public void m_8056_() {
			// handleForbiddenFluid ignores this upward vector. handleAirMovement uses it once the
			// squid leaves the fluid, until the random goal replaces it.
			this.squid.setMovementVector(0.0F, 1.0F, 0.0F);
		}

		public void m_8037_() {
			this.squid.setMovementVector(0.0F, 1.0F, 0.0F);
		}
	}
	
	/**
	 * handleAirMovement reloads tx, ty and tz from synched data, so the synched write is what
	 * actually carries the new vector into the next tick.
	 */
	public void setMovementVector(float x, float y, float z) {
		this.tx = x;
		this.ty = y;
		this.tz = z;

		this.f_19804_.m_135381_(DATA_TX, x);
		this.f_19804_.m_135381_(DATA_TY, y);
		this.f_19804_.m_135381_(DATA_TZ, z);
	}

	public boolean hasMovementVector() {
		// This is an exact zero test, so any nonzero component counts as a vector.
		return this.tx != 0.0F || this.ty != 0.0F || this.tz != 0.0F;
	}

	private static float randomRotationVelocity(RandomSource random) {
		return BASE_ROTATION_VELOCITY_MIN + random.m_188501_() * (BASE_ROTATION_VELOCITY_MAX - BASE_ROTATION_VELOCITY_MIN);
	}

	// أي سائل في الموضع أو فوقه مباشرة يُعدّ محظوراً.
	private static boolean isForbiddenFluid(Level level, BlockPos pos) {
		FluidState here = level.m_6425_(pos);
		FluidState above = level.m_6425_(pos.m_7494_());
		return !here.m_76178_() || !above.m_76178_();
	}

	public static boolean canSpawn(EntityType<AncientSquidEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// Spawning needs pos and the block above to be free of fluid, the same test as
		// isForbiddenFluid, and both to pass m_60795_. The first failed check returns false.
		if (!level.m_6425_(pos).m_76178_()) {
			return false;
		}
		if (!level.m_6425_(pos.m_7494_()).m_76178_()) {
			return false;
		}
		if (!level.m_8055_(pos).m_60795_()) {
			return false;
		}
		if (!level.m_8055_(pos.m_7494_()).m_60795_()) {
			return false;
		}
		return true;
	}
}
