/*
 * An endullstone brick slab with hardness 2 and blast resistance 10 that needs the correct tool to
 * drop; it keeps the standard slab lighting.
 */
package net.mcreator.thedulling.block;

import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class EndullstoneBrickSlabBlock extends SlabBlock {
	public EndullstoneBrickSlabBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(2f, 10f).m_60999_());
	}
}
