/*
 * Drives the Adapticon's arrival from a server tick handler and several entity callbacks.
 * Long-lived progress (availability, countdown, target, meteor timer, arena beacon) is kept in
 * AdapticonBossSequenceData on the overworld. Short-lived per-server facts sit in two static
 * collections that are never saved. Each tick walks a fixed ladder: countdown, then target choice,
 * then the meteor warning timer, then watching the raised arena's beacon for a nearby player, and
 * this ladder pauses while an Adapticon is alive or a meteor carrying one is falling. Entity
 * callbacks and the arena builder's finish callback move the stored state between stages, and HUD
 * and beacon packets mirror it to clients.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.TheAdapticonEntity;
import net.mcreator.thedulling.event.AdapticonArenaSequenceManager;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.network.AdapticonBeaconS2CPacket;
import net.mcreator.thedulling.network.AdapticonBossHudS2CPacket;
import net.mcreator.thedulling.world.DullingWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The coming of the Adapticon, kept in AdapticonBossSequenceData (overworld):
 * <ol>
 * <li>Once the Dulling holds enough chunks the boss becomes available and a countdown of ten minutes (plus
 * any extra minutes) runs, shown to overworld players ("The Adapticon is coming.").</li>
 * <li>At zero a survival player in the overworld is chosen; 100 ticks later a meteor falls on them and the
 * Adapticon rises from the impact. Its arrival plunges the world into the eclipse.</li>
 * <li>If it loses its target and leaves, its arena is raised high above the beacon point and a beacon marks
 * it; it returns as soon as a player comes within 24 blocks of the beacon.</li>
 * <li>Its death ends the sequence and takes the arena's beacon away.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class AdapticonBossSequenceManager {
	/**
	 * 12,000 ticks is ten minutes at 20 ticks a second; setBossAvailable adds 1,200 ticks per
	 * extra minute, so two extra minutes give 14,400.
	 */
	private static final int COUNTDOWN_TICKS = 12_000;
	/**
	 * Delay between picking a target and launching the meteor; launchArrival also stores it again
	 * as the timer value once the meteor is in flight.
	 */
	private static final int METEOR_WARNING_TICKS = 100;
	/**
	 * With no eligible player in the overworld, the meteor timer is armed with no target, so the
	 * choice is retried after this many ticks (ten seconds).
	 */
	private static final int NO_PLAYER_RETRY_TICKS = 200;
	/**
	 * The countdown HUD is resent only when the remaining ticks are a multiple of this, once a
	 * second, rather than every tick.
	 */
	private static final int HUD_SYNC_INTERVAL = 20;
	/**
	 * Height passed to AdapticonArenaSequenceManager.start for the arena; its x and z come from
	 * the stored beacon point.
	 */
	private static final int ARENA_TOP_Y = 280;
	/**
	 * Compared with squared distances so no square root is needed; 576 means 24 blocks.
	 */
	private static final double SUMMON_RANGE_SQR = 24.0D * 24.0D;
	private static final double SPAWN_HEIGHT_ABOVE_IMPACT = 6.0D;
	private static final double SPAWN_HEIGHT_ABOVE_BEACON = 8.0D;
	/**
	 * Adapticons alive now, per server (by UUID); while any is, that server's sequence waits.
	 */
	private static final Map<MinecraftServer, Set<UUID>> ACTIVE = new WeakHashMap<>();
	/**
	 * Servers on which a meteor carrying the Adapticon is falling.
	 */
	private static final Set<MinecraftServer> ARRIVAL_IN_FLIGHT = Collections.newSetFromMap(new WeakHashMap<>());

	private AdapticonBossSequenceManager() {
	}

	/**
	 * Returns early when the flag already matches, so repeated calls neither restart the countdown
	 * nor resend the HUD. Turning it on arms a fresh countdown and clears any leftover meteor and
	 * target; turning it off only hides the HUD and leaves the stored countdown as it was.
	 */
	public static void setBossAvailable(MinecraftServer server, boolean available) {
		ServerLevel overworld = overworld(server);
		if (overworld == null)
			return;
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(overworld);
		if (data.isBossAvailable() == available)
			return;
		data.setBossAvailable(available);
		if (available) {
			data.setCountdownTicks(COUNTDOWN_TICKS + data.getExtraMinutes() * 1200);
			data.setMeteorPending(false);
			data.clearTargetPlayer();
		} else {
			sendHudToAll(server, false, 0);
		}
	}

	/**
	 * Registers the entity as alive, which pauses onServerTick, and lifts the in-flight marker in
	 * case it came by meteor. The eclipse is switched on only if it is off, so a boss returning at
	 * the beacon does not move the eclipse's start day.
	 */
	public static void onAdapticonBecameActive(TheAdapticonEntity adapticon) {
		if (!(adapticon.m_9236_() instanceof ServerLevel level))
			return;
		active(level.m_7654_()).add(adapticon.m_20148_());
		ARRIVAL_IN_FLIGHT.remove(level.m_7654_());
		ServerLevel overworld = overworld(level.m_7654_());
		if (overworld == null)
			return;
		sendHudToAll(level.m_7654_(), false, 0);
		DullingWorldData world = DullingWorldData.get(overworld);
		if (!world.isEclipseModeActive()) {
			world.activateEclipseMode();
			// Dividing by 24000, the ticks in one day, turns the level's time value into a day
			// index.
			world.setEclipseModeStartDay(overworld.m_46468_() / 24000L);
		}
	}

	/**
	 * Only drops the UUID from the live set; the stored sequence data is left untouched.
	 */
	public static void onAdapticonRemoved(TheAdapticonEntity adapticon) {
		forget(adapticon);
	}

	/**
	 * It left without a fight: its arena is raised (once) so the players can call it back at the beacon.
	 */
	public static void onAdapticonLostTargetAndDespawned(TheAdapticonEntity adapticon) {
		forget(adapticon);
		if (!(adapticon.m_9236_() instanceof ServerLevel level))
			return;
		ServerLevel overworld = overworld(level.m_7654_());
		if (overworld == null)
			return;
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(overworld);
		// The arena build starts only when no arena is finished and none is being built, so
		// repeated despawns do not start a second build.
		if (!data.isAdapticonArenaReady() && !AdapticonArenaSequenceManager.hasActiveBuild())
			AdapticonArenaSequenceManager.start(overworld, new BlockPos(data.getAdapticonBeaconX(), ARENA_TOP_Y, data.getAdapticonBeaconZ()));
	}

	/**
	 * Storing the beacon and the ready flag switches onServerTick into beacon-watching mode, and
	 * every online player is told to show the beacon.
	 */
	public static void onAdapticonArenaFinished(ServerLevel level, BlockPos beaconPos) {
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(level);
		data.setAdapticonBeaconPos(beaconPos);
		data.setAdapticonArenaReady(true);
		sendBeaconToAll(level.m_7654_(), true, beaconPos);
	}

	/**
	 * The Adapticon is dead: the sequence ends, the arena's beacon goes out.
	 */
	public static void onAdapticonDeathCutsceneFinished(TheAdapticonEntity adapticon) {
		forget(adapticon);
		if (!(adapticon.m_9236_() instanceof ServerLevel level))
			return;
		ServerLevel overworld = overworld(level.m_7654_());
		if (overworld == null)
			return;
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(overworld);
		// Read before clearAdapticonArena runs at the end, so the removal packet uses the stored
		// position as it stood.
		BlockPos beacon = new BlockPos(data.getAdapticonBeaconX(), data.getAdapticonBeaconY(), data.getAdapticonBeaconZ());
		if (data.isAdapticonArenaReady())
			sendBeaconToAll(level.m_7654_(), false, beacon);
		// Back to the initial state with a plain countdown stored; a later setBossAvailable(true)
		// recomputes it with the extra minutes anyway.
		data.setBossAvailable(false);
		data.setMeteorPending(false);
		data.clearTargetPlayer();
		data.setCountdownTicks(COUNTDOWN_TICKS);
		data.clearAdapticonArena();
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase is handled, so the ladder runs once per server tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		ServerLevel overworld = overworld(event.getServer());
		if (overworld == null)
			return;
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(overworld);
		MinecraftServer server = event.getServer();
		// Paused while the sequence is off, while any Adapticon of this server is alive, or while
		// a meteor carrying one is falling.
		if (!data.isBossAvailable() || !active(server).isEmpty() || ARRIVAL_IN_FLIGHT.contains(server))
			return;
		// Countdown stage: from 41 the count drops to 40, a multiple of 20, so players get a
		// packet showing 40. At 0 the packet goes out with visible false, hiding the bar, and the
		// target is picked on that same tick.
		if (data.getCountdownTicks() > 0) {
			data.setCountdownTicks(data.getCountdownTicks() - 1);
			if (data.getCountdownTicks() % HUD_SYNC_INTERVAL == 0)
				sendHudToAll(server, data.getCountdownTicks() > 0, data.getCountdownTicks());
			if (data.getCountdownTicks() == 0)
				chooseTarget(overworld, data);
			return;
		}
		// Reached only with the countdown at 0 and no target, meteor or arena pending; picking a
		// target here restarts the warning.
		if (data.getTargetPlayerUuid() == null && !data.isMeteorPending() && !data.isAdapticonArenaReady()) {
			chooseTarget(overworld, data);
			return;
		}
		// Meteor stage: launchArrival either fires the meteor or, if the target is gone, picks
		// again and rearms the timer. Once it adds the server to ARRIVAL_IN_FLIGHT, later ticks
		// stop at the pause check until the Adapticon spawns.
		if (data.isMeteorPending()) {
			data.setMeteorPendingTicks(data.getMeteorPendingTicks() - 1);
			if (data.getMeteorPendingTicks() <= 0)
				launchArrival(overworld, data);
			return;
		}
		// Beacon stage: the first eligible overworld player within 24 blocks of the beacon's
		// centre summons the Adapticon 8 blocks above it. Spawning adds its UUID to the live set,
		// so the next tick pauses.
		if (data.isAdapticonArenaReady()) {
			BlockPos beacon = new BlockPos(data.getAdapticonBeaconX(), data.getAdapticonBeaconY(), data.getAdapticonBeaconZ());
			Vec3 beaconCenter = Vec3.m_82512_(beacon);
			for (ServerPlayer player : overworld.m_6907_()) {
				if (isEligible(player) && player.m_20182_().m_82557_(beaconCenter) <= SUMMON_RANGE_SQR) {
					spawnAdapticon(overworld, beaconCenter.m_82520_(0.0D, SPAWN_HEIGHT_ABOVE_BEACON, 0.0D));
					return;
				}
			}
		}
	}

	/**
	 * Late joiners get the beacon and, while the countdown runs, the HUD. The periodic HUD resend
	 * would reach them within 20 ticks, but the beacon is otherwise sent only when the arena
	 * finishes or the boss dies.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		ServerLevel overworld = overworld(player.m_20194_());
		if (overworld == null)
			return;
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(overworld);
		if (data.isAdapticonArenaReady())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new AdapticonBeaconS2CPacket(true, data.getAdapticonBeaconX(), data.getAdapticonBeaconY(), data.getAdapticonBeaconZ()));
		if (data.isBossAvailable() && data.getCountdownTicks() > 0)
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdapticonBossHudS2CPacket(true, data.getCountdownTicks()));
	}

	/**
	 * Picks the player the meteor falls on, and starts the 100-tick warning; with no one to pick it tries again
	 * later.
	 */
	private static void chooseTarget(ServerLevel overworld, AdapticonBossSequenceData data) {
		// Candidates are the overworld's players that pass isEligible; the pick is uniform over
		// them.
		List<ServerPlayer> candidates = new ArrayList<>();
		for (ServerPlayer player : overworld.m_6907_())
			if (isEligible(player))
				candidates.add(player);
		// No candidate: the timer runs with no target, so after 200 ticks launchArrival finds a
		// null target and comes back here.
		if (candidates.isEmpty()) {
			data.clearTargetPlayer();
			data.setMeteorPending(true);
			data.setMeteorPendingTicks(NO_PLAYER_RETRY_TICKS);
			return;
		}
		ServerPlayer target = candidates.get(overworld.m_213780_().m_188503_(candidates.size()));
		data.setTargetPlayerUuid(target.m_20148_());
		data.setMeteorPending(true);
		data.setMeteorPendingTicks(METEOR_WARNING_TICKS);
	}

	/**
	 * The stored target is checked again at launch. A player who logged out, left the overworld or
	 * stopped being eligible during the warning causes a fresh pick and a new 100-tick warning
	 * instead of a launch.
	 */
	private static void launchArrival(ServerLevel overworld, AdapticonBossSequenceData data) {
		UUID targetId = data.getTargetPlayerUuid();
		ServerPlayer target = targetId == null ? null : overworld.m_7654_().m_6846_().m_11259_(targetId);
		if (target == null || target.m_284548_() != overworld || !isEligible(target)) {
			chooseTarget(overworld, data);
			return;
		}
		// meteorPending stays true until spawnAdapticon clears it; the marker added next keeps the
		// tick handler away from the timer meanwhile.
		data.setMeteorPendingTicks(METEOR_WARNING_TICKS);
		ARRIVAL_IN_FLIGHT.add(overworld.m_7654_());
		// The meteor aims where the target stands at launch, and the Adapticon appears 6 blocks
		// above the impact point.
		AdapticonMeteorManager.launch(overworld, target.m_20182_(), impact -> spawnAdapticon(overworld, impact.m_82520_(0.0D, SPAWN_HEIGHT_ABOVE_IMPACT, 0.0D)));
	}

	/**
	 * Shared by the meteor callback and the beacon summon. The in-flight marker is cleared first,
	 * so even if the entity cannot be created the tick handler is no longer paused and reaches its
	 * spawning stage again.
	 */
	private static void spawnAdapticon(ServerLevel overworld, Vec3 pos) {
		ARRIVAL_IN_FLIGHT.remove(overworld.m_7654_());
		TheAdapticonEntity adapticon = ThedullingModEntities.THE_ADAPTICON.get().m_20615_(overworld);
		if (adapticon == null)
			return;
		adapticon.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, overworld.m_213780_().m_188501_() * 360.0F, 0.0F);
		adapticon.m_6518_(overworld, overworld.m_6436_(adapticon.m_20183_()), MobSpawnType.EVENT, null, null);
		overworld.m_7967_(adapticon);
		AdapticonBossSequenceData.get(overworld).setMeteorPending(false);
		// Adding the UUID here as well as in onAdapticonBecameActive pauses the tick handler from
		// the spawn tick on; the set ignores the duplicate.
		active(overworld.m_7654_()).add(adapticon.m_20148_());
	}

	/**
	 * One test serves both target picking and the beacon summon, so a player failing it can
	 * neither be struck nor call the boss back.
	 */
	private static boolean isEligible(ServerPlayer player) {
		return player.m_6084_() && !player.m_5833_() && !player.m_7500_();
	}

	private static void sendHudToAll(MinecraftServer server, boolean visible, int countdownTicks) {
		for (ServerPlayer player : server.m_6846_().m_11314_())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdapticonBossHudS2CPacket(visible, countdownTicks));
	}

	private static void sendBeaconToAll(MinecraftServer server, boolean active, BlockPos beacon) {
		for (ServerPlayer player : server.m_6846_().m_11314_())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdapticonBeaconS2CPacket(active, beacon.m_123341_(), beacon.m_123342_(), beacon.m_123343_()));
	}

	/**
	 * Creates the per-server set on first use; the WeakHashMap key lets the entry go once the
	 * server object is no longer referenced.
	 */
	private static Set<UUID> active(MinecraftServer server) {
		return ACTIVE.computeIfAbsent(server, ignored -> new HashSet<>());
	}

	/**
	 * The removal, despawn and death callbacks all go through here; only entities in a ServerLevel
	 * are tracked.
	 */
	private static void forget(TheAdapticonEntity adapticon) {
		if (adapticon.m_9236_() instanceof ServerLevel level)
			active(level.m_7654_()).remove(adapticon.m_20148_());
	}

	/**
	 * A null server yields null, and every caller checks for null before touching stored data.
	 */
	private static ServerLevel overworld(MinecraftServer server) {
		return server == null ? null : server.m_129880_(Level.f_46428_);
	}
}
