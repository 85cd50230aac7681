// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Function;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A loot table: a generator from a loot context to the stacks it drops (the host supplies it). */
public class LootTable {
	public static final LootTable f_79105_ = new LootTable(null, context -> List.of());

	private final ResourceLocation id;
	private final Function<LootContext, List<ItemStack>> generator;

	public LootTable(ResourceLocation id, Function<LootContext, List<ItemStack>> generator) {
		this.id = id;
		this.generator = generator;
	}

	public ResourceLocation getLootTableId() {
		return id;
	}

	public ObjectArrayList<ItemStack> m_287214_(LootContext context) {
		ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
		// Stacks over their max stack size stay whole here; the game splits them into full stacks.
		for (ItemStack stack : generator.apply(context))
			if (!stack.m_41619_())
				out.add(stack.m_41777_());
		return out;
	}

	public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
		return m_287214_(new LootContext.Builder(params).m_287259_(id));
	}

	public ObjectArrayList<ItemStack> m_287190_(LootParams params, long seed) {
		return m_287214_(new LootContext.Builder(params).m_78965_(seed).m_287259_(id));
	}
}
