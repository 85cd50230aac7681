/*
 * Shears whose two overrides return fixed values, 20 from m_6473_ and 20f from m_8102_, for every
 * stack and block state.
 */
package net.mcreator.thedulling.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.block.state.BlockState;

public class ElderwoodShearsItem extends ShearsItem {

	public ElderwoodShearsItem() {
		super(new Item.Properties().m_41503_(476));
	}

	@Override
	public int m_6473_() {
		return 20;
	}

	@Override
	public float m_8102_(ItemStack stack, BlockState blockstate) {
		return 20f;
	}

}
