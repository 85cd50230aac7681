/*
 * Runs the demigod's roar attack, once per call, with the tick count read from the "dg_attack_t"
 * key in the caster's persistent data; this procedure never advances that count itself. Each stage
 * fires only on its exact tick: tick 0 starts the roar and roots the caster, tick 20 plays the
 * roar sound and shakes nearby players' screens, and tick 40 curses nearby living entities. From
 * tick 75 on it clears "dg_attack" and records the roar as the last attack.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class DemigodAttackRoarProcedure {

    /**
     * Entity types in this tag are spared from the curses at EFFECT_TICK.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.create(Registries.ENTITY_TYPE, new ResourceLocation("minecraft:dull"));

    // total roar time (ticks)
    private static final int ROAR_TOTAL_TICKS = 75;
    // delay screen shake / sound until this tick (1s = 20 ticks)
    private static final int SOUND_DELAY_TICKS = 20;

    // apply curses at 2s (40 ticks)
    private static final int EFFECT_TICK = 40;
    /**
     * Used only for the curse box; the sound-stage box inflates by a literal 64.
     */
    private static final double ROAR_RADIUS = 64.0;

    /**
     * Sent to each client as the shake length in ticks and its strength.
     */
    private static final int SHAKE_TICKS = 60;
    private static final float SHAKE_INTENSITY = 1.15F;

    public static void execute(Entity entity) {
        if (entity == null) return;

        if (!(entity.level() instanceof ServerLevel sLevel)) return;

        CompoundTag pd = entity.getPersistentData();
        int t = pd.getInt("dg_attack_t");

        // Every tick-0 step runs exactly once per roar, so a tick value that jumps past 0 skips
        // them.
        if (t == 0) {
            net.mcreator.thedulling.procedures.DemigodroarProcedure.execute(entity);
            // root in place: Slowness 255
            if (entity instanceof LivingEntity le) {
                // Amplifier 255 with a duration of ROAR_TOTAL_TICKS keeps the caster rooted for
                // the whole roar; the last flag hides the effect's particles.
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ROAR_TOTAL_TICKS, 255, false, false));
            }
        }

        // roar sound + delayed screen shake
        if (t == SOUND_DELAY_TICKS) {

            // inflate grows each side of the bounding box by 64, so the box reaches about 64
            // blocks past the caster in every axis, and further at its corners.
            AABB box = entity.getBoundingBox().inflate(64D);
            sLevel.playSound(null, entity.blockPosition(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:demigodroar")),
                    SoundSource.HOSTILE, 10.0F, 1.0F);
            // Each living player in the box gets its own packet.
            for (ServerPlayer p : sLevel.getEntitiesOfClass(ServerPlayer.class, box)) {
                if (!p.isAlive()) continue;
                ThedullingMod.PACKET_HANDLER.send(
                        PacketDistributor.PLAYER.with(() -> p),
                        new ScreenShakeS2CPacket(SHAKE_TICKS, SHAKE_INTENSITY)
                );
            }
        }

        // apply curses
        if (t == EFFECT_TICK) {
            AABB box = entity.getBoundingBox().inflate(ROAR_RADIUS);
            for (LivingEntity e : sLevel.getEntitiesOfClass(LivingEntity.class, box)) {
                if (!e.isAlive()) continue;
                // The caster is inside its own box and is skipped only if its type carries the
                // tag.
                if (e.getType().is(DULL_TAG)) continue;

                // 600 ticks is 30 seconds at amplifier 0, with particles shown.
                e.addEffect(new MobEffectInstance(ThedullingModMobEffects.PERSECUTED.get(), 600, 0, false, true));
                e.addEffect(new MobEffectInstance(ThedullingModMobEffects.CONDEMNATION.get(), 600, 0, false, true));
            }
        }

        // end
        if (t >= ROAR_TOTAL_TICKS) {
            // Clears the active attack flag and stores 1 as the last attack.
            pd.putInt("dg_attack", 0);
            pd.putInt("dg_last_attack", 1);
        }
    }

}
