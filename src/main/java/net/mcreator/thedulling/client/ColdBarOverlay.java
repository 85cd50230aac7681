/*
 * Draws the cold bar as ten 9x9 icons in the left-hand HUD stack, reading only ColdBarClientState.
 * The cold value is scaled onto 20 half-icon steps. The bar reserves its row by raising
 * gui.leftHeight, so left-side elements drawn later stack above it.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * 冷暖条 HUD 渲染覆盖层（{@link IGuiOverlay}）。
 *
 * <p>功能：</p>
 * <ul>
 *   <li>寒冷值未满或刚发生变化时显示</li>
 *   <li>在“寒冷值下降”时图标上下抖动（玩家 tickCount 驱动）</li>
 * </ul>
 */
public final class ColdBarOverlay {

    private ColdBarOverlay() {
    }

    private static final ResourceLocation TEX = new ResourceLocation("thedulling", "textures/screens/cold_bar.png");
    private static final ResourceLocation LOST_INTERFOLD_DIM = new ResourceLocation("thedulling", "lost_interfold");

    // 单个图标尺寸（与生命条一致）
    private static final int ICON_W = 9;
    private static final int ICON_H = 9;

    // 与原版生命条一致的间距：每行 10px 高（9px 图标 + 1px 间隔）
    private static final int ROW_SPACING = 10;

    // cold 变化后继续显示的 tick 数
    private static final int SHOW_AFTER_CHANGE_TICKS = 40;

    /**
     * @see IGuiOverlay
     */
    public static final IGuiOverlay OVERLAY = (gui, gg, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = gui.getMinecraft();
        if (mc.f_91074_ == null || mc.f_91073_ == null)
            return;

        if (!gui.shouldDrawSurvivalElements())
            return;

        // F1 隐藏 HUD 时，同样隐藏冷暖条
        if (mc.f_91066_.f_92062_)
            return;

        Player player = mc.f_91074_;
        int cold = ColdBarClientState.getCold();
        int max = ColdBarClientState.getMaxCold();

        long lastChange = ColdBarClientState.getLastChangeGameTime();
        long gameTime = mc.f_91073_.m_46467_();

        // 未满时常驻显示；满值时仅在刚变化后的短时间内显示
        boolean recentlyChanged = gameTime - lastChange <= SHOW_AFTER_CHANGE_TICKS;
        boolean show = cold < max || recentlyChanged;
        if (!show)
            return;

        int x0 = screenWidth / 2 - 91;
        // y0 is read before leftHeight grows, so the bar takes the current slot and the next
        // element gets the one above.
        int y0 = screenHeight - gui.leftHeight;
        gui.leftHeight += ROW_SPACING;

        gui.setupOverlayRenderState(true, false);
        RenderSystem.setShaderTexture(0, TEX);

        // 贴图 27x9：[0..8]=满格, [9..17]=半格, [18..26]=空格
        int barMax = 20; // 10 icons * 2 halves

        // For example, cold 13 of max 20 gives 13 half steps: 6 full icons, a half icon at index
        // 6, then empty icons. With max 30, cold 13 gives round(8.67) = 9 half steps.
        int scaled = (int) Math.round(cold * (double) barMax / (double) max);
        if (scaled < 0)
            scaled = 0;
        if (scaled > barMax)
            scaled = barMax;

        int full = scaled / 2;
        boolean half = (scaled % 2) == 1;

        // 寒冷值下降时，相邻图标交替下移 1px 形成抖动
        boolean draining = cold < ColdBarClientState.getLastCold();

        for (int i = 0; i < 10; i++) {
            int x = x0 + i * 8;
            int y = y0;
            // No shake at a full bar. The parity of (tickCount + i) flips every tick, so alternate
            // icons take turns dropping 1px.
            if (draining && scaled < barMax && ((player.f_19797_ + i) & 1) == 0)
                y++;

            int u;
            if (i < full) {
                u = 0;
            } else if (i == full && half) {
                u = 9;
            } else {
                u = 18;
            }

            // u selects the 9px slice of the 27x9 texture.
            gg.m_280163_(TEX, x, y, u, 0.0F, ICON_W, ICON_H, 27, 9);
        }
    };
}
