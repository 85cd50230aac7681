/*
 * Exercises single Anthropomorph work goals over a small floor at y 63: a task is assigned through
 * AnthroMind, the goal runs either by hand through run or from the level's own ticking once the
 * mob is added, and each test checks the changed blocks and that the task is cleared.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** The Anthropomorph's work goals carrying out colony tasks on a small stand-in site. */
class AnthroGoalsTest {
	private static AnthropomorphEntity worker(Host host, double x, double z) {
		AnthropomorphEntity mob = ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		mob.m_7678_(x, 64, z, 0, 0);
		return mob;
	}

	/**
	 * Lays the floor block at y 63 over the inclusive x and z ranges, one below the workers' feet
	 * at 64.
	 */
	private static void floor(Host host, int x0, int x1, int z0, int z1) {
		for (int x = x0; x <= x1; x++)
			for (int z = z0; z <= z1; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
	}

	/** Starts the goal and runs it (one goal tick, one server tick) until it stops or the limit is reached. */
	private static void run(Host host, AnthropomorphEntity mob, Goal goal, int limit) {
		// Past the goal's staggered first check.
		mob.f_19797_ += 20;
		// The goal must accept the start check; it is then ticked while its continue check holds,
		// up to limit times, and stopped once at the end even if the limit cut it short.
		assertTrue(goal.m_8036_());
		goal.m_8056_();
		for (int i = 0; i < limit && goal.m_8045_(); i++) {
			goal.m_8037_();
			// The workers handed to run are not added to the level, so their tick counter is moved
			// by hand in step with each server tick.
			mob.f_19797_++;
			host.tick(1);
		}
		goal.m_8041_();
	}

	@Test
	void aGatherTaskMinesItsBlockAndEnds() {
		Host host = Host.start();
		floor(host, -1, 4, -1, 1);
		AnthropomorphEntity mob = worker(host, 0.5, 0.5);
		BlockPos dirt = new BlockPos(2, 64, 0);
		host.overworld.m_7731_(dirt, Blocks.f_50493_.m_49966_(), 3);
		AnthroMind.assignTask(mob, AnthroTaskType.GATHER_RESOURCE, dirt, 600L, 75);
		run(host, mob, new AnthropomorphGatherResourceGoal(mob, 1.0), 400);
		assertTrue(host.overworld.m_8055_(dirt).m_60795_());
		assertFalse(AnthroMind.getCurrentTask(mob).isPresent());
	}

	@Test
	void aWorkerAtTheCornerOfItsBlockMinesALogWithinReachOfTheBlock() {
		Host host = Host.start();
		floor(host, -1, 4, -1, 1);
		// Its eye is 4.6 blocks from the log's centre, the eye centred on its block 4.2.
		AnthropomorphEntity mob = worker(host, 0.05, 0.05);
		// Unlike the other tests this worker joins the level, so its goals run from the 200 server
		// ticks without run.
		host.overworld.m_7967_(mob);
		BlockPos log = new BlockPos(4, 64, 0);
		host.overworld.m_7731_(log, Blocks.f_50001_.m_49966_(), 3);
		AnthroMind.assignTask(mob, AnthroTaskType.GATHER_RESOURCE, log, 600L, 75);
		host.tick(200);
		assertTrue(host.overworld.m_8055_(log).m_60795_());
	}

	@Test
	void aFounderPlacesItsShareOfTheBaseStationsAndHandsTheShardBack() {
		Host host = Host.start();
		BlockPos center = new BlockPos(0, 64, 0);
		AnthroMindData.BaseRecord base = AnthroMindData.get(host.overworld).createBase(host.overworld.m_46472_().m_135782_(), center, host.overworld.m_46467_());
		floor(host, -2, 2, -8, -3);
		AnthropomorphEntity mob = worker(host, 0.5, -4.5);
		mob.insertIntoAnthroInventory(new ItemStack(Items.f_41962_));
		// A crew of three, shard 1: the furnace of crafting table, furnace and chest.
		AnthroMind.assignTask(mob, AnthroTaskType.ESTABLISH_BASE, center, 600L, 1000 + 3 * 16 + 1);
		// Only this mob's share, the furnace, is placed: the crafting table spot stays air, the
		// furnace is recorded as an Anthro-owned site, and the task ends.
		run(host, mob, new AnthropomorphBaseWorkGoal(mob), 100);
		BlockPos furnace = AnthroBaseManager.furnacePos(base);
		assertTrue(host.overworld.m_8055_(furnace).m_60713_(Blocks.f_50094_));
		assertTrue(AnthroMindData.get(host.overworld).isAnthroOwnedSite(host.overworld.m_46472_().m_135782_(), furnace));
		assertTrue(host.overworld.m_8055_(AnthroBaseManager.craftingTablePos(base)).m_60795_());
		assertFalse(AnthroMind.getCurrentTask(mob).isPresent());
	}
}
