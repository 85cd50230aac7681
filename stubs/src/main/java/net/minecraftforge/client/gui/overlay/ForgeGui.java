// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The HUD that draws the overlays; leftHeight/rightHeight are the heights used so far above the hotbar.
 * Survival elements are drawn for a player in neither creative nor spectator mode. */
public class ForgeGui {
	public int leftHeight = 39;
	public int rightHeight = 39;
	private final Minecraft minecraft;

	public ForgeGui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** Render state (blend, depth test) before drawing an overlay: nothing to do here. */
	public void setupOverlayRenderState(boolean blend, boolean depthTest) {
	}

	public Minecraft getMinecraft() {
		return minecraft;
	}

	public boolean shouldDrawSurvivalElements() {
		return minecraft != null && minecraft.player != null && !minecraft.player.m_7500_() && !minecraft.player.m_5833_();
	}
}
