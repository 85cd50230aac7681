/*
 * Armor whose material backs a fire-resistant chestplate that glides like an elytra and reacts to
 * the wearer's effects and light level. While it is worn, each server armor tick removes every
 * non-beneficial effect and lengthens beneficial effects the first time they appear. In darkness
 * it grants a short refreshed effect, and in bright light it adds a max-health modifier. The
 * beneficial effects already seen are kept in the player's persistent data along with the tick
 * they were written on, so they only carry over between consecutive ticks. The inventory tick
 * removes the health modifier when the chestplate is carried but not worn.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class RobeOfEquilibriumItem extends ArmorItem {
    /**
     * Persistent-data key holding the game tick on which the chestplate last ran its armor tick.
     */
    private static final String TAG_LAST_ROBE_TICK = "RobeOfEquilibriumLastTick";
    /**
     * Persistent-data key holding the comma-joined ids of the beneficial effects seen on that
     * tick.
     */
    private static final String TAG_SEEN_BENEFICIAL = "RobeOfEquilibriumSeenBeneficial";

    public RobeOfEquilibriumItem(ArmorItem.Type slot, Item.Properties props) {
        super(new ArmorMaterial() {
            public int m_266425_(ArmorItem.Type itemType) {
                // The arrays are indexed by the slot's armor index, feet 0 to head 3, so the chest
                // slot gets 16 × 60 = 960 durability.
                return new int[] { 13, 15, 16, 11 }[itemType.m_266308_().m_20749_()] * 60;
            }

            public int m_7366_(ArmorItem.Type itemType) {
                // The chest slot (index 2) gets 12 defense.
                return new int[] { 2, 4, 12, 2 }[itemType.m_266308_().m_20749_()];
            }

            public int m_6646_() {
                return 25;
            }

            public SoundEvent m_7344_() {
                return ((SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_leather")));
            }

            public Ingredient m_6230_() {
                // Repaired with the celestial diamond item.
                return Ingredient.m_43927_(
                    new ItemStack[] { new ItemStack((ItemLike)ThedullingModItems.CELESTIAL_DIAMOND.get()) }
                );
            }

            public String m_6082_() {
                return "robe_of_equilibrium";
            }

            public float m_6651_() {
                return 4.0F;
            }

            public float m_6649_() {
                return 0.3F;
            }
        }, slot, props);
    }

    /**
     * Splits on commas and drops empty parts, so null or empty input gives an empty set and "a,,b"
     * gives {a, b}; effect ids cannot contain commas, so splitting loses nothing.
     */
    private static Set<String> decodeEffectSet(String raw) {
        Set<String> out = new HashSet<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String part : raw.split(",")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static String encodeEffectSet(Set<String> set) {
        return String.join(",", set);
    }

    /**
     * Multiplies by 1.75, rounds, and never returns less than the input: 200 becomes 350, while -1
     * rounds to -2 and is kept at -1. The product is a long, so it cannot overflow before the cap
     * at Integer.MAX_VALUE.
     */
    private static int amplifyDurationByHalf(int duration) {
        long boosted = Math.round(duration * 1.75d);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(duration, boosted));
    }

    public static class Chestplate extends RobeOfEquilibriumItem {
        private static final UUID MAX_HEALTH_MODIFIER_UUID = UUID.fromString("8e4b62c8-0e0d-4c0c-9a0c-3b779c1f4791");
        /**
         * Adds 2 to max health; the fixed UUID lets the same modifier be found and removed later.
         */
        private static final AttributeModifier MAX_HEALTH_MODIFIER = new AttributeModifier(
            MAX_HEALTH_MODIFIER_UUID,
            "Robe of Equilibrium health bonus",
            2.0d,
            AttributeModifier.Operation.ADDITION
        );

        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_());
        }

        @Override
        public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
            super.m_7373_(itemstack, world, list, flag);
            list.add(Component.m_237115_("item.thedulling.robe_of_equilibrium_chestplate.description_0"));
        }

        @Override
        public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
            // Gliding is allowed only while more than one durability point remains, e.g. up to 958
            // damage out of 960, so flight wear stops before the item breaks.
            return stack.m_41773_() < stack.m_41776_() - 1;
        }

        @Override
        public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
            // Durability is only spent on the server, one point every 20 flight ticks; the break
            // callback plays the chest-slot break effect.
            if (!entity.m_9236_().f_46443_) {
                int nextFlightTick = flightTicks + 1;
                if (nextFlightTick % 20 == 0) {
                    stack.m_41622_(1, entity, e -> e.m_21166_(EquipmentSlot.CHEST));
                }
            }
            // Returning true keeps the glide going.
            return true;
        }

        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "thedulling:textures/models/armor/robeofequilibrium_layer_1.png";
        }

        @Override
        public void onArmorTick(ItemStack stack, Level level, Player player) {
            super.onArmorTick(stack, level, player);
            if (level.f_46443_) {
                return;
            }

            CompoundTag data = player.getPersistentData();
            // A missing key reads as 0.
            long lastTick = data.m_128454_(TAG_LAST_ROBE_TICK);
            // The remembered set is only valid if the robe was also ticked on the previous tick
            Set<String> previousBeneficial = lastTick == player.f_19797_ - 1L
                ? decodeEffectSet(data.m_128461_(TAG_SEEN_BENEFICIAL))
                : new HashSet<>();

            Set<String> currentBeneficial = new HashSet<>();
            List<MobEffect> toRemove = new ArrayList<>();

            // Newly seen beneficial effects get a longer duration; all other effects are removed
            for (MobEffectInstance instance : new ArrayList<>(player.m_21220_())) {
                MobEffect effect = instance.m_19544_();
                ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
                // Effects without a registry id are skipped entirely, neither removed nor
                // remembered.
                if (id == null) {
                    continue;
                }

                // Harmful and neutral effects both count as non-beneficial; they are removed after
                // the loop, not while iterating.
                if (!effect.m_19486_()) {
                    toRemove.add(effect);
                    continue;
                }

                String key = id.toString();
                currentBeneficial.add(key);

                // Re-adding the effect with the same amplifier and a longer duration extends the
                // running instance. Because its key is remembered each tick, each appearance is
                // boosted once, e.g. 600 ticks becomes 1050 and is then left alone.
                if (!previousBeneficial.contains(key)) {
                    player.m_7292_(new MobEffectInstance(
                        effect,
                        amplifyDurationByHalf(instance.m_19557_()),
                        instance.m_19564_(),
                        instance.m_19571_(),
                        instance.m_19572_(),
                        instance.m_19575_()
                    ));
                }
            }

            for (MobEffect effect : toRemove) {
                player.m_21195_(effect);
            }

            // Both keys are written every tick so the next tick can tell a continuing effect from
            // a new one; if a tick is skipped, every current beneficial effect is boosted again.
            data.m_128356_(TAG_LAST_ROBE_TICK, player.f_19797_);
            data.m_128359_(TAG_SEEN_BENEFICIAL, encodeEffectSet(currentBeneficial));

            // Brightest raw light at the player's block, from 0 to 15.
            int light = level.m_46803_(player.m_20183_());
            if (light < 7) {
                MobEffectInstance current = player.m_21124_(MobEffects.f_19600_);
                // Refreshes to a 40-tick level II effect when the effect is absent, weaker, or
                // within 10 ticks of ending, so it never lapses but is not re-added every tick; it
                // shows an icon but no particles.
                if (current == null || current.m_19564_() < 1 || current.m_19557_() <= 10) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, false, true));
                }
            } else if (player.m_21023_(MobEffects.f_19600_)) {
                player.m_21195_(MobEffects.f_19600_);
            }

            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                // The bonus needs light strictly above 7, so at exactly 7 neither the darkness
                // effect nor the health bonus applies.
                if (light > 7) {
                    if (!maxHealth.m_22109_(MAX_HEALTH_MODIFIER)) {
                        // Added as a permanent modifier, so it stays on the attribute until one of
                        // the removal paths here takes it off.
                        maxHealth.m_22118_(MAX_HEALTH_MODIFIER);
                    }
                } else if (maxHealth.m_22109_(MAX_HEALTH_MODIFIER)) {
                    maxHealth.m_22120_(MAX_HEALTH_MODIFIER_UUID);
                }
            }
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
            super.m_6883_(stack, level, entity, slotId, isSelected);

            // Runs while the stack is in the player's inventory; removing the bonus whenever the
            // chest slot holds another item covers the chestplate being taken off.
            if (level.f_46443_ || !(entity instanceof Player player)) {
                return;
            }

            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            if (maxHealth == null) {
                return;
            }

            boolean wearingThis = player.m_6844_(EquipmentSlot.CHEST).m_41720_() == this;
            if (!wearingThis && maxHealth.m_22109_(MAX_HEALTH_MODIFIER)) {
                maxHealth.m_22120_(MAX_HEALTH_MODIFIER_UUID);
            }
        }
    }
}
