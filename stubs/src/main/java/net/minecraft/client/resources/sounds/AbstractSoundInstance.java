// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final SoundSource f_119571_;
	protected final ResourceLocation f_119570_;
	protected float f_119573_ = 1.0F;
	protected float f_119574_ = 1.0F;
	protected double f_119575_;
	protected double f_119576_;
	protected double f_119577_;
	protected boolean f_119578_;
	protected int f_119579_;
	protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
	protected boolean f_119582_;
	protected RandomSource f_235066_;
	protected float volume = 1.0F;
	protected float pitch = 1.0F;
	protected double x;
	protected double y;
	protected double z;
	protected boolean looping;
	protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

	protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this(sound.m_11660_(), source, random);
	}

	protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
		this.f_119570_ = location;
		this.f_119571_ = source;
		this.f_235066_ = random;
	}

	@Override
	public ResourceLocation m_7904_() {
		return f_119570_;
	}

	@Override
	public SoundSource m_8070_() {
		return f_119571_;
	}

	@Override
	public boolean m_7775_() {
		return f_119578_ || looping;
	}

	/**
	 * Unlike Minecraft, no volume sampled from the resolved sound is applied; f_119573_ wins
	 * unless it is exactly 1, else volume is returned.
	 */
	@Override
	public float m_7769_() {
		return f_119573_ != 1.0F ? f_119573_ : volume;
	}

	@Override
	public float m_7783_() {
		return f_119574_ != 1.0F ? f_119574_ : pitch;
	}

	/**
	 * Here f_119575_ falls back to x only when it is exactly 0.
	 */
	@Override
	public double m_7772_() {
		return f_119575_ != 0 ? f_119575_ : x;
	}

	@Override
	public double m_7780_() {
		return f_119576_ != 0 ? f_119576_ : y;
	}

	@Override
	public double m_7778_() {
		return f_119577_ != 0 ? f_119577_ : z;
	}

	@Override
	public SoundInstance.Attenuation m_7438_() {
		return attenuation != SoundInstance.Attenuation.LINEAR ? attenuation : f_119580_;
	}
}
