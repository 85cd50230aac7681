/*
 * Gives 30 seconds of Condemnation to a living entity struck on the server by a lightning bolt
 * whose persistent data holds the marker key. Victims that count as Dull are skipped. isDull
 * accepts any one of three signals: a "dull" entry in m_19880_, membership in the minecraft:dull
 * entity type tag, or a positive value of the mod's DULL attribute.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StainCondemnationEvents {

    // Persistent-data key (UUID) marking lightning bolts that apply Condemnation
    private static final String STAIN_BOLT_OWNER_NBT = "thedulling_stain_bolt_owner";

    // Entity type tag for Dull mobs (immune to Condemnation)
    private static final TagKey<EntityType<?>> DULL_TAG_MC = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("minecraft", "dull"));

    /**
     * A null entity is not Dull. The string and tag checks run first, and the attribute check is
     * the last fallback.
     */
    private static boolean isDull(LivingEntity e) {
        if (e == null)
            return false;

        if (e.m_19880_().contains("dull"))
            return true;
        if (e.m_6095_().m_204039_(DULL_TAG_MC))
            return true;

        // Any Throwable during the attribute lookup counts as not Dull, so the victim is still
        // condemned.
        try {
            AttributeInstance inst = e.m_21051_(ThedullingModAttributes.DULL.get());
            // An entity without the attribute returns null here and is treated as not Dull.
            return inst != null && inst.m_22135_() > 0.0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onStruckByLightning(EntityStruckByLightningEvent event) {
        if (!(event.getEntity() instanceof LivingEntity victim))
            return;
        // Effects are applied only when the victim's level is not client side.
        if (victim.m_9236_().f_46443_)
            return;

        LightningBolt bolt = event.getLightning();
        if (bolt == null)
            return;

        CompoundTag pd = bolt.getPersistentData();
        // Only the presence of the key is checked; its stored value is never read here.
        if (!pd.m_128403_(STAIN_BOLT_OWNER_NBT))
            return;
        if (isDull(victim))
            return;

        try {
            // 20 * 30 = 600 ticks, which is 30 seconds at amplifier 0. If building or applying the
            // effect throws, the failure is swallowed and the victim goes unaffected.
            victim.m_7292_(new MobEffectInstance(
                    ThedullingModMobEffects.CONDEMNATION.get(),
                    20 * 30,
                    0));
        } catch (Throwable ignored) {
        }
    }
}
