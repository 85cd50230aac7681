package net.mcreator.thedulling.block;

import java.util.ArrayDeque;
import java.util.Optional;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.world.teleporter.HeartOfTheDullingPortalShape;
import net.mcreator.thedulling.world.teleporter.HeartOfTheDullingTeleporter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Portal block for the dulling dimension. It survives only inside a cube whose edges and corners
 * are frame blocks and whose other cells are air or portal.
 */
public class HeartOfTheDullingPortalBlock extends NetherPortalBlock {

	// Portal cube parameters:
	// - Outer size must be at least 4 (2x2 interior after removing border+corners)
	// - Max outer size 16 => interior up to 14x14
	private static final int MIN_OUTER = 4;
	private static final int MAX_OUTER = 16;

	/**
	 * Cannot be broken by hand, cannot be pushed, has no collision and has light level 1 for every
	 * state.
	 */
	public HeartOfTheDullingPortalBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60977_().m_278166_(PushReaction.BLOCK).m_60978_(-1)
				.m_60918_(
						SoundType.f_56744_).m_60953_(s -> 1).m_222994_());
	}

	/**
	 * Random-tick check that removes portals whose surrounding cube has become invalid.
	 */
	@Override
	public void m_213898_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
		// Validation changes blocks, so it runs on the server only.
		if (world.f_46443_)
			return;

		// Only act on portal blocks
		if (state.m_60734_() != this)
			return;

		// Validate on roughly 1 in 4 random ticks
		if (random.m_188503_(4) != 0)
			return;

		// Only the anchor block of a portal runs the validation
		if (!isAnchorPortalBlock(world, pos))
			return;

		// Only break if this portal is not part of a valid lit dulling-frame cube
		validatePortalCubeAndKeepIfValid(world, pos);
	}

	/**
	 * The anchor has no portal neighbour to the west, below or north. This gives one scanning
	 * block per connected portal body instead of every block rescanning.
	 */
	private static boolean isAnchorPortalBlock(ServerLevel level, BlockPos pos) {
		BlockState s = level.m_8055_(pos);
		if (s.m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
			return false;

		// If the west, lower or north neighbour is also a portal block, this is not the anchor.
		return level.m_8055_(pos.m_122024_()).m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()
				&& level.m_8055_(pos.m_7495_()).m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL
						.get()
				&& level.m_8055_(pos.m_122012_()).m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL
						.get();
	}

	/**
	 * Tries to fill an empty frame along the X axis first and falls back to Z. If neither axis
	 * fits, nothing is placed.
	 */
	public static void portalSpawn(Level world, BlockPos pos) {
		Optional<HeartOfTheDullingPortalShape> optional = HeartOfTheDullingPortalShape.findEmptyPortalShape(world, pos,
				Direction.Axis.X);
		if (optional.isEmpty())
			optional = HeartOfTheDullingPortalShape.findEmptyPortalShape(world, pos, Direction.Axis.Z);
		if (optional.isPresent())
			optional.get().createPortalBlocks();
	}

	/**
	 * Rechecks the cube whenever a neighbour changes, so breaking a frame block clears the portal
	 * at once instead of waiting for a random tick.
	 */
	@Override
	public BlockState m_7417_(BlockState state, Direction dirFromNeighbor, BlockState neighborState, LevelAccessor levelAccessor,
			BlockPos pos, BlockPos neighborPos) {
		BlockState out = super.m_7417_(state, dirFromNeighbor, neighborState, levelAccessor, pos, neighborPos);

		// Only a ServerLevel can be scanned and edited here. Other accessors get the parent's
		// result unchanged.
		if (levelAccessor instanceof ServerLevel level) {
			if (state.m_60734_() != this)
				return out;
			if (level.m_8055_(pos).m_60734_() != this)
				return out;

			// Replace with air if the portal is no longer inside a valid cube.
			if (!validatePortalCubeAndKeepIfValid(level, pos)) {
				// Returning air removes this block, even though the validation may already have
				// cleared its neighbours.
				return Blocks.f_50016_.m_49966_();
			}
			return state;
		}

		return out;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83144_(); // full-block outline
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return Shapes.m_83040_(); // no collision
	}

	// -----------------------------
	// Validation
	// -----------------------------

	/**
	 * Keeps the portal only if it sits inside a valid lit cube; otherwise removes the affected portal blocks.
	 * Returns whether the portal is valid.
	 */
	private boolean validatePortalCubeAndKeepIfValid(ServerLevel level, BlockPos portalPos) {
		// Find a cube containing this portal
		Cube found = findContainingCube(level, portalPos);

		// No enclosing cube: flood-removes connected portal blocks, capped at 8192 visits so huge
		// structures cannot stall the tick.
		if (found == null) {
			// No cube found at all: clear connected portals (bounded)
			breakConnectedPortals(level, portalPos, 8192);
			return false;
		}

		// The cube must also be a valid lit portal
		if (!HeartOfTheDullingPortalShape.isValidLitCube(level, found.min, found.outer)) {
			// The cube is shaped correctly but not a valid lit portal, so only portal blocks
			// inside this cube's interior are cleared.
			breakCubePortals(level, found.min, found.outer);
			return false;
		}

		return true;
	}

	/**
	 * Axis-aligned cube given by its lowest corner and its edge length, frame included.
	 */
	private static final class Cube {
		final BlockPos min;
		final int outer;

		Cube(BlockPos min, int outer) {
			this.min = min;
			this.outer = outer;
		}
	}

	/**
	 * Find a cube containing portalPos such that portalPos is strictly inside a frame shell.
	 * We scan nearby for likely min corners and then try outers from large to small.
	 */
	private Cube findContainingCube(ServerLevel level, BlockPos portalPos) {
		// scan radius: 15 is plenty for outer<=16 (interior 14)
		for (int dx = -15; dx <= 0; dx++) {
			for (int dy = -15; dy <= 0; dy++) {
				for (int dz = -15; dz <= 0; dz++) {
					BlockPos min = new BlockPos(portalPos.m_123341_() + dx, portalPos.m_123342_() + dy, portalPos.m_123343_() + dz);

					// Quick reject: min corner should be frame
					BlockState s = level.m_8055_(min);
					if (!isFrame(s))
						continue;

					// Try larger cubes first
					for (int outer = MAX_OUTER; outer >= MIN_OUTER; outer--) {
						// Max is inclusive. For example, outer 4 at min (0,0,0) gives max (3,3,3)
						// and interior 1..2.
						BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

						// Portal must be strictly interior
						if (portalPos.m_123341_() < min.m_123341_() + 1 || portalPos.m_123341_() > max.m_123341_() - 1)
							continue;
						if (portalPos.m_123342_() < min.m_123342_() + 1 || portalPos.m_123342_() > max.m_123342_() - 1)
							continue;
						if (portalPos.m_123343_() < min.m_123343_() + 1 || portalPos.m_123343_() > max.m_123343_() - 1)
							continue;

						// Cheap shape check:
						// - Border+corners must contain frame blocks
						// - Everything else must contain only air or portal blocks
						if (isValidCubeAllowAir(level, min, outer)) {
							return new Cube(min, outer);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Both brick variants count as frame, and they may be mixed freely.
	 */
	private static boolean isFrame(BlockState s) {
		return s.m_60734_() == ThedullingModBlocks.DULLSTONE_BRICKS.get()
				|| s.m_60734_() == ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get();
	}

	/**
	 * Cheap container validator:
	 * - border+corners: must be frame
	 * - everything else: must be AIR or our dulling portal
	 * (We use this to find cubes; lit portal validation happens after)
	 */
	private static boolean isValidCubeAllowAir(ServerLevel level, BlockPos min, int outer) {
		BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
				for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
					// Counts how many coordinates sit on a boundary plane. 2 means an edge and 3
					// means a corner; faces (1) and the interior (0) are treated as open.
					int onAxes = (x == min.m_123341_() || x == max.m_123341_() ? 1 : 0)
							+ (y == min.m_123342_() || y == max.m_123342_() ? 1 : 0)
							+ (z == min.m_123343_() || z == max.m_123343_() ? 1 : 0);

					BlockPos p = new BlockPos(x, y, z);
					BlockState s = level.m_8055_(p);

					// Faces are not required to be frame, so open-sided cubes pass this check.
					if (onAxes >= 2) {
						// border + corners: frame-only
						if (!isFrame(s))
							return false;
					} else {
						// interior: PORTALS ALLOWED
						if (s.m_60795_() || s.m_60734_() == ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()) {
							continue;
						} else {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Removes portal blocks strictly inside the shell. Face cells are included but frame edges are
	 * never touched.
	 */
	private static void breakCubePortals(ServerLevel level, BlockPos min, int outer) {
		BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

		// interior only (strictly inside the frame shell)
		for (int x = min.m_123341_() + 1; x <= max.m_123341_() - 1; x++) {
			for (int y = min.m_123342_() + 1; y <= max.m_123342_() - 1; y++) {
				for (int z = min.m_123343_() + 1; z <= max.m_123343_() - 1; z++) {
					BlockPos p = new BlockPos(x, y, z);
					if (level.m_8055_(p).m_60734_() == ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()) {
						level.m_7471_(p, false);
					}
				}
			}
		}
	}

	/**
	 * Flood-fill removal of connected portal blocks, bounded by limit.
	 */
	private static void breakConnectedPortals(ServerLevel level, BlockPos start, int limit) {
		ArrayDeque<BlockPos> q = new ArrayDeque<>();
		q.add(start);
		int seen = 0;

		while (!q.isEmpty()) {
			BlockPos p = q.poll();
			// Counts dequeued entries, including duplicates and non-portal cells, so the cap is
			// approximate. Blocks can be queued twice before removal.
			if (seen++ > limit)
				break;

			if (level.m_8055_(p).m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
				continue;

			// Removed without drops.
			level.m_7471_(p, false);

			for (Direction d : Direction.values()) {
				BlockPos n = p.m_121945_(d);
				if (level.m_8055_(n).m_60734_() == ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get()) {
					q.add(n);
				}
			}
		}
	}

	// -----------------------------
	// Vanilla-like animation
	// -----------------------------

	@OnlyIn(Dist.CLIENT)
	@Override
	public void m_214162_(BlockState state, Level world, BlockPos pos, RandomSource random) {
		// Four particles per display tick. Each one is pushed outward along the axis the portal
		// does not span.
		for (int i = 0; i < 4; ++i) {
			double px = pos.m_123341_() + random.m_188501_();
			double py = pos.m_123342_() + random.m_188501_();
			double pz = pos.m_123343_() + random.m_188501_();
			double vx = (random.m_188501_() - 0.5D) / 2.0D;
			double vy = (random.m_188501_() - 0.5D) / 2.0D;
			double vz = (random.m_188501_() - 0.5D) / 2.0D;

			// j is in the range -1 to 2 and sets both the offset from the centre and the outward
			// speed.
			int j = random.m_188503_(4) - 1;
			// A portal neighbour on the X axis means the sheet spans X, so the particles spread
			// along Z instead.
			if (world.m_8055_(pos.m_122024_()).m_60734_() == this || world.m_8055_(pos.m_122029_()).m_60734_() == this) {
				pz = pos.m_123343_() + 0.5D + 0.25D * j;
				vz = (random.m_188501_() * 2.0F * j);
			} else {
				px = pos.m_123341_() + 0.5D + 0.25D * j;
				vx = (random.m_188501_() * 2.0F * j);
			}

			world.m_7106_(ParticleTypes.f_123757_, px, py, pz, vx, vy, vz);
		}
	}

	@Override
	public void m_7892_(BlockState state, Level world, BlockPos pos, Entity entity) {
		// Handles only entities that can change dimension, and only on the server.
		if (entity.m_6072_() && !entity.m_9236_().m_5776_()) {
			// The cooldown is refreshed each tick the entity stands in the portal, so it cannot
			// bounce straight back.
			if (entity.m_20092_()) {
				entity.m_20091_();
				return;
			}
			// Outside the dulling dimension the destination is the dulling dimension. Inside it,
			// the destination is the overworld.
			if (entity.m_9236_().m_46472_() != ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling:heart_of_the_dulling"))) {
				entity.m_20091_();
				teleportToDimension(entity, pos, ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling:heart_of_the_dulling")));
			} else {
				entity.m_20091_();
				teleportToDimension(entity, pos, Level.f_46428_);
			}
		}
	}

	/**
	 * The teleporter receives the destination level and the source portal position, which it uses
	 * to place the arrival point.
	 */
	private void teleportToDimension(Entity entity, BlockPos pos, ResourceKey<Level> destinationType) {
		entity.changeDimension(entity.m_20194_().m_129880_(destinationType),
				new HeartOfTheDullingTeleporter(entity.m_20194_().m_129880_(destinationType), pos));
	}
}
