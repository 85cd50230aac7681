// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The inputs of one loot roll: level, parameters (origin, entity, tool, ...), luck. */
public class LootParams {
	private final ServerLevel level;
	private final Map<LootContextParam<?>, Object> params;
	private final float luck;

	public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
		this.level = level;
		this.params = params;
		this.luck = luck;
	}

	public ServerLevel m_287258_() {
		return level;
	}

	public boolean m_287249_(LootContextParam<?> param) {
		return params.containsKey(param);
	}

	@SuppressWarnings("unchecked")
	public <T> T m_287261_(LootContextParam<T> param) {
		T value = (T) params.get(param);
		if (value == null)
			throw new NoSuchElementException(param.toString());
		return value;
	}

	@SuppressWarnings("unchecked")
	public <T> T m_287159_(LootContextParam<T> param) {
		return (T) params.get(param);
	}

	public float m_287254_() {
		return luck;
	}

	public static class Builder {
		private final ServerLevel level;
		private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();
		private float luck;

		public Builder(ServerLevel level) {
			this.level = level;
		}

		public ServerLevel m_287258_() {
			return level;
		}

		public <T> Builder m_287286_(LootContextParam<T> param, T value) {
			params.put(param, value);
			return this;
		}

		public <T> Builder m_287289_(LootContextParam<T> param, T value) {
			if (value == null)
				params.remove(param);
			else
				params.put(param, value);
			return this;
		}

		@SuppressWarnings("unchecked")
		public <T> T m_287251_(LootContextParam<T> param) {
			T value = (T) params.get(param);
			if (value == null)
				throw new IllegalArgumentException("No parameter " + param);
			return value;
		}

		@SuppressWarnings("unchecked")
		public <T> T m_287159_(LootContextParam<T> param) {
			return (T) params.get(param);
		}

		public Builder m_287239_(float luck) {
			this.luck = luck;
			return this;
		}

		/** Checks the required parameters of the set are present. */
		public LootParams m_287235_(LootContextParamSet set) {
			// Unlike the game's builder, which also throws for parameters the set does not allow,
			// this only checks that each required one is present.
			for (LootContextParam<?> param : set.m_81394_())
				if (!params.containsKey(param))
					throw new IllegalArgumentException("Missing required parameters: " + param);
			return new LootParams(level, new IdentityHashMap<>(params), luck);
		}
	}
}
