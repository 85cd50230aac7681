// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
	private final Level level;
	private final Explosion explosion;

	public ExplosionEvent(Level level, Explosion explosion) {
		this.level = level;
		this.explosion = explosion;
	}

	public Level getLevel() {
		return level;
	}

	public Explosion getExplosion() {
		return explosion;
	}

	@Cancelable
	public static class Start extends ExplosionEvent {
		public Start(Level level, Explosion explosion) {
			super(level, explosion);
		}
	}

	public static class Detonate extends ExplosionEvent {
		private final List<Entity> entityList;
		private final List<BlockPos> blockList;

		public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
			// This constructor gives a new empty block list that is not tied to the explosion,
			// whereas Forge's getAffectedBlocks returns the explosion's own list of blocks to
			// destroy.
			this(level, explosion, entityList, new ArrayList<>());
		}

		/** blockList: the positions the explosion will destroy (handlers may remove some). */
		public Detonate(Level level, Explosion explosion, List<Entity> entityList, List<BlockPos> blockList) {
			super(level, explosion);
			this.entityList = entityList;
			this.blockList = blockList;
		}

		public List<BlockPos> getAffectedBlocks() {
			return blockList;
		}

		public List<Entity> getAffectedEntities() {
			return entityList;
		}
	}
}
