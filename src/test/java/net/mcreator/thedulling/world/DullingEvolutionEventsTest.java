/*
 * Unlocks two evolutions in the server's saved data, then adds two bonelings, only one of them
 * tagged minecraft:dull. On joining, the tagged mob must get the effects of the unlocked
 * evolutions, while the untagged mob, and any effect of a locked evolution, must be absent.
 */
package net.mcreator.thedulling.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;

class DullingEvolutionEventsTest {
	@Test
	void aDullMobJoiningTheLevelGetsTheUnlockedEvolutionsAndOthersDoNot() {
		Host host = Host.start();
		DullingEvolutionsSavedData data = DullingEvolutionsSavedData.get(host.server);
		data.unlocked.add(DullingEvolutionManager.EVO_SHADOW_SHELL);
		data.unlocked.add(DullingEvolutionManager.EVO_SCULK);

		Mob dull = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		dull.m_20049_("minecraft:dull");
		host.overworld.m_7967_(dull);
		Mob other = (Mob) ThedullingModEntities.BONELING.get().m_20615_(host.overworld);
		host.overworld.m_7967_(other);

		assertTrue(dull.m_21023_(ThedullingModMobEffects.SHADOW_SHELL.get()));
		// The sculk evolution shows on the mob as the muffled effect.
		assertTrue(dull.m_21023_(ThedullingModMobEffects.MUFFLED.get()));
		// An evolution that is still locked adds no effect.
		assertFalse(dull.m_21023_(MobEffects.f_19607_));
		assertFalse(other.m_21023_(ThedullingModMobEffects.SHADOW_SHELL.get()));
	}
}
