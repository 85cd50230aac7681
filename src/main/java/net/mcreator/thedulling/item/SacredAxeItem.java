/*
 * Gives an axe extra hit effects on top of the inherited ones, built from a fixed anonymous Tier.
 * onLeftClickEntity stores each player's m_36403_(0.0F) value in pendingCharge, and m_7579_ later
 * takes it out to decide whether the hit counts as fully charged, at 0.99 or more. A fully charged
 * hit calls m_5634_(2.0F) on a player and may add the f_19597_ effect to the target. Any hit on a
 * target that already has that effect then deals a second damage instance.
 */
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

public class SacredAxeItem extends AxeItem {
    /**
     * Inclusive upper bound on the m_46803_ value at the attacker's block position: 6 takes the
     * guaranteed amplifier-1 branch, 7 takes the coin flip.
     */
    private static final int LOW_LIGHT_MAX = 6;
    private static final int SLOW_DUR_TICKS = 100; // 5 seconds
    private static final double BONUS_RATIO = 0.50; // 50%
    // Server-side attack charge read before the swing resets it, consumed by the following hit.
    private final Map<Player, Float> pendingCharge = new WeakHashMap<>();

    public SacredAxeItem() {
        // The Tier values match every other Sacred tool in this package except m_6631_, which
        // returns 11.0F here; the 1f and -2.8f arguments are specific to the axe.
        super(
                new Tier() {
                    public int m_6609_() {
                        return 3192;
                    }
                    public float m_6624_() {
                        return 12.0F;
                    }
                    public float m_6631_() {
                        return 11.0F;
                    }
                    public int m_6604_() {
                        return 4;
                    }
                    public int m_6601_() {
                        return 28;
                    }
                    public Ingredient m_6282_() {
                        return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SACRED_BRONZE_INGOT.get()));
                    }
                },
                1f,
                -2.8f,
                new Item.Properties()
        );
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The inherited handler runs first, and its result is returned unchanged on every path, so
        // nothing below alters it.
        boolean result = super.m_7579_(stack, target, attacker);
        // onLeftClickEntity checks the same f_46443_ flag, so pendingCharge is only filled and
        // drained on the side that gets past this return.
        if (attacker.m_9236_().f_46443_) {
            return result;
        }

        // Non-player attackers have no stored value and are always treated as fully charged.
        boolean fullyCharged = true;
        if (attacker instanceof Player player) {
            // remove, not get, so a stored value serves exactly one hit; without a prior
            // onLeftClickEntity call, the value is read fresh instead.
            Float charge = pendingCharge.remove(player);
            fullyCharged = (charge != null ? charge : player.m_36403_(0.0F)) >= 0.99F;
            if (fullyCharged) {
                player.m_5634_(2.0F); // +2 HP (+1 heart)
            }
        }
        if (fullyCharged) {
            BlockPos attackerPos = attacker.m_20183_();
            boolean dark = attacker.m_9236_().m_46803_(attackerPos) <= LOW_LIGHT_MAX;
            boolean applySlow = false;
            int amplifier = 0;
            if (dark) {
                applySlow = true;
                amplifier = 1; // guaranteed, slowness II
            } else {
                // One m_188499_ call on the attacker's random source decides whether the effect is
                // added.
                applySlow = attacker.m_217043_().m_188499_(); // 50%
                amplifier = 0; // slowness I when applied
            }
            if (applySlow) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DUR_TICKS, amplifier, false, true, true));
            }
        }

        // Slowed targets take bonus damage, even from partially charged hits
        if (target.m_21023_(MobEffects.f_19597_)) {
            // This runs after the effect may have been added, so a fully charged hit that just
            // applied it also gets the bonus. Falls back to 1.0 when the attacker has no f_22281_
            // attribute instance.
            double baseAttack = attacker.m_21051_(Attributes.f_22281_) != null ? attacker.m_21051_(Attributes.f_22281_).m_22135_() : 1.0;
            // Example: an f_22281_ value of 9.0 gives 4.5 extra; 1.5 gives 0.75, which is raised
            // to the 1.0 floor.
            float extraDamage = Math.max(1.0f, (float) (baseAttack * BONUS_RATIO));
            target.f_19802_ = 0;
            // Players build the damage source with m_269075_, other attackers with m_269333_.
            if (attacker instanceof Player player) {
                target.m_6469_(player.m_269291_().m_269075_(player), extraDamage);
            } else {
                target.m_6469_(attacker.m_269291_().m_269333_(attacker), extraDamage);
            }
        }
        return result;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (!player.m_9236_().f_46443_) {
            // Weak keys let a player object that is no longer referenced elsewhere drop out of the
            // map without an explicit remove.
            pendingCharge.put(player, player.m_36403_(0.0F));
        }
        return super.onLeftClickEntity(stack, player, entity);
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // Literal tooltip lines go after the inherited ones; keep the 2HP text in step with the
        // m_5634_(2.0F) call.
        list.add(Component.m_237113_("Heal 2HP on fully-charged hit."));
        list.add(Component.m_237113_("Also has the abilities of the Shadow Axe."));
    }
}
