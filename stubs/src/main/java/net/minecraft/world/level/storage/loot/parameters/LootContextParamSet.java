// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

/** The parameters a kind of loot roll requires and allows. */
public class LootContextParamSet {
	private final Set<LootContextParam<?>> required;
	private final Set<LootContextParam<?>> all;

	LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
		this.required = ImmutableSet.copyOf(required);
		this.all = ImmutableSet.copyOf(Sets.union(required, optional));
	}

	public boolean m_165475_(LootContextParam<?> param) {
		return all.contains(param);
	}

	public Set<LootContextParam<?>> m_81394_() {
		return required;
	}

	public Set<LootContextParam<?>> m_81398_() {
		return all;
	}

	public static class Builder {
		private final Set<LootContextParam<?>> required = Sets.newIdentityHashSet();
		private final Set<LootContextParam<?>> optional = Sets.newIdentityHashSet();

		public Builder m_81406_(LootContextParam<?> param) {
			if (optional.contains(param))
				throw new IllegalArgumentException("Parameter " + param + " is already optional");
			required.add(param);
			return this;
		}

		public Builder m_81408_(LootContextParam<?> param) {
			if (required.contains(param))
				throw new IllegalArgumentException("Parameter " + param + " is already required");
			optional.add(param);
			return this;
		}

		public LootContextParamSet m_81405_() {
			return new LootContextParamSet(required, optional);
		}
	}
}
