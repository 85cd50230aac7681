/*
 * Runs a delayed beam strike on the spot where the target stood when the attack began. start
 * switches the mob to a chant idle, halts it, records that spot, and draws a particle ring with a
 * sound there. tick keeps the mob still, and at tick 15 it triggers the beam at the recorded spot
 * rather than the target's current one. A target that moves away in time is therefore not under
 * the beam.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class AnchoriteHexBeamAttack implements AnchoriteAttack {
    private static final int DURATION_TICKS = 40; // 2s

    /**
     * Set in start and read by both the ring and the beam. With no target it is the mob's own
     * position.
     */
    private Vec3 markedPosition = Vec3.f_82478_;
    private boolean beamTriggered = false;

    @Override
    public int getDurationTicks() {
        return DURATION_TICKS;
    }

    @Override
    public void start(SepulchreAnchoriteEntity mob, LivingEntity target) {
        beamTriggered = false;
        mob.setAnchoriteIdleAnimation("idlechant");
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));

        // Mark target spot immediately (no prediction).
        if (target != null) {
            markedPosition = new Vec3(target.m_20185_(), target.m_20186_(), target.m_20189_());
        } else {
            markedPosition = mob.m_20182_();
        }

        spawnWarningRing(mob);
    }

    @Override
    public void tick(SepulchreAnchoriteEntity mob, LivingEntity target, int attackTick) {
        mob.m_21573_().m_26573_();
        mob.m_20256_(mob.m_20184_().m_82542_(0.0, 1.0, 0.0));

        // Runs only while the target is non-null and passes the m_6084_ check. The beam spot is
        // not affected by this, since it was fixed in start.
        if (target != null && target.m_6084_()) {
            mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }

        // Small delay before executing beam.
        if (attackTick == 15 && !beamTriggered) {
            // The guard keeps the beam one-shot even if tick 15 is delivered twice.
            beamTriggered = true;
            triggerBeam(mob);
        }
    }

    @Override
    public void stop(SepulchreAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetAnchoriteIdleAnimation();
    }

    private void spawnWarningRing(SepulchreAnchoriteEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;

        // Places 72 points 5 degrees apart (360 / 72) on a circle of radius 3 around the marked
        // spot, 0.15 above it. For example, i = 18 gives an angle of pi/2, the point 3 blocks
        // toward +Z.
        double radius = 3.0D;
        double y = markedPosition.f_82480_ + 0.15D;
        for (int i = 0; i < 72; i++) {
            double angle = (Math.PI * 2.0D * i) / 72.0D;
            double x = markedPosition.f_82479_ + Math.cos(angle) * radius;
            double z = markedPosition.f_82481_ + Math.sin(angle) * radius;
            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0D, 0.02D, 0.0D, 0.01D);
        }

        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hexring"));
        if (sound != null) {
            // Played at the marked spot rather than at the mob, so the warning sounds where the
            // beam will land.
            sl.m_6263_(null, markedPosition.f_82479_, markedPosition.f_82480_, markedPosition.f_82481_, sound, SoundSource.HOSTILE, 1.6F, 0.60F + mob.m_217043_().m_188501_() * 0.10F);
        }
    }

    private void triggerBeam(SepulchreAnchoriteEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel sl)) return;
        AngelicBeamManager.trigger(sl, markedPosition, 80, 3.0F);
    }
}
