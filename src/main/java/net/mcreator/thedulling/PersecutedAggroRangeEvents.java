/*
 * Doubles the detection range against an entity carrying the PERSECUTED effect, but only when the
 * entity looking at it is a living entity whose type is in the minecraft:dull tag.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PersecutedAggroRangeEvents {
    private PersecutedAggroRangeEvents() {}

    /**
     * Must name the same tag as OverworldRetaliationHandler's DULL_TAG for the two handlers to
     * treat the same mobs as dull.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    @SubscribeEvent
    public static void onLivingVisibility(LivingEvent.LivingVisibilityEvent event) {
        LivingEntity victim = event.getEntity(); // The entity being looked at
        if (victim.m_9236_().f_46443_) return;

        if (!victim.m_21023_(ThedullingModMobEffects.PERSECUTED.get()))
            return;

        Entity looking = event.getLookingEntity(); // The entity looking
        if (!(looking instanceof LivingEntity lookingLiving))
            return;

        // Only dull-tagged lookers get the extended aggro range.
        if (!lookingLiving.m_6095_().m_204039_(DULL_TAG))
            return;

        // modifyVisibility multiplies the current factor, so a factor already lowered to 0.5 by
        // another modifier ends at 1.0, not 2.0.
        event.modifyVisibility(2.0D);
    }
}
