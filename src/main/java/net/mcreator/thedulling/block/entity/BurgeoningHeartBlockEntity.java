/*
 * Runs a block that, on overworld daytime server ticks, releases spore entities at random
 * intervals and spawns one Burgeoning mob nearby per in-game day, turning into a birch log after
 * its twelfth mob. Each tick first rolls over the per-day schedule when the day number changes. It
 * then counts down the spore timer, retries spawns postponed earlier, and finally handles today's
 * spawn once the time of day passes the rolled spawn time. A world-wide BurgeoningPopulationData
 * gates mob spawns: when it refuses, the day's spawn is banked as a reserved spawn and retried on
 * later ticks. All counters and timers are saved, so the schedule survives reloads.
 */
package net.mcreator.thedulling.block.entity;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.BurgeoningPopulationData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BurgeoningHeartBlockEntity extends BlockEntity {
	private static final int MIN_SPORE_COOLDOWN = 200;
	private static final int MAX_SPORE_COOLDOWN = 1800;
	private static final int MAX_BURGEONING_SPAWNS = 12;

	private int totalBurgeoningSpawns = 0;
	/**
	 * Long.MIN_VALUE never equals a real day number, so the first tick always runs the daily
	 * rollover.
	 */
	private long scheduledDay = Long.MIN_VALUE;
	private int dailySpawnTime = -1;
	private boolean dailySpawnPending = false;
	private int mobRetryCooldown = 0;

	/**
	 * -1 means no cooldown has been rolled yet; otherwise it counts down one per tick, but only
	 * while the active-day check passes.
	 */
	private int sporeCooldown = -1;
	/**
	 * Mob spawns owed from times the population limit refused them; once a reserved spawn succeeds
	 * the retry cooldown is zero, so another can follow on the next tick.
	 */
	private int reservedBurgeoningSpawns = 0;
	private int reserveRetryCooldown = 0;

	public BurgeoningHeartBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.BURGEONING_HEART.get(), pos, state);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, BurgeoningHeartBlockEntity be) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		// Turning into a log replaces this block entity, so the tick stops here.
		if (be.totalBurgeoningSpawns >= MAX_BURGEONING_SPAWNS) {
			be.dieIntoBirchLog(serverLevel, pos);
			return;
		}

		// Day number and time of day both come from dayTime and 24000: dayTime 50000 is day 2 at
		// time 2000.
		long currentDay = serverLevel.getDayTime() / 24000L;
		if (be.scheduledDay != currentDay) {
			be.scheduledDay = currentDay;
			be.dailySpawnPending = be.totalBurgeoningSpawns < MAX_BURGEONING_SPAWNS;
			be.dailySpawnTime = be.rollDailySpawnTime(serverLevel);
			be.mobRetryCooldown = 0;

			if (be.sporeCooldown < 0) {
				be.sporeCooldown = be.rollSporeCooldown(serverLevel);
			}

			be.setChanged();
		}

		// Outside the overworld or at night nothing below runs, so the spore and retry timers
		// freeze until daytime.
		if (!be.isActiveDay(serverLevel)) {
			return;
		}

		BurgeoningPopulationData population = BurgeoningPopulationData.get(serverLevel);

		if (be.sporeCooldown < 0) {
			be.sporeCooldown = be.rollSporeCooldown(serverLevel);
			be.setChanged();
		} else if (be.sporeCooldown > 0) {
			be.sporeCooldown--;
		} else {
			be.spawnSpore(serverLevel, pos);
			be.sporeCooldown = be.rollSporeCooldown(serverLevel);
			be.setChanged();
		}

		// Spawns that were postponed because the population cap was reached
		if (be.reservedBurgeoningSpawns > 0
				&& be.totalBurgeoningSpawns < MAX_BURGEONING_SPAWNS
				&& population.canSpawnMore()) {
			if (be.reserveRetryCooldown > 0) {
				be.reserveRetryCooldown--;
			} else if (be.spawnBurgeoning(serverLevel, pos)) {
				be.reservedBurgeoningSpawns--;
				be.totalBurgeoningSpawns++;
				be.reserveRetryCooldown = 0;
				be.setChanged();

				// The block has just been replaced, so the tick returns at once.
				if (be.totalBurgeoningSpawns >= MAX_BURGEONING_SPAWNS) {
					be.dieIntoBirchLog(serverLevel, pos);
					return;
				}
			} else {
				be.reserveRetryCooldown = 20;
			}
		}

		long timeOfDay = serverLevel.getDayTime() % 24000L;
		if (be.dailySpawnPending && timeOfDay >= be.dailySpawnTime) {
			// A refusal banks the day's spawn into the reserve instead of retrying it today, then
			// ends the tick.
			if (!population.canSpawnMore()) {
				be.reservedBurgeoningSpawns++;
				be.dailySpawnPending = false;
				be.mobRetryCooldown = 0;
				be.setChanged();
				return;
			}

			if (be.mobRetryCooldown > 0) {
				be.mobRetryCooldown--;
			} else if (be.spawnBurgeoning(serverLevel, pos)) {
				be.totalBurgeoningSpawns++;
				be.dailySpawnPending = false;
				be.mobRetryCooldown = 0;
				be.setChanged();

				if (be.totalBurgeoningSpawns >= MAX_BURGEONING_SPAWNS) {
					be.dieIntoBirchLog(serverLevel, pos);
				}
			} else {
				// When all 40 placement attempts fail, the next try waits 20 ticks.
				be.mobRetryCooldown = 20;
			}
		}
	}

	private boolean isActiveDay(ServerLevel level) {
		return level.dimension().equals(Level.OVERWORLD) && level.isDay();
	}

	private int rollDailySpawnTime(ServerLevel level) {
		int now = (int) (level.getDayTime() % 24000L);
		// A rollover during daytime picks from what is left of the day so the spawn can still
		// happen today: at time 5000 the roll is 5000..11999, and at 11999 or later in the range
		// it is 11999 itself.
		if (isActiveDay(level) && now < 12000) {
			int min = Math.max(1, now);
			int max = 12000 - 1;
			return min >= max ? max : Mth.nextInt(level.random, min, max);
		}

		return Mth.nextInt(level.random, 1, 12000 - 1);
	}

	private int rollSporeCooldown(ServerLevel level) {
		return Mth.nextInt(level.random, MIN_SPORE_COOLDOWN, MAX_SPORE_COOLDOWN);
	}

	private boolean spawnBurgeoning(ServerLevel level, BlockPos heartPos) {
		// Tries up to 40 random ground blocks within 8 blocks horizontally and 4 vertically of the
		// heart; the mob stands centred on top of the chosen block.
		for (int attempt = 0; attempt < 40; attempt++) {
			int dx = Mth.nextInt(level.random, -8, 8);
			int dz = Mth.nextInt(level.random, -8, 8);
			int dy = Mth.nextInt(level.random, -4, 4);
			BlockPos groundPos = heartPos.offset(dx, dy, dz);

			if (!canSpawnBurgeoningAt(level, groundPos)) {
				continue;
			}

			BurgeoningEntity mob = new BurgeoningEntity(ThedullingModEntities.BURGEONING.get(), level);
			double x = groundPos.getX() + 0.5;
			double y = groundPos.getY() + 1.0;
			double z = groundPos.getZ() + 0.5;
			mob.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);

			// A spot that passes the block checks can still fail if the mob's box collides or the
			// level rejects the entity; the loop then tries another spot.
			if (!level.noCollision(mob) || !level.addFreshEntity(mob)) {
				continue;
			}

			// Only mobs actually added to the level are registered with the population data.
			BurgeoningPopulationData.get(level).registerBurgeoning(mob);
			return true;
		}

		return false;
	}

	private boolean canSpawnBurgeoningAt(ServerLevel level, BlockPos groundPos) {
		BlockState ground = level.getBlockState(groundPos);
		if (!ground.isFaceSturdy(level, groundPos, Direction.UP)) {
			return false;
		}

		// The three blocks above the ground must hold no fluid and have no collision shape; air
		// always passes.
		for (int i = 1; i <= 3; i++) {
			BlockPos checkPos = groundPos.above(i);
			BlockState checkState = level.getBlockState(checkPos);
			if (!checkState.getFluidState().isEmpty()) {
				return false;
			}

			if (!checkState.isAir() && !checkState.getCollisionShape(level, checkPos).isEmpty()) {
				return false;
			}
		}

		return true;
	}

	private void spawnSpore(ServerLevel level, BlockPos pos) {
		BurgeoningSporeEntity spore = new BurgeoningSporeEntity(ThedullingModEntities.BURGEONING_SPORE.get(), level);
		// The spore appears within 0.4 blocks of the heart's centre horizontally and 0.9 to 1.4
		// above its base, with a small random drift that always points upward.
		double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
		double y = pos.getY() + 0.9 + level.random.nextDouble() * 0.5;
		double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
		spore.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
		spore.setDeltaMovement(
				(level.random.nextDouble() - 0.5) * 0.08,
				0.03 + level.random.nextDouble() * 0.04,
				(level.random.nextDouble() - 0.5) * 0.08
		);
		level.addFreshEntity(spore);
	}

	private void dieIntoBirchLog(ServerLevel level, BlockPos pos) {
		// Flag 3 notifies neighbours and sends the change to clients.
		level.setBlock(pos, Blocks.BIRCH_LOG.defaultBlockState(), 3);
	}

	@Override
	protected void saveAdditional(CompoundTag tag) {
		super.saveAdditional(tag);
		tag.putInt("TotalBurgeoningSpawns", this.totalBurgeoningSpawns);
		tag.putLong("ScheduledDay", this.scheduledDay);
		tag.putInt("DailySpawnTime", this.dailySpawnTime);
		tag.putBoolean("DailySpawnPending", this.dailySpawnPending);
		tag.putInt("MobRetryCooldown", this.mobRetryCooldown);
		tag.putInt("SporeCooldown", this.sporeCooldown);
		tag.putInt("ReservedBurgeoningSpawns", this.reservedBurgeoningSpawns);
		tag.putInt("ReserveRetryCooldown", this.reserveRetryCooldown);
	}

	@Override
	public void load(CompoundTag tag) {
		super.load(tag);
		// Missing keys read as 0 or false, so a tag without ScheduledDay gives day 0 instead of
		// the never-matching sentinel.
		this.totalBurgeoningSpawns = tag.getInt("TotalBurgeoningSpawns");
		this.scheduledDay = tag.getLong("ScheduledDay");
		this.dailySpawnTime = tag.getInt("DailySpawnTime");
		this.dailySpawnPending = tag.getBoolean("DailySpawnPending");
		this.mobRetryCooldown = tag.getInt("MobRetryCooldown");
		this.sporeCooldown = tag.getInt("SporeCooldown");
		this.reservedBurgeoningSpawns = tag.getInt("ReservedBurgeoningSpawns");
		this.reserveRetryCooldown = tag.getInt("ReserveRetryCooldown");
	}
}
