/*
 * Carries the beacon beam state from server to client: the column position, its base height and an
 * optional fade length. Both constructors go through the five-argument one, and handle hands the
 * decoded message to FirstbornBeaconClient on the client thread.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.FirstbornBeaconClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The Firstborn's beacon beam: on or off at a column, or (fadeOutTicks > 0) fading out over that many ticks.
 */
public class FirstbornBeaconS2CPacket {
	public final boolean active;
	public final int centerX;
	public final int centerZ;
	public final int originY;
	public final int fadeOutTicks;

	public FirstbornBeaconS2CPacket(boolean active, int centerX, int centerZ, int originY) {
		this(active, centerX, centerZ, originY, 0);
	}

	public FirstbornBeaconS2CPacket(boolean active, int centerX, int centerZ, int originY, int fadeOutTicks) {
		this.active = active;
		this.centerX = centerX;
		this.centerZ = centerZ;
		this.originY = originY;
		// Negative fade lengths are clamped, so -5 arrives as 0, which is the same as the
		// four-argument constructor's no fade.
		this.fadeOutTicks = Math.max(0, fadeOutTicks);
	}

	public static void encode(FirstbornBeaconS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.active);
		buf.writeInt(msg.centerX);
		buf.writeInt(msg.centerZ);
		buf.writeInt(msg.originY);
		// Every field is a fixed 4-byte int, 17 bytes with the boolean; decode reads them back in
		// this exact order.
		buf.writeInt(msg.fadeOutTicks);
	}

	public static FirstbornBeaconS2CPacket decode(FriendlyByteBuf buf) {
		return new FirstbornBeaconS2CPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
	}

	public static void handle(FirstbornBeaconS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FirstbornBeaconClient.handlePacket(msg)));
		context.setPacketHandled(true);
	}
}
