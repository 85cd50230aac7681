/*
 * Ritual item that works when used on a ready ritual core topped by a revealing sacrifice block.
 * It then uses up one item, destroys the sacrifice, strikes lightning on the core, gives every
 * living non-player in a box around the user a three-minute effect and gives the user another. The
 * checks run in order on the server and any failure returns PASS with nothing consumed. The client
 * only checks that a ritual core was clicked to predict success.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class RevealingRitualItem extends Item {
    public RevealingRitualItem() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.revealing_ritual.description_0"));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        // The client cannot run the server-side checks, so it predicts success from the block type
        // alone.
        if (world.f_46443_) {
            return world.m_8055_(context.m_8083_()).m_60734_() instanceof RitualCoreBlock ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        if (!(world instanceof ServerLevel serverWorld)) {
            return InteractionResult.PASS;
        }

        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockPos corePos = context.m_8083_();
        BlockState coreState = world.m_8055_(corePos);
        if (!(coreState.m_60734_() instanceof RitualCoreBlock)) {
            return InteractionResult.PASS;
        }

        // A missing RITUALREADY property counts as not ready, which avoids the exception that
        // reading an absent property would throw.
        if (!coreState.m_61138_(RitualCoreBlock.RITUALREADY) || !coreState.m_61143_(RitualCoreBlock.RITUALREADY)) {
            return InteractionResult.PASS;
        }

        BlockPos sacrificePos = corePos.m_7494_();
        BlockState sacrificeState = world.m_8055_(sacrificePos);
        // Only the revealing sacrifice block, directly above the core, completes this ritual.
        if (!sacrificeState.m_60713_(ThedullingModBlocks.REVEALING_SACRIFICE.get())) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.m_43722_();
        // Creative-mode players keep the item.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        world.m_46961_(sacrificePos, false);

        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverWorld);
        // The bolt is only spawned if creation returned an entity.
        if (lightning != null) {
            lightning.m_6027_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 1.0, corePos.m_123343_() + 0.5);
            serverWorld.m_7967_(lightning);
        }

        double radius = 64.0;
        // The box starts as the user's one-block cell and grows 64 blocks on every side, giving a
        // 129-block cube, so corners reach farther than 64 blocks.
        AABB box = new AABB(player.m_20183_()).m_82400_(radius);

        // Only entities that are still alive are picked, and all players, the user included, are
        // left out.
        List<LivingEntity> entities = serverWorld.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && !(e instanceof Player));

        for (LivingEntity e : entities) {
            // 3600 ticks is three minutes; level I, not ambient, particles shown.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 3600, 0, false, true));
        }

        // The user's own effect comes after the area effect and also lasts three minutes.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 3600, 0, false, true));

        return InteractionResult.CONSUME;
    }

}
