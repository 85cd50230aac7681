package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Beams, spheres and lightning of the World Breaker effects.
 * Extends RenderType only to reach its protected factory; it is never instantiated.
 */
public final class WorldBreakerRenderTypes extends RenderType {
	/**
	 * Position-colour quads, no culling so both faces show, depth tested with LEQUAL but not
	 * written, so overlapping translucent shells do not hide one another.
	 */
	private static final RenderType ENERGY = RenderType.m_173215_(
			"thedulling:world_breaker_energy",
			DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS,
			1024,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(new RenderStateShard.TransparencyStateShard("thedulling:world_breaker_energy_transparency", () -> {
						RenderSystem.enableBlend();
						// Additive: colour times alpha is added, so layers only brighten.
						RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
					}, () -> {
						RenderSystem.disableBlend();
						RenderSystem.defaultBlendFunc();
					}))
					.m_110661_(new RenderStateShard.CullStateShard(false))
					.m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
					.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
					.m_110691_(false));

	private WorldBreakerRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType energy() {
		return ENERGY;
	}
}
