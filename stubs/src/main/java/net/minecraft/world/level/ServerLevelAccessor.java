// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
	default ServerLevel m_6018_() {
		return (ServerLevel) this;
	}

	default ServerLevel getLevel() {
		return m_6018_();
	}
}
