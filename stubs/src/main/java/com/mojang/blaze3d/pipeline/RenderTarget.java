// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.pipeline;

/**
 * No GL framebuffer is created; unlike Minecraft, no method here does GL work.
 */
public abstract class RenderTarget {
	public int f_83915_;
	public int f_83916_;
	public int f_83917_;
	public int f_83918_;
	public final boolean f_83919_;
	public int f_83920_ = -1;

	public RenderTarget(boolean useDepth) {
		this.f_83919_ = useDepth;
	}

	public void m_83941_(int width, int height, boolean clearError) {
		this.f_83915_ = width;
		this.f_83916_ = height;
		this.f_83917_ = width;
		this.f_83918_ = height;
	}

	public void m_83947_(boolean setViewport) {
	}

	public void m_83970_() {
	}

	public int m_83975_() {
		return 0;
	}

	public void m_83954_(boolean clearError) {
	}

	public void m_83930_() {
	}
}
