// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.entity;

import java.util.UUID;

public interface LevelEntityGetter<T> {
	T m_142597_(int id);

	T m_142694_(UUID uuid);

	Iterable<T> m_142273_();
}
