package net.mcreator.thedulling;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's second channel, for boss, beam and effect messages; client and server accept only an
 * exact match of protocol "1". Its messages are registered in one fixed order by
 * network.DullingPackets.
 */
public class DullingNetwork {
	/**
	 * A client and server holding different strings will not connect on this channel, so change it
	 * whenever any message's wire format changes.
	 */
	private static final String PROTOCOL = "1";

	public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
			.named(new ResourceLocation("thedulling", "dulling_network"))
			.networkProtocolVersion(() -> PROTOCOL)
			.clientAcceptedVersions(PROTOCOL::equals)
			.serverAcceptedVersions(PROTOCOL::equals)
			.simpleChannel();
}
