package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.AnthropomorphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where an Anthropomorph stands to work a block (mine, loot, craft at it): a stand is a free two-block-high
 * space on solid ground within reach of the block and with a clear ray from the eyes to it. Found stands
 * are cached per Anthropomorph and target until invalidate is called (task changes, world edits).
 */
public final class AnthropomorphResourcePathing {
	/**
	 * Stands are searched within this many blocks of the target on each axis.
	 */
	private static final int STAND_SEARCH_RADIUS = 3;
	/**
	 * Eye to target centre, squared: 4.5 blocks.
	 */
	private static final double WORK_REACH_SQR = 20.25D;
	private static final double EYE_HEIGHT = 1.62D;
	/**
	 * The cache is keyed weakly by level, then by mob UUID, then by the target's packed position.
	 * A level that nothing else holds can be collected along with its entries.
	 */
	private static final Map<ServerLevel, Map<UUID, Map<Long, BlockPos>>> REACHABLE_CACHE = new WeakHashMap<>();

	private AnthropomorphResourcePathing() {
	}

	public static void invalidate(AnthropomorphEntity mob) {
		if (mob == null)
			return;
		// Removes this mob's entries in every level.
		for (Map<UUID, Map<Long, BlockPos>> byMob : REACHABLE_CACHE.values())
			byMob.remove(mob.m_20148_());
	}

	/**
	 * The nearest stand to the mob that exists around the target, whether or not the mob can walk there;
	 * null when there is none.
	 */
	public static BlockPos findExistingStand(AnthropomorphEntity mob, ServerLevel level, BlockPos target) {
		if (mob == null || level == null || target == null)
			return null;
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		// Scans a 7×7×7 cube around the target, which is 343 candidates.
		for (BlockPos candidate : BlockPos.m_121940_(target.m_7918_(-STAND_SEARCH_RADIUS, -STAND_SEARCH_RADIUS, -STAND_SEARCH_RADIUS),
				target.m_7918_(STAND_SEARCH_RADIUS, STAND_SEARCH_RADIUS, STAND_SEARCH_RADIUS))) {
			if (!isStand(mob, level, candidate, target))
				continue;
			double distance = candidate.m_123331_(mob.m_20183_());
			if (distance < bestDistance) {
				bestDistance = distance;
				best = candidate.m_7949_();
			}
		}
		return best;
	}

	/**
	 * The nearest stand around the target that the mob's navigation can reach; null when none can be.
	 */
	public static BlockPos findReachableStand(AnthropomorphEntity mob, ServerLevel level, BlockPos target) {
		if (mob == null || level == null || target == null)
			return null;
		Map<Long, BlockPos> cache = REACHABLE_CACHE.computeIfAbsent(level, ignored -> new HashMap<>()).computeIfAbsent(mob.m_20148_(), ignored -> new HashMap<>());
		BlockPos cached = cache.get(target.m_121878_());
		// A cached stand is reused while it still passes isStand. Reachability is not checked
		// again.
		if (cached != null && isStand(mob, level, cached, target))
			return cached;
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos candidate : BlockPos.m_121940_(target.m_7918_(-STAND_SEARCH_RADIUS, -STAND_SEARCH_RADIUS, -STAND_SEARCH_RADIUS),
				target.m_7918_(STAND_SEARCH_RADIUS, STAND_SEARCH_RADIUS, STAND_SEARCH_RADIUS))) {
			if (!isStand(mob, level, candidate, target))
				continue;
			double distance = candidate.m_123331_(mob.m_20183_());
			// The distance is compared before canReach, so pathfinding runs only for candidates
			// that would beat the current best.
			if (distance >= bestDistance)
				continue;
			// The mob already standing there needs no path.
			if (!candidate.equals(mob.m_20183_()) && !canReach(mob, candidate))
				continue;
			bestDistance = distance;
			best = candidate.m_7949_();
		}
		// A failed search removes the old entry, so a stale stand is not kept.
		if (best != null)
			cache.put(target.m_121878_(), best);
		else
			cache.remove(target.m_121878_());
		return best;
	}

	/**
	 * Whether plain walking gets the mob to the entity (when given) or else to the block.
	 */
	public static boolean hasUsableNormalPath(AnthropomorphEntity mob, LivingEntity entity, BlockPos target) {
		if (mob == null)
			return false;
		// The entity is used before the block. With neither given, there is no path and the result
		// is false.
		Path path = entity != null ? mob.m_21573_().m_6570_(entity, 1) : target == null ? null : mob.m_21573_().m_7864_(target, 1);
		return path != null && path.m_77403_();
	}

	/**
	 * Whether the ray from the eyes of a mob standing at stand reaches the target block without hitting
	 * another block first.
	 */
	public static boolean hasClearWorkRay(AnthropomorphEntity mob, ServerLevel level, BlockPos stand, BlockPos target) {
		if (level == null || stand == null || target == null)
			return false;
		Vec3 eye = new Vec3(stand.m_123341_() + 0.5D, stand.m_123342_() + EYE_HEIGHT, stand.m_123343_() + 0.5D);
		Vec3 aim = Vec3.m_82512_(target);
		// The target is out of reach beyond 4.5 blocks from the eye to its centre, and then no ray
		// is cast. The eye sits 1.62 above the centre of the stand's floor.
		if (eye.m_82557_(aim) > WORK_REACH_SQR)
			return false;
		BlockHitResult hit = level.m_45547_(new ClipContext(eye, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
		// The ray is clear if it hits nothing, or if the first block it hits is the target itself.
		return hit.m_6662_() == HitResult.Type.MISS || target.equals(hit.m_82425_());
	}

	private static boolean canReach(AnthropomorphEntity mob, BlockPos stand) {
		Path path = mob.m_21573_().m_7864_(stand, 0);
		return path != null && path.m_77403_();
	}

	private static boolean isStand(AnthropomorphEntity mob, ServerLevel level, BlockPos candidate, BlockPos target) {
		// The target block and the space above it can never be stands.
		if (candidate.equals(target) || candidate.equals(target.m_7494_()))
			return false;
		if (!level.m_46749_(candidate))
			return false;
		if (!isPassable(level, candidate) || !isPassable(level, candidate.m_7494_()))
			return false;
		BlockPos floor = candidate.m_7495_();
		BlockState floorState = level.m_8055_(floor);
		// The floor needs a collision shape, so air or fluid below rules the candidate out.
		if (floorState.m_60812_(level, floor).m_83281_())
			return false;
		return hasClearWorkRay(mob, level, candidate, target);
	}

	private static boolean isPassable(Level level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// Passable means no collision shape and an empty fluid state, so water counts as blocked.
		return state.m_60812_(level, pos).m_83281_() && level.m_6425_(pos).m_76178_();
	}
}
