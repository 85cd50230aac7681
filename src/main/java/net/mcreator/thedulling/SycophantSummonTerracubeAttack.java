/*
 * Runs a summon attack: start arms a 60-tick countdown and sets the casting flag, then tick clears
 * the flag, spawns one PROBE entity at the mob's position and rotation on the server, and reports
 * completion.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SycophantEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public class SycophantSummonTerracubeAttack implements ISycophantAttack {
	private int castTicks;
	private boolean finished;

	@Override
	public void start(SycophantEntity mob, LivingEntity target) {
		this.castTicks = 60;
		this.finished = false;
		SycophantCastingSystem.setCasting(mob, true);
	}

	@Override
	public boolean tick(SycophantEntity mob) {
		// finished stops a second spawn if tick keeps being called after it has returned true.
		if (finished) {
			return true;
		}
		// Calls 1 to 60 only count down and return false, and the 61st call does the spawn; a null
		// entity still ends the attack.
		if (castTicks > 0) {
			castTicks--;
			return false;
		}
		SycophantCastingSystem.setCasting(mob, false);
		if (!mob.m_9236_().f_46443_ && mob.m_9236_() instanceof ServerLevel level) {
			Entity e = ((EntityType<?>) ThedullingModEntities.PROBE.get()).m_20615_(level);
			if (e != null) {
				e.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_146908_(), mob.m_146909_());
				level.m_7967_(e);
				if (e instanceof Mob m) {
					m.m_6518_(level, level.m_6436_(e.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
				}
			}
		}
		finished = true;
		return true;
	}

	@Override
	public void finish(SycophantEntity mob) {
		SycophantCastingSystem.setCasting(mob, false);
	}
}
