// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class WaterAnimal extends PathfinderMob {
	protected WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean m_6040_() {
		return true;
	}

	@Override
	public net.minecraft.world.entity.MobType getMobType() {
		return net.minecraft.world.entity.MobType.f_21644_;
	}
}
