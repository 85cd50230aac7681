/*
 * Hooks every container menu's click handling on the server. When a player drops the carried stack
 * outside the window (slot -999 with a pickup click) and it is a lens of learning or a mysterious
 * relic, the player's UUID is written into the stack's tag under a key for that item. Because the
 * injection runs at the start of the click, the tag is on the stack before the menu drops it.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class DeployableInventoryDropMixin {
	private static final String THEDULLING_LENS_DROPPING_PLAYER_TAG = "thedulling_lens_dropping_player";
	private static final String THEDULLING_MINI_SERAPHIM_DROPPING_PLAYER_TAG = "thedulling_mini_seraphim_dropping_player";

	// Slot -999 with a pickup click means the carried stack is dropped outside the window
	@Inject(method = "clicked", at = @At("HEAD"))
	private void thedulling$markDeployableInventoryDrop(int slotNum, int dragButton, ClickType clickType, Player player, CallbackInfo callback) {
		// Client-side players are not ServerPlayer, so only the server writes the tag.
		if (slotNum != -999 || clickType != ClickType.PICKUP || !(player instanceof ServerPlayer serverPlayer))
			return;
		// Going through Object lets the mixin class treat itself as the target menu and read its
		// carried stack.
		ItemStack carried = ((AbstractContainerMenu) (Object) this).m_142621_();
		if (carried.m_150930_(ThedullingModItems.LENS_OF_LEARNING.get()))
			carried.m_41784_().m_128362_(THEDULLING_LENS_DROPPING_PLAYER_TAG, serverPlayer.m_20148_());
		else if (carried.m_150930_(ThedullingModItems.MYSTERIOUS_RELIC.get()))
			carried.m_41784_().m_128362_(THEDULLING_MINI_SERAPHIM_DROPPING_PLAYER_TAG, serverPlayer.m_20148_());
	}
}
