/*
 * Renders the thorium arrow projectile with the base arrow renderer's model and behaviour,
 * supplying only its own texture. That texture is built once in a static field and returned for
 * every entity.
 */
package net.mcreator.thedulling.client.renderer;

import net.mcreator.thedulling.entity.ThoriumArrowProjectileEntity;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ThoriumArrowProjectileRenderer extends ArrowRenderer<ThoriumArrowProjectileEntity> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/entities/thorium_arrow_model.png");

	public ThoriumArrowProjectileRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public ResourceLocation m_5478_(ThoriumArrowProjectileEntity entity) {
		return TEXTURE;
	}
}
