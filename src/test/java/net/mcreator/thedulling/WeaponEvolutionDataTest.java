/*
 * Walks a sword through WeaponEvolutionData's lifecycle. Inundating it rolls two distinct
 * registered options per level, and choosing one raises the level, up to three. Both kinds of
 * reset return the level to zero and clear the choices: reset with false keeps the rolled options,
 * and reset with true rolls a new tree.
 */
package net.mcreator.thedulling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class WeaponEvolutionDataTest {
	@Test
	void inundatingRollsTwoDistinctOptionsAndChoosingClimbsToLevelThree() {
		Host host = Host.start();
		ItemStack sword = new ItemStack(Items.f_42383_);
		assertFalse(WeaponEvolutionData.ready(sword));
		// An uninundated sword is not ready and refuses a choice, even index 0.
		assertFalse(WeaponEvolutionData.choose(sword, 0));

		WeaponEvolutionData.inundate(sword, host.player.m_217043_());
		assertTrue(WeaponEvolutionData.isInundated(sword));
		List<String> picked = new ArrayList<>();
		// The three rounds pick index 0, 1, 0 (level % 2), and each accepted choice raises the
		// level by exactly one.
		for (int level = 0; level < 3; level++) {
			List<String> options = WeaponEvolutionData.options(sword);
			assertEquals(2, options.size());
			assertNotEquals(options.get(0), options.get(1));
			assertNotNull(WeaponEvolutionRegistry.get(options.get(0)));
			// An index beyond the options is refused and leaves the level alone.
			assertFalse(WeaponEvolutionData.choose(sword, 2));
			assertTrue(WeaponEvolutionData.choose(sword, level % 2));
			picked.add(options.get(level % 2));
			assertEquals(level + 1, WeaponEvolutionData.level(sword));
		}
		// chosen lists the picks in the order they were made. At level three the sword stops being
		// ready and refuses further choices.
		assertEquals(picked, WeaponEvolutionData.chosen(sword));
		assertFalse(WeaponEvolutionData.ready(sword));
		assertFalse(WeaponEvolutionData.choose(sword, 0));
	}

	@Test
	void resetKeepsTheTreeAndRerollOnlyClearsTheChoices() {
		Host host = Host.start();
		ItemStack sword = new ItemStack(Items.f_42383_);
		WeaponEvolutionData.inundate(sword, host.player.m_217043_());
		List<String> first = WeaponEvolutionData.options(sword);
		WeaponEvolutionData.choose(sword, 0);
		// reset with false takes the level back to 0 and empties the picks, but the options list
		// stays equal to the first roll.
		WeaponEvolutionData.reset(sword, false, host.player.m_217043_());
		assertEquals(0, WeaponEvolutionData.level(sword));
		assertTrue(WeaponEvolutionData.chosen(sword).isEmpty());
		assertEquals(first, WeaponEvolutionData.options(sword));

		WeaponEvolutionData.choose(sword, 1);
		// reset with true keeps the sword inundated with two fresh options, and hasUniqueTree then
		// reports false.
		WeaponEvolutionData.reset(sword, true, host.player.m_217043_());
		assertEquals(0, WeaponEvolutionData.level(sword));
		assertTrue(WeaponEvolutionData.isInundated(sword));
		assertEquals(2, WeaponEvolutionData.options(sword).size());
		assertFalse(WeaponEvolutionData.hasUniqueTree(sword));
	}
}
