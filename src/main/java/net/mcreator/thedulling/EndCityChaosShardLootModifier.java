/*
 * Global loot modifier that appends one chaos shard stack to the loot list each time it runs. When
 * it runs is decided only by the conditions decoded through codecStart. The memoized CODEC builds
 * the record codec once, on first use, and codec() returns that same instance for serialization.
 */
package net.mcreator.thedulling;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class EndCityChaosShardLootModifier extends LootModifier {
	public static final Supplier<Codec<EndCityChaosShardLootModifier>> CODEC = Suppliers.memoize(
			() -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, EndCityChaosShardLootModifier::new)));

	protected EndCityChaosShardLootModifier(LootItemCondition[] conditionsIn) {
		super(conditionsIn);
	}

	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
		// The list is added to rather than replaced, so every drop already generated stays and the
		// shard comes last.
		generatedLoot.add(new ItemStack(ThedullingModItems.CHAOS_SHARD.get()));
		return generatedLoot;
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC.get();
	}
}
