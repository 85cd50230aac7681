// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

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

	public int m_6718_(LevelReader level) {
		return getTickDelay(level);
	}

	public int getTickDelay(LevelReader level) {
		return 5;
	}

	public boolean m_7444_(FluidState state) {
		return isSource(state);
	}

	public boolean isSource(FluidState state) {
		return false;
	}

	public int m_7430_(FluidState state) {
		return getAmount(state);
	}

	public int getAmount(FluidState state) {
		return 0;
	}

	public boolean m_6212_(Fluid other) {
		return isSame(other);
	}

	public boolean isSame(Fluid other) {
		return other == this;
	}

	public Item m_6859_() {
		return getBucket();
	}

	public Item getBucket() {
		return Items.f_41852_;
	}

	public BlockState m_5804_(FluidState state) {
		return createLegacyBlock(state);
	}

	protected BlockState createLegacyBlock(FluidState state) {
		return Blocks.f_50016_.m_49966_();
	}

	/** A scheduled tick of the fluid at pos (the stand-in's fluids do not spread). */
	public void tick(Level level, BlockPos pos, FluidState state) {
	}

	public boolean m_205067_(TagKey<Fluid> tag) {
		return tag.contains(this);
	}

	public boolean is(TagKey<Fluid> tag) {
		return m_205067_(tag);
	}
}
