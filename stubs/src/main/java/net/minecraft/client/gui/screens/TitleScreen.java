// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Has no buttons, unlike Minecraft's title screen.
 */
public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.m_237115_("narrator.screen.title"));
	}
}
