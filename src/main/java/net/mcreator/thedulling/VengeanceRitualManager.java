/*
 * Runs Vengeance Ritual jobs. start collects the target UUIDs, nearest first, into a job. At the
 * end of each server level tick, onLevelTick lets every job of that level strike once per 5 ticks
 * through strikeNext, and drops a job once its queue is empty. All levels share one static job
 * list, so each job is matched to the level being ticked.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Vengeance Ritual: every Dulling creature (DullAllyGuard) within 48 blocks of where the ritual was
 * performed is struck down in turn, nearest first, one lightning strike every 5 ticks, each taking a fixed
 * 20 damage credited to the player who performed it. Creatures that died or left meanwhile are skipped.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class VengeanceRitualManager {
	private static final double RADIUS = 48.0D;
	private static final int STRIKE_INTERVAL = 5;
	private static final float STRIKE_DAMAGE = 20.0F;
	/**
	 * Each job keeps the ServerLevel it was started in and is only advanced during that level's
	 * tick.
	 */
	private static final List<Job> JOBS = new ArrayList<>();

	private VengeanceRitualManager() {
	}

	public static void start(ServerLevel level, BlockPos center, Player player) {
		if (level == null || center == null)
			return;
		// The inflated box is a cube, and the squared-distance test to the block's centre trims it
		// to a sphere. For example, an entity 40 blocks off on both x and z is inside the box, but
		// at about 56.6 blocks it is excluded.
		List<LivingEntity> victims = level.m_6443_(LivingEntity.class, new AABB(center).m_82400_(RADIUS),
				e -> e.m_6084_() && DullAllyGuard.isDull(e) && e.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(center)) <= RADIUS * RADIUS);
		victims.sort(Comparator.comparingDouble(e -> e.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(center))));
		Deque<UUID> queue = new ArrayDeque<>();
		for (LivingEntity victim : victims)
			queue.add(victim.m_20148_());
		// A null player gives a job with no caster, and its strikes use the non-player damage
		// source.
		JOBS.add(new Job(level, queue, player == null ? null : player.m_20148_()));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<Job> iterator = JOBS.iterator();
		while (iterator.hasNext()) {
			Job job = iterator.next();
			if (job.level != level)
				continue;
			// Post-decrement: a new job has cooldown 0, so it strikes on its first tick. After a
			// strike sets the cooldown to 4, the next four ticks see 4, 3, 2 and 1 and skip, and
			// the fifth strikes.
			if (job.cooldown-- > 0)
				continue;
			job.cooldown = STRIKE_INTERVAL - 1;
			strikeNext(level, job);
			// Checked after the strike, so a job is dropped in the same tick that its last queued
			// entry is used up. A job that started with no victims is dropped on its first tick.
			if (job.remaining.isEmpty())
				iterator.remove();
		}
	}

	private static void strikeNext(ServerLevel level, Job job) {
		while (!job.remaining.isEmpty()) {
			// Each UUID is consumed whether or not it resolves; entries that are missing, not
			// living or dead are passed over, so one call strikes at most one victim.
			if (!(level.m_8791_(job.remaining.poll()) instanceof LivingEntity victim) || !victim.m_6084_())
				continue;
			LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
			if (bolt != null) {
				bolt.m_6027_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_());
				bolt.m_20874_(true);
				level.m_7967_(bolt);
			}
			// The caster is looked up again at every strike; when that lookup returns null, the
			// strike still lands without being credited to a player.
			Player caster = job.casterId == null ? null : level.m_46003_(job.casterId);
			victim.m_6469_(caster != null ? level.m_269111_().m_269075_(caster) : level.m_269111_().m_269341_(), STRIKE_DAMAGE);
			return;
		}
	}

	private static final class Job {
		final ServerLevel level;
		final Deque<UUID> remaining;
		final UUID casterId;
		/**
		 * Ticks left before the next strike.
		 */
		int cooldown = 0;

		Job(ServerLevel level, Deque<UUID> remaining, UUID casterId) {
			this.level = level;
			this.remaining = remaining;
			this.casterId = casterId;
		}
	}
}
