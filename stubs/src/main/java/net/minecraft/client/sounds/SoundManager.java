// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
	/**
	 * Only records sounds; nothing is heard, unlike the host's engine.
	 */
	private final List<SoundInstance> playing = new ArrayList<>();

	/** Plays the sound unless it can't play now, or is at zero volume and can't start silent, as the host's sound engine does. */
	public void m_120367_(SoundInstance sound) {
		if (!sound.m_7784_() || sound.m_7769_() == 0.0F && !sound.m_7767_())
			return;
		playing.add(sound);
	}

	public void play(SoundInstance sound) {
		m_120367_(sound);
	}

	public void m_120399_(SoundInstance sound) {
		playing.remove(sound);
	}

	public void stop(SoundInstance sound) {
		m_120399_(sound);
	}

	public boolean m_120403_(SoundInstance sound) {
		return playing.contains(sound);
	}

	public void m_120389_() {
		for (SoundInstance sound : new ArrayList<>(playing)) {
			if (sound instanceof TickableSoundInstance tickable) {
				tickable.m_7788_();
				if (tickable.m_7801_())
					playing.remove(sound);
			}
		}
	}

	public List<SoundInstance> getPlaying() {
		return playing;
	}
}
