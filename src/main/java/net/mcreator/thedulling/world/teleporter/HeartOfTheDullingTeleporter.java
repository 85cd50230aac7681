/*
 * Sends entities through the heart of the dulling portal into a target ServerLevel. placeEntity
 * asks getPortalInfo for a destination: the entity's position is scaled between dimension types,
 * clamped to the border, and matched against nearby portals found through the registered
 * point-of-interest type; only players cause a new portal to be built when none is found. Built
 * portals are hollow cubes with DULLSTONE_BRICKS edges, faces set to Blocks.f_50016_ and portal
 * blocks inside. Destination heights stay below MAX_TARGET_Y, and the static poi holder must be
 * registered before portals can be recorded or found.
 */
package net.mcreator.thedulling.world.teleporter;

import com.google.common.collect.ImmutableSet;

import java.util.Comparator;
import java.util.Optional;
import java.util.function.Function;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.BlockUtil;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Each instance is bound to one destination level and to the block the entity entered through;
 * only the static registration method listens on the mod event bus.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class HeartOfTheDullingTeleporter implements ITeleporter {

	/**
	 * Ticket type keyed by BlockPos and ordered with Vec3i::compareTo; findPortalAround adds one
	 * on the chunk of each portal it returns.
	 */
	public static final TicketType<BlockPos> CUSTOM_PORTAL = TicketType.m_9465_("heart_of_the_dulling_portal", Vec3i::compareTo, 300);
	/**
	 * Stays null until registerPointOfInterest runs. Until then the search filter matches nothing
	 * and fillPortalCavity records no positions, so both check it first.
	 */
	public static Holder<PoiType> poi = null;

	/**
	 * Exclusive height ceiling: a cube whose top reaches it is rejected, and target y values are
	 * capped at MAX_TARGET_Y - 1 = 299.
	 */
	private static final int MAX_TARGET_Y = 300;

	/**
	 * Outer edge length of a cube portal, frame included. createPortal clamps sizes into 4..16,
	 * and getEnteringOuterSize replaces out-of-range sizes with MIN_OUTER.
	 */
	private static final int MIN_OUTER = 4;
	private static final int MAX_OUTER = 16;
	/**
	 * Reach of rectangle searches along both the horizontal axis and Y.
	 */
	private static final int MAX_INNER = 14;

	private final ServerLevel level;
	/**
	 * Read on the entity's current level to recover the entering portal's axis, shape and the
	 * entity's offset within it.
	 */
	private final BlockPos entityEnterPos;

	@SubscribeEvent
	public static void registerPointOfInterest(RegisterEvent event) {
		// The poi type covers every state of the portal block, so portal blocks of either axis are
		// indexed. The holder is looked up right after registering so poi refers to the registered
		// entry.
		event.register(ForgeRegistries.Keys.POI_TYPES, registerHelper -> {
			PoiType poiType = new PoiType(ImmutableSet.copyOf(ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49965_().m_61056_()), 0, 1);
			registerHelper.register("heart_of_the_dulling_portal", poiType);
			poi = ForgeRegistries.POI_TYPES.getHolder(poiType).get();
		});
	}

	public HeartOfTheDullingTeleporter(ServerLevel worldServer, BlockPos entityEnterPos) {
		level = worldServer;
		this.entityEnterPos = entityEnterPos;
	}

	/**
	 * Starts from the lower of m_151558_ and m_141937_ + m_143344_, minus one. When
	 * m_6042_().f_63856_() holds, it walks down past any run of Blocks.f_50752_ in refXZ's column.
	 * Example: start 255 with f_50752_ at 255..250 gives 249, which is then capped at 299.
	 */
	private int getTargetTopY(ServerLevel lvl, BlockPos refXZ) {
		int logicalTop = Math.min(lvl.m_151558_(), lvl.m_141937_() + lvl.m_143344_()) - 1;

		if (lvl.m_6042_().f_63856_()) {
			int minY = lvl.m_141937_();
			int y = logicalTop;
			while (y >= minY && lvl.m_8055_(new BlockPos(refXZ.m_123341_(), y, refXZ.m_123343_())).m_60713_(Blocks.f_50752_)) {
				y--;
			}
			logicalTop = Math.min(logicalTop, y);
		}

		logicalTop = Math.min(logicalTop, MAX_TARGET_Y - 1);
		return logicalTop;
	}

	/**
	 * Returns the highest y, scanning down from topY to minY + 3, where the block below passes
	 * m_280296_ and y, y+1 and y+2 are replaceable air. If no column position qualifies, the
	 * MOTION_BLOCKING height is clamped into [minY + 3, topY - 1]. Example: minY -64 and topY 299
	 * turn a heightmap of 400 into 298.
	 */
	private int findGroundShelfY(BlockPos xz, int minY, int topY) {
		for (int y = topY; y >= minY + 3; y--) {
			BlockPos floor = new BlockPos(xz.m_123341_(), y - 1, xz.m_123343_());
			if (level.m_8055_(floor).m_280296_()) {
				if (isReplaceableAir(xz.m_123341_(), y, xz.m_123343_()) && isReplaceableAir(xz.m_123341_(), y + 1, xz.m_123343_()) && isReplaceableAir(xz.m_123341_(), y + 2, xz.m_123343_())) {
					return y;
				}
			}
		}
		int motionBlockingY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, xz.m_123341_(), xz.m_123343_());
		return Mth.m_14045_(motionBlockingY, minY + 3, topY - 1);
	}

	/**
	 * A position counts only if its state passes m_247087_ and its fluid state passes m_76178_.
	 */
	private boolean isReplaceableAir(int x, int y, int z) {
		BlockState state = level.m_8055_(new BlockPos(x, y, z));
		return state.m_247087_() && state.m_60819_().m_76178_();
	}

	/**
	 * Searches a radius of 16 or 128 around queryXZ. The returned rectangle is grown from the
	 * chosen portal block over blocks with exactly the same state, so portals of the other axis
	 * are not merged in.
	 */
	public Optional<BlockUtil.FoundRectangle> findPortalAround(BlockPos queryXZ, boolean smallRadius, WorldBorder border) {
		PoiManager poiManager = level.m_8904_();
		int search = smallRadius ? 16 : 128;
		poiManager.m_27056_(level, queryXZ, search);

		int safeTop = getTargetTopY(level, queryXZ);

		// Candidates must match poi, lie inside the border and sit no higher than safeTop, which
		// is measured at queryXZ's column, not the candidate's. They are ordered by squared
		// distance and then by lower y. The first one whose block still has the f_61364_ property
		// wins.
		Optional<PoiRecord> optional = poiManager
				.m_27166_(rec -> poi != null && rec.m_203565_(poi.m_203543_().get()), queryXZ, search, PoiManager.Occupancy.ANY).filter(rec -> border.m_61937_(rec.m_27257_()))
				.filter(rec -> rec.m_27257_().m_123342_() <= safeTop)
				.sorted(Comparator.comparingDouble((PoiRecord rec) -> rec.m_27257_().m_123331_(queryXZ)).thenComparingInt(rec -> rec.m_27257_().m_123342_()))
				.filter(rec -> level.m_8055_(rec.m_27257_()).m_61138_(BlockStateProperties.f_61364_)).findFirst();

		return optional.map((PoiRecord rec) -> {
			BlockPos portalPos = rec.m_27257_();
			this.level.m_7726_().m_8387_(CUSTOM_PORTAL, new ChunkPos(portalPos), 3, portalPos);
			BlockState state = this.level.m_8055_(portalPos);
			Direction.Axis axis = state.m_61143_(BlockStateProperties.f_61364_);
			return BlockUtil.m_124334_(portalPos, axis, MAX_INNER, Direction.Axis.Y, MAX_INNER, p -> this.level.m_8055_(p) == state);
		});
	}

	/**
	 * Tries three placements in order: a cube on the ground shelf at near; the buildable spot
	 * closest to near within the 16-block scan; then forceBuildCube. Only the first can give an
	 * empty result, when its center lies outside the border.
	 */
	private Optional<BlockUtil.FoundRectangle> createPortal(BlockPos near, Direction.Axis axis, int outer) {
		outer = Mth.m_14045_(outer, MIN_OUTER, MAX_OUTER);

		WorldBorder worldborder = this.level.m_6857_();
		int minY = this.level.m_141937_();
		int topY = getTargetTopY(this.level, near);

		int centerY = findGroundShelfY(near, minY, topY);
		BlockPos center = new BlockPos(near.m_123341_(), centerY, near.m_123343_());

		if (!worldborder.m_61937_(center)) {
			return Optional.empty();
		}

		// The cube spans min to min + outer - 1 on every axis. Example: outer 6 gives half 3, so
		// min = center - 2 and max = center + 3; outer 5 gives min = center - 1 and max = center +
		// 3. The shelf y therefore sits above the cube's bottom layer.
		int half = outer / 2;
		BlockPos min = new BlockPos(center.m_123341_() - (half - 1), center.m_123342_() - (half - 1), center.m_123343_() - (half - 1));
		BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

		if (canBuildCubeAt(min, max)) {
			buildCubeFrame(min, max);

			BlockState portal = ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49966_().m_61124_(NetherPortalBlock.f_54904_, axis);
			fillPortalCavity(min, max, portal);

			// min + 1 on every axis is an interior corner. Since outer is at least 4, the interior
			// is at least 2 blocks wide and this block was just filled with portal.
			BlockPos anyPortal = new BlockPos(min.m_123341_() + 1, min.m_123342_() + 1, min.m_123343_() + 1);
			return Optional.of(BlockUtil.m_124334_(anyPortal, axis, MAX_INNER, Direction.Axis.Y, MAX_INNER, p -> this.level.m_8055_(p) == portal));
		}

		BlockPos bestMin = null;
		double bestD2 = Double.MAX_VALUE;

		// Each scanned column gets its own shelf height and a cube with the same offsets as above.
		// Columns outside the border or failing canBuildCubeAt are skipped.
		for (BlockPos.MutableBlockPos cursor : BlockPos.m_121935_(near, 16, Direction.EAST, Direction.SOUTH)) {
			if (!worldborder.m_61937_(cursor))
				continue;

			int yShelf = findGroundShelfY(cursor, minY, topY);
			BlockPos c = new BlockPos(cursor.m_123341_(), yShelf, cursor.m_123343_());

			int half2 = outer / 2;
			BlockPos trialMin = new BlockPos(c.m_123341_() - (half2 - 1), c.m_123342_() - (half2 - 1), c.m_123343_() - (half2 - 1));
			BlockPos trialMax = trialMin.m_7918_(outer - 1, outer - 1, outer - 1);

			if (!canBuildCubeAt(trialMin, trialMax))
				continue;

			// The comparison is strict, so among equally distant spots the first one scanned is
			// kept.
			double d2 = near.m_123331_(cursor);
			if (d2 < bestD2) {
				bestD2 = d2;
				bestMin = trialMin;
			}
		}

		if (bestMin != null) {
			BlockPos bestMax = bestMin.m_7918_(outer - 1, outer - 1, outer - 1);

			buildCubeFrame(bestMin, bestMax);

			BlockState portal = ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49966_().m_61124_(NetherPortalBlock.f_54904_, axis);
			fillPortalCavity(bestMin, bestMax, portal);

			BlockPos anyPortal = new BlockPos(bestMin.m_123341_() + 1, bestMin.m_123342_() + 1, bestMin.m_123343_() + 1);
			return Optional.of(BlockUtil.m_124334_(anyPortal, axis, MAX_INNER, Direction.Axis.Y, MAX_INNER, p -> this.level.m_8055_(p) == portal));
		}

		// Last resort: forceBuildCube overwrites the area, so this path always yields a rectangle.
		BlockPos forcedMin = forceBuildCube(near, axis, outer);
		BlockPos forcedMax = forcedMin.m_7918_(outer - 1, outer - 1, outer - 1);
		BlockPos anyPortal = new BlockPos(forcedMin.m_123341_() + 1, forcedMin.m_123342_() + 1, forcedMin.m_123343_() + 1);
		BlockState portal = ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49966_().m_61124_(NetherPortalBlock.f_54904_, axis);
		return Optional.of(BlockUtil.m_124334_(anyPortal, axis, MAX_INNER, Direction.Axis.Y, MAX_INNER, p -> this.level.m_8055_(p) == portal));
	}

	/**
	 * Uses the same centering as createPortal. A center outside the border is replaced by the
	 * border's m_187569_ position. It lays DULLSTONE_BRICKS across the whole footprint one layer
	 * below min, then builds the frame and cavity without checking what was there, and returns
	 * min.
	 */
	private BlockPos forceBuildCube(BlockPos near, Direction.Axis axis, int outer) {
		WorldBorder worldborder = this.level.m_6857_();
		int minY = this.level.m_141937_();
		int topY = getTargetTopY(this.level, near);
		int yShelf = findGroundShelfY(near, minY, topY);

		BlockPos center = new BlockPos(near.m_123341_(), yShelf, near.m_123343_());
		if (!worldborder.m_61937_(center)) {
			center = worldborder.m_187569_(center.m_123341_(), center.m_123342_(), center.m_123343_());
		}

		int half = outer / 2;
		BlockPos min = new BlockPos(center.m_123341_() - (half - 1), center.m_123342_() - (half - 1), center.m_123343_() - (half - 1));
		BlockPos max = min.m_7918_(outer - 1, outer - 1, outer - 1);

		BlockPos platY = min.m_7495_();
		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
				this.level.m_7731_(new BlockPos(x, platY.m_123342_(), z), ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 3);
			}
		}

		buildCubeFrame(min, max);

		BlockState portalState = ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get().m_49966_().m_61124_(NetherPortalBlock.f_54904_, axis);
		fillPortalCavity(min, max, portalState);

		return min;
	}

	/**
	 * Rejects cubes reaching MAX_TARGET_Y and demands a supporting floor under the footprint's
	 * border. Edge and corner positions are not tested because buildCubeFrame replaces them
	 * anyway.
	 */
	private boolean canBuildCubeAt(BlockPos min, BlockPos max) {
		if (max.m_123342_() >= MAX_TARGET_Y)
			return false;

		// Only the perimeter columns of the layer at min.y - 1 are tested; interior columns of the
		// floor may be anything.
		BlockPos floorY = min.m_7495_();
		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
				if (x == min.m_123341_() || x == max.m_123341_() || z == min.m_123343_() || z == max.m_123343_()) {
					BlockState floor = this.level.m_8055_(new BlockPos(x, floorY.m_123342_(), z));
					if (!floor.m_280296_())
						return false;
				}
			}
		}

		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
				for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
					// ex + ey + ez counts the axes on which a position is at the cube's boundary:
					// 0 for interior, 1 for face, 2 for edge, 3 for corner. For outer 4 that
					// splits the 64 positions into 8 interior, 24 face and 32 edge or corner.
					int ex = (x == min.m_123341_() || x == max.m_123341_()) ? 1 : 0;
					int ey = (y == min.m_123342_() || y == max.m_123342_()) ? 1 : 0;
					int ez = (z == min.m_123343_() || z == max.m_123343_()) ? 1 : 0;
					// frame edges are skipped; faces and interior must be free
					if (ex + ey + ez >= 2)
						continue;

					BlockPos p = new BlockPos(x, y, z);
					BlockState state = this.level.m_8055_(p);
					if (!state.m_247087_() || !state.m_60819_().m_76178_())
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes every position in the box with flag 3. This must run before fillPortalCavity, because
	 * it sets the interior to Blocks.f_50016_ and would wipe portal blocks placed earlier.
	 */
	private void buildCubeFrame(BlockPos min, BlockPos max) {
		for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
			for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
				for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
					int ex = (x == min.m_123341_() || x == max.m_123341_()) ? 1 : 0;
					int ey = (y == min.m_123342_() || y == max.m_123342_()) ? 1 : 0;
					int ez = (z == min.m_123343_() || z == max.m_123343_()) ? 1 : 0;

					BlockPos p = new BlockPos(x, y, z);
					if (ex + ey + ez >= 2) {
						this.level.m_7731_(p, ThedullingModBlocks.DULLSTONE_BRICKS.get().m_49966_(), 3);
					} else {
						this.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
					}
				}
			}
		}
	}

	/**
	 * Fills the (outer - 2)^3 interior, for example 64 blocks for outer 6, with flags 2 | 16. Each
	 * block is added to the poi manager so later findPortalAround calls can locate it.
	 */
	private void fillPortalCavity(BlockPos min, BlockPos max, BlockState portalState) {
		for (int x = min.m_123341_() + 1; x <= max.m_123341_() - 1; x++) {
			for (int y = min.m_123342_() + 1; y <= max.m_123342_() - 1; y++) {
				for (int z = min.m_123343_() + 1; z <= max.m_123343_() - 1; z++) {
					BlockPos p = new BlockPos(x, y, z);
					this.level.m_7731_(p, portalState, 2 | 16);
					if (poi != null) {
						this.level.m_8904_().m_217919_(p, poi);
					}
				}
			}
		}
	}

	/**
	 * The final y is clamped between minY + 1 and the top computed at the destination column.
	 * Players are moved in place and the same entity is returned. Other entities are recreated in
	 * the target level, which returns null if creation fails; the copy gets the info's yaw and
	 * velocity but keeps the original pitch.
	 */
	public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel server, float yaw, Function<Boolean, Entity> repositionEntity) {
		PortalInfo info = this.getPortalInfo(entity, server);

		final int minY = server.m_141937_();
		BlockPos dstXZ = BlockPos.m_274446_(info.f_77676_);
		int topY = Math.min(getTargetTopY(server, dstXZ), MAX_TARGET_Y - 1);

		// Example: a y of 320 with topY 299 becomes 299; a y of -70 with minY -64 becomes -63.
		double clampedY = Mth.m_14008_(info.f_77676_.f_82480_, minY + 1, topY);
		Vec3 safePos = new Vec3(info.f_77676_.f_82479_, clampedY, info.f_77676_.f_82481_);

		if (entity instanceof ServerPlayer player) {
			player.m_284127_(server);
			server.m_8817_(player);
			player.f_8906_.m_9774_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, info.f_77678_, info.f_77679_);
			player.f_8906_.m_9953_();
			// Fires the dimension-change trigger with the source and destination dimension keys.
			CriteriaTriggers.f_10588_.m_19757_(player, currentWorld.m_46472_(), server.m_46472_());
			return entity;
		} else {
			Entity copy = entity.m_6095_().m_20615_(server);
			if (copy != null) {
				copy.m_20361_(entity);
				copy.m_7678_(safePos.f_82479_, safePos.f_82480_, safePos.f_82481_, info.f_77678_, entity.m_146909_());
				copy.m_20256_(info.f_77677_);
				server.m_143334_(copy);
			}
			return copy;
		}
	}

	/**
	 * Returns the outer size of the portal shape around entityEnterPos, using the entering block's
	 * axis or X by default. Any missing shape, any size outside 4..16 and any Throwable all give
	 * MIN_OUTER.
	 */
	private int getEnteringOuterSize(Entity entity) {
		try {
			net.minecraft.world.level.block.state.BlockState entering = entity.m_9236_().m_8055_(entityEnterPos);
			Direction.Axis axis = entering.m_61145_(NetherPortalBlock.f_54904_).orElse(Direction.Axis.X);

			// Usa l'area di partenza
			Optional<HeartOfTheDullingPortalShape> shape = HeartOfTheDullingPortalShape.findPortalShape(entity.m_9236_(), entityEnterPos, HeartOfTheDullingPortalShape::isValid, axis);
			if (!shape.isPresent())
				return MIN_OUTER;

			int outer = shape.get().getOuterSize();
			if (outer < MIN_OUTER || outer > MAX_OUTER)
				return MIN_OUTER;
			return outer;
		} catch (Throwable t) {
			return MIN_OUTER;
		}
	}

	/**
	 * x and z are multiplied by the dimension scale and y is left unscaled before clamping to the
	 * border. Example: a scale of 0.125 turns x 800 into 100. With a rectangle, the entity's
	 * relative spot in the entering face is mapped onto it. Without one, the entity lands at the
	 * column's center on the ground shelf.
	 */
	private PortalInfo getPortalInfo(Entity entity, ServerLevel server) {
		WorldBorder border = server.m_6857_();
		double scale = DimensionType.m_63908_(entity.m_9236_().m_6042_(), server.m_6042_());
		BlockPos clamped = border.m_187569_(entity.m_20185_() * scale, entity.m_20186_(), entity.m_20189_() * scale);
		return this.getExitPortal(entity, clamped, border).map((BlockUtil.FoundRectangle rect) -> {
			BlockState entering = entity.m_9236_().m_8055_(entityEnterPos);
			Direction.Axis axis;
			Vec3 relative;
			if (entering.m_61138_(BlockStateProperties.f_61364_)) {
				axis = entering.m_61143_(BlockStateProperties.f_61364_);
				BlockUtil.FoundRectangle face = BlockUtil.m_124334_(entityEnterPos, axis, MAX_INNER, Direction.Axis.Y, MAX_INNER, pos -> entity.m_9236_().m_8055_(pos) == entering);
				relative = HeartOfTheDullingPortalShape.getRelativePosition(face, axis, entity.m_20182_(), entity.m_6972_(entity.m_20089_()));
			} else {
				// The entering block lacks the axis property, so the mapping uses axis X and an
				// offset of 0.5 along the first coordinate.
				axis = Direction.Axis.X;
				relative = new Vec3(0.5D, 0.0D, 0.0D);
			}

			PortalInfo info = HeartOfTheDullingPortalShape.createPortalInfo(server, rect, axis, relative, entity, entity.m_20184_(), entity.m_146908_(), entity.m_146909_());

			double ySafe = Math.min(info.f_77676_.f_82480_, MAX_TARGET_Y - 1);
			return new PortalInfo(new Vec3(info.f_77676_.f_82479_, ySafe, info.f_77676_.f_82481_), info.f_77677_, info.f_77678_, info.f_77679_);
		}).orElseGet(() -> {
			int minY = server.m_141937_();
			int topY = getTargetTopY(server, clamped);
			int yShelf = findGroundShelfY(clamped, minY, topY);

			// Shelf y + 0.5 is capped at 299, and the new velocity is Vec3.f_82478_.
			double ySafe = Math.min(yShelf + 0.5D, MAX_TARGET_Y - 1);
			return new PortalInfo(new Vec3(clamped.m_123341_() + 0.5D, ySafe, clamped.m_123343_() + 0.5D), Vec3.f_82478_, entity.m_146908_(), entity.m_146909_());
		});
	}

	/**
	 * Always searches the 128 radius. Only players cause a portal to be built, sized and oriented
	 * after the one they entered; other entities get whatever the search found, possibly empty.
	 */
	protected Optional<BlockUtil.FoundRectangle> getExitPortal(Entity entity, BlockPos pos, WorldBorder border) {
		Optional<BlockUtil.FoundRectangle> found = findPortalAround(pos, false, border);

		if (entity instanceof ServerPlayer) {
			if (found.isPresent())
				return found;

			Direction.Axis axis = entity.m_9236_().m_8055_(entityEnterPos).m_61145_(NetherPortalBlock.f_54904_).orElse(Direction.Axis.X);
			int outerToBuild = getEnteringOuterSize(entity);

			return createPortal(pos, axis, outerToBuild);
		}
		return found;
	}

	/**
	 * Applies the same test as isReplaceableAir to a mutable position.
	 */
	private boolean canPortalReplaceBlock(BlockPos.MutableBlockPos pos) {
		BlockState state = this.level.m_8055_(pos);
		return state.m_247087_() && state.m_60819_().m_76178_();
	}
}
