package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** The packets of the root package: what is written is read back, and a sent one reaches the client. */
class PacketsTest {
	private static FriendlyByteBuf buf() {
		return new FriendlyByteBuf(Unpooled.buffer());
	}

	@Test
	void packetsReadBackWhatTheyWrite() {
		FriendlyByteBuf buf = buf();
		ScreenShakeS2CPacket.encode(new ScreenShakeS2CPacket(40, 1.25F), buf);
		ScreenShakeS2CPacket shake = ScreenShakeS2CPacket.decode(buf);
		assertEquals(40, shake.ticks);
		assertEquals(1.25F, shake.intensity);

		buf = buf();
		FirstbornVortexTendrilS2CPacket.encode(FirstbornVortexTendrilS2CPacket.add(7, 11, -1, 1.5, 2.5, 3.5, 0, 1, 0, 10, 20, 30, 99L), buf);
		FirstbornVortexTendrilS2CPacket tendril = FirstbornVortexTendrilS2CPacket.decode(buf);
		assertEquals(0, tendril.action);
		assertEquals(7, tendril.tendrilId);
		assertEquals(-1, tendril.targetEntityId);
		assertEquals(2.5, tendril.targetY);
		assertEquals(30, tendril.retractTicks);
		assertEquals(99L, tendril.seed);
		buf = buf();
		FirstbornVortexTendrilS2CPacket.encode(FirstbornVortexTendrilS2CPacket.remove(7), buf);
		assertEquals(1, FirstbornVortexTendrilS2CPacket.decode(buf).action);

		buf = buf();
		HolyVassalGlyphS2CPacket.encode(HolyVassalGlyphS2CPacket.update(5, 1, 2, 3, 12, 80), buf);
		HolyVassalGlyphS2CPacket glyph = HolyVassalGlyphS2CPacket.decode(buf);
		assertEquals(false, glyph.remove);
		assertEquals(12, glyph.age);
		assertEquals(80, glyph.duration);

		UUID id = UUID.randomUUID();
		buf = buf();
		UniverseBeamS2CPacket.encode(new UniverseBeamS2CPacket(id, new Vec3(1, 2, 3), 42, new Vec3(4, 5, 6), 7L, -1), buf);
		UniverseBeamS2CPacket beam = UniverseBeamS2CPacket.decode(buf);
		assertEquals(id, beam.attackId);
		assertEquals(new Vec3(4, 5, 6), beam.initialTargetPoint);
		assertEquals(-1, beam.side);

		buf = buf();
		AdapticonDeathAttackStartS2CPacket.encode(new AdapticonDeathAttackStartS2CPacket(id, new ResourceLocation("minecraft", "overworld"), 1, 2, 3), buf);
		assertEquals(new ResourceLocation("minecraft", "overworld"), AdapticonDeathAttackStartS2CPacket.decode(buf).dimensionId);

		buf = buf();
		FirstbornBeaconS2CPacket.encode(new FirstbornBeaconS2CPacket(false, 0, 0, 60, 100), buf);
		assertEquals(100, FirstbornBeaconS2CPacket.decode(buf).fadeOutTicks);
	}

	@Test
	void theTimeReverseHudStateReachesTheClient() {
		Host host = Host.start();
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), new TimeReverseSyncS2CPacket(2, 160));
		assertEquals(2, TimeReverseSyncS2CPacket.clientMode);
		assertEquals(160, TimeReverseSyncS2CPacket.clientDurationTicks);
	}
}
