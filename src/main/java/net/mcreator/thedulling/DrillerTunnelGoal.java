package net.mcreator.thedulling;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Digging goal of the drilling mobs: when the target cannot be reached by walking, the mob heads straight
 * for it and bores a tunnel as tall as itself, breaking the blocks in its way (and the floor or ceiling when
 * the target is below or above) every few ticks. Unbreakable blocks, blocks with block entities and
 * protected places (DullingCityProtection) stop the drill. It gives up as soon as a walking path exists
 * again or the target is close.
 */
public class DrillerTunnelGoal extends Goal {
	/**
	 * Because the cooldown is post-decremented, a path search runs at most every 11th check.
	 * Likewise DIG_INTERVAL means a dig every 5th tick.
	 */
	private static final int PATH_CHECK_INTERVAL = 10;
	private static final int DIG_INTERVAL = 4;
	/**
	 * Compared with squared distance, so the goal stops within 2 blocks of the target.
	 */
	private static final double CLOSE_ENOUGH_SQR = 4.0D;
	/**
	 * Blocks harder than obsidian are not drilled.
	 */
	private static final float MAX_HARDNESS = 50.0F;
	private final PathfinderMob mob;
	private final double speed;
	private int pathCheckCooldown = 0;
	private int digCooldown = 0;

	public DrillerTunnelGoal(PathfinderMob mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null || !target.m_6084_() || !(this.mob.m_9236_() instanceof ServerLevel))
			return false;
		if (this.mob.m_20280_(target) <= CLOSE_ENOUGH_SQR)
			return false;
		// The cooldown is shared with the keep-going check below. While it runs, this start check
		// answers no, but the keep-going check answers yes, so digging continues between path
		// searches.
		if (this.pathCheckCooldown-- > 0)
			return false;
		this.pathCheckCooldown = PATH_CHECK_INTERVAL;
		return !canWalkTo(target);
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null || !target.m_6084_() || this.mob.m_20280_(target) <= CLOSE_ENOUGH_SQR)
			return false;
		if (this.pathCheckCooldown-- > 0)
			return true;
		this.pathCheckCooldown = PATH_CHECK_INTERVAL;
		return !canWalkTo(target);
	}

	@Override
	public void m_8056_() {
		// Reset so the first tick of the goal digs right away.
		this.digCooldown = 0;
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8041_() {
		this.mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null)
			return;
		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		this.mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), this.speed);
		// The mob turns and moves toward the target every tick; only breaking blocks waits on the
		// cooldown.
		if (this.digCooldown-- > 0)
			return;
		this.digCooldown = DIG_INTERVAL;
		if (this.mob.m_9236_() instanceof ServerLevel level)
			digToward(level, target);
	}

	private boolean canWalkTo(LivingEntity target) {
		Path path = this.mob.m_21573_().m_6570_(target, 1);
		// No path at all counts as not walkable.
		return path != null && path.m_77403_();
	}

	private void digToward(ServerLevel level, LivingEntity target) {
		Vec3 delta = target.m_20182_().m_82546_(this.mob.m_20182_());
		Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
		BlockPos feet = this.mob.m_20183_();
		// Tunnel height is the mob's height rounded up, at least 1. A mob 1.8 tall clears 2
		// blocks.
		int height = Math.max(1, Mth.m_14165_(this.mob.m_20206_()));
		// Digs forward only when the target is more than 0.5 blocks away horizontally (0.25
		// squared).
		if (horizontal.m_82556_() > 0.25D) {
			horizontal = horizontal.m_82541_();
			// Half the width plus 0.6 reaches just past the mob's edge. A mob 0.6 wide checks 0.9
			// blocks ahead.
			double reach = this.mob.m_20205_() * 0.5D + 0.6D;
			BlockPos ahead = BlockPos.m_274561_(this.mob.m_20185_() + horizontal.f_82479_ * reach, this.mob.m_20186_(), this.mob.m_20189_() + horizontal.f_82481_ * reach);
			for (int dy = 0; dy < height; dy++)
				tryBreak(level, ahead.m_6630_(dy));
		}
		// Digging down or up follows a target more than a block below or above.
		if (delta.f_82480_ < -1.0D)
			tryBreak(level, feet.m_7495_());
		else if (delta.f_82480_ > 1.0D)
			tryBreak(level, feet.m_6630_(height));
	}

	private void tryBreak(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (state.m_60795_() || state.m_155947_())
			return;
		float hardness = state.m_60800_(level, pos);
		// Negative hardness (unbreakable) and anything above MAX_HARDNESS stop the drill.
		if (hardness < 0.0F || hardness > MAX_HARDNESS)
			return;
		if (!level.m_6425_(pos).m_76178_() && state.m_60812_(level, pos).m_83281_())
			return;
		// Refused inside the Heart dimension, and wherever griefing is not allowed for this mob.
		if (!DullingCityProtection.canMobModify(level, pos, this.mob))
			return;
		level.m_46953_(pos, false, this.mob);
	}
}
