// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
	public enum Types implements StringRepresentable {
		WORLD_SURFACE_WG("WORLD_SURFACE_WG"),
		WORLD_SURFACE("WORLD_SURFACE"),
		OCEAN_FLOOR_WG("OCEAN_FLOOR_WG"),
		OCEAN_FLOOR("OCEAN_FLOOR"),
		MOTION_BLOCKING("MOTION_BLOCKING"),
		MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES");

		private final String serializationKey;

		Types(String serializationKey) {
			this.serializationKey = serializationKey;
		}

		public String getSerializationKey() {
			return serializationKey;
		}

		/** Which block states count as the surface: the stand-in takes any non-air block. */
		public Predicate<BlockState> isOpaque() {
			// Every type gets the same test here; vanilla varies it, e.g.
			// MOTION_BLOCKING_NO_LEAVES skips leaves.
			return state -> state != null && !state.m_60795_();
		}

		public Predicate<BlockState> m_64299_() {
			return isOpaque();
		}

		@Override
		public String m_7912_() {
			return serializationKey;
		}
	}
}
