/*
 * Supplies a client-only sprite particle and the provider that builds it. The provider keeps the
 * SpriteSet it is given and passes that set, the level, the position and the spawn speeds into
 * each new particle. The constructor sets the particle's size, a lifetime of a few ticks, and its
 * gravity and collision fields, then picks the sprite from the set.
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
public class YVXZPARTICLEParticle extends TextureSheetParticle {

    public static YVXZPARTICLEParticleProvider provider(SpriteSet spriteSet) {
        return new YVXZPARTICLEParticleProvider(spriteSet);
    }

    private final SpriteSet spriteSet;

    public static class YVXZPARTICLEParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public YVXZPARTICLEParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed,
                double ySpeed, double zSpeed) {
            return new YVXZPARTICLEParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }

    protected YVXZPARTICLEParticle(ClientLevel world, double x, double y, double z,

            double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;
        this.m_107250_(0.2f, 0.2f);
        // Math.max keeps the lifetime at one tick or more, whatever the random offset term yields.
        this.f_107225_ = Math.max(1, 10 + (this.f_107223_.m_188503_(4) - 2)); // 8-11 ticks
        this.f_107226_ = -1.0F; // Negative gravity
        this.f_107219_ = false; // Don't collide with world
        // Multiplying by 0.0 starts the particle at rest for any finite spawn speed, so the speeds
        // passed through the provider have no effect on its motion.
        this.f_107215_ = vx * 0.0;
        this.f_107216_ = vy * 0.0;
        this.f_107217_ = vz * 0.0;

        this.m_108335_(spriteSet);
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
