package net.mcreator.thedulling;

import java.util.Optional;

import net.mcreator.thedulling.entity.AnthropomorphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The Anthro colony's shared mind as one Anthropomorph sees it: its task lease and its heartbeat, kept in
 * AnthroMindData (one store for every dimension); the heartbeat also tells the resource index where the mob is. Client-side entities have no mind: reads give nothing and
 * writes do nothing.
 */
public final class AnthroMind {
	/**
	 * Players within this radius of a container watch it, so it is no secret loot target.
	 */
	private static final double SECRET_LOOT_PLAYER_AVOID_RADIUS = 24.0D;

	private AnthroMind() {
	}

	/**
	 * Records UUID, dimension, position, game time and wealth in the shared store, then updates
	 * the resource index.
	 */
	public static void heartbeat(AnthropomorphEntity entity) {
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		AnthroMindData.get(level).heartbeat(entity.m_20148_(), level.m_46472_().m_135782_(), entity.m_20183_(), level.m_46467_(), entity.getAnthroWealthScore(level));
		AnthroResourceIndex.observeAnthropomorph(entity);
	}

	/**
	 * A null entity or the client side gives empty. The store is given the current game time to
	 * judge the task against.
	 */
	public static Optional<AnthroMindData.TaskRecord> getCurrentTask(AnthropomorphEntity entity) {
		if (entity == null || !(entity.m_9236_() instanceof ServerLevel level))
			return Optional.empty();
		return AnthroMindData.get(level).getTask(entity.m_20148_(), level.m_46467_());
	}

	/**
	 * Returns null on the client.
	 */
	public static AnthroMindData.TaskRecord assignTask(AnthropomorphEntity entity, AnthroTaskType type, BlockPos target, long leaseTicks, int priority) {
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return null;
		return AnthroMindData.get(level).assignTask(entity.m_20148_(), type, level.m_46472_().m_135782_(), target, level.m_46467_(), leaseTicks, priority);
	}

	/**
	 * The lease length is passed along with the current game time.
	 */
	public static void renewTask(AnthropomorphEntity entity, long leaseTicks) {
		if (entity.m_9236_() instanceof ServerLevel level)
			AnthroMindData.get(level).renewTask(entity.m_20148_(), level.m_46467_(), leaseTicks);
	}

	public static void updateTaskTarget(AnthropomorphEntity entity, BlockPos target, long leaseTicks) {
		if (entity.m_9236_() instanceof ServerLevel level)
			AnthroMindData.get(level).updateTaskTarget(entity.m_20148_(), target, level.m_46467_(), leaseTicks);
	}

	/**
	 * Unlike the other writers, this one accepts a null entity.
	 */
	public static void clearTask(AnthropomorphEntity entity) {
		if (entity != null && entity.m_9236_() instanceof ServerLevel level)
			AnthroMindData.get(level).clearTask(entity.m_20148_());
	}

	/**
	 * The remembered outside container, within the distance and watched by no player, that is the best to
	 * loot quietly.
	 */
	public static Optional<AnthroMindData.MemorySite> findSecretLootTarget(AnthropomorphEntity entity, double maximumDistance) {
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return Optional.empty();
		// Any player within 24 blocks of a container rules it out.
		return AnthroResourceIndex.findUnwatchedContainer(level, entity.m_20183_(), maximumDistance, SECRET_LOOT_PLAYER_AVOID_RADIUS);
	}
}
