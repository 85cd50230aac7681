/*
 * Defines a FlowerBlock that hands MobEffects.f_19610_ for 100 to its base class and reports the
 * Forge plant type CAVE. Unlike GelstalkBlock and GoreTendonsBlock, it keeps the inherited
 * placement rules and adds no contact behaviour.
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

public class GoreEyeBlock extends FlowerBlock {
    public GoreEyeBlock() {
        super(
                () -> MobEffects.f_19610_,
                100,
                BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60918_(SoundType.f_56761_).m_60913_(0.5F, 0.5F).m_60955_().m_60988_().m_222979_(BlockBehaviour.OffsetType.XZ).m_278166_(PushReaction.DESTROY)
        );
    }

    @Override
    public int m_53522_() {
        // Matches the 100 given to the constructor.
        return 100;
    }

    @Override
    public PlantType getPlantType(BlockGetter world, BlockPos pos) {
        // CAVE is returned regardless of world or position.
        return PlantType.CAVE;
    }
}
