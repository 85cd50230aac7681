/*
 * Ritual item used on a ritual core block, acting only on the server. When the core's RITUALREADY
 * state is true and a lust sacrifice block sits directly above it, the item is consumed (except in
 * creative) and the sacrifice is removed without drops. Lightning then strikes the top of the
 * core, and m_27595_ is called with the player on every living Animal near the player. Any failed
 * check returns PASS without consuming anything.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.Animal;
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
import net.minecraft.world.phys.AABB;

public class LustRistualItem extends Item {
	public LustRistualItem() {
		super(new Item.Properties()
				.m_41487_(1)
				.m_41497_(Rarity.UNCOMMON)
		);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.lust_ristual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// On a ritual core the client returns success without acting; the server performs the ritual.
		if (level.f_46443_) return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;

		// Past the client check the level should be a ServerLevel; the pattern variable gives
		// access to entity creation and the entity query.
		if (!(level instanceof ServerLevel sl)) return InteractionResult.PASS;

		Player player = ctx.m_43723_();
		if (player == null) return InteractionResult.PASS;

		BlockPos corePos = ctx.m_8083_();
		BlockState coreState = level.m_8055_(corePos);
		// Only a ritual core continues. The ready test below also checks that the property exists,
		// so a state without it counts as not ready instead of failing on lookup.
		if (!(coreState.m_60734_() instanceof RitualCoreBlock)) return InteractionResult.PASS;

		// Require ritual ready
		if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY))
			return InteractionResult.PASS;

		// Sacrifice block must be directly above
		BlockPos sacrificePos = corePos.m_7494_();
		BlockState sacrificeState = level.m_8055_(sacrificePos);
		if (!sacrificeState.m_60713_(ThedullingModBlocks.LUST_SACRIFICE.get()))
			return InteractionResult.PASS;

		// Consume ritual item
		ItemStack ritualStack = ctx.m_43722_();
		// Creative players keep the item. All checks have passed by now, so the item is never
		// spent unless the sacrifice is removed too.
		if (!player.m_150110_().f_35937_)
			ritualStack.m_41774_(1);

		// Sacrifice block is consumed (vanish)
		level.m_46961_(sacrificePos, false);

		// Lightning
		LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
		if (bolt != null) {
			// x and z centre on the core, and y + 1.0 is its top face, the base of the removed
			// sacrifice block.
			bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
			sl.m_7967_(bolt);
		}

		// Breed nearby animals
		double r = 64.0;
		// The player's block cell grown by 64 in every direction: a 129-block cube centred on the
		// player, not on the core.
		AABB box = new AABB(player.m_20183_()).m_82400_(r);
		// Only entities that pass the alive check are included, and each one is passed the player.
		for (var a : sl.m_6443_(Animal.class, box, ent -> ent.m_6084_())) {
			a.m_27595_(player);
		}

		return InteractionResult.CONSUME;
	}
}
