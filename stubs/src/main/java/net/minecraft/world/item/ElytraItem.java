// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

/**
 * Nothing is overridden, so canElytraFly stays false, unlike Forge's elytra, which flies while
 * unbroken.
 */
public class ElytraItem extends Item {
	public ElytraItem(Item.Properties properties) {
		super(properties);
	}
}
