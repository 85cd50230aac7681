/*
 * Keeps the boss sequence state as saved level data, so it persists across server restarts:
 * availability, a countdown, extra minutes, a pending meteor, a target player, a dialogue flag and
 * an arena beacon position. get returns the stored instance by DATA_NAME, building it with load
 * when saved data exists or with the no-argument constructor when it does not. Every setter that
 * changes state flags the data for saving; the numeric setters also clamp negatives to zero.
 */
package net.mcreator.thedulling;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class AdapticonBossSequenceData extends SavedData {
	public static final String DATA_NAME = "thedulling_adapticon_boss_sequence";

	private boolean bossAvailable = false;
	/**
	 * These initial values double as the defaults that load and clearAdapticonArena fall back to,
	 * so they must stay in step with those methods.
	 */
	private int countdownTicks = 12_000;
	private int extraMinutes = 0;
	private boolean meteorPending = false;
	private int meteorPendingTicks = 0;
	private UUID targetPlayerUuid = null;
	private boolean firstSpawnDialogueCompleted = false;
	private boolean adapticonArenaReady = false;
	private int adapticonBeaconX = 0;
	private int adapticonBeaconY = 281;
	private int adapticonBeaconZ = 0;

	/**
	 * Expects the overworld level, per the parameter name; passing another level reads or creates
	 * a separate copy under the same name.
	 */
	public static AdapticonBossSequenceData get(ServerLevel overworld) {
		return overworld.m_8895_().m_164861_(AdapticonBossSequenceData::load, AdapticonBossSequenceData::new,
				DATA_NAME);
	}

	public static AdapticonBossSequenceData load(CompoundTag tag) {
		AdapticonBossSequenceData data = new AdapticonBossSequenceData();
		data.bossAvailable = tag.m_128471_("BossAvailable");
		// Missing integer keys read as 0, so countdown and beacon coordinates check for the key
		// first to keep their non-zero defaults; the other counters and flags just take 0 or
		// false.
		data.countdownTicks = tag.m_128441_("CountdownTicks") ? tag.m_128451_("CountdownTicks") : 12_000;
		data.extraMinutes = tag.m_128451_("ExtraMinutes");
		data.meteorPending = tag.m_128471_("MeteorPending");
		data.meteorPendingTicks = tag.m_128451_("MeteorPendingTicks");
		data.firstSpawnDialogueCompleted = tag.m_128471_("FirstSpawnDialogueCompleted");
		// The UUID is read only when present, leaving the field null otherwise, which matches the
		// save path that skips it when null.
		if (tag.m_128403_("TargetPlayerUuid"))
			data.targetPlayerUuid = tag.m_128342_("TargetPlayerUuid");
		data.adapticonArenaReady = tag.m_128471_("AdapticonArenaReady");
		data.adapticonBeaconX = tag.m_128441_("AdapticonBeaconX") ? tag.m_128451_("AdapticonBeaconX") : 0;
		data.adapticonBeaconY = tag.m_128441_("AdapticonBeaconY") ? tag.m_128451_("AdapticonBeaconY") : 281;
		data.adapticonBeaconZ = tag.m_128441_("AdapticonBeaconZ") ? tag.m_128451_("AdapticonBeaconZ") : 0;
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128379_("BossAvailable", this.bossAvailable);
		tag.m_128405_("CountdownTicks", this.countdownTicks);
		tag.m_128405_("ExtraMinutes", this.extraMinutes);
		tag.m_128379_("MeteorPending", this.meteorPending);
		tag.m_128405_("MeteorPendingTicks", this.meteorPendingTicks);
		tag.m_128379_("FirstSpawnDialogueCompleted", this.firstSpawnDialogueCompleted);
		if (this.targetPlayerUuid != null)
			tag.m_128362_("TargetPlayerUuid", this.targetPlayerUuid);
		tag.m_128379_("AdapticonArenaReady", this.adapticonArenaReady);
		tag.m_128405_("AdapticonBeaconX", this.adapticonBeaconX);
		tag.m_128405_("AdapticonBeaconY", this.adapticonBeaconY);
		tag.m_128405_("AdapticonBeaconZ", this.adapticonBeaconZ);
		return tag;
	}

	public boolean hasFirstSpawnDialogueCompleted() {
		return this.firstSpawnDialogueCompleted;
	}

	public void setFirstSpawnDialogueCompleted(boolean completed) {
		this.firstSpawnDialogueCompleted = completed;
		this.m_77762_();
	}

	public boolean isBossAvailable() {
		return this.bossAvailable;
	}

	public void setBossAvailable(boolean bossAvailable) {
		this.bossAvailable = bossAvailable;
		this.m_77762_();
	}

	public int getCountdownTicks() {
		return this.countdownTicks;
	}

	public void setCountdownTicks(int countdownTicks) {
		// Clamped at zero, so passing getCountdownTicks() - 1 repeatedly stops at 0 instead of
		// going negative.
		this.countdownTicks = Math.max(0, countdownTicks);
		this.m_77762_();
	}

	public int getExtraMinutes() {
		return this.extraMinutes;
	}

	public void setExtraMinutes(int extraMinutes) {
		this.extraMinutes = Math.max(0, extraMinutes);
		this.m_77762_();
	}

	public boolean isMeteorPending() {
		return this.meteorPending;
	}

	public void setMeteorPending(boolean meteorPending) {
		this.meteorPending = meteorPending;
		this.m_77762_();
	}

	public int getMeteorPendingTicks() {
		return this.meteorPendingTicks;
	}

	public void setMeteorPendingTicks(int meteorPendingTicks) {
		this.meteorPendingTicks = Math.max(0, meteorPendingTicks);
		this.m_77762_();
	}

	public UUID getTargetPlayerUuid() {
		return this.targetPlayerUuid;
	}

	public void setTargetPlayerUuid(UUID targetPlayerUuid) {
		this.targetPlayerUuid = targetPlayerUuid;
		this.m_77762_();
	}

	public void clearTargetPlayer() {
		this.targetPlayerUuid = null;
		this.m_77762_();
	}

	public boolean isAdapticonArenaReady() {
		return this.adapticonArenaReady;
	}

	public void setAdapticonArenaReady(boolean ready) {
		this.adapticonArenaReady = ready;
		this.m_77762_();
	}

	public int getAdapticonBeaconX() {
		return this.adapticonBeaconX;
	}

	public int getAdapticonBeaconY() {
		return this.adapticonBeaconY;
	}

	public int getAdapticonBeaconZ() {
		return this.adapticonBeaconZ;
	}

	public void setAdapticonBeaconPos(BlockPos pos) {
		// A null position leaves the stored coordinates as they are and does not flag a save.
		if (pos == null)
			return;
		this.adapticonBeaconX = pos.m_123341_();
		this.adapticonBeaconY = pos.m_123342_();
		this.adapticonBeaconZ = pos.m_123343_();
		this.m_77762_();
	}

	/**
	 * Restores the arena fields to the same defaults a fresh instance has, then flags a save.
	 */
	public void clearAdapticonArena() {
		this.adapticonArenaReady = false;
		this.adapticonBeaconX = 0;
		this.adapticonBeaconY = 281;
		this.adapticonBeaconZ = 0;
		this.m_77762_();
	}
}
