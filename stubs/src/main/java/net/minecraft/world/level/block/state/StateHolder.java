// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.state.properties.Property;

/** One combination of property values of an owner (a block or a fluid); its neighbours come from its definition. */
public abstract class StateHolder<O, S extends StateHolder<O, S>> {
	protected final O owner;
	private final Map<Property<?>, Comparable<?>> values;
	private StateDefinition<O, S> definition;

	protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	void setDefinition(StateDefinition<O, S> definition) {
		this.definition = definition;
	}

	public Map<Property<?>, Comparable<?>> m_61148_() {
		return values;
	}

	public Map<Property<?>, Comparable<?>> getValues() {
		return values;
	}

	public Collection<Property<?>> m_61147_() {
		return values.keySet();
	}

	public Collection<Property<?>> getProperties() {
		return m_61147_();
	}

	public <T extends Comparable<T>> boolean m_61138_(Property<T> property) {
		return values.containsKey(property);
	}

	public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
		return m_61138_(property);
	}

	public <T extends Comparable<T>> T m_61143_(Property<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return property.getValueClass().cast(v);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		return m_61143_(property);
	}

	public <T extends Comparable<T>> Optional<T> m_61145_(Property<T> property) {
		Comparable<?> v = values.get(property);
		return v == null ? Optional.empty() : Optional.of(property.getValueClass().cast(v));
	}

	public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
		return m_61145_(property);
	}

	public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (!property.getPossibleValues().contains(value))
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
		return definition.with(values, property, value);
	}

	public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
		return m_61124_(property, value);
	}

	/** The next allowed value of the property, wrapping round. */
	public <T extends Comparable<T>> S m_61122_(Property<T> property) {
		T current = m_61143_(property);
		Iterator<T> it = property.getPossibleValues().iterator();
		T first = null;
		while (it.hasNext()) {
			T v = it.next();
			if (first == null)
				first = v;
			if (v.equals(current))
				return m_61124_(property, it.hasNext() ? it.next() : first);
		}
		return m_61124_(property, first);
	}

	public <T extends Comparable<T>> S cycle(Property<T> property) {
		return m_61122_(property);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(owner));
		if (!values.isEmpty()) {
			sb.append('[');
			boolean first = true;
			for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				sb.append(e.getKey().getName()).append('=').append(nameOf(e.getKey(), e.getValue()));
			}
			sb.append(']');
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}
}
