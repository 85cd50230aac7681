// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
	public static final Fluid f_76191_ = register("empty", new EmptyFluid());
	public static final Fluid EMPTY = f_76191_;
	public static final FlowingFluid f_76192_ = register("flowing_water", new VanillaFlowing(true, 5));
	public static final FlowingFluid FLOWING_WATER = f_76192_;
	public static final FlowingFluid f_76193_ = register("water", new VanillaSource(true, 5));
	public static final FlowingFluid WATER = f_76193_;
	public static final FlowingFluid f_76194_ = register("flowing_lava", new VanillaFlowing(false, 30));
	public static final FlowingFluid FLOWING_LAVA = f_76194_;
	public static final FlowingFluid f_76195_ = register("lava", new VanillaSource(false, 30));
	public static final FlowingFluid LAVA = f_76195_;

	static {
		FluidTags.f_13131_.add(f_76193_).add(f_76192_);
		FluidTags.f_13132_.add(f_76195_).add(f_76194_);
	}

	private static <T extends Fluid> T register(String name, T fluid) {
		return Registry.register(BuiltInRegistries.FLUID, name, fluid);
	}

	private static final class EmptyFluid extends Fluid {
	}

	private static BlockState legacy(boolean water, FluidState state) {
		BlockState block = (water ? Blocks.f_49990_ : Blocks.f_49991_).m_49966_();
		int level = state.m_76170_() ? 0 : 8 - Math.min(state.m_76186_(), 8) + (state.m_61143_(FlowingFluid.FALLING) ? 8 : 0);
		return block.m_61138_(LiquidBlock.f_54688_) ? block.m_61124_(LiquidBlock.f_54688_, Math.min(level, 15)) : block;
	}

	private static final class VanillaSource extends FlowingFluid {
		private final boolean water;
		private final int delay;

		VanillaSource(boolean water, int delay) {
			this.water = water;
			this.delay = delay;
		}

		@Override
		public Fluid getFlowing() {
			return water ? f_76192_ : f_76194_;
		}

		@Override
		public Fluid getSource() {
			return this;
		}

		@Override
		public boolean isSource(FluidState state) {
			return true;
		}

		@Override
		public int getTickDelay(LevelReader level) {
			return delay;
		}

		@Override
		protected BlockState createLegacyBlock(FluidState state) {
			return legacy(water, state);
		}
	}

	private static final class VanillaFlowing extends FlowingFluid.FlowingForm {
		private final boolean water;
		private final int delay;

		VanillaFlowing(boolean water, int delay) {
			this.water = water;
			this.delay = delay;
		}

		@Override
		public Fluid getFlowing() {
			return this;
		}

		@Override
		public Fluid getSource() {
			return water ? f_76193_ : f_76195_;
		}

		@Override
		public int getTickDelay(LevelReader level) {
			return delay;
		}

		@Override
		protected BlockState createLegacyBlock(FluidState state) {
			return legacy(water, state);
		}
	}
}
