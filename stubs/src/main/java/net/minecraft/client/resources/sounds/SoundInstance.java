// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
	static RandomSource m_235150_() {
		return RandomSource.m_216327_();
	}

	static RandomSource createUnseededRandom() {
		return m_235150_();
	}

	ResourceLocation m_7904_();

	SoundSource m_8070_();

	boolean m_7775_();

	float m_7769_();

	float m_7783_();

	double m_7772_();

	double m_7780_();

	double m_7778_();

	Attenuation m_7438_();

	default boolean m_7784_() {
		return true;
	}

	default boolean m_7767_() {
		return false;
	}

	enum Attenuation {
		NONE, LINEAR
	}
}
