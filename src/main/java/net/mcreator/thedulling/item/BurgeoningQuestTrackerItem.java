/*
 * Prints the player's active Burgeoning quests to chat when the item is used: a header, then one
 * line per quest from MatriarchQuest.getProgressLine, or a single notice when
 * MatriarchQuestManager reports none. Every line is tinted with TRACKER_COLOR.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.MatriarchQuest;
import net.mcreator.thedulling.MatriarchQuestManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BurgeoningQuestTrackerItem extends Item {

    /**
     * RGB value used as the text color of every message this item sends.
     */
    private static final int TRACKER_COLOR = 0x39E75F;

    public BurgeoningQuestTrackerItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.burgeoning_quest_tracker.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When m_5776_ is true, m_19090_ is returned and nothing is sent; the quest lookup runs
        // only on the other side.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // Only a ServerPlayer gets messages; any other player still receives the m_19096_ result
        // with no output.
        if (player instanceof ServerPlayer serverPlayer) {
            List<MatriarchQuest> activeQuests = MatriarchQuestManager.getActiveQuests(serverPlayer);
            if (activeQuests.isEmpty()) {
                serverPlayer.m_213846_(Component.m_237113_("No active Burgeoning quests.").m_130938_(style -> style.m_131148_(TextColor.m_131266_(TRACKER_COLOR))));
            } else {
                // The header is sent only in the non-empty branch, so an empty quest list never
                // shows a bare header.
                serverPlayer.m_213846_(Component.m_237113_("Current Burgeoning Quests:").m_130938_(style -> style.m_131148_(TextColor.m_131266_(TRACKER_COLOR))));
                for (MatriarchQuest quest : activeQuests) {
                    serverPlayer.m_213846_(Component.m_237113_(quest.getProgressLine(serverPlayer)).m_130938_(style -> style.m_131148_(TextColor.m_131266_(TRACKER_COLOR))));
                }
            }
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
