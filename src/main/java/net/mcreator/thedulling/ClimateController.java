/*
 * Each setter sets one climate flag in the level's DullingWorldState and marks it changed, then
 * broadcasts both current flags to every connected client.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.network.ClimateSyncPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.network.PacketDistributor;

public class ClimateController {

    public static void setSnowstorm(ServerLevel level, boolean value) {
        DullingWorldState state = DullingWorldState.get(level);
        state.snowstorm = value;
        state.m_77762_();
        // ALL reaches players in every dimension, not just this level; both flags are sent so
        // clients get the full state whichever one changed.
        ThedullingMod.PACKET_HANDLER.send(
                PacketDistributor.ALL.noArg(),
                new ClimateSyncPacket(state.snowstorm, state.deadFoliage)
        );
    }

    public static void setDeadFoliage(ServerLevel level, boolean value) {
        DullingWorldState state = DullingWorldState.get(level);
        state.deadFoliage = value;
        state.m_77762_();
        ThedullingMod.PACKET_HANDLER.send(
                PacketDistributor.ALL.noArg(),
                new ClimateSyncPacket(state.snowstorm, state.deadFoliage)
        );
    }
}
