/*
 * Plays the dullingchunkambience event as a tickable ambient sound placed on the local player.
 * Each tick it copies the player's position, and it stops itself through m_119609_ as soon as the
 * player or level is absent or DullingClientData.shouldPlayChunkAmbience() returns false.
 */
package net.mcreator.thedulling.client.sounds;

import net.mcreator.thedulling.client.DullingClientData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class DullingChunkAmbientSoundInstance extends AbstractTickableSoundInstance {

	public DullingChunkAmbientSoundInstance() {
		super(getSoundEvent(), SoundSource.AMBIENT, RandomSource.m_216327_());
		this.f_119578_ = true;
		this.f_119579_ = 0;
		this.f_119573_ = 0.5f;
		this.f_119574_ = 1.0f;
		Minecraft mc = Minecraft.m_91087_();
		// The player can be absent at construction; the position then stays as the superclass left
		// it until the first tick fills it in.
		if (mc != null && mc.f_91074_ != null) {
			this.f_119575_ = (float) mc.f_91074_.m_20185_();
			this.f_119576_ = (float) mc.f_91074_.m_20186_();
			this.f_119577_ = (float) mc.f_91074_.m_20189_();
		}
	}

	private static SoundEvent getSoundEvent() {
		// The event is looked up by name on every construction, and the registry result goes
		// straight to super.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "dullingchunkambience"));
	}

	@Override
	public void m_7788_() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc != null && mc.f_91074_ != null && mc.f_91073_ != null) {
			// The ambience check runs before the position copy, so a stopped sound is not moved on
			// its last tick.
			if (!DullingClientData.shouldPlayChunkAmbience()) {
				this.m_119609_();
				return;
			}

			this.f_119575_ = mc.f_91074_.m_20185_();
			this.f_119576_ = mc.f_91074_.m_20186_();
			this.f_119577_ = mc.f_91074_.m_20189_();
		} else {
			this.m_119609_();
		}
	}
}
