/*
 * Item for a building wand that sends block clicks and air clicks to WandOfBuildingServer, using
 * WandOfBuildingData.isArmed(stack) to pick the branch. State changes happen only when the level's
 * f_46443_ flag is false. Both sides still return a result built from that flag, so the two sides
 * agree on the outcome.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.WandOfBuildingData;
import net.mcreator.thedulling.WandOfBuildingServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class WandOfBuildingItem extends Item {
    public WandOfBuildingItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // With no player, the click is passed on before any stack data is read or changed.
        if (player == null) return InteractionResult.PASS;

        // Shift + right-click a block = clear any selection (any state).
        if (player.m_6047_()) {
            // This branch comes before the armed check, so it clears a selection whether or not
            // the wand is armed.
            if (!level.f_46443_) WandOfBuildingServer.clearSelection(player, stack, true);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Ignore right-clicks on blocks while already armed.
        if (WandOfBuildingData.isArmed(stack)) {
            // While armed, block clicks change nothing, so a selection cannot be re-armed over an
            // existing one.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // The instanceof check means a non-ServerPlayer on this side arms nothing, yet still gets
        // the same result.
        if (!level.f_46443_ && player instanceof ServerPlayer) {
            // Arming gets the clicked position and the block state read at that same position.
            WandOfBuildingServer.arm(player, stack, context.m_8083_(), level.m_8055_(context.m_8083_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Shift + right-click in air while armed = cancel.
        ItemStack stack = player.m_21120_(hand);
        // In air, cancelling needs both conditions. Any other case falls through and returns the
        // stack unchanged.
        if (player.m_6047_() && WandOfBuildingData.isArmed(stack)) {
            if (!level.f_46443_) WandOfBuildingServer.clearSelection(player, stack, true);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // A single fixed line that lists every control.
        tooltip.add(Component.m_237113_("RMB block: select. RMB again: build preview. LMB: lock length. Shift+RMB: cancel."));
    }
}
