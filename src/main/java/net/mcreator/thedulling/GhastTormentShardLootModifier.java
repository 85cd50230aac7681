/*
 * Loot modifier that appends one Torment Shard stack to whatever loot its conditions let it run
 * on, leaving the existing drops in place. CODEC carries only the base conditions read through
 * codecStart. It is memoized, so the codec is built on the first get and the same instance is then
 * returned by codec().
 */
package net.mcreator.thedulling;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class GhastTormentShardLootModifier extends LootModifier {
    public static final Supplier<Codec<GhastTormentShardLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, GhastTormentShardLootModifier::new))
    );

    protected GhastTormentShardLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // ALWAYS add 1x Torment Shard
        generatedLoot.add(new ItemStack((ItemLike) ThedullingModItems.TORMENT_SHARD.get()));
        // The same list is returned after it is changed, so earlier drops keep their order and the
        // shard comes last.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
