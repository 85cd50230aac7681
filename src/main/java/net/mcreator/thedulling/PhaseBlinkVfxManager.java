/*
 * Asks clients to draw the phase-blink effect by sending one SpawnPhaseBlinkVfxS2CPacket over
 * DullingNetwork's channel to players within 64 blocks of the position in the same dimension.
 */
package net.mcreator.thedulling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class PhaseBlinkVfxManager {
    private static final float DEFAULT_MAX_RADIUS = 1.85f;
    private static final int DEFAULT_DURATION_TICKS = 5;
    private static final double SEND_RADIUS = 64.0;

    /**
     * Uses a maximum radius of 1.85 and a 5-tick duration.
     */
    public static void spawn(ServerLevel level, Vec3 pos) {
        spawn(level, pos, DEFAULT_MAX_RADIUS, DEFAULT_DURATION_TICKS);
    }

    public static void spawn(ServerLevel level, Vec3 pos, float maxRadius, int durationTicks) {
        DullingNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        pos.f_82479_, pos.f_82480_, pos.f_82481_, SEND_RADIUS, level.m_46472_()
                )),
                new SpawnPhaseBlinkVfxS2CPacket(pos.f_82479_, pos.f_82480_, pos.f_82481_, maxRadius, durationTicks)
        );
    }
}
