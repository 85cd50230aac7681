/*
 * Defines additive render types: one emissive type per texture, built on first use, and one fixed
 * untextured beam type. Both share a transparency shard that adds alpha-weighted source color onto
 * what is already drawn.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Shared RenderType helpers.
 *
 * - emissiveAdditive(ResourceLocation texture):
 *     Textured, additively blended, non-culled render type, cached per texture.
 */
public class ThedullingRenderTypes {

	// Additive alpha transparency: rgb * alpha added to framebuffer
	private static final RenderStateShard.TransparencyStateShard ADDITIVE_ALPHA_TRANSPARENCY = new RenderStateShard.TransparencyStateShard(
			"thedulling:additive_alpha",
			() -> {
				RenderSystem.enableBlend();
				// src.rgb*srcAlpha + dst.rgb*1
				RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
			},
			() -> {
				// Restoring the default blend function afterwards keeps additive blending from
				// carrying into later render types.
				RenderSystem.disableBlend();
				RenderSystem.defaultBlendFunc();
			}
	);

	/**
	 * Repeated calls with the same texture return the same RenderType, so the builder below runs
	 * once for each distinct texture.
	 */
	private static final Function<ResourceLocation, RenderType> EMISSIVE_ADDITIVE = Util.m_143827_(texture -> {
		// The write mask writes color but not depth, so these surfaces never hide what is drawn
		// behind them. The less-or-equal depth test still hides them behind solid geometry.
		RenderType.CompositeState composite = RenderType.CompositeState.m_110628_()
				.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_234223_))
				.m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
				.m_110685_(ADDITIVE_ALPHA_TRANSPARENCY)
				.m_110661_(new RenderStateShard.CullStateShard(false))
				.m_110671_(new RenderStateShard.LightmapStateShard(true))
				.m_110677_(new RenderStateShard.OverlayStateShard(true))
				.m_110663_(new RenderStateShard.DepthTestStateShard("lequal", GL11.GL_LEQUAL))
				.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
				.m_110691_(true);

		// Every texture shares this name; the two true flags mark the type as affecting crumbling
		// and as sorting its quads on upload.
		return RenderType.m_173215_(
				"thedulling:emissive_additive",
				DefaultVertexFormat.f_85812_,
				VertexFormat.Mode.QUADS,
				256,
				true,
				true,
				composite
		);
	});

	public static RenderType emissiveAdditive(ResourceLocation texture) {
		return EMISSIVE_ADDITIVE.apply(texture);
	}

	/** Simple pos+color beam with additive alpha. */
	public static final RenderType HEAL_BEAM = RenderType.m_173215_(
			"thedulling:heal_beam",
			DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS,
			256,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(ADDITIVE_ALPHA_TRANSPARENCY)
					.m_110661_(new RenderStateShard.CullStateShard(false))
					.m_110671_(new RenderStateShard.LightmapStateShard(false))
					.m_110677_(new RenderStateShard.OverlayStateShard(false))
					.m_110663_(new RenderStateShard.DepthTestStateShard("lequal", GL11.GL_LEQUAL))
					.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
					.m_110691_(false)
	);
}
