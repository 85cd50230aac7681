/*
 * Runs a genesis ritual. Used on a ritual core that passes the RITUALREADY checks, with a
 * HEARTHWALKER_EGG block at the sacrifice position, the item spends one from the stack, removes
 * the egg, strikes a lightning bolt at the core and spawns a hearthwalker where the egg stood. The
 * checks mirror the freezing ritual's, and all of them run before any change. Once the entity is
 * added, a private helper breaks qualifying blocks that overlap the entity's box, always sparing
 * the core position.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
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
import net.minecraft.world.phys.AABB;

public class GenesisRitualItem extends Item {
    public GenesisRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.genesis_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The client side mirrors the freezing ritual: it returns SUCCESS on a ritual core and
        // PASS elsewhere, with no state change.
        if (level.f_46443_) return level.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;

        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;

        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;

        BlockPos corePos = context.m_8083_();
        BlockState coreState = level.m_8055_(corePos);
        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) return InteractionResult.PASS;

        if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
            return InteractionResult.PASS;
        }

        BlockPos sacrificePos = corePos.m_7494_();
        BlockState sacrificeState = level.m_8055_(sacrificePos);

        // The ritual proceeds only when a HEARTHWALKER_EGG block is at sacrificePos.
        if (!sacrificeState.m_60713_(ThedullingModBlocks.HEARTHWALKER_EGG.get())) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.m_43722_();
        // As in the freezing ritual, one item is used up only when the player's f_35937_ flag is
        // false.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        level.m_46961_(sacrificePos, false);

        LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
        if (bolt != null) {
            // Unlike the freezing ritual's bolt, this one gets m_20874_(true) before it is
            // positioned and added.
            bolt.m_20874_(true);
            bolt.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
            serverLevel.m_7967_(bolt);
        }

        // If this returns null, the spawn and the clearing are skipped, but the item is still
        // spent, the egg is still gone and CONSUME is still returned.
        Entity hearthwalker = ThedullingModEntities.HEARTHWALKER.get().m_20615_(serverLevel);
        if (hearthwalker != null) {
            // The entity is centered on the egg's block column at the egg's own height. The fourth
            // argument is the player's m_146908_ value plus 180, and the fifth is zero.
            hearthwalker.m_7678_(
                    sacrificePos.m_123341_() + 0.5,
                    sacrificePos.m_123342_(),
                    sacrificePos.m_123343_() + 0.5,
                    player.m_146908_() + 180.0F,
                    0.0F
            );
            serverLevel.m_7967_(hearthwalker);
            // Clearing runs after the add and uses the entity's box at its placed position. The
            // core position is passed in as the one spot to spare.
            clearBlocksInsideEntityHitbox(serverLevel, hearthwalker, corePos);
        }

        return InteractionResult.CONSUME;
    }

    // Breaks ordinary solid blocks overlapping the entity's bounding box, sparing the core, block entities and unbreakable blocks
    private static void clearBlocksInsideEntityHitbox(ServerLevel level, Entity entity, BlockPos protectedCorePos) {
        // The box is widened with m_82400_(0.1) before each bound is rounded by Mth.m_14107_. The
        // loop includes both ends, so blocks just touching the entity's edge are also reached.
        AABB box = entity.m_20191_().m_82400_(0.1);

        int minX = Mth.m_14107_(box.f_82288_);
        int minY = Mth.m_14107_(box.f_82289_);
        int minZ = Mth.m_14107_(box.f_82290_);

        int maxX = Mth.m_14107_(box.f_82291_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int maxZ = Mth.m_14107_(box.f_82293_);

        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            // The core position is tested first, so it is spared even when every later test would
            // let it break.
            if (pos.equals(protectedCorePos)) continue;
            // Positions for which m_46739_ returns false are skipped before their state is read.
            if (!level.m_46739_(pos)) continue;

            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (level.m_7702_(pos) != null) continue;
            if (state.m_60800_(level, pos) < 0.0F) continue;
            if (state.m_60812_(level, pos).m_83281_()) continue;

            // This uses the same m_46961_(pos, false) call that removed the egg.
            level.m_46961_(pos, false);
        }
    }
}
