/*
 * Runs a two-second boss stomp in which the mob stands still while its attack plays out on a fixed
 * timeline. start captures a facing toward the target, and tick reapplies that facing every tick.
 * tick also fires a ground rumble at tick 10 and the slam sound with screen shake at tick 20. From
 * tick 20 on, tick places five explosions along the captured forward line. Three fields act as
 * one-shot guards, and start resets them before each run.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.mcreator.thedulling.world.VanityRumbleManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/*
 * Boss moment - Line Crush (feet stomp):
 * - mob stands still, facing locked, for the crush duration
 * - horizontal movement blocked during crush
 * - ground rumble first, then the slam with sound and screen shake
 * - forward line explosions after slam
 */
public class AnchoriteCrushLineAttack implements AnchoriteAttack {
    // Total crush window (~2 seconds).
    private static final int DURATION_TICKS = 40;
    /** Screen shake radius in blocks. */
    private static final double SCREEN_SHAKE_RANGE = 64.0;

    /**
     * Captured once in start and reapplied every tick, so the mob cannot turn off its line during
     * the crush.
     */
    private float lockedYaw;
    private float lockedPitch;
    /**
     * Horizontal unit vector along the locked yaw that the line explosions are laid along. It
     * holds +Z only until start recomputes it.
     */
    private Vec3 lockedForward = new Vec3(0.0, 0.0, 1.0);
    /**
     * One-shot guards for the rumble, the slam and the explosion count. start resets all three so
     * one instance can run the attack again.
     */
    private boolean rumbleDone = false;
    private boolean crushStarted = false;
    private int explosionsDone = 0;

    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }

    @Override
    public void start(SepulchreAnchoriteEntity mob, LivingEntity target) {
        rumbleDone = false;
        crushStarted = false;
        explosionsDone = 0;
        lockFacingToTarget(mob, target);
        // Applies the same stillness that tick enforces, but at once, so the mob does not slide
        // before its first tick.
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));
        mob.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    @Override
    public void tick(SepulchreAnchoriteEntity mob, LivingEntity target, int attackTick) {
        // Command stillness:
        // pathing stopped and horizontal motion zeroed
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));

        // Writing the locked angles every tick overrides any other rotation applied during the
        // attack, which keeps the mob aimed along the explosion line.
        mob.m_146922_(lockedYaw);
        mob.m_146926_(lockedPitch);
        mob.f_20883_ = lockedYaw;
        mob.f_20885_ = lockedYaw;

        // The rumble comes at tick 10 and the slam at tick 20. Each equality check plus its guard
        // fires once even if a tick number repeats.
        if (attackTick == 10 && !rumbleDone) {
            rumbleDone = true;
            startRumble(mob);
        }

        if (attackTick == 20 && !crushStarted) {
            crushStarted = true;
            playCrushSound(mob);
            sendCrushScreenShake(mob);
        }

        // 5 line explosions after impact, one every 5 ticks.
        if (attackTick >= 20 && explosionsDone < 5) {
            // Gives how many explosions are due by this tick: tick 20 gives 1, tick 25 gives 2,
            // tick 34 gives 3 and tick 40 gives 5. The loop catches up on skipped ticks, so a jump
            // from 20 to 31 fires explosions 2 and 3 together, and the cap holds the total at 5.
            int wantedExplosions = ((attackTick - 20) / 5) + 1;
            while (explosionsDone < wantedExplosions && explosionsDone < 5) {
                explosionsDone++;
                spawnLineExplosion(mob, explosionsDone);
            }
        }
    }

    @Override
    public void stop(SepulchreAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetAnchoriteIdleAnimation();
    }

    private void lockFacingToTarget(SepulchreAnchoriteEntity mob, LivingEntity target) {
        if (target == null) {
            lockedYaw = mob.m_146908_();
            lockedPitch = mob.m_146909_();
            lockedForward = forwardFromYaw(lockedYaw);
            return;
        }

        // Only the horizontal offset is used, and pitch is then set to 0, so the locked line stays
        // level.
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        // A squared distance under 1.0E-6 means the target is within 0.001 blocks horizontally,
        // where no direction can be taken, so the current yaw is kept.
        if ((dx * dx + dz * dz) < 1.0E-6) {
            lockedYaw = mob.m_146908_();
        } else {
            // Converts the angle from radians to degrees. The -90 offset must stay matched with
            // forwardFromYaw, or the explosion line would no longer point where the mob faces.
            lockedYaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
        }

        lockedPitch = 0.0F;
        lockedForward = forwardFromYaw(lockedYaw);
        mob.m_146922_(lockedYaw);
        mob.m_146926_(lockedPitch);
        mob.f_20883_ = lockedYaw;
        mob.f_20885_ = lockedYaw;
    }

    private static Vec3 forwardFromYaw(float yaw) {
        // Converts degrees to radians. With y fixed at 0 the vector is horizontal, and it is
        // normalised to length 1 so index scaling gives whole block distances.
        float rad = yaw * 0.017453292F;
        return new Vec3(-Mth.m_14031_(rad), 0.0, Mth.m_14089_(rad)).m_82541_();
    }

    private void startRumble(SepulchreAnchoriteEntity mob) {
        // Runs only on a server level; anywhere else the rumble is skipped.
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;

        BlockPos ground = findSolidGroundBelow(sl, mob.m_20183_());
        // The sound is looked up by id on each call and skipped when it is not registered, while
        // the rumble effect itself still starts.
        SoundEvent rumble = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderburrow"));
        if (rumble != null) {
            sl.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), rumble, SoundSource.HOSTILE, 1.4F, 0.92F + mob.m_217043_().m_188501_() * 0.16F);
        }

        VanityRumbleManager.start(
            sl,
            ground,
            new VanityRumbleManager.Settings()
                .radius(2)
                .durationTicks(20)
                .findSolidRange(4, 3)
                .jitterY(0.06F, 0.26F)
                .horizJitter(0.035F)
                .updateEveryTicks(2)
                .interpTicks(1, 4)
                .initSpawnsPerTick(220)
        );
    }

    private static BlockPos findSolidGroundBelow(ServerLevel sl, BlockPos start) {
        // Scans down from the start height by at most 16 blocks, never below the level's minimum,
        // so start Y 70 checks 70 down to 54. The first position that passes all three block-state
        // checks wins; if none does, the start position is returned.
        int minY = Math.max(sl.m_141937_(), start.m_123342_() - 16);
        for (int y = start.m_123342_(); y >= minY; y--) {
            BlockPos p = new BlockPos(start.m_123341_(), y, start.m_123343_());
            BlockState st = sl.m_8055_(p);
            if (st.m_60795_()) continue;
            if (!st.m_60819_().m_76178_()) continue;
            if (!st.m_60812_(sl, p).m_83281_()) {
                return p;
            }
        }
        return start;
    }

    private void playCrushSound(SepulchreAnchoriteEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        SoundEvent crush = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:anchorite_crush"));
        if (crush != null) {
            sl.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), crush, SoundSource.HOSTILE, 2.0F, 0.94F + mob.m_217043_().m_188501_() * 0.12F);
        }
    }

    private void spawnLineExplosion(SepulchreAnchoriteEntity mob, int index) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;

        // Explosions 1 to 5 land 2, 4, 6, 8 and 10 blocks ahead along the locked line. They are
        // measured from the mob's current position, which the stillness keeps fixed.
        Vec3 pos = mob.m_20182_().m_82549_(lockedForward.m_82490_(2.0D * index));
        // Height is the mob's Y plus 0.15, and the mob is passed as the explosion's source.
        sl.m_254849_(mob, pos.f_82479_, mob.m_20186_() + 0.15D, pos.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);
    }

    /**
     * Sends a screen shake packet to every player within {@link #SCREEN_SHAKE_RANGE} blocks.
     */
    private void sendCrushScreenShake(SepulchreAnchoriteEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        // Without a channel no shake is sent, though the sound and explosions still happen.
        if (DullingNetwork.CHANNEL == null) return;

        Vec3 origin = mob.m_20182_();
        // The squared range (4096) is compared with squared distances, which avoids a square root
        // per player.
        double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
        for (ServerPlayer sp : sl.m_6907_()) {
            if (sp.m_20275_(origin.f_82479_, origin.f_82480_, origin.f_82481_) <= rangeSqr) {
                DullingNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new ScreenShakeS2CPacket(20, 1.15F)
                );
            }
        }
    }
}
