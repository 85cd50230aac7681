/*
 * Held weapon that fires StainChainEntity projectiles from in front of the user's chest. Starting
 * use spawns one chain at once and stores the game time under thedulling_chain_last_spawn in the
 * player's persistent data. While use continues, m_5929_ spawns another chain on a tick when
 * thedulling_chain_pending_spawn is true and at least 2 ticks have passed since the last spawn,
 * then clears the flag. Releasing use clears the flag as well, so a pending request does not carry
 * into the next use.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.mcreator.thedulling.entity.StainChainEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ChainsOfStainsItem extends Item {

    public ChainsOfStainsItem() {
        super(new Item.Properties().m_41503_(2750).m_41486_().m_41497_(Rarity.EPIC));
    }

    /**
     * Main-hand only: 2 and -2.4 are added on top of super's modifiers, and other slots get
     * super's map unchanged.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.putAll(super.m_7167_(slot));
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Item modifier", 2, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Item modifier", -2.4, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player entity, InteractionHand hand) {
        ItemStack stack = entity.m_21120_(hand);
        entity.m_6672_(hand);
        if (!level.f_46443_ && level instanceof ServerLevel sLevel) {
            // The spawn point is m_20186_() plus 0.75 of m_20206_(), which is 1.35 above for a
            // value of 1.8, then moved 0.6 along m_20154_() so the chain starts ahead of the body.
            Vec3 chest = new Vec3(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.75, entity.m_20189_());
            Vec3 start = chest.m_82549_(entity.m_20154_().m_82490_(0.6));
            StainChainEntity chain = new StainChainEntity(ThedullingModEntities.STAIN_CHAIN.get(), sLevel);
            chain.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            chain.initFromShooter(entity);
            sLevel.m_7967_(chain);
            // Recording the spawn time here makes the 2-tick gap in m_5929_ count from this first
            // shot.
            entity.getPersistentData().m_128356_("thedulling_chain_last_spawn", sLevel.m_46467_());
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        // Clearing the flag on release drops any request that was still pending when use ended.
        if (!level.f_46443_ && livingEntity instanceof Player player) {
            player.getPersistentData().m_128379_("thedulling_chain_pending_spawn", false);
        }
        super.m_5551_(stack, level, livingEntity, timeLeft);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_6473_() {
        return 15;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment ench) {
        return ench == Enchantments.f_44986_ || ench == Enchantments.f_44962_ || super.canApplyAtEnchantingTable(stack, ench);
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (level.f_46443_) {
            return;
        }
        if (livingEntity instanceof Player player && level instanceof ServerLevel sLevel) {
            CompoundTag pData = player.getPersistentData();
            if (!pData.m_128471_("thedulling_chain_pending_spawn")) {
                return;
            }
            long now = sLevel.m_46467_();
            long last = pData.m_128454_("thedulling_chain_last_spawn");
            // minimum ticks between two chain spawns
            final int min = 2;
            // Example: with last at 100, now 101 gives a gap of 1 and returns, while now 102 gives
            // 2 and a chain spawns.
            if (now - last < min) {
                return;
            }
            // Time and flag are updated before the spawn, so each pending request yields at most
            // one chain.
            pData.m_128356_("thedulling_chain_last_spawn", now);
            pData.m_128379_("thedulling_chain_pending_spawn", false);
            // Same spawn geometry as the first shot in m_7203_.
            Vec3 chest = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.75, player.m_20189_());
            Vec3 start = chest.m_82549_(player.m_20154_().m_82490_(0.6));
            StainChainEntity chain = new StainChainEntity(ThedullingModEntities.STAIN_CHAIN.get(), sLevel);
            chain.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            chain.initFromShooter(player);
            sLevel.m_7967_(chain);
        }
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237115_("item.thedulling.chains_of_stains.description_0"));
    }

    @Override
    public boolean m_7579_(ItemStack itemstack, LivingEntity target, LivingEntity source) {
        itemstack.m_41622_(1, target, _entity -> _entity.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }
}
