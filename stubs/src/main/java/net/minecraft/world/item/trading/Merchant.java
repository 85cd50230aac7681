// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Merchant {
	void m_7189_(Player player);

	Player m_7962_();

	MerchantOffers m_6616_();

	void m_6255_(MerchantOffers offers);

	void m_6996_(MerchantOffer offer);

	void m_7713_(ItemStack stack);

	int m_7809_();

	void m_6621_(int xp);

	boolean m_7826_();

	SoundEvent m_7596_();

	default boolean m_7862_() {
		return false;
	}

	boolean m_183595_();
}
