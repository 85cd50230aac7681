// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;

/** A biome: whether it has precipitation and its base temperature (snow when cold). */
public class Biome {
	/**
	 * A biome by its id in the biome registry, as the host's registry file codec reads it from a data pack (the
	 * stand-in has one registry access, so the id is looked up there).
	 */
	public static final Codec<Holder<Biome>> f_47431_ = Codec.of(input -> {
		if (!(input instanceof String id))
			return DataResult.error("Not a biome id: " + input);
		try {
			return DataResult.success(RegistryAccess.BUILTIN.<Biome>registryOrThrow(Registries.BIOME).getHolderOrThrow(ResourceKey.create(Registries.BIOME, new ResourceLocation(id))));
		} catch (RuntimeException e) {
			return DataResult.error("Unknown biome: " + id);
		}
	}, holder -> holder.m_203543_().<DataResult<Object>>map(key -> DataResult.success(key.m_135782_().toString())).orElseGet(() -> DataResult.error("Unregistered biome")));
	public static final Codec<Holder<Biome>> CODEC = f_47431_;
	private final boolean hasPrecipitation;
	private final float temperature;

	public Biome(boolean hasPrecipitation, float temperature) {
		this.hasPrecipitation = hasPrecipitation;
		this.temperature = temperature;
	}

	public boolean m_264473_() {
		return hasPrecipitation;
	}

	public boolean hasPrecipitation() {
		return m_264473_();
	}

	public float getBaseTemperature() {
		return temperature;
	}

	public float m_47554_() {
		return getBaseTemperature();
	}

	/**
	 * Base temperature only, position ignored, unlike Minecraft, which lowers temperature with
	 * height.
	 */
	public boolean m_198904_(BlockPos pos) {
		return temperature < 0.15F;
	}

	public boolean coldEnoughToSnow(BlockPos pos) {
		return m_198904_(pos);
	}

	public boolean m_198906_(BlockPos pos) {
		return !m_198904_(pos);
	}

	public boolean warmEnoughToRain(BlockPos pos) {
		return m_198906_(pos);
	}

	public Precipitation m_264600_(BlockPos pos) {
		if (!m_264473_()) return Precipitation.NONE;
		return m_198904_(pos) ? Precipitation.SNOW : Precipitation.RAIN;
	}

	public Precipitation getPrecipitationAt(BlockPos pos) {
		return m_264600_(pos);
	}

	/** Whether still water at the position freezes to ice: in the cold, at the edge of the water. */
	public boolean m_47477_(LevelReader level, BlockPos pos) {
		return m_47480_(level, pos, true);
	}

	public boolean m_47480_(LevelReader level, BlockPos pos, boolean mustBeAtEdge) {
		// No height or block light check here, unlike Minecraft.
		if (m_198906_(pos) || !level.m_8055_(pos).m_60713_(Blocks.f_49990_))
			return false;
		if (!mustBeAtEdge)
			return true;
		for (Direction side : Direction.Plane.HORIZONTAL)
			if (!level.m_8055_(pos.m_121945_(side)).m_60713_(Blocks.f_49990_))
				return true;
		return false;
	}

	/** Whether snow settles at the position (shouldSnow): too cold to rain, within the build height, air or a snow layer where a snow layer can stand. */
	public boolean shouldSnow(LevelReader level, BlockPos pos) {
		// Block light is not checked here, unlike Minecraft, which needs it below 10.
		if (m_198906_(pos) || pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_())
			return false;
		net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
		return (state.m_60795_() || state.m_60713_(Blocks.f_50125_)) && Blocks.f_50125_.m_49966_().m_60710_(level, pos);
	}

	/** The grass and foliage colours the client tints with. */
	public int m_47464_(double x, double z) {
		return 0x91BD59;
	}

	public int m_47542_() {
		return 0x48B518;
	}

	public enum Precipitation {
		NONE, RAIN, SNOW
	}
}
