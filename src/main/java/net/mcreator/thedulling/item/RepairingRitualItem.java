package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModItems;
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

/**
 * Consumable that repairs the user's inventory when used on a ready ritual core with the repairing
 * sacrifice block directly above.
 */
public class RepairingRitualItem extends Item {

	public RepairingRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.repairing_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// On a ritual core the client returns SUCCESS for the hand swing; all checks run only on the
		// server.
		if (level.f_46443_)
			return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;

		// Server-side logic
		if (level instanceof ServerLevel serverLevel) {
			Player player = ctx.m_43723_();
			if (player == null)
				return InteractionResult.PASS;

			BlockPos corePos = ctx.m_8083_();
			BlockState coreState = level.m_8055_(corePos);

			// Make sure the block at the clicked position is the Ritual Core
			if (!(coreState.m_60734_() instanceof RitualCoreBlock))
				return InteractionResult.PASS;

			// Check blockstate: ritualready must be true
			if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY))
				return InteractionResult.PASS;

			if (!coreState.m_61143_(RitualCoreBlock.RITUALREADY))
				return InteractionResult.PASS;

			// At this point: ritual core exists and is ready. Check block above for sacrifice
			BlockPos sacrificePos = corePos.m_7494_();
			BlockState sacrificeState = level.m_8055_(sacrificePos);

			if (!sacrificeState.m_60713_(ThedullingModBlocks.REPAIRING_SACRIFICE.get()))
				return InteractionResult.PASS; // must be sacrifice block directly above the core

			// OK: consume one ritual item from stack (unless creative)
			ItemStack ritualStack = ctx.m_43722_();
			if (!player.m_150110_().f_35937_) {
				// The item is consumed before any effect, so every following step runs once per
				// item.
				ritualStack.m_41774_(1);
			}

			// Remove the sacrifice block
			level.m_46961_(sacrificePos, false);

			// Summon a lightning bolt at the ritual core position
			LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
			if (bolt != null) {
				// Centred on the core horizontally and one block up, at the sacrifice position.
				bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
				serverLevel.m_7967_(bolt);
			}

			// Repair all damaged tools in the player's inventory, except Apostasy
			for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
				ItemStack stack = player.m_150109_().m_8020_(i);
				if (stack.m_41619_())
					continue;
				if (stack.m_41720_() == ThedullingModItems.APOSTASY.get())
					continue;
				// If item is damageable (has tool durability) and damaged
				if (stack.m_41763_() && stack.m_41773_() > 0) {
					// Damage 0 means full durability.
					stack.m_41721_(0);
				}
			}

			return InteractionResult.CONSUME;
		}

		return InteractionResult.PASS;
	}
}
