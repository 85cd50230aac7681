/*
 * Drives DemigodBossAttackDirectorProcedure.execute by hand, one call per tick, on a demigod kept
 * in its persistent data. Calls made while it has a target run a 60-call intro, then a 60-call
 * wait, then pick a move from 1 to 8 and record the target's position. The pick never repeats
 * dg_last_attack, and it never picks 5 when a block stands above the target.
 */
package net.mcreator.thedulling.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.DemigodEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;

class DemigodBossAttackDirectorProcedureTest {
	/**
	 * The demigod is created and positioned but never added to the level; the tests call execute
	 * on it directly.
	 */
	private static DemigodEntity demigod(Host host) {
		DemigodEntity demigod = ThedullingModEntities.DEMIGOD.get().m_20615_(host.overworld);
		demigod.m_6034_(10, 64, 10);
		host.player.m_6034_(0.5, 64, 0.5);
		return demigod;
	}

	/** Ends the running move and the wait, so the next call picks a new move. */
	private static int pick(DemigodEntity demigod) {
		CompoundTag pd = demigod.getPersistentData();
		pd.m_128405_("dg_attack", 0);
		pd.m_128405_("dg_cooldown", 0);
		DemigodBossAttackDirectorProcedure.execute(demigod);
		return pd.m_128451_("dg_attack");
	}

	@Test
	void afterTheIntroRoarAndAWaitAMoveStartsAtTickZeroAndCopiesTheTargetsPosition() {
		Host host = Host.start();
		DemigodEntity demigod = demigod(host);
		CompoundTag pd = demigod.getPersistentData();
		// The first call is made before any target is set, and the intro counter stays at 0.
		DemigodBossAttackDirectorProcedure.execute(demigod);
		assertEquals(0, pd.m_128451_("dg_intro_t"));

		demigod.m_6710_(host.player);
		// The 60th call with a target sets dg_intro_done, so the intro lasts exactly 60 calls.
		for (int i = 0; i < 59; i++)
			DemigodBossAttackDirectorProcedure.execute(demigod);
		assertFalse(pd.m_128471_("dg_intro_done"));
		DemigodBossAttackDirectorProcedure.execute(demigod);
		assertTrue(pd.m_128471_("dg_intro_done"));

		// Sixty more calls of waiting leave dg_attack at 0; the 61st call picks a move.
		for (int i = 0; i < 60; i++)
			DemigodBossAttackDirectorProcedure.execute(demigod);
		assertEquals(0, pd.m_128451_("dg_attack"));
		DemigodBossAttackDirectorProcedure.execute(demigod);
		int move = pd.m_128451_("dg_attack");
		assertTrue(move >= 1 && move <= 8, "move " + move);
		assertEquals(0, pd.m_128451_("dg_attack_t"));
		// dg_ltx, dg_lty and dg_ltz hold the player's position, 0.5, 64 and 0.5, exactly.
		assertEquals(0.5, pd.m_128459_("dg_ltx"));
		assertEquals(64.0, pd.m_128459_("dg_lty"));
		assertEquals(0.5, pd.m_128459_("dg_ltz"));
	}

	@Test
	void theLastMoveIsNeverRepeatedAndTheMeteorNeedsOpenSkyOverTheTarget() {
		Host host = Host.start();
		DemigodEntity demigod = demigod(host);
		demigod.m_6710_(host.player);
		// The intro roar runs its 60 ticks.
		for (int i = 0; i < 60; i++)
			DemigodBossAttackDirectorProcedure.execute(demigod);

		// With move 3 marked as the last one, 300 random picks are enough to see each of the other
		// seven, and 3 never appears.
		demigod.getPersistentData().m_128405_("dg_last_attack", 3);
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 300; i++)
			seen.add(pick(demigod));
		assertEquals(Set.of(1, 2, 4, 5, 6, 7, 8), seen);

		// A stone block at y 80 above the target's column removes move 5 from every pick.
		host.overworld.m_7731_(new BlockPos(0, 80, 0), Blocks.f_50069_.m_49966_(), 3);
		for (int i = 0; i < 300; i++)
			assertNotEquals(5, pick(demigod));
	}
}
