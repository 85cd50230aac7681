// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractGolem extends PathfinderMob {
	protected AbstractGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean m_6785_(double distSqr) {
		return false;
	}
}
