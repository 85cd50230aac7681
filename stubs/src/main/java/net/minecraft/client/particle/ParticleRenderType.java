// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
	ParticleRenderType f_107429_ = named("TERRAIN_SHEET");
	ParticleRenderType f_107430_ = named("PARTICLE_SHEET_OPAQUE");
	ParticleRenderType f_107431_ = named("PARTICLE_SHEET_TRANSLUCENT");
	ParticleRenderType f_107432_ = named("PARTICLE_SHEET_LIT");
	ParticleRenderType f_107433_ = named("CUSTOM");
	ParticleRenderType f_107434_ = named("NO_RENDER");

	private static ParticleRenderType named(String name) {
		return new ParticleRenderType() {
			@Override
			public String toString() {
				return name;
			}
		};
	}
}
