/*
 * Ritual item that works when used on a ready ritual core with a restoring sacrifice block
 * directly above it. It then uses up one item, destroys the sacrifice without drops, strikes
 * lightning on the core and gives the user three six-minute effects. Each check runs in order
 * inside the one use-on-block call on the server, and any failed check returns PASS with nothing
 * consumed. The client only predicts success from the clicked block type.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.block.RitualCoreBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class RestoringRitualItem extends Item {
    public RestoringRitualItem() {
        // Stacks to 16, uncommon rarity.
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // Adds one translated description line after the default tooltip lines.
        list.add(Component.m_237115_("item.thedulling.restoring_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        // Client side reports success on a ritual core without acting, so every check and effect
        // below runs on the server only.
        if (world.f_46443_) {
            return world.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        if (!(world instanceof ServerLevel serverWorld)) {
            return InteractionResult.PASS;
        }

        Player player = context.m_43723_();
        // A use with no player passes, since the effects need a player to receive them.
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockPos corePos = context.m_8083_();
        BlockState coreState = world.m_8055_(corePos);
        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
            return InteractionResult.PASS;
        }

        // The core must have the RITUALREADY property and have it set to true; checking for the
        // property first means a core state without it passes instead of throwing on the lookup.
        if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
            return InteractionResult.PASS;
        }

        // The sacrifice must be the block directly above the core.
        BlockPos sacrificePos = corePos.m_7494_();
        BlockState sacrificeState = world.m_8055_(sacrificePos);
        if (!sacrificeState.m_60713_(ThedullingModBlocks.RESTORING_SACRIFICE.get())) {
            return InteractionResult.PASS;
        }

        ItemStack heldStack = context.m_43722_();
        // Players in creative mode keep the item; everyone else loses one from the held stack.
        if (!player.m_150110_().f_35937_) {
            heldStack.m_41774_(1);
        }

        // The false argument means the destroyed sacrifice drops nothing.
        world.m_46961_(sacrificePos, false);

        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverWorld);
        // If creating the bolt returns null, the strike is skipped but the ritual still completes.
        if (lightning != null) {
            // Centres the bolt on top of the core, e.g. a core at (10, 64, -3) gets a strike at
            // (10.5, 65.0, -2.5).
            lightning.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
            serverWorld.m_7967_(lightning);
        }

        // 7200 ticks is six minutes at 20 ticks per second; each effect below is level I, not
        // ambient, with particles shown.
        int dur = 7200;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, dur, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 0, false, true));

        // CONSUME marks the use as handled on the server.
        return InteractionResult.CONSUME;
    }

}
