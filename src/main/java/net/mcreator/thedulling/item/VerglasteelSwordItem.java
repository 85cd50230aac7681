/*
 * Defines a Verglasteel sword whose hit handler calls LostInterfoldColdHandler.restoreCold(sp, 2)
 * when target.m_6084_() is false or target.m_21223_() is at most zero. This happens only on the
 * server and only for ServerPlayer attackers. The handler still returns the result of SwordItem's
 * own handling.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.LostInterfoldColdHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class VerglasteelSwordItem extends SwordItem {
	public VerglasteelSwordItem() {
		super(new Tier() {
			public int m_6609_() {
				return 2441;
			}

			public float m_6624_() {
				return 6f;
			}

			public float m_6631_() {
				return 5f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 16;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack((ItemLike) ThedullingModItems.VERGLASTEEL_INGOT.get()));
			}
		}, 3, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.verglasteel_sword.description_0"));
	}

	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// super is called first, and its result is kept and returned unchanged, so the cold
		// restore adds to the base behaviour rather than replacing it.
		boolean result = super.m_7579_(stack, target, attacker);
		if (!attacker.m_9236_().f_46443_) {
			// Only care about player attackers
			if (attacker instanceof ServerPlayer sp) {
				// Either check alone is enough; for example, a target at 0.0F health passes even
				// if m_6084_ still reports true.
				if (!target.m_6084_() || target.m_21223_() <= 0.0F) {
					LostInterfoldColdHandler.restoreCold(sp, 2);
				}
			}
		}
		return result;
	}
}
