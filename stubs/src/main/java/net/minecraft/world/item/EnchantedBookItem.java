// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Unlike the game, this stub adds none of the stored enchantments to the item's tooltip.
 */
public class EnchantedBookItem extends Item {
	public EnchantedBookItem(Item.Properties properties) {
		super(properties);
	}

	public static ListTag m_41163_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
	}

	public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
		ListTag list = m_41163_(stack);
		String id = Enchantments.keyOf(instance.f_44947_);
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			if (entry.m_128461_("id").equals(id)) {
				if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_)
					EnchantmentHelper.m_182440_(entry, instance.f_44948_);
				found = true;
				break;
			}
		}
		if (!found)
			list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(instance.f_44947_), instance.f_44948_));
		stack.m_41784_().m_128365_("StoredEnchantments", list);
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}
}
