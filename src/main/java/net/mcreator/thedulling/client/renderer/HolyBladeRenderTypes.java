/*
 * Subclasses RenderType so it can use the protected factory and CompositeState builder to build
 * one shared "holy_blade" render type. The type is built once, with its shader and state shards
 * taken from RenderStateShardAccessor. holyBlade() hands out that same instance every time.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class HolyBladeRenderTypes extends RenderType {

	/**
	 * Built in the static initializer. Per the constructor's parameter names, the arguments set a
	 * buffer size of 1024, affectsCrumbling false and sortOnUpload true.
	 */
	private static final RenderType HOLY_BLADE = m_173215_("holy_blade", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 1024, false, true,
			CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(RenderStateShardAccessor.thedulling$lightningTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull())
					.m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
					.m_110687_(RenderStateShardAccessor.thedulling$colorWrite())
					.m_110669_(RenderStateShardAccessor.thedulling$viewOffsetZLayering())
					.m_110691_(false));

	/**
	 * Passes its arguments straight to super. No shown code creates an instance; only the static
	 * members are used.
	 */
	private HolyBladeRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState,
			Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType holyBlade() {
		return HOLY_BLADE;
	}

}
