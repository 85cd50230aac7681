/*
 * Runs the priest's fight while it has a living target. It cycles through three scripted attacks
 * with a 20-tick pause between them, and it orbits the target by steering its velocity. It also
 * clears breakable blocks from its swept path and turns to face the target. The attack objects
 * never move the priest directly: they call back into this goal's setters for orbit radius,
 * vertical bob range and idle animation, and into its cast methods, which hand work to the laser
 * wall, cross beam and deathstorm managers on the server level. Each tick runs attack logic, then
 * orbit movement, then block smashing along the new velocity, then facing.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.CrossBeamManager;
import net.mcreator.thedulling.DeathstormManager;
import net.mcreator.thedulling.LaserWallManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DullPriestCombatGoal extends Goal {
	private final DullPriestEntity priest;
	private final java.util.List<DullPriestAttack> attacks;

	/**
	 * Attack in progress, or null while cooling down between attacks.
	 */
	private DullPriestAttack currentAttack;
	private int currentAttackTick = 0;
	private int attackCooldown = 0;
	/**
	 * -1 means nothing has run yet, so the first pick may be any index.
	 */
	private int lastAttackIndex = -1;

	/**
	 * The current values chase the desired ones by 12% per tick in updateOrbitMovement, so radius
	 * changes requested by attacks are eased in rather than snapped.
	 */
	private double currentOrbitRadius = 6.0D;
	private double desiredOrbitRadius = 6.0D;

	private double currentOrbitYOffsetRange = 1.0D;
	private double desiredOrbitYOffsetRange = 1.0D;

	private double orbitAngle = 0.0D;
	/**
	 * +1 or -1, the sign of the per-tick angle step; verticalPhase is a random offset added to
	 * every sine wobble.
	 */
	private double orbitDirection = 1.0D;
	private double verticalPhase = 0.0D;

	public DullPriestCombatGoal(DullPriestEntity priest) {
		this.priest = priest;
		// List order fixes the indices 0, 1 and 2 that chooseNextAttackIndex picks from.
		this.attacks = List.of(new DullPriestLaserWallAttack(), new DullPriestCrossBeamAttack(), new DullPriestDeathstormAttack());

		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	/**
	 * Aims from the priest's eye position at the target's mid-height. Yaw is atan2 of the
	 * horizontal offset minus 90 degrees, so a target straight along +Z (x 0, z 1) gives atan2 =
	 * 90 and yaw 0. Pitch is the negated angle of rise over flat distance.
	 */
	private void updateFacingTarget(LivingEntity target) {
		Vec3 from = this.priest.m_146892_();
		Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 diff = to.m_82546_(from);

		double flat = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);

		float yaw = (float) (Mth.m_14136_(diff.f_82481_, diff.f_82479_) * (180F / Math.PI)) - 90.0F;
		float pitch = (float) -(Mth.m_14136_(diff.f_82480_, flat) * (180F / Math.PI));

		// Pitch is clamped to ±60 degrees however steep the target is.
		if (pitch > 60.0F) {
			pitch = 60.0F;
		} else if (pitch < -60.0F) {
			pitch = -60.0F;
		}

		// The same yaw goes into every yaw field set here and the pitch into two fields, so they
		// all agree in this tick.
		this.priest.m_146922_(yaw);
		this.priest.f_20883_ = yaw;
		this.priest.f_20885_ = yaw;
		this.priest.f_19859_ = yaw;
		this.priest.m_5616_(yaw);

		this.priest.m_146926_(pitch);
		this.priest.f_19860_ = pitch;

		this.priest.m_21563_().m_24960_(target, 180.0F, 180.0F);
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.priest.m_5448_();
		return isValidTarget(target);
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.priest.m_5448_();
		return isValidTarget(target);
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		LivingEntity target = this.priest.m_5448_();

		if (target != null) {
			// atan2(z, x) of the priest-from-target offset matches the cos/sin convention in
			// updateOrbitMovement, so the orbit starts on the priest's current bearing instead of
			// jumping across the circle.
			Vec3 diff = this.priest.m_20182_().m_82546_(target.m_20182_());
			this.orbitAngle = Math.atan2(diff.f_82481_, diff.f_82479_);
		} else {
			this.orbitAngle = this.priest.m_217043_().m_188500_() * (Math.PI * 2.0D);
		}

		this.orbitDirection = this.priest.m_217043_().m_188499_() ? 1.0D : -1.0D;
		this.verticalPhase = this.priest.m_217043_().m_188500_() * (Math.PI * 2.0D);
		this.currentAttack = null;
		this.currentAttackTick = 0;
		this.attackCooldown = 20;
		this.lastAttackIndex = -1;

		this.currentOrbitRadius = 6.0D;
		this.desiredOrbitRadius = 6.0D;

		this.currentOrbitYOffsetRange = 1.0D;
		this.desiredOrbitYOffsetRange = 1.0D;
		this.priest.setIdleLoopName("idle");
	}

	@Override
	public void m_8041_() {
		if (this.currentAttack != null) {
			LivingEntity target = this.priest.m_5448_();
			this.currentAttack.onEnd(this.priest, target, this);
		}

		this.currentAttack = null;
		this.currentAttackTick = 0;
		this.attackCooldown = 0;

		this.desiredOrbitRadius = 6.0D;
		this.desiredOrbitYOffsetRange = 1.0D;
		this.priest.setIdleLoopName("idle");
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.priest.m_5448_();

		if (!isValidTarget(target)) {
			return;
		}

		runAttackBrain(target);
		updateOrbitMovement(target);
		breakBlocksInPath();
		updateFacingTarget(target);
	}

	/**
	 * While idle, counts the cooldown down and holds the resting 6-block radius and 1-block bob.
	 * When the cooldown reaches 0, a new attack is chosen and ticked in that same tick. Attacks
	 * see tick values 0 through duration-1: a 90-tick attack gets 0 to 89, onEnd runs right after
	 * tick 89, and 20 idle ticks follow.
	 */
	private void runAttackBrain(LivingEntity target) {
		if (this.currentAttack == null) {
			if (this.attackCooldown > 0) {
				this.attackCooldown--;

				this.desiredOrbitRadius = 6.0D;
				this.desiredOrbitYOffsetRange = 1.0D;

				this.priest.setIdleLoopName("idle");
				return;
			}

			int nextIndex = chooseNextAttackIndex();
			this.lastAttackIndex = nextIndex;

			this.currentAttack = this.attacks.get(nextIndex);
			this.currentAttackTick = 0;
			this.currentAttack.onStart(this.priest, target, this);
		}

		this.currentAttack.tick(this.priest, target, this, this.currentAttackTick);
		this.currentAttackTick++;

		if (this.currentAttackTick >= this.currentAttack.getDurationTicks()) {
			this.currentAttack.onEnd(this.priest, target, this);
			this.currentAttack = null;
			this.currentAttackTick = 0;
			this.attackCooldown = 20;
		}
	}

	/**
	 * Draws a random index below the list size. On a repeat it adds 1 plus a random value below
	 * size-1 and wraps, which always lands on another attack. For example, last=2 with a draw of 2
	 * and an extra of 1 gives (2+1+1)%3 = 1.
	 */
	private int chooseNextAttackIndex() {
		if (this.attacks.size() <= 1) {
			return 0;
		}

		int idx = this.priest.m_217043_().m_188503_(this.attacks.size());

		// Shift to a different attack so the previous one is never repeated
		if (idx == this.lastAttackIndex) {
			idx = (idx + 1 + this.priest.m_217043_().m_188503_(this.attacks.size() - 1)) % this.attacks.size();
		}

		return idx;
	}

	/**
	 * Eases radius and bob toward their targets: radius 6 with desired 10 becomes 6.48, then about
	 * 6.90. The angle step is 0.065 ± 0.010 radians per tick, so one lap takes roughly 97 ticks.
	 */
	private void updateOrbitMovement(LivingEntity target) {
		this.currentOrbitRadius = this.currentOrbitRadius + (this.desiredOrbitRadius - this.currentOrbitRadius) * 0.12D;
		this.currentOrbitYOffsetRange = this.currentOrbitYOffsetRange + (this.desiredOrbitYOffsetRange - this.currentOrbitYOffsetRange) * 0.12D;

		double angularSpeed = 0.065D + 0.010D * Math.sin((this.priest.f_19797_ + this.verticalPhase) * 0.11D);
		this.orbitAngle += this.orbitDirection * angularSpeed;

		// Adds a ±0.35-block horizontal wobble and a vertical sine whose amplitude is the current
		// bob range, around a point 1.5 above the target's feet.
		double wobbleX = Math.sin(this.priest.f_19797_ * 0.10D + this.verticalPhase) * 0.35D;
		double wobbleZ = Math.cos(this.priest.f_19797_ * 0.13D + this.verticalPhase * 1.27D) * 0.35D;

		double yOffset = Math.sin(this.priest.f_19797_ * 0.08D + this.verticalPhase) * this.currentOrbitYOffsetRange;

		double desiredX = target.m_20185_() + Math.cos(this.orbitAngle) * this.currentOrbitRadius + wobbleX;
		double desiredZ = target.m_20189_() + Math.sin(this.orbitAngle) * this.currentOrbitRadius + wobbleZ;
		double desiredCenterY = target.m_20186_() + 1.5D + yOffset;

		// Compares against the priest's mid-height, not its feet, so the body centre tracks the
		// orbit point.
		Vec3 priestCenter = this.priest.m_20182_().m_82520_(0.0D, this.priest.m_20206_() * 0.5D, 0.0D);
		Vec3 desiredCenter = new Vec3(desiredX, desiredCenterY, desiredZ);
		Vec3 toDesired = desiredCenter.m_82546_(priestCenter);

		// Steer toward the orbit point, leading the target's motion, and blend with current velocity
		Vec3 desiredVelocity = toDesired.m_82490_(0.12D).m_82549_(target.m_20184_().m_82490_(0.30D));
		Vec3 currentVelocity = this.priest.m_20184_();
		// Keeps 72% of the old velocity and adds 28% of the desired one, which smooths sharp
		// turns.
		Vec3 newVelocity = currentVelocity.m_82490_(0.72D).m_82549_(desiredVelocity.m_82490_(0.28D));

		double maxSpeed = 0.42D;

		// Caps speed at 0.42 blocks per tick, comparing squared lengths so no square root is
		// needed unless the cap applies.
		if (newVelocity.m_82556_() > maxSpeed * maxSpeed) {
			newVelocity = newVelocity.m_82541_().m_82490_(maxSpeed);
		}

		this.priest.m_20256_(newVelocity);
		this.priest.f_19812_ = true;
	}

	/**
	 * Server side only, and skipped when squared speed is under 0.0001. Visits every cell in the
	 * inflated sweep box and replaces each smashable block with the default state of
	 * Blocks.f_50016_ using flags 3. A random boolean gives roughly half the broken blocks one
	 * particle.
	 */
	private void breakBlocksInPath() {
		if (!(this.priest.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		Vec3 motion = this.priest.m_20184_();

		if (motion.m_82556_() < 0.0001D) {
			return;
		}

		// Box covering the priest's movement for this tick, slightly inflated
		AABB sweep = this.priest.m_20191_().m_82369_(motion).m_82400_(0.30D);

		int minX = Mth.m_14107_(sweep.f_82288_);
		int minY = Mth.m_14107_(sweep.f_82289_);
		int minZ = Mth.m_14107_(sweep.f_82290_);

		int maxX = Mth.m_14107_(sweep.f_82291_);
		int maxY = Mth.m_14107_(sweep.f_82292_);
		int maxZ = Mth.m_14107_(sweep.f_82293_);

		for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
			// Floored bounds can include a cell that only touches the box at an edge; cells the
			// box does not overlap are skipped.
			if (!new AABB(pos).m_82381_(sweep)) {
				continue;
			}

			BlockState state = serverLevel.m_8055_(pos);

			if (!canSmash(state, serverLevel, pos)) {
				continue;
			}

			serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

			if (serverLevel.f_46441_.m_188499_()) {
				serverLevel.m_8767_(ParticleTypes.f_123813_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}

	/**
	 * Keeps out blocks for which m_60795_ is true, any block with a non-empty fluid state (so
	 * waterlogged blocks survive), and any block whose m_60800_ value is negative. Every other
	 * block breaks whatever its value.
	 */
	private boolean canSmash(BlockState state, ServerLevel level, BlockPos pos) {
		if (state.m_60795_()) {
			return false;
		}

		if (!state.m_60819_().m_76178_()) {
			return false;
		}

		if (state.m_60800_(level, pos) < 0.0F) {
			return false;
		}

		return true;
	}

	private boolean isValidTarget(LivingEntity target) {
		return target != null && target.m_6084_();
	}

	public void setDesiredOrbitRadius(double radius) {
		// Clamped to at least 0.5 so a request can never put the orbit onto the target.
		this.desiredOrbitRadius = Math.max(0.5D, radius);
	}

	public void setDesiredOrbitYOffsetRange(double range) {
		// Negative ranges become 0, which flattens the vertical bob.
		this.desiredOrbitYOffsetRange = Math.max(0.0D, range);
	}

	public void setIdleLoop(String animationName) {
		this.priest.setIdleLoopName(animationName);
	}

	/**
	 * Aims the wall along the flat priest-to-target direction and starts it on the ground beneath
	 * the priest. When the two are stacked (flat squared distance under 1e-6), it falls back to
	 * +Z. Only laserCount varies between calls; every other setting is fixed.
	 */
	public void castLaserWallAtTarget(int laserCount) {
		if (!(this.priest.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		LivingEntity target = this.priest.m_5448_();

		if (!isValidTarget(target)) {
			return;
		}

		Vec3 forward = target.m_20182_().m_82546_(this.priest.m_20182_());
		forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);

		if (forward.m_82556_() < 0.000001D) {
			forward = new Vec3(0.0D, 0.0D, 1.0D);
		} else {
			forward = forward.m_82541_();
		}

		Vec3 origin = resolveGroundOrigin(serverLevel, this.priest);

		LaserWallManager.start(serverLevel, origin, new LaserWallManager.Settings().forward(forward).count(laserCount).spacing(1.5D).speedPerTick(0.38D).lifetimeTicks(70)
				.fadeInTicks(5).riseTicks(10).beamExtendTicks(5).fadeOutTicks(5).riseHeight(3.0D).beamLength(5.0D).sphereRadius(0.65D).beamRadius(0.23D).damage(4.0F)
				.hitIntervalTicks(2).owner(this.priest));
	}

	public void castCrossBeamAtTarget() {
		if (!(this.priest.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		LivingEntity target = this.priest.m_5448_();

		if (!isValidTarget(target)) {
			return;
		}

		// Captures the target's mid-height position at this tick and passes that point to the
		// manager, not the entity.
		Vec3 frozenTargetPoint = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);

		CrossBeamManager.start(serverLevel, this.priest, frozenTargetPoint,
				new CrossBeamManager.Settings().sphereYOffset(4.0D).sphereRadius(1.0D).beamRange(12.0D).beamRadius(0.25D).fadeInTicks(10).beamIntroTicks(5).sweepTicks(30)
						.fadeOutTicks(5).explosionPower(6.0F));
	}

	public void castDeathstorm() {
		if (!(this.priest.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Needs no target check; only the priest and fixed settings are passed.
		DeathstormManager.start(serverLevel, this.priest, new DeathstormManager.Settings().radius(2.5D).explodeDelayTicks(20).outroTicks(10).projectileSpeed(1.15F));
	}

	// Finds the first solid, dry block below the source (searching up to 48 blocks down) and returns the point on top of it
	private Vec3 resolveGroundOrigin(ServerLevel level, LivingEntity source) {
		int x = Mth.m_14107_(source.m_20185_());
		int z = Mth.m_14107_(source.m_20189_());
		int startY = Mth.m_14107_(source.m_20191_().f_82289_);
		// The search never goes below level.m_141937_, even within 48 blocks.
		int minY = Math.max(level.m_141937_(), startY - 48);

		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, startY, z);

		for (int y = startY; y >= minY; y--) {
			pos.m_122178_(x, y, z);
			BlockState state = level.m_8055_(pos);

			if (state.m_60795_()) {
				continue;
			}

			if (!state.m_60819_().m_76178_()) {
				continue;
			}

			if (state.m_60812_(level, pos).m_83281_()) {
				continue;
			}

			return new Vec3(source.m_20185_(), y + 1.0D, source.m_20189_());
		}

		// With no ground found, the priest's own position is used unchanged.
		return new Vec3(source.m_20185_(), source.m_20186_(), source.m_20189_());
	}
}
