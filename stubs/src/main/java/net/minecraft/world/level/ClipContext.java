// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
	private final Vec3 from;
	private final Vec3 to;
	private final Block block;
	private final Fluid fluid;
	private final Entity entity;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.entity = entity;
	}

	public Vec3 m_45693_() {
		return to;
	}

	public Vec3 m_45702_() {
		return from;
	}

	public Block blockMode() {
		return block;
	}

	public Fluid fluidMode() {
		return fluid;
	}

	public Entity entity() {
		return entity;
	}

	/** Whether the block at pos stops the ray under this context's block mode. */
	public boolean hitsBlock(BlockState state, BlockGetter level, BlockPos pos) {
		if (state.m_60795_())
			return false;
		// This stub gives FALLDAMAGE_RESETTING the collision shape. Minecraft hits a full cube
		// only on blocks tagged fall_damage_resetting, and nothing otherwise.
		VoxelShape shape = block == Block.COLLIDER || block == Block.FALLDAMAGE_RESETTING ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
		return !shape.m_83281_();
	}

	/** Whether the fluid at pos stops the ray under this context's fluid mode. */
	public boolean hitsFluid(FluidState state) {
		if (state.m_76178_())
			return false;
		return switch (fluid) {
			case NONE -> false;
			case SOURCE_ONLY -> state.m_76170_();
			case ANY -> true;
			case WATER -> state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_ || state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76192_;
		};
	}

	public enum Block {
		COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
	}

	public enum Fluid {
		NONE, SOURCE_ONLY, ANY, WATER
	}
}
