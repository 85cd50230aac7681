package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.HealingPylonEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/**
 * Healing pylons link, on their own server ticks, to neighbours within 48 blocks into one network whose size
 * makes each pylon harder to hurt; a task pylon with no network falls back to a base type. One test only: the
 * manager keeps its state per dimension across servers.
 */
class HealingPylonNetworkTest {
	private static HealingPylonEntity pylonAt(Host host, double x, HealingPylonNetworkManager.PylonType type) {
		// A block under each pylon, so it rests at y 64.
		host.overworld.m_7731_(new BlockPos((int) Math.floor(x), 63, 0), Blocks.f_50069_.m_49966_(), 3);
		HealingPylonEntity pylon = new HealingPylonEntity(ThedullingModEntities.HEALING_PYLON.get(), host.overworld);
		pylon.m_6034_(x, 64, 0.5);
		pylon.setPylonType(type);
		host.overworld.m_7967_(pylon);
		return pylon;
	}

	@Test
	void pylonsWithinReachFormOneNetworkAndAFarTransportPylonStaysAloneAndFallsBackToABaseType() {
		Host host = Host.start();
		// 30 blocks apart: a-b and b-c lie within 48, a-c (60) does not, so a and c join only
		// through b.
		HealingPylonEntity a = pylonAt(host, 0.5, HealingPylonNetworkManager.PylonType.HEALING);
		HealingPylonEntity b = pylonAt(host, 30.5, HealingPylonNetworkManager.PylonType.HEALING);
		HealingPylonEntity c = pylonAt(host, 60.5, HealingPylonNetworkManager.PylonType.HEALING);
		// 240 blocks past c, beyond reach of any pylon.
		HealingPylonEntity far = pylonAt(host, 300.5, HealingPylonNetworkManager.PylonType.TRANSPORT);
		// 60 ticks give each pylon's own ticks time to link.
		host.tick(60);
		assertEquals(3, HealingPylonNetworkManager.getNetworkSize(host.overworld, a));
		// c counts all three though it is 60 blocks from a.
		assertEquals(3, HealingPylonNetworkManager.getNetworkSize(host.overworld, c));
		assertEquals(1, HealingPylonNetworkManager.getNetworkSize(host.overworld, far));
		assertTrue(b.getNetworkTargetUUID().isPresent());
		// A transport pylon with no network falls back to a base type.
		assertTrue(far.getPylonType().baseType);
		// The larger network makes a pylon harder to hurt.
		assertTrue(HealingPylonNetworkManager.getPylonDamageResistance(host.overworld, a)
				> HealingPylonNetworkManager.getPylonDamageResistance(host.overworld, far));
	}
}
