// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Fluid {
	protected final StateDefinition<Fluid, FluidState> f_76104_;
	private FluidState defaultFluidState;

	protected Fluid() {
		StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
		m_7180_(builder);
		this.f_76104_ = builder.m_61101_(FluidState::new);
		this.defaultFluidState = f_76104_.m_61090_();
	}

	protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
		createFluidStateDefinition(builder);
	}

	protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
	}

	public StateDefinition<Fluid, FluidState> m_76144_() {
		return f_76104_;
	}

	protected final void m_76142_(FluidState state) {
		this.defaultFluidState = state;
	}

	protected final void registerDefaultState(FluidState state) {
		m_76142_(state);
	}

	public final FluidState m_76145_() {
		return defaultFluidState;
	}

	public final FluidState defaultFluidState() {
		return defaultFluidState;
	}

	public abstract int m_6718_(LevelReader level);

	public int getTickDelay(LevelReader level) {
		return m_6718_(level);
	}

	public abstract boolean m_7444_(FluidState state);

	public boolean isSource(FluidState state) {
		return m_7444_(state);
	}

	public abstract int m_7430_(FluidState state);

	public int getAmount(FluidState state) {
		return m_7430_(state);
	}

	public boolean m_6212_(Fluid other) {
		return other == this;
	}

	public boolean isSame(Fluid other) {
		return m_6212_(other);
	}

	public abstract Item m_6859_();

	public Item getBucket() {
		return m_6859_();
	}

	protected abstract BlockState m_5804_(FluidState state);

	protected BlockState createLegacyBlock(FluidState state) {
		return m_5804_(state);
	}

	protected abstract boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction);

	protected abstract Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state);

	protected abstract float m_6752_();

	public abstract float m_6098_(FluidState state, BlockGetter level, BlockPos pos);

	public abstract float m_7427_(FluidState state);

	public abstract VoxelShape m_7999_(FluidState state, BlockGetter level, BlockPos pos);

	/** A scheduled tick of the fluid at pos; a flowing fluid spreads here. */
	protected void m_75995_(Level level, BlockPos pos, FluidState state) {
	}

	public void tick(Level level, BlockPos pos, FluidState state) {
		m_75995_(level, pos, state);
	}

	public boolean m_205067_(TagKey<Fluid> tag) {
		return tag.contains(this);
	}

	public boolean is(TagKey<Fluid> tag) {
		return m_205067_(tag);
	}
}
