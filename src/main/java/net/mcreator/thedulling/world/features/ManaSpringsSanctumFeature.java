/*
 * Builds a randomized structure in a 43-cell cubic grid of block states, then copies the grid into
 * the world above a ground anchor. A 27-cell base cube of weighted random stone is hollowed by a
 * central hub, branching corridors and attached rooms. Rooms reaching past the base cube get a
 * partial outer shell, and then every room is decorated. Three parallel arrays carry state through
 * every step: blocks holds the planned state, touched marks cells to write to the world, and
 * reserved marks corridor paths that decorations must leave open. Chest, water and security
 * positions are collected while decorating and handled only after the world write, because those
 * steps need the placed blocks.
 */
package net.mcreator.thedulling.world.features;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.block.SecurityBlockBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraftforge.registries.ForgeRegistries;

public class ManaSpringsSanctumFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Edge of the filled base cube. With BASE_HALF = 13 and WORK_HALF = 21, the cube spans grid
	 * indices 8 to 34 on each axis.
	 */
	private static final int BASE_SIZE = 27;
	private static final int BASE_HALF = (BASE_SIZE - 1) / 2;

	/**
	 * Edge of the planning grid, which leaves 8 cells on each side of the base cube for corridors
	 * and rooms that stick out.
	 */
	private static final int WORK_SIZE = 43;
	private static final int WORK_HALF = (WORK_SIZE - 1) / 2;
	private static final int BASE_MIN = WORK_HALF - BASE_HALF;
	private static final int BASE_MAX = WORK_HALF + BASE_HALF;
	/**
	 * Squared minimum spacing between security blocks, so any two must be at least 7 cells apart;
	 * it is compared against distSq, which avoids a square root.
	 */
	private static final int MIN_SECURITY_DIST_SQ = 49;

	/**
	 * Registry ids looked up through state(); each use site passes a fallback block that is used
	 * when the lookup yields null.
	 */
	private static final String ID_TRAVERTINE = "thedulling:travertine";
	private static final String ID_ARCANE_TRAVERTINE = "thedulling:arcane_travertine";
	private static final String ID_POLISHED_TRAVERTINE = "thedulling:polished_travertine";
	private static final String ID_TRAVERTINE_BRICKS = "thedulling:travertine_bricks";
	private static final String ID_SYMBOLIC_TRAVERTINE = "thedulling:symbolic_travertine";
	private static final String ID_THULITE_CLUSTER = "thedulling:thulite_cluster";
	private static final String ID_TRAVERTINE_BRICK_STAIRS = "thedulling:travertine_brick_stairs";
	private static final String ID_TRAVERTINE_BRICK_WALL = "thedulling:travertine_brick_wall";
	private static final String ID_TRAVERTINE_BRICK_SLAB = "thedulling:travertine_brick_slab";
	private static final String ID_SECURITY_BLOCK = "thedulling:security_block";
	private static final String ID_ELDRITCH_NYLIUM = "thedulling:eldritch_nylium";
	private static final String ID_ELDRITCH_VINES = "thedulling:eldritch_vines";
	private static final String ID_ELDRITCH_FUNGUS = "thedulling:eldritch_fungus";

	public ManaSpringsSanctumFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos anchor = findAnchor(level, context.m_159777_());
		if (anchor == null)
			return false;

		BlockState[][][] blocks = new BlockState[WORK_SIZE][WORK_SIZE][WORK_SIZE];
		boolean[][][] reserved = new boolean[WORK_SIZE][WORK_SIZE][WORK_SIZE];
		boolean[][][] touched = new boolean[WORK_SIZE][WORK_SIZE][WORK_SIZE];

		// Every cell starts as the default state of Blocks.f_50016_, so cells that are never
		// carved still hold a valid state that checks such as m_60795_ can read.
		for (int x = 0; x < WORK_SIZE; x++) {
			for (int y = 0; y < WORK_SIZE; y++) {
				for (int z = 0; z < WORK_SIZE; z++) {
					blocks[x][y][z] = Blocks.f_50016_.m_49966_();
				}
			}
		}

		// Marks the whole base cube as touched, so each of its cells is written to the world,
		// including the ones where pickBaseBlock returned Blocks.f_50016_.
		for (int x = BASE_MIN; x <= BASE_MAX; x++) {
			for (int y = BASE_MIN; y <= BASE_MAX; y++) {
				for (int z = BASE_MIN; z <= BASE_MAX; z++) {
					blocks[x][y][z] = pickBaseBlock(random);
					touched[x][y][z] = true;
				}
			}
		}

		List<Room> rooms = new ArrayList<>();
		List<int[]> securityPositions = new ArrayList<>();
		List<int[]> securityBlockPositions = new ArrayList<>();
		// All collected positions are grid indices. applyPostPlacementData converts them with the
		// same min offset that the write loop uses.
		List<int[]> libraryChestPositions = new ArrayList<>();
		List<int[]> waterPositions = new ArrayList<>();

		Room hub = carveHub(blocks, touched, random);
		rooms.add(hub);

		// Branches are carved in shuffled order. Later corridors overwrite earlier ones and
		// consume the random stream, so the order changes the layout.
		for (Direction dir : getStartDirections(random)) {
			carveBranch(blocks, touched, reserved, rooms, hub, dir, random);
		}

		// Shells are added only after all carving. Every carved cell is already touched by then,
		// and since the shell fills only untouched cells, it cannot plug a corridor.
		for (Room room : rooms) {
			if (room.extendsOutsideBaseCube()) {
				addExteriorMassAroundRoom(blocks, touched, room, random);
			}
		}

		decorateRooms(blocks, reserved, rooms, securityPositions, securityBlockPositions, libraryChestPositions, waterPositions, random);

		// Grid x and z are centered on the anchor, while grid y 0 sits at the anchor's own level,
		// so the base cube occupies anchor heights +8 to +34.
		BlockPos min = anchor.m_7918_(-WORK_HALF, 0, -WORK_HALF);
		BlockPos.MutableBlockPos placePos = new BlockPos.MutableBlockPos();
		for (int x = 0; x < WORK_SIZE; x++) {
			for (int y = 0; y < WORK_SIZE; y++) {
				for (int z = 0; z < WORK_SIZE; z++) {
					if (!touched[x][y][z])
						continue;
					placePos.m_122178_(min.m_123341_() + x, min.m_123342_() + y, min.m_123343_() + z);
					// Cells where the world already holds Blocks.f_50752_ are left as they are.
					if (level.m_8055_(placePos).m_60713_(Blocks.f_50752_))
						continue;
					level.m_7731_(placePos, blocks[x][y][z], 3);
				}
			}
		}

		// Runs after the write loop because chest block entities, fluid ticks and block ticks all
		// need the placed blocks to exist in the level.
		applyPostPlacementData(level, min, libraryChestPositions, waterPositions, securityBlockPositions, random);
		return true;
	}

	/**
	 * Scans one column downward from at most 20 cells above the origin. It returns the first
	 * position whose block below passes three checks: it fails m_60795_, has an empty fluid state
	 * (m_76178_) and passes m_60804_. The upper limit subtracts WORK_SIZE + 2 from m_151558_ so
	 * the 43-tall grid fits beneath it; the lower limit is 8 above m_141937_. Returns null when no
	 * cell in that range qualifies, or when maxY is below minY so the loop never runs.
	 */
	private BlockPos findAnchor(WorldGenLevel level, BlockPos origin) {
		int maxY = Math.min(level.m_151558_() - WORK_SIZE - 2, origin.m_123342_() + 20);
		int minY = level.m_141937_() + 8;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(origin.m_123341_(), maxY, origin.m_123343_());
		for (int y = maxY; y >= minY; y--) {
			pos.m_142448_(y);
			BlockPos below = pos.m_7495_();
			BlockState belowState = level.m_8055_(below);
			if (!belowState.m_60795_() && belowState.m_60819_().m_76178_() && belowState.m_60804_(level, below))
				return pos.m_7949_();
		}
		return null;
	}

	/**
	 * Draws 0 to 99 and maps ranges to states: 25% travertine, 13% arcane, 12% polished, 8%
	 * Blocks.f_50016_, 2% Blocks.f_50141_, 20% bricks, 2% thulite cluster, and the remaining 18%
	 * symbolic. For example, a roll of 59 is past 58 and under 60, giving Blocks.f_50141_.
	 */
	private BlockState pickBaseBlock(RandomSource random) {
		int roll = random.m_188503_(100);
		if (roll < 25)
			return state(ID_TRAVERTINE, Blocks.f_152497_);
		if (roll < 38)
			return state(ID_ARCANE_TRAVERTINE, Blocks.f_50333_);
		if (roll < 50)
			return state(ID_POLISHED_TRAVERTINE, Blocks.f_50472_);
		if (roll < 58)
			return Blocks.f_50016_.m_49966_();
		if (roll < 60)
			return Blocks.f_50141_.m_49966_();
		if (roll < 80)
			return state(ID_TRAVERTINE_BRICKS, Blocks.f_50222_);
		if (roll < 82)
			return state(ID_THULITE_CLUSTER, Blocks.f_152492_);
		return state(ID_SYMBOLIC_TRAVERTINE, Blocks.f_50282_);
	}

	/**
	 * Carves a box 7 to 10 wide, 7 to 10 deep and 5 to 7 tall, centered on the grid in x and z,
	 * with its floor at grid y 19 to 21. For w = 8, minX = 21 - 4 = 17 and maxX = 24. The tallest
	 * case, floor 21 with h 7, tops out at 27, so the hub always stays inside the base cube.
	 */
	private Room carveHub(BlockState[][][] blocks, boolean[][][] touched, RandomSource random) {
		int w = 7 + random.m_188503_(4);
		int d = 7 + random.m_188503_(4);
		int h = 5 + random.m_188503_(3);
		int minX = WORK_HALF - w / 2;
		int maxX = minX + w - 1;
		int minZ = WORK_HALF - d / 2;
		int maxZ = minZ + d - 1;
		int minY = WORK_HALF - 2 + random.m_188503_(3);
		int maxY = minY + h - 1;
		carveBox(blocks, touched, minX, minY, minZ, maxX, maxY, maxZ);
		return new Room(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Always returns the four horizontal directions, plus UP or DOWN with 65% chance. The list is
	 * shuffled with a Fisher-Yates swap loop, so each ordering is equally likely for a fair random
	 * source.
	 */
	private List<Direction> getStartDirections(RandomSource random) {
		List<Direction> dirs = new ArrayList<>();
		dirs.add(Direction.NORTH);
		dirs.add(Direction.SOUTH);
		dirs.add(Direction.EAST);
		dirs.add(Direction.WEST);
		if (random.m_188501_() < 0.65F)
			dirs.add(random.m_188499_() ? Direction.UP : Direction.DOWN);
		for (int i = dirs.size() - 1; i > 0; i--) {
			int j = random.m_188503_(i + 1);
			Direction tmp = dirs.get(i);
			dirs.set(i, dirs.get(j));
			dirs.set(j, tmp);
		}
		return dirs;
	}

	/**
	 * Starts one cell outside the face of from that points along dir, aligned with from's center
	 * on the other two axes, and chains 3 to 5 corridor segments. After each segment it tries a
	 * room straight ahead at the corridor end and, 45% of the time, a narrower room off to one
	 * side. Rooms that fail their bounds checks come back null and are skipped. Each segment
	 * starts at the previous segment's last cell.
	 */
	private void carveBranch(BlockState[][][] blocks, boolean[][][] touched, boolean[][][] reserved, List<Room> rooms, Room from, Direction dir, RandomSource random) {
		int x = from.centerX();
		int y = from.centerY();
		int z = from.centerZ();
		switch (dir) {
		case EAST -> x = from.maxX + 1;
		case WEST -> x = from.minX - 1;
		case SOUTH -> z = from.maxZ + 1;
		case NORTH -> z = from.minZ - 1;
		case UP -> y = from.maxY + 1;
		case DOWN -> y = from.minY - 1;
		default -> {
		}
		}
		Direction current = dir;
		int segments = 3 + random.m_188503_(3);
		for (int s = 0; s < segments; s++) {
			int width = 1 + random.m_188503_(3);
			int height = 2 + random.m_188503_(3);
			int length = 5 + random.m_188503_(7);
			// On the last segment only, 35% of the time the length is raised so the corridor
			// reaches across to the far side of the grid.
			if (s == segments - 1 && random.m_188501_() < 0.35F)
				length = Math.max(length, distanceToBoundary(x, y, z, current));

			CorridorEnd end = carveCorridor(blocks, touched, reserved, x, y, z, current, width, height, length);
			x = end.x;
			y = end.y;
			z = end.z;

			Room room = carveAttachedRoom(blocks, touched, reserved, x, y, z, current, width, height, random);
			if (room != null)
				rooms.add(room);

			if (random.m_188501_() < 0.45F) {
				Direction side = pickPerpendicular(current, random);
				Room sideRoom = carveAttachedRoom(blocks, touched, reserved, x, y, z, side, Math.max(1, width - 1), height, random);
				if (sideRoom != null)
					rooms.add(sideRoom);
			}

			// No turn is drawn after the final segment, so the random stream is not advanced for a
			// direction that would go unused.
			if (s < segments - 1)
				current = nextDirection(current, random);
		}
	}

	/**
	 * Carves length steps from (x,y,z) along dir, each step exactly width cells across. halfW0 and
	 * halfW1 give offsets 0/0 for width 1, 0/1 for width 2 and 1/1 for width 3. Horizontal
	 * corridors rise height cells from the step's y; vertical ones are a width-by-width square,
	 * and each step clears at least 2 cells upward. Every cleared cell is also reserved. Cells
	 * past the grid are skipped, yet the returned end is the last centerline cell even when it
	 * lies outside.
	 */
	private CorridorEnd carveCorridor(BlockState[][][] blocks, boolean[][][] touched, boolean[][][] reserved, int x, int y, int z, Direction dir, int width, int height, int length) {
		int halfW0 = (width - 1) / 2;
		int halfW1 = width / 2;
		int cx = x;
		int cy = y;
		int cz = z;
		for (int i = 0; i < length; i++) {
			int bx = x + dir.m_122429_() * i;
			int by = y + dir.m_122430_() * i;
			int bz = z + dir.m_122431_() * i;
			cx = bx;
			cy = by;
			cz = bz;
			if (dir.m_122434_() == Direction.Axis.X) {
				for (int yy = by; yy < by + height; yy++) {
					for (int zz = bz - halfW0; zz <= bz + halfW1; zz++) {
						setAir(blocks, touched, bx, yy, zz);
						setReserved(reserved, bx, yy, zz);
					}
				}
			} else if (dir.m_122434_() == Direction.Axis.Z) {
				for (int yy = by; yy < by + height; yy++) {
					for (int xx = bx - halfW0; xx <= bx + halfW1; xx++) {
						setAir(blocks, touched, xx, yy, bz);
						setReserved(reserved, xx, yy, bz);
					}
				}
			} else {
				for (int yy = by; yy < by + Math.max(2, height); yy++) {
					for (int xx = bx - halfW0; xx <= bx + halfW1; xx++) {
						for (int zz = bz - halfW0; zz <= bz + halfW1; zz++) {
							setAir(blocks, touched, xx, yy, zz);
							setReserved(reserved, xx, yy, zz);
						}
					}
				}
			}
		}
		return new CorridorEnd(cx, cy, cz);
	}

	/**
	 * Counts cells from the coordinate to the grid's far face along dir, with a minimum of 1. A
	 * corridor of that length heading EAST from x = 30 covers x = 30 to 41, stopping one short of
	 * the last index 42; WEST likewise ends at index 1.
	 */
	private int distanceToBoundary(int x, int y, int z, Direction dir) {
		return switch (dir) {
		case EAST -> Math.max(1, WORK_SIZE - 1 - x);
		case WEST -> Math.max(1, x);
		case SOUTH -> Math.max(1, WORK_SIZE - 1 - z);
		case NORTH -> Math.max(1, z);
		case UP -> Math.max(1, WORK_SIZE - 1 - y);
		case DOWN -> Math.max(1, y);
		};
	}

	/**
	 * For a horizontal dir, returns one of the two horizontals at right angles. For UP or DOWN,
	 * any of the four horizontals qualifies.
	 */
	private Direction pickPerpendicular(Direction dir, RandomSource random) {
		if (dir.m_122434_() == Direction.Axis.X)
			return random.m_188499_() ? Direction.NORTH : Direction.SOUTH;
		if (dir.m_122434_() == Direction.Axis.Z)
			return random.m_188499_() ? Direction.EAST : Direction.WEST;
		return switch (random.m_188503_(4)) {
		case 0 -> Direction.NORTH;
		case 1 -> Direction.SOUTH;
		case 2 -> Direction.EAST;
		default -> Direction.WEST;
		};
	}

	/**
	 * The option list always includes current and its reverse, and a drawn reverse becomes
	 * current, so going straight is twice as likely as any single turn. Heading EAST gives EAST
	 * 2/4 and NORTH, SOUTH 1/4 each; when UP and DOWN are added (35%), EAST is 2/6. After a
	 * vertical segment only horizontals are offered, so vertical runs last exactly one segment.
	 */
	private Direction nextDirection(Direction current, RandomSource random) {
		List<Direction> options = new ArrayList<>();
		if (current.m_122434_() == Direction.Axis.X) {
			options.add(Direction.NORTH);
			options.add(Direction.SOUTH);
			options.add(Direction.EAST);
			options.add(Direction.WEST);
			if (random.m_188501_() < 0.35F) {
				options.add(Direction.UP);
				options.add(Direction.DOWN);
			}
		} else if (current.m_122434_() == Direction.Axis.Z) {
			options.add(Direction.EAST);
			options.add(Direction.WEST);
			options.add(Direction.NORTH);
			options.add(Direction.SOUTH);
			if (random.m_188501_() < 0.35F) {
				options.add(Direction.UP);
				options.add(Direction.DOWN);
			}
		} else {
			options.add(Direction.NORTH);
			options.add(Direction.SOUTH);
			options.add(Direction.EAST);
			options.add(Direction.WEST);
		}
		Direction chosen = options.get(random.m_188503_(options.size()));
		if (chosen == current.m_122424_())
			return current;
		return chosen;
	}

	/**
	 * Sizes a room 5 to 10 by 4 to 7 by 5 to 10 and places it just past (x,y,z) in entryDir,
	 * centered across the corridor. For horizontal entries the floor sits 0 to sy - 2 cells below
	 * y, so the corridor's bottom row and the row above both lie within the room's height. The
	 * room is rejected (null) if a face touches or passes the grid's outer layer, or its center
	 * leaves the base cube. Otherwise one of three shapes is carved with equal chance and the
	 * through-path is reserved.
	 */
	private Room carveAttachedRoom(BlockState[][][] blocks, boolean[][][] touched, boolean[][][] reserved, int x, int y, int z, Direction entryDir, int hallWidth, int hallHeight, RandomSource random) {
		int sx = 5 + random.m_188503_(6);
		int sy = 4 + random.m_188503_(4);
		int sz = 5 + random.m_188503_(6);
		int minX;
		int maxX;
		int minY;
		int maxY;
		int minZ;
		int maxZ;

		if (entryDir == Direction.EAST) {
			minX = x + 1;
			maxX = minX + sx - 1;
			minY = y - random.m_188503_(Math.max(1, sy - 1));
			maxY = minY + sy - 1;
			minZ = z - sz / 2;
			maxZ = minZ + sz - 1;
		} else if (entryDir == Direction.WEST) {
			maxX = x - 1;
			minX = maxX - sx + 1;
			minY = y - random.m_188503_(Math.max(1, sy - 1));
			maxY = minY + sy - 1;
			minZ = z - sz / 2;
			maxZ = minZ + sz - 1;
		} else if (entryDir == Direction.SOUTH) {
			minZ = z + 1;
			maxZ = minZ + sz - 1;
			minY = y - random.m_188503_(Math.max(1, sy - 1));
			maxY = minY + sy - 1;
			minX = x - sx / 2;
			maxX = minX + sx - 1;
		} else if (entryDir == Direction.NORTH) {
			maxZ = z - 1;
			minZ = maxZ - sz + 1;
			minY = y - random.m_188503_(Math.max(1, sy - 1));
			maxY = minY + sy - 1;
			minX = x - sx / 2;
			maxX = minX + sx - 1;
		} else if (entryDir == Direction.UP) {
			minY = y + 1;
			maxY = minY + sy - 1;
			minX = x - sx / 2;
			maxX = minX + sx - 1;
			minZ = z - sz / 2;
			maxZ = minZ + sz - 1;
		} else {
			maxY = y - 1;
			minY = maxY - sy + 1;
			minX = x - sx / 2;
			maxX = minX + sx - 1;
			minZ = z - sz / 2;
			maxZ = minZ + sz - 1;
		}

		// Keeping every room within indices 1 to 41 lets later checks read blocks[x][y-1][z] and
		// neighbouring cells without bounds tests, once insideRoom has passed.
		if (minX < 1 || minY < 1 || minZ < 1 || maxX > WORK_SIZE - 2 || maxY > WORK_SIZE - 2 || maxZ > WORK_SIZE - 2)
			return null;
		Room room = new Room(minX, minY, minZ, maxX, maxY, maxZ);
		if (!room.centerInsideBaseCube())
			return null;

		int shape = random.m_188503_(3);
		if (shape == 0) {
			carveBox(blocks, touched, minX, minY, minZ, maxX, maxY, maxZ);
		} else if (shape == 1) {
			carvePyramidRoom(blocks, touched, minX, minY, minZ, maxX, maxY, maxZ);
		} else {
			carveTrapezoidRoom(blocks, touched, minX, minY, minZ, maxX, maxY, maxZ, entryDir);
		}

		markThroughProjection(reserved, room, entryDir, x, y, z, hallWidth, hallHeight);
		return room;
	}

	/**
	 * Carves one horizontal layer per room level, pulling all four sides in by i / 2, so the first
	 * two layers are full and each following pair steps in by one. For a 5-wide room, layer i = 6
	 * gives x1 = minX + 3 > x2 = minX + 1 and stops the loop. The Room keeps its full box bounds,
	 * so cells left uncarved inside it keep their earlier states.
	 */
	private void carvePyramidRoom(BlockState[][][] blocks, boolean[][][] touched, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		int layers = Math.max(1, maxY - minY + 1);
		for (int i = 0; i < layers; i++) {
			int shrink = i / 2;
			int x1 = minX + shrink;
			int x2 = maxX - shrink;
			int z1 = minZ + shrink;
			int z2 = maxZ - shrink;
			if (x1 > x2 || z1 > z2)
				break;
			carveBox(blocks, touched, x1, minY + i, z1, x2, minY + i, z2);
		}
	}

	/**
	 * Works like the pyramid, but only one side slopes, by i / 2 per layer: EAST moves minX in,
	 * WEST moves maxX, SOUTH moves minZ and NORTH moves maxZ. UP and DOWN narrow both x sides and
	 * leave z full. Because an EAST room starts at x + 1, the sloping side is the one the corridor
	 * enters through.
	 */
	private void carveTrapezoidRoom(BlockState[][][] blocks, boolean[][][] touched, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, Direction bias) {
		int layers = Math.max(1, maxY - minY + 1);
		for (int i = 0; i < layers; i++) {
			int x1 = minX;
			int x2 = maxX;
			int z1 = minZ;
			int z2 = maxZ;
			int shrink = i / 2;
			switch (bias) {
			case EAST -> x1 += shrink;
			case WEST -> x2 -= shrink;
			case SOUTH -> z1 += shrink;
			case NORTH -> z2 -= shrink;
			default -> {
				x1 += shrink;
				x2 -= shrink;
			}
			}
			if (x1 > x2 || z1 > z2)
				break;
			carveBox(blocks, touched, x1, minY + i, z1, x2, minY + i, z2);
		}
	}

	/**
	 * Adds a shell up to 2 cells thick around rooms that leave the base cube, so they are not bare
	 * air in open terrain. The first ring fills at 88 percent, the second at 42 percent. Only air
	 * cells not already carved or written are filled.
	 */
	private void addExteriorMassAroundRoom(BlockState[][][] blocks, boolean[][][] touched, Room room, RandomSource random) {
		// Scans a box two cells beyond the room. dist is the Chebyshev distance from the room box,
		// so a cell 2 out in x and 1 out in y counts as dist 2 and fills at the lower chance.
		for (int x = room.minX - 2; x <= room.maxX + 2; x++) {
			for (int y = room.minY - 2; y <= room.maxY + 2; y++) {
				for (int z = room.minZ - 2; z <= room.maxZ + 2; z++) {
					if (!inBounds(x, y, z))
						continue;
					if (insideRoom(room, x, y, z))
						continue;
					int dx = distanceOutsideRange(x, room.minX, room.maxX);
					int dy = distanceOutsideRange(y, room.minY, room.maxY);
					int dz = distanceOutsideRange(z, room.minZ, room.maxZ);
					int dist = Math.max(dx, Math.max(dy, dz));
					if (dist < 1 || dist > 2)
						continue;
					// The base cube is fully touched, so in practice the shell lands only outside
					// it or in grid cells nothing has written yet.
					if (touched[x][y][z] || !blocks[x][y][z].m_60795_())
						continue;
					float chance = dist == 1 ? 0.88F : 0.42F;
					if (random.m_188501_() < chance) {
						blocks[x][y][z] = pickBaseBlock(random);
						touched[x][y][z] = true;
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when value is inside [min, max], otherwise the gap to the nearer end; for example,
	 * value 5 with range 8..12 gives 3.
	 */
	private int distanceOutsideRange(int value, int min, int max) {
		if (value < min)
			return min - value;
		if (value > max)
			return value - max;
		return 0;
	}

	/**
	 * Reserves the corridor's cross-section, extended along axis across the room's full span, so
	 * decorations never block the straight line through a room. A vertical entry reserves a
	 * width-by-width shaft over the room's full height. The height passed is the corridor's, so
	 * the horizontal band starts at the corridor floor cy.
	 */
	private void markThroughProjection(boolean[][][] reserved, Room room, Direction axis, int cx, int cy, int cz, int width, int height) {
		int halfW0 = (width - 1) / 2;
		int halfW1 = width / 2;
		if (axis.m_122434_() == Direction.Axis.X) {
			for (int x = room.minX; x <= room.maxX; x++) {
				for (int y = cy; y < cy + height; y++) {
					for (int z = cz - halfW0; z <= cz + halfW1; z++) {
						setReserved(reserved, x, y, z);
					}
				}
			}
		} else if (axis.m_122434_() == Direction.Axis.Z) {
			for (int z = room.minZ; z <= room.maxZ; z++) {
				for (int y = cy; y < cy + height; y++) {
					for (int x = cx - halfW0; x <= cx + halfW1; x++) {
						setReserved(reserved, x, y, z);
					}
				}
			}
		} else {
			for (int y = room.minY; y <= room.maxY; y++) {
				for (int x = cx - halfW0; x <= cx + halfW1; x++) {
					for (int z = cz - halfW0; z <= cz + halfW1; z++) {
						setReserved(reserved, x, y, z);
					}
				}
			}
		}
	}

	/**
	 * Decorates rooms in list order, hub first, so random draws and earlier placements shape later
	 * rooms. Each room may get one special feature: green room at volume 260+ (20%), else enchant
	 * room at 220+ (22%), else water at 180+ (20%). A failed attempt lets the next one try. A 7 by
	 * 5 by 8 room (volume 280) qualifies for all three.
	 */
	private void decorateRooms(BlockState[][][] blocks, boolean[][][] reserved, List<Room> rooms, List<int[]> securityPositions, List<int[]> securityBlockPositions, List<int[]> libraryChestPositions,
			List<int[]> waterPositions, RandomSource random) {
		for (Room room : rooms) {
			// Decorations stand on the room's lowest layer, and canPlaceStandingAt requires the
			// cell below that layer, outside the room, to fail m_60795_.
			int floorY = room.minY;
			boolean didSpecial = false;
			if (room.volume() >= 260 && random.m_188501_() < 0.20F) {
				didSpecial = tryGreenRoom(blocks, reserved, room, floorY, random);
			}
			if (!didSpecial && room.volume() >= 220 && random.m_188501_() < 0.22F) {
				didSpecial = tryEnchantRoom(blocks, reserved, room, floorY, libraryChestPositions, random);
			}
			if (!didSpecial && room.volume() >= 180 && random.m_188501_() < 0.20F) {
				didSpecial = tryWaterFeature(blocks, reserved, room, floorY, waterPositions, random);
			}

			// Places 3 to 7 random decorations per room, with x and z kept one cell in from the
			// room's box. Any decoration that fails its checks places nothing.
			int decorations = 3 + random.m_188503_(5);
			for (int i = 0; i < decorations; i++) {
				int x = randomBetween(random, room.minX + 1, room.maxX - 1);
				int z = randomBetween(random, room.minZ + 1, room.maxZ - 1);
				switch (random.m_188503_(6)) {
				case 0 -> tryBookshelfColumn(blocks, reserved, room, x, floorY, z, random);
				case 1 -> tryWallRun(blocks, reserved, room, x, floorY, z, random);
				case 2 -> trySlabPatch(blocks, reserved, room, x, floorY, z);
				case 3 -> tryRamp(blocks, reserved, room, x, floorY, z, random);
				case 4 -> tryWallPillar(blocks, reserved, room, x, z);
				default -> tryAngularCornerSupport(blocks, reserved, room, floorY, random);
				}
			}

			if (room.height() >= 6 && room.width() >= 5 && room.depth() >= 5 && random.m_188501_() < 0.22F)
				trySpiralStair(blocks, reserved, room);

			// securityPositions is shared by all rooms, so the spacing rule holds across the whole
			// structure, not just within one room.
			if (random.m_188501_() < 0.70F)
				trySecurityBlock(blocks, reserved, room, floorY, securityPositions, securityBlockPositions, random);
		}
	}

	/**
	 * Places a column 2 or 3 tall of Blocks.f_50078_. It goes in only if every cell is inside the
	 * room, unreserved and open, and the base cell stands on something.
	 */
	private void tryBookshelfColumn(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z, RandomSource random) {
		int height = 2 + random.m_188503_(2);
		if (!canPlaceColumnAt(blocks, reserved, room, x, y, z, height))
			return;
		for (int yy = y; yy < y + height; yy++) {
			blocks[x][yy][z] = Blocks.f_50078_.m_49966_();
		}
	}

	private void tryWallRun(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z, RandomSource random) {
		Direction dir = random.m_188499_() ? Direction.NORTH : Direction.EAST;
		int len = 2 + random.m_188503_(3);
		for (int i = 0; i < len; i++) {
			int xx = x + dir.m_122429_() * i;
			int zz = z + dir.m_122431_() * i;
			if (!canPlaceStandingAt(blocks, reserved, room, xx, y, zz))
				return;
		}
		BlockState wall = state(ID_TRAVERTINE_BRICK_WALL, Blocks.f_50609_);
		for (int i = 0; i < len; i++) {
			int xx = x + dir.m_122429_() * i;
			int zz = z + dir.m_122431_() * i;
			blocks[xx][y][zz] = wall;
		}
	}

	/**
	 * Fills the 2 by 2 square from (x,z) toward +x and +z. x and z reach at most one below the
	 * room's max, so the square ends inside the box. The slab type is set to BOTTOM when the state
	 * has that property.
	 */
	private void trySlabPatch(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z) {
		for (int dx = 0; dx <= 1; dx++) {
			for (int dz = 0; dz <= 1; dz++) {
				int xx = x + dx;
				int zz = z + dz;
				if (!canPlaceStandingAt(blocks, reserved, room, xx, y, zz))
					return;
			}
		}
		BlockState slab = state(ID_TRAVERTINE_BRICK_SLAB, Blocks.f_50411_);
		if (slab.m_61138_(BlockStateProperties.f_61397_))
			slab = slab.m_61124_(BlockStateProperties.f_61397_, SlabType.BOTTOM);
		for (int dx = 0; dx <= 1; dx++) {
			for (int dz = 0; dz <= 1; dz++) {
				int xx = x + dx;
				int zz = z + dz;
				blocks[xx][y][zz] = slab;
			}
		}
	}

	/**
	 * Builds a 2 or 3 step stair that climbs one cell per step along a random horizontal
	 * direction. Once all steps check out, each open cell under a step gets bricks as support.
	 * Going EAST from x 10, y 20 with length 3, stairs go at (10,20), (11,21) and (12,22), and
	 * bricks fill (11,20) and (12,21) if they are open.
	 */
	private void tryRamp(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z, RandomSource random) {
		Direction dir = switch (random.m_188503_(4)) {
		case 0 -> Direction.NORTH;
		case 1 -> Direction.SOUTH;
		case 2 -> Direction.EAST;
		default -> Direction.WEST;
		};
		int len = 2 + random.m_188503_(2);
		for (int i = 0; i < len; i++) {
			int xx = x + dir.m_122429_() * i;
			int yy = y + i;
			int zz = z + dir.m_122431_() * i;
			if (!insideRoom(room, xx, yy, zz) || reserved[xx][yy][zz] || !blocks[xx][yy][zz].m_60795_())
				return;
			if (yy - 1 < 0 || reserved[xx][yy - 1][zz])
				return;
		}
		BlockState brick = state(ID_TRAVERTINE_BRICKS, Blocks.f_50222_);
		BlockState stair = stairState(dir);
		for (int i = 0; i < len; i++) {
			int xx = x + dir.m_122429_() * i;
			int yy = y + i;
			int zz = z + dir.m_122431_() * i;
			if (blocks[xx][yy - 1][zz].m_60795_())
				blocks[xx][yy - 1][zz] = brick;
			blocks[xx][yy][zz] = stair;
		}
	}

	/**
	 * Tries up to 16 random floor spots; the first that can stand and is at least 7 cells from
	 * every earlier security block wins. Against an earlier block at (10,20,10), (15,20,10) gives
	 * 25 and is rejected, while (17,20,10) gives 49 and is accepted. The position goes into both
	 * lists: one drives the spacing check, the other the tick scheduled after placement.
	 */
	private void trySecurityBlock(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, List<int[]> securityPositions, List<int[]> securityBlockPositions, RandomSource random) {
		BlockState security = state(ID_SECURITY_BLOCK, Blocks.f_50075_);
		for (int attempt = 0; attempt < 16; attempt++) {
			int x = randomBetween(random, room.minX + 1, room.maxX - 1);
			int z = randomBetween(random, room.minZ + 1, room.maxZ - 1);
			if (!canPlaceStandingAt(blocks, reserved, room, x, floorY, z))
				continue;
			boolean tooClose = false;
			for (int[] p : securityPositions) {
				if (distSq(x, floorY, z, p[0], p[1], p[2]) < MIN_SECURITY_DIST_SQ) {
					tooClose = true;
					break;
				}
			}
			if (tooClose)
				continue;
			blocks[x][floorY][z] = security;
			securityPositions.add(new int[]{x, floorY, z});
			securityBlockPositions.add(new int[]{x, floorY, z});
			return;
		}
	}

	/**
	 * Fills the room's full height at (x,z) with wall blocks, which needs every cell of that
	 * column open. decorateRooms ignores the returned flag.
	 */
	private boolean tryWallPillar(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int z) {
		int height = room.maxY - room.minY + 1;
		if (!canPlaceColumnAt(blocks, reserved, room, x, room.minY, z, height))
			return false;
		BlockState wall = state(ID_TRAVERTINE_BRICK_WALL, Blocks.f_50609_);
		for (int y = room.minY; y <= room.maxY; y++) {
			blocks[x][y][z] = wall;
		}
		return true;
	}

	/**
	 * which picks a corner one cell in from the walls: 0 is min x/min z, 1 max x/min z, 2 min
	 * x/max z, 3 max x/max z. A brick goes in that cell, with an inward-facing stair on each
	 * neighbour toward the interior. Unlike standing decorations, it needs only open cells, not
	 * support beneath.
	 */
	private boolean tryAngularCornerSupport(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, RandomSource random) {
		int which = random.m_188503_(4);
		int x = which == 0 || which == 2 ? room.minX + 1 : room.maxX - 1;
		int z = which == 0 || which == 1 ? room.minZ + 1 : room.maxZ - 1;
		Direction fx = x == room.minX + 1 ? Direction.EAST : Direction.WEST;
		Direction fz = z == room.minZ + 1 ? Direction.SOUTH : Direction.NORTH;

		if (!canOccupyAir(room, reserved, blocks, x, floorY, z))
			return false;
		int x2 = x + (x == room.minX + 1 ? 1 : -1);
		int z2 = z + (z == room.minZ + 1 ? 1 : -1);
		if (!canOccupyAir(room, reserved, blocks, x2, floorY, z) || !canOccupyAir(room, reserved, blocks, x, floorY, z2))
			return false;

		blocks[x][floorY][z] = state(ID_TRAVERTINE_BRICKS, Blocks.f_50222_);
		blocks[x2][floorY][z] = stairState(fx);
		blocks[x][floorY][z2] = stairState(fz);
		return true;
	}

	/**
	 * Uses min(height - 1, 8) steps. Step i sits beside the center at floor + i, cycling NORTH,
	 * EAST, SOUTH, WEST, and the center column becomes wall blocks; a 6-tall room gets 5 steps,
	 * ending NORTH again four cells up. All cells are validated before anything is written. The
	 * center cell at floor level may already be filled, but every higher one must be open. Each
	 * stair faces d.m_122427_().
	 */
	private boolean trySpiralStair(BlockState[][][] blocks, boolean[][][] reserved, Room room) {
		int cx = room.centerX();
		int cz = room.centerZ();
		int steps = Math.min(room.height() - 1, 8);
		Direction[] ring = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
		BlockState core = state(ID_TRAVERTINE_BRICK_WALL, Blocks.f_50609_);

		for (int i = 0; i < steps; i++) {
			Direction d = ring[i % ring.length];
			int xx = cx + d.m_122429_();
			int zz = cz + d.m_122431_();
			int yy = room.minY + i;
			if (!canOccupyAir(room, reserved, blocks, xx, yy, zz))
				return false;
			if (!insideRoom(room, cx, yy, cz) || reserved[cx][yy][cz] || (!blocks[cx][yy][cz].m_60795_() && yy != room.minY))
				return false;
		}

		for (int i = 0; i < steps; i++) {
			Direction d = ring[i % ring.length];
			int xx = cx + d.m_122429_();
			int zz = cz + d.m_122431_();
			int yy = room.minY + i;
			blocks[cx][yy][cz] = core;
			blocks[xx][yy][zz] = stairState(d.m_122427_());
		}
		return true;
	}

	/**
	 * Needs at least 7 by 7 by 4, so a center 3 cells in from each wall leaves room for a ring at
	 * distance 2 plus one cell of margin; a 7-wide room allows only one center x. Up to 12 centers
	 * are tried. The center and all twelve ring cells, three per side with the corners left out,
	 * must be able to stand before anything is written.
	 */
	private boolean tryEnchantRoom(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, List<int[]> libraryChestPositions, RandomSource random) {
		if (room.width() < 7 || room.depth() < 7 || room.height() < 4)
			return false;
		int minCx = room.minX + 3;
		int maxCx = room.maxX - 3;
		int minCz = room.minZ + 3;
		int maxCz = room.maxZ - 3;
		if (minCx > maxCx || minCz > maxCz)
			return false;

		for (int attempt = 0; attempt < 12; attempt++) {
			int cx = randomBetween(random, minCx, maxCx);
			int cz = randomBetween(random, minCz, maxCz);
			if (!canPlaceStandingAt(blocks, reserved, room, cx, floorY, cz))
				continue;

			int[][] shelves = {{cx - 2, cz - 1}, {cx - 2, cz}, {cx - 2, cz + 1}, {cx + 2, cz - 1}, {cx + 2, cz}, {cx + 2, cz + 1}, {cx - 1, cz - 2}, {cx, cz - 2}, {cx + 1, cz - 2}, {cx - 1, cz + 2}, {cx, cz + 2},
					{cx + 1, cz + 2}};
			boolean valid = true;
			for (int[] p : shelves) {
				if (!canPlaceStandingAt(blocks, reserved, room, p[0], floorY, p[1])) {
					valid = false;
					break;
				}
			}
			if (!valid)
				continue;

			blocks[cx][floorY][cz] = Blocks.f_50201_.m_49966_();
			for (int[] p : shelves) {
				blocks[p[0]][floorY][p[1]] = Blocks.f_50078_.m_49966_();
			}

			// Corner spots are tried in this fixed order, and at most two get a chest with random
			// facing. Their grid positions are kept so loot can be attached after placement.
			int[][] chestCandidates = {{room.minX + 1, room.minZ + 1}, {room.maxX - 1, room.minZ + 1}, {room.minX + 1, room.maxZ - 1}, {room.maxX - 1, room.maxZ - 1}};
			int placed = 0;
			for (int[] p : chestCandidates) {
				if (placed >= 2)
					break;
				if (!canPlaceStandingAt(blocks, reserved, room, p[0], floorY, p[1]))
					continue;
				Direction facing = switch (random.m_188503_(4)) {
				case 0 -> Direction.NORTH;
				case 1 -> Direction.SOUTH;
				case 2 -> Direction.EAST;
				default -> Direction.WEST;
				};
				blocks[p[0]][floorY][p[1]] = Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing);
				libraryChestPositions.add(new int[]{p[0], floorY, p[1]});
				placed++;
			}
			return true;
		}
		return false;
	}

	/**
	 * Turns each open, unreserved floor cell one in from the walls into nylium. Above it, a vine
	 * column may grow (12%), or else one fungus may be placed (7% on the else branch). Vine height
	 * is 2 plus a draw below min(4, room height - 2), so a 7-tall room gives 2 to 5; the column
	 * stops at maxY or at any blocked cell. Returns true after the size check whether or not any
	 * cell changed.
	 */
	private boolean tryGreenRoom(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, RandomSource random) {
		if (room.width() < 7 || room.depth() < 7)
			return false;
		BlockState nylium = state(ID_ELDRITCH_NYLIUM, Blocks.f_50690_);
		BlockState vines = state(ID_ELDRITCH_VINES, Blocks.f_50702_);
		BlockState fungus = state(ID_ELDRITCH_FUNGUS, Blocks.f_50691_);

		for (int x = room.minX + 1; x <= room.maxX - 1; x++) {
			for (int z = room.minZ + 1; z <= room.maxZ - 1; z++) {
				if (reserved[x][floorY][z])
					continue;
				if (blocks[x][floorY][z].m_60795_())
					blocks[x][floorY][z] = nylium;

				if (random.m_188501_() < 0.12F && canOccupyAir(room, reserved, blocks, x, floorY + 1, z)) {
					int h = 2 + random.m_188503_(Math.max(1, Math.min(4, room.height() - 2)));
					for (int i = 1; i <= h; i++) {
						if (floorY + i > room.maxY || !canOccupyAir(room, reserved, blocks, x, floorY + i, z))
							break;
						blocks[x][floorY + i][z] = vines;
					}
				} else if (random.m_188501_() < 0.07F && canOccupyAir(room, reserved, blocks, x, floorY + 1, z)) {
					blocks[x][floorY + 1][z] = fungus;
				}
			}
		}
		return true;
	}

	/**
	 * Requires at least 6 by 6, then a coin flip picks the pool or the waterfall.
	 */
	private boolean tryWaterFeature(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, List<int[]> waterPositions, RandomSource random) {
		if (room.width() < 6 || room.depth() < 6)
			return false;
		return random.m_188499_() ? tryContainedPool(blocks, reserved, room, floorY, waterPositions, random) : tryWallWaterfall(blocks, reserved, room, floorY, waterPositions, random);
	}

	/**
	 * Picks px and pz so the 4 by 4 footprint from px - 1 to px + 2 stays one cell in from the
	 * walls; in a 6-wide room the only choice is px = minX + 2. Only room bounds and reservation
	 * are checked, so the footprint overwrites whatever it covers. The inner 2 by 2 gets
	 * Blocks.f_49990_ and is recorded in waterPositions; the rim gets bricks.
	 */
	private boolean tryContainedPool(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, List<int[]> waterPositions, RandomSource random) {
		int px = randomBetween(random, room.minX + 2, room.maxX - 3);
		int pz = randomBetween(random, room.minZ + 2, room.maxZ - 3);
		for (int x = px - 1; x <= px + 2; x++) {
			for (int z = pz - 1; z <= pz + 2; z++) {
				if (!insideRoom(room, x, floorY, z) || reserved[x][floorY][z])
					return false;
			}
		}

		BlockState brick = state(ID_TRAVERTINE_BRICKS, Blocks.f_50222_);
		for (int x = px - 1; x <= px + 2; x++) {
			for (int z = pz - 1; z <= pz + 2; z++) {
				boolean inner = x >= px && x <= px + 1 && z >= pz && z <= pz + 1;
				if (inner) {
					blocks[x][floorY][z] = Blocks.f_49990_.m_49966_();
					waterPositions.add(new int[]{x, floorY, z});
				} else {
					blocks[x][floorY][z] = brick;
				}
			}
		}
		return true;
	}

	/**
	 * Chooses a spot one cell in from a random wall, centered along it, and places Blocks.f_49990_
	 * at sourceY, at most 3 above the floor and one below maxY: floor 20 with maxY 25 gives 23.
	 * The floor cell gets the same state only when it can stand, and a brick goes one step into
	 * the room from it. Only the source cell must be open, and the method returns true once the
	 * source is set.
	 */
	private boolean tryWallWaterfall(BlockState[][][] blocks, boolean[][][] reserved, Room room, int floorY, List<int[]> waterPositions, RandomSource random) {
		Direction wall = switch (random.m_188503_(4)) {
		case 0 -> Direction.NORTH;
		case 1 -> Direction.SOUTH;
		case 2 -> Direction.EAST;
		default -> Direction.WEST;
		};
		int wx = room.centerX();
		int wz = room.centerZ();
		if (wall == Direction.NORTH)
			wz = room.minZ + 1;
		if (wall == Direction.SOUTH)
			wz = room.maxZ - 1;
		if (wall == Direction.EAST)
			wx = room.maxX - 1;
		if (wall == Direction.WEST)
			wx = room.minX + 1;

		int sourceY = Math.min(room.maxY - 1, floorY + 3);
		if (!canOccupyAir(room, reserved, blocks, wx, sourceY, wz))
			return false;

		BlockState brick = state(ID_TRAVERTINE_BRICKS, Blocks.f_50222_);
		if (canPlaceStandingAt(blocks, reserved, room, wx, floorY, wz)) {
			blocks[wx][floorY][wz] = Blocks.f_49990_.m_49966_();
			waterPositions.add(new int[]{wx, floorY, wz});
		}
		blocks[wx][sourceY][wz] = Blocks.f_49990_.m_49966_();
		waterPositions.add(new int[]{wx, sourceY, wz});

		int bx = wx + wall.m_122424_().m_122429_();
		int bz = wz + wall.m_122424_().m_122431_();
		if (insideRoom(room, bx, floorY, bz) && !reserved[bx][floorY][bz])
			blocks[bx][floorY][bz] = brick;
		return true;
	}

	/**
	 * True when the cell is inside the room, unreserved and passes m_60795_, while the cell below
	 * fails it. insideRoom is tested first, so the array reads stay inside the room, which lies
	 * inside the grid.
	 */
	private boolean canPlaceStandingAt(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z) {
		if (!insideRoom(room, x, y, z) || reserved[x][y][z] || !blocks[x][y][z].m_60795_())
			return false;
		return y > 0 && !blocks[x][y - 1][z].m_60795_();
	}

	/**
	 * Extends canPlaceStandingAt: the height - 1 cells above the base must also be inside the
	 * room, unreserved and open.
	 */
	private boolean canPlaceColumnAt(BlockState[][][] blocks, boolean[][][] reserved, Room room, int x, int y, int z, int height) {
		if (!canPlaceStandingAt(blocks, reserved, room, x, y, z))
			return false;
		for (int yy = y + 1; yy < y + height; yy++) {
			if (!insideRoom(room, x, yy, z) || reserved[x][yy][z] || !blocks[x][yy][z].m_60795_())
				return false;
		}
		return true;
	}

	private boolean canOccupyAir(Room room, boolean[][][] reserved, BlockState[][][] blocks, int x, int y, int z) {
		return insideRoom(room, x, y, z) && !reserved[x][y][z] && blocks[x][y][z].m_60795_();
	}

	private boolean insideRoom(Room room, int x, int y, int z) {
		return x >= room.minX && x <= room.maxX && y >= room.minY && y <= room.maxY && z >= room.minZ && z <= room.maxZ;
	}

	private void carveBox(BlockState[][][] blocks, boolean[][][] touched, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					setAir(blocks, touched, x, y, z);
				}
			}
		}
	}

	/**
	 * Marks the cell touched as well as setting it, so carved space is written to the world.
	 * Out-of-grid cells are ignored, which lets carving run past the edges.
	 */
	private void setAir(BlockState[][][] blocks, boolean[][][] touched, int x, int y, int z) {
		if (!inBounds(x, y, z))
			return;
		blocks[x][y][z] = Blocks.f_50016_.m_49966_();
		touched[x][y][z] = true;
	}

	private boolean inBounds(int x, int y, int z) {
		return x >= 0 && x < WORK_SIZE && y >= 0 && y < WORK_SIZE && z >= 0 && z < WORK_SIZE;
	}

	private void setReserved(boolean[][][] reserved, int x, int y, int z) {
		if (inBounds(x, y, z))
			reserved[x][y][z] = true;
	}

	/**
	 * Returns a value in an inclusive range. When max <= min, as for a 3-wide room's inner span,
	 * it returns min without drawing.
	 */
	private int randomBetween(RandomSource random, int min, int max) {
		if (max <= min)
			return min;
		return min + random.m_188503_(max - min + 1);
	}

	private int distSq(int x1, int y1, int z1, int x2, int y2, int z2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		int dz = z1 - z2;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * For each chest cell holding a RandomizableContainerBlockEntity, assigns
	 * BuiltInLootTables.f_78761_ with a random long seed and marks it changed. Each water cell
	 * gets a fluid tick for Fluids.f_76193_ with delay 0. Each security cell gets a block tick 1
	 * to 5 ticks out, but only if the placed block is a SecurityBlockBlock. Chest and security
	 * entries are skipped when their instanceof checks fail, for example when a fallback block was
	 * used.
	 */
	private void applyPostPlacementData(WorldGenLevel level, BlockPos min, List<int[]> libraryChestPositions, List<int[]> waterPositions, List<int[]> securityBlockPositions, RandomSource random) {
		for (int[] p : libraryChestPositions) {
			BlockPos pos = min.m_7918_(p[0], p[1], p[2]);
			if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
				container.m_59626_(BuiltInLootTables.f_78761_, random.m_188505_());
				container.m_6596_();
			}
		}
		for (int[] p : waterPositions) {
			BlockPos pos = min.m_7918_(p[0], p[1], p[2]);
			level.m_186469_(pos, Fluids.f_76193_, 0);
		}
		for (int[] p : securityBlockPositions) {
			BlockPos pos = min.m_7918_(p[0], p[1], p[2]);
			BlockState placed = level.m_8055_(pos);
			if (placed.m_60734_() instanceof SecurityBlockBlock block)
				level.m_186460_(pos, block, 1 + random.m_188503_(5));
		}
	}

	/**
	 * Returns the travertine brick stairs, or their fallback, with facing set to dir only when the
	 * state has that property.
	 */
	private BlockState stairState(Direction dir) {
		BlockState state = state(ID_TRAVERTINE_BRICK_STAIRS, Blocks.f_50194_);
		if (state.m_61138_(BlockStateProperties.f_61374_))
			state = state.m_61124_(BlockStateProperties.f_61374_, dir);
		return state;
	}

	/**
	 * Looks the id up in ForgeRegistries.BLOCKS and uses fallback when parsing gives null or the
	 * lookup gives null, then returns that block's default state.
	 */
	private BlockState state(String id, Block fallback) {
		ResourceLocation rl = ResourceLocation.m_135820_(id);
		Block block = rl == null ? null : ForgeRegistries.BLOCKS.getValue(rl);
		if (block == null)
			block = fallback;
		return block.m_49966_();
	}

	/**
	 * Holds an inclusive box of grid indices. width, height and depth add 1, so minX = maxX gives
	 * width 1, and centers use integer division: 17 to 24 gives 20.
	 */
	private static final class Room {
		final int minX;
		final int minY;
		final int minZ;
		final int maxX;
		final int maxY;
		final int maxZ;

		Room(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
			this.minX = minX;
			this.minY = minY;
			this.minZ = minZ;
			this.maxX = maxX;
			this.maxY = maxY;
			this.maxZ = maxZ;
		}

		int centerX() {
			return (minX + maxX) / 2;
		}

		int centerY() {
			return (minY + maxY) / 2;
		}

		int centerZ() {
			return (minZ + maxZ) / 2;
		}

		int width() {
			return maxX - minX + 1;
		}

		int height() {
			return maxY - minY + 1;
		}

		int depth() {
			return maxZ - minZ + 1;
		}

		int volume() {
			return width() * height() * depth();
		}

		/**
		 * Used to drop attached rooms whose center falls outside indices 8 to 34.
		 */
		boolean centerInsideBaseCube() {
			int cx = centerX();
			int cy = centerY();
			int cz = centerZ();
			return cx >= BASE_MIN && cx <= BASE_MAX && cy >= BASE_MIN && cy <= BASE_MAX && cz >= BASE_MIN && cz <= BASE_MAX;
		}

		/**
		 * True when any face passes the base cube; this triggers the exterior shell.
		 */
		boolean extendsOutsideBaseCube() {
			return minX < BASE_MIN || maxX > BASE_MAX || minY < BASE_MIN || maxY > BASE_MAX || minZ < BASE_MIN || maxZ > BASE_MAX;
		}
	}

	/**
	 * Grid position of the last centerline cell a corridor cleared, where the next segment and any
	 * rooms start.
	 */
	private static final class CorridorEnd {
		final int x;
		final int y;
		final int z;

		CorridorEnd(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
}
