/*
 * Renders the Hearthwalker with its GeckoLib model at a fixed unit scale, and can add exhaust
 * smoke while the bones are drawn. When the traversal reaches the "middle" or "lower" bone on a
 * primary pass, that bone's group of four exhaust points is checked. Each group keeps its own
 * per-entity record of the last tick value it handled, so the smoke logic runs once per tick value
 * even though rendering runs every frame. A chosen exhaust point is converted from model pixels to
 * a world position (scaled by 1/16, turned by body yaw, offset by the entity position) and
 * receives one particle.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.entity.HearthwalkerEntity;
import net.mcreator.thedulling.entity.model.HearthwalkerModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HearthwalkerRenderer extends GeoEntityRenderer<HearthwalkerEntity> {

	private static final String BONE_MIDDLE = "middle";
	private static final String BONE_LOWER = "lower";

	// Exhaust origin in model space (pixels, 16 per block), relative to the entity position.
	private static final class LocatorPoint {
		private final String name;
		private final double modelX;
		private final double modelY;
		private final double modelZ;
		private LocatorPoint(String name, double modelX, double modelY, double modelZ) {
			this.name = name;
			this.modelX = modelX;
			this.modelY = modelY;
			this.modelZ = modelZ;
		}
	}

	/**
	 * Points used for the "middle" bone. Only one entry is chosen per emission, so the order of
	 * entries has no effect.
	 */
	private static final LocatorPoint[] MIDDLE_EXHAUSTS = {
			new LocatorPoint("flame_exhaust_1", -12.0, 173.0, -5.0),
			new LocatorPoint("flame_exhaust_2",  12.0, 173.0, -5.0),
			new LocatorPoint("flame_exhaust_3", -14.0, 141.0, 3.0),
			new LocatorPoint("flame_exhaust_4",  14.0, 141.0, 3.0),
	};

	private static final LocatorPoint[] LOWER_EXHAUSTS = {
			new LocatorPoint("flame_exhaust_5", -14.0, 146.0, 26.0),
			new LocatorPoint("flame_exhaust_6",  14.0, 146.0, 26.0),
			new LocatorPoint("flame_exhaust_7", -13.0, 136.0, 42.0),
			new LocatorPoint("flame_exhaust_8",  13.0, 136.0, 42.0),
	};

	/**
	 * Keyed by entity id, holding the f_19797_ value last seen for that entity. Two maps exist so
	 * the middle and lower groups are limited independently within the same tick.
	 */
	private final Map<Integer, Integer> lastMiddleSmokeTickByEntity = new HashMap<>();
	private final Map<Integer, Integer> lastLowerSmokeTickByEntity = new HashMap<>();

	public HearthwalkerRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new HearthwalkerModel());
		this.f_114477_ = 3f;
	}

	@Override
	public RenderType getRenderType(HearthwalkerEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(this.m_5478_(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, HearthwalkerEntity entity, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Both scales are reset to 1 before super.preRender on every frame, so the base scaling
		// always starts from unit size.
		this.scaleHeight = 1f;
		this.scaleWidth = 1f;
		super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
	}

	@Override
	public void renderRecursively(PoseStack poseStack, HearthwalkerEntity entity, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only the primary pass may reach the smoke logic; extra re-render passes over the same
		// bones skip it.
		if (!isReRender) {
			String boneName = bone.getName();
			if (BONE_MIDDLE.equals(boneName)) {
				maybeEmitExhaustSmoke(entity, MIDDLE_EXHAUSTS, lastMiddleSmokeTickByEntity, partialTick);
			} else if (BONE_LOWER.equals(boneName)) {
				maybeEmitExhaustSmoke(entity, LOWER_EXHAUSTS, lastLowerSmokeTickByEntity, partialTick);
			}
		}
		// This runs whether or not smoke was considered, so the bone and its children are still
		// drawn.
		super.renderRecursively(poseStack, entity, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
	}

	private void maybeEmitExhaustSmoke(HearthwalkerEntity entity, LocatorPoint[] locators, Map<Integer, Integer> lastSmokeTickByEntity, float partialTick) {
		// These early returns come before the tick map is touched, so a frame rejected here leaves
		// no record, and a later frame in the same tick can still emit.
		if (entity == null || !entity.m_6084_() || entity.m_21224_())
			return;
		if (!entity.m_9236_().f_46443_)
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.m_91104_())
			return;

		int entityId = entity.m_19879_();
		int tick = entity.f_19797_;
		// The tick is recorded before the occasional-emission roll below. A failed roll therefore
		// still uses up that tick, and later frames of the same tick return here.
		Integer lastTick = lastSmokeTickByEntity.get(entityId);
		if (lastTick != null && lastTick == tick)
			return;
		lastSmokeTickByEntity.put(entityId, tick);

		// Reduce rendering spam by emitting only occasionally from a single locator.
		if (entity.m_217043_().m_188503_(9) != 0)
			return;

		LocatorPoint locator = locators[entity.m_217043_().m_188503_(locators.length)];
		Vec3 world = locatorToWorld(entity, locator, partialTick);

		// Subtle tiny puffs drifting slowly upward.
		double vx = (entity.m_217043_().m_188500_() - 0.5) * 0.018;
		double vy = 0.025 + entity.m_217043_().m_188500_() * 0.035;
		double vz = (entity.m_217043_().m_188500_() - 0.5) * 0.018;
		entity.m_9236_().m_7106_(ParticleTypes.f_123777_, world.f_82479_, world.f_82480_, world.f_82481_, vx, vy, vz);
	}

	// Converts model-space locator coordinates to a world position, rotated by the interpolated body yaw.
	private Vec3 locatorToWorld(HearthwalkerEntity entity, LocatorPoint locator, float partialTick) {
		// Locators are stored in pixels. For flame_exhaust_1, (-12, 173, -5) becomes (-0.75,
		// 10.8125, -0.3125) blocks.
		double localX = locator.modelX / 16.0;
		double localY = locator.modelY / 16.0;
		double localZ = locator.modelZ / 16.0;

		double baseX = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
		double baseY = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
		double baseZ = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());

		float bodyYaw = Mth.m_14179_(partialTick, entity.f_20884_, entity.f_20883_);
		// The yaw is negated before rotating the X/Z offset. At body yaw 90, sin is -1 and cos is
		// 0, so flame_exhaust_1's local (-0.75, -0.3125) ends up at base X - 0.3125 and base Z +
		// 0.75.
		double yawRad = Math.toRadians(-bodyYaw);
		double sin = Math.sin(yawRad);
		double cos = Math.cos(yawRad);

		double worldX = baseX + localX * cos - localZ * sin;
		double worldZ = baseZ + localX * sin + localZ * cos;
		// Height is added unrotated because the rotation turns only about the vertical axis.
		double worldY = baseY + localY;
		return new Vec3(worldX, worldY, worldZ);
	}

	@Override
	protected float getDeathMaxRotation(HearthwalkerEntity entityLivingBaseIn) {
		// Returning zero means the death rotation from the base renderer has no tilt to apply.
		return 0f;
	}

}
