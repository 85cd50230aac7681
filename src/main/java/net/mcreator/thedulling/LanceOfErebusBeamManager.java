/*
 * Runs a beam fired by a player that lasts BEAM_DURATION_TICKS server ticks. start fixes the beam
 * segment from the player's position and facing at the moment of firing, sends shake, sound and
 * visual effects once, and adds an Instance to a shared list. onServerTick advances each Instance
 * in the END phase. Each Instance tick applies beam damage on every second tick and makes an
 * explosion at the traced beam tip on every tick. It ends when the owner is gone or the duration
 * runs out.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.network.KerAttackVfxS2CPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LanceOfErebusBeamManager {
    /**
     * Holds one entry per owner, checked by UUID in isActive. Entries are removed only through the
     * iterator in onServerTick.
     */
    private static final List<Instance> ACTIVE = new LinkedList<>();

    private static final int BEAM_DURATION_TICKS = 30;
    private static final double BEAM_LENGTH = 42.0D;
    private static final double DAMAGE_RADIUS = 1.0D;
    private static final float DAMAGE = 2.0F;
    private static final float EXPLOSION_POWER = 0.75F;
    private static final double SCREEN_SHAKE_RANGE = 64.0D;
    private static final float SCREEN_SHAKE_INTENSITY = 1.15F;

    private LanceOfErebusBeamManager() {}

    public static boolean isActive(ServerPlayer player) {
        if (player == null) return false;
        UUID id = player.m_20148_();
        for (Instance instance : ACTIVE) {
            if (instance.ownerId.equals(id)) return true;
        }
        return false;
    }

    /**
     * Starts nothing and returns false when the player is null, is not in a ServerLevel, fails
     * m_6084_, already owns a beam, or has a facing whose m_82556_ value is below 1.0E-6.
     */
    public static boolean start(ServerPlayer player) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level) || !player.m_6084_()) return false;
        if (isActive(player)) return false;

        Vec3 dir = player.m_20154_();
        if (dir.m_82556_() < 1.0E-6D) return false;
        dir = dir.m_82541_();

        // The start point sits 0.1 below the m_20192_ height above the player position and is
        // pushed 0.75 along dir. The end point is BEAM_LENGTH (42) further along dir. The Instance
        // stores this segment, so it does not follow the player's later turns.
        Vec3 start = player.m_20182_()
                .m_82520_(0.0D, player.m_20192_() - 0.1D, 0.0D)
                .m_82549_(dir.m_82490_(0.75D));

        Vec3 end = start.m_82549_(dir.m_82490_(BEAM_LENGTH));

        playBeamStartEffects(level, player, start, end, dir);
        ACTIVE.add(new Instance(level, player, start, end));
        return true;
    }

    private static void playBeamStartEffects(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end, Vec3 dir) {
        sendShakeNearby(level, start, BEAM_DURATION_TICKS, SCREEN_SHAKE_INTENSITY);

        var beamSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbingbeam"));
        if (beamSound != null) {
            level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                    beamSound, player.m_5720_(), 2.0F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
        }

        // One beam packet covers the whole duration. The loop then adds three tori at 1, 2 and 3
        // along dir, with sizes 1.1 + i*0.18 = 1.28, 1.46 and 1.64.
        KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.beam(start, end, BEAM_DURATION_TICKS, 1.0F, level.f_46441_.m_188505_()));

        for (int i = 1; i <= 3; i++) {
            Vec3 torusCenter = start.m_82549_(dir.m_82490_(i));
            KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.torus(
                    torusCenter,
                    torusCenter.m_82549_(dir),
                    BEAM_DURATION_TICKS,
                    1.1F + i * 0.18F,
                    level.f_46441_.m_188505_()
            ));
        }
    }

    private static void sendShakeNearby(ServerLevel level, Vec3 pos, int ticks, float intensity) {
        // The range is squared, 64 × 64 = 4096, and compared with each player's m_20275_ value for
        // the position.
        double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr) {
                // Each player in range gets its own ScreenShakeS2CPacket lasting the full 30
                // ticks.
                DullingNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ScreenShakeS2CPacket(ticks, intensity)
                );
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each beam advances once per server tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;

        Iterator<Instance> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Instance instance = iterator.next();
            if (!instance.tick()) {
                iterator.remove();
            }
        }
    }

    private static final class Instance {
        private final ServerLevel level;
        private final UUID ownerId;
        private final Vec3 beamStart;
        private final Vec3 beamEnd;
        private int tick = 0;

        private Instance(ServerLevel level, ServerPlayer owner, Vec3 beamStart, Vec3 beamEnd) {
            this.level = level;
            this.ownerId = owner.m_20148_();
            this.beamStart = beamStart;
            this.beamEnd = beamEnd;
        }

        private boolean tick() {
            Entity entity = level.m_8791_(ownerId);
            // The owner is looked up by UUID on every tick. If the owner is missing or fails
            // m_6084_, the beam stops at once with no further damage or explosion.
            if (!(entity instanceof LivingEntity owner) || !owner.m_6084_()) return false;

            tick++;

            // With tick running from 1 to 30, damage lands on ticks 2, 4, …, 30, fifteen times in
            // all.
            if (tick % 2 == 0) {
                KerAttackUtil.applyBeamDamage(level, owner, beamStart, beamEnd, DAMAGE_RADIUS, DAMAGE, true, false);
            }

            // traceBeamTip is recomputed on every tick for the fixed segment. One explosion of
            // power 0.75 is made at whatever point it returns.
            Vec3 tip = KerAttackUtil.traceBeamTip(level, owner, beamStart, beamEnd);
            level.m_254849_(owner,
                    tip.f_82479_, tip.f_82480_, tip.f_82481_,
                    EXPLOSION_POWER,
                    Level.ExplosionInteraction.MOB
            );

            // At tick 30 this returns false, so the last explosion and the last damage happen on
            // tick 30, and the Instance is then removed.
            return tick < BEAM_DURATION_TICKS;
        }
    }
}
