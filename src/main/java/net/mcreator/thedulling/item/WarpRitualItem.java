/*
 * Makes a 16-stack uncommon ritual item. Used on a ritual core whose RITUALREADY state is true,
 * with a warp sacrifice block directly above, it spends one item, breaks the sacrifice without
 * drops and pulls every living non-player entity within 32 blocks onto the core. The checks run in
 * order: side, level type, player, core block, ready state, sacrifice. Any failure returns PASS
 * and changes nothing.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class WarpRitualItem extends Item {
    public WarpRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.warp_ritual.description_0"));
    }

    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) {
            // The client predicts success for any ritual core so the hand swings, even if the
            // server's later checks pass instead.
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
                    if (!sacrificeState.m_60713_((Block)ThedullingModBlocks.WARP_SACRIFICE.get())) {
                        return InteractionResult.PASS;
                    } else {
                        ItemStack ritualStack = ctx.m_43722_();
                        // Creative-mode players keep their item.
                        if (!player.m_150110_().f_35937_) {
                            ritualStack.m_41774_(1);
                        }

                        // false drops nothing from the sacrifice block.
                        level.m_46961_(sacrificePos, false);
                        double r = 32.0D;
                        // A one-block box grown 32 on each side: a 65-block cube centred on the
                        // core.
                        AABB box = (new AABB(corePos)).m_82400_(r);
                        // Destination is the horizontal centre of the core's top face.
                        double tx = (double)corePos.m_123341_() + 0.5D;
                        double ty = (double)corePos.m_123342_() + 1.0D;
                        double tz = (double)corePos.m_123343_() + 0.5D;

                        // Players are excluded and dead entities skipped, so only living
                        // non-players get moved.
                        for(LivingEntity e : sl.m_6443_(LivingEntity.class, box, (ent) -> {
                            return ent.m_6084_() && !(ent instanceof Player);
                        })) {
                            e.m_6021_(tx, ty, tz);
                            e.m_20334_(0.0D, 0.0D, 0.0D);
                            // Flags the entity so its zeroed velocity is sent to clients.
                            e.f_19864_ = true;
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
