/*
 * Reports whether an entity is a LivingEntity carrying this mod's JOTUNHEIM_WALKER enchantment
 * above level 0 on the stack in any EquipmentSlot. A non-living entity always yields false.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class JotunheimWalkerHooks {
	private JotunheimWalkerHooks() {}

	public static boolean hasJotunheimWalker(Entity entity) {
		if (!(entity instanceof LivingEntity living))
			return false;
		// Loops over every slot and returns on the first match, so one enchanted stack anywhere is
		// enough; empty stacks are skipped before the level lookup.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = living.m_6844_(slot);
			if (!stack.m_41619_() && EnchantmentHelper.m_44843_(ThedullingModEnchantments.JOTUNHEIM_WALKER.get(), stack) > 0)
				return true;
		}
		return false;
	}
}
