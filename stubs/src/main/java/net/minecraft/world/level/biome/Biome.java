// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome: whether it has precipitation and its base temperature (snow when cold). */
public class Biome {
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
