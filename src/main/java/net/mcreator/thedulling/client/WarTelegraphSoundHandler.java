/*
 * Plays a looping hostile-category sound at each WarEntity that says it should play its electric
 * loop on the client, and stops that sound once the loop is no longer wanted. At the end of each
 * client tick, the handler scans the client's entities and starts one TelegraphLoopSound for each
 * qualifying entity id that has no live sound yet. It then prunes entries whose id was not seen,
 * whose sound has ended, or whose source no longer validates. ACTIVE is the shared state between
 * these passes. Stopping takes two steps: requestStop only sets a flag, and the sound stops itself
 * and sets ended on its own next tick.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.entity.WarEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WarTelegraphSoundHandler {
	private static final ResourceLocation ELECTRIC_LOOP = new ResourceLocation("thedulling", "electric_loop");
	// Looping sounds keyed by the entity id of the War entity playing them
	private static final Map<Integer, TelegraphLoopSound> ACTIVE = new HashMap<>();

	private WarTelegraphSoundHandler() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase is handled, so the scan runs once per tick rather than once per
		// phase.
		if (event.phase != TickEvent.Phase.END)
			return;

		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			stopAll();
			return;
		}

		SoundEvent eventSound = ForgeRegistries.SOUND_EVENTS.getValue(ELECTRIC_LOOP);
		// With no registered sound event there is nothing to play, so every tracked loop is
		// stopped and forgotten.
		if (eventSound == null) {
			stopAll();
			return;
		}

		// Ids that qualify this tick, which the prune pass below checks against.
		Set<Integer> valid = new HashSet<>();
		for (Entity entity : minecraft.f_91073_.m_104735_()) {
			if (entity instanceof WarEntity war && war.shouldPlayElectricLoopClient()) {
				int id = war.m_19879_();
				valid.add(id);

				TelegraphLoopSound active = ACTIVE.get(id);
				// A tracked sound that has not ended keeps playing. For example, if the sound for
				// id 42 ended but entity 42 still qualifies, a new sound replaces the map entry
				// for 42.
				if (active != null && !active.isEnded()) {
					continue;
				}

				TelegraphLoopSound sound = new TelegraphLoopSound(eventSound, war);
				ACTIVE.put(id, sound);
				minecraft.m_91106_().m_120367_(sound);
			}
		}

		// Stop and forget loops whose entity is gone or no longer telegraphing
		Iterator<Map.Entry<Integer, TelegraphLoopSound>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, TelegraphLoopSound> entry = iterator.next();
			TelegraphLoopSound sound = entry.getValue();
			// An entry is kept only if all three checks hold. A dropped sound still finishes
			// stopping in its own tick, even though the map no longer refers to it.
			if (valid.contains(entry.getKey()) && !sound.isEnded() && sound.isSourceValid(minecraft)) {
				continue;
			}

			sound.requestStop();
			iterator.remove();
		}
	}

	private static void stopAll() {
		for (TelegraphLoopSound sound : ACTIVE.values()) {
			sound.requestStop();
		}
		ACTIVE.clear();
	}

	private static final class TelegraphLoopSound extends AbstractTickableSoundInstance {
		private final WarEntity source;
		private boolean stopRequested;
		private boolean ended;

		private TelegraphLoopSound(SoundEvent sound, WarEntity source) {
			super(sound, SoundSource.HOSTILE, SoundInstance.m_235150_());
			this.source = source;
			this.f_119573_ = 1.0F;
			this.f_119574_ = 1.0F;
			this.f_119578_ = true;
			this.f_119579_ = 0;
			this.f_119582_ = false;
			this.f_119580_ = Attenuation.LINEAR;
			// The position is set before the first play, so the sound starts at the telegraph ring
			// position.
			updatePosition();
		}

		@Override
		public void m_7788_() {
			// Once the sound has ended, later ticks do nothing, so the stop call runs only once.
			if (ended)
				return;

			Minecraft minecraft = Minecraft.m_91087_();
			if (stopRequested || !isSourceValid(minecraft)) {
				stopAndMarkEnded();
				return;
			}

			// Each tick the position follows the ring, so the sound moves with the entity.
			updatePosition();
		}

		private void updatePosition() {
			Vec3 position = source.getTelegraphRingPosition();
			this.f_119575_ = position.f_82479_;
			this.f_119576_ = position.f_82480_;
			this.f_119577_ = position.f_82481_;
		}

		private boolean isSourceValid(Minecraft minecraft) {
			// The source must belong to the current client level, compared by identity, so an
			// entity left over from a previous level fails this check.
			return source != null && minecraft != null && minecraft.f_91073_ != null && source.m_9236_() == minecraft.f_91073_
					&& source.shouldPlayElectricLoopClient();
		}

		private void requestStop() {
			stopRequested = true;
		}

		private boolean isEnded() {
			return ended;
		}

		private void stopAndMarkEnded() {
			this.m_119609_();
			ended = true;
		}
	}
}
