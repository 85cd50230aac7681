/*
 * A DoorBlock of set type BlockSetType.f_271479_ that adds one tooltip line and overrides m_7753_
 * to return 0, where the neighbouring blocks return 15. Its properties include m_60955_ and an
 * m_60924_ predicate that is false for every state, getter and position.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class WyrdDoorBlock extends DoorBlock {
	public WyrdDoorBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56763_).m_60913_(1.5f, 6f).m_60955_().m_60924_((bs, br, bp) -> false), BlockSetType.f_271479_);
	}

	/**
	 * The extra line is appended after whatever the superclass adds, so it always comes last; the
	 * key needs a matching entry in the mod's language files to show as readable text.
	 */
	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		list.add(Component.m_237115_("block.thedulling.wyrd_door.description_0"));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}
}
