// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
	UUID m_21805_();

	/**
	 * Always null here, while the host looks the owner up by UUID.
	 */
	default LivingEntity m_269323_() {
		return null;
	}
}
