// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
	public Boat(EntityType<? extends Boat> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean m_5829_() {
		return true;
	}

	@Override
	public boolean m_6087_() {
		return !m_213877_();
	}

	@Override
	protected boolean m_7310_(Entity passenger) {
		// Lacks Minecraft's check that the boat is not under water.
		return m_20197_().size() < 2;
	}
}
