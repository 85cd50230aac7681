/*
 * Server-to-client message. encode writes the point, the radius and the duration; decode reads
 * them back in the same order; handle spawns the ring on the client.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.PhaseBlinkVfxRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Spawns one phase-blink ring at a point, growing to maxRadius over durationTicks.
 */
public class SpawnPhaseBlinkVfxS2CPacket {
	public final double x;
	public final double y;
	public final double z;
	public final float maxRadius;
	public final int durationTicks;

	public SpawnPhaseBlinkVfxS2CPacket(double x, double y, double z, float maxRadius, int durationTicks) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.maxRadius = maxRadius;
		this.durationTicks = durationTicks;
	}

	/**
	 * Write order must match decode's read order: three doubles, a float and an int, 32 bytes in
	 * all.
	 */
	public static void encode(SpawnPhaseBlinkVfxS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeDouble(msg.x);
		buf.writeDouble(msg.y);
		buf.writeDouble(msg.z);
		buf.writeFloat(msg.maxRadius);
		buf.writeInt(msg.durationTicks);
	}

	public static SpawnPhaseBlinkVfxS2CPacket decode(FriendlyByteBuf buf) {
		return new SpawnPhaseBlinkVfxS2CPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt());
	}

	public static void handle(SpawnPhaseBlinkVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// Queued onto the main thread and run only on the client dist, so a dedicated server never
		// reaches the renderer class.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PhaseBlinkVfxRenderer.spawn(new Vec3(msg.x, msg.y, msg.z), msg.maxRadius, msg.durationTicks)));
		// Marked handled at once; the spawn itself runs later from the queue.
		context.setPacketHandled(true);
	}
}
