/*
 * Marks living entities as enchanted through an entity tag and keeps their stats in step with it
 * on the server. Each tick compares the tag with a persistent-data flag. When the two differ,
 * attribute modifiers with fixed UUIDs are added or removed, health is rescaled to keep its
 * fraction, the flag is updated, size is recalculated and tracking clients receive the new state.
 * While the tag is present, a size hook enlarges the entity by 1.2×. Players who begin tracking an
 * entity are sent its state straight away.
 */
package net.mcreator.thedulling;

import java.util.UUID;

import net.mcreator.thedulling.network.EnchantedSyncS2CPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EnchantedLivingHandler {

    /**
     * Public so that other code can mark entities, through setEnchanted or directly.
     */
    public static final String ENCHANTED_TAG = "thedulling_enchanted";
    /**
     * Persistent-data key recording whether the modifiers are currently applied; onLivingTick acts
     * only when it disagrees with the tag.
     */
    private static final String NBT_APPLIED = "thedulling_enchanted_applied";

    /**
     * Fixed UUIDs let every modifier be found again later to replace or remove it.
     */
    private static final UUID MOD_MAX_HP   = UUID.fromString("7d2b2f0a-9f5e-4f2e-bf66-9b54a8d8a2a1");
    private static final UUID MOD_ARMOR    = UUID.fromString("2c2b3b1c-5fd1-4b3e-a8e5-34b59b8b4a11");
    private static final UUID MOD_DAMAGE   = UUID.fromString("d9c7c2e6-2b2f-4c5e-8b21-99d3a2e5d0e2");
    private static final UUID MOD_SPEED    = UUID.fromString("a2d1c6a8-6f8b-4db5-b0b7-2d2f4b6a1c90");
    private static final UUID MOD_KBR      = UUID.fromString("9a1e3f5c-1b2a-4a9d-bb2e-6c8f1a3d5e7b");
    private static final UUID MOD_FOLLOW   = UUID.fromString("4c1a9b2e-7d3f-4b5a-8c6d-1e2f3a4b5c6d");

    public static boolean isEnchanted(LivingEntity e) {
        // A null entity counts as not enchanted.
        return e != null && e.m_19880_().contains(ENCHANTED_TAG);
    }

    public static void setEnchanted(LivingEntity e, boolean value) {
        if (e == null) return;
        if (value) e.m_20049_(ENCHANTED_TAG);
        else e.m_20137_(ENCHANTED_TAG);
    }

    /**
     * The packet carries the entity id and the flag, and goes to every player tracking the entity
     * plus the entity itself if it is a player.
     */
    private static void syncToClients(LivingEntity e, boolean enchanted) {
        ThedullingMod.PACKET_HANDLER.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                new EnchantedSyncS2CPacket(e.m_19879_(), enchanted)
        );
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getTarget() instanceof LivingEntity le)) return;
        // Runs only when the level's client flag is false, that is, on the server.
        if (le.m_9236_().f_46443_) return;

        boolean enchanted = isEnchanted(le);
        // Sent only to the new tracker, so a player who arrives later still learns a state that
        // was applied before they started tracking.
        ThedullingMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new EnchantedSyncS2CPacket(le.m_19879_(), enchanted)
        );
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        if (e.m_9236_().f_46443_) return;

        boolean tagged = isEnchanted(e);
        // A missing key reads as false, so an entity with no stored flag is treated as unmodified.
        boolean applied = e.getPersistentData().m_128471_(NBT_APPLIED);

        // Only a change of state does work; an entity tagged and applied, or neither, costs just
        // these two reads each tick.
        if (tagged && !applied) {
            float oldMax = e.m_21233_();
            // The fraction is taken before the max changes: 10 of 20 health gives 0.5; a max of 0
            // falls back to 1.
            float pct = oldMax > 0f ? (e.m_21223_() / oldMax) : 1f;

            ThedullingMod.LOGGER.info("Enchanted APPLY: " + e.m_7755_().getString());

            applyMods(e);

            // keep the same health fraction under the new max health
            float newMax = e.m_21233_();
            // After the max goes from 20 to 30, health becomes 15; the clamp keeps it between 1
            // and the new max.
            e.m_21153_(Math.max(1f, Math.min(newMax, pct * newMax)));

            // Recorded as applied so later ticks do not apply the modifiers again.
            e.getPersistentData().m_128379_(NBT_APPLIED, true);
            // Makes the entity's size be recalculated, so onEntitySize's scaling takes effect or
            // lapses.
            e.m_6210_();

            syncToClients(e, true);
        } else if (!tagged && applied) {
            float oldMax = e.m_21233_();
            float pct = oldMax > 0f ? (e.m_21223_() / oldMax) : 1f;

            ThedullingMod.LOGGER.info("Enchanted REMOVE: " + e.m_7755_().getString());

            removeMods(e);

            float newMax = e.m_21233_();
            // Removal uses the same fraction rescale: 15 of 30 goes back to 10 of 20.
            e.m_21153_(Math.max(1f, Math.min(newMax, pct * newMax)));

            e.getPersistentData().m_128379_(NBT_APPLIED, false);
            e.m_6210_();

            syncToClients(e, false);
        }
    }

    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof LivingEntity e)) return;
        if (e.m_9236_().f_46443_) return;
        if (!isEnchanted(e)) return;

        // Scales the size already proposed by the event, and its eye height, by 1.2; only
        // server-side, enchanted entities are affected.
        EntityDimensions oldSize = event.getNewSize();
        event.setNewSize(oldSize.m_20388_(1.2F));
        event.setNewEyeHeight(event.getNewEyeHeight() * 1.2F);
    }

    private static void applyMods(LivingEntity e) {
        // MULTIPLY_BASE adds a share of the base value: a base of 20 with 0.50 adds 10.
        addOrReplace(e, Attributes.f_22276_, MOD_MAX_HP,
                "thedulling_enchanted_max_health", 0.50, AttributeModifier.Operation.MULTIPLY_BASE);

        addOrReplace(e, Attributes.f_22279_, MOD_SPEED,
                "thedulling_enchanted_speed", 0.15, AttributeModifier.Operation.MULTIPLY_BASE);

        // Follow range is raised by 8 only for entities that have that attribute.
        if (getInst(e, Attributes.f_22277_) != null) {
            addOrReplace(e, Attributes.f_22277_, MOD_FOLLOW,
                    "thedulling_enchanted_follow", 8.0, AttributeModifier.Operation.ADDITION);
        }

        AttributeInstance armor = getInst(e, Attributes.f_22284_);
        // Armor gets 10% of its base only when the base is positive (10 gives +1); otherwise any
        // leftover modifier with this UUID is removed.
        if (armor != null && armor.m_22115_() > 0) {
            addOrReplace(e, Attributes.f_22284_, MOD_ARMOR,
                    "thedulling_enchanted_armor", 0.10, AttributeModifier.Operation.MULTIPLY_BASE);
        } else {
            removeByUuid(e, Attributes.f_22284_, MOD_ARMOR);
        }

        AttributeInstance dmg = getInst(e, Attributes.f_22281_);
        // A flat +1 damage is added only when base damage is positive; otherwise any leftover
        // modifier is removed.
        if (dmg != null && dmg.m_22115_() > 0) {
            addOrReplace(e, Attributes.f_22281_, MOD_DAMAGE,
                    "thedulling_enchanted_damage", 1.0, AttributeModifier.Operation.ADDITION);
        } else {
            removeByUuid(e, Attributes.f_22281_, MOD_DAMAGE);
        }

        // knockback resistance: add up to 0.1 without exceeding 1.0
        AttributeInstance kbr = getInst(e, Attributes.f_22278_);
        if (kbr != null) {
            double base = kbr.m_22115_();
            if (base < 1.0) {
                // Capped so the base plus the bonus never passes 1.0: a base of 0.95 adds 0.05, a
                // base of 0 adds 0.10, and a base of 1.0 or more takes the removal branch.
                double add = Math.min(0.10, 1.0 - base);
                if (add > 0.0) {
                    addOrReplace(e, Attributes.f_22278_, MOD_KBR,
                            "thedulling_enchanted_kbr", add, AttributeModifier.Operation.ADDITION);
                } else {
                    removeByUuid(e, Attributes.f_22278_, MOD_KBR);
                }
            } else {
                removeByUuid(e, Attributes.f_22278_, MOD_KBR);
            }
        }
    }

    /**
     * Removes all six regardless of which ones applyMods added; absent modifiers are skipped in
     * removeByUuid.
     */
    private static void removeMods(LivingEntity e) {
        removeByUuid(e, Attributes.f_22276_, MOD_MAX_HP);
        removeByUuid(e, Attributes.f_22284_, MOD_ARMOR);
        removeByUuid(e, Attributes.f_22281_, MOD_DAMAGE);
        removeByUuid(e, Attributes.f_22279_, MOD_SPEED);
        removeByUuid(e, Attributes.f_22278_, MOD_KBR);
        removeByUuid(e, Attributes.f_22277_, MOD_FOLLOW);
    }

    private static AttributeInstance getInst(LivingEntity e, Attribute attr) {
        return e.m_21051_(attr);
    }

    private static void addOrReplace(
            LivingEntity e,
            Attribute attr,
            UUID id,
            String name,
            double amount,
            AttributeModifier.Operation op
    ) {
        AttributeInstance inst = getInst(e, attr);
        if (inst == null) return;

        // The old modifier is removed first so the same UUID is never added twice and the new
        // amount always takes its place.
        AttributeModifier existing = inst.m_22111_(id);
        if (existing != null) inst.m_22120_(id);

        inst.m_22125_(new AttributeModifier(id, name, amount, op));
    }

    private static void removeByUuid(LivingEntity e, Attribute attr, UUID id) {
        AttributeInstance inst = getInst(e, attr);
        if (inst == null) return;
        // Does nothing when this entity's attribute has no modifier with that UUID.
        if (inst.m_22111_(id) == null) return;
        inst.m_22120_(id);
    }
}
