package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

class CurseBeamVfxS2CPacketTest {
	@Test
	void theBeamIsWrittenAndReadInTheSameOrderAndHandledOnTheClient() {
		CurseBeamVfxS2CPacket msg = new CurseBeamVfxS2CPacket(new Vec3(0.5, 65.3, 2), new Vec3(-7, 64.9, 11.25), 300);
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		CurseBeamVfxS2CPacket.encode(msg, buf);
		CurseBeamVfxS2CPacket read = CurseBeamVfxS2CPacket.decode(buf);
		assertEquals(0, buf.readableBytes());

		// Written again, the decoded message gives the same bytes as the original.
		FriendlyByteBuf first = new FriendlyByteBuf(Unpooled.buffer());
		FriendlyByteBuf second = new FriendlyByteBuf(Unpooled.buffer());
		CurseBeamVfxS2CPacket.encode(msg, first);
		CurseBeamVfxS2CPacket.encode(read, second);
		assertArrayEquals(ByteBufUtil.getBytes(first), ByteBufUtil.getBytes(second));

		NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
		CurseBeamVfxS2CPacket.handle(read, () -> ctx);
		assertTrue(ctx.getPacketHandled());
	}
}
