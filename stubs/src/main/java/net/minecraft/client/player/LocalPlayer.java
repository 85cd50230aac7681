// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
	public LocalPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	public LocalPlayer(ClientLevel level, String name) {
		this(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
	}

	/**
	 * Only clears the screen; Minecraft also notifies the server and resets the open menu.
	 */
	public void m_6915_() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == this)
			minecraft.m_91152_(null);
	}
}
