package net.mcreator.thedulling;

import java.util.List;
import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * The Gorelick Merchant's wares, paid in emeralds. Each day it offers three of the common trades, and three
 * of the rare ones to players it trusts enough. Prices vary a little with each roll.
 */
public final class GorelickMerchantTrades {
	private GorelickMerchantTrades() {
	}

	/**
	 * Makes one offer; items are looked up when the offer is rolled, since mod items do not exist yet when
	 * this class loads.
	 */
	@FunctionalInterface
	public interface TradeFactory {
		MerchantOffer create(RandomSource random);
	}

	/**
	 * The list is built anew on each call. The item suppliers are only resolved when an offer is
	 * created.
	 */
	public static List<TradeFactory> COMMON() {
		return List.of(
				sell(() -> ThedullingModItems.FLESH_APPLE.get(), 1, 4, 2, 12),
				sell(() -> ThedullingModItems.BLOOD_BOTTLE.get(), 2, 6, 2, 12),
				sell(() -> ThedullingModItems.STARSTRICKEN_FLESH.get(), 1, 10, 4, 8),
				sell(() -> ThedullingModItems.GORELICK_GIFT.get(), 1, 12, 4, 6));
	}

	/**
	 * This uses the same deferred item lookup as COMMON.
	 */
	public static List<TradeFactory> RARE() {
		return List.of(
				sell(() -> ThedullingModItems.FORBIDDEN_FLESH_ARMOR_HELMET.get(), 1, 24, 8, 3),
				sell(() -> ThedullingModItems.FORBIDDEN_FLESH_ARMOR_CHESTPLATE.get(), 1, 32, 8, 3),
				sell(() -> ThedullingModItems.FORBIDDEN_FLESH_ARMOR_LEGGINGS.get(), 1, 28, 8, 3),
				sell(() -> ThedullingModItems.FORBIDDEN_FLESH_ARMOR_BOOTS.get(), 1, 20, 8, 3),
				sell(() -> ThedullingModItems.FLESHKIN_RITUAL.get(), 1, 20, 10, 2),
				sell(() -> ThedullingModItems.MEAT_CLEAVER.get(), 1, 24, 10, 2),
				sell(() -> ThedullingModItems.TENDERIZER.get(), 1, 28, 10, 2));
	}

	/**
	 * The merchant sells count of the item for about price emeralds (price to price + 2).
	 */
	private static TradeFactory sell(Supplier<Item> item, int count, int price, int xp, int maxUses) {
		// MerchantOffer takes maxUses before xp, the reverse of sell's parameter order. The cost
		// is capped at 64 emeralds; for example, a price of 32 gives 32 to 34.
		return random -> new MerchantOffer(new ItemStack(Items.f_42616_, Math.min(64, price + random.m_188503_(3))), new ItemStack(item.get(), count), maxUses, xp, 0.05F);
	}
}
