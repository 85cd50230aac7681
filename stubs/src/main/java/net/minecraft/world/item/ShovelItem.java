// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's shovel, using it on a block makes no path.
 */
public class ShovelItem extends DiggerItem {
	public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
		super(attackDamage, attackSpeed, tier, mineable("shovel"), properties);
	}

	@Override
	public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
		return net.minecraftforge.common.ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(action);
	}
}
