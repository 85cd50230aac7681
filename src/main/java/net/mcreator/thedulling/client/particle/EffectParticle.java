/*
 * Defines the magic spark particle and the provider that builds it for each spawn. The provider
 * passes position and speed straight to the constructor together with its sprite set. The
 * constructor sets lifetime, zero gravity and no collision, then picks a sprite once.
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

/**
 * A spark of magic: moves as spawned, without gravity.
 */
@OnlyIn(Dist.CLIENT)
public class EffectParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static EffectParticleProvider provider(SpriteSet spriteSet) {
        return new EffectParticleProvider(spriteSet);
    }

    /**
     * Keeps the sprite set it was built with and gives that same set to every particle it makes;
     * the particle type argument is not read.
     */
    public static class EffectParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public EffectParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new EffectParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }

    protected EffectParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;
        m_107250_(0.15f, 0.15f);
        // Lives 10 to 20 ticks, chosen per spark.
        this.f_107225_ = 10 + this.f_107223_.m_188503_(11);
        this.f_107226_ = 0.0f;
        // Without block collision the spark passes through blocks along its path.
        this.f_107219_ = false;
        // Overwrites the base constructor's speeds so that the spawner's values are the ones the
        // spark starts with.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // The sprite is chosen once here, so the image does not change over the spark's life.
        this.m_108335_(this.spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
