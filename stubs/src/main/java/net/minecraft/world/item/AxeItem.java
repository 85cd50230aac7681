// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
	public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
		super(attackDamage, attackSpeed, tier, mineable("axe"), properties);
	}

	/** Used on a block: strips, scrapes or unwaxes it (the first the block allows), at one use of the axe. */
	@Override
	public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
		net.minecraft.world.level.Level level = context.m_43725_();
		net.minecraft.core.BlockPos pos = context.m_8083_();
		net.minecraft.world.entity.player.Player player = context.m_43723_();
		net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
		net.minecraft.world.level.block.state.BlockState result = state.getToolModifiedState(context, net.minecraftforge.common.ToolActions.AXE_STRIP, false);
		if (result == null)
			result = state.getToolModifiedState(context, net.minecraftforge.common.ToolActions.AXE_SCRAPE, false);
		if (result == null)
			result = state.getToolModifiedState(context, net.minecraftforge.common.ToolActions.AXE_WAX_OFF, false);
		if (result == null)
			return net.minecraft.world.InteractionResult.PASS;
		// Unlike the host, this plays no strip, scrape or wax-off sound or particle event.
		level.m_7731_(pos, result, 11);
		if (player != null)
			context.m_43722_().m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
		return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
		return net.minecraftforge.common.ToolActions.DEFAULT_AXE_ACTIONS.contains(action);
	}
}
