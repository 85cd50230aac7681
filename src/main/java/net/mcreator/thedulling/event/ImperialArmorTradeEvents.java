/*
 * Lowers merchant prices while a server player has a trade screen open, using minus the player's
 * imperial armor piece count as reported by ImperialArmorItem. On each player tick it spots a
 * newly opened MerchantMenu, saves a copy of its offers, adds the discount to each live offer's
 * special price diff, and resends the offers to the client. When that menu is replaced or closed,
 * or the player logs out, the saved special price diffs are written back. Per-player state lives
 * in a UUID map and is removed once it is idle.
 */
package net.mcreator.thedulling.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.item.ImperialArmorItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ImperialArmorTradeEvents {

	/**
	 * Holds an entry only while a menu is being tracked. An entry made for a tick with no menu is
	 * removed again in that same tick.
	 */
	private static final Map<UUID, TradeState> STATES = new HashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		if (player.level().isClientSide())
			return;
		if (!(player instanceof ServerPlayer serverPlayer))
			return;

		TradeState state = STATES.computeIfAbsent(player.getUUID(), id -> new TradeState());

		MerchantMenu currentMenu = player.containerMenu instanceof MerchantMenu menu ? menu : null;
		// The old menu's prices are restored before anything else, so switching straight to
		// another trade screen starts from clean state.
		if (state.menu != null && state.menu != currentMenu) {
			restoreOriginalOffers(state);
			clearStateIfIdle(player.getUUID(), state);
		}

		if (currentMenu == null) {
			clearStateIfIdle(player.getUUID(), state);
			return;
		}

		// The discount is applied once per opened menu, not every tick. Changing armor while the
		// screen is open does not change it.
		if (state.menu == currentMenu) {
			return;
		}

		MerchantOffers liveOffers = currentMenu.getOffers();
		if (liveOffers == null) {
			return;
		}

		state.menu = currentMenu;
		// Rebuilding from a tag creates separate offer objects, so later edits to the live offers
		// leave this copy untouched.
		state.originalOffers = copyOffers(liveOffers);
		state.liveOffers = liveOffers;
		// With 4 pieces this is -4, which is added to every offer's special price diff.
		state.appliedDiscount = -ImperialArmorItem.getImperialPieces(player);

		// With no pieces nothing is changed or sent, but the menu is still recorded so this tick's
		// setup is not repeated.
		if (state.appliedDiscount != 0) {
			applyDiscountDelta(liveOffers, state.appliedDiscount);
			syncOffers(serverPlayer, currentMenu, liveOffers);
		}
	}

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		// Removing the entry and then restoring means a logged-out player leaves behind neither
		// state nor discounted prices.
		TradeState state = STATES.remove(player.getUUID());
		if (state != null) {
			restoreOriginalOffers(state);
		}
	}

	private static MerchantOffers copyOffers(MerchantOffers offers) {
		return offers == null ? null : new MerchantOffers(offers.createTag());
	}

	private static void applyDiscountDelta(MerchantOffers offers, int delta) {
		if (offers == null || delta == 0) {
			return;
		}

		for (MerchantOffer offer : offers) {
			offer.addToSpecialPriceDiff(delta);
		}
	}

	private static void restoreOriginalOffers(TradeState state) {
		if (state.menu == null || state.originalOffers == null) {
			return;
		}

		MerchantOffers current = state.menu.getOffers();
		if (current != null) {
			// Only the saved prices are put back, so uses and stock from trades made on this
			// screen stay on the live offers.
			int count = Math.min(current.size(), state.originalOffers.size());
			// Only indices present in both lists are restored; for example, 5 saved and 6 current
			// offers restore the first 5.
			for (int i = 0; i < count; i++) {
				current.get(i).setSpecialPriceDiff(state.originalOffers.get(i).getSpecialPriceDiff());
			}
		}

		// Resetting every field lets clearStateIfIdle recognise the entry as idle and remove it.
		state.menu = null;
		state.originalOffers = null;
		state.liveOffers = null;
		state.appliedDiscount = 0;
	}

	private static void syncOffers(ServerPlayer player, MerchantMenu menu, MerchantOffers offers) {
		// The menu's own level, XP, progress bar and restock flags are resent with the changed
		// offers so the client shows the new prices.
		player.sendMerchantOffers(
				menu.containerId,
				offers,
				menu.getTraderLevel(),
				menu.getTraderXp(),
				menu.showProgressBar(),
				menu.canRestock()
		);
	}

	private static void clearStateIfIdle(UUID playerId, TradeState state) {
		// An entry is removed only when all four fields are back at their defaults.
		if (state.menu == null && state.originalOffers == null && state.liveOffers == null && state.appliedDiscount == 0) {
			STATES.remove(playerId);
		}
	}

	private static final class TradeState {
		MerchantMenu menu;
		MerchantOffers originalOffers;
		MerchantOffers liveOffers;
		int appliedDiscount;
	}
}
