/*
 * Sends new shockwaves from server to client on DullingNetwork.CHANNEL. sendSpawn builds one
 * SpawnMessage from an ActiveShockwave and sends it to each player in the wave's level. The
 * channel then uses encode and decode, and handle queues ShockwaveClient.handleSpawn on the client
 * thread.
 */
package net.mcreator.thedulling;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.ShockwaveClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ShockwavePackets {
	/**
	 * The caller supplies the message id, which must be unique on the channel and the same on both
	 * sides.
	 */
	public static void register(int id) {
		DullingNetwork.CHANNEL.registerMessage(
				id,
				ShockwavePackets.SpawnMessage.class,
				ShockwavePackets.SpawnMessage::encode,
				ShockwavePackets.SpawnMessage::decode,
				ShockwavePackets.SpawnMessage::handle
		);
	}

	public static void sendSpawn(ServerLevel level, ShockwaveManager.ActiveShockwave wave) {
		ShockwavePackets.SpawnMessage msg = new ShockwavePackets.SpawnMessage(wave);

		// Only players in the wave's own level receive it.
		for (ServerPlayer player : level.m_6907_()) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	public static class SpawnMessage {
		public final UUID id;
		public final ResourceLocation dimensionId;
		public final double x;
		public final double y;
		public final double z;
		public final ShockwaveManager.Settings settings;
		/**
		 * Age at send time; start sends it as 0.
		 */
		public final int ageTicks;

		public SpawnMessage(ShockwaveManager.ActiveShockwave wave) {
			this(
					wave.id,
					wave.dimensionId,
					wave.origin.f_82479_,
					wave.origin.f_82480_,
					wave.origin.f_82481_,
					wave.settings.copy(),
					wave.ageTicks
			);
		}

		/**
		 * Settings are sanitized again here, so decoded values are clamped on the receiving side
		 * as well.
		 */
		public SpawnMessage(UUID id, ResourceLocation dimensionId, double x, double y, double z,
							ShockwaveManager.Settings settings, int ageTicks) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.x = x;
			this.y = y;
			this.z = z;
			this.settings = settings.sanitizedCopy();
			this.ageTicks = ageTicks;
		}

		/**
		 * The write order must match decode's read order field for field, or every later value is
		 * read from the wrong bytes.
		 */
		public static void encode(ShockwavePackets.SpawnMessage msg, FriendlyByteBuf buf) {
			buf.m_130077_(msg.id);
			buf.m_130085_(msg.dimensionId);
			buf.writeDouble(msg.x);
			buf.writeDouble(msg.y);
			buf.writeDouble(msg.z);
			buf.writeFloat(msg.settings.sphereMaxRadius);
			buf.writeInt(msg.settings.sphereExpandTicks);
			buf.writeInt(msg.settings.sphereImplodeTicks);
			buf.writeFloat(msg.settings.torusMaxRadius);
			buf.writeFloat(msg.settings.ringThickness);
			buf.writeInt(msg.settings.torusExpandTicks);
			buf.writeInt(msg.settings.torusFadeTicks);
			buf.writeFloat(msg.settings.damage);
			buf.writeFloat(msg.settings.horizontalKnockback);
			buf.writeFloat(msg.settings.verticalKnockback);
			buf.writeFloat(msg.settings.angleDeg);
			buf.writeFloat(msg.settings.rotationDeg);
			buf.writeInt(msg.settings.outerColor);
			buf.writeInt(msg.ageTicks);
		}

		public static ShockwavePackets.SpawnMessage decode(FriendlyByteBuf buf) {
			// A fresh Settings is filled field by field; the constructor then sanitizes it.
			ShockwaveManager.Settings settings = new ShockwaveManager.Settings();
			UUID id = buf.m_130259_();
			ResourceLocation dimensionId = buf.m_130281_();
			double x = buf.readDouble();
			double y = buf.readDouble();
			double z = buf.readDouble();
			settings.sphereMaxRadius = buf.readFloat();
			settings.sphereExpandTicks = buf.readInt();
			settings.sphereImplodeTicks = buf.readInt();
			settings.torusMaxRadius = buf.readFloat();
			settings.ringThickness = buf.readFloat();
			settings.torusExpandTicks = buf.readInt();
			settings.torusFadeTicks = buf.readInt();
			settings.damage = buf.readFloat();
			settings.horizontalKnockback = buf.readFloat();
			settings.verticalKnockback = buf.readFloat();
			settings.angleDeg = buf.readFloat();
			settings.rotationDeg = buf.readFloat();
			settings.outerColor = buf.readInt();
			int ageTicks = buf.readInt();
			return new ShockwavePackets.SpawnMessage(id, dimensionId, x, y, z, settings, ageTicks);
		}

		public static void handle(ShockwavePackets.SpawnMessage msg, Supplier<NetworkEvent.Context> ctxSupplier) {
			NetworkEvent.Context ctx = ctxSupplier.get();
			// The work is queued for the main thread, and the client handler runs only on the
			// client dist.
			ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
					Dist.CLIENT,
					() -> (Runnable)(() -> ShockwaveClient.handleSpawn(msg))
			));
			ctx.setPacketHandled(true);
		}
	}
}
