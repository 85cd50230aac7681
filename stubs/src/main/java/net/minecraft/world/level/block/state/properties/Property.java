// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;

	protected Property(String name, Class<T> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	public String getName() {
		return name;
	}

	public String m_61708_() {
		return name;
	}

	public Class<T> getValueClass() {
		return clazz;
	}

	public Class<T> m_61709_() {
		return clazz;
	}

	public abstract Collection<T> getPossibleValues();

	public Collection<T> m_6908_() {
		return getPossibleValues();
	}

	public abstract String getName(T value);

	public String m_6940_(T value) {
		return getName(value);
	}

	public Optional<T> getValue(String text) {
		for (T v : getPossibleValues())
			if (getName(v).equals(text))
				return Optional.of(v);
		return Optional.empty();
	}

	public Optional<T> m_6215_(String text) {
		return getValue(text);
	}

	/**
	 * Gives the bare name here; Minecraft's toString also lists the value class and possible
	 * values.
	 */
	@Override
	public String toString() {
		return name;
	}
}
