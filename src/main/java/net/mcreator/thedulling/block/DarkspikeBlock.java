/*
 * Defines a FlowerBlock whose effect supplier yields MobEffects.f_19596_ with the value 100, and
 * which reports PlantType.CAVE to Forge's plant-type queries. Its constructor and overrides are
 * the same as those of DarksprigBlock and DarksproutBlock.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.PlantType;

public class DarkspikeBlock extends FlowerBlock {

	public DarkspikeBlock() {
		// The effect is wrapped in a lambda, so MobEffects.f_19596_ is read only when the supplier
		// is called, not while the block is being built.
		super(() -> MobEffects.f_19596_, 100, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_)
		
				.m_60918_(SoundType.f_154680_).m_60913_(1, 5).m_60955_().m_60988_().m_222979_(BlockBehaviour.OffsetType.XZ)
				.m_278166_(PushReaction.DESTROY));
	}

	@Override
	public int m_53522_() {
		// This returns the same 100 that is passed to the superclass constructor, so the two
		// values must be changed together to stay in step.
		return 100;
	}

	@Override
	public PlantType getPlantType(BlockGetter world, BlockPos pos) {
		return PlantType.CAVE;
	}
}
