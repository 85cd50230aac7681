/*
 * A consumable that, used on a ready ritual core with an experience sacrifice block directly above
 * it, destroys the sacrifice and calls lightning onto the core. It also plays a sound and grants
 * the player experience. All of this runs in the block-use handler on the server; the client only
 * predicts the outcome.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public class ExperienceRitualItem extends Item {
	public ExperienceRitualItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.experience_ritual.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		Level level = ctx.m_43725_();
		// On a ritual core the client reports success without acting; the server performs the ritual.
		if (level.f_46443_)
			return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;

		// Every precondition is checked before anything changes, so a failed check costs no item
		// and leaves the blocks intact.
		if (level instanceof ServerLevel sl) {
			Player player = ctx.m_43723_();
			// A use without a player, such as one not started by a player, does nothing.
			if (player == null)
				return InteractionResult.PASS;

			BlockPos corePos = ctx.m_8083_();
			// Both the presence and the value of RITUALREADY are checked, so a core state lacking
			// the property passes instead of throwing on the property lookup.
			BlockState coreState = level.m_8055_(corePos);

			// Must be ritual core
			if (!(coreState.m_60734_() instanceof RitualCoreBlock))
				return InteractionResult.PASS;
			// Must be ready
			if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY))
				return InteractionResult.PASS;

			// Sacrifice block above
			BlockPos sacrificePos = corePos.m_7494_();
			BlockState sacrificeState = level.m_8055_(sacrificePos);
			if (!sacrificeState.m_60713_(ThedullingModBlocks.EXPERIENCE_SACRIFICE.get()))
				return InteractionResult.PASS;

			// Consume the ritual item in the correct hand
			ItemStack ritualStack = ctx.m_43722_();

			// One item is taken unless the player's abilities flag is set; the stack comes from
			// the context, so whichever hand held it is the one reduced.
			if (!player.m_150110_().f_35937_) {
				ritualStack.m_41774_(1);
			}

			// Remove the experience sacrifice block
			level.m_46961_(sacrificePos, false);
			// Spawn lightning
			LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
			// Entity creation can return null, in which case the ritual still completes without
			// the bolt.
			if (bolt != null) {
				// Centres the bolt on the top face of the core: a core at (10, 64, -3) gets it at
				// (10.5, 65.0, -2.5).
				bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
				sl.m_7967_(bolt);
			}

			// Power explosion sound
			sl.m_5594_(null, corePos, SoundEvents.f_11887_, SoundSource.BLOCKS, 2.0f, 0.8f);

			// Grant 2000 experience points
			player.m_6756_(2000);

			// The ritual has fully run by this point, so CONSUME marks the use as handled on the
			// server.
			return InteractionResult.CONSUME;
		}

		// Reached only for a server-side level that is not a ServerLevel.
		return InteractionResult.PASS;
	}
}
