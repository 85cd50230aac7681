package net.mcreator.thedulling;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws entities that stand in a linked portal a second time at the other portal, offset by the
 * vector between the two portals, so an entity half way through shows on both sides. Only links
 * within the current dimension can be projected; called from the level renderer after the entity
 * batches are ended.
 */
public final class SeamlessPortalEntityProjectionRenderer {
	/**
	 * An entity closer than this (in blocks, squared below) to a portal's centre is projected.
	 */
	public static final double PROJECTION_RANGE = 2.0D;

	private SeamlessPortalEntityProjectionRenderer() {
	}

	public static void render(PoseStack poseStack, float partialTick, LevelRenderer levelRenderer) {
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		// This only runs when the level renderer exposes the accessor's entity drawing hook.
		if (level == null || !(levelRenderer instanceof SeamlessPortalLevelRendererAccessor accessor))
			return;
		ResourceLocation dimension = level.m_46472_().m_135782_();
		Map<BlockPos, SeamlessPortalData.PortalRef> links = SeamlessPortalClientCache.linksIn(dimension);
		if (links.isEmpty())
			return;
		Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		for (Map.Entry<BlockPos, SeamlessPortalData.PortalRef> link : links.entrySet()) {
			// A link into another dimension cannot be drawn from this level's entities, so it is
			// skipped.
			if (!link.getValue().dimension().equals(dimension))
				continue;
			Vec3 from = Vec3.m_82512_(link.getKey());
			// For example, a source at (10, 64, 0) and a destination at (30, 64, 0) give an offset
			// of (20, 0, 0).
			Vec3 offset = Vec3.m_82512_(link.getValue().pos()).m_82546_(from);
			// Every entity is checked against every link, so the cost grows with links times
			// entities.
			for (Entity entity : level.m_104735_()) {
				if (entity == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_())
					continue;
				// Compared squared: within 2 blocks means a squared distance of at most 4.
				if (entity.m_20182_().m_82557_(from) > PROJECTION_RANGE * PROJECTION_RANGE)
					continue;
				// Moving the camera back by the offset draws the entity forward by it.
				accessor.thedulling$renderEntity(entity, camera.f_82479_ - offset.f_82479_, camera.f_82480_ - offset.f_82480_,
						camera.f_82481_ - offset.f_82481_, partialTick, poseStack, buffers);
			}
		}
		// The shared buffers are ended once, after every link has been drawn.
		buffers.m_109911_();
	}
}
