/*
 * Draws a radiation field entity as two translucent green spheres with rippling surfaces, each
 * turned by its own time-driven rotations about three axes. m_7392_ reads the alpha scale and the
 * outer and inner radii from the entity for the current partial tick. It skips the spheres when
 * alpha is near zero and otherwise draws both into the radiation field render type, then runs the
 * base renderer. drawRippleSphere tessellates a latitude–longitude grid and pushes each vertex out
 * by ripple, a blend of four moving waves.
 */
package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.RadiationFieldEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

public class RadiationFieldRenderer extends EntityRenderer<RadiationFieldEntity> {
	public RadiationFieldRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager);
	}

	@Override
	public void m_7392_(RadiationFieldEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float alphaScale = entity.getVisualAlpha(partialTick);
		// Below 0.001 the spheres are skipped, but the base renderer still runs, just as on the
		// normal path.
		if (alphaScale <= 0.001F) {
			super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
			return;
		}
		float outerRadius = entity.getOuterVisualRadius(partialTick);
		float innerRadius = entity.getInnerVisualRadius(partialTick);
		VertexConsumer consumer = buffer.m_6299_(RadiationFieldRenderType.radiationField());
		// Ticks plus partial tick drive both the rotation angles and the ripple phase.
		float time = entity.f_19797_ + partialTick;
		float red = 0.48F;
		float green = 1.0F;
		float blue = 0.18F;

		// Each sphere's rotations sit between m_85836_ and m_85849_, so they do not carry over
		// into the other sphere or the base renderer.
		poseStack.m_85836_();
		poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.6F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 1.2F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.8F));
		drawRippleSphere(poseStack, consumer, outerRadius, 0.14F, time, 0.0F, red, green, blue, 0.22F * alphaScale, 14, 28);
		poseStack.m_85849_();

		poseStack.m_85836_();
		// Reversed spins, fixed offsets of 23 and -11, and seed 2.7 keep the inner shell turning
		// and rippling out of step with the outer one.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 3.1F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(23.0F + time * 1.8F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(-11.0F - time * 1.1F));
		// A 14 by 28 grid gives 392 quads per sphere.
		drawRippleSphere(poseStack, consumer, innerRadius, 0.11F, time, 2.7F, red, green, blue, 0.16F * alphaScale, 14, 28);
		poseStack.m_85849_();

		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	private static void drawRippleSphere(PoseStack poseStack, VertexConsumer consumer, float baseRadius, float rippleAmplitude, float time, float seed, float red, float green, float blue, float alpha,
			int latSteps, int lonSteps) {
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		for (int lat = 0; lat < latSteps; lat++) {
			float v0 = lat / (float) latSteps;
			float v1 = (lat + 1) / (float) latSteps;
			// phi runs from -π/2 for the first band to π/2 at the top of the last band, so the
			// grid spans pole to pole while theta goes once around.
			float phi0 = (v0 - 0.5F) * (float) Math.PI;
			float phi1 = (v1 - 0.5F) * (float) Math.PI;
			for (int lon = 0; lon < lonSteps; lon++) {
				float u0 = lon / (float) lonSteps;
				float u1 = (lon + 1) / (float) lonSteps;
				float theta0 = u0 * (float) (Math.PI * 2.0);
				float theta1 = u1 * (float) (Math.PI * 2.0);

				// With ripple in -1..1, each vertex lies within rippleAmplitude of baseRadius; an
				// outer radius of 3 with amplitude 0.14 ranges from 2.86 to 3.14.
				float r00 = baseRadius + ripple(theta0, phi0, time, seed) * rippleAmplitude;
				float r01 = baseRadius + ripple(theta1, phi0, time, seed) * rippleAmplitude;
				float r10 = baseRadius + ripple(theta0, phi1, time, seed) * rippleAmplitude;
				float r11 = baseRadius + ripple(theta1, phi1, time, seed) * rippleAmplitude;

				float x00 = Mth.m_14089_(theta0) * Mth.m_14089_(phi0) * r00;
				float y00 = Mth.m_14031_(phi0) * r00;
				float z00 = Mth.m_14031_(theta0) * Mth.m_14089_(phi0) * r00;

				float x01 = Mth.m_14089_(theta1) * Mth.m_14089_(phi0) * r01;
				float y01 = Mth.m_14031_(phi0) * r01;
				float z01 = Mth.m_14031_(theta1) * Mth.m_14089_(phi0) * r01;

				float x10 = Mth.m_14089_(theta0) * Mth.m_14089_(phi1) * r10;
				float y10 = Mth.m_14031_(phi1) * r10;
				float z10 = Mth.m_14031_(theta0) * Mth.m_14089_(phi1) * r10;

				float x11 = Mth.m_14089_(theta1) * Mth.m_14089_(phi1) * r11;
				float y11 = Mth.m_14031_(phi1) * r11;
				float z11 = Mth.m_14031_(theta1) * Mth.m_14089_(phi1) * r11;

				// Corners go round the cell's perimeter, along latitude first and then longitude,
				// so each quad is drawn without crossing itself.
				addVertex(consumer, matrix, x00, y00, z00, red, green, blue, alpha);
				addVertex(consumer, matrix, x10, y10, z10, red, green, blue, alpha);
				addVertex(consumer, matrix, x11, y11, z11, red, green, blue, alpha);
				addVertex(consumer, matrix, x01, y01, z01, red, green, blue, alpha);
			}
		}
	}

	private static float ripple(float theta, float phi, float time, float seed) {
		float wave1 = Mth.m_14031_(theta * 5.0F + time * 0.95F + seed);
		float wave2 = Mth.m_14031_(phi * 7.0F - time * 1.2F + seed * 1.7F);
		float wave3 = Mth.m_14031_((theta + phi) * 9.0F + time * 0.72F + seed * 2.9F);
		float wave4 = Mth.m_14031_((theta * 2.0F - phi * 3.0F) * 2.6F - time * 1.55F + seed * 0.8F);
		// The weights 1, 0.75, 0.55 and 0.45 sum to 2.75, so dividing by it keeps the result
		// within -1..1 whenever each wave does; with all four at 1, it is exactly 1.
		return (wave1 + wave2 * 0.75F + wave3 * 0.55F + wave4 * 0.45F) / 2.75F;
	}

	private static void addVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float red, float green, float blue, float alpha) {
		consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(RadiationFieldEntity entity) {
		return InventoryMenu.f_39692_;
	}
}
