/*
 * Opens GameRenderer's private renderHand flag so other code can read and set it.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererPortalAccessor {
	@Accessor("renderHand")
	boolean thedulling$getRenderHand();

	@Accessor("renderHand")
	void thedulling$setRenderHand(boolean renderHand);
}
