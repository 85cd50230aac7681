/*
 * Makes a 16-stack uncommon ritual item. Used on a ready ritual core topped by a warrior sacrifice
 * block, it spends one item, removes the sacrifice without drops and summons a Retribute entity
 * where the sacrifice stood. The checks follow the warp ritual item's order: client side, server
 * level, player present, core block, RITUALREADY true, sacrifice above. Each failure returns PASS
 * before anything changes.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.entity.RetributeEntity;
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

public class WarriorRitualItem extends Item {
    public WarriorRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.warrior_ritual.description_0"));
    }

    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) {
            // Client prediction: success on any ritual core, whether or not the server's later
            // checks pass.
            return level.m_8055_(ctx.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
        } else if (!(level instanceof ServerLevel sl)) {
            return InteractionResult.PASS;
        } else {
            Player player = ctx.m_43723_();
            if (player == null) {
                return InteractionResult.PASS;
            } else {
                BlockPos corePos = ctx.m_8083_();
                BlockState coreState = level.m_8055_(corePos);
                if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
                    return InteractionResult.PASS;
                } else if (coreState.m_61138_(RitualCoreBlock.RITUALREADY) && (Boolean)coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
                    BlockPos sacrificePos = corePos.m_7494_();
                    BlockState sacrificeState = level.m_8055_(sacrificePos);
                    if (!sacrificeState.m_60713_((Block)ThedullingModBlocks.WARRIOR_SACRIFICE.get())) {
                        return InteractionResult.PASS;
                    } else {
                        ItemStack ritualStack = ctx.m_43722_();
                        // Creative players spend nothing.
                        if (!player.m_150110_().f_35937_) {
                            ritualStack.m_41774_(1);
                        }

                        level.m_46961_(sacrificePos, false);
                        // Same block the sacrifice occupied, emptied by the destroy call above.
                        BlockPos spawnPos = corePos.m_7494_();
                        // create can return null, which skips spawning; the item and the sacrifice
                        // are already spent by then, and CONSUME is still returned.
                        RetributeEntity mob = (RetributeEntity)((EntityType)ThedullingModEntities.RETRIBUTE.get()).m_20615_(sl);
                        if (mob != null) {
                            // Centred on the block horizontally, feet on its floor, with a random
                            // yaw in [0, 360) and level pitch.
                            mob.m_7678_((double)spawnPos.m_123341_() + 0.5D, (double)spawnPos.m_123342_(), (double)spawnPos.m_123343_() + 0.5D, sl.f_46441_.m_188501_() * 360.0F, 0.0F);
                            // Finalizes the spawn as TRIGGERED with the local difficulty and no
                            // group data or tag, before the entity joins the level.
                            mob.m_6518_(sl, sl.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
                            sl.m_7967_(mob);
                        }

                        return InteractionResult.CONSUME;
                    }
                } else {
                    return InteractionResult.PASS;
                }
            }
        }
    }
}
