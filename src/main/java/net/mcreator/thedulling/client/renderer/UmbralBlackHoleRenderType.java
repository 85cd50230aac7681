/*
 * Defines one shared render type for the black hole's sphere shells; it is built once as a static
 * field with a quad vertex layout, a 131072 buffer size and the composite state below, and handed
 * out by sphere().
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

public final class UmbralBlackHoleRenderType extends RenderType {
	private static final RenderType SPHERE = m_173215_(
			"umbral_black_hole_sphere",
			DefaultVertexFormat.f_85816_,
			VertexFormat.Mode.QUADS,
			131072,
			false,
			true,
			CompositeState.m_110628_()
					.m_173292_(f_173099_)
					.m_110685_(f_110139_)
					.m_110671_(f_110152_)
					.m_110661_(f_110110_)
					.m_110663_(f_110113_)
					.m_110687_(f_110115_)
					.m_110675_(f_110125_)
					.m_110691_(false)
	);

	/**
	 * Only passes through to the superclass; the single instance is created with the inherited
	 * m_173215_.
	 */
	private UmbralBlackHoleRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
									  boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
	}

	public static RenderType sphere() {
		return SPHERE;
	}
}
