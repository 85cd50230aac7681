// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
	public ArrowItem(Item.Properties properties) {
		super(properties);
	}

	public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
		Arrow arrow = new Arrow(level, shooter);
		arrow.m_36878_(stack);
		return arrow;
	}

	/**
	 * Unlike Forge, which checks only Infinity and the exact class, this stub also requires
	 * Items.f_42412_.
	 */
	public boolean isInfinite(ItemStack stack, ItemStack bow, Player player) {
		int infinity = EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow);
		return infinity > 0 && this.getClass() == ArrowItem.class && this == Items.f_42412_;
	}
}
