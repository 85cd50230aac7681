// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Swims in three dimensions while in water, walks on land. */
public class AmphibiousPathNavigation extends PathNavigation {
	public AmphibiousPathNavigation(Mob mob, Level level) {
		super(mob, level);
	}

	@Override
	protected boolean moves3D() {
		return this.mob.m_20069_();
	}
}
