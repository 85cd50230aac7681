// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
	static CollisionContext empty() {
		return Simple.EMPTY;
	}

	static CollisionContext m_82749_() {
		return empty();
	}

	static CollisionContext of(Entity entity) {
		return new Simple(entity);
	}

	static CollisionContext m_82750_(Entity entity) {
		return of(entity);
	}

	/**
	 * Always false; Minecraft asks the context's entity instead.
	 */
	default boolean isDescending() {
		return false;
	}

	default boolean m_6226_() {
		return isDescending();
	}

	/** Plain context: the entity it was made for, or none. */
	class Simple implements CollisionContext {
		static final Simple EMPTY = new Simple(null);
		private final Entity entity;

		public Simple(Entity entity) {
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
	}
}
