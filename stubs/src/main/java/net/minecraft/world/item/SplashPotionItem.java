// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

public class SplashPotionItem extends ThrowablePotionItem {
	public SplashPotionItem(Item.Properties properties) {
		super(properties);
	}
}
