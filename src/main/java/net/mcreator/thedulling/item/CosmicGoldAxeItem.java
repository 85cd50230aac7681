/*
 * An axe whose hits depend on the player's swing charge. onLeftClickEntity stores the server-side
 * charge in pendingCharge, and m_7579_ removes it on the hit that follows. A fully charged hit
 * calls m_5634_(2.0F) on the player and may put MobEffects.f_19597_ on the target, at a higher
 * amplifier when the attacker stands in low light. Any hit on a target that carries that effect
 * then deals extra damage, and a kill gives the attacker MobEffects.f_19605_. In the main hand the
 * item also scales block reach.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class CosmicGoldAxeItem extends AxeItem {
    /**
     * This fixed id lets the reach modifier be recognised as the same one each time the item's
     * modifiers are applied or removed.
     */
    private static final UUID BLOCK_REACH_UUID = UUID.fromString("2c6f0c64-9c8b-4e9d-9e12-5e3e0f4e3a7a");

    private static final int LOW_LIGHT_MAX = 6;

    private static final int SLOW_DUR_TICKS = 100;

    private static final double BONUS_RATIO = 0.5D;
    // Server-side attack charge read before the swing resets it, consumed by the following hit.
    private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

    public CosmicGoldAxeItem() {
        super(new Tier() {
            public int m_6609_() {
                return 4320;
            }

            public float m_6624_() {
                return 16.0F;
            }

            public float m_6631_() {
                return 12.0F;
            }

            public int m_6604_() {
                return 4;
            }

            public int m_6601_() {
                return 33;
            }

            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack[] { new ItemStack((ItemLike) ThedullingModItems.COSMIC_GOLD_INGOT.get()) });
            }
        }, 1.0F, -2.8F, new Item.Properties().m_41486_());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
        // Slots other than the main hand keep super's modifiers unchanged.
        if (slot != EquipmentSlot.MAINHAND)
            return original;
        // A new map is built on every main-hand query. MULTIPLY_TOTAL at 0.5 scales the final
        // block reach by 1.5, so 5.0 becomes 7.5.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.putAll(original);
        builder.put((Attribute) ForgeMod.BLOCK_REACH.get(), new AttributeModifier(BLOCK_REACH_UUID, "Cosmic Gold block reach", 0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return builder.build();
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean result = super.m_7579_(stack, target, attacker);
        // Client calls return super's result without any of the effects below.
        if (attacker.m_9236_().f_46443_)
            return result;
        // Attackers that are not players have no swing charge, so they count as fully charged.
        boolean fullyCharged = true;
        if (attacker instanceof Player player) {
            // remove() consumes the stored charge so it applies to one hit only; with no stored
            // value, the current m_36403_(0.0F) is read instead. A value of 0.99 or more counts as
            // full.
            Float charge = pendingCharge.remove(player);
            fullyCharged = ((charge != null ? charge : player.m_36403_(0.0F)) >= 0.99F);
            if (fullyCharged)
                player.m_5634_(2.0F);
        }
        if (fullyCharged && target.m_6084_()) {
            BlockPos attackerPos = attacker.m_20183_();
            // Light is measured at the attacker's block, not the target's. At 6 or below the
            // effect always applies at amplifier 1; above 6 a random boolean decides whether it
            // applies at amplifier 0.
            boolean dark = (attacker.m_9236_().m_46803_(attackerPos) <= 6);
            boolean applySlow = false;
            int amplifier = 0;
            if (dark) {
                applySlow = true;
                amplifier = 1;
            } else if (attacker.m_217043_().m_188499_()) {
                applySlow = true;
                amplifier = 0;
            }
            if (applySlow)
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, amplifier, false, true, true));
        }
        // This step does not depend on charge. A target that already carries the effect, or just
        // received it above, takes a second hit in the same call.
        if (target.m_6084_() && target.m_21023_(MobEffects.f_19597_)) {
            double baseAttack = (attacker.m_21051_(Attributes.f_22281_) != null) ? attacker.m_21051_(Attributes.f_22281_).m_22135_() : 1.0D;
            // The extra damage is half of the Attributes.f_22281_ value, with a floor of 1. For
            // example, 12.0 gives 6.0, while 1.5 gives 0.75 raised to 1.0, and a missing attribute
            // counts as 1.0.
            float extraDamage = Math.max(1.0F, (float) (baseAttack * 0.5D));
            if (attacker instanceof Player player) {
                // f_19802_ is zeroed before each extra m_6469_ call. Players are the damage source
                // through m_269075_, other attackers through m_269333_.
                target.f_19802_ = 0;
                target.m_6469_(player.m_269291_().m_269075_(player), extraDamage);
            } else {
                target.f_19802_ = 0;
                target.m_6469_(attacker.m_269291_().m_269333_(attacker), extraDamage);
            }
        }
        // This check runs after the extra damage, so a kill from either damage step gives the
        // attacker MobEffects.f_19605_ for 200 ticks at amplifier 1.
        if (!target.m_6084_())
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        return result;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (!player.m_9236_().f_46443_) {
            // The charge is stored on the server only, and a later click by the same player
            // overwrites it. The WeakHashMap key does not keep the player alive.
            pendingCharge.put(player, player.m_36403_(0.0F));
        }
        return super.onLeftClickEntity(stack, player, entity);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.cosmic_gold_axe.description_0"));
        // This line is literal English text, unlike the translated line above it.
        list.add(Component.m_237113_("Also has the abilities of the Shadow and Sacred Axes."));
    }
}
