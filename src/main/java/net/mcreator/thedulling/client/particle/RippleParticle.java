/*
 * Defines the air ripple particle and the provider that builds it for each spawn. The provider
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
 * A ripple in the air: moves as spawned, without gravity.
 */
@OnlyIn(Dist.CLIENT)
public class RippleParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static RippleParticleProvider provider(SpriteSet spriteSet) {
        return new RippleParticleProvider(spriteSet);
    }

    /**
     * Keeps the sprite set it was built with and gives that same set to every particle it makes;
     * the particle type argument is not read.
     */
    public static class RippleParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public RippleParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new RippleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }

    protected RippleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;
        m_107250_(0.2f, 0.2f);
        // Lives 12 to 18 ticks, chosen per ripple.
        this.f_107225_ = 12 + this.f_107223_.m_188503_(7);
        this.f_107226_ = 0.0f;
        // Without block collision the ripple passes through blocks along its path.
        this.f_107219_ = false;
        // Overwrites the base constructor's speeds so that the spawner's values are the ones the
        // ripple starts with.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // The sprite is chosen once here, so the image does not change over the ripple's life.
        this.m_108335_(this.spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
