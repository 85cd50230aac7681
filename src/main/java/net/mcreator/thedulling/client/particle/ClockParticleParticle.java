/*
 * Defines the clock particle and the provider that builds it for each spawn. The provider passes
 * position and speed straight to the constructor together with its sprite set. The constructor
 * fixes lifetime, gravity and collision, then picks a sprite once.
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
 * A clock face of the time magic: hangs where it is spawned for 20 ticks.
 */
@OnlyIn(Dist.CLIENT)
public class ClockParticleParticle extends TextureSheetParticle {
    private final SpriteSet spriteSet;

    public static ClockParticleParticleProvider provider(SpriteSet spriteSet) {
        return new ClockParticleParticleProvider(spriteSet);
    }

    /**
     * Keeps the sprite set it was built with and gives that same set to every particle it makes;
     * the particle type argument is not read.
     */
    public static class ClockParticleParticleProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public ClockParticleParticleProvider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new ClockParticleParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
        }
    }

    protected ClockParticleParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z);
        this.spriteSet = spriteSet;
        m_107250_(0.2f, 0.2f);
        // Lives exactly 20 ticks with no gravity and no block collision; it only stays in place
        // when spawned with zero speed, because the speeds below are kept as passed.
        this.f_107225_ = 20;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        // Overwrites the base constructor's speeds so that the spawner's values are the ones the
        // particle starts with.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // The sprite is chosen once here, so the image does not change over the particle's life.
        this.m_108335_(this.spriteSet);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
