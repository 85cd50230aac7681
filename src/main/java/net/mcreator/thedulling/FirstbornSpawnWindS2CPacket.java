/*
 * Carries a spawn-wind state from server to client: an on/off flag, a target entity id and two
 * tick counts, written and read as one boolean followed by three ints. handle queues
 * FirstbornSpawnWindClient.handlePacket on the work queue, runs it only on the client side, and
 * marks the packet handled.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.FirstbornSpawnWindClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class FirstbornSpawnWindS2CPacket {
	public final boolean active;
	public final int targetEntityId;
	public final int durationTicks;
	public final int elapsedTicks;

	public FirstbornSpawnWindS2CPacket(boolean active, int targetEntityId, int durationTicks, int elapsedTicks) {
		this.active = active;
		this.targetEntityId = targetEntityId;
		// Negative tick counts are clamped to 0 here, so values passed through decode are clamped
		// as well, e.g. -5 becomes 0.
		this.durationTicks = Math.max(0, durationTicks);
		this.elapsedTicks = Math.max(0, elapsedTicks);
	}

	public static void encode(FirstbornSpawnWindS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.active);
		buf.writeInt(msg.targetEntityId);
		buf.writeInt(msg.durationTicks);
		buf.writeInt(msg.elapsedTicks);
	}

	public static FirstbornSpawnWindS2CPacket decode(FriendlyByteBuf buf) {
		// Reads must follow encode's order: the boolean, then target id, duration and elapsed.
		return new FirstbornSpawnWindS2CPacket(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt());
	}

	public static void handle(FirstbornSpawnWindS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor
				.unsafeRunWhenOn(Dist.CLIENT,
						() -> () -> FirstbornSpawnWindClient.handlePacket(msg)));
		context.setPacketHandled(true);
	}
}
