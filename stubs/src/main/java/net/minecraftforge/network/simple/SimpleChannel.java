// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Messages kept by id. Sending encodes the message into a FriendlyByteBuf, decodes it and runs the handler at once
 * in this process: server to the target players' client, client to the server (sender = the server's one player).
 */
public class SimpleChannel {
	private static final Logger LOGGER = LogManager.getLogger();
	private final ResourceLocation name;
	private final Map<Integer, Entry<?>> byId = new LinkedHashMap<>();
	private final Map<Class<?>, Entry<?>> byClass = new LinkedHashMap<>();

	private static final class Entry<M> {
		final int id;
		final Class<M> type;
		final BiConsumer<M, FriendlyByteBuf> encoder;
		final Function<FriendlyByteBuf, M> decoder;
		final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
		final Optional<NetworkDirection> direction;

		Entry(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
			this.id = id;
			this.type = type;
			this.encoder = encoder;
			this.decoder = decoder;
			this.handler = handler;
			this.direction = direction;
		}
	}

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public ResourceLocation getName() {
		return name;
	}

	public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
		registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
	}

	public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> direction) {
		if (byId.containsKey(index))
			throw new IllegalArgumentException("Duplicate message id " + index + " on channel " + name);
		Entry<M> e = new Entry<>(index, messageType, encoder, decoder, messageConsumer, direction);
		byId.put(index, e);
		byClass.put(messageType, e);
	}

	public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
		return new MessageBuilder<>(this, type, id, Optional.empty());
	}

	public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
		return new MessageBuilder<>(this, type, id, Optional.of(direction));
	}

	public boolean isRegistered(Class<?> type) {
		return entryFor(type) != null;
	}

	@SuppressWarnings("unchecked")
	private synchronized <M> Entry<M> entryFor(Class<?> type) {
		// This walks up the superclasses, so an unregistered subclass of a registered message is
		// sent with its parent's entry, whereas Forge looks up only the exact class and rejects
		// any other.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Entry<?> e = byClass.get(c);
			if (e != null)
				return (Entry<M>) e;
		}
		return null;
	}

	private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
		Entry<M> e = entryFor(message.getClass());
		if (e == null)
			throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
		if (e.direction.isPresent() && e.direction.get() != direction)
			throw new IllegalStateException("Message " + message.getClass().getName() + " sent in direction " + direction + " but registered for " + e.direction.get());
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		e.encoder.accept(message, buf);
		if (direction == NetworkDirection.PLAY_TO_CLIENT) {
			// The client reads and handles the packet on its own side: a failure there is logged, and the sending
			// server code goes on, as when the packet crosses the network.
			try {
				receive(e, buf, direction, sender);
			} catch (RuntimeException | LinkageError failure) {
				LOGGER.error("Error handling packet {} on channel {} on the client", message.getClass().getName(), name, failure);
			}
		} else {
			receive(e, buf, direction, sender);
		}
	}

	private static <M> void receive(Entry<M> e, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
		M decoded = e.decoder.apply(buf);
		NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
		e.handler.accept(decoded, () -> context);
	}

	/** Server to client: runs the client handler once per target player. */
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		List<ServerPlayer> players = target.getPlayers();
		for (int i = 0; i < players.size(); i++)
			deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
	}

	/** Client to server: runs the server handler with the server's one player as sender. */
	public <M> void sendToServer(M message) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		ServerPlayer sender = null;
		if (server != null && !server.m_6846_().m_11314_().isEmpty())
			sender = server.m_6846_().m_11314_().get(0);
		deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
	}

	public <M> void sendTo(M message, ServerPlayer player) {
		send(PacketDistributor.PLAYER.with(() -> player), message);
	}

	public static class MessageBuilder<M> {
		private final SimpleChannel channel;
		private final Class<M> type;
		private final int id;
		private final Optional<NetworkDirection> direction;
		private BiConsumer<M, FriendlyByteBuf> encoder = (m, b) -> {
		};
		private Function<FriendlyByteBuf, M> decoder;
		private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

		MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
			this.channel = channel;
			this.type = type;
			this.id = id;
			this.direction = direction;
		}

		public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
			this.encoder = encoder;
			return this;
		}

		public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
			this.decoder = decoder;
			return this;
		}

		public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
			this.consumer = (m, ctx) -> {
				ctx.get().enqueueWork(() -> handler.accept(m, ctx));
				ctx.get().setPacketHandled(true);
			};
			return this;
		}

		public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
			this.consumer = handler;
			return this;
		}

		public void add() {
			if (decoder == null || consumer == null)
				throw new IllegalStateException("Message " + type.getName() + " needs a decoder and a consumer");
			channel.registerMessage(id, type, encoder, decoder, consumer, direction);
		}
	}
}
