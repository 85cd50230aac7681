/*
 * A colossus special that roars, holds the colossus in place for its 80 ticks, and only in finish
 * applies effects to every other living entity within 16 blocks of its bounding box. Entities that
 * carry the DULL attribute get two other effects instead of the debuffs.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class SpecialRoar implements IColossusSpecial {

    @Override
    public int id() {
        return 2;
    }

    @Override
    public int durationTicks(ColossusEntity col) {
        return 80;
    }

    /**
     * Looks up an effect under the thedulling namespace; the result can be null when nothing is
     * registered under that id, and callers check for that.
     */
    private static MobEffect effectById(String id) {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", id));
    }

    @Override
    public void start(ColossusEntity col, LivingEntity target) {
        col.disableIdleGoals();
        col.hardStop();

        // The roar sound is fetched from the registry by id and skipped if it is absent, so a
        // missing sound doesn't stop the special.
        SoundEvent roar = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "colossusroar"));

        if (roar != null) {
            col.m_5496_(roar, 100.0F, 1.0F);
        }
    }

    @Override
    public boolean tick(ColossusEntity col) {
        // hardStop is repeated every tick and tick always returns false, so the roar never ends
        // itself; it ends only when its caller stops it.
        col.hardStop();
        return false;
    }

    @Override
    public void finish(ColossusEntity col) {
        AABB box = col.m_20191_().m_82400_(16.0);

        // Effects are applied here in finish, not in start, so the roar takes effect at the end of
        // its duration.
        for (LivingEntity le : col.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (le == col) continue;

            boolean hasDull = le.m_21204_().m_22171_(ThedullingModAttributes.DULL.get());

            if (!hasDull) {
                MobEffect nycto = effectById("persecuted");
                MobEffect crush = effectById("armor_crush");

                // Entities without DULL get 300-tick effects at amplifier 0, with the two mod
                // effects added only when they are registered, plus one 100-tick effect.
                le.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 0));

                if (nycto != null) {
                    le.m_7292_(new MobEffectInstance(nycto, 300, 0));
                }

                if (crush != null) {
                    le.m_7292_(new MobEffectInstance(crush, 300, 0));
                }

                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0));
            } else {
                // DULL holders instead get a 200-tick effect at amplifier 2 and another at
                // amplifier 1.
                le.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 2));
                le.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
            }
        }

        col.enableIdleGoals();
    }
}
