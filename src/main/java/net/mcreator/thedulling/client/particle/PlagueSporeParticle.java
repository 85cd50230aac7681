/*
 * Client-side spore particle that starts at 1.5 times the usual size, rises under negative gravity
 * with collision on, and moves at half its spawn velocity. The nested provider creates one
 * particle per spawn request from the shared sprite set. The constructor sets size and motion
 * before picking a sprite, and the tick is the superclass tick unchanged.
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
public class PlagueSporeParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static PlagueSporeParticleProvider provider(SpriteSet spriteSet) {
        return new PlagueSporeParticleProvider(spriteSet);
    }

    public static class PlagueSporeParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public PlagueSporeParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new PlagueSporeParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected PlagueSporeParticle(ClientLevel world, double x, double y, double z,
                          double vx, double vy, double vz,
                          SpriteSet spriteSet) {
        super(world, x, y, z); 
        this.spriteSet = spriteSet;

        // Basic physics setup
        m_107250_(0.2f, 0.2f);
        f_107663_ *= 1.5f; // make the particle bigger than normally
        // nextInt(10) - 5 spans -5..4, giving a lifetime of 5..14 ticks.
        this.f_107225_ = Math.max(1, 10 + (this.f_107223_.m_188503_(10) - 5)); 
        // The gravity has the same sign as EyeParticle's upward drift but is five times stronger
        // (-1 against -0.2).
        this.f_107226_ = -1f;
        this.f_107219_ = true;
        // Each component is halved; for example, a spawn speed of 0.2 on x starts at 0.1.
        this.f_107215_ = vx * 0.5;
        this.f_107216_ = vy * 0.5;
        this.f_107217_ = vz * 0.5;

        this.m_108335_(this.spriteSet); // pick a sprite from the set
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
    }
}
