/*
 * A very hard obsidian-like block that will not stay in place without a sturdy ceiling. Placing
 * it, and every neighbour change, schedules a tick 2 ticks later. That tick checks whether the
 * downward face of the block above is sturdy. If it is not, and the block sits below the top build
 * layer, the block is removed and replaced by a rising entity carrying the same state. It also
 * adds a translated tooltip line and blocks all light.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.mcreator.thedulling.RisingBlockEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ExoticObsidianBlock extends Block {
	public ExoticObsidianBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(50f, 1200f).m_60999_());
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		list.add(Component.m_237115_("block.thedulling.exotic_obsidian.description_0"));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(state, level, pos, oldState, moving);
		if (!level.f_46443_)
			level.m_186460_(pos, this, 2);
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
		super.m_6861_(state, level, pos, block, fromPos, moving);
		if (!level.f_46443_)
			level.m_186460_(pos, this, 2);
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// without a sturdy block above, the block starts rising
		if (!hasCeilingSupport(level, pos) && pos.m_123342_() < level.m_151558_() - 1)
			spawnRisingEntity(level, pos, state);
	}

	private static boolean hasCeilingSupport(Level level, BlockPos pos) {
		BlockPos abovePos = pos.m_7494_();
		BlockState above = level.m_8055_(abovePos);
		return above.m_60783_(level, abovePos, Direction.DOWN);
	}

	private static void spawnRisingEntity(ServerLevel level, BlockPos pos, BlockState state) {
		// The block is cleared first, so the entity takes over its space instead of leaving a copy
		// behind.
		level.m_7471_(pos, false);
		RisingBlockEntity e = new RisingBlockEntity(ThedullingModEntities.RISING_BLOCK.get(), level);
		e.setCarriedState(state);
		// Offsets of 0.5 on X and Z centre the entity over the block, while Y stays at the block's
		// bottom face.
		e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		level.m_7967_(e);
	}
}
