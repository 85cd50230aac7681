/*
 * Renders a tether entity as a rippling, near-black tube stretched between two other entities
 * whose UUIDs the tether carries. Each frame, m_7392_ looks up both entities in the client level,
 * places the tube ends at fixed fractions of their m_20206_ relative to the tether's own position,
 * and passes them to drawTendril. drawTendril cuts the tube into length steps and angular
 * segments. Each vertex position comes from tendrilPoint and each ring's alpha from tendrilAlpha,
 * and the quads go through addVertex into the shadow orb render type.
 */
package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.NullifierTetherVfxEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class NullifierTetherVfxRenderer extends EntityRenderer<NullifierTetherVfxEntity> {
	/**
	 * Segments around the tube, so each quad spans 20 degrees of the ring.
	 */
	private static final int SEGMENTS = 18;

	public NullifierTetherVfxRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager);
		this.f_114477_ = 0f;
	}

	@Override
	public void m_7392_(NullifierTetherVfxEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
			Entity nullifier = findClientEntityByUUID(entity, entity.getNullifierUUID());
			Entity heart = findClientEntityByUUID(entity, entity.getHeartUUID());
			// Nothing is drawn until both ends are present on the client, so the tube stays
			// invisible while either entity is missing.
			if (nullifier == null || heart == null) {
				return;
			}
		
			Vec3 origin = entity.m_20318_(partialTick);
			Vec3 start = nullifier.m_20318_(partialTick).m_82520_(0.0, nullifier.m_20206_() * 0.52, 0.0);
			Vec3 end = heart.m_20318_(partialTick).m_82520_(0.0, heart.m_20206_() * 0.50, 0.0);
			// Vertices go out through the given pose stack unchanged, so both endpoints are turned
			// into offsets from the tether's own m_20318_ position.
			Vec3 localStart = start.m_82546_(origin);
			Vec3 localEnd = end.m_82546_(origin);
		
			VertexConsumer cons = buffer.m_6299_(ShadowOrbRenderType.shadowOrb());
			drawTendril(poseStack, cons, localStart, localEnd, 0.16F, entity.f_19797_ + partialTick);
			
			super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Runs a linear scan over every entity the client level yields, twice per frame. Returns null
	 * for an empty Optional, for a level that is not a ClientLevel, or when no UUID matches.
	 */
	private static Entity findClientEntityByUUID(NullifierTetherVfxEntity tether, Optional<UUID> uuidOptional) {
		if (!uuidOptional.isPresent()) {
			return null;
		}
		if (tether.m_9236_() instanceof ClientLevel clientlevel) {
			UUID uuid = uuidOptional.get();
			for (Entity entity : clientlevel.m_104735_()) {
				if (uuid.equals(entity.m_20148_())) {
					return entity;
				}
			}
		}
		return null;
	}

	private static void drawTendril(PoseStack poseStack, VertexConsumer cons, Vec3 from, Vec3 to, float baseRadius, float time) {
		Vec3 axis = to.m_82546_(from);
		if (axis.m_82556_() < 0.0001) {
			return;
		}
		double length = axis.m_82553_();
		Vec3 forward = axis.m_82541_();
		// Uses the X axis as the reference when the tube is nearly vertical, so the cross product
		// below stays well away from zero length.
		Vec3 up = Math.abs(forward.f_82480_) > 0.92 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
		Vec3 sideA = forward.m_82537_(up).m_82541_();
		Vec3 sideB = forward.m_82537_(sideA).m_82541_();
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		// Places a ring every quarter block, with at least eight: a length of 5 gives 20 steps,
		// while a length of 1 gives 4, which is raised to 8.
		int lengthSteps = Math.max(8, Mth.m_14165_(length * 4.0));
		for (int i = 0; i < lengthSteps; i++) {
			float t0 = (float) i / lengthSteps;
			float t1 = (float) (i + 1) / lengthSteps;
			Vec3 center0 = from.m_82549_(axis.m_82490_(t0));
			Vec3 center1 = from.m_82549_(axis.m_82490_(t1));
			for (int s = 0; s < SEGMENTS; s++) {
				float a0 = (s / (float) SEGMENTS) * (float) (Math.PI * 2.0);
				float a1 = ((s + 1) / (float) SEGMENTS) * (float) (Math.PI * 2.0);
				Vec3 p00 = tendrilPoint(center0, sideA, sideB, baseRadius, a0, t0, time);
				Vec3 p01 = tendrilPoint(center0, sideA, sideB, baseRadius, a1, t0, time);
				Vec3 p10 = tendrilPoint(center1, sideA, sideB, baseRadius, a0, t1, time);
				Vec3 p11 = tendrilPoint(center1, sideA, sideB, baseRadius, a1, t1, time);
				float alpha0 = tendrilAlpha(t0);
				float alpha1 = tendrilAlpha(t1);
				// Corners go round the quad's perimeter, near ring first. The near edge is
				// coloured 0.005 and the far edge 0.015, so each step shades lighter along the
				// tube.
				addVertex(cons, matrix, p00, 0.005F, 0.005F, 0.006F, alpha0);
				addVertex(cons, matrix, p10, 0.015F, 0.015F, 0.018F, alpha1);
				addVertex(cons, matrix, p11, 0.015F, 0.015F, 0.018F, alpha1);
				addVertex(cons, matrix, p01, 0.005F, 0.005F, 0.006F, alpha0);
			}
		}
	}

	private static Vec3 tendrilPoint(Vec3 center, Vec3 sideA, Vec3 sideB, float baseRadius, float angle, float lengthT, float time) {
		float waveA = Mth.m_14031_(angle * 5.0F + lengthT * 18.0F - time * 2.7F);
		float waveB = Mth.m_14031_(angle * 9.0F - lengthT * 26.0F + time * 4.1F);
		float waveC = Mth.m_14031_(lengthT * 34.0F + time * 1.9F);
		// If each wave term stays within -1..1, ripple spans 0.65 to 1.35, so the 0.16 base radius
		// varies between about 0.10 and 0.22. waveA and waveB depend on angle and position, while
		// waveC depends only on position along the tube and time.
		float ripple = 1.0F + waveA * 0.18F + waveB * 0.10F + waveC * 0.07F;
		float radius = baseRadius * ripple;
		Vec3 radial = sideA.m_82490_(Math.cos(angle) * radius).m_82549_(sideB.m_82490_(Math.sin(angle) * radius));
		return center.m_82549_(radial);
	}

	private static float tendrilAlpha(float t) {
		float edgeFade = Mth.m_14031_((float) Math.PI * t);
		// Scaled by 1.45 and held within 0.25..1.0, so an edgeFade of 0 gives 0.72 * 0.25 = 0.18,
		// and any edgeFade of 1/1.45 or more gives the full 0.72.
		return 0.72F * Mth.m_14036_(edgeFade * 1.45F, 0.25F, 1.0F);
	}

	private static void addVertex(VertexConsumer cons, Matrix4f matrix, Vec3 pos, float r, float g, float b, float a) {
		cons.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_85950_(r, g, b, a).m_5752_();
	}

	@Override
	public boolean m_5523_(NullifierTetherVfxEntity entity, Frustum frustum, double x, double y, double z) {
		return true;
	}

	@Override
	public ResourceLocation m_5478_(NullifierTetherVfxEntity entity) {
		return InventoryMenu.f_39692_;
	}
}
