/*
 * Builds a separate network channel for grieving hook messages and registers one client-to-server
 * swing packet on it.
 */
package net.mcreator.thedulling.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class GrievingHookNet {
    /**
     * Both accepted-version checks compare against this string, so client and server must carry
     * the same value to use this channel.
     */
    private static final String PROTOCOL = "1";
    /**
     * This is the discriminator counter: each registration takes the current value and advances
     * it, so the swing packet gets 0.
     */
    private static int id = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("thedulling", "grieving_hook_net"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    public static void init() {
        CHANNEL.messageBuilder(GrievingHookSwingPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
               .encoder(GrievingHookSwingPacket::encode)
               .decoder(GrievingHookSwingPacket::decode)
               .consumerMainThread(GrievingHookSwingPacket::handle)
               .add();
    }
}
