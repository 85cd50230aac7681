/*
 * Runs the ice spike X attack. It marks an X of 17 points on the ground under the target with
 * frost-wave particles, then hands spike placements of the same shape to IceSpikeScheduler as
 * offsets from the target with a delay each. Placements are ordered by ring, so the spikes spread
 * from the center outward, one tick later per ring. The controller calls start once, then tick
 * with the elapsed count until tick 35 ends the attack.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.mcreator.thedulling.event.IceSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AdapticonIceSpikeXAttack {
    /**
     * Arm reach in blocks: offsets run from -4 to 4 along both diagonals, a 9-by-9 X.
     */
    private static final int HALF_SIZE = 4;

    private AdapticonIceSpikeXAttack() {
    }

    public static void start(TheAdapticonEntity self, ServerLevel level) {
        self.setFlightLoopAnimation("flyingbeam");
        emitTelegraph(self, level);
    }

    public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
        // Telegraphs at 0, 5 and 20, spike waves at 10, 15 and 25, end at 35
        if (t == 5 || t == 20) {
            emitTelegraph(self, level);
        }
        if (t == 10 || t == 15 || t == 25) {
            queueSpikeWave(self, level);
        }
        // Tick 35 is ten ticks after the last wave is queued, more than the largest spike delay of
        // 9.
        if (t >= 35) {
            self.setFlightLoopAnimation("flying");
            AdapticonIceModeController.endCurrentAttack(self);
        }
    }

    private static void emitTelegraph(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        // Ground is searched straight down at the target's x and z, starting 0.2 below the y value
        // read from the target. With no ground found, no telegraph is shown.
        Integer groundY = findGroundYBelow(level, target.m_20185_(), target.m_20189_(), target.m_20191_().f_82289_ - 0.2D);
        if (groundY == null) {
            return;
        }

        // 1.05 above the ground block's y puts the particles just over the top face of a full
        // block.
        double baseY = groundY + 1.05D;
        double cx = target.m_20185_();
        double cz = target.m_20189_();

        for (int d = -HALF_SIZE; d <= HALF_SIZE; d++) {
            // Both diagonals share the center, so d=0 is sent once: 9 + 8 = 17 spots.
            sendTelegraphParticle(level, cx + d, baseY, cz + d);
            if (d != 0) {
                sendTelegraphParticle(level, cx + d, baseY, cz - d);
            }
        }
    }

    private static void sendTelegraphParticle(ServerLevel level, double x, double y, double z) {
        level.m_8767_(
                (SimpleParticleType) ThedullingModParticleTypes.FROST_WAVE.get(),
                x, y, z,
                2,
                0.0D, 0.0D, 0.0D,
                0.0D
        );
    }

    private static void queueSpikeWave(TheAdapticonEntity self, ServerLevel level) {
        LivingEntity target = self.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        List<Offset> offsets = buildXOffsetsSortedInsideOut();
        for (Offset offset : offsets) {
            // The center spike waits 5 ticks, and the X's tips (ring 4) wait 9.
            int actualDelay = 5 + offset.ring;
            // Each wave queues 17 spikes, so three waves queue 51.
            IceSpikeScheduler.queueTrackedOffset(level, target, offset.dx, offset.dz, self, actualDelay, false);
        }
    }

    private static List<Offset> buildXOffsetsSortedInsideOut() {
        List<Offset> offsets = new ArrayList<>();
        for (int d = -HALF_SIZE; d <= HALF_SIZE; d++) {
            offsets.add(new Offset(d, d));
            if (d != 0) {
                offsets.add(new Offset(d, -d));
            }
        }
        // List.sort is stable, so within a ring the insertion order is kept; for example, ring 1
        // is (-1,-1), (-1,1), (1,1), (1,-1).
        offsets.sort(Comparator.comparingInt(o -> o.ring));
        return offsets;
    }

    private static Integer findGroundYBelow(ServerLevel level, double x, double z, double startY) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int yStart = Mth.m_14107_(startY);
        int minY = level.m_141937_();

        // Walks down one block at a time to minY. The first position whose state passes both
        // checks gives the ground y, and null means none was found.
        for (int y = yStart; y >= minY; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            // When this position check fails, the search stops with null rather than continuing
            // down.
            if (!level.m_46805_(pos)) {
                return null;
            }
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && state.m_60838_(level, pos)) {
                return y;
            }
        }
        return null;
    }

    private static final class Offset {
        final double dx;
        final double dz;
        final int ring;

        Offset(double dx, double dz) {
            this.dx = dx;
            this.dz = dz;
            // Ring is the larger of |dx| and |dz|. On the X, both are equal, so (3,-3) is ring 3
            // and the center is ring 0.
            this.ring = (int) Math.round(Math.max(Math.abs(dx), Math.abs(dz)));
        }
    }
}
