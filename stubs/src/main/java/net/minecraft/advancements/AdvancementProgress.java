// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
	private final List<String> criteria;
	private final Set<String> granted = new LinkedHashSet<>();

	public AdvancementProgress(List<String> criteria) {
		this.criteria = criteria;
	}

	/** Done when every criterion is granted (and there is at least one granted). */
	public boolean m_8193_() {
		return !granted.isEmpty() && granted.containsAll(criteria);
	}

	/**
	 * Any name is recorded here. Minecraft grants only criteria the advancement defines.
	 */
	public boolean grantProgress(String criterion) {
		return granted.add(criterion);
	}

	public boolean isGranted(String criterion) {
		return granted.contains(criterion);
	}
}
