/*
 * Keeps at most one record-style sound playing per Warble entity id on the client, driven by the
 * entity's synced track id and end game time. Each call to tick compares the entity's track with
 * the ACTIVE map and restarts the sound only when the id changes or the previous sound has ended.
 * The sound instance follows the entity and stops itself on removal, death or end time. It removes
 * its own map entry only while it is still the current one.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.entity.WarbleEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.registries.ForgeRegistries;

public final class WarbleClientSoundManager {

	/**
	 * Keyed by entity id; entries are removed by stop and by a sound that ends itself.
	 */
	private static final Map<Integer, ActiveTrack> ACTIVE = new HashMap<>();

	private WarbleClientSoundManager() {}

	public static void tick(WarbleEntity warble) {
		if (warble == null)
			return;

		int entityId = warble.getId();
		String soundId = warble.getClientTrackSoundId();
		long end = warble.getClientTrackEnd();

		if (soundId == null)
			soundId = "";

		// An end time already reached stops it too, so an ended track is not restarted before the
		// next track is synced.
		if (soundId.isEmpty() || end <= 0 || warble.level() == null || warble.level().getGameTime() >= end) {
			stop(entityId);
			return;
		}

		ActiveTrack active = ACTIVE.get(entityId);
		// The same id is still playing, so repeated calls leave the running track alone instead of
		// restarting it.
		if (active != null && !active.sound.isEnded() && soundId.equals(active.soundId))
			return;

		// Different song (or not playing yet): restart.
		stop(entityId);

		// An id not found in the sound registry leaves no entry and nothing playing, so later
		// calls retry the lookup.
		SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(soundId));
		if (se == null)
			return;

		WarbleMovingRecordSound sound = new WarbleMovingRecordSound(entityId, warble, se, SoundSource.RECORDS, 1.0f, 1.0f, end);
		ACTIVE.put(entityId, new ActiveTrack(soundId, sound));
		Minecraft.getInstance().getSoundManager().play(sound);
	}

	public static void stop(WarbleEntity warble) {
		if (warble == null)
			return;
		stop(warble.getId());
	}

	public static void stop(int entityId) {
		ActiveTrack active = ACTIVE.remove(entityId);
		if (active == null)
			return;
		// Each stop step is guarded on its own, so a failure in the first still lets the sound
		// manager be told to stop.
		try {
			active.sound.requestStop();
		} catch (Throwable ignored) {
		}
		try {
			Minecraft.getInstance().getSoundManager().stop(active.sound);
		} catch (Throwable ignored) {
		}
	}

	private static final class ActiveTrack {
		final String soundId;
		final WarbleMovingRecordSound sound;

		ActiveTrack(String soundId, WarbleMovingRecordSound sound) {
			this.soundId = soundId;
			this.sound = sound;
		}
	}

	private static final class WarbleMovingRecordSound extends AbstractTickableSoundInstance {
		private final int entityId;
		private final WarbleEntity warble;
		private final long endGameTime;
		private boolean requestStopFlag = false;
		private boolean ended = false;

		WarbleMovingRecordSound(int entityId, WarbleEntity warble, SoundEvent event, SoundSource src, float volume, float pitch, long endGameTime) {
			super(event, src, SoundInstance.createUnseededRandom());
			this.entityId = entityId;
			this.warble = warble;
			this.volume = volume;
			this.pitch = pitch;
			this.looping = false;
			this.endGameTime = endGameTime;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			updatePos();
		}

		private void updatePos() {
			this.x = (float) warble.getX();
			// The sound is placed half a block above the entity's position, and updatePos keeps it
			// there on every tick until the sound ends.
			this.y = (float) (warble.getY() + 0.5D);
			this.z = (float) warble.getZ();
		}

		@Override
		public void tick() {
			if (ended)
				return;
			// Stop if requested, if the entity is gone, or if the track end time has been reached.
			if (requestStopFlag || warble.isRemoved() || !warble.isAlive() || warble.level() == null || warble.level().getGameTime() >= endGameTime) {
				this.stop();
				ended = true;
				ActiveTrack current = ACTIVE.get(entityId);
				// The identity check stops an old sound that is ending from removing a newer track
				// for the same entity that tick has already stored.
				if (current != null && current.sound == this)
					ACTIVE.remove(entityId);
				return;
			}
			updatePos();
		}

		public void requestStop() {
			this.requestStopFlag = true;
		}

		public boolean isEnded() {
			return ended;
		}
	}
}
