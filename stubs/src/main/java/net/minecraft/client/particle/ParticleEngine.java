// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
	private final List<Particle> particles = new ArrayList<>();

	public void m_107344_(Particle particle) {
		particles.add(particle);
	}

	/**
	 * Adds no emitter, unlike Minecraft, which starts a tracking emitter.
	 */
	public void m_107332_(Entity entity, ParticleOptions options, int lifetime) {
	}

	public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
		// Always null here, where Minecraft builds and adds the particle.
		return null;
	}

	public void m_107388_() {
		particles.forEach(Particle::m_5989_);
		particles.removeIf(p -> !p.m_107276_());
	}

	public List<Particle> getParticles() {
		return particles;
	}

	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> m_107419_(SpriteSet sprites);
	}
}
