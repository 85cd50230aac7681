/*
 * Forwards block changes to the level's DullingWorldData only on the server and only in the
 * overworld; any other call returns without effect.
 */
package net.mcreator.thedulling.system;

import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DullingHooks {

    public static void onBlockChanged(Level world, BlockPos pos, BlockState oldState, BlockState newState) {
        if (world.m_5776_()) return;

        if (world instanceof ServerLevel serverLevel) {
            if (!serverLevel.m_46472_().equals(Level.f_46428_)) return;

            DullingWorldData.get(serverLevel)
                    .onBlockChanged(serverLevel, pos, oldState, newState);
        }
    }
}
