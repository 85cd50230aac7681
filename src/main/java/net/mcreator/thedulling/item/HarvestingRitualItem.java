/*
 * Starts a harvesting ritual when the item is used on a ritual core. On the server it needs a
 * player, a core whose RITUALREADY property is present and true, and a harvesting-sacrifice block
 * directly above the core. It then takes one item unless a player ability flag is set, destroys
 * the sacrifice without drops, strikes lightning on the core and hands off to
 * HarvestingRitualManager.start.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.HarvestingRitualManager;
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

public class HarvestingRitualItem extends Item {
	public HarvestingRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(stack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.harvesting_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		// On a ritual core the client reports success so the hand swings; all ritual checks run on
		// the server.
		if (level.f_46443_)
			return level.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
		// This guard binds the ServerLevel that the lightning and the manager need; any other
		// level passes.
		if (!(level instanceof ServerLevel serverLevel))
			return InteractionResult.PASS;

		Player player = context.m_43723_();
		if (player == null)
			return InteractionResult.PASS;

		BlockPos corePos = context.m_8083_();
		BlockState coreState = level.m_8055_(corePos);
		if (!(coreState.m_60734_() instanceof RitualCoreBlock))
			return InteractionResult.PASS;
		// Checking for the property first avoids reading a property the state does not have, which
		// would throw.
		if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY))
			return InteractionResult.PASS;

		BlockPos sacrificePos = corePos.m_7494_();
		BlockState sacrificeState = level.m_8055_(sacrificePos);
		if (!sacrificeState.m_60713_(ThedullingModBlocks.HARVESTING_SACRIFICE.get()))
			return InteractionResult.PASS;

		// consume item
		ItemStack heldStack = context.m_43722_();
		// The item is taken before the sacrifice is checked for removal or the ritual starts, so
		// every later step runs with the stack already shrunk.
		if (!player.m_150110_().f_35937_) {
			heldStack.m_41774_(1);
		}

		// remove sacrifice and strike lightning
		level.m_46961_(sacrificePos, false);
		// If the bolt cannot be created, the ritual still starts, only without the strike.
		LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
		if (lightningBolt != null) {
			// The bolt lands at the center of the core's top face; for example, a core at (10, 64,
			// -3) gives (10.5, 65.0, -2.5).
			lightningBolt.m_6027_(corePos.m_123341_() + 0.5D, corePos.m_123342_() + 1.0D, corePos.m_123343_() + 0.5D);
			serverLevel.m_7967_(lightningBolt);
		}

		HarvestingRitualManager.start(serverLevel, corePos, player);
		return InteractionResult.CONSUME;
	}
}
