/*
 * Defines a block that starts a summon through DevastatorNodeSummonSystem.tryStart when used with
 * the thedulling:catalyst item, and otherwise sends the player a yellow chat hint. The use method
 * and m_6256_ both send that hint through sendHint. All game logic runs only with a ServerLevel
 * and a ServerPlayer. The class keeps no state of its own, so whether a repeated use starts again
 * depends only on the result of tryStart.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.system.DevastatorNodeSummonSystem;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Devastator Node: right-click with a Catalyst in hand to summon the Devastator.
 * Any other interaction shows a hint to the player.
 */
public class DevastatorNodeBlock extends Block {

    public DevastatorNodeBlock() {
        super(
            BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56742_)
                .m_60913_(-1, 3600000)
        );
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 15;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, this returns SUCCESS at once without checking the item, so that
        // side never sends hints or uses up items.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // If either pattern match fails, the interaction is still consumed but has no effect.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.CONSUME;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        ItemStack inHand = sp.m_21120_(hand);
        // An empty or wrong item shows the hint and still returns CONSUME.
        if (!isCatalyst(inHand)) {
            sendHint(sp);
            return InteractionResult.CONSUME;
        }
        boolean started = DevastatorNodeSummonSystem.tryStart(sl, pos);
        // One item is taken only when tryStart reports a start and the player's
        // m_150110_().f_35937_ flag is false. A failed start costs nothing.
        if (started && !sp.m_150110_().f_35937_) inHand.m_41774_(1);
        // CONSUME is returned whether or not the summon started.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.f_46443_) return;
        // Hints go only to ServerPlayer instances, and any other Player gets nothing.
        if (player instanceof ServerPlayer sp) sendHint(sp);
    }

    private static void sendHint(ServerPlayer sp) {
        sp.m_5661_(Component.m_237113_("Use a Catalyst on this Node to summon the Devastator.")
                .m_130940_(ChatFormatting.YELLOW), false);
    }

    private static boolean isCatalyst(ItemStack stack) {
        // Null and empty stacks are rejected before the registry lookup.
        if (stack == null || stack.m_41619_()) return false;
        // The catalyst item is looked up in ForgeRegistries.ITEMS on every call rather than
        // stored. If the lookup returns null, every stack fails.
        var catalyst = (Item) ForgeRegistries.ITEMS.getValue(new ResourceLocation("thedulling:catalyst"));
        // The item is compared by reference, so every other part of the stack is ignored.
        return catalyst != null && stack.m_41720_() == catalyst;
    }
}
