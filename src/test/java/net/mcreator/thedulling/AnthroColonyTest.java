/*
 * Drives the Anthro colony on a fresh Host per test: two tests force anthropogenesis and let
 * server ticks run the colony, polling every 20 ticks up to 600 and stopping once the awaited
 * state shows, while the rest call the mind, pathing, classifier and terrain helpers directly on
 * blocks the test places.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.entity.AnthromotherEntity;
import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** The Anthro colony at work, its shared mind, its stand finding and its item judgement, on the stand-in level. */
class AnthroColonyTest {
	/**
	 * Makes an Anthropomorph at (0.5, 64, 0.5) without adding it to the level; its callers use it
	 * only as an argument to helpers.
	 */
	private static AnthropomorphEntity anthropomorph(Host host) {
		AnthropomorphEntity mob = ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(host.overworld);
		mob.m_7678_(0.5, 64, 0.5, 0, 0);
		return mob;
	}

	/** The player forces anthropogenesis; returns the mother that came down. */
	private static AnthromotherEntity forceAnthropogenesis(Host host) {
		// The command must report 1; the level's entities are then searched, keeping the last
		// mother met, and finding none fails the test.
		assertEquals(1, host.command("dulling_anthropogenesis"));
		AnthromotherEntity mother = null;
		for (Entity e : host.overworld.m_8583_())
			if (e instanceof AnthromotherEntity found)
				mother = found;
		assertNotNull(mother);
		return mother;
	}

