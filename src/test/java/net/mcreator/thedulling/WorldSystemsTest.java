package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

/**
 * The world-wide sequences that run on server ticks: the Adapticon's coming, the Armageddon's blood rain,
 * and the saved switches they rest on.
 */
class WorldSystemsTest {
	@Test
	void theAdapticonCountdownRunsOnServerTicksThenAMeteorIsAimedAtThePlayer() {
		Host host = Host.start();
		// Ground under the player, who would otherwise fall out of the world while waiting.
		host.overworld.m_7731_(host.player.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		AdapticonBossSequenceManager.setBossAvailable(host.server, true);
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(host.overworld);
		assertTrue(data.isBossAvailable());
		assertEquals(12_000, data.getCountdownTicks());
		host.tick(5);
		assertEquals(11_995, data.getCountdownTicks());
		data.setCountdownTicks(2);
		host.tick(2);
		assertEquals(0, data.getCountdownTicks());
		assertEquals(host.player.m_20148_(), data.getTargetPlayerUuid());
		assertTrue(data.isMeteorPending());
		host.tick(100);
		assertFalse(data.isMeteorPending());
	}

	@Test
	void theArmageddonBringsBloodRainWithItsTextAndTakesItAwayWhenItEnds() {
		Host host = Host.start();
		InfectionStateData.setArmageddonActive(host.overworld, true);
		assertTrue(InfectionStateData.isArmageddonActiveGlobal(host.overworld));
		host.tick(50);
		assertFalse(BloodRainManager.isBloodRainActive(host.server));
		host.tick(60);
		assertTrue(BloodRainManager.isBloodRainActive(host.server));
		assertTrue(host.overworld.m_46471_());
		InfectionStateData.setArmageddonActive(host.overworld, false);
		assertFalse(BloodRainManager.isBloodRainActive(host.server));
	}

	@Test
	void naturalAnthropogenesisCanBeSwitchedOffPerDimensionAndIsSaved() {
		Host host = Host.start();
		InfectionSequenceControlData data = InfectionSequenceControlData.get(host.overworld);
		assertTrue(data.isNaturalAnthropogenesisAllowed(host.overworld));
		data.setNaturalAnthropogenesisAllowed(host.overworld, false);
		InfectionSequenceControlData read = InfectionSequenceControlData.load(data.m_7176_(new CompoundTag()));
		assertFalse(read.isNaturalAnthropogenesisAllowed(host.overworld));
	}

	@Test
	void dullingMobsMayNotGriefWhenTheRuleForbidsIt() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(3, 64, 3);
		assertTrue(DullingCityProtection.canMobModify(host.overworld, pos));
		host.overworld.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, host.server);
		assertFalse(DullingCityProtection.canMobModify(host.overworld, pos));
	}
}
