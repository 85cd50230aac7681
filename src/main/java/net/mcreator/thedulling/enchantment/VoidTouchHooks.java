package net.mcreator.thedulling.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Hooks pour Void Touch:
 * - force SILK_TOUCH sur une copie de l'outil (drop canonique)
 * - active un contexte ThreadLocal pendant le cassage de bloc
 * - active un contexte "vacuum mode" pour aspirer les drops vers le joueur
 */
public final class VoidTouchHooks {
	/**
	 * Static helpers only; never instantiated.
	 */
	private VoidTouchHooks() {
	}

	/**
	 * Per-thread so a break on one server thread cannot leak its player into another; must be
	 * cleared after every break.
	 */
	private static final ThreadLocal<ServerPlayer> CONTEXT = new ThreadLocal<>();

	/**
	 * Sets the context only when the main-hand tool carries Void Touch; any other case clears it
	 * so a stale player never remains.
	 */
	public static void enterBreakContext(ServerPlayer player) {
		if (player == null) {
			CONTEXT.remove();
			return;
		}
		ItemStack tool = player.m_21205_();
		if (!hasVoidTouch(tool)) {
			CONTEXT.remove();
			return;
		}
		CONTEXT.set(player);
	}

	/** Exit context: reset ThreadLocal */
	public static void exitBreakContext() {
		CONTEXT.remove();
	}

	public static boolean hasVoidTouch(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
		return ench.getOrDefault(ThedullingModEnchantments.VOID_TOUCH.get(), 0) > 0;
	}

	/** Force SILK_TOUCH on a copy of the tool */
	public static ItemStack makeSilkTouchDropTool(ItemStack original) {
		// Empty or null input and tools without Void Touch come back unchanged, not copied.
		if (original == null || original.m_41619_())
			return original;
		if (!hasVoidTouch(original))
			return original;

		// Works on a copy so the player's real tool keeps its enchantments.
		ItemStack copy = original.m_41777_();
		Map<Enchantment, Integer> ench = new HashMap<>(EnchantmentHelper.m_44831_(copy));
		// f_44987_ is dropped before silk touch is added, so the copy never carries both.
		ench.remove(Enchantments.f_44987_);
		ench.put(Enchantments.f_44985_, 1);
		EnchantmentHelper.m_44865_(ench, copy);
		return copy;
	}

	/** Whether drops should be vacuumed to the current context player */
	public static boolean shouldVacuumDrops() {
		return CONTEXT.get() != null;
	}

	public static ServerPlayer getCurrentPlayer() {
		return CONTEXT.get();
	}
}
