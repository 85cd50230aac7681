// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Fluids {
	public static final Fluid f_76191_ = register("empty", new EmptyFluid());
	public static final Fluid EMPTY = f_76191_;
	public static final FlowingFluid f_76192_ = register("flowing_water", new VanillaFlowing(true));
	public static final FlowingFluid FLOWING_WATER = f_76192_;
	public static final FlowingFluid f_76193_ = register("water", new VanillaSource(true));
	public static final FlowingFluid WATER = f_76193_;
	public static final FlowingFluid f_76194_ = register("flowing_lava", new VanillaFlowing(false));
	public static final FlowingFluid FLOWING_LAVA = f_76194_;
	public static final FlowingFluid f_76195_ = register("lava", new VanillaSource(false));
	public static final FlowingFluid LAVA = f_76195_;

	private static <T extends Fluid> T register(String name, T fluid) {
		return Registry.register(BuiltInRegistries.FLUID, name, fluid);
	}

	private static final class EmptyFluid extends Fluid {
		@Override
		public Item m_6859_() {
			return Items.f_41852_;
		}

		@Override
		protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
			return true;
		}

		@Override
		protected Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state) {
			return Vec3.f_82478_;
		}

		@Override
		public int m_6718_(LevelReader level) {
			return 0;
		}

		@Override
		protected float m_6752_() {
			return 0.0F;
		}

		@Override
		public float m_6098_(FluidState state, BlockGetter level, BlockPos pos) {
			return 0.0F;
		}

		@Override
		public float m_7427_(FluidState state) {
			return 0.0F;
		}

		@Override
		protected BlockState m_5804_(FluidState state) {
			return Blocks.f_50016_.m_49966_();
		}

		@Override
		public boolean m_7444_(FluidState state) {
			return false;
		}

		@Override
		public int m_7430_(FluidState state) {
			return 0;
		}

		@Override
		public VoxelShape m_7999_(FluidState state, BlockGetter level, BlockPos pos) {
			return Shapes.m_83040_();
		}
	}

	private static BlockState legacy(boolean water, FluidState state) {
		BlockState block = (water ? Blocks.f_49990_ : Blocks.f_49991_).m_49966_();
		return block.m_61138_(LiquidBlock.f_54688_) ? block.m_61124_(LiquidBlock.f_54688_, Math.min(FlowingFluid.m_76092_(state), 15)) : block;
	}

	/** Water and lava: what the two forms share. */
	private abstract static class Vanilla extends FlowingFluid {
		final boolean water;

		Vanilla(boolean water) {
			this.water = water;
		}

		@Override
		public Fluid m_5613_() {
			return water ? f_76192_ : f_76194_;
		}

		@Override
		public Fluid m_5615_() {
			return water ? f_76193_ : f_76195_;
		}

		@Override
		public Item m_6859_() {
			return water ? Items.f_42447_ : Items.f_42448_;
		}

		@Override
		protected boolean m_6760_(Level level) {
			return water;
		}

		@Override
		protected void m_7456_(LevelAccessor level, BlockPos pos, BlockState state) {
			// Vanilla lava only fizzes here, but this stub drops the replaced block's items for
			// lava too, and does nothing unless the accessor is a Level.
			if (level instanceof Level l)
				Block.m_49950_(state, l, pos);
		}

		/**
		 * These values ignore the level, while vanilla lava in ultra-warm dimensions searches 4
		 * blocks, drops off by 1 and ticks every 10.
		 */
		@Override
		protected int m_6719_(LevelReader level) {
			return water ? 4 : 2;
		}

		@Override
		protected int m_6713_(LevelReader level) {
			return water ? 1 : 2;
		}

		@Override
		public int m_6718_(LevelReader level) {
			return water ? 5 : 30;
		}

		@Override
		protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
			// Water's rule is applied to both here, while vanilla lava instead yields only to
			// water-tagged fluids, and only when its height is at least four ninths.
			return direction == Direction.DOWN && !m_6212_(fluid);
		}

		@Override
		protected float m_6752_() {
			return 100.0F;
		}

		@Override
		protected BlockState m_5804_(FluidState state) {
			return legacy(water, state);
		}

		@Override
		public boolean m_6212_(Fluid other) {
			return other == m_5615_() || other == m_5613_();
		}
	}

	private static final class VanillaSource extends Vanilla {
		VanillaSource(boolean water) {
			super(water);
		}

		@Override
		public boolean m_7444_(FluidState state) {
			return true;
		}

		@Override
		public int m_7430_(FluidState state) {
			return 8;
		}
	}

	private static final class VanillaFlowing extends Vanilla {
		VanillaFlowing(boolean water) {
			super(water);
		}

		@Override
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.createFluidStateDefinition(builder);
			builder.m_61104_(LEVEL);
		}

		@Override
		public boolean m_7444_(FluidState state) {
			return false;
		}

		@Override
		public int m_7430_(FluidState state) {
			return state.m_61143_(LEVEL);
		}
	}
}
