package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.VengeanceRitualManager;
import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class VengeanceRitualItem extends Item {
	public VengeanceRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.vengeance_ritual.description_0"));
	}

	/**
	 * Triggers the Vengeance Ritual when used on a Ritual Core that has RITUALREADY=true
	 * and has a Vengeance Sacrifice Block on top of it.
	 *
	 * Consumes:
	 *  - 1 Vengeance Ritual item (if not creative)
	 *  - 1 Vengeance Sacrifice Block (removed)
	 */
	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// Returning SUCCESS on the client, on a ritual core, plays the swing; all checks and
		// consumption happen only on the server.
		if (level.f_46443_)
			return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
		if (!(level instanceof ServerLevel sl))
			return InteractionResult.PASS;
		Player player = ctx.m_43723_();
		if (player == null)
			return InteractionResult.PASS;
		BlockPos corePos = ctx.m_8083_();
		BlockState coreState = level.m_8055_(corePos);
		if (!(coreState.m_60734_() instanceof RitualCoreBlock))
			return InteractionResult.PASS;

		// Must be "ritual ready"
		if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY))
			return InteractionResult.PASS;

		// Must have the Vengeance sacrifice on top
		BlockPos sacrificePos = corePos.m_7494_();
		BlockState sacrificeState = level.m_8055_(sacrificePos);
		if (!sacrificeState.m_60713_(ThedullingModBlocks.VENGEANCE_SACRIFICE.get()))
			return InteractionResult.PASS;

		// Consume item (survival / adventure)
		ItemStack stack = ctx.m_43722_();
		// The item is taken only after every precondition passes, so a failed use never costs an
		// item.
		if (!player.m_150110_().f_35937_) {
			stack.m_41774_(1);
		}

		// Remove sacrifice
		level.m_46961_(sacrificePos, false);
		LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
		// create may return null; then the ritual still starts without the visual bolt.
		if (bolt != null) {
			bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
			sl.m_7967_(bolt);
		}

		// Kick off the ritual manager
		VengeanceRitualManager.start(sl, player.m_20183_(), player);
		// CONSUME stops further use handling for this click after the ritual has started.
		return InteractionResult.CONSUME;
	}
}
