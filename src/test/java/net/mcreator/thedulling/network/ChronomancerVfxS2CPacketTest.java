package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

class ChronomancerVfxS2CPacketTest {
	@Test
	void aBeamIsReadBackFieldForFieldAndHandledOnTheClient() {
		ChronomancerVfxS2CPacket msg = ChronomancerVfxS2CPacket.beam(new Vec3(1.5, 64, -3), new Vec3(9, 70.25, 12), 20, 0.2F, 1234567890123L);
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		ChronomancerVfxS2CPacket.encode(msg, buf);
		ChronomancerVfxS2CPacket read = ChronomancerVfxS2CPacket.decode(buf);

		assertEquals(0, buf.readableBytes());
		assertEquals(ChronomancerVfxS2CPacket.TYPE_BEAM, read.type);
		assertEquals(new Vec3(1.5, 64, -3), read.a);
		assertEquals(new Vec3(9, 70.25, 12), read.b);
		assertEquals(20, read.duration);
		assertEquals(0.2F, read.radius);
		assertEquals(1234567890123L, read.seed);

		NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
		ChronomancerVfxS2CPacket.handle(read, () -> ctx);
		assertTrue(ctx.getPacketHandled());
	}
}
