package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.GorelickTrust;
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

public class FleshkinRitualItem extends Item {
	public FleshkinRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(itemstack, world, tooltip, flag);
		tooltip.add(Component.m_237115_("item.thedulling.fleshkin_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// Returning success on the client, on a ritual core, makes the hand swing. The real checks and
		// effects are on the server.
		if (level.f_46443_) {
			return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
		}

		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}

		Player player = ctx.m_43723_();
		// The use context can carry no player, and without one there is no one to charge or
		// reward.
		if (player == null) {
			return InteractionResult.PASS;
		}

		BlockPos corePos = ctx.m_8083_();
		BlockState coreState = level.m_8055_(corePos);

		if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
			return InteractionResult.PASS;
		}

		// Testing that the property exists first means a core state without RITUALREADY passes
		// instead of being read.
		if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
			return InteractionResult.PASS;
		}

		// The sacrifice block must sit directly on top of the ritual core
		BlockPos sacrificePos = corePos.m_7494_();
		BlockState sacrificeState = level.m_8055_(sacrificePos);

		if (!sacrificeState.m_60713_(ThedullingModBlocks.FLESHKIN_SACRIFICE.get())) {
			return InteractionResult.PASS;
		}

		ItemStack stack = ctx.m_43722_();
		// The item is taken before the effects run, unless the player's f_35937_ ability flag is
		// set.
		if (!player.m_150110_().f_35937_) {
			stack.m_41774_(1);
		}

		level.m_46961_(sacrificePos, false);

		LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
		if (bolt != null) {
			// The offsets centre the bolt on the block column at the core's top face: a core at
			// (10, 64, -3) gives (10.5, 65.0, -2.5), where the sacrifice block stood.
			bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
			serverLevel.m_7967_(bolt);
		}

		// Trust is granted even when creating the bolt returned null.
		GorelickTrust.addTrust(player, 100);

		return InteractionResult.CONSUME;
	}
}
