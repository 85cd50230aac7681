package net.mcreator.thedulling.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;

/**
 * The attack cycles of the bosses whose controllers came with the first commit run on ticks
 * against the player. Except for the Dull Priest, whose cycle is a goal, their goals are switched
 * off (NoAI), so only the cycle acts.
 */
class FirstCommitBossCycleTest {
	/**
	 * Shared by every test; healPlayer resets it before each.
	 */
	private static Host host;

	@BeforeAll
	static void start() {
		host = Host.start();
		// Resistance V (as /effect gives it) keeps the player, the cycles' target, alive through the casts.
		host.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, MobEffectInstance.INFINITE_DURATION, 4));
		// Casts can outlive their boss; without mob griefing their explosions leave the floor.
		host.overworld.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, null);
	}

	/** A stone floor, so nobody falls out of the world while the cycles run. */
	private static void layFloor() {
		for (int x = -40; x <= 40; x++)
			for (int z = -40; z <= 40; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
	}

	@BeforeEach
	void healPlayer() {
		layFloor(); // the priest smashes the blocks in its flight path
		host.player.m_6021_(0.5, 64, 0.5);
		host.player.m_21153_(host.player.m_21233_());
		// Every entity but the player goes, so no boss or cast from an earlier test acts in this
		// one.
		for (Entity e : host.overworld.m_8583_())
			if (e != host.player)
				e.m_146870_();
		// One tick so the removals take effect before the next spawn.
		host.tick(1);
	}

	private <T extends Mob> T spawnAgainstPlayer(EntityType<T> type, double dx, boolean noAi) {
		T boss = type.m_20615_(host.overworld);
		boss.m_7678_(host.player.m_20185_() + dx, host.player.m_20186_(), host.player.m_20189_(), 0, 0);
		// false only for the Dull Priest, whose cycle runs as a goal.
		boss.m_21557_(noAi);
		host.overworld.m_7967_(boss);
		// The target is set after the boss joins the level.
		boss.m_6710_(host.player);
		return boss;
	}

	@Test
	void adapticonWaitsOutItsGapThenStartsABaseAttack() {
		TheAdapticonEntity adapticon = spawnAgainstPlayer(ThedullingModEntities.THE_ADAPTICON.get(), 8, true);
		host.tick(1);
		assertEquals(AdapticonCombatController.PHASE_ONE, adapticon.getAdapticonPhase());
		assertEquals(AdapticonBaseAttackController.ATTACK_NONE, adapticon.getCurrentBaseAttack());
		int gap = adapticon.getBaseAttackCooldownTicks();
		// The gap is random, at most 80 ticks.
		assertTrue(gap > 0 && gap <= 80, "gap " + gap);
		host.tick(gap);
		// Still none on the gap's last tick; the attack starts on the tick after.
		assertEquals(AdapticonBaseAttackController.ATTACK_NONE, adapticon.getCurrentBaseAttack());
		host.tick(1);
		int attack = adapticon.getCurrentBaseAttack();
		// Base attack ids form one range from DEATH_BEAM to BLACK_HOLE.
		assertTrue(attack >= AdapticonBaseAttackController.ATTACK_DEATH_BEAM && attack <= AdapticonBaseAttackController.ATTACK_BLACK_HOLE, "attack " + attack);
		host.tick(5);
		// The counter counts ticks since the attack began: 5 after 5.
		assertEquals(5, adapticon.getCurrentBaseAttackTicks());
	}

	@Test
	void adapticonKilledByThePlayerDropsItsExperienceWhenItsCutsceneEnds() {
		TheAdapticonEntity adapticon = spawnAgainstPlayer(ThedullingModEntities.THE_ADAPTICON.get(), 8, true);
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
		host.tick(20);
		// Worn down to its last few hearts, the player's blows finish it: the last one starts its 600-tick death cutscene.
		adapticon.m_21153_(12.0F);
		// Up to ten blows, 20 ticks apart so each swing is recharged.
		for (int i = 0; i < 10 && !adapticon.isDeathCutsceneActive(); i++) {
			host.attack(adapticon);
			host.tick(20);
		}
		assertTrue(adapticon.isDeathCutsceneActive());
		host.tick(600);
		assertTrue(adapticon.m_213877_());
		int xp = 0;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof ExperienceOrb orb)
				xp += orb.m_20801_();
		// The orbs' values add up to the boss's reward exactly, so it drops once, none lost or
		// doubled.
		assertEquals(adapticon.m_213860_(), xp);
		// Emptied so the item does not stay with the shared player.
		host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
	}

	@Test
	void dullPriestChargesOrChantsWithinItsFirstTwoAttacks() {
		DullPriestEntity priest = spawnAgainstPlayer(ThedullingModEntities.DULL_PRIEST.get(), 6, false);
		host.tick(20);
		assertEquals("idle", priest.getIdleLoopName());
		// Its three attacks never repeat back to back, and only the Deathstorm keeps the idle loop,
		// so one of the first two attacks (at most 20 + 90 + 20 + 90 ticks) charges or chants.
		String loop = "idle";
		// 230 covers 20 + 90 + 20 + 90 = 220 ticks with slack.
		for (int t = 0; t < 230 && loop.equals("idle"); t++) {
			host.tick(1);
			loop = priest.getIdleLoopName();
		}
		assertTrue(loop.equals("charge") || loop.equals("chant"), "loop " + loop);
	}

	@Test
	void sycophantCastsAfterItsHundredTickDelay() {
		SycophantEntity sycophant = spawnAgainstPlayer(ThedullingModEntities.SYCOPHANT.get(), 6, true);
		host.tick(100);
		// Not casting through tick 100; the cast starts on tick 101.
		assertNotEquals("cast", sycophant.getSyncedAnimation());
		host.tick(1);
		assertEquals("cast", sycophant.getSyncedAnimation());
		// The longest attack (windup 20 + fire 60) is over well within 100 ticks.
		host.tick(100);
		assertEquals("empty", sycophant.getSyncedAnimation());
	}

	@Test
	void devastatorStartsASpecialAttackOnceItsIntroIsDone() {
		DevastatorEntity devastator = spawnAgainstPlayer(ThedullingModEntities.DEVASTATOR.get(), 6, true);
		CompoundTag nbt = devastator.getPersistentData();
		host.tick(40);
		// The intro ends at tick 60.
		assertEquals(0, nbt.m_128451_("thedulling_dev_last_attack"), "nothing runs before the intro");
		host.tick(20);
		assertTrue(nbt.m_128471_("thedulling_devastator_intro_done"), "the intro ends after 60 ticks");
		host.tick(18);
		// Still no attack at tick 78; one has started by tick 92.
		assertEquals(0, nbt.m_128451_("thedulling_dev_last_attack"));
		host.tick(14);
		int attack = nbt.m_128451_("thedulling_dev_last_attack");
		// Attack ids run 1 to 7; 0 means none yet.
		assertTrue(attack >= 1 && attack <= 7, "attack " + attack);
	}

	@Test
	void demigodRoarsItsIntroThenPicksAMove() {
		DemigodEntity demigod = spawnAgainstPlayer(ThedullingModEntities.DEMIGOD.get(), 8, true);
		CompoundTag pd = demigod.getPersistentData();
		host.tick(60);
		assertTrue(pd.m_128471_("dg_intro_done"));
		// A cooldown of 60 is set as the intro ends, so nothing at tick 120 and a move on tick
		// 121.
		assertEquals(60, pd.m_128451_("dg_cooldown"));
		host.tick(60);
		assertEquals(0, pd.m_128451_("dg_attack"));
		host.tick(1);
		int move = pd.m_128451_("dg_attack");
		assertTrue(move >= 1 && move <= 8, "move " + move);
	}
}
