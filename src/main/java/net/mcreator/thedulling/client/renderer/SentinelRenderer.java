package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.ThedullingRenderTypes;
import net.mcreator.thedulling.client.model.NamedGeoModel;
import net.mcreator.thedulling.entity.SentinelEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The Sentinel, and the tether beam of SentinelBeamPullGoal drawn from the sentinel to its synced
 * beam target.
 */
public class SentinelRenderer extends GeoEntityRenderer<SentinelEntity> {
	/**
	 * Each tube is a 12-sided prism, 30° per side.
	 */
	private static final int SIDES = 12;

	public SentinelRenderer(EntityRendererProvider.Context context) {
		super(context, new NamedGeoModel<>("sentinel", SentinelEntity::getTexture));
	}

	@Override
	public boolean m_5523_(SentinelEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// The beam reaches past the sentinel's own box, so a tethering sentinel is always drawn.
		return entity.getBeamTarget() != null || super.m_5523_(entity, frustum, camX, camY, camZ);
	}

	@Override
	public void m_7392_(SentinelEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		LivingEntity target = entity.getBeamTarget();
		if (target != null) {
			// Both ends sit at 0.6 of the body's height; geometry is relative to the sentinel's
			// interpolated position.
			Vec3 start = new Vec3(0.0D, entity.m_20206_() * 0.6D, 0.0D);
			Vec3 end = target.m_20318_(partialTick).m_82546_(entity.m_20318_(partialTick)).m_82520_(0.0D, target.m_20206_() * 0.6D, 0.0D);
			// The pose is used as given, with no push, since nothing here transforms it.
			VertexConsumer consumer = buffer.m_6299_(ThedullingRenderTypes.HEAL_BEAM);
			Matrix4f pose = poseStack.m_85850_().m_252922_();
			// A faint wide sheath around a bright core.
			drawTube(consumer, pose, start, end, 0.12F, 90, 200, 255, 110);
			drawTube(consumer, pose, start, end, 0.045F, 235, 250, 255, 220);
		}
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Draws an open tube of quads round the segment from start to end. The ends are not capped.
	 */
	private static void drawTube(VertexConsumer consumer, Matrix4f pose, Vec3 start, Vec3 end, float radius, int r, int g, int b, int a) {
		Vec3 delta = end.m_82546_(start);
		// A squared length under 1.0E-6, that is under 0.001 blocks, has no usable direction, so
		// nothing is drawn.
		if (delta.m_82556_() < 1.0E-6D)
			return;
		Vec3 dir = delta.m_82541_();
		// A nearly vertical beam takes the X axis as reference, since a cross product with a
		// parallel Y axis would be zero.
		Vec3 right = dir.m_82537_(Math.abs(dir.f_82480_) < 0.98D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D)).m_82541_();
		// right and up are unit vectors at right angles to dir and to each other, so every ring
		// point lies exactly radius from the axis.
		Vec3 up = right.m_82537_(dir).m_82541_();
		for (int i = 0; i < SIDES; i++) {
			double a0 = Math.PI * 2.0D * i / SIDES;
			double a1 = Math.PI * 2.0D * (i + 1) / SIDES;
			Vec3 ring0 = right.m_82490_(Math.cos(a0) * radius).m_82549_(up.m_82490_(Math.sin(a0) * radius));
			Vec3 ring1 = right.m_82490_(Math.cos(a1) * radius).m_82549_(up.m_82490_(Math.sin(a1) * radius));
			// Each side is one quad: start-ring0, start-ring1, end-ring1, end-ring0, wound the
			// same way all round.
			vertex(consumer, pose, start.m_82549_(ring0), r, g, b, a);
			vertex(consumer, pose, start.m_82549_(ring1), r, g, b, a);
			vertex(consumer, pose, end.m_82549_(ring1), r, g, b, a);
			vertex(consumer, pose, end.m_82549_(ring0), r, g, b, a);
		}
	}

	private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 pos, int r, int g, int b, int a) {
		// Writes only position and colour, so HEAL_BEAM's vertex format must hold exactly those.
		consumer.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(r, g, b, a).m_5752_();
	}
}
