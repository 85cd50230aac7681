/*
 * Runs the containment ritual. Used on a RitualCoreBlock whose RITUALREADY property is true, with
 * a CONTAINMENT_SACRIFICE block at corePos.m_7494_(), the item spends one of itself unless
 * f_35937_ is set. It then removes that block and spawns a DullchestEntity in its place. Clients
 * report SUCCESS on any ritual core without acting, and every failed server check returns PASS
 * with nothing changed.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.entity.DullchestEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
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

public class ContainmentRitualItem extends Item {
    public ContainmentRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.containment_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) {
            // The client only predicts here: SUCCESS on a ritual core so the hand swings, with no
            // change to blocks or entities.
            return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl)) {
            return InteractionResult.PASS;
        }

        Player player = ctx.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockPos corePos = ctx.m_8083_();
        BlockState coreState = level.m_8055_(corePos);
        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
            return InteractionResult.PASS;
        }

        // m_61138_ is tested first so a state without RITUALREADY is rejected instead of read; a
        // core that is not ready returns PASS.
        if (!coreState.m_61138_((Property) RitualCoreBlock.RITUALREADY)
                || !(Boolean) coreState.m_61143_((Property) RitualCoreBlock.RITUALREADY)) {
            return InteractionResult.PASS;
        }

        BlockPos sacrificePos = corePos.m_7494_();
        BlockState sacrificeState = level.m_8055_(sacrificePos);
        if (!sacrificeState.m_60713_((Block) ThedullingModBlocks.CONTAINMENT_SACRIFICE.get())) {
            return InteractionResult.PASS;
        }

        ItemStack ritualStack = ctx.m_43722_();
        // The item is taken before the entity is created, so the item and the block are spent even
        // if the entity type returns null.
        if (!player.m_150110_().f_35937_) {
            ritualStack.m_41774_(1);
        }

        // The sacrifice block is cleared first because the mob is put into this same block
        // position.
        level.m_46961_(sacrificePos, false);

        // spawnPos is computed the same way as sacrificePos, so the mob appears where the
        // sacrifice stood.
        BlockPos spawnPos = corePos.m_7494_();
        DullchestEntity mob = (DullchestEntity) ((EntityType) ThedullingModEntities.DULLCHEST.get()).m_20615_(sl);
        if (mob != null) {
            // Adding 0.5 centres the mob on the block. Its yaw is the random float times 360, so
            // 0.5 gives 180 degrees.
            mob.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, sl.f_46441_.m_188501_() * 360.0F, 0.0F);
            mob.m_6518_(sl, sl.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
            sl.m_7967_(mob);
        }

        // CONSUME is returned once the sacrifice is spent, whether or not a mob was added; no
        // sound is played.
        return InteractionResult.CONSUME;
    }
}
