package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.client.model.NamedGeoModel;
import net.mcreator.thedulling.client.render.HealingBeamRenderUtil;
import net.mcreator.thedulling.entity.DullHealerEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The Dull Healer, and its heal beam (HealingBeamRenderUtil) drawn from the healer to its synced heal target.
 */
public class DullHealerRenderer extends GeoEntityRenderer<DullHealerEntity> {
	public DullHealerRenderer(EntityRendererProvider.Context context) {
		// Model files are looked up under "dull_healer"; the texture is whatever the entity
		// reports each frame.
		super(context, new NamedGeoModel<>("dull_healer", DullHealerEntity::getTexture));
	}

	/**
	 * && binds tighter than ||, so the healer is drawn when it heals with a target, or else when
	 * the normal frustum test passes.
	 */
	@Override
	public boolean m_5523_(DullHealerEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// The beam reaches past the healer's own box, so a healing healer is always drawn.
		return entity.isVisuallyHealing() && entity.getHealBeamTarget() != null || super.m_5523_(entity, frustum, camX, camY, camZ);
	}

	@Override
	public void m_7392_(DullHealerEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// The model is drawn first, then the beam, in the pose the entity was given.
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
		HealingBeamRenderUtil.render(entity, partialTick, poseStack, buffer);
	}
}
