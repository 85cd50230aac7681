package net.mcreator.thedulling.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The fusion-reaction look of the Adapticon's beams, cyclones and vortices. Callers write full
 * entity vertices (colour, UV, overlay, full-bright light, normal); the texture is plain white, so
 * the vertex colour alone gives the look. Extends RenderType only to reach its protected factory.
 */
public final class AdapticonFusionRenderType extends RenderType {
	private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");

	/**
	 * Additively blended emissive quads, no culling, depth tested but not written, so the nested
	 * shells all glow through each other.
	 */
	private static final RenderType FUSION_REACTION = RenderType.m_173215_(
			"thedulling:fusion_reaction",
			DefaultVertexFormat.f_85812_,
			VertexFormat.Mode.QUADS,
			2048,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_234223_))
					.m_173290_(new RenderStateShard.TextureStateShard(WHITE, false, false))
					.m_110685_(new RenderStateShard.TransparencyStateShard("thedulling:fusion_reaction_transparency", () -> {
						RenderSystem.enableBlend();
						// SRC_ALPHA, ONE adds colour scaled by alpha onto what lies behind, so
						// overlaps only brighten and draw order does not matter.
						RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
					}, () -> {
						// Restores the default blend so later render types are not left additive.
						RenderSystem.disableBlend();
						RenderSystem.defaultBlendFunc();
					}))
					.m_110661_(new RenderStateShard.CullStateShard(false))
					.m_110671_(new RenderStateShard.LightmapStateShard(true))
					.m_110677_(new RenderStateShard.OverlayStateShard(true))
					.m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
					.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
					.m_110691_(false));

	private AdapticonFusionRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType fusionReaction() {
		return FUSION_REACTION;
	}
}
