// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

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

	public boolean hasPrecipitation() {
		return hasPrecipitation;
	}

	public boolean m_264473_() {
		return hasPrecipitation();
	}

	public float getBaseTemperature() {
		return temperature;
	}

	public float m_47554_() {
		return getBaseTemperature();
	}

	public boolean coldEnoughToSnow(BlockPos pos) {
		return temperature < 0.15F;
	}

	public boolean m_198904_(BlockPos pos) {
		return coldEnoughToSnow(pos);
	}

	public boolean warmEnoughToRain(BlockPos pos) {
		return !coldEnoughToSnow(pos);
	}

	public boolean m_198906_(BlockPos pos) {
		return warmEnoughToRain(pos);
	}

	public Precipitation getPrecipitationAt(BlockPos pos) {
		if (!hasPrecipitation()) return Precipitation.NONE;
		return coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
	}

	public Precipitation m_264600_(BlockPos pos) {
		return getPrecipitationAt(pos);
	}

	public enum Precipitation {
		NONE, RAIN, SNOW
	}
}
