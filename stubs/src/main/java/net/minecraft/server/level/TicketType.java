// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
	private final String name;
	private final Comparator<T> comparator;
	private final long timeout;

	private TicketType(String name, Comparator<T> comparator, long timeout) {
		this.name = name;
		this.comparator = comparator;
		this.timeout = timeout;
	}

	public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int timeout) {
		return new TicketType<>(name, comparator, timeout);
	}

	/** Ticks until a ticket of this type runs out (0: never). */
	public long timeout() {
		return timeout;
	}

	@Override
	public String toString() {
		return name;
	}
}
