/*
 * A global loot modifier rewrites the drops of one block type when it is broken with elderwood
 * shears. The codec reads only the standard condition list, through codecStart, and builds the
 * modifier from it. doApply returns the generated loot unchanged unless a tool and block state are
 * both present, the tool is the shears and the block matches. Even then, on a random roll of 0.5
 * or more, it keeps the original drops; otherwise it replaces them with one hallowed leaf.
 */
package net.mcreator.thedulling;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class ElderwoodBirchLeafLootModifier extends LootModifier {

    /**
     * Memoized so the codec is built only once, on first use by codec().
     */
    public static final Supplier<Codec<ElderwoodBirchLeafLootModifier>> CODEC =
            Suppliers.memoize(() ->
                    RecordCodecBuilder.create(inst ->
                            codecStart(inst).apply(inst, ElderwoodBirchLeafLootModifier::new)
                    )
            );

    public ElderwoodBirchLeafLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
        BlockState state = context.m_78953_(LootContextParams.f_81461_);

        // Either parameter can be missing from the loot context; the drops then pass through
        // untouched.
        if (tool == null || state == null) {
            return generatedLoot;
        }

        if (!tool.m_150930_(ThedullingModItems.ELDERWOOD_SHEARS.get())) {
            return generatedLoot;
        }

        if (!state.m_60713_(Blocks.f_50052_)) {
            return generatedLoot;
        }

        // 50% chance to replace the drops with a hallowed leaf
        float chance = context.m_78952_().f_46441_.m_188501_();
        // For example, a roll of 0.3 replaces the drops and a roll of 0.7 keeps them.
        if (chance >= 0.5f) {
            return generatedLoot;
        }

        // The existing list is cleared in place and reused, so no original drop survives alongside
        // the leaf.
        generatedLoot.clear();
        generatedLoot.add(new ItemStack(ThedullingModItems.HALLOWED_LEAF.get()));
        return generatedLoot;
    }
}
