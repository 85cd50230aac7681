/*
 * Spawns each boss beside the player, with its goals switched off and the player as its target. It
 * then advances server ticks by the timing constants each entity class exposes and checks the
 * cycle state and the player's health at each boundary. One Host and one stone floor are shared by
 * every test. A per-test reset puts the player back, restores full health and removes every other
 * entity, so each test starts the same whatever order they run in.
 */
package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The bosses' attack cycles run on ticks against the player. Their goals are switched off (NoAI),
 * so only the cycle acts: no walking or melee.
 */
class BossAttackCycleTest {
	/**
	 * Started once in start and reused by every test, so the world, floor and player carry over
	 * between tests.
	 */
	private static Host host;

	@BeforeAll
	static void start() {
		host = Host.start();
		// A stone floor, so nobody falls out of the world while the cycles run.
		for (int x = -40; x <= 40; x++)
			for (int z = -40; z <= 40; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		// The player stands at y 64, on top of the stone layer laid at y 63.
		host.player.m_6021_(0.5, 64, 0.5);
	}

	@BeforeEach
	void healPlayer() {
		host.player.m_6021_(0.5, 64, 0.5);
		host.player.m_21153_(host.player.m_21233_());
		// Removing the other entities and then ticking once lets the removals take effect, so a
		// boss left from an earlier test cannot act in the next one.
		for (Entity e : host.overworld.m_8583_())
			if (e != host.player)
				e.m_146870_();
		host.tick(1);
	}

	/**
	 * Places the boss dx blocks along x from the player at the same height, switches its goals
	 * off, adds it to the world and targets the player.
	 */
	private <T extends Mob> T spawnAgainstPlayer(EntityType<T> type, double dx) {
		T boss = type.m_20615_(host.overworld);
		boss.m_7678_(host.player.m_20185_() + dx, host.player.m_20186_(), host.player.m_20189_(), 0, 0);
		boss.m_21557_(true);
		host.overworld.m_7967_(boss);
		boss.m_6710_(host.player);
		return boss;
	}

	@Test
	void warTelegraphsARingUnderThePlayerAndStrikesIt() {
		WarEntity war = spawnAgainstPlayer(ThedullingModEntities.WAR.get(), 5);
		Vec3 playerPos = host.player.m_20182_();
		// STRIKE_INTERVAL - 1 ticks is one short of the strike, so the electric loop is still off;
		// the next tick opens the telegraph, which lasts TELEGRAPH_DURATION ticks.
		host.tick(WarEntity.STRIKE_INTERVAL - 1);
		assertFalse(war.shouldPlayElectricLoopClient());
		host.tick(1);
		assertTrue(war.shouldPlayElectricLoopClient());
		// The player has not moved, so the ring sits exactly where the player stood.
		assertEquals(playerPos, war.getTelegraphRingPosition());
		float before = host.player.m_21223_();
		host.tick(WarEntity.TELEGRAPH_DURATION);
		assertFalse(war.shouldPlayElectricLoopClient());
		// The strike costs the player 14 health, checked to within 0.001.
		assertEquals(before - 14.0F, host.player.m_21223_(), 0.001F);
	}

	@Test
	void warStrikesWhereTheRingWasNotWhereThePlayerWent() {
		WarEntity war = spawnAgainstPlayer(ThedullingModEntities.WAR.get(), 5);
		host.tick(WarEntity.STRIKE_INTERVAL);
		// The ring is read just as the telegraph opens, and the player moves 10 blocks away before
		// any telegraph tick runs.
		Vec3 ring = war.getTelegraphRingPosition();
		host.player.m_6021_(ring.f_82479_ + 10, ring.f_82480_, ring.f_82481_);
		host.tick(WarEntity.TELEGRAPH_DURATION);
		assertEquals(host.player.m_21233_(), host.player.m_21223_(), 0.001F);
	}

	@Test
	void baphometCastsAtAPlayerInReachAndItsShockwaveHits() {
		BaphometEntity baphomet = spawnAgainstPlayer(ThedullingModEntities.BAPHOMET.get(), 4);
		// After ATTACK_INTERVAL the cast has just begun, with its full CAST_DURATION left and no
		// shot yet. After CAST_DURATION more, the counter is back at 0, the shot id has gone from
		// 0 to 1 and the player has lost 12 health.
		host.tick(BaphometEntity.ATTACK_INTERVAL);
		assertEquals(BaphometEntity.CAST_DURATION, baphomet.getCastingTicks());
		assertEquals(0, baphomet.getShotEventId());
		host.tick(BaphometEntity.CAST_DURATION);
		assertEquals(0, baphomet.getCastingTicks());
		assertEquals(1, baphomet.getShotEventId());
		assertEquals(host.player.m_21233_() - 12.0F, host.player.m_21223_(), 0.001F);
	}

	@Test
	void seraphimWaitsOutItsEntranceThenCyclesThroughDifferentAttacks() {
		SeraphimEntity seraphim = spawnAgainstPlayer(ThedullingModEntities.SERAPHIM.get(), 30);
		// Builds a player attack damage source and expects the seraphim, spawned 30 blocks off, to
		// be immune to it during its entrance.
		assertTrue(seraphim.m_6673_(host.player.m_269291_().m_269075_(host.player)), "untouchable while it enters");
		host.tick(SeraphimEntity.SPAWN_ENTRANCE_TICKS);
		assertFalse(seraphim.isSpawnEntranceActive());
		assertEquals(SeraphimEntity.ATTACK_NONE, seraphim.getAttackState());
		int previous = SeraphimEntity.ATTACK_NONE;
		// Each of four rounds waits 60 ticks and expects a casting attack that differs from the
		// one before. It then waits exactly that attack's attackDuration and expects ATTACK_NONE
		// again. Starting previous at ATTACK_NONE means the first round only needs some attack to
		// be running.
		for (int round = 0; round < 4; round++) {
			host.tick(60);
			int attack = seraphim.getAttackState();
			assertNotEquals(SeraphimEntity.ATTACK_NONE, attack);
			assertNotEquals(previous, attack);
			assertEquals(SeraphimEntity.MODE_CASTING, seraphim.getBehaviorMode());
			host.tick(SeraphimEntity.attackDuration(attack));
			assertEquals(SeraphimEntity.ATTACK_NONE, seraphim.getAttackState());
			previous = attack;
		}
	}

	@Test
	void worldBreakerRaisesPylonsAndCannotBeHurtUntilTheyFall() {
		WorldBreakerEntity breaker = spawnAgainstPlayer(ThedullingModEntities.WORLD_BREAKER.get(), 20);
		// One tick after spawning, all PYLON_COUNT pylons must already stand, and a hit leaves the
		// breaker's health exactly unchanged.
		host.tick(1);
		assertEquals(WorldBreakerEntity.PYLON_COUNT, breaker.getPylons().size());
		float health = breaker.m_21223_();
		host.attack(breaker);
		assertEquals(health, breaker.m_21223_());
		// The player breaks the worn-down pylons.
		for (WorldBreakerPylonEntity pylon : breaker.getPylons()) {
			// Each pylon is set to 0.1 health so that one hit breaks it. A tick then lets the
			// removals take effect before the final hit must lower the breaker's health.
			pylon.m_21153_(0.1F);
			host.attack(pylon);
		}
		host.tick(1);
		host.attack(breaker);
		assertTrue(breaker.m_21223_() < health);
	}
}
