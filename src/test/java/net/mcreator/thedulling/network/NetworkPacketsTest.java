package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import host.Host;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.mcreator.thedulling.DullingNetwork;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every message of network/ is written and read back to the same bytes, leaving nothing unread,
 * and then sent over its channel, which encodes, decodes and handles it on the other side.
 */
class NetworkPacketsTest {
	private Host host;

	private <M> void check(M msg, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder) {
		FriendlyByteBuf first = new FriendlyByteBuf(Unpooled.buffer());
		encoder.accept(msg, first);
		byte[] written = ByteBufUtil.getBytes(first);
		M read = decoder.apply(first);
		assertEquals(0, first.readableBytes(), msg.getClass().getName());
		FriendlyByteBuf second = new FriendlyByteBuf(Unpooled.buffer());
		encoder.accept(read, second);
		assertArrayEquals(written, ByteBufUtil.getBytes(second), msg.getClass().getName());
	}

	private void toClient(Object msg) {
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), msg);
	}

	@Test
	void serverToClientMessagesSurviveTheTripAndAreHandled() {
		host = Host.start();
		// The messages are put on their channels during common setup, on the mod bus.
		assertEquals(Mod.EventBusSubscriber.Bus.MOD, DullingPackets.class.getAnnotation(Mod.EventBusSubscriber.class).bus());
		UUID id = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e");
		Vec3 a = new Vec3(1.25, 70, -3.5);
		Vec3 b = new Vec3(-8, 64.5, 12);

		AdapticonBeaconS2CPacket beacon = new AdapticonBeaconS2CPacket(true, 10, 281, -4);
		check(beacon, AdapticonBeaconS2CPacket::encode, AdapticonBeaconS2CPacket::decode);
		toClient(beacon);
		AdapticonBossHudS2CPacket hud = new AdapticonBossHudS2CPacket(true, 1200);
		check(hud, AdapticonBossHudS2CPacket::toBytes, AdapticonBossHudS2CPacket::new);
		toClient(hud);
		ApocalypseBeamPackets.StartMessage apocalypse = new ApocalypseBeamPackets.StartMessage(id, new ResourceLocation("minecraft", "overworld"), 0.5, 90, 0.5, 1500, 4000, 12.5, 6.0F, 200, 3.0F, 1.5F);
		check(apocalypse, ApocalypseBeamPackets.StartMessage::encode, ApocalypseBeamPackets.StartMessage::decode);
		toClient(apocalypse);
		check(new ChaosBeamStartS2CPacket(id, true), ChaosBeamStartS2CPacket::encode, ChaosBeamStartS2CPacket::decode);
		toClient(new ChaosBeamStartS2CPacket(id, true));
		check(new ChaosBeamStopS2CPacket(id), ChaosBeamStopS2CPacket::encode, ChaosBeamStopS2CPacket::decode);
		toClient(new ChaosBeamStopS2CPacket(id));
		ConvictionChainsStartS2CPacket chains = new ConvictionChainsStartS2CPacket(42, "minecraft:overworld", 100, true, List.of(a, b));
		check(chains, ConvictionChainsStartS2CPacket::encode, ConvictionChainsStartS2CPacket::decode);
		toClient(chains);
		check(new ConvictionChainsStopS2CPacket(42), ConvictionChainsStopS2CPacket::encode, ConvictionChainsStopS2CPacket::decode);
		toClient(new ConvictionChainsStopS2CPacket(42));
		check(new CurseChargeVfxS2CPacket(42, 60), CurseChargeVfxS2CPacket::encode, CurseChargeVfxS2CPacket::decode);
		toClient(new CurseChargeVfxS2CPacket(42, 60));
		toClient(new CurseChargeVfxS2CPacket(42, 0));
		DarkEnergyAttackPackets.SyncMessage orb = new DarkEnergyAttackPackets.SyncMessage(id, new ResourceLocation("minecraft", "overworld"), 1, 2, 3, 4, 10, 15, 10, 1.5);
		check(orb, DarkEnergyAttackPackets.SyncMessage::encode, DarkEnergyAttackPackets.SyncMessage::decode);
		toClient(orb);
		check(new DarkEnergyAttackPackets.RemoveMessage(id), DarkEnergyAttackPackets.RemoveMessage::encode, DarkEnergyAttackPackets.RemoveMessage::decode);
		toClient(new DarkEnergyAttackPackets.RemoveMessage(id));
		DaySpeedSyncS2CPacket daySpeed = new DaySpeedSyncS2CPacket(true, 2.5, 6000L);
		check(daySpeed, DaySpeedSyncS2CPacket::buffer, DaySpeedSyncS2CPacket::new);
		toClient(daySpeed);
		EndingBeamPackets.SyncMessage ending = new EndingBeamPackets.SyncMessage(a, b, 40.0, 100, 20, 10, 2.5F);
		check(ending, EndingBeamPackets.SyncMessage::buffer, EndingBeamPackets.SyncMessage::new);
		toClient(ending);
		KerAttackVfxS2CPacket lance = KerAttackVfxS2CPacket.lance(a, b, 30, 1.5F, 7L);
		check(lance, KerAttackVfxS2CPacket::encode, KerAttackVfxS2CPacket::decode);
		toClient(lance);
		KeresLeaderSpawnVfxS2CPacket leader = new KeresLeaderSpawnVfxS2CPacket(1, 2, 3, 80, 2.0F, 9L);
		check(leader, KeresLeaderSpawnVfxS2CPacket::encode, KeresLeaderSpawnVfxS2CPacket::decode);
		toClient(leader);
		check(new NullifierTotemActivationS2CPacket(), NullifierTotemActivationS2CPacket::encode, NullifierTotemActivationS2CPacket::decode);
		toClient(new NullifierTotemActivationS2CPacket());
		SpawnColossusLaserS2CPacket colossus = new SpawnColossusLaserS2CPacket(42, 0, 3.5, 0, 10, 64, 10, 40, 32.0F);
		check(colossus, SpawnColossusLaserS2CPacket::encode, SpawnColossusLaserS2CPacket::decode);
		toClient(colossus);
		SpawnCrossBeamS2CPacket cross = new SpawnCrossBeamS2CPacket(42, 10, 64, 10, 2.0, 1.5, 30.0, 0.75, 5, 10, 40, 5);
		check(cross, SpawnCrossBeamS2CPacket::buffer, SpawnCrossBeamS2CPacket::new);
		toClient(cross);
		SpawnDeathstormS2CPacket storm = new SpawnDeathstormS2CPacket(42, 8.0, 30, 10);
		check(storm, SpawnDeathstormS2CPacket::buffer, SpawnDeathstormS2CPacket::new);
		toClient(storm);
		SpawnLaserWallS2CPacket wall = new SpawnLaserWallS2CPacket(0, 64, 0, 1, 0, 5, 2.0, 0.5, 100, 5, 10, 10, 5, 3.0, 20.0, 0.5, 0.25);
		check(wall, SpawnLaserWallS2CPacket::buffer, SpawnLaserWallS2CPacket::new);
		toClient(wall);
		SpireBeaconS2CPacket spire = new SpireBeaconS2CPacket(true, 100, -200, 64);
		check(spire, SpireBeaconS2CPacket::encode, SpireBeaconS2CPacket::decode);
		toClient(spire);
		StatueSyncS2CPacket statue = new StatueSyncS2CPacket(42, true, 90.0F, 10.0F, 85.0F, 80.0F);
		check(statue, StatueSyncS2CPacket::encode, StatueSyncS2CPacket::decode);
		toClient(statue);
	}

	@Test
	void clientToServerMessagesSurviveTheTripAndAreHandled() {
		host = Host.start();
		check(new UltimatePowerCastC2SPacket(false), UltimatePowerCastC2SPacket::encode, UltimatePowerCastC2SPacket::decode);
		DullingNetwork.CHANNEL.sendToServer(new UltimatePowerCastC2SPacket(false));
		check(new GrievingHookSwingPacket(42, true), GrievingHookSwingPacket::encode, GrievingHookSwingPacket::decode);
		GrievingHookNet.CHANNEL.sendToServer(new GrievingHookSwingPacket(42, true));
	}
}
