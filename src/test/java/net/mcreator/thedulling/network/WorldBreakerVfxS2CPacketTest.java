package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

class WorldBreakerVfxS2CPacketTest {
	@Test
	void anExplosionIsReadBackEqualAndHandledOnTheClient() {
		WorldBreakerVfxS2CPacket msg = new WorldBreakerVfxS2CPacket((byte) 1, new Vec3(3, 80, 3), new Vec3(-4.5, 60, 8), 45, -99L);
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		WorldBreakerVfxS2CPacket.encode(msg, buf);
		WorldBreakerVfxS2CPacket read = WorldBreakerVfxS2CPacket.decode(buf);
		assertEquals(0, buf.readableBytes());
		assertEquals(msg, read);

		NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
		WorldBreakerVfxS2CPacket.handle(read, () -> ctx);
		assertTrue(ctx.getPacketHandled());
	}
}
