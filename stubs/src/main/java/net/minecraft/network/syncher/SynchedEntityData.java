// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** Per-entity values keyed by accessor; each accessor made by defineId gets a new id. */
public class SynchedEntityData {
	private static int nextId;
	private final Entity entity;
	private final Map<Integer, Object> values = new HashMap<>();
	private boolean dirty;

	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		// One counter is shared by all classes here; the host counts ids per entity class,
		// continuing after the superclass's ids, and throws above 254.
		return serializer.createAccessor(nextId++);
	}

	public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		return m_135353_(owner, serializer);
	}

	public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
		if (values.containsKey(accessor.getId()))
			throw new IllegalArgumentException("Duplicate id value for " + accessor);
		values.put(accessor.getId(), value);
	}

	public <T> void define(EntityDataAccessor<T> accessor, T value) {
		m_135372_(accessor, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T m_135370_(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor.getId()))
			throw new IllegalArgumentException("Unknown data accessor " + accessor + " for " + entity);
		return (T) values.get(accessor.getId());
	}

	public <T> T get(EntityDataAccessor<T> accessor) {
		return m_135370_(accessor);
	}

	public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
		setValue(accessor, value, false);
	}

	public <T> void set(EntityDataAccessor<T> accessor, T value) {
		m_135381_(accessor, value);
	}

	public <T> void setValue(EntityDataAccessor<T> accessor, T value, boolean force) {
		if (!values.containsKey(accessor.getId()))
			throw new IllegalArgumentException("Unknown data accessor " + accessor + " for " + entity);
		Object old = values.put(accessor.getId(), value);
		if (force || !java.util.Objects.equals(old, value))
			dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean hasItem(EntityDataAccessor<?> accessor) {
		return values.containsKey(accessor.getId());
	}

	public Entity getEntity() {
		return entity;
	}
}
