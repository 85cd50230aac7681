/*
 * Holds one shared RenderType, HYPERNOVA, built once when the class loads. It uses quads in
 * DefaultVertexFormat.f_85815_ with a 262144 buffer size and sorting on upload turned on. Its
 * composite state takes the shader, transparency, depth test, culling, write mask and layering
 * shards from RenderStateShardAccessor.
 */
package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.RenderType;

public class HypernovaRenderTypes extends RenderType {
	public static final RenderType HYPERNOVA = m_173215_("thedulling_hypernova", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 262144, false, true, CompositeState.m_110628_()
			.m_173292_(RenderStateShardAccessor.thedulling$lightningShader())
			.m_110685_(RenderStateShardAccessor.thedulling$lightningTransparency())
			.m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
			.m_110661_(RenderStateShardAccessor.thedulling$noCull())
			.m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite())
			.m_110669_(RenderStateShardAccessor.thedulling$viewOffsetZLayering())
			.m_110691_(true));

	/**
	 * Private and only forwarding to RenderType, so the class acts as a holder and is not
	 * instantiated from outside.
	 */
	private HypernovaRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}
}
