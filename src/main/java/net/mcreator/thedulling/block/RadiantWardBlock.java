/*
 * A redstone-triggered ward block. From both m_6807_ and m_6861_ on the server, if m_276867_ is
 * true at its position, it calls trigger. trigger first calls m_7471_ on that position, then uses
 * the level's dimension key to choose between an explosion at the block centre and spawning a
 * RADIANT_GOLEM there. Its property and signal-related overrides all return fixed values.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RadiantWardBlock extends Block {

    public RadiantWardBlock() {
        // m_60953_ maps every state to 15, and the two predicates at the end answer true for every
        // state, reader and position.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56725_)
                .m_60913_(1f, 10f)
                .m_60953_(state -> 15)
                .m_60982_((bs, br, bp) -> true)
                .m_60991_((bs, br, bp) -> true));
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level,
                         List<Component> list, TooltipFlag flag) {
        super.m_5871_(stack, level, list, flag);
        list.add(Component.m_237115_("block.thedulling.radiant_ward.description_0"));
    }

	/**
	 * This and canConnectRedstone below are constants: 15 here, and true for every side, including
	 * a null one.
	 */
	public int m_7753_(BlockState state, BlockGetter world, BlockPos pos) {
        return 15;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
        return true;
    }

    // -------------------------------------------------------------------------
    // Logic
    // -------------------------------------------------------------------------

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        // The same condition is used in m_6861_, so the ward fires from either callback whenever
        // m_276867_ is true at pos on the server.
        if (!level.f_46443_ && level.m_276867_(pos)) {
            trigger(level, pos);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        super.m_6861_(state, level, pos, from, fromPos, moving);
        if (!level.f_46443_ && level.m_276867_(pos)) {
            trigger(level, pos);
        }
    }

    private static final ResourceLocation HEART_DIM = new ResourceLocation("thedulling", "heart_of_the_dulling");

    private void trigger(Level level, BlockPos pos) {
        // m_7471_ runs on pos before either branch, so it happens whether the result is an
        // explosion, a golem or nothing.
        level.m_7471_(pos, false);

        // Inside HEART_DIM the explosion has strength 10 at the block centre (x+0.5, y+0.5,
        // z+0.5), and the early return means no golem is spawned there.
        if (level.m_46472_().m_135782_().equals(HEART_DIM)) {
            level.m_254849_((Entity) null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 10f, Level.ExplosionInteraction.BLOCK);
            return;
        }

        // Spawn Radiant Golem
        EntityType<?> type = (EntityType<?>) ThedullingModEntities.RADIANT_GOLEM.get();
        net.minecraft.world.entity.Entity golem = type.m_20615_(level);
        // m_20615_ can give null, and then nothing spawns. Otherwise the golem stands at the
        // horizontal centre of the block at its base y, with a first angle of the random float
        // times 360 (a draw of 0.25 gives 90) and a second angle of 0.
        if (golem != null) {
            golem.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360f, 0f);
            level.m_7967_(golem);
        }
    }
}
