/*
 * Client-side particle for tumbling bone fragments; the nested provider builds one particle per
 * spawn request from the shared sprite set. The constructor keeps the spawn velocity as given and
 * picks a random lifetime, size, starting angle and spin. Each tick, m_5989_ advances the spin and
 * damps it. It also removes the particle early once it rests with little horizontal speed.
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
public class BoneParticleParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;
    private float angularVelocity;
    private float angularDrag;

    public static BoneParticleParticleProvider provider(SpriteSet spriteSet) {
        return new BoneParticleParticleProvider(spriteSet);
    }

    public static class BoneParticleParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public BoneParticleParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new BoneParticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected BoneParticleParticle(ClientLevel world, double x, double y, double z,
                                 double vx, double vy, double vz,
                                 SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;

        // Velocity
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;

        // Size, lifetime, gravity and physics
        m_107250_(0.5f, 0.5f);  
        // nextInt(21) yields 0..20, so the lifetime runs 35..55 ticks.
        this.f_107225_ = 35 + this.f_107223_.m_188503_(21);   
        this.f_107226_ = 0.65f;
        this.f_107219_ = true;

        // Heavier bones that lose momentum faster
this.f_172258_ = 0.97F;

// Random orientation + modest spin
this.f_107231_ = this.f_107223_.m_188501_() * ((float)Math.PI * 2F);
// The tick method always leaves f_107204_ one step behind f_107231_; at spawn there is no step
// yet, so both start equal.
this.f_107204_ = this.f_107231_;
this.angularVelocity = (this.f_107223_.m_188501_() - 0.5f) * 0.65f; 
if (Math.abs(this.angularVelocity) < 0.12f) 
    this.angularVelocity = this.angularVelocity < 0 ? -0.12f : 0.12f;

// The per-tick drag is 0.96..0.985; at 0.96 the spin falls to about 44% after 20 ticks, and it
// never changes sign.
this.angularDrag = 0.96f + this.f_107223_.m_188501_() * 0.025f;

        // Scales the particle to 85%..120% of its current size.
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
        // Spin: irregular tumble that slows down over time
        this.f_107204_ = this.f_107231_;
        // The old angle is saved before the step, so the two angle fields always differ by exactly
        // one tick of spin.
        this.f_107231_ += this.angularVelocity;
        this.angularVelocity *= this.angularDrag;

        // Remove once it has settled on the ground
        if (this.f_107218_ && this.f_107224_ > 8) {
            // Only x and z speeds count, and the test means horizontal speed under 0.05; for
            // example, 0.03 and 0.04 sum to exactly 0.0025, so the particle survives. The age
            // check keeps every fragment alive until at least age 9.
            if (this.f_107215_ * this.f_107215_ + this.f_107217_ * this.f_107217_ < 0.0025) {
                m_107274_();
            }
        }
    }
}
