/*
 * Keeps clients in step with the spire beacon state held in DullingWorldData. The server calls
 * sendStartToAll or sendStopToAll to broadcast a change to every connected player, and syncTo to
 * send the current state to one player. Each message carries an active flag, a centre X and Z, and
 * an origin Y. On the client, handle passes the decoded packet to SpireBeaconClient.handlePacket,
 * running it on the main thread and only on the client distribution.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.client.SpireBeaconClient;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SpireBeaconS2CPacket {

	public final boolean active;
	public final int centerX;
	public final int centerZ;
	public final int originY;

	public SpireBeaconS2CPacket(boolean active, int centerX, int centerZ, int originY) {
		this.active = active;
		this.centerX = centerX;
		this.centerZ = centerZ;
		this.originY = originY;
	}

	public static void encode(SpireBeaconS2CPacket pkt, FriendlyByteBuf buf) {
		buf.writeBoolean(pkt.active);
		buf.writeInt(pkt.centerX);
		buf.writeInt(pkt.centerZ);
		buf.writeInt(pkt.originY);
	}

	public static SpireBeaconS2CPacket decode(FriendlyByteBuf buf) {
		return new SpireBeaconS2CPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt());
	}

	public static void handle(SpireBeaconS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> {
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
				SpireBeaconClient.handlePacket(pkt);
			});
		});
		context.setPacketHandled(true);
	}

	public static void sendStartToAll(ServerLevel sl, DullingWorldData data) {
		// originY is fixed at 60 in all three senders, so clients never receive any other value
		// from this class.
		SpireBeaconS2CPacket pkt = new SpireBeaconS2CPacket(true, data.getSpireCenterX(), data.getSpireCenterZ(), 60);
		DullingNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
	}

	public static void sendStopToAll(ServerLevel sl) {
		// A stop message sends zero for both centre coordinates instead of the stored centre.
		SpireBeaconS2CPacket pkt = new SpireBeaconS2CPacket(false, 0, 0, 60);
		DullingNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
	}

	/**
	 * Builds the same start or stop message the broadcasters would, chosen by
	 * data.isSpireBeaconActive(), and sends it only to sp through PacketDistributor.PLAYER.
	 */
	public static void syncTo(ServerPlayer sp, DullingWorldData data) {
		SpireBeaconS2CPacket pkt;
		if (data.isSpireBeaconActive()) {
			pkt = new SpireBeaconS2CPacket(true, data.getSpireCenterX(), data.getSpireCenterZ(), 60);
		} else {
			pkt = new SpireBeaconS2CPacket(false, 0, 0, 60);
		}
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
	}
}