	@Test
	void aColonyFoundedBesideTreesGathersAndBuildsOnItsOwn() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		AnthromotherEntity mother = forceAnthropogenesis(host);
		// Four birch trees around the spot where the mother came down, as the world would have them.
		BlockPos centre = mother.m_20183_();
		// Each tree gets a 5 by 3 by 5 block of leaves spanning heights 3 to 5 above its base,
		// then a 5-high trunk set after the leaves, so the logs at heights 3 and 4 replace leaves;
		// the 20 log positions are kept to check later that one was cut.
		List<BlockPos> logs = new ArrayList<>();
		for (int[] offset : new int[][] {{6, 0}, {-6, 3}, {2, 7}, {-3, -7}}) {
			BlockPos trunk = centre.m_7918_(offset[0], 0, offset[1]);
			for (BlockPos leaves : BlockPos.m_121940_(trunk.m_7918_(-2, 3, -2), trunk.m_7918_(2, 5, 2)))
				level.m_7731_(leaves, Blocks.f_50052_.m_49966_(), 3);
			for (int y = 0; y < 5; y++) {
				level.m_7731_(trunk.m_6630_(y), Blocks.f_50001_.m_49966_(), 3);
				logs.add(trunk.m_6630_(y));
			}
		}
		// The set counts each worker once however many samples saw it busy; a task that starts and
		// ends between two samples goes unseen.
		Set<UUID> tasked = new HashSet<>();
		boolean tableCounted = false;
		// Its workers pick their trees at random: a table usually stands after some 240 ticks, and at most 600 are run.
		// The placed table opens a crafting menu, so the base counts it as its station.
		for (int i = 0; i < 30 && !tableCounted; i++) {
			host.tick(20);
			for (Entity e : level.m_8583_())
				if (e instanceof AnthropomorphEntity worker && AnthroMind.getCurrentTask(worker).isPresent())
					tasked.add(worker.m_20148_());
			// Early samples may find no base yet and skip it; a station counts only once the block
			// at its position is the table.
			AnthroMindData.BaseRecord base = AnthroMindData.get(level).getBase(mother.m_20148_()).orElse(null);
			if (base != null)
				for (AnthroMindData.MemorySite station : AnthroBaseManager.getOwnedStations(level, base))
					tableCounted |= level.m_8055_(station.pos()).m_60713_(Blocks.f_50091_);
		}
		assertEquals(level.m_46472_().m_135782_(), AnthroMindData.get(level).getBase(mother.m_20148_()).orElseThrow().dimension());
		assertTrue(tasked.size() >= 2);
		assertTrue(logs.stream().anyMatch(log -> level.m_8055_(log).m_60795_()));
		assertTrue(tableCounted);
	}

	@Test
	void aWorkerLootsAChestThatNoPlayerWatches() {
		Host host = Host.start();
		ServerLevel level = host.overworld;
		AnthromotherEntity mother = forceAnthropogenesis(host);
		// A chest of cobblestone on the side of the colony away from the player, as the world would have one.
		BlockPos centre = mother.m_20183_();
		// The chest goes 6 blocks beyond the mother along the line from x = z = 0: a mother at
		// (30, y, 40) is 50 away, giving offsets round(3.6) = 4 and round(4.8) = 5.
		double away = Math.sqrt(centre.m_123341_() * (double) centre.m_123341_() + centre.m_123343_() * (double) centre.m_123343_());
		BlockPos chestPos = centre.m_7918_((int) Math.round(6 * centre.m_123341_() / away), 0, (int) Math.round(6 * centre.m_123343_() / away));
		level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
		Container chest = (Container) level.m_7702_(chestPos);
		chest.m_6836_(0, new ItemStack(Blocks.f_50652_.m_5456_(), 16));
		// A worker takes it within some 100 ticks; at most 600 are run.
		for (int i = 0; i < 30 && !chest.m_7983_(); i++)
			host.tick(20);
		assertTrue(chest.m_7983_());
		// Summed over every Anthropomorph's inventory snapshot, so the 16 may be split among
		// workers but none may be lost or doubled.
		int carried = 0;
		for (Entity e : level.m_8583_())
			if (e instanceof AnthropomorphEntity worker)
				for (ItemStack stack : worker.getAnthroInventorySnapshot())
					if (stack.m_150930_(Blocks.f_50652_.m_5456_()))
						carried += stack.m_41613_();
		assertEquals(16, carried);
	}

	@Test
	void aTaskLeaseIsKeptInTheSavedMindAndRunsOut() {
		Host host = Host.start();
		AnthropomorphEntity mob = anthropomorph(host);
		BlockPos target = new BlockPos(8, 64, 0);
		AnthroMindData.TaskRecord task = AnthroMind.assignTask(mob, AnthroTaskType.GATHER_RESOURCE, target, 40L, 75);
		assertEquals(task, AnthroMind.getCurrentTask(mob).orElseThrow());
		// The live data is written to a fresh tag and loaded as a separate copy, which must still
		// hold the task's target for the mob's UUID at the current game time.
		AnthroMindData read = AnthroMindData.load(AnthroMindData.get(host.overworld).m_7176_(new CompoundTag()));
		assertEquals(target, read.getTask(mob.m_20148_(), host.overworld.m_46467_()).orElseThrow().target());
		host.tick(20);
		// Renewed at tick 20 with 40 more, the checks at ticks 50 and 65 bracket the renewed end
		// of 20 + 40 = 60, while 50 is already past the first 40.
		AnthroMind.renewTask(mob, 40L);
		host.tick(30);
		assertTrue(AnthroMind.getCurrentTask(mob).isPresent());
		host.tick(15);
		assertFalse(AnthroMind.getCurrentTask(mob).isPresent());
	}

	@Test
	void aStandIsFoundOnSolidGroundWithinReachOfTheBlock() {
		Host host = Host.start();
		AnthropomorphEntity mob = anthropomorph(host);
		// A 9 by 5 floor at y 63, x -2 to 6 and z -2 to 2, gives standing room between the mob at
		// x 0.5 and the block at x 4.
		for (int x = -2; x <= 6; x++)
			for (int z = -2; z <= 2; z++)
				host.overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		BlockPos ore = new BlockPos(4, 64, 0);
		host.overworld.m_7731_(ore, Blocks.f_50069_.m_49966_(), 3);
		BlockPos stand = AnthropomorphResourcePathing.findExistingStand(mob, host.overworld, ore);
		assertNotNull(stand);
		assertFalse(host.overworld.m_8055_(stand.m_7495_()).m_60795_());
		assertTrue(host.overworld.m_8055_(stand).m_60795_());
		// 20.25 is 4.5 squared.
		assertTrue(stand.m_123331_(ore) <= 20.25);
		assertTrue(AnthropomorphResourcePathing.hasClearWorkRay(mob, host.overworld, stand, ore));
	}

	@Test
	void toolsRankByTierAndSwordsCountAsWeapons() {
		Host.start();
		ItemStack wood = new ItemStack(Items.f_42422_);
		ItemStack iron = new ItemStack(Items.f_42385_);
		ItemStack diamond = new ItemStack(Items.f_42390_);
		assertTrue(AnthroItemClassifier.isTool(iron));
		assertTrue(AnthroItemClassifier.rawToolQuality(wood) < AnthroItemClassifier.rawToolQuality(iron));
		assertTrue(AnthroItemClassifier.rawToolQuality(iron) < AnthroItemClassifier.rawToolQuality(diamond));
		// With integer division the quality's hundreds must equal the iron tool's harvest tier.
		assertEquals(AnthroRecipeKnowledge.harvestTier(iron), AnthroItemClassifier.rawToolQuality(iron) / 100);
		ItemStack sword = new ItemStack(Items.f_42388_);
		assertFalse(AnthroItemClassifier.isTool(sword));
		assertEquals(0, AnthroItemClassifier.rawToolQuality(sword));
		assertTrue(AnthroItemClassifier.rawWeaponScore(sword) > AnthroItemClassifier.rawWeaponScore(new ItemStack(Items.f_42383_)));
	}

	@Test
	void thoriumOreShieldsTheBlocksAroundItFromTheCorruption() {
		Host host = Host.start();
		host.overworld.m_7731_(new BlockPos(10, 64, 10), ThedullingModBlocks.THORIUM_ORE.get().m_49966_(), 3);
		// With the ore at (10, 64, 10), a block 3 away along x is shielded and one 4 away is not.
		assertTrue(TerracubeUtil.isThoriumProtected(host.overworld, new BlockPos(13, 64, 10)));
		assertFalse(TerracubeUtil.isThoriumProtected(host.overworld, new BlockPos(14, 64, 10)));
		assertTrue(TerracubeUtil.isCorruptionImmune(Blocks.f_50752_.m_49966_()));
		assertFalse(TerracubeUtil.isCorruptionImmune(Blocks.f_50069_.m_49966_()));
	}
}
