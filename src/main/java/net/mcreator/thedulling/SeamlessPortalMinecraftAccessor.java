package net.mcreator.thedulling;

import com.mojang.blaze3d.pipeline.RenderTarget;

/**
 * Implemented on Minecraft by MinecraftRenderTargetMixin: swaps the main render target while a
 * portal view is drawn into its own target.
 */
public interface SeamlessPortalMinecraftAccessor {
	/**
	 * Stays in effect until called again; ViewSet.apply puts the saved main target back.
	 */
	void thedulling$setMainRenderTarget(RenderTarget target);
}
