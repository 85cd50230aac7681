/*
 * Holds the one render type used for laser-wall quads, assembled from render state pieces reached
 * through RenderStateShardAccessor. The private constructor only forwards to RenderType, and no
 * instance is created here.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.RenderType;

public class LaserWallRenderTypes extends RenderType {

	/**
	 * Quads with a buffer size of 256, following the parent constructor's order: crumbling off,
	 * sort flag on. Shader, transparency, cull, depth and write state come from the accessor's
	 * getters.
	 */
	public static final RenderType PROCEDURAL_FULLBRIGHT = RenderType.m_173215_("thedulling_laserwall_fullbright",
			DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
			RenderType.CompositeState.m_110628_().m_173292_(RenderStateShardAccessor.thedulling$lightningShader())
					.m_110685_(RenderStateShardAccessor.thedulling$lightningTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull())
					.m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
					.m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
					.m_110691_(false));

	private LaserWallRenderTypes(String name, VertexFormat vertexFormat, VertexFormat.Mode mode, int bufferSize, boolean crumbling,
			boolean sortOnTrigger, Runnable setupState, Runnable clearState) {
		super(name, vertexFormat, mode, bufferSize, crumbling, sortOnTrigger, setupState, clearState);
	}
}
