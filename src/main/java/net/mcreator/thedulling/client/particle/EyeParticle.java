/*
 * Client-side eye particle that lives a fixed 7 ticks at full opacity and a constant light value,
 * with collision off and the spawn velocity passed through unchanged. The nested provider creates
 * one particle per spawn request from the shared sprite set. Its tick adds nothing to the
 * superclass tick.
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
public class EyeParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static EyeParticleProvider provider(SpriteSet spriteSet) {
        return new EyeParticleProvider(spriteSet);
    }

    public static class EyeParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public EyeParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new EyeParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected EyeParticle(ClientLevel world, double x, double y, double z,
                          double vx, double vy, double vz,
                          SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;

        // Basic physics setup
        m_107250_(0.2f, 0.2f); // ~1/5 block
        // The lifetime has no random part, so eye particles spawned on the same tick all expire
        // together.
        this.f_107225_ = 7; 
        this.f_107226_ = -0.2f; // negative gravity: drifts slowly upward
        this.f_107219_ = false;
        this.f_107215_ = vx * 1.0;
        this.f_107216_ = vy * 1.0;
        this.f_107217_ = vz * 1.0;

        this.m_108335_(this.spriteSet); // pick a sprite from the set
        // m_107271_ is the same method WyrdParticleParticle feeds its fade value to; here it is
        // pinned at 1.0 and never changed afterward.
        this.m_107271_(1.0f);
    }

    /**
     * The returned constant equals 0xF000F0, the value WyrdParticleParticle returns, and it does
     * not depend on partialTick or the particle's position.
     */
    @Override
    public int m_6355_(float partialTick) {
        // Full brightness (self-lit)
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
    }
}
