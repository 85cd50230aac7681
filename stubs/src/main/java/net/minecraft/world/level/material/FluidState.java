// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
	public FluidState(Fluid fluid, Map<Property<?>, Comparable<?>> values) {
		super(fluid, values);
	}

	public Fluid m_76152_() {
		return owner;
	}

	public Fluid getType() {
		return owner;
	}

	public boolean m_76178_() {
		return owner == Fluids.f_76191_;
	}

	public boolean isEmpty() {
		return m_76178_();
	}

	public boolean m_76170_() {
		return owner.m_7444_(this);
	}

	public boolean isSource() {
		return m_76170_();
	}

	public int m_76186_() {
		return owner.m_7430_(this);
	}

	public int getAmount() {
		return m_76186_();
	}

	public float m_76182_() {
		return m_76186_() / 9.0F;
	}

	public BlockState m_76188_() {
		return owner.m_5804_(this);
	}

	public BlockState createLegacyBlock() {
		return m_76188_();
	}

	public boolean m_205070_(TagKey<Fluid> tag) {
		return owner.m_205067_(tag);
	}

	public boolean is(TagKey<Fluid> tag) {
		return m_205070_(tag);
	}

	public boolean m_192917_(Fluid fluid) {
		return owner == fluid;
	}

	public boolean is(Fluid fluid) {
		return m_192917_(fluid);
	}

	public void m_76163_(Level level, BlockPos pos) {
		owner.tick(level, pos, this);
	}
}
