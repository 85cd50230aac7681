/*
 * When the list returned by m_226068_ has entries, picks one of them at random and sets it to the
 * BURGEONING_HEART block state through m_226061_. CODEC is a unit codec that always decodes to the
 * shared INSTANCE. m_6663_ ties the decorator to the BURGEONING_HEART type.
 */
package net.mcreator.thedulling.worldgen;

import com.mojang.serialization.Codec;

import net.mcreator.thedulling.ThedullingTreeDecoratorTypes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

public class BurgeoningHeartDecorator extends TreeDecorator {

	public static final BurgeoningHeartDecorator INSTANCE = new BurgeoningHeartDecorator();

	public static final Codec<BurgeoningHeartDecorator> CODEC = Codec.unit(() -> INSTANCE);

	@Override
	protected TreeDecoratorType<?> m_6663_() {
		return ThedullingTreeDecoratorTypes.BURGEONING_HEART;
	}

	@Override
	public void m_214187_(Context context) {
		// An empty list returns here, so the index drawn below always has a bound of at least one.
		if (context.m_226068_().isEmpty())
			return;

		// nextInt(1) is always 0, so every tree gets a heart
		if (context.m_226067_().m_188503_(1) != 0)
			return;

		BlockPos target = context.m_226068_().get(context.m_226067_().m_188503_(context.m_226068_().size()));
		context.m_226061_(target, ThedullingModBlocks.BURGEONING_HEART.get().m_49966_());
	}
}
