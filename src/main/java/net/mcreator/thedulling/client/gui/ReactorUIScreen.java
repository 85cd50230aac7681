/*
 * Draws the screen for ReactorUIMenu: a 128x128 reactor picture centred over a 176-wide strip cut
 * from the vanilla generic_54 chest sheet, plus two 16x16 icons, with no labels. The constructor
 * copies the menu's level, position and player and sets the screen size to fit both images.
 * m_88315_ wraps the superclass render call each frame, and m_7286_ draws the textures back to
 * front. Key presses go to m_7933_, which handles key 256 itself and passes every other key to the
 * superclass.
 */
package net.mcreator.thedulling.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.thedulling.world.inventory.ReactorUIMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Reactor GUI:
 * - Renders the reactor background and a bottom player-inventory strip.
 */
public class ReactorUIScreen extends AbstractContainerScreen<ReactorUIMenu> {
	private final static HashMap<String, Object> guistate = ReactorUIMenu.guistate; // HashMap of GUI states (mostly text boxes)
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	// ---- Layout / textures ----
	private static final int GUI_W = 176;
	private static final int REACTOR_W = 128;
	private static final int REACTOR_H = 128;
	private static final int INV_H = 96;

	// Artwork
	private static final ResourceLocation REACTOR_BG =
			new ResourceLocation("thedulling:textures/screens/reactorbackground.png");
	private static final ResourceLocation ICON_ITEM =
			new ResourceLocation("thedulling:textures/screens/sacredswordui.png");
	private static final ResourceLocation ICON_BOOK =
			new ResourceLocation("thedulling:textures/screens/ancientenchantedbookui.png");
	// Vanilla inventory (generic 54 bottom 3 rows come from this atlas)
	private static final ResourceLocation CHEST_TEX =
			new ResourceLocation("minecraft:textures/gui/container/generic_54.png");

	public ReactorUIScreen(ReactorUIMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;

		// Reactor panel on top, player inventory strip below
		this.f_97726_ = GUI_W;
		// 224 is REACTOR_H (128) plus INV_H (96), the total height that m_7286_ fills with the
		// reactor block and the inventory strip beneath it.
		this.f_97727_ = 224;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// The three calls run in this order each frame, so anything m_280273_ draws lies under the
		// superclass output, and m_280072_ draws last, on top of it.
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		// The tint is reset to opaque white so the textures below draw with their own colours, and
		// blending is on so their transparent pixels show through.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();

		// Offset 24 centres the block: (GUI_W 176 - REACTOR_W 128) / 2 leaves 24 pixels of margin
		// on each side.
		int reactorLeft = this.f_97735_ + 24;
		int reactorTop = this.f_97736_;

		// The strip starts where the 128-pixel reactor block ends, so the two images meet without
		// overlap; it reads a 176x96 region from row 126 of the 256x256 chest sheet.
		int invStartY = this.f_97736_ + REACTOR_H;

		// Bottom strip: vanilla "9x3" inventory area on a 54-slot sheet.
		guiGraphics.m_280163_(CHEST_TEX, this.f_97735_, invStartY, 0, 126, GUI_W, INV_H, 256, 256);

		// Center block: reactor background
		guiGraphics.m_280163_(REACTOR_BG, reactorLeft, reactorTop, 0, 0, REACTOR_W, REACTOR_H, REACTOR_W, REACTOR_H);

		// Icons
		guiGraphics.m_280163_(ICON_ITEM, reactorLeft + 107, reactorTop + 82, 0, 0, 16, 16, 16, 16);
		// Both icons are drawn after the background so they land on top of it. Their offsets keep
		// them inside the 128x128 block; for example, the item icon spans 107..123 across and
		// 82..98 down.
		guiGraphics.m_280163_(ICON_BOOK, reactorLeft + 4, reactorTop + 4, 0, 0, 16, 16, 16, 16);

		// Blending is turned back off so drawing after this method does not inherit the blend
		// state set above.
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int b, int c) {
		// Key code 256 is consumed here: it calls m_6915_ on the player reached through
		// f_96541_.f_91074_ and returns true, so the superclass never sees that key. All other
		// codes fall through to the superclass.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, b, c);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// no labels
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
	}
}
