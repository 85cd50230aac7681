/*
 * Defines a very rare enchantment, category taken from Enchantments.f_44980_, whose effects run
 * through Forge event handlers in two nested classes. A stack in either hand gains knockback and
 * reach modifiers; a direct hit by a living attacker holding one pushes the victim horizontally,
 * scaled down by a victim attribute. A tick handler separately counts down and applies a knockback
 * stored under four persistent-data keys, and the mod-bus class registers the reach attributes for
 * EntityType.f_20532_.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class TitanfistEnchantment extends Enchantment {
    private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_titanfist", item -> Enchantments.f_44980_.m_6081_(new ItemStack(item)));
    /**
     * Fixed UUIDs give each of the three modifiers the same identity every time
     * onItemAttributeModifiers builds it.
     */
    private static final UUID BLOCK_REACH_UUID = UUID.fromString("7a8d4f0e-6a5a-4e0f-8c8b-0cc2b2a4f2c1");
    private static final UUID ENTITY_REACH_UUID = UUID.fromString("c2c45b40-0e06-4c2c-bfc1-6fdc3bb2b4d7");
    private static final UUID ATTACK_KNOCKBACK_UUID = UUID.fromString("0f8d7c4d-1ef5-4fd6-a0b4-2f6c2a9fd21a");
    /**
     * Keys for the delayed knockback: a tick countdown, the x and z values passed to m_147240_,
     * and its strength.
     */
    private static final String TF_KB_TICKS = "thedulling_titanfist_kbTicks";
    private static final String TF_KB_X = "thedulling_titanfist_kbX";
    private static final String TF_KB_Z = "thedulling_titanfist_kbZ";
    private static final String TF_KB_STR = "thedulling_titanfist_kbStr";

    public TitanfistEnchantment() {
        super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // A one-element list, so this equals requiring other != f_44980_ on top of the superclass
        // check.
        return super.m_5975_(other) && !List.of(Enchantments.f_44980_).contains(other);
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Mod.EventBusSubscriber
    public static class Events {
        // Applies a knockback stored in persistent data once its tick countdown runs out
        @SubscribeEvent
        public static void onLivingTick(LivingEvent.LivingTickEvent event) {
            LivingEntity entity = event.getEntity();
            if (entity == null || entity.m_9236_().f_46443_) {
                return;
            }
            var tag = entity.getPersistentData();
            int ticks = tag.m_128451_(TF_KB_TICKS);
            if (ticks <= 0) {
                return;
            }
            // Each call above 1 stores ticks - 1 and returns, so a stored 3 becomes 2, then 1, and
            // the knockback fires on the third call.
            if (ticks > 1) {
                tag.m_128405_(TF_KB_TICKS, ticks - 1);
                return;
            }
            // The countdown and the three values are removed before the checks below, so a
            // strength of 0 or less, or an entity failing m_6084_, discards the pending knockback
            // instead of retrying on a later tick.
            tag.m_128473_(TF_KB_TICKS);

            double strength = tag.m_128459_(TF_KB_STR);
            double x = tag.m_128459_(TF_KB_X);
            double z = tag.m_128459_(TF_KB_Z);

            tag.m_128473_(TF_KB_STR);
            tag.m_128473_(TF_KB_X);
            tag.m_128473_(TF_KB_Z);

            if (strength <= 0) {
                return;
            }

            if (!entity.m_6084_()) {
                return;
            }

            entity.m_147240_(strength, x, z);
        }

        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            if (event.getEntity() == null || event.getSource() == null) {
                return;
            }
            if (event.getEntity().m_9236_().m_5776_()) {
                return;
            }

            Entity attackerEntity = event.getSource().m_7639_();
            if (!(attackerEntity instanceof LivingEntity attacker)) {
                return;
            }

            // Only direct melee hits count, not projectiles
            Entity direct = event.getSource().m_7640_();
            // A null direct entity is accepted as a melee hit; any direct entity other than the
            // attacker ends the handler.
            if (direct != null && direct != attacker) {
                return;
            }

            ItemStack main = attacker.m_21205_();
            ItemStack off = attacker.m_21206_();

            int lvlMain = main.m_41619_() ? 0 : EnchantmentHelper.m_44843_(ThedullingModEnchantments.TITANFIST.get(), main);
            int lvlOff = off.m_41619_() ? 0 : EnchantmentHelper.m_44843_(ThedullingModEnchantments.TITANFIST.get(), off);
            // Empty hands count as 0 and the higher hand wins, but the level only gates the
            // effect: the strength below is 2.35 at every level.
            int lvl = Math.max(lvlMain, lvlOff);
            if (lvl <= 0) {
                return;
            }

            LivingEntity victim = event.getEntity();

            double strength = 2.35D;

            double dx = victim.m_20185_() - attacker.m_20185_();
            double dz = victim.m_20189_() - attacker.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);

            // Entities on the same spot: push along the attacker's facing instead
            if (len < 0.0001D) {
                // The yaw is converted from degrees to radians, and len is set to 1 so the
                // division below leaves this fallback vector as produced.
                float yawRad = attacker.m_146908_() * ((float) Math.PI / 180F);
                dx = -Mth.m_14031_(yawRad);
                dz = Mth.m_14089_(yawRad);
                len = 1.0F;
            }

            // Normalizing makes the push independent of distance: an offset of (3, 4) gives len 5
            // and direction (0.6, 0.8).
            dx /= len;
            dz /= len;

            double resist = victim.m_21133_(Attributes.f_22278_);
            // The attribute value is taken from 1 and clamped at 0, so 0.4 gives scale 0.6 and any
            // value of 1 or more cancels the horizontal push.
            double scale = Math.max(0.0D, 1.0D - resist);

            double vx = dx * strength * scale;
            double vz = dz * strength * scale;

            // For direction (0.6, 0.8), strength 2.35 and scale 1, this sets velocity (1.41, 0.1,
            // 1.88); the vertical 0.1 is never scaled.
            victim.m_5997_(vx, 0.1D, vz);
            victim.m_6853_(false);
        }

        @SubscribeEvent
        public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
            ItemStack stack = event.getItemStack();
            if (stack.m_41619_()) {
                return;
            }

            EquipmentSlot slot = event.getSlotType();
            // Armor slots get no modifiers; the stack grants them only from a hand slot, and any
            // level above 0 adds the same three.
            if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) {
                return;
            }

            int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.TITANFIST.get(), stack);
            if (lvl <= 0) {
                return;
            }

            event.addModifier(
                    Attributes.f_22282_,
                    new AttributeModifier(
                            ATTACK_KNOCKBACK_UUID,
                            "thedulling:titanfist_attack_knockback",
                            3.0D,
                            AttributeModifier.Operation.ADDITION));

            // MULTIPLY_TOTAL with 0.5 multiplies the final value by 1.5, so a total of 4.5 becomes
            // 6.75; entity reach below is scaled the same way.
            event.addModifier(
                    ForgeMod.BLOCK_REACH.get(),
                    new AttributeModifier(
                            BLOCK_REACH_UUID,
                            "thedulling:titanfist_block_reach",
                            0.5D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));

            event.addModifier(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            ENTITY_REACH_UUID,
                            "thedulling:titanfist_entity_reach",
                            0.5D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * EntityAttributeModificationEvent is posted on the mod event bus, which is why this class
     * names that bus while Events uses the default one.
     */
    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
            event.add(EntityType.f_20532_, ForgeMod.BLOCK_REACH.get());
            event.add(EntityType.f_20532_, ForgeMod.ENTITY_REACH.get());
        }
    }
}
