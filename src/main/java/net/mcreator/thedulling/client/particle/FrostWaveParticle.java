/*
 * Client-side frost-wave particle: short-lived, drawn with render type f_107431_, falling under
 * half gravity with collision on, and keeping its spawn velocity. The nested provider makes one
 * particle per spawn request with the shared sprite set. The constructor picks a random lifetime
 * before choosing a sprite, and the tick adds no behaviour beyond the superclass.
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
public class FrostWaveParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static FrostWaveParticleProvider provider(SpriteSet spriteSet) {
        return new FrostWaveParticleProvider(spriteSet);
    }

    public static class FrostWaveParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public FrostWaveParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new FrostWaveParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected FrostWaveParticle(ClientLevel world, double x, double y, double z,
                          double vx, double vy, double vz,
                          SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;

        // Basic physics setup
        m_107250_(0.2f, 0.2f); // ~1/5 block
        // nextInt(8) - 4 spans -4..3, so the lifetime runs 8..15 ticks, averaging about 12.
        this.f_107225_ = Math.max(1, 12 + (this.f_107223_.m_188503_(8) - 4)); 
        this.f_107226_ = 0.5f; // half gravity
        this.f_107219_ = true;
        this.f_107215_ = vx * 1.0;
        this.f_107216_ = vy * 1.0;
        this.f_107217_ = vz * 1.0;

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
