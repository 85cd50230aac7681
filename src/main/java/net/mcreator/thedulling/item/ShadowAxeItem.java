package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Axe that slows targets on fully charged server-side hits and then adds bonus damage to any
 * target already slowed.
 */
public class ShadowAxeItem extends AxeItem {

    /**
     * Block light at or below this value counts as dim, which makes Slowness guaranteed and
     * stronger.
     */
    private static final int LOW_LIGHT_MAX = 6;
    private static final int SLOW_DUR_TICKS = 100; // 5s
    private static final double BONUS_RATIO = 0.5; // 50% of attacker's damage, dealt as bonus damage if the target is slowed
    // Server-side attack charge read before the swing resets it, consumed by the following hit.
    private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

    public ShadowAxeItem() {
        super(new Tier() {
            @Override public int m_6609_() { return 2731; }
            @Override public float m_6624_() { return 11.0F; }
            @Override public float m_6631_() { return 9.0F; }
            @Override public int m_6604_() { return 4; }
            @Override public int m_6601_() { return 32; }
            @Override public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SHADOW_STEEL.get()));
            }
        },
        1f,
        -3f,
        new Item.Properties());
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean base = super.m_7579_(stack, target, attacker);

        Level level = attacker.m_9236_();
        // The effects and bonus damage run only on the server, and the return value from the base
        // hit is kept either way.
        if (level.f_46443_) return base;

        // Only apply slowness if the hit is fully charged
        boolean canApplySlowness = true;
        // Only players have an attack charge, so mobs always pass this check.
        if (attacker instanceof Player player) {
            // Partial-tick argument for the charge read; 0.99 allows for float rounding on a full
            // charge.
            Float charge = pendingCharge.remove(player);
            float strength = charge != null ? charge : player.m_36403_(0.5F);
            if (strength < 0.99F) {
                canApplySlowness = false;
            }
        }

        // If the hit is fully charged, apply slowness
        if (canApplySlowness) {
            BlockPos attackerPos = attacker.m_20183_();
            int blockLight = level.m_46803_(attackerPos);
            boolean isLowLight = blockLight <= LOW_LIGHT_MAX;

            boolean applySlowness = false;
            int amplifier = 0;

            if (isLowLight) {
                applySlowness = true;
                amplifier = 1; // SLOW II in dim light
            } else {
                applySlowness = attacker.m_217043_().m_188499_(); // the 50/50 coin flip
                amplifier = 0;
            }

            // Apply SLOWNESS to the target
            if (applySlowness) {
                // A fresh application refreshes the 100-tick duration, so repeated dim hits keep
                // the target slowed.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DUR_TICKS, amplifier, false, true, true));
            }
        }

        // If target is slowed, deal bonus damage
        if (target.m_21023_(MobEffects.f_19597_)) {
            // Calculate the bonus damage
            double base_dmg = 1.0;
            // Attackers without an attack damage attribute fall back to 1.0.
            if (attacker.m_21051_(Attributes.f_22281_) != null) {
                base_dmg = attacker.m_21051_(Attributes.f_22281_).m_22135_();
            }
            // Bonus is half the attack damage with a floor of 1. For example, 12 damage gives 6,
            // and 1.5 gives 1.
            float bonusDamage = (float) Math.max(1.0, base_dmg * BONUS_RATIO);

            // Apply the bonus damage to the target
            target.f_19802_ = 0;
            if (attacker instanceof Player player) {
                // The bonus is a separate damage call; the target's hurt invulnerability from the
                // main hit is cleared first so it is not blocked.
                target.m_6469_(player.m_269291_().m_269075_(player), bonusDamage); // player attack damage
            } else {
                target.m_6469_(attacker.m_269291_().m_269333_(attacker), bonusDamage); // mob attack damage
            }
        }

        return base;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (!player.m_9236_().f_46443_) {
            pendingCharge.put(player, player.m_36403_(0.5F));
        }
        return super.onLeftClickEntity(stack, player, entity);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.shadow_axe.description_0"));
    }
}
