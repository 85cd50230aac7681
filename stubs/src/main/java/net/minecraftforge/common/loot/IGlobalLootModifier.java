// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.common.loot;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
	/** Loot conditions are not read from data here: only an empty list decodes (to no conditions). */
	Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(input -> {
		if (input == null || (input instanceof List<?> l && l.isEmpty()))
			return DataResult.success(new LootItemCondition[0]);
		return DataResult.error("Loot conditions are not decoded by the stand-in: " + input);
	}, conditions -> DataResult.success(List.of()));

	ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

	Codec<? extends IGlobalLootModifier> codec();
}
