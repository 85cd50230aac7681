package net.mcreator.thedulling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.AdapticonBossBarStateS2CPacket;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.network.StatueSyncS2CPacket;
import net.minecraftforge.network.PacketDistributor;

/** The statue and boss bar packets fill the client state that their renderers and overlays draw. */
class HudPacketStateTest {
	@Test
	void statueAndBossBarPacketsReachTheirClientState() {
		Host host = Host.start();
		PacketDistributor.PacketTarget toPlayer = PacketDistributor.PLAYER.with(() -> host.player);

		DullingNetwork.CHANNEL.send(toPlayer, new StatueSyncS2CPacket(4242, true, 90F, 10F, 95F, 80F));
		assertTrue(StatueClientState.isStatue(4242));
		assertEquals(95F, StatueClientState.get(4242).headYaw);
		DullingNetwork.CHANNEL.send(toPlayer, new StatueSyncS2CPacket(4242, false, 0F, 0F, 0F, 0F));
		assertFalse(StatueClientState.isStatue(4242));

		UUID bar = UUID.randomUUID();
		DullingNetwork.CHANNEL.send(toPlayer, new AdapticonBossBarStateS2CPacket(bar, 2, 1, false));
		assertEquals(new AdapticonBossBarClientData.BossBarState(2, 1), AdapticonBossBarClientData.get(bar));
		DullingNetwork.CHANNEL.send(toPlayer, new AdapticonBossBarStateS2CPacket(bar, 0, 0, true));
		assertNull(AdapticonBossBarClientData.get(bar));
	}
}
