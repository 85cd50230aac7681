/*
 * Draws the holy blade projectile as glowing geometry instead of a textured model. The pose is
 * first rotated so local +X follows the blade axis, which comes from the entity's motion or, when
 * nearly still, from its angles. Three nested layers are then drawn into the single holy blade
 * render type, from a wide dim gold shell to a narrow bright white core. Each layer is a sphere
 * plus two blades along ±X, each a cylinder ending in a cone. Every face is a quad of four
 * vertices, each carrying a transformed position and the layer's RGBA.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.HolyBladeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class HolyBladeRenderer extends EntityRenderer<HolyBladeEntity> {

	/**
	 * Mesh resolution. Per layer the sphere gives 10*20*4 = 800 vertices, the two cylinders 2*18*4
	 * = 144 and the two cones 2*5*18*4 = 720, so 1664 per layer and 4992 per blade. Raising any of
	 * these grows every frame's vertex count.
	 */
	private static final int SPHERE_LAT = 10;
	private static final int SPHERE_LON = 20;
	private static final int CYL_SEGS = 18;
	private static final int CAP_SEGS = 5;

	public HolyBladeRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void m_7392_(HolyBladeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// When the motion's m_82556_ falls below 1.0E-7, a direction is rebuilt from the entity's
		// angles. This keeps the blade axis from coming from a near-zero vector.
		Vec3 motion = entity.m_20184_();
		if (motion.m_82556_() < 1.0E-7)
			motion = Vec3.m_82498_(entity.m_146909_(), entity.m_146908_());
		motion = motion.m_82541_();

		// Pairs with m_85849_ below. The rotation pushed in between must be undone before super is
		// called, so base rendering is not rotated.
		poseStack.m_85836_();
		final Vec3 bladeAxis = HolyBladeEntity.getHolyBladeAxisFromForward(motion);
		// All shape helpers build along local +X, so this rotation from +X onto the blade axis
		// lines every layer up with the blade.
		Quaternionf rot = new Quaternionf().rotationTo(
				new Vector3f(1, 0, 0),
				new Vector3f((float) bladeAxis.f_82479_, (float) bladeAxis.f_82480_, (float) bladeAxis.f_82481_));
		poseStack.m_252781_(rot);

		// One consumer serves all three layers. They are drawn from outer to inner, so the
		// brightest, most opaque core is written last.
		VertexConsumer vc = buffer.m_6299_(HolyBladeRenderTypes.holyBlade());

		// 2 * 0.18 / 1.5 = 24% of length
		renderLayer(poseStack, vc,
				0.25f,   // core radius
				0.18f, 1.5f,
				1.0f, 0.82f, 0.18f, 0.22f);
		// Tip-to-tip, a layer spans 2*(core radius + 1.5): 3.5 for the outer layer, 3.4 for this
		// one and 3.28 for the innermost.
		renderLayer(poseStack, vc,
				0.20f,   // core radius
				0.145f, 1.5f,
				1.0f, 0.92f, 0.38f, 0.40f);
		renderLayer(poseStack, vc,
				0.14f,   // core radius
				0.10f, 1.5f,
				1.0f, 1.0f, 1.0f, 0.90f);

		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	private static void renderLayer(PoseStack pose, VertexConsumer vc, float coreRadius, float bladeRadius, float bladeLength, float r, float g, float b, float a) {
		renderSphere(pose, vc, coreRadius, r, g, b, a);

		// Blades start at the core's radius, so they begin on the sphere's surface.
		float halfCore = coreRadius;
		float capLength = 0.3f;
		// The last 0.3 of each side is a tapering cone. For the outer layer the +X cylinder runs
		// from 0.25 to 1.45 and the cone from 1.45 to 1.75, narrowing from 0.18 to zero.
		renderCylinderX(pose, vc, halfCore, halfCore + bladeLength - capLength, bladeRadius, r, g, b, a);
		renderConeX(pose, vc, halfCore + bladeLength - capLength, halfCore + bladeLength, bladeRadius, 0.0f, r, g, b, a);
		renderCylinderX(pose, vc, -halfCore - bladeLength + capLength, -halfCore, bladeRadius, r, g, b, a);
		// On the -X side x0 is the tip, so the radii are passed as 0 then bladeRadius to keep the
		// wide end against the cylinder.
		renderConeX(pose, vc, -halfCore - bladeLength, -halfCore - bladeLength + capLength, 0.0f, bladeRadius, r, g, b, a);
	}

	private static void renderSphere(PoseStack pose, VertexConsumer vc, float radius, float r, float g, float b, float a) {
		Matrix4f mat = pose.m_85850_().m_252922_();
		// Latitude steps from -π/2 to π/2 in 10 bands, and longitude from 0 to 2π in 20 slices.
		// Each cell becomes one quad from its four corners, and the quads touching a pole have two
		// corners at the same point.
		for (int lat = 0; lat < SPHERE_LAT; lat++) {
			float v0 = lat / (float) SPHERE_LAT;
			float v1 = (lat + 1) / (float) SPHERE_LAT;
			float phi0 = (float) (-Math.PI / 2.0 + Math.PI * v0);
			float phi1 = (float) (-Math.PI / 2.0 + Math.PI * v1);
			for (int lon = 0; lon < SPHERE_LON; lon++) {
				float u0 = lon / (float) SPHERE_LON;
				float u1 = (lon + 1) / (float) SPHERE_LON;
				float theta0 = (float) (2.0 * Math.PI * u0);
				float theta1 = (float) (2.0 * Math.PI * u1);
				Vector3f p00 = spherePos(theta0, phi0, radius);
				Vector3f p10 = spherePos(theta1, phi0, radius);
				Vector3f p11 = spherePos(theta1, phi1, radius);
				Vector3f p01 = spherePos(theta0, phi1, radius);
				vc.m_252986_(mat, p00.x, p00.y, p00.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p10.x, p10.y, p10.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p11.x, p11.y, p11.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p01.x, p01.y, p01.z).m_85950_(r, g, b, a).m_5752_();
			}
		}
	}

	/**
	 * y is the sine of the latitude, so the poles sit on ±Y and the circles of longitude turn
	 * around the Y axis.
	 */
	private static Vector3f spherePos(float theta, float phi, float radius) {
		float cosPhi = Mth.m_14089_(phi);
		float x = radius * cosPhi * Mth.m_14089_(theta);
		float y = radius * Mth.m_14031_(phi);
		float z = radius * cosPhi * Mth.m_14031_(theta);
		return new Vector3f(x, y, z);
	}

	/**
	 * Quads are emitted only for the side wall between x0 and x1. The ends are left open and are
	 * covered by the sphere and the cones.
	 */
	private static void renderCylinderX(PoseStack pose, VertexConsumer vc, float x0, float x1, float radius, float r, float g, float b, float a) {
		Matrix4f mat = pose.m_85850_().m_252922_();
		for (int i = 0; i < CYL_SEGS; i++) {
			float ang0 = (float) (2.0 * Math.PI * i / CYL_SEGS);
			float ang1 = (float) (2.0 * Math.PI * (i + 1) / CYL_SEGS);
			float y00 = Mth.m_14089_(ang0) * radius;
			float z00 = Mth.m_14031_(ang0) * radius;
			float y10 = Mth.m_14089_(ang1) * radius;
			float z10 = Mth.m_14031_(ang1) * radius;
			vc.m_252986_(mat, x0, y00, z00).m_85950_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x0, y10, z10).m_85950_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x1, y10, z10).m_85950_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x1, y00, z00).m_85950_(r, g, b, a).m_5752_();
		}
	}

	private static void renderConeX(PoseStack pose, VertexConsumer vc, float x0, float x1, float radius0, float radius1, float r, float g, float b, float a) {
		Matrix4f mat = pose.m_85850_().m_252922_();
		// The length is cut into 5 slices, with x and radius interpolated at each slice edge. For
		// slice 2, t runs from 0.4 to 0.6, so a cone narrowing from 0.18 to 0 has radii 0.108 and
		// 0.072 there.
		for (int slice = 0; slice < CAP_SEGS; slice++) {
			float t0 = slice / (float) CAP_SEGS;
			float t1 = (slice + 1) / (float) CAP_SEGS;
			float xr0 = Mth.m_14179_(t0, x0, x1);
			float xr1 = Mth.m_14179_(t1, x0, x1);
			float rr0 = Mth.m_14179_(t0, radius0, radius1);
			float rr1 = Mth.m_14179_(t1, radius0, radius1);
			for (int i = 0; i < CYL_SEGS; i++) {
				float ang0 = (float) (2.0 * Math.PI * i / CYL_SEGS);
				float ang1 = (float) (2.0 * Math.PI * (i + 1) / CYL_SEGS);
				float y00 = Mth.m_14089_(ang0) * rr0;
				float z00 = Mth.m_14031_(ang0) * rr0;
				float y10 = Mth.m_14089_(ang1) * rr0;
				float z10 = Mth.m_14031_(ang1) * rr0;
				float y01 = Mth.m_14089_(ang0) * rr1;
				float z01 = Mth.m_14031_(ang0) * rr1;
				float y11 = Mth.m_14089_(ang1) * rr1;
				float z11 = Mth.m_14031_(ang1) * rr1;
				vc.m_252986_(mat, xr0, y00, z00).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, xr0, y10, z10).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, xr1, y11, z11).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, xr1, y01, z01).m_85950_(r, g, b, a).m_5752_();
			}
		}
	}

	@Override
	public ResourceLocation m_5478_(HolyBladeEntity entity) {
		// The base renderer needs a texture location, and this TextureAtlas constant is returned
		// for every entity.
		return TextureAtlas.f_118259_;
	}

}
