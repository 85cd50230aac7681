// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
	ParticleType<?> getType();

	default ParticleType<?> m_6012_() {
		return getType();
	}

	default void writeToNetwork(FriendlyByteBuf buf) {
	}

	default void m_7711_(FriendlyByteBuf buf) {
		writeToNetwork(buf);
	}

	default String writeToString() {
		return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(getType()));
	}

	default String m_5942_() {
		return writeToString();
	}
}
