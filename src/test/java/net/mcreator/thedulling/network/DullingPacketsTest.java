package net.mcreator.thedulling.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.AdapticonBossBarStateS2CPacket;
import net.mcreator.thedulling.AngelicBeamPackets;
import net.mcreator.thedulling.ColdSyncS2CPacket;
import net.mcreator.thedulling.DeadFoliageState;
import net.mcreator.thedulling.DefenseWaveStartS2CPacket;
import net.mcreator.thedulling.DullingFogClientState;
import net.mcreator.thedulling.DullingFogS2CPacket;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.EclipseSunOverlay;
import net.mcreator.thedulling.FirstbornSpawnWindS2CPacket;
import net.mcreator.thedulling.ManaSyncS2CPacket;
import net.mcreator.thedulling.ShockwavePackets;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.WandOfBuildingConfirmMessage;
import net.mcreator.thedulling.client.EnchantedClientState;
import net.mcreator.thedulling.item.WandofAbductionItem;
import net.minecraftforge.network.PacketDistributor;

class DullingPacketsTest {
	@Test
	void everyMessageIsOnItsChannelOnceTheModHasStarted() {
		Host.start();
		for (Class<?> c : List.of(AngelicBeamPackets.SpawnMessage.class, AngelicBeamPackets.RemoveMessage.class, EclipseSunOverlay.EclipseSyncMessage.class,
				EclipseSunOverlay.DarkSkySyncMessage.class, WandofAbductionItem.AdjustHoldDistC2SPacket.class, ClimateSyncPacket.class, EnchantedSyncS2CPacket.class))
			assertTrue(ThedullingMod.PACKET_HANDLER.isRegistered(c), c.getName());
		for (Class<?> c : List.of(AdapticonBeaconS2CPacket.class, AdapticonBossHudS2CPacket.class, AdapticonBossBarStateS2CPacket.class, ApocalypseBeamPackets.StartMessage.class,
				ChaosBeamStartS2CPacket.class, ChaosBeamStopS2CPacket.class, ChronomancerVfxS2CPacket.class, ColdSyncS2CPacket.class, ConvictionChainsStartS2CPacket.class,
				ConvictionChainsStopS2CPacket.class, CurseBeamVfxS2CPacket.class, CurseChargeVfxS2CPacket.class, DarkEnergyAttackPackets.SyncMessage.class,
				DarkEnergyAttackPackets.RemoveMessage.class, DaySpeedSyncS2CPacket.class, DeathBeamPackets.SyncMessage.class, DeathBeamPackets.RemoveMessage.class,
				DefenseWaveStartS2CPacket.class, DullingFogPacket.class, DullingFogS2CPacket.class, EndingBeamPackets.SyncMessage.class, FirstbornSpawnWindS2CPacket.class,
				KerAttackVfxS2CPacket.class, KeresLeaderSpawnVfxS2CPacket.class, ManaSyncS2CPacket.class, NullifierTotemActivationS2CPacket.class,
				ShockwavePackets.SpawnMessage.class, SpawnColossusLaserS2CPacket.class, SpawnCrossBeamS2CPacket.class, SpawnDeathstormS2CPacket.class,
				SpawnLaserWallS2CPacket.class, SpireBeaconS2CPacket.class, StatueSyncS2CPacket.class, UltimatePowerCastC2SPacket.class,
				WandOfBuildingConfirmMessage.class, WorldBreakerVfxS2CPacket.class))
			assertTrue(DullingNetwork.CHANNEL.isRegistered(c), c.getName());
		assertTrue(GrievingHookNet.CHANNEL.isRegistered(GrievingHookSwingPacket.class));
	}

	@Test
	void sentMessagesReachTheClientState() {
		Host host = Host.start();
		DullingFogClientState.reset();
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), new DullingFogPacket(true));
		assertTrue(DullingFogClientState.hasPendingUpdate());
		assertTrue(DullingFogClientState.consumePendingValue());

		ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player), new EnchantedSyncS2CPacket(4711, true));
		assertTrue(EnchantedClientState.isEnchanted(4711));
		ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player), new EnchantedSyncS2CPacket(4711, false));
		assertFalse(EnchantedClientState.isEnchanted(4711));

		ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player), new ClimateSyncPacket(false, true));
		assertTrue(DeadFoliageState.isActive());
		ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player), new ClimateSyncPacket(false, false));
		assertFalse(DeadFoliageState.isActive());
	}

	@Test
	void aFogMessageThatReachesTheServerIsIgnored() {
		Host.start();
		DullingFogClientState.reset();
		DullingNetwork.CHANNEL.sendToServer(new DullingFogPacket(true));
		assertFalse(DullingFogClientState.hasPendingUpdate());
	}
}
