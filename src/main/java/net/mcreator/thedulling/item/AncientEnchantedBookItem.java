/*
 * Adds a single-stack, epic-rarity book whose tooltip gains one extra line: the description of the
 * first stored enchantment that has non-empty text, or an empty gold line when none does.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;

import net.mcreator.thedulling.AncientEnchantmentDescriptions;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class AncientEnchantedBookItem extends Item {

	public AncientEnchantedBookItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(itemstack, level, tooltip, flag);

		Component display = Component.m_237113_("").m_130940_(ChatFormatting.GOLD);

		Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(itemstack);

		// The order follows the map returned by EnchantmentHelper, so with several described
		// enchantments the first reached wins, and the line is added even when nothing matches.
		for (Enchantment e : enchants.keySet()) {
			Component desc = AncientEnchantmentDescriptions.get(e);

			if (!desc.getString().isEmpty()) {
				display = desc;
				break;
			}
		}

		tooltip.add(display);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public boolean m_5812_(ItemStack itemstack) {
		// Returns true for every stack, whatever enchantments it holds.
		return true;
	}
}
