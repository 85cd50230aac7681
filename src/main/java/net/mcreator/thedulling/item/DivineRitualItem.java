/*
 * Consumable item that performs a ritual on a RitualCoreBlock. The server checks, in order, for a
 * player, a core whose RITUALREADY checks pass, and a DIVINE_SACRIFICE block at the m_7494_ offset
 * of the core. Only when all of these hold does it take one item (except in creative), remove the
 * sacrifice block, spawn a lightning bolt, play a sound and spawn a DIVINE_VOID entity at the
 * sacrifice position. The client only predicts SUCCESS or PASS from the block type.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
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

public class DivineRitualItem extends Item {

	public DivineRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.divine_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level world = context.m_43725_();

		// Server-authoritative usage
		if (world.f_46443_) {
			// The client checks only the block class, so it may predict SUCCESS for a core the
			// server later rejects.
			return world.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
		}

		if (!(world instanceof ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}

		Player player = context.m_43723_();
		if (player == null) {
			return InteractionResult.PASS;
		}

		BlockPos coreCorePos = context.m_8083_();
		BlockState coreState = world.m_8055_(coreCorePos);

		if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
			return InteractionResult.PASS;
		}

		// The presence check comes first, so the value is read only from a state that carries
		// RITUALREADY.
		if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
			return InteractionResult.PASS;
		}

		BlockPos sacrificePos = coreCorePos.m_7494_();
		BlockState sacrificeState = world.m_8055_(sacrificePos);

		if (!sacrificeState.m_60713_(ThedullingModBlocks.DIVINE_SACRIFICE.get())) {
			return InteractionResult.PASS;
		}

		// Consume 1 item if player is not in creative mode
		ItemStack stack = context.m_43722_();
		if (!player.m_150110_().f_35937_) {
			stack.m_41774_(1);
		}

		// Remove sacrifice
		world.m_46961_(sacrificePos, false);

		// Lightning FX + damage area
		LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
		if (lightningBolt != null) {
			// Offsets center the bolt on the core's x and z and place it one block above the
			// core's base.
			lightningBolt.m_6027_(
					coreCorePos.m_123341_() + 0.5,
					coreCorePos.m_123342_() + 1,
					coreCorePos.m_123343_() + 0.5);
			serverLevel.m_7967_(lightningBolt);
		}

		// Played from the center of the core block with volume 2.0 and pitch 0.2.
		serverLevel.m_6263_(
				null,
				coreCorePos.m_123341_() + 0.5,
				coreCorePos.m_123342_() + 0.5,
				coreCorePos.m_123343_() + 0.5,
				SoundEvents.f_12563_,
				SoundSource.HOSTILE,
				2.0f,
				0.2f);

		// Spawn Divine Void
		Entity divineVoid = ThedullingModEntities.DIVINE_VOID.get().m_20615_(serverLevel);
		if (divineVoid != null) {
			// Placed at the sacrifice block's x/z center with a random yaw: a random float times
			// 360 gives a value from 0 up to 360.
			divineVoid.m_7678_(
					sacrificePos.m_123341_() + 0.5,
					sacrificePos.m_123342_(),
					sacrificePos.m_123343_() + 0.5,
					serverLevel.m_213780_().m_188501_() * 360f,
					0f);
			serverLevel.m_7967_(divineVoid);
		}

		// Reached even when either spawned entity is null, since those steps are only skipped.
		return InteractionResult.CONSUME;
	}

}
