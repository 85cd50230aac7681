/*
 * Attaches the black_hole_screams event to an UmbralBlackHoleEntity. play builds an instance and
 * submits it to the sound manager when a client level exists. Each tick, m_7788_ copies the
 * entity's position until the entity is null or reports m_213877_(), and then calls m_119609_.
 * Nothing here tracks sounds already playing, so each play call adds another instance.
 */
package net.mcreator.thedulling.client.sounds;

import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class UmbralBlackHoleSoundInstance extends AbstractTickableSoundInstance {
	private final UmbralBlackHoleEntity blackHole;

	public UmbralBlackHoleSoundInstance(UmbralBlackHoleEntity blackHole) {
		super(getSoundEvent(), SoundSource.HOSTILE, RandomSource.m_216327_());

		this.blackHole = blackHole;
		this.f_119578_ = true;
		this.f_119579_ = 0;
		this.f_119575_ = (float) blackHole.m_20185_();
		this.f_119576_ = (float) blackHole.m_20186_();
		this.f_119577_ = (float) blackHole.m_20189_();
		// f_119573_ is fixed at 2.0 here, and m_7788_ never changes it.
		this.f_119573_ = 2.0f;
		this.f_119574_ = 1.0f;
	}

	private static SoundEvent getSoundEvent() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "black_hole_screams"));
	}

	@Override
	public void m_7788_() {
		// Only null and m_213877_ end the sound here; unlike the vortex sound, m_6084_ is not
		// checked.
		if (blackHole == null || blackHole.m_213877_()) {
			this.m_119609_();
			return;
		}

		this.f_119575_ = (float) blackHole.m_20185_();
		this.f_119576_ = (float) blackHole.m_20186_();
		this.f_119577_ = (float) blackHole.m_20189_();
	}

	public static void play(UmbralBlackHoleEntity blackHole) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc != null && mc.f_91073_ != null) {
			mc.m_91106_().m_120367_(new UmbralBlackHoleSoundInstance(blackHole));
		}
	}
}
