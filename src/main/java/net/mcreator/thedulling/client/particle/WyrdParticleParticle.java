/*
 * Client-side motes that stay where they were spawned: they ignore the requested velocity and have
 * no gravity or collision, a fixed light value and an alpha driven by age. The constructor starts
 * them invisible at alpha 0. Each tick, m_5989_ calls updateAlpha before the superclass tick.
 * updateAlpha ramps alpha up and back down, eases it with a smoothstep curve and scales it by
 * BASE_ALPHA.
 */
package net.mcreator.thedulling.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ambient "wyrd" motes.
 * Particles fade in and out and stay static in world space once spawned.
 */
@OnlyIn(Dist.CLIENT)
public class WyrdParticleParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;
    private static final float BASE_ALPHA = 0.95F;
    private static final int FADE_TICKS = 20;

    public static WyrdParticleParticleProvider provider(SpriteSet spriteSet) {
        return new WyrdParticleParticleProvider(spriteSet);
    }

    public static class WyrdParticleParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public WyrdParticleParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new WyrdParticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected WyrdParticleParticle(ClientLevel world, double x, double y, double z,
                          double vx, double vy, double vz,
                          SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;

        m_107250_(0.05f, 0.05f); // smaller particles for finer motes
        // The lifetime runs 28..33 ticks.
        this.f_107225_ = Math.max(24, 28 + this.f_107223_.m_188503_(6));
        this.f_107226_ = 0.0f; // no gravity
        this.f_107219_ = false;
        // The spawn velocity arguments are discarded, so every mote stays where it was created.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;

        this.m_108335_(this.spriteSet);
        this.m_107271_(0.0f); // fade-in handled manually
        m_107253_(1.0f, 1.0f, 1.0f);
    }

    @Override
    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        // Alpha is set before the superclass tick, so it reflects the age at the start of this
        // tick.
        updateAlpha();
        super.m_5989_();
    }

    private void updateAlpha() {
        int age = this.f_107224_;
        int life = this.f_107225_;
        // For lifetimes of 28..33, life / 2 is 14..16, so both ramps last 14..16 ticks and
        // FADE_TICKS (20) does not limit them.
        int fadeIn = Math.min(FADE_TICKS, Math.max(1, life / 2));
        int fadeOut = Math.min(FADE_TICKS, Math.max(1, life / 2));

        float alpha;
        // With life 30 and fade 15: age 0 gives 0, age 15 gives 1, age 16 gives 14/15 and age 30
        // gives 0. A flat stretch at 1.0 exists only when life exceeds fadeIn + fadeOut + 1.
        if (age <= fadeIn) {
            alpha = (float) age / (float) fadeIn;
        } else if (age >= life - fadeOut) {
            alpha = (float) (life - age) / (float) fadeOut;
        } else {
            alpha = 1.0F;
        }

        // Smooth-step for softer transitions
        alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);
        // Smoothstep (3a² - 2a³) keeps 0, 0.5 and 1 fixed but softens the ends; for example, 0.25
        // becomes about 0.156. The clamp before it stops out-of-range ages from producing values
        // outside 0..1, so the final alpha peaks at 0.95.
        alpha = alpha * alpha * (3.0F - 2.0F * alpha);
        m_107271_(alpha * BASE_ALPHA);
    }
}
