/*
 * Keeps one positional sound per choir entity in step with the track index and end time that each
 * choir syncs. At the end phase of each client tick, onClientTick walks the entities of f_91073_.
 * For each choir that should be playing and has no sound, or only a stale one, it starts a
 * ChoirMovingRecordSound. It asks sounds to stop when they no longer fit their choir. The static
 * ACTIVE_SOUNDS map, keyed by entity id, is the state the two share. Each sound instance also runs
 * the same checks in m_7788_, so it can end itself and otherwise follows the choir's position.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.entity.ChoirEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ChoirClientSoundHandler {

	/**
	 * Maps choir entity id to the sound started for it. An entry is dropped or replaced in the
	 * same step that asks its sound to stop.
	 */
	private static final Map<Integer, ChoirMovingRecordSound> ACTIVE_SOUNDS = new HashMap<>();

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase does the work, so it runs once per tick rather than twice.
		if (event.phase != TickEvent.Phase.END)
			return;

		Minecraft mc = Minecraft.m_91087_();
		// With f_91073_ null there are no choirs to follow, so every tracked sound is stopped and
		// the map is emptied.
		if (mc.f_91073_ == null) {
			stopAll();
			return;
		}

		// Ids of the choirs found this tick. Any ACTIVE_SOUNDS entry missing from this set is
		// swept after the loop.
		Set<Integer> seenChoirs = new HashSet<>();

		for (Entity entity : mc.f_91073_.m_104735_()) {
			if (!(entity instanceof ChoirEntity choir))
				continue;

			int entityId = choir.m_19879_();
			seenChoirs.add(entityId);

			int idx = choir.getSyncedTrackIndex();
			long end = choir.getSyncedTrackEnd();
			ChoirMovingRecordSound current = ACTIVE_SOUNDS.get(entityId);

			// A negative index, a non-positive end time or an end time already reached means the
			// choir is not playing anything.
			boolean shouldPlay = idx >= 0 && end > 0 && mc.f_91073_.m_46467_() < end && !choir.m_213877_() && choir.m_6084_();

			if (!shouldPlay) {
				if (current != null) {
					current.requestStop();
					ACTIVE_SOUNDS.remove(entityId);
				}
				continue;
			}

			// The end time is compared as well as the index, so replaying the same track with a
			// new end time starts a fresh sound. For example, index 3 with end 1200 followed by
			// index 3 with end 2400 gives a new sound rather than keeping the old one.
			if (current == null || current.isEnded() || current.getTrackIndex() != idx || current.getTrackEnd() != end) {
				if (current != null)
					current.requestStop();

				ResourceLocation soundId = ChoirEntity.getDiscSoundId(idx);
				// If the index has no id, or the id has no registered sound, the choir is left
				// silent and untracked, so the next tick tries again.
				SoundEvent sound = soundId == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(soundId);
				if (sound != null) {
					ChoirMovingRecordSound replacement = new ChoirMovingRecordSound(choir, idx, sound, end);
					ACTIVE_SOUNDS.put(entityId, replacement);
					mc.m_91106_().m_120367_(replacement);
				} else {
					ACTIVE_SOUNDS.remove(entityId);
				}
			}
		}

		// The iterator's own remove is used so that entries can be dropped while the map is being
		// walked.
		Iterator<Map.Entry<Integer, ChoirMovingRecordSound>> it = ACTIVE_SOUNDS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ChoirMovingRecordSound> entry = it.next();
			if (!seenChoirs.contains(entry.getKey())) {
				entry.getValue().requestStop();
				it.remove();
			}
		}
	}

	private static void stopAll() {
		for (ChoirMovingRecordSound sound : ACTIVE_SOUNDS.values())
			sound.requestStop();
		ACTIVE_SOUNDS.clear();
	}

	/**
	 * Sound bound to one choir and one pair of index and end time. requestStop only sets a flag;
	 * the stop itself happens in m_7788_, which also sets ended so the handler replaces the
	 * instance.
	 */
	private static class ChoirMovingRecordSound extends AbstractTickableSoundInstance {
		private final ChoirEntity choir;
		private final int trackIndex;
		private final long trackEnd;
		private boolean requestStopFlag = false;
		private boolean ended = false;

		ChoirMovingRecordSound(ChoirEntity choir, int trackIndex, SoundEvent event, long trackEnd) {
			super(event, SoundSource.RECORDS, SoundInstance.m_235150_());
			this.choir = choir;
			this.trackIndex = trackIndex;
			this.trackEnd = trackEnd;
			this.f_119573_ = 1F;
			this.f_119574_ = 1F;
			this.f_119578_ = false;
			this.f_119580_ = Attenuation.LINEAR;
			updatePos();
		}

		private void updatePos() {
			this.f_119575_ = (float) choir.m_20185_();
			// Adds 0.5 to m_20186_ so the sound sits above the choir's base y.
			this.f_119576_ = (float) (choir.m_20186_() + 0.5);
			this.f_119577_ = (float) choir.m_20189_();
		}

		@Override
		public void m_7788_() {
			// ended is never cleared, so a stopped instance stays stopped and is never reused.
			if (ended)
				return;

			// Repeats the handler's play test and adds the stop flag and a check for a changed
			// synced track. This lets the sound end on its own, and m_119609_ is then reached only
			// once.
			if (requestStopFlag || choir.m_213877_() || !choir.m_6084_() || choir.getSyncedTrackIndex() != trackIndex || choir.getSyncedTrackEnd() != trackEnd
					|| (choir.m_9236_() != null && choir.m_9236_().m_46467_() >= trackEnd)) {
				this.m_119609_();
				ended = true;
				return;
			}

			updatePos();
		}

		public void requestStop() {
			requestStopFlag = true;
		}

		public boolean isEnded() {
			return ended;
		}

		public int getTrackIndex() {
			return trackIndex;
		}

		public long getTrackEnd() {
			return trackEnd;
		}
	}
}
