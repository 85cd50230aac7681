/*
 * Client-side rubble chunk with the same motion, lifetime and spin rules as BoneParticleParticle,
 * using identical constants. The provider creates one particle per spawn request. The constructor
 * sets the velocity, a random lifetime, a random start angle and a damped spin. Each tick, m_5989_
 * steps the spin after the superclass tick and ends the particle early once it rests with little
 * horizontal speed.
 */
package net.mcreator.thedulling.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RubbleParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;
    private float angularVelocity;
    private float angularDrag;

    public static RubbleParticleProvider provider(SpriteSet spriteSet) {
        return new RubbleParticleProvider(spriteSet);
    }

    public static class RubbleParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public RubbleParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new RubbleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected RubbleParticle(ClientLevel world, double x, double y, double z,
                                 double vx, double vy, double vz,
                                 SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;

        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;

        m_107250_(0.5f, 0.5f);  
        // The random part is 0..20, so the lifetime runs 35..55 ticks.
        this.f_107225_ = 35 + this.f_107223_.m_188503_(21);   
        this.f_107226_ = 0.65f;
        this.f_107219_ = true;

        this.f_172258_ = 0.97F;

        this.f_107231_ = this.f_107223_.m_188501_() * ((float)Math.PI * 2F);
        this.f_107204_ = this.f_107231_;
        // Spin starts in [-0.325, 0.325) and is forced to a magnitude of at least 0.12; for
        // example, a draw of 0.4 gives -0.065, which becomes -0.12.
        this.angularVelocity = (this.f_107223_.m_188501_() - 0.5f) * 0.65f; 
        if (Math.abs(this.angularVelocity) < 0.12f) 
            this.angularVelocity = this.angularVelocity < 0 ? -0.12f : 0.12f;
        // The per-tick damping factor lies between 0.96 and 0.985, so the spin decays but never
        // reverses.
        this.angularDrag = 0.96f + this.f_107223_.m_188501_() * 0.025f;

        // Size is scaled by a random factor of 0.85..1.2.
        this.f_107663_ *= (0.85f + this.f_107223_.m_188501_() * 0.35f);

        this.m_108335_(spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Saving the angle before adding the velocity keeps f_107204_ exactly one step behind
        // f_107231_.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.angularVelocity;
        this.angularVelocity *= this.angularDrag;
        // Remove once it has settled on the ground
        if (this.f_107218_ && this.f_107224_ > 8) {
            // Compares the squared horizontal speed with 0.0025, meaning a speed under 0.05;
            // vertical speed is ignored. The age test means no chunk is removed this way before
            // age 9.
            if (this.f_107215_ * this.f_107215_ + this.f_107217_ * this.f_107217_ < 0.0025) {
                m_107274_();
            }
        }
    }
}
