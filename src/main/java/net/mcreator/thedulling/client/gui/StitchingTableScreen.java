/*
 * Draws the stitching table screen and turns clicks on its two upgrade buttons into menu button
 * presses for the server. The constructor sizes the screen from the menu's layout constants. The
 * background pass draws the inventory strip, the table panel and each button whose action is not
 * NONE. The click handler tests the same button rectangles before falling back to slot handling;
 * since both ask the menu's actionFor, a button that is not drawn cannot be clicked here.
 */
package net.mcreator.thedulling.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.thedulling.world.inventory.StitchingTableMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Stitching table GUI: the table panel with its three slots and two upgrade buttons above the
 * player's inventory. A click on a button asks the server's menu to run it (clickMenuButton).
 */
public class StitchingTableScreen extends AbstractContainerScreen<StitchingTableMenu> {
	/**
	 * Height of the player inventory strip, used both as the height drawn from the chest texture
	 * and as what is added below INVENTORY_START_Y to size the screen.
	 */
	private static final int INV_H = 96;

	private static final ResourceLocation TABLE_BG =
			new ResourceLocation("thedulling:textures/screens/stitching_table.png");
	private static final ResourceLocation BUTTON =
			new ResourceLocation("thedulling:textures/screens/stitching_button.png");
	private static final ResourceLocation CHEST_TEX =
			new ResourceLocation("minecraft:textures/gui/container/generic_54.png");

	public StitchingTableScreen(StitchingTableMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.f_97726_ = StitchingTableMenu.GUI_WIDTH;
		this.f_97727_ = StitchingTableMenu.INVENTORY_START_Y + INV_H;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// Background first, then slots and widgets, then the tooltip, so the tooltip lies over
		// everything else.
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		// Resets the shader tint to white and turns on ordinary blending so transparent texture
		// pixels show what is beneath; blending is turned off again at the end of the method.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(CHEST_TEX, this.f_97735_, this.f_97736_ + StitchingTableMenu.INVENTORY_START_Y, 0, 126, StitchingTableMenu.GUI_WIDTH, INV_H, 256, 256);
		guiGraphics.m_280163_(TABLE_BG, this.f_97735_ + StitchingTableMenu.PANEL_LEFT, this.f_97736_, 0, 0, StitchingTableMenu.PANEL_SIZE, StitchingTableMenu.PANEL_SIZE, StitchingTableMenu.PANEL_SIZE, StitchingTableMenu.PANEL_SIZE);
		for (int button = 0; button < 2; button++) {
			if (this.f_97732_.actionFor(button) != StitchingTableMenu.UpgradeAction.NONE)
				guiGraphics.m_280163_(BUTTON, this.f_97735_ + StitchingTableMenu.UPGRADE_BUTTON_X, this.f_97736_ + buttonY(button), 0, 0, StitchingTableMenu.BUTTON_SIZE, StitchingTableMenu.BUTTON_SIZE, StitchingTableMenu.BUTTON_SIZE, StitchingTableMenu.BUTTON_SIZE);
		}
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
		for (int button = 0; button < 2; button++) {
			double x = mouseX - this.f_97735_ - StitchingTableMenu.UPGRADE_BUTTON_X;
			double y = mouseY - this.f_97736_ - buttonY(button);
			// Half-open test: a button covers BUTTON_SIZE pixels from its corner, the same square
			// the background draws, and any mouse button counts.
			if (x >= 0 && y >= 0 && x < StitchingTableMenu.BUTTON_SIZE && y < StitchingTableMenu.BUTTON_SIZE
					&& this.f_97732_.actionFor(button) != StitchingTableMenu.UpgradeAction.NONE) {
				// Sends the button index (0 for top, 1 for bottom) with the menu's container id;
				// returning true keeps the click from reaching a slot under the button.
				this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, button);
				return true;
			}
		}
		return super.m_6375_(mouseX, mouseY, mouseButton);
	}

	private static int buttonY(int button) {
		return button == 0 ? StitchingTableMenu.TOP_BUTTON_Y : StitchingTableMenu.BOTTOM_BUTTON_Y;
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// no labels
	}
}
