/*
 * Drives a recurring darkness event in the level keyed Level.f_46428_ while infection is active.
 * After random gaps of 20000 to 28000 ticks, it plays a sound to every player there, breaks or
 * puts out lights around each one, and 100 ticks later gives those players a nyctophobia effect.
 * State lives in static fields shared across the server: the next event tick, the tick the effect
 * is due and the ids of the players to affect. triggerNow starts the event on demand and opens a
 * short forced window, so the delayed effect still lands when infection is off.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.mcreator.thedulling.InfectionStateData;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingDarknessEvent {

	/**
	 * Last tick of a window opened by triggerNow; -1 means there is none.
	 */
	private static long forcedWindowEndTick = -1L;
	private static final int RADIUS = 24;

	private static final int EVENT_MIN_DELAY = 20 * 1000; // 20k
	private static final int EVENT_MAX_DELAY = 20 * 1400; // 28k

	private static final int NYCTO_DELAY_TICKS = 100; // 5s after event
	private static final int NYCTO_DURATION = 100;

	private static final Random RNG = new Random();

	/**
	 * -1 means not yet scheduled; the first infected tick sets it.
	 */
	private static long nextEventTick = -1L;
	private static long pendingNyctoTick = -1L;
	/**
	 * Stores ids, not player objects, so players who can no longer be looked up are skipped when
	 * the effect lands.
	 */
	private static final List<UUID> pendingNyctoPlayers = new ArrayList<>();

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		if (!(e.level instanceof ServerLevel sl)) return;
		if (sl.m_46472_() != Level.f_46428_) return;

		long now = sl.m_46467_();

		boolean infection = InfectionStateData.isInfectionActive(sl);
		// For example, triggerNow at tick 1000 sets the end to 1140, so ticks up to and including
		// 1140 count as forced.
		boolean forced = forcedWindowEndTick > 0 && now <= forcedWindowEndTick;

		// Once neither holds, the pending effect and the schedule are wiped, so a later infection
		// starts a fresh random delay.
		if (!infection && !forced) {
			reset();
			return;
		}

		// Apply nyctophobia for forced event too
		if (pendingNyctoTick > 0L && now >= pendingNyctoTick) {
			applyNyctophobia(sl.m_7654_());
		}

		// A forced window only delivers the pending effect; scheduling new events needs real
		// infection.
		if (!infection) return;

		if (nextEventTick < 0L) {
			// The first infected tick only schedules an event, so nothing fires at once.
			nextEventTick = now + randBetween(EVENT_MIN_DELAY, EVENT_MAX_DELAY);
		}

		if (now >= nextEventTick) {
			triggerDarkness(sl, now);
			nextEventTick = now + randBetween(EVENT_MIN_DELAY, EVENT_MAX_DELAY);
		}
	}

	private static void triggerDarkness(ServerLevel overworld, long now) {
		// Only players present at this event are queued; any queue not yet applied is dropped.
		pendingNyctoPlayers.clear();

		SoundEvent imposing = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "imposing"));

		for (ServerPlayer sp : overworld.m_6907_()) {
			pendingNyctoPlayers.add(sp.m_20148_());

			breakLightsAround(overworld, sp);

			if (imposing != null) {
				sp.m_6330_(imposing, SoundSource.MASTER, 1.0f, 1.0f);
			}
		}

		// A second trigger before the effect lands pushes it back by the full delay.
		pendingNyctoTick = now + NYCTO_DELAY_TICKS;
	}

	private static void applyNyctophobia(MinecraftServer server) {
		// Without a server, the pending effect is dropped.
		if (server == null) {
			pendingNyctoTick = -1L;
			pendingNyctoPlayers.clear();
			return;
		}

		for (UUID id : pendingNyctoPlayers) {
			ServerPlayer sp = server.m_6846_().m_11259_(id);
			// Ids that no longer resolve to a player are skipped.
			if (sp == null) continue;

			// Lasts NYCTO_DURATION ticks with amplifier 0.
			sp.m_7292_(new MobEffectInstance(ThedullingModMobEffects.NYCTOPHOBIA.get(), NYCTO_DURATION, 0, false, true, true));
		}

		pendingNyctoTick = -1L;
		pendingNyctoPlayers.clear();
	}

	// -----------------------
	// Break nearby light sources within a sphere of RADIUS around the player
	// -----------------------

	private static void breakLightsAround(ServerLevel level, ServerPlayer player) {
		BlockPos center = player.m_20183_();

		int r = RADIUS;
		int r2 = r * r;

		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

		// Scans the 49-block cube around the player and skips points outside the sphere, leaving
		// about 57,900 positions per player.
		for (int dy = -r; dy <= r; dy++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					// An integer squared-distance test: offset (24,0,0) passes, but (17,17,1)
					// gives 579, which is over 576, and is skipped.
					if (dx * dx + dy * dy + dz * dz > r2) continue;

					mp.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);

					BlockState state = level.m_8055_(mp);
					if (state.m_60795_()) continue;

					Block b = state.m_60734_();

					// Campfires: extinguish instead of breaking
					if (b instanceof CampfireBlock) {
						// Only campfires that have the f_51227_ property set to true get it set to
						// false, with update flag 3; others are left as they are.
						if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
							level.m_5898_(null, 1009, mp, 0); // extinguish effect
							level.m_7731_(mp, state.m_61124_(CampfireBlock.f_51227_, false), 3);
						}
						continue;
					}

					// Listed light blocks => destroy
					if (isBreakableLight(state, b)) {
						level.m_46961_(mp, false); // false = no drops
					}
				}
			}
		}
	}

	// Fixed set of light blocks plus one block tag
	private static boolean isBreakableLight(BlockState state, Block block) {
		if (block == Blocks.f_50081_ || block == Blocks.f_50082_) return true;
		if (block == Blocks.f_50139_ || block == Blocks.f_50140_) return true;
		if (state.m_204336_(BlockTags.f_144265_))
			return true;

		if (block == Blocks.f_50681_ || block == Blocks.f_50682_) return true;
		if (block == Blocks.f_50083_ || block == Blocks.f_50084_) return true;

		return false;
	}

	// -----------------------
	// External hook
	// -----------------------

	public static void triggerNow(ServerLevel overworld) {
		if (overworld == null) return;
		// Only the level keyed Level.f_46428_ is accepted, matching the tick handler's check.
		if (overworld.m_46472_() != Level.f_46428_) return;

		long now = overworld.m_46467_();
		// The window covers the 100-tick delay plus 40 spare ticks, so the effect lands even
		// without infection.
		forcedWindowEndTick = now + NYCTO_DELAY_TICKS + 40L;

		triggerDarkness(overworld, now);
	}

	private static void reset() {
		nextEventTick = -1L;
		pendingNyctoTick = -1L;
		pendingNyctoPlayers.clear();
		forcedWindowEndTick = -1L;
	}

	private static int randBetween(int min, int max) {
		// Both ends are included: nextInt(max - min + 1) adds 0 to 8000 here.
		return min + RNG.nextInt((max - min) + 1);
	}
}
