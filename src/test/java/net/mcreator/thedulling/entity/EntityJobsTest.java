package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.client.CursebringerBeamVfxRenderer;
import net.mcreator.thedulling.client.WorldBreakerVfxRenderer;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

/** Entities doing what their first-commit parts give them: targeting rules, attacks seen by the client, flight. */
class EntityJobsTest {
	/**
	 * Each call starts a fresh host. The floor at y 63 and the player at x 6.5 put six blocks
	 * between the player and a mob spawned at x 0.5.
	 */
	private static Host startOnStone() {
		Host host = Host.start();
		for (int x = -12; x <= 12; x++)
			for (int z = -12; z <= 12; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		host.player.m_6021_(6.5, 64, 0.5);
		return host;
	}

	/**
	 * Mobs stand at y 64, on top of the floor.
	 */
	private static <T extends Entity> T spawn(Host host, EntityType<T> type, double x, double z) {
		T entity = type.m_20615_(host.overworld);
		entity.m_7678_(x, 64, z, 0, 0);
		host.overworld.m_7967_(entity);
		return entity;
	}

	/** The client-side list a first-commit renderer draws from. */
	private static List<?> clientState(Class<?> renderer, String field) throws ReflectiveOperationException {
		// The field is static (read with get(null)), so the list outlives each test; only its
		// growth since the test began can be checked, never its size.
		Field f = renderer.getDeclaredField(field);
		f.setAccessible(true);
		return (List<?>) f.get(null);
	}

	/** Ticks until the mob has picked its target (a random tick) and the list has grown. */
	private static void tickUntilGrown(Host host, List<?> list, int size) {
		// Gives up after 100 ticks and leaves the caller's size assertion to fail.
		for (int i = 0; i < 100 && list.size() == size; i++)
			host.tick(1);
	}

	@Test
	void theConstructHurtByItsOwnerNeverTurnsOnThemButOnAMobThatHitsIt() {
		Host host = startOnStone();
		FriendlyShatteredConstructEntity construct = spawn(host, ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(), 0.5, 0.5);
		construct.setOwner(host.player);
		host.attack(construct);
		host.tick(10);
		// An owner's blow must not turn the construct on the owner.
		assertNotEquals(host.player, construct.m_5448_());
		// A Boneling set on the construct hits it.
		Mob boneling = spawn(host, ThedullingModEntities.BONELING.get(), -1.5, 0.5);
		boneling.m_6710_(construct);
		// Capped at 100 ticks; waits until the construct records the Boneling.
		for (int i = 0; i < 100 && construct.m_21188_() != boneling; i++)
			host.tick(1);
		// Ten more ticks for its targeting to answer the hit.
		host.tick(10);
		assertEquals(boneling, construct.m_5448_());
	}

	@Test
	void theConstructSurvivesItsOwnSpikesAndHurtsItsTarget() {
		Host host = Host.start();
		// A creative owner, whom the Butcher leaves alone.
		host.player.f_8941_.changeGameModeForPlayer(GameType.CREATIVE);
		FriendlyShatteredConstructEntity construct = ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get().m_20615_(host.overworld);
		// No floor is laid here; y -60 is the world's own ground, the same level the fall tests
		// land on.
		construct.m_7678_(3.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(construct);
		construct.setOwner(host.player);
		ButcherEntity butcher = ThedullingModEntities.BUTCHER.get().m_20615_(host.overworld);
		butcher.m_7678_(-2.5, -60, 0.5, 0, 0);
		host.overworld.m_7967_(butcher);
		host.tick(1);
		// The owner strikes the Butcher; the construct takes it up and casts rows of spikes, credited to the owner, at it,
		// each row's first spike one block out, beside the construct. A row reaches a Butcher that strolls off later on.
		host.attack(butcher);
		float health = butcher.m_21223_();
		// Up to 600 ticks for a row to land; the loop ends at the first drop in health.
		for (int i = 0; i < 600 && butcher.m_21223_() == health; i++)
			host.tick(1);
		assertTrue(butcher.m_21223_() < health);
		// Full health: its own spikes never hurt it.
		assertEquals(construct.m_21233_(), construct.m_21223_());
	}

	@Test
	void theCursebringerChargesThenFiresItsBeamAndTheClientHoldsBoth() throws ReflectiveOperationException {
		Host host = startOnStone();
		List<?> charges = clientState(CursebringerBeamVfxRenderer.class, "CHARGES");
		List<?> beams = clientState(CursebringerBeamVfxRenderer.class, "BEAMS");
		int chargesBefore = charges.size();
		int beamsBefore = beams.size();
		CursebringerEntity cursebringer = spawn(host, ThedullingModEntities.CURSEBRINGER.get(), 0.5, 0.5);
		float health = host.player.m_21223_();
		tickUntilGrown(host, charges, chargesBefore);
		assertEquals(chargesBefore + 1, charges.size());
		// The charge shows on the client before any beam does.
		assertEquals(beamsBefore, beams.size());
		// 30 ticks covers the charge before the beam fires.
		host.tick(30);
		assertEquals(beamsBefore + 1, beams.size());
		assertTrue(host.player.m_21223_() < health);
		assertEquals(host.player, cursebringer.m_5448_());
	}

	@Test
	void theWorldBreakerFiresABeamThatBurstsAtItsTarget() throws ReflectiveOperationException {
		Host host = startOnStone();
		List<?> effects = clientState(WorldBreakerVfxRenderer.class, "EFFECTS");
		int before = effects.size();
		spawn(host, ThedullingModEntities.WORLD_BREAKER.get(), 0.5, 0.5);
		float health = host.player.m_21223_();
		tickUntilGrown(host, effects, before);
		// One firing adds two effects: the beam and the burst at its target.
		assertEquals(before + 2, effects.size());
		assertTrue(host.player.m_21223_() < health);
	}

	@Test
	void dullcoptersAndDullhoversFlyUpToAPlayerOnAPillar() {
		for (EntityType<? extends Mob> type : List.of(ThedullingModEntities.DULLCOPTER.get(), ThedullingModEntities.DULLHOVER.get())) {
			Host host = startOnStone();
			// A stone at y 79 holds the player 16 blocks above the floor; passing 75 means the
			// flier climbed more than 11 blocks from 64.
			host.overworld.m_7731_(new BlockPos(6, 79, 0), Blocks.f_50069_.m_49966_(), 3);
			host.player.m_6021_(6.5, 80, 0.5);
			Mob flier = spawn(host, type, 0.5, 0.5);
			// As the Rampart's summons are sent: aimed at the player.
			flier.m_6710_(host.player);
			// Keeps the highest point, so a flier that rises and then sinks still passes.
			double highest = flier.m_20186_();
			for (int i = 0; i < 200; i++) {
				host.tick(1);
				highest = Math.max(highest, flier.m_20186_());
			}
			assertTrue(highest > 75.0, flier + " rose to " + highest);
		}
	}

	@Test
	void aSleepingIncredidullThatABrokenBloomSetsOnThePlayerWakesUp() {
		Host host = Host.start();
		// Asleep, and out of its 16-block wake range of the player.
		TheIncredidullEntity boss = spawn(host, ThedullingModEntities.THE_INCREDIDULL.get(), 20.5, 0.5);
		boss.m_6034_(20.5, -60, 0.5);
		host.tick(40);
		// 40 ticks out of range leave it asleep, so distance alone has not woken it.
		assertTrue(boss.m_20145_());
		BlockPos bloom = new BlockPos(2, -60, 0);
		host.overworld.m_7731_(bloom, ThedullingModBlocks.DULLBLOOM.get().m_49966_(), 3);
		// The break is done within this call: the bloom is gone and the boss targets the player
		// before any tick.
		host.player.f_8941_.m_214168_(bloom, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
		assertTrue(host.overworld.m_8055_(bloom).m_60795_());
		assertEquals(host.player, boss.m_5448_());
		// One tick for the new target to wake it.
		host.tick(1);
		assertFalse(boss.m_20145_(), "the boss it set on the player shows itself");
	}

	@Test
	void whenTheLeadingStainIsGoneTheOtherCallsTheWarpmind() {
		Host host = Host.start();
		StainEntity first = spawn(host, ThedullingModEntities.STAIN.get(), 20.5, 0.5);
		StainEntity second = spawn(host, ThedullingModEntities.STAIN.get(), -20.5, 0.5);
		first.m_6034_(20.5, -60, 0.5);
		second.m_6034_(-20.5, -60, 0.5);
		// One tick so both Stains have ticked once and started their 15-second counts.
		host.tick(1);
		// Of the two, the one with the lower UUID leads the dimension; it unloads.
		StainEntity leader = first.m_20148_().compareTo(second.m_20148_()) < 0 ? first : second;
		StainEntity other = leader == first ? second : first;
		leader.m_146870_();
		// Each Stain calls the Warpmind 15 seconds after it first ticks, when it leads.
		host.tick(310);
		assertEquals(1, host.overworld.m_6443_(WarpmindEntity.class, other.m_20191_().m_82400_(40), e -> true).size());
	}
}
