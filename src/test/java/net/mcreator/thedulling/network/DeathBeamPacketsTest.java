package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import io.netty.buffer.Unpooled;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * {@link DeathBeamPackets}: the beam is started through the channel that {@link DullingPackets} fills.
 */
class DeathBeamPacketsTest {
	@Test
	void aBeamsStateIsSyncedFieldForFieldAndItsRemovalById() {
		Host host = Host.start();
		// The messages are put on the channel during common setup, on the mod bus.
		assertEquals(Mod.EventBusSubscriber.Bus.MOD, DullingPackets.class.getAnnotation(Mod.EventBusSubscriber.class).bus());
		DeathBeamManager.BeamInstance beam = DeathBeamManager.start(host.overworld, new Vec3(2, 90, -4),
				new DeathBeamManager.Settings().durationTicks(60).introTicks(12).fadeTicks(6).beamThickness(1.75).maxRange(30.0)
						.branches(3).branchAxis(new Vec3(1, 0, 0)).initialDirection(new Vec3(0, 0, 1)));
		host.tick(4);

		DeathBeamPackets.SyncMessage msg = DeathBeamPackets.SyncMessage.from(host.overworld, beam);
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		DeathBeamPackets.SyncMessage.encode(msg, buf);
		DeathBeamPackets.SyncMessage read = DeathBeamPackets.SyncMessage.decode(buf);
		assertEquals(0, buf.readableBytes());
		assertEquals(beam.id, read.id);
		assertEquals(host.overworld.m_46472_().m_135782_(), read.dimensionId);
		assertEquals(new Vec3(2, 90, -4), new Vec3(read.originX, read.originY, read.originZ));
		assertEquals(beam.currentMainDirection, new Vec3(read.dirX, read.dirY, read.dirZ));
		assertEquals(new Vec3(1, 0, 0), new Vec3(read.axisX, read.axisY, read.axisZ));
		assertEquals(60, read.durationTicks);
		assertEquals(12, read.introTicks);
		assertEquals(6, read.fadeTicks);
		assertEquals(beam.ticksLived, read.ageTicks);
		assertEquals(1.75, read.beamThickness);
		assertEquals(30.0, read.maxRange);
		assertEquals(3, read.branches);

		FriendlyByteBuf removeBuf = new FriendlyByteBuf(Unpooled.buffer());
		DeathBeamPackets.RemoveMessage.encode(new DeathBeamPackets.RemoveMessage(beam.id), removeBuf);
		DeathBeamPackets.RemoveMessage remove = DeathBeamPackets.RemoveMessage.decode(removeBuf);
		assertEquals(beam.id, remove.id);

		NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
		DeathBeamPackets.SyncMessage.handle(read, () -> ctx);
		DeathBeamPackets.RemoveMessage.handle(remove, () -> ctx);
		assertTrue(ctx.getPacketHandled());
	}
}
