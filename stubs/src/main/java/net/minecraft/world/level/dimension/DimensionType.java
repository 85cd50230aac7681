// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong f_63854_, boolean f_63855_, boolean f_63856_, boolean f_63857_, boolean f_63858_, double f_63859_, int f_156647_, int f_156648_, int f_63865_, boolean f_223549_) {
	/** The three vanilla dimension types, used by the stand-in levels. */
	public static final DimensionType OVERWORLD_TYPE = new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, -64, 384, 384, true);
	public static final DimensionType NETHER_TYPE = new DimensionType(OptionalLong.of(18000L), false, true, true, false, 8.0, 0, 256, 128, false);
	public static final DimensionType END_TYPE = new DimensionType(OptionalLong.of(6000L), false, false, false, false, 1.0, 0, 256, 256, true);

	public static double m_63908_(DimensionType from, DimensionType to) {
		return from.f_63859_() / to.f_63859_();
	}
}
