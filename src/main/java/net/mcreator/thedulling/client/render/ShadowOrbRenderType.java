package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * The dark shells of the shadow orb and the nullifier tether.
 * Extends RenderType only to reach its protected factory; it is never instantiated.
 */
public final class ShadowOrbRenderType extends RenderType {
	/**
	 * Position-colour quads, no culling so both faces show, depth tested with LEQUAL but not
	 * written, so overlapping translucent shells do not hide one another.
	 */
	private static final RenderType SHADOW_ORB = RenderType.m_173215_(
			"thedulling:shadow_orb",
			DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS,
			1024,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(new RenderStateShard.TransparencyStateShard("thedulling:shadow_orb_transparency", () -> {
						// Runs before each batch of this type is drawn; the clear lambda below
						// runs after it.
						RenderSystem.enableBlend();
						// Ordinary alpha blending, so dark layers can darken what is behind them.
						RenderSystem.defaultBlendFunc();
					}, () -> {
						// Blending is switched off again. The function reset matches what setup
						// already used, so it changes nothing here.
						RenderSystem.disableBlend();
						RenderSystem.defaultBlendFunc();
					}))
					.m_110661_(new RenderStateShard.CullStateShard(false))
					.m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
					.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
					.m_110691_(false));

	/**
	 * Never called. It exists only because a subclass of RenderType must declare a constructor.
	 */
	private ShadowOrbRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	/**
	 * One shared instance, so all geometry of this type goes into the same batch.
	 */
	public static RenderType shadowOrb() {
		return SHADOW_ORB;
	}
}
