/*
 * Hooks Block.playerDestroy and the three-argument popResource for the Void Touch enchantment. At
 * the head of a player's break, a server player is recorded in VoidTouchHooks and the tool
 * argument is replaced by makeSilkTouchDropTool. At return, the context is cleared. Between those
 * points, popResource can route each stack into the recorded player's inventory instead of
 * spawning it. This depends on enterBreakContext running before the drops and exitBreakContext
 * after them.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.VoidTouchHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public class BlockMixin {

	/** A player's break holds the Void Touch context while the block drops what the tool gets. */
	@Inject(method = "playerDestroy", at = @At("HEAD"))
	private void thedulling$voidTouchEnter(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool, CallbackInfo ci) {
		// Only a ServerPlayer is recorded; popResource later reads it back through
		// getCurrentPlayer.
		if (player instanceof ServerPlayer serverPlayer) VoidTouchHooks.enterBreakContext(serverPlayer);
	}

	/**
	 * The replaced tool is in place before vanilla rolls the drops, so the loot uses whatever
	 * stack makeSilkTouchDropTool returns.
	 */
	@ModifyVariable(method = "playerDestroy", at = @At("HEAD"), argsOnly = true)
	private ItemStack thedulling$voidTouchSilkTool(ItemStack tool) {
		return VoidTouchHooks.makeSilkTouchDropTool(tool);
	}

	@Inject(method = "playerDestroy", at = @At("RETURN"))
	private void thedulling$voidTouchExit(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool, CallbackInfo ci) {
		// Clears the context on each normal return, whether or not a player was recorded, so later
		// drops outside a break are not vacuumed.
		VoidTouchHooks.exitBreakContext();
	}

	@Inject(
			method = "popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private static void thedulling$voidTouchVacuumDrops(Level level, BlockPos pos, ItemStack stack, CallbackInfo ci) {
		if (level == null || level.m_5776_()) return;
		// This cancel applies to every caller, not only Void Touch breaks, and it runs before the
		// Void Touch check.
		if (stack == null || stack.m_41619_()) {
			// nothing to drop
			ci.cancel();
			return;
		}
		// When shouldVacuumDrops is false, the vanilla drop goes ahead.
		if (!VoidTouchHooks.shouldVacuumDrops()) return;
		ServerPlayer player = VoidTouchHooks.getCurrentPlayer();
		// Without a recorded player, or when m_6084_ is false, the stack drops in the world as
		// usual.
		if (player == null || !player.m_6084_()) return;
		// move the drop straight into the player's inventory
		ItemStack toGive = stack.m_41777_();
		player.m_150109_().m_36054_(toGive);
		player.f_36096_.m_38946_();
		// whatever didn't fit is dropped at the player
		if (!toGive.m_41619_()) {
			ItemEntity entity = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), toGive);
			entity.m_32060_();
			level.m_7967_(entity);
		}
		// skip the vanilla drop
		ci.cancel();
	}
}
