/*
 * Draws a tether from a start position supplied by the entity to the entity's own position as two
 * crossed, textured ribbons. Both ends are interpolated with the partial tick and the geometry is
 * built relative to the entity, so the end point is the local origin. The ribbons are split into
 * segments about half a block long, each showing the full texture once.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.entity.LegatusTetherEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LegatusTetherRenderer extends EntityRenderer<LegatusTetherEntity> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/entities/geltether.png");
	private static final float WIDTH = 0.1F;
	private static final double SEGMENT_LENGTH = 0.5;

	public LegatusTetherRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public ResourceLocation m_5478_(LegatusTetherEntity entity) {
		return TEXTURE;
	}

	@Override
	public boolean m_5523_(LegatusTetherEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// Answers true for every frustum and camera position, so this check never culls the
		// tether, whose far end can lie well away from the entity.
		return true;
	}

	@Override
	public void m_7392_(LegatusTetherEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		Vec3 base = entity.m_20318_(partialTick);
		Vec3 owner = entity.getRenderStartPos(partialTick);
		// Makes the start point relative to the entity, matching the pose stack, which is already
		// positioned at the entity.
		Vec3 start = owner.m_82546_(base);
		Vec3 end = Vec3.f_82478_;
		// Skips drawing when both ends are closer than the small threshold, but the inherited
		// drawing still runs.
		if (start.m_82557_(end) > 1.0E-4) {
			poseStack.m_85836_();
			VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
			PoseStack.Pose pose = poseStack.m_85850_();
			renderCrossedRibbon(pose.m_252922_(), pose.m_252943_(), consumer, start, end, packedLight);
			poseStack.m_85849_();
		}
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Builds two ribbons of different width that both follow the start-to-end axis, each facing a
	 * different perpendicular direction.
	 */
	private static void renderCrossedRibbon(Matrix4f pose, Matrix3f normal, VertexConsumer consumer, Vec3 start, Vec3 end, int packedLight) {
		Vec3 axis = end.m_82546_(start);
		double length = axis.m_82553_();
		if (!(length < 1.0E-4)) {
			Vec3 dir = axis.m_82490_(1.0 / length);
			// Switches to the X axis when the tether is almost vertical, because the cross product
			// with a nearly parallel up vector would be near zero and could not be normalised.
			Vec3 up = Math.abs(dir.f_82480_) > 0.98 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
			// rightA is 0.1 long, giving a ribbon 0.2 wide.
			Vec3 rightA = dir.m_82537_(up).m_82541_().m_82490_((double) 0.1F);
			// rightB is the cross product of dir with rightA, so it is perpendicular to both dir
			// and rightA and the second ribbon crosses the first at a right angle. At 0.08 long it
			// is 0.16 wide.
			Vec3 rightB = dir.m_82537_(rightA).m_82541_().m_82490_((double) 0.08F);
			// Segment count comes from length divided by 0.5 and is at least 1; a 3 block tether
			// gives about 6 segments.
			int segments = Math.max(1, Mth.m_14165_(length / 0.5));

			for (int i = 0; i < segments; i++) {
				double t0 = (double) i / (double) segments;
				double t1 = (double) (i + 1) / (double) segments;
				Vec3 p0 = start.m_82549_(axis.m_82490_(t0));
				Vec3 p1 = start.m_82549_(axis.m_82490_(t1));
				emitQuad(pose, normal, consumer, p0.m_82546_(rightA), p0.m_82549_(rightA), p1.m_82549_(rightA), p1.m_82546_(rightA), packedLight);
				emitQuad(pose, normal, consumer, p0.m_82546_(rightB), p0.m_82549_(rightB), p1.m_82549_(rightB), p1.m_82546_(rightB), packedLight);
			}
		}
	}

	/**
	 * The v coordinate runs from 1 at the segment start to 0 at its end, so the texture repeats
	 * once per segment instead of stretching over the whole tether.
	 */
	private static void emitQuad(Matrix4f pose, Matrix3f normal, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int packedLight) {
		vertex(pose, normal, consumer, a, 0.0F, 1.0F, packedLight);
		vertex(pose, normal, consumer, b, 1.0F, 1.0F, packedLight);
		vertex(pose, normal, consumer, c, 1.0F, 0.0F, packedLight);
		vertex(pose, normal, consumer, d, 0.0F, 0.0F, packedLight);
	}

	private static void vertex(Matrix4f pose, Matrix3f normal, VertexConsumer consumer, Vec3 pos, float u, float v, int packedLight) {
		// Every vertex is full white with the same light value and a fixed +Y normal, whatever the
		// direction the ribbon faces.
		consumer.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
	}
}
