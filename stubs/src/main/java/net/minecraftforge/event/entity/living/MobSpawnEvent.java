// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.HasResult;

public class MobSpawnEvent extends EntityEvent {
	private final ServerLevelAccessor level;
	private final double x, y, z;

	public MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
		super(mob);
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Mob getEntity() {
		return (Mob) super.getEntity();
	}

	public ServerLevelAccessor getLevel() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@HasResult
	public static class PositionCheck extends MobSpawnEvent {
		private final MobSpawnType spawnType;

		/**
		 * Unlike Forge, this stub takes no spawner argument, so a handler here cannot see which
		 * spawner, if any, produced the mob.
		 */
		public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
			super(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
			this.spawnType = spawnType;
		}

		public MobSpawnType getSpawnType() {
			return spawnType;
		}
	}

	@Cancelable
	public static class FinalizeSpawn extends MobSpawnEvent {
		private final MobSpawnType spawnType;
		private DifficultyInstance difficulty;
		private SpawnGroupData spawnData;
		private CompoundTag spawnTag;
		private boolean spawnCancelled;

		public FinalizeSpawn(Mob entity, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag spawnTag) {
			super(entity, level, x, y, z);
			this.difficulty = difficulty;
			this.spawnType = spawnType;
			this.spawnData = spawnData;
			this.spawnTag = spawnTag;
		}

		public DifficultyInstance getDifficulty() {
			return difficulty;
		}

		public void setDifficulty(DifficultyInstance inst) {
			this.difficulty = inst;
		}

		public MobSpawnType getSpawnType() {
			return spawnType;
		}

		public SpawnGroupData getSpawnData() {
			return spawnData;
		}

		public void setSpawnData(SpawnGroupData data) {
			this.spawnData = data;
		}

		public CompoundTag getSpawnTag() {
			return spawnTag;
		}

		public void setSpawnTag(CompoundTag tag) {
			this.spawnTag = tag;
		}

		public void setSpawnCancelled(boolean cancel) {
			this.spawnCancelled = cancel;
		}

		public boolean isSpawnCancelled() {
			return spawnCancelled;
		}
	}
}
