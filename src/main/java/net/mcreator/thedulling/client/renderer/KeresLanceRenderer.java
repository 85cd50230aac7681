/*
 * Draws a glowing lance as four nested, rippling tubes. Each tube is oriented along a direction
 * built from the entity's interpolated rotation angles and centred on the entity. An eased intro
 * and an optional impact outro shrink and fade the whole lance together. Layers are written
 * outermost first, each thinner, whiter and more opaque, into one vertex consumer for the
 * kerEnergy render type.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.entity.KeresLanceEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class KeresLanceRenderer extends EntityRenderer<KeresLanceEntity> {
	private static final int RADIAL = 18;
	private static final int LENGTH_SEGMENTS = 34;

	public KeresLanceRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public void m_7392_(KeresLanceEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		// The direction comes from the two rotation angles, each interpolated between the previous
		// and current tick by partialTick, so the lance turns smoothly between ticks.
		Vec3 dir = Vec3.m_82498_(Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()), Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_()));
		// A near-zero vector cannot be normalised or used as a rotation target, so the lance
		// points straight up instead.
		if (dir.m_82556_() < 1.0E-6) {
			dir = new Vec3(0.0, 1.0, 0.0);
		}

		dir = dir.m_82541_();
		float age = (float) entity.f_19797_ + partialTick;
		// Ramps from 0 to 1 over the first five ticks of age; at age 2.5 the clamped value is 0.5,
		// which smooth leaves at 0.5.
		float intro = smooth(Mth.m_14036_(age / 5.0F, 0.0F, 1.0F));
		float outro = 1.0F;
		if (entity.isImpactOutro()) {
			// The outro counts its own ticks, so it can start at any age and takes five ticks to
			// go from 1 to 0.
			outro = 1.0F - smooth(Mth.m_14036_(((float) entity.getOutroTicks() + partialTick) / 5.0F, 0.0F, 1.0F));
		}

		float fade = intro * outro;
		// Once the lance is fully faded, nothing is drawn, including the inherited drawing below.
		if (fade <= 0.001F) {
			return;
		}

		// Fade scales size as well as alpha, so the lance grows in and shrinks out rather than
		// only turning transparent.
		float scale = entity.getRenderScale() * fade;
		float length = 4.75F * scale;
		poseStack.m_85836_();
		// Turns local +Z onto the travel direction, which is why renderLanceLayer builds its tube
		// along Z.
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_);
		poseStack.m_252781_(rotation);
		VertexConsumer vc = bufferSource.m_6299_(KerAttackRenderTypes.kerEnergy());
		float time = (float) entity.f_19797_ + partialTick;
		// Time and seed offsets differ per layer so their ripples do not move in step.
		renderLanceLayer(poseStack, vc, length, 0.22F * scale, 1.0F, 0.58F, 0.1F, 0.3F * fade, time, entity.m_19879_());
		renderLanceLayer(poseStack, vc, length, 0.155F * scale, 1.0F, 0.78F, 0.28F, 0.48F * fade, time + 4.0F, entity.m_19879_() + 7);
		renderLanceLayer(poseStack, vc, length, 0.09F * scale, 1.0F, 0.96F, 0.76F, 0.7F * fade, time + 9.0F, entity.m_19879_() + 13);
		renderLanceLayer(poseStack, vc, length, 0.045F * scale, 1.0F, 1.0F, 1.0F, 1.0F * fade, time + 15.0F, entity.m_19879_() + 19);
		poseStack.m_85849_();
		// Runs after the pushed pose entry has been removed, so the inherited drawing does not see
		// the lance rotation.
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	/**
	 * Emits one tube of 34 length rings by 18 sides, that is 612 quads or 2448 vertices per layer,
	 * running from -length/2 to +length/2 on Z.
	 */
	private static void renderLanceLayer(PoseStack poseStack, VertexConsumer vc, float length, float baseRadius, float r, float g, float b, float a, float time, long seed) {
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		float half = length * 0.5F;

		for (int z = 0; z < 34; z++) {
			float t0 = (float) z / 34.0F;
			float t1 = (float) (z + 1) / 34.0F;
			float z0 = Mth.m_14179_(t0, -half, half);
			float z1 = Mth.m_14179_(t1, -half, half);

			for (int i = 0; i < 18; i++) {
				float a0 = (float) (Math.PI * 2 * i / 18.0);
				float a1 = (float) (Math.PI * 2 * (i + 1) / 18.0);
				float r00 = profileRadius(t0, baseRadius, time, seed, a0);
				float r01 = profileRadius(t0, baseRadius, time, seed, a1);
				float r10 = profileRadius(t1, baseRadius, time, seed, a0);
				float r11 = profileRadius(t1, baseRadius, time, seed, a1);
				// Corners go (ring t0, angle a0), (t0, a1), (t1, a1), (t1, a0), so each quad
				// shares its edges with its neighbours and the tube has no gaps.
				vertex(matrix, vc, Mth.m_14089_(a0) * r00, Mth.m_14031_(a0) * r00, z0, r, g, b, a);
				vertex(matrix, vc, Mth.m_14089_(a1) * r01, Mth.m_14031_(a1) * r01, z0, r, g, b, a);
				vertex(matrix, vc, Mth.m_14089_(a1) * r11, Mth.m_14031_(a1) * r11, z1, r, g, b, a);
				vertex(matrix, vc, Mth.m_14089_(a0) * r10, Mth.m_14031_(a0) * r10, z1, r, g, b, a);
			}
		}
	}

	/**
	 * Multiplies base by a sine taper that is zero at both tips, three Gaussian bulges and a
	 * travelling ripple; at t = 0.5 taper is 1 and bulge about 0.95, giving about 1.95 × base
	 * before the ripple.
	 */
	private static float profileRadius(float t, float base, float time, long seed, float angle) {
		float taper = Mth.m_14031_(3.1415927F * t);
		taper = Math.max(0.0F, taper);
		float bulge = 0.0F;
		bulge += gauss(t, 0.2F, 0.035F) * 0.65F;
		bulge += gauss(t, 0.5F, 0.08F) * 0.95F;
		bulge += gauss(t, 0.8F, 0.035F) * 0.65F;
		// Two sine waves of amplitude 0.14 and 0.09 keep the ripple within 0.77 to 1.23. The seed
		// remainders only shift their phase, and a negative seed gives a negative shift.
		float ripple = 1.0F + 0.14F * Mth.m_14031_(time * 0.42F + t * 24.0F + angle * 3.0F + (float) (seed % 37L)) + 0.09F * Mth.m_14031_(time * 0.25F - t * 15.0F + angle * 6.0F + (float) (seed % 23L));
		return base * taper * (1.0F + bulge) * ripple;
	}

	/**
	 * Bell curve peaking at 1 when x equals center; at one width away (d = 1) it falls to e^-1 ≈
	 * 0.37.
	 */
	private static float gauss(float x, float center, float width) {
		float d = (x - center) / width;
		return (float) Math.exp(-d * d);
	}

	/**
	 * Cubic ease with zero slope at 0 and 1; t = 0.25 gives 0.0625 × 2.5 = 0.15625.
	 */
	private static float smooth(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	private static void vertex(Matrix4f matrix, VertexConsumer vc, float x, float y, float z, float r, float g, float b, float a) {
		vc.m_252986_(matrix, x, y, z).m_85950_(r, g, b, a).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(KeresLanceEntity entity) {
		return TextureAtlas.f_118259_;
	}
}
