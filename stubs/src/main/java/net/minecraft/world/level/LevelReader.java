// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
	/** The biome of every position (the stand-in has no biome layout): minecraft:plains. */
	Holder<Biome> PLAINS = new Holder.Reference<>(null, net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, new net.minecraft.resources.ResourceLocation("plains")), new Biome(true, 0.8F));

	default Holder<Biome> m_204166_(BlockPos pos) {
		return PLAINS;
	}

	default Holder<Biome> getBiome(BlockPos pos) {
		return m_204166_(pos);
	}

	default boolean m_5776_() {
		return false;
	}

	default boolean isClientSide() {
		return m_5776_();
	}

	default DimensionType m_6042_() {
		return DimensionType.OVERWORLD_TYPE;
	}

	default DimensionType dimensionType() {
		return m_6042_();
	}

	@Override
	default int getMinBuildHeight() {
		return m_6042_().f_156647_();
	}

	@Override
	default int getHeight() {
		return m_6042_().f_156648_();
	}

	default int m_143344_() {
		return m_6042_().f_63865_();
	}

	default int m_5736_() {
		return 63;
	}

	default int getSeaLevel() {
		return m_5736_();
	}

	default boolean m_46859_(BlockPos pos) {
		return m_8055_(pos).m_60795_();
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return m_46859_(pos);
	}

	/**
	 * Only build height is checked here; Minecraft also needs the chunk loaded.
	 */
	default boolean m_46749_(BlockPos pos) {
		return !isOutsideBuildHeight(pos);
	}

	default boolean hasChunkAt(BlockPos pos) {
		return m_46749_(pos);
	}

	default boolean m_46805_(BlockPos pos) {
		return m_46749_(pos);
	}

	default boolean isLoaded(BlockPos pos) {
		return m_46805_(pos);
	}

	/** Forge: whether the chunks of the box range around center are loaded; here every column is, within build height. */
	default boolean isAreaLoaded(BlockPos center, int range) {
		return center.m_123342_() + range >= m_141937_() && center.m_123342_() - range < m_151558_();
	}

	/** Top y + 1 of the column under the given heightmap rule (the minimum build height for an empty column). */
	default int m_6924_(Heightmap.Types type, int x, int z) {
		for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
			BlockState state = m_8055_(new BlockPos(x, y, z));
			if (state.m_60795_())
				continue;
			boolean counts = switch (type) {
				case WORLD_SURFACE, WORLD_SURFACE_WG -> true;
				case OCEAN_FLOOR, OCEAN_FLOOR_WG -> state.m_280555_();
				case MOTION_BLOCKING -> state.m_280555_() || !state.m_60819_().m_76178_();
				case MOTION_BLOCKING_NO_LEAVES -> (state.m_280555_() || !state.m_60819_().m_76178_()) && !(state.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock);
			};
			if (counts)
				return y + 1;
		}
		return m_141937_();
	}

	default int getHeight(Heightmap.Types type, int x, int z) {
		return m_6924_(type, x, z);
	}

	default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
		return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
	}

	default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
		return getHeightmapPos(type, pos);
	}

	/** Whether nothing but air (or blocks that let light through) stands above pos up to the build limit. */
	default boolean m_45527_(BlockPos pos) {
		for (int y = pos.m_123342_(); y < m_151558_(); y++) {
			BlockState state = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
			if (!state.m_60795_() && state.m_60815_())
				return false;
		}
		return true;
	}

	default boolean canSeeSky(BlockPos pos) {
		return m_45527_(pos);
	}

	/**
	 * Always 0 here; Minecraft darkens the sky with time and weather.
	 */
	default int m_7445_() {
		return 0;
	}

	LevelLightEngine m_5518_();

	/** Light at pos, as the level's light engine works it out. */
	default int m_45524_(BlockPos pos, int darkening) {
		return m_5518_().m_75831_(pos, darkening);
	}

	/** One layer's light at pos: the sky's where the sky is seen, or the block's own light. */
	default int m_45517_(LightLayer layer, BlockPos pos) {
		// Only 15 or 0 here, without the spread and falloff of Minecraft's light.
		if (layer == LightLayer.SKY) return m_6042_().f_63855_() && m_45527_(pos) ? 15 : 0;
		return m_8055_(pos).m_60791_();
	}

	default int m_46803_(BlockPos pos) {
		return m_45524_(pos, m_7445_());
	}

	default boolean m_45772_(AABB box) {
		return m_45756_(null, box);
	}

	default boolean m_45786_(Entity entity) {
		return m_45756_(entity, entity.m_20191_());
	}

	/** No block with a collision shape stands in the box (each such block counts as its whole cube). */
	default boolean m_45756_(Entity entity, AABB box) {
		return !m_186434_(entity, box).iterator().hasNext();
	}

	default boolean noCollision(AABB box) {
		return m_45772_(box);
	}

	default boolean noCollision(Entity entity) {
		return m_45786_(entity);
	}

	default boolean noCollision(Entity entity, AABB box) {
		return m_45756_(entity, box);
	}

	/**
	 * The nearest point to the target, within a few blocks, where a box of the given size (centred on it in x and z,
	 * standing on it in y) meets no block.
	 */
	default Optional<Vec3> m_151418_(Entity entity, VoxelShape shape, Vec3 target, double width, double height, double depth) {
		Vec3 best = null;
		double bestSq = Double.MAX_VALUE;
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = -3; dy <= 3; dy++)
				for (int dz = -3; dz <= 3; dz++) {
					Vec3 p = new Vec3(target.f_82479_ + dx, target.f_82480_ + dy, target.f_82481_ + dz);
					AABB box = new AABB(p.f_82479_ - width / 2, p.f_82480_, p.f_82481_ - depth / 2, p.f_82479_ + width / 2, p.f_82480_ + height, p.f_82481_ + depth / 2);
					double sq = dx * dx + dy * dy + dz * dz;
					if (sq < bestSq && m_45756_(entity, box)) {
						bestSq = sq;
						best = p;
					}
				}
		return Optional.ofNullable(best);
	}

	/**
	 * Always true here, unlike Minecraft, which fails when an entity that blocks building
	 * overlaps.
	 */
	default boolean m_45784_(Entity entity) {
		return true;
	}

	/**
	 * Always empty here: entities add no collision shapes, unlike Minecraft.
	 */
	default List<VoxelShape> m_183134_(Entity entity, AABB box) {
		return List.of();
	}

	default Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
		List<VoxelShape> out = new ArrayList<>();
		int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
		int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
		int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = m_8055_(pos);
					if (!state.m_60795_() && !state.m_60812_(this, pos).m_83281_())
						out.add(Shapes.m_83064_(new AABB(x, y, z, x + 1, y + 1, z + 1)));
				}
		return out;
	}

	private int signalFrom(BlockPos pos, Direction dir) {
		BlockState state = m_8055_(pos);
		return state.m_60746_(this, pos, dir);
	}

	default int m_277086_(BlockPos pos) {
		int best = 0;
		for (Direction dir : Direction.values())
			best = Math.max(best, signalFrom(pos.m_121945_(dir), dir));
		return best;
	}

	default boolean m_276867_(BlockPos pos) {
		return m_277086_(pos) > 0;
	}
}
