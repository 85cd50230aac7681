/*
 * Keeps at most one looping bubble sound per chronomancer on the client, keyed by entity id in
 * ACTIVE. At the end of each client tick it first drops loops whose entity no longer qualifies. It
 * then scans every entity, stopping the loop of any chronomancer without a bubble visual or not
 * alive, and starting one for any qualifying chronomancer that has none. When there is no level,
 * every loop is stopped and the map is cleared.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.thedulling.entity.ChronomancerEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChronomancerBubbleSoundClient {
	private static final ResourceLocation LOOP_ID = new ResourceLocation("thedulling", "beam_loop");
	/**
	 * Maps entity id to its playing loop. It persists across ticks and is changed only by the
	 * handlers here.
	 */
	private static final Map<Integer, ChronomancerBubbleLoopSound> ACTIVE = new HashMap<>();

	private ChronomancerBubbleSoundClient() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Runs only in the END phase, so the work happens once per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		if (level == null) {
			// With no level loaded, every loop is stopped, so none outlives the world it belonged
			// to.
			stopAll();
			return;
		}
		// Cleanup runs before the scan, so an entry whose loop has already ended can't block a
		// fresh loop for the same id.
		cleanupDeadSounds();
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(LOOP_ID);
		// If the sound isn't registered, no loops start, but stale ones have already been cleaned
		// up above.
		if (sound == null)
			return;
		for (Entity entity : level.m_104735_()) {
			if (!(entity instanceof ChronomancerEntity chronomancer))
				continue;
			if (!chronomancer.hasTimeBubbleVisual() || !chronomancer.m_6084_()) {
				stopSoundFor(chronomancer.m_19879_());
				continue;
			}
			// The containsKey guard stops a second loop from being queued for a chronomancer that
			// already has one.
			if (!ACTIVE.containsKey(chronomancer.m_19879_())) {
				ChronomancerBubbleLoopSound loop = new ChronomancerBubbleLoopSound(chronomancer, sound);
				ACTIVE.put(chronomancer.m_19879_(), loop);
				minecraft.m_91106_().m_120367_(loop);
			}
		}
	}

	private static void cleanupDeadSounds() {
		Iterator<Map.Entry<Integer, ChronomancerBubbleLoopSound>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ChronomancerBubbleLoopSound> entry = iterator.next();
			ChronomancerBubbleLoopSound sound = entry.getValue();
			if (!sound.shouldStillExist()) {
				sound.requestStop();
				iterator.remove();
			}
		}
	}

	private static void stopSoundFor(int entityId) {
		// Removing before stopping keeps the map consistent. An id with no entry does nothing.
		ChronomancerBubbleLoopSound sound = ACTIVE.remove(entityId);
		if (sound != null)
			sound.requestStop();
	}

	private static void stopAll() {
		for (ChronomancerBubbleLoopSound sound : ACTIVE.values())
			sound.requestStop();
		// Clearing only after each loop is told to stop leaves no running sound without an entry.
		ACTIVE.clear();
	}
}
