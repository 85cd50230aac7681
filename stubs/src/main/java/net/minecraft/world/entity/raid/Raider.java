// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.raid;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
	private boolean canJoinRaid;
	private boolean celebrating;

	protected Raider(EntityType<? extends Raider> type, Level level) {
		super(type, level);
	}

	/**
	 * Both methods are abstract in Minecraft, but here they do nothing or give null.
	 */
	public void m_7895_(int wave, boolean unused) {
	}

	public SoundEvent m_7930_() {
		return null;
	}
}
