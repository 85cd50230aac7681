/*
 * Turns a click on a ritual core into a one-time ritual. On the server it checks that the core is
 * flagged ready and that a marine sacrifice block sits directly above it. If so, it spends one
 * item outside creative, destroys the sacrifice without drops, strikes lightning at the core and
 * gives the player two effects. The client repeats only the core-type test.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class MarineRitualItem extends Item {

	public MarineRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.marine_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();

		// Client only reports success, on a ritual core; the ritual runs on the server
		if (level.f_46443_) {
			// Only the block type is tested here, not readiness or the sacrifice. The client may
			// therefore report success for a click that the server then passes on.
			return level.m_8055_(context.m_8083_()).m_60734_() instanceof net.mcreator.thedulling.block.RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
		}

		// Guards the cast to ServerLevel, which the lightning spawn needs.
		if (!(level instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}

		Player player = context.m_43723_();
		// The context's player can be null. With no player there is nobody to charge or give
		// effects to, so the ritual does not run.
		if (player == null) {
			return InteractionResult.PASS;
		}

		BlockPos corePos = context.m_8083_();
		BlockState coreState = level.m_8055_(corePos);

		// Must click on a ritual core block
		if (!(coreState.m_60734_() instanceof net.mcreator.thedulling.block.RitualCoreBlock)) {
			return InteractionResult.PASS;
		}

		// Core must be marked as ritual ready
		if (!coreState.m_61138_(net.mcreator.thedulling.block.RitualCoreBlock.RITUALREADY)
				|| !coreState.m_61143_(net.mcreator.thedulling.block.RitualCoreBlock.RITUALREADY)) {
			return InteractionResult.PASS;
		}

		// Sacrifice is directly above the core
		BlockPos sacrificePos = corePos.m_7494_();
		BlockState sacrificeState = level.m_8055_(sacrificePos);
		if (!sacrificeState.m_60713_(net.mcreator.thedulling.init.ThedullingModBlocks.MARINE_SACRIFICE.get())) {
			return InteractionResult.PASS;
		}

		// Consume one ritual item outside creative mode
		ItemStack ritualStack = context.m_43722_();
		if (!player.m_150110_().f_35937_) {
			ritualStack.m_41774_(1);
		}

		// Remove the sacrifice block
		level.m_46961_(sacrificePos, false);

		// Spawn lightning
		net.minecraft.world.entity.LightningBolt bolt =
				net.minecraft.world.entity.EntityType.f_20465_.m_20615_(serverLevel);

		// Entity creation may return null. The ritual then still completes, with the item spent
		// and the effects given, just without lightning.
		if (bolt != null) {
			// Centres the bolt on the core column one block up, where the sacrifice stood. A core
			// at (10, 64, -3) gets the bolt at (10.5, 65.0, -2.5).
			bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
			serverLevel.m_7967_(bolt);
		}

		// Apply both effects for 7200 ticks (6 minutes)
		int dur = 7200;
		player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, dur, 0, false, true));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, dur, 0, false, true));

		return InteractionResult.CONSUME; // stops normal block placement
	}
}
