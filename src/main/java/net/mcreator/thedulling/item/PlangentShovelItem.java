/*
 * Builds a shovel item on an anonymous Tier created inside its constructor, with the repair
 * ingredient being a single PLANGENT_SHARD stack, then extends the inherited tooltip with one
 * translated description line.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class PlangentShovelItem extends ShovelItem {

	public PlangentShovelItem() {
		// The tier is an anonymous class made once per constructed item; 1f and -2.8f are passed
		// straight to ShovelItem alongside it.
		super(new Tier() {
			@Override
			public int m_6609_() {
				return 3900;
			}

			@Override
			public float m_6624_() {
				return 13f;
			}

			@Override
			public float m_6631_() {
				return 2f;
			}

			@Override
			public int m_6604_() {
				return 4;
			}

			@Override
			public int m_6601_() {
				return 24;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.PLANGENT_SHARD.get()));
			}
		}, 1f, -2.8f, new Item.Properties());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		// The inherited lines are added first, so the description line always comes last.
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.plangent_shovel.description_0"));
	}
}
