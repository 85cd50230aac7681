/*
 * Runs the world sequences through the test host's server ticks and checks the state they keep.
 * The Adapticon countdown hands over to a meteor aimed at the player. Armageddon switches blood
 * rain on and off. A command spawns an Anthromother. A per-dimension anthropogenesis switch
 * survives a save. Game rules govern both mob block changes and bat spawning.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.mcreator.thedulling.entity.AnthromotherEntity;

/**
 * The world-wide sequences that run on server ticks: the Adapticon's coming, the Armageddon's blood rain,
 * and the saved switches they rest on.
 */
class WorldSystemsTest {
	@Test
	void theAdapticonCountdownRunsOnServerTicksThenAMeteorIsAimedAtThePlayer() {
		Host host = Host.start();
		// Making the boss available starts a 12000-tick countdown that drops by one each server
		// tick, so five ticks leave 11995.
		AdapticonBossSequenceManager.setBossAvailable(host.server, true);
		AdapticonBossSequenceData data = AdapticonBossSequenceData.get(host.overworld);
		assertTrue(data.isBossAvailable());
		assertEquals(12_000, data.getCountdownTicks());
		host.tick(5);
		assertEquals(11_995, data.getCountdownTicks());
		// Setting the countdown to 2 lets two ticks bring it to 0, at which point the player's
		// UUID becomes the target and a meteor is pending.
		data.setCountdownTicks(2);
		host.tick(2);
		assertEquals(0, data.getCountdownTicks());
		assertEquals(host.player.m_20148_(), data.getTargetPlayerUuid());
		assertTrue(data.isMeteorPending());
		// The meteor is still pending after 100 ticks and has landed once METEOR_FALL_TICKS more
		// ticks pass.
		host.tick(100);
		assertTrue(data.isMeteorPending());
		host.tick(AdapticonMeteorManager.METEOR_FALL_TICKS);
		assertFalse(data.isMeteorPending());
	}

	@Test
	void theArmageddonBringsBloodRainWithItsTextAndTakesItAwayWhenItEnds() {
		Host host = Host.start();
		InfectionStateData.setArmageddonActive(host.overworld, true);
		assertTrue(InfectionStateData.isArmageddonActiveGlobal(host.overworld));
		// Blood rain has not begun 50 ticks after armageddon starts, but it has by 110 ticks, and
		// by then the overworld reports rain.
		host.tick(50);
		assertFalse(BloodRainManager.isBloodRainActive(host.server));
		host.tick(60);
		assertTrue(BloodRainManager.isBloodRainActive(host.server));
		assertTrue(host.overworld.m_46471_());
		// Ending armageddon stops blood rain straight away, with no tick in between.
		InfectionStateData.setArmageddonActive(host.overworld, false);
		assertFalse(BloodRainManager.isBloodRainActive(host.server));
	}

	@Test
	void theAnthropogenesisCommandBringsAnAnthromotherOntoTheGround() {
		Host host = Host.start();
		// The command reports 1. The Anthromother it brings is found in a box grown by 128 blocks
		// around the player and stands at y -60.
		assertEquals(1, host.command("dulling_anthropogenesis"));
		AnthromotherEntity mother = host.overworld.m_6443_(AnthromotherEntity.class, host.player.m_20191_().m_82400_(128.0), e -> true).get(0);
		assertEquals(-60.0, mother.m_20186_());
	}

	@Test
	void naturalAnthropogenesisCanBeSwitchedOffPerDimensionAndIsSaved() {
		Host host = Host.start();
		InfectionSequenceControlData data = InfectionSequenceControlData.get(host.overworld);
		assertTrue(data.isNaturalAnthropogenesisAllowed(host.overworld));
		data.setNaturalAnthropogenesisAllowed(host.overworld, false);
		// The data is written into an empty tag and loaded as a new instance, which keeps the
		// overworld's switch off.
		InfectionSequenceControlData read = InfectionSequenceControlData.load(data.m_7176_(new CompoundTag()));
		assertFalse(read.isNaturalAnthropogenesisAllowed(host.overworld));
	}

	@Test
	void dullingMobsMayNotGriefWhenTheRuleForbidsIt() {
		Host host = Host.start();
		BlockPos pos = new BlockPos(3, 64, 3);
		assertTrue(DullingCityProtection.canMobModify(host.overworld, pos));
		// Setting this game rule to false makes canMobModify refuse the same position it allowed a
		// moment earlier.
		host.overworld.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, host.server);
		assertFalse(DullingCityProtection.canMobModify(host.overworld, pos));
	}

	@Test
	void underTheAnnoyingBatsRuleASummonedBatNeverJoinsTheWorld() {
		Host host = Host.start();
		host.command("summon minecraft:bat ~ ~ ~2");
		assertEquals(1, host.overworld.m_143280_(EntityType.f_20549_, e -> true).size());

		host.command("gamerule annoyingBatsRule true");
		host.command("summon minecraft:bat ~ ~ ~2");
		// The bat count stays at 1 after the second summon, so with the rule on the new bat is
		// never added to the world.
		assertEquals(1, host.overworld.m_143280_(EntityType.f_20549_, e -> true).size());
	}
}
