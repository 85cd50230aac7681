/*
 * Using this ritual item on a ritual core whose RITUALREADY checks pass, with a FREEZING_SACRIFICE
 * block at the sacrifice position, spends one item, removes the sacrifice, strikes a lightning
 * bolt at the core and starts a freezing job. All checks run before any change, so a failed check
 * returns PASS and leaves the stack and the blocks untouched. The lasting effect runs in
 * FreezingRitualJobs, which receives the server level and the core position.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.FreezingRitualJobs;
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

public class FreezingRitualItem extends Item {
    public FreezingRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.freezing_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // On a ritual core the client reports success so the hand swings, while all state changes
        // stay on the server.
        if (level.f_46443_) return level.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;

        // From here on the level is a ServerLevel, which both the bolt spawn and the job start
        // need.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;

        Player player = context.m_43723_();
        // A use without a player returns PASS, because the creative-style check below reads the
        // player.
        if (player == null) return InteractionResult.PASS;

        BlockPos corePos = context.m_8083_();
        BlockState coreState = level.m_8055_(corePos);

        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) return InteractionResult.PASS;

        // The ritual proceeds only when both calls on RITUALREADY return true. Any other result
        // leaves everything as it was.
        if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
            return InteractionResult.PASS;
        }

        BlockPos sacrificePos = corePos.m_7494_();
        BlockState sacrificeState = level.m_8055_(sacrificePos);

        if (!sacrificeState.m_60713_(ThedullingModBlocks.FREEZING_SACRIFICE.get())) {
            return InteractionResult.PASS;
        }

        ItemStack ritualStack = context.m_43722_();
        // The stack shrinks by one only when the player's f_35937_ flag is false. Otherwise the
        // ritual costs nothing.
        if (!player.m_150110_().f_35937_) {
            ritualStack.m_41774_(1);
        }

        level.m_46961_(sacrificePos, false);
        LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(serverLevel);
        if (bolt != null) {
            // The bolt is centered on the core's column and raised one unit. For example, a core
            // at (10, 64, -3) gives (10.5, 65.0, -2.5).
            bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
            serverLevel.m_7967_(bolt);
        }

        // This runs only after the sacrifice is broken and the bolt is added, and passes 64
        // unchanged into FreezingRitualJobs.
        FreezingRitualJobs.start(serverLevel, corePos, 64);
        return InteractionResult.CONSUME;
    }

}
