/*
 * Single-stack seed that, used on a block on the server, asks BurgeoningBloomHelper.tryBloom to
 * grow a bloom and is consumed only when that succeeds. A successful planting also marks the
 * player's planted-seed travel flag, but only while the PLANT_BURGEONING_SEED quest is active for
 * them.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.BurgeoningBloomHelper;
import net.mcreator.thedulling.MatriarchQuestManager;
import net.mcreator.thedulling.MatriarchQuestRegistry;
import net.mcreator.thedulling.MatriarchTravelFlags;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BurgeoningseedItem extends Item {

    public BurgeoningseedItem() {
        super(new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.burgeoningseed.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (level instanceof ServerLevel serverLevel) {
            BlockPos clickedPos = ctx.m_8083_();
            Direction face = ctx.m_43719_();
            // The bloom target comes from the space next to the clicked face, not from the clicked
            // block: seedPos is clickedPos moved by face, and tryBloom receives seedPos.m_7495_().
            BlockPos seedPos = clickedPos.m_121945_(face);
            BlockPos groundPos = seedPos.m_7495_();

            boolean success = BurgeoningBloomHelper.tryBloom(serverLevel, groundPos, serverLevel.m_213780_());
            // On failure the stack is left as it is, and only a ServerPlayer user sees the red
            // status message.
            if (!success) {
                if (ctx.m_43723_() instanceof ServerPlayer player) {
                    player.m_5661_(Component.m_237113_("The seed cannot grow here.").m_130940_(ChatFormatting.RED), true);
                }
                return InteractionResult.FAIL;
            }

            if (ctx.m_43723_() instanceof ServerPlayer player) {
                // The travel flag is set only while the quest is active, so plantings before or
                // after the quest leave it untouched.
                if (MatriarchQuestManager.isQuestActive(player, MatriarchQuestRegistry.PLANT_BURGEONING_SEED.getId())) {
                    MatriarchTravelFlags.markPlantedBurgeoningSeed(player);
                }
            }

            // One seed is consumed unless a player with the f_35937_ ability flag used it; a use
            // with no player always consumes one.
            if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
                ctx.m_43722_().m_41774_(1);
            }
            return InteractionResult.CONSUME;
        }

        // A level on this side that is not a ServerLevel returns FAIL and nothing is planted or
        // consumed.
        return InteractionResult.FAIL;
    }
}
