/*
 * Makes a sword that costs its wielder food on every swing: on the server, each swing by a player
 * without the f_35937_ ability flag lowers the FoodData food value by 2, floored at zero, before
 * deferring to the superclass swing handling.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class StarvingSwordItem extends SwordItem {

	public StarvingSwordItem() {
		super(new Tier() {
			public int m_6609_() {
				return 4224;
			}

			public float m_6624_() {
				return 4f;
			}

			public float m_6631_() {
				return 11f;
			}

			public int m_6604_() {
				return 0;
			}

			public int m_6601_() {
				return 2;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SACRED_BRONZE_INGOT.get()));
			}
		}, 3, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.starving_sword.description_0"));
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
		if (!(entity.m_9236_().f_46443_)) {
			if (entity instanceof Player player) {
				if (!player.m_150110_().f_35937_) {
					FoodData fdata = player.m_36324_();
					int level = fdata.m_38702_();
					// Worked example: a value of 5 drops to 3, while 1 would reach -1 and is
					// clamped to 0.
					int newLevel = Math.max(0, level - 2);
					fdata.m_38705_(newLevel);
				}
			}
		}
		// The superclass result is returned unchanged, so the food drain never alters how the
		// swing itself proceeds.
		return super.onEntitySwing(stack, entity);
	}
}
