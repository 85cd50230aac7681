// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
	private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

	public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
		String version = networkProtocolVersion.get();
		// This stub throws if a channel's own version fails either predicate when the channel is
		// created, whereas Forge checks versions against the other side during the connection
		// handshake.
		if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version))
			throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + version);
		if (CHANNELS.containsKey(name))
			throw new IllegalArgumentException("Network channel " + name + " already registered.");
		SimpleChannel channel = new SimpleChannel(name);
		CHANNELS.put(name, channel);
		return channel;
	}

	public static synchronized SimpleChannel getChannel(ResourceLocation name) {
		return CHANNELS.get(name);
	}

	public static class ChannelBuilder {
		private ResourceLocation channelName;
		private Supplier<String> networkProtocolVersion = () -> "1";
		private Predicate<String> clientAcceptedVersions = v -> true;
		private Predicate<String> serverAcceptedVersions = v -> true;

		public static ChannelBuilder named(ResourceLocation channelName) {
			ChannelBuilder builder = new ChannelBuilder();
			builder.channelName = channelName;
			return builder;
		}

		public ChannelBuilder networkProtocolVersion(Supplier<String> networkProtocolVersion) {
			this.networkProtocolVersion = networkProtocolVersion;
			return this;
		}

		public ChannelBuilder clientAcceptedVersions(Predicate<String> clientAcceptedVersions) {
			this.clientAcceptedVersions = clientAcceptedVersions;
			return this;
		}

		public ChannelBuilder serverAcceptedVersions(Predicate<String> serverAcceptedVersions) {
			this.serverAcceptedVersions = serverAcceptedVersions;
			return this;
		}

		public SimpleChannel simpleChannel() {
			return newSimpleChannel(channelName, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
		}
	}
}
