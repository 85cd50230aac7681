/*
 * Consumable used on a ritual core block: when the core's RITUALREADY property is true and the
 * position given by the core's m_7494_ holds an ancient reactor, it asks the reactor block entity
 * to activate for the player. On success it takes one item, unless the player's f_35937_ ability
 * is set, and summons lightning over the core; on failure it messages the player and keeps the
 * item.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.block.entity.AncientReactorBlockEntity;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class AncientRitualItem extends Item {
	public AncientRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.COMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.ancient_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// On a ritual core the client reports success without acting so the hand swings; the server
		// does the real work.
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
		// The property is checked for presence first, so a core state lacking RITUALREADY passes
		// instead of failing in the getter.
		if (!coreState.m_61138_((Property) RitualCoreBlock.RITUALREADY) || !(Boolean) coreState.m_61143_((Property) RitualCoreBlock.RITUALREADY))
			return InteractionResult.PASS;

		BlockPos reactorPos = corePos.m_7494_();
		BlockState reactorState = level.m_8055_(reactorPos);

		if (!reactorState.m_60713_((Block) ThedullingModBlocks.ANCIENT_REACTOR.get()))
			return InteractionResult.PASS;

		// tryActivate returns false if the enchantment doesn't match.
		boolean success = AncientReactorBlockEntity.tryActivate(level, reactorPos, player);
		// A failed match still returns CONSUME, so the use is treated as handled, but the stack is
		// left untouched.
		if (!success) {
			player.m_5661_(Component.m_237113_("Incorrect enchantment, moron."), false);
			return InteractionResult.CONSUME;
		}

		// Consume one ritual item
		ItemStack stack = ctx.m_43722_();
		if (!player.m_150110_().f_35937_)
			stack.m_41774_(1);

		// Lightning effect above the core
		LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(sl);
		if (bolt != null) {
			// Centres the bolt on the block's x and z and places it 1.0 above the core's base, on
			// its top face.
			bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
			sl.m_7967_(bolt);
		}
		return InteractionResult.CONSUME;
	}
}
