/*
 * Builds the one shared render type that BurgeoningSolarRenderEvents fills with quads for the orb
 * and beam, taking its transparency, culling, depth, write and layering settings from
 * RenderStateShardAccessor. The vertex format has to accept exactly the attributes each vertex
 * written by that class supplies.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public final class BurgeoningSolarRenderType extends RenderType {
	/**
	 * Created once when the class loads and returned by every call to solar(), so the render stage
	 * asks for and flushes the same instance; quads mode with a 1024 buffer size.
	 */
	private static final RenderType SOLAR = RenderType.m_173215_(
			"thedulling_burgeoning_solar",
			DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS,
			1024,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(RenderStateShardAccessor.thedulling$lightningTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull())
					.m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
					.m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
					.m_110669_(RenderStateShardAccessor.thedulling$viewOffsetZLayering())
					.m_110691_(false));

	/**
	 * Private and never called here; the class is only a holder for SOLAR.
	 */
	private BurgeoningSolarRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType solar() {
		return SOLAR;
	}
}
