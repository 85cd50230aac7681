package net.mcreator.thedulling;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Implemented on LevelRenderer by SeamlessPortalLevelRendererMixin: reads and swaps the level
 * renderer's targets, buffers, chunk queue, frustum and chunk camera, so a portal view can be
 * rendered with its own set and the main set put back afterwards, and renders single entities.
 */
public interface SeamlessPortalLevelRendererAccessor {
	/**
	 * Each getter returns what its setter last stored. ViewSet reads every pair and writes it
	 * back, so a pair missing from it would carry the portal view's state into the main pass.
	 */
	PostChain thedulling$getTransparencyChain();

	void thedulling$setTransparencyChain(PostChain chain);

	RenderTarget thedulling$getEntityTarget();

	void thedulling$setEntityTarget(RenderTarget target);

	PostChain thedulling$getEntityEffect();

	void thedulling$setEntityEffect(PostChain effect);

	RenderTarget thedulling$getTranslucentTarget();

	void thedulling$setTranslucentTarget(RenderTarget target);

	RenderTarget thedulling$getItemEntityTarget();

	void thedulling$setItemEntityTarget(RenderTarget target);

	RenderTarget thedulling$getParticlesTarget();

	void thedulling$setParticlesTarget(RenderTarget target);

	RenderTarget thedulling$getWeatherTarget();

	void thedulling$setWeatherTarget(RenderTarget target);

	RenderTarget thedulling$getCloudsTarget();

	void thedulling$setCloudsTarget(RenderTarget target);

	RenderBuffers thedulling$getRenderBuffers();

	void thedulling$setRenderBuffers(RenderBuffers newRenderBuffers);

	/**
	 * The element type is left open: a list read here is only passed back to the setter, never
	 * looked into.
	 */
	ObjectArrayList<?> thedulling$getRenderChunksInFrustum();

	void thedulling$setRenderChunksInFrustum(ObjectArrayList<?> chunks);

	Frustum thedulling$getCullingFrustum();

	void thedulling$setCullingFrustum(Frustum frustum);

	Vec3 thedulling$getChunkDispatcherCamera();

	void thedulling$setChunkDispatcherCamera(Vec3 cameraPosition);

	/**
	 * Takes camera coordinates apart from the pose stack, so the caller can draw one entity
	 * relative to any camera.
	 */
	void thedulling$renderEntity(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick, PoseStack poseStack, MultiBufferSource buffers);
}
