package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every weapon evolution by id, in the order they were added; the stitching table rolls its
 * options from these.
 */
public final class WeaponEvolutionRegistry {
	private static final Map<String, WeaponEvolution> EVOLUTIONS = new LinkedHashMap<>();

	static {
		register(new WeaponEvolution("keen", 4, 1));
		register(new WeaponEvolution("swift", 4, 1));
		register(new WeaponEvolution("sturdy", 4, 1));
		register(new WeaponEvolution("vicious", 6, 1));
		register(new WeaponEvolution("leeching", 6, 2));
		register(new WeaponEvolution("heavy", 8, 2));
	}

	private WeaponEvolutionRegistry() {
	}

	public static void register(WeaponEvolution evolution) {
		// Registering an existing id again replaces its entry but keeps its first position in the
		// order.
		EVOLUTIONS.put(evolution.id(), evolution);
	}

	/** Null for an id that is not registered. */
	public static WeaponEvolution get(String id) {
		return EVOLUTIONS.get(id);
	}

	public static List<String> ids() {
		// Returns a snapshot, so evolutions registered after the call do not appear in the
		// returned list.
		return Collections.unmodifiableList(new ArrayList<>(EVOLUTIONS.keySet()));
	}
}
