// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** A running loot roll: its params, a random source and the id of the table being rolled. */
public class LootContext {
	private final LootParams params;
	private final RandomSource random;
	private final ResourceLocation queriedLootTableId;

	LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
		this.params = params;
		this.random = random;
		this.queriedLootTableId = queriedLootTableId;
	}

	public boolean m_78936_(LootContextParam<?> param) {
		return params.m_287249_(param);
	}

	public <T> T m_165124_(LootContextParam<T> param) {
		return params.m_287261_(param);
	}

	public <T> T m_78953_(LootContextParam<T> param) {
		return params.m_287159_(param);
	}

	public RandomSource m_230907_() {
		return random;
	}

	public float m_78945_() {
		return params.m_287254_();
	}

	public ServerLevel m_78952_() {
		return params.m_287258_();
	}

	public ResourceLocation getQueriedLootTableId() {
		return queriedLootTableId;
	}

	public static class Builder {
		private final LootParams params;
		private RandomSource random;

		public Builder(LootParams params) {
			this.params = params;
		}

		public Builder m_78965_(long seed) {
			if (seed != 0L)
				this.random = RandomSource.m_216335_(seed);
			return this;
		}

		public ServerLevel m_78962_() {
			return params.m_287258_();
		}

		public LootContext m_287259_(ResourceLocation queriedLootTableId) {
			RandomSource r = random != null ? random : params.m_287258_().f_46441_;
			return new LootContext(params, r, queriedLootTableId);
		}
	}
}
