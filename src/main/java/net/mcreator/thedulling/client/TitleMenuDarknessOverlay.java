/*
 * Draws one full-screen shader quad over the title screen after it has rendered, with the light
 * position following the mouse. The shader comes from TitleMenuShaders and may not be loaded yet;
 * in that case nothing is drawn. Each frame the handler converts GUI coordinates into the scaled,
 * bottom-origin values it passes as uniforms. It then sets blending, submits the quad and restores
 * depth testing and blending.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TitleMenuDarknessOverlay {
	/**
	 * These fixed uniform values are sent unchanged every frame and are not multiplied by the GUI
	 * scale, unlike the screen size and light position.
	 */
	private static final float INNER_RADIUS = 44.0F;
	private static final float OUTER_RADIUS = 128.0F;
	private static final float OVERLAY_ALPHA = 0.86F;

	private TitleMenuDarknessOverlay() {
	}

	@SubscribeEvent
	public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
		if (!(event.getScreen() instanceof TitleScreen)) {
			return;
		}

		ShaderInstance shader = TitleMenuShaders.getMenuDarknessShader();
		// The shader stays null until the registration callback in TitleMenuShaders has stored it,
		// so this return keeps uniforms from being set on a missing shader.
		if (shader == null) {
			return;
		}

		GuiGraphics guiGraphics = event.getGuiGraphics();
		int width = event.getScreen().f_96543_;
		int height = event.getScreen().f_96544_;
		double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();
		float shaderMouseX = (float) (event.getMouseX() * guiScale);
		// Y is flipped so the origin is at the bottom edge, then scaled: with height 240, mouse Y
		// 40 and scale 2, the uniform is (240 - 40) * 2 = 400.
		float shaderMouseY = (float) ((height - event.getMouseY()) * guiScale);
		float shaderWidth = (float) (width * guiScale);
		float shaderHeight = (float) (height * guiScale);

		guiGraphics.m_280262_();
		// Depth testing is off so the quad covers everything already drawn, and blending lets the
		// shader's alpha mix with that image rather than replace it.
		RenderSystem.disableDepthTest();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(() -> shader);
		shader.m_173356_("ScreenSize").m_7971_(shaderWidth, shaderHeight);
		shader.m_173356_("LightPos").m_7971_(shaderMouseX, shaderMouseY);
		shader.m_173356_("InnerRadius").m_5985_(INNER_RADIUS);
		shader.m_173356_("OuterRadius").m_5985_(OUTER_RADIUS);
		shader.m_173356_("OverlayAlpha").m_5985_(OVERLAY_ALPHA);

		PoseStack poseStack = guiGraphics.m_280168_();
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
		buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
		// The corners span the whole screen in GUI units and write only positions, which matches
		// the vertex format the shader was registered with.
		buffer.m_252986_(matrix, 0.0F, height, 0.0F).m_5752_();
		buffer.m_252986_(matrix, width, height, 0.0F).m_5752_();
		buffer.m_252986_(matrix, width, 0.0F, 0.0F).m_5752_();
		buffer.m_252986_(matrix, 0.0F, 0.0F, 0.0F).m_5752_();
		BufferUploader.m_231202_(buffer.m_231175_());
		// Restores the state changed above so that rendering after this event is unaffected.
		RenderSystem.disableBlend();
		RenderSystem.enableDepthTest();
	}
}
