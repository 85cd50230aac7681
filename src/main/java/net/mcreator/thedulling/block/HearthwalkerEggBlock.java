/*
 * Defines a see-through egg block that is inset by one pixel on each horizontal side and stands
 * full height, with hardness 1 and resistance 10.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HearthwalkerEggBlock extends Block {
	/**
	 * Block.box is measured in sixteenths of a block, so this box is 14/16 wide in x and z,
	 * centred, and a full 16 high.
	 */
	private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 16, 15);

	public HearthwalkerEggBlock() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_56724_)
				.m_60913_(1f, 10f)
				.m_60955_());
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The outline, collision and visual shapes all use SHAPE, so clicking, colliding and
		// rendering all follow the same inset box.
		return SHAPE;
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter world, BlockPos pos) {
		// Returning 0 lets all light pass through, which matches the non-occluding properties.
		return 0;
	}
}
