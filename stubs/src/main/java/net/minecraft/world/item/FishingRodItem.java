// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
	public FishingRodItem(Item.Properties properties) {
		super(properties);
	}

	/** Casts a hook (with the rod's luck of the sea and lure levels), or reels the player's hook in and damages the rod. */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Unlike Minecraft's rod, this plays no cast or reel sounds and sends no game events or
		// use stats.
		if (player.f_36083_ != null) {
			if (!level.f_46443_) {
				int damage = player.f_36083_.m_37156_(stack);
				stack.m_41622_(damage, player, p -> p.m_21190_(hand));
			}
		} else if (!level.f_46443_) {
			level.m_7967_(new FishingHook(player, level, EnchantmentHelper.m_44904_(stack), EnchantmentHelper.m_44916_(stack)));
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public int m_6473_() {
		return 1;
	}

	@Override
	public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
		return net.minecraftforge.common.ToolActions.DEFAULT_FISHING_ROD_ACTIONS.contains(action);
	}
}
