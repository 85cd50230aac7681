/*
 * Reuses GorelickRenderer's model and held-item layer, then sets the shadow radius to 1.
 */
package net.mcreator.thedulling.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class GorelickTaskmasterRenderer extends GorelickRenderer {
	public GorelickTaskmasterRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager);
		this.f_114477_ = 1f;
	}
}
