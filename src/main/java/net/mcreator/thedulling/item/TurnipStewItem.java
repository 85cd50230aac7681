/*
 * Defines a single food item whose tooltip gains one translated line and whose m_5922_ override
 * runs TurnipStewPlayerFinishesUsingItemProcedure on the user before choosing which stack to hand
 * back.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.procedures.TurnipStewPlayerFinishesUsingItemProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class TurnipStewItem extends Item {
	public TurnipStewItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON).m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.4F).m_38765_().m_38767_()));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.turnip_stew.description_0"));
	}

	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
		// retval is created before super.m_5922_ runs, so it is always a fresh stack of
		// Items.f_42399_, whatever super does to itemstack.
		ItemStack retval = new ItemStack(Items.f_42399_);
		super.m_5922_(itemstack, world, entity);
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();
		TurnipStewPlayerFinishesUsingItemProcedure.execute(entity);
		// When itemstack.m_41619_() is true after super, retval is returned in its place;
		// otherwise the original stack is returned, and a Player whose f_35937_ flag is false
		// receives retval through m_36054_, with m_36176_ used when that call returns false.
		if (itemstack.m_41619_()) {
			return retval;
		} else {
			if (entity instanceof Player player && !player.m_150110_().f_35937_) {
				if (!player.m_150109_().m_36054_(retval))
					player.m_36176_(retval, false);
			}
			return itemstack;
		}
	}
}
