/*
 * Draws a mana bar on the HUD from the mana values, shake flag and hop index in ManaClientData. It
 * stacks upward from the current top of the right-side status area. Each icon stands for two mana
 * points: an empty background is drawn first, then a half or full sprite over it. After drawing,
 * the overlay raises gui.rightHeight by the rows it used, so later right-side overlays stack above
 * it.
 */
package net.mcreator.thedulling.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

@OnlyIn(Dist.CLIENT)
public class ManaHudOverlay {
    private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/screens/mana_bar.png");
    private static final int ICON_WIDTH = 9;
    private static final int ICON_HEIGHT = 9;
    /**
     * The sheet is three 9x9 icons side by side. u 0 is drawn for a fill of 2, u 9 for a fill of
     * 1, and u 18 is always drawn first as the background.
     */
    private static final int TEXTURE_WIDTH = 27;
    private static final int TEXTURE_HEIGHT = 9;
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    public static final IGuiOverlay OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (player == null) return;
        if (minecraft.f_91066_.f_92062_ || player.m_5833_() || player.m_7500_()) return;

        int maxMana = net.mcreator.thedulling.client.ManaClientData.getMaxMana();
        // A max of zero or less hides the bar completely and leaves rightHeight untouched.
        if (maxMana <= 0) return;
        int currentMana = Mth.m_14045_(net.mcreator.thedulling.client.ManaClientData.getCurrentMana(), 0, maxMana);

        int iconCount = Mth.m_14167_((float) maxMana / 2.0F);
        // Ten icons per row. This row count is only used to grow rightHeight at the end; the icon
        // positions come from i / 10 and i % 10.
        int rows = Mth.m_14167_((float) iconCount / 10.0F);

        // screenWidth / 2 + 91 is 91 pixels right of centre. Subtracting 81 (ten 8-pixel steps
        // plus one) puts column 0 so that column 9, at start + 72 and 9 wide, ends exactly on that
        // edge.
        int startX = screenWidth / 2 + 91 - (10 * 8 + 1);
        // Row 0 sits at the current top of the right-side stack, and each further row is drawn 10
        // pixels higher.
        int startY = screenHeight - gui.rightHeight;

        int guiTicks = minecraft.f_91065_.m_93079_();
        boolean shake = net.mcreator.thedulling.client.ManaClientData.shouldShake(guiTicks);
        int hoppingIndex = net.mcreator.thedulling.client.ManaClientData.getHoppingIndex(guiTicks);

        RANDOM.m_188584_((long)guiTicks * 312871L);

        for(int i = 0; i < iconCount; ++i) {
            int row = i / 10;
            int col = i % 10;
            int x = startX + col * 8;
            int y = startY - row * 10;
            if (shake) {
                y += RANDOM.m_188503_(2);
            }
            if (i == hoppingIndex) {
                y -= 2;
            }

            guiGraphics.m_280163_(TEXTURE, x, y, 18.0F, 0.0F, ICON_WIDTH, ICON_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);

            // Icon i covers mana points 2i+1 and 2i+2. With currentMana 5, icons 0 and 1 get fill
            // 2, icon 2 gets 5 - 4 = 1, and icon 3 onward gets 0 and shows only the background.
            int fill = Mth.m_14045_(currentMana - i * 2, 0, 2);
            if (fill == 1) {
                guiGraphics.m_280163_(TEXTURE, x, y, 9.0F, 0.0F, ICON_WIDTH, ICON_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
            } else if (fill == 2) {
                guiGraphics.m_280163_(TEXTURE, x, y, 0.0F, 0.0F, ICON_WIDTH, ICON_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
            }
        }

        // Reserving rows * 10 pixels makes other overlays that read rightHeight draw above the bar
        // instead of over it.
        gui.rightHeight += rows * 10;
    };
}
