// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.level.Level;

public class Tadpole extends WaterAnimal {
	public Tadpole(EntityType<? extends Tadpole> type, Level level) {
		super(type, level);
	}
}
