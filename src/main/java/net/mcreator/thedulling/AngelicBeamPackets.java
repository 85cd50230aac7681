/*
 * Carries beam state from the server to clients. sendSpawn and sendRemove build a SpawnMessage or
 * RemoveMessage and hand it to ThedullingMod.PACKET_HANDLER once per recipient, each time with a
 * PLAYER target. Each message type pairs a static buffer writer with a FriendlyByteBuf
 * constructor, and both must handle the same fields in the same order. On receipt, the handlers
 * queue work and pass the message to AngelicBeamClient only on the client dist.
 */
package net.mcreator.thedulling;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.AngelicBeamClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AngelicBeamPackets {

	public static void sendSpawn(ServerLevel level, AngelicBeamManager.ActiveBeam beam) {
		SpawnMessage msg = new SpawnMessage(beam);
		// One message object is built and reused for every player returned by level.m_6907_().
		for (ServerPlayer player : level.m_6907_()) {
			ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	/**
	 * Targets a single player, as syncToPlayer does when replaying existing beams.
	 */
	public static void sendSpawn(ServerPlayer player, AngelicBeamManager.ActiveBeam beam) {
		ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new SpawnMessage(beam));
	}

	public static void sendRemove(ServerLevel level, UUID beamId) {
		RemoveMessage msg = new RemoveMessage(beamId);
		// Only players in the given level at this moment receive the removal.
		for (ServerPlayer player : level.m_6907_()) {
			ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	public static class SpawnMessage {
		public final UUID id;
		public final ResourceLocation dimensionId;
		public final double x;
		public final double y;
		public final double z;
		public final float radius;
		public final int holdTicks;
		public final int ageTicks;

		public SpawnMessage(AngelicBeamManager.ActiveBeam beam) {
			// Copies the beam's age at send time and turns the dimension key into a
			// ResourceLocation through m_135782_.
			this(beam.id, beam.dimension.m_135782_(), beam.x, beam.y, beam.z, beam.radius, beam.holdTicks, beam.ageTicks);
		}

		public SpawnMessage(UUID id, ResourceLocation dimensionId, double x, double y, double z, float radius, int holdTicks, int ageTicks) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.x = x;
			this.y = y;
			this.z = z;
			this.radius = radius;
			this.holdTicks = holdTicks;
			this.ageTicks = ageTicks;
		}

		/**
		 * Reads in the same order buffer writes: UUID, dimension id, three doubles, float radius,
		 * hold ticks, age; reordering either side shifts and corrupts every later field.
		 */
		public SpawnMessage(FriendlyByteBuf buf) {
			this.id = buf.m_130259_();
			this.dimensionId = buf.m_130281_();
			this.x = buf.readDouble();
			this.y = buf.readDouble();
			this.z = buf.readDouble();
			this.radius = buf.readFloat();
			this.holdTicks = buf.m_130242_();
			this.ageTicks = buf.m_130242_();
		}

		public static void buffer(SpawnMessage msg, FriendlyByteBuf buf) {
			buf.m_130077_(msg.id);
			buf.m_130085_(msg.dimensionId);
			buf.writeDouble(msg.x);
			buf.writeDouble(msg.y);
			buf.writeDouble(msg.z);
			buf.writeFloat(msg.radius);
			buf.m_130130_(msg.holdTicks);
			buf.m_130130_(msg.ageTicks);
		}

		public static void handler(SpawnMessage msg, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// enqueueWork moves the call off the network thread, and DistExecutor keeps
			// AngelicBeamClient from being loaded when not on the client dist.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AngelicBeamClient.handleSpawn(msg)));
			// The packet is marked handled on either dist, including when the inner call is
			// skipped.
			context.setPacketHandled(true);
		}
	}

	/**
	 * Holds only the UUID that trigger gave the beam.
	 */
	public static class RemoveMessage {
		public final UUID id;

		public RemoveMessage(UUID id) {
			this.id = id;
		}

		public RemoveMessage(FriendlyByteBuf buf) {
			this.id = buf.m_130259_();
		}

		public static void buffer(RemoveMessage msg, FriendlyByteBuf buf) {
			buf.m_130077_(msg.id);
		}

		public static void handler(RemoveMessage msg, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AngelicBeamClient.handleRemove(msg)));
			context.setPacketHandled(true);
		}
	}
}
