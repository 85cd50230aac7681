// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public final ClientLevel f_108545_;
	public final ClientLevel clientLevel;

	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, level.m_220360_(), 0.0F, profile);
		this.f_108545_ = level;
		this.clientLevel = level;
	}
}
