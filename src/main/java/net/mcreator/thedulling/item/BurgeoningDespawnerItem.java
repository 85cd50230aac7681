/*
 * Lets a player whose f_35937_ ability flag is set remove every live entity in the server level
 * whose type is in the thedulling:burgeoning tag. Using it in the air and using it on a block both
 * lead to runDespawner on the server side, which removes the matches and reports their count to
 * the player.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BurgeoningDespawnerItem extends Item {

    /**
     * Tag that decides which entity types runDespawner removes.
     */
    private static final TagKey<EntityType<?>> BURGEONING_TAG = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("thedulling", "burgeoning")
    );

    public BurgeoningDespawnerItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.burgeoning_despawner.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When f_46443_ is set, the stack is returned through m_19090_ and nothing runs; only the
        // other side calls runDespawner.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        runDespawner(level, player);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Block use can arrive without a player, and with no player to check the ability flag
        // against, it passes instead of despawning.
        if (player == null) {
            return InteractionResult.PASS;
        }

        runDespawner(level, player);
        return InteractionResult.CONSUME;
    }

    private void runDespawner(Level level, Player player) {
        if (level instanceof ServerLevel server) {
            // A player without the f_35937_ ability flag gets a status message and nothing is
            // removed.
            if (!player.m_150110_().f_35937_) {
                player.m_5661_(Component.m_237113_("Creative mode only."), true);
                return;
            }
            // Matches are collected first and removed in a second loop, so m_146870_ is never
            // called while m_8583_() is still being iterated.
            List<Entity> toRemove = new ArrayList<>();
            for (Entity entity : server.m_8583_()) {
                // Null entries and entities for which m_213877_ already returns true are skipped,
                // so they are neither removed again nor counted.
                if (entity == null || entity.m_213877_()) {
                    continue;
                }
                if (entity.m_6095_().m_204039_(BURGEONING_TAG)) {
                    toRemove.add(entity);
                }
            }

            for (Entity entity : toRemove) {
                entity.m_146870_();
            }

            // The count comes from the collected list, so three tagged entities give "Despawned 3
            // Burgeoning-tagged entities."
            player.m_5661_(Component.m_237113_("Despawned " + toRemove.size() + " Burgeoning-tagged entities."), true);
            return;
        }
    }
}
