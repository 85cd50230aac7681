package net.mcreator.thedulling;

import net.mcreator.thedulling.block.SeamlessPortalBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry of seamless portals. A portal block holds one square sheet, one block wide and high, lying on the
 * face the block was placed against: its normal is the block's FACING, its up is world up (or, for a portal
 * facing up or down, the block's horizontal ROTATION). Passing through one portal of a pair comes out of the
 * front of the other: local right and normal flip, local up stays.
 */
public final class SeamlessPortalMath {
	/**
	 * One block square; projectCorners and portalAabb size the sheet from these values.
	 */
	public static final double PORTAL_WIDTH = 1.0D;
	public static final double PORTAL_HEIGHT = 1.0D;
	/**
	 * The sheet sits this far in front of the face it was placed against.
	 */
	private static final double SURFACE_OFFSET = 0.01D;

	private SeamlessPortalMath() {
	}

	public record PortalPose(Vec3 center, Vec3 normal, Vec3 right, Vec3 up, double width, double height) {
		/**
		 * Distance of a point from the portal plane, positive in front.
		 */
		public double signedDistance(Vec3 point) {
			return point.m_82546_(center).m_82526_(normal);
		}

		/**
		 * A world point in portal coordinates: x along right, y along up, z along the normal.
		 */
		public Vec3 worldToLocalPosition(Vec3 point) {
			Vec3 offset = point.m_82546_(center);
			return new Vec3(offset.m_82526_(right), offset.m_82526_(up), offset.m_82526_(normal));
		}

		public Vec3 localToWorldPosition(Vec3 local) {
			return center.m_82549_(localToWorldDirection(local));
		}

		public Vec3 worldToLocalDirection(Vec3 direction) {
			return new Vec3(direction.m_82526_(right), direction.m_82526_(up), direction.m_82526_(normal));
		}

		public Vec3 localToWorldDirection(Vec3 local) {
			// The axes are unit length and at right angles, so local-to-world undoes
			// world-to-local exactly.
			return right.m_82490_(local.f_82479_).m_82549_(up.m_82490_(local.f_82480_)).m_82549_(normal.m_82490_(local.f_82481_));
		}
	}

	public static PortalPose poseFromBlock(BlockGetter level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// A missing portal block falls back to NORTH and NORTH, so a pose is still returned.
		Direction facing = Direction.NORTH;
		Direction rotation = Direction.NORTH;
		if (state.m_60734_() instanceof SeamlessPortalBlock) {
			facing = state.m_61143_(SeamlessPortalBlock.FACING);
			rotation = state.m_61143_(SeamlessPortalBlock.ROTATION);
		}
		Vec3 normal = Vec3.m_82528_(facing.m_122436_());
		// For an up or down facing, ROTATION is horizontal and so lies at right angles to the
		// normal.
		Vec3 up = facing.m_122434_().m_122479_() ? new Vec3(0.0D, 1.0D, 0.0D) : Vec3.m_82528_(rotation.m_122436_());
		// right = up × normal. For FACING north, with normal (0,0,-1) and up (0,1,0), right is
		// (-1,0,0).
		Vec3 right = up.m_82537_(normal).m_82541_();
		// For FACING north in block (0,0,0), center = (0.5,0.5,0.5) - (0,0,-0.49) =
		// (0.5,0.5,0.99).
		Vec3 center = Vec3.m_82512_(pos).m_82546_(normal.m_82490_(0.5D - SURFACE_OFFSET));
		return new PortalPose(center, normal, right, up, PORTAL_WIDTH, PORTAL_HEIGHT);
	}

	/**
	 * The box around the portal sheet, grown by padding on every side.
	 */
	public static AABB portalAabb(PortalPose pose, double padding) {
		Vec3 halfRight = pose.right().m_82490_(pose.width() * 0.5D);
		Vec3 halfUp = pose.up().m_82490_(pose.height() * 0.5D);
		Vec3 a = pose.center().m_82549_(halfRight).m_82549_(halfUp);
		Vec3 b = pose.center().m_82546_(halfRight).m_82546_(halfUp);
		// Without padding the box has no thickness along the normal.
		return new AABB(Math.min(a.f_82479_, b.f_82479_), Math.min(a.f_82480_, b.f_82480_), Math.min(a.f_82481_, b.f_82481_), Math.max(a.f_82479_, b.f_82479_),
				Math.max(a.f_82480_, b.f_82480_), Math.max(a.f_82481_, b.f_82481_)).m_82400_(padding);
	}

	public static Vec3 transformPosition(Vec3 position, PortalPose from, PortalPose to) {
		Vec3 local = from.worldToLocalPosition(position);
		// Right and normal flip: a point 2 in front of and 0.3 right of `from` maps to 2 behind
		// and 0.3 left of `to`.
		return to.localToWorldPosition(new Vec3(-local.f_82479_, local.f_82480_, -local.f_82481_));
	}

	public static Vec3 transformDirection(Vec3 direction, PortalPose from, PortalPose to) {
		Vec3 local = from.worldToLocalDirection(direction);
		// As transformPosition but without the centers, so a direction keeps its length.
		return to.localToWorldDirection(new Vec3(-local.f_82479_, local.f_82480_, -local.f_82481_));
	}

	public static float yawFromLookVector(Vec3 look) {
		// Yaw is 0 for (0,0,1) and 90 for (-1,0,0).
		return (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
	}

	public static float pitchFromLookVector(Vec3 look) {
		// Pitch is positive looking down: (0,-1,0) gives 90. Straight up or down has a horizontal
		// length of 0, which atan2 accepts.
		double horizontal = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
		return (float) Math.toDegrees(Math.atan2(-look.f_82480_, horizontal));
	}
}
