/*
 * Tests whether a block state belongs to the thedulling:house_flag_blocks block tag.
 */
package net.mcreator.thedulling.base;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class HouseFlag {
    /**
     * The tag key is built once; which blocks it holds comes from tag data, not code.
     */
    private static final TagKey<Block> TAG =
            BlockTags.create(new ResourceLocation("thedulling", "house_flag_blocks"));

    public static boolean isHousey(BlockState state) {
        return state.m_204336_(TAG);
    }
}
