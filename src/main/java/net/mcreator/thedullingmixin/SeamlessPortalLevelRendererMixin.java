/*
 * Extends the level renderer so portal rendering can reuse it. Through the
 * SeamlessPortalLevelRendererAccessor getters and setters it exposes render targets, post chains,
 * render buffers, the culling frustum, the per-frame chunk list and the chunk dispatcher's camera.
 * It changes renderLevel and setupRender while SeamlessPortalRenderContext reports an active
 * portal pass: setupRender is replaced by a synchronous rebuild of the chunk list, and renderLevel
 * reads a null translucent target. Cross-portal entity projections are drawn with this renderer in
 * every renderLevel call, right after a batch flush.
 */
package net.mcreator.thedullingmixin;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;

import net.mcreator.thedulling.SeamlessPortalChunkInfoBridge;
import net.mcreator.thedulling.SeamlessPortalEntityProjectionRenderer;
import net.mcreator.thedulling.SeamlessPortalLevelRendererAccessor;
import net.mcreator.thedulling.SeamlessPortalRenderContext;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class SeamlessPortalLevelRendererMixin implements SeamlessPortalLevelRendererAccessor {

	/**
	 * The shadowed fields are read and replaced only through the accessor methods below, and each
	 * getter and setter pair touches exactly one of them.
	 */
	@Shadow private PostChain f_109418_;
	@Final @Mutable @Shadow private RenderBuffers f_109464_;
	@Final @Mutable @Shadow private ObjectArrayList<?> f_194297_;
	@Shadow private Frustum f_172938_;
	@Shadow private ViewArea f_109469_;
	@Shadow private ChunkRenderDispatcher f_109436_;
	@Shadow private RenderTarget f_109411_;
	@Shadow private PostChain f_109412_;
	@Shadow private RenderTarget f_109413_;
	@Shadow private RenderTarget f_109414_;
	@Shadow private RenderTarget f_109415_;
	@Shadow private RenderTarget f_109416_;
	@Shadow private RenderTarget f_109417_;
	/**
	 * Shadow of the entity-drawing method, reached from outside through thedulling$renderEntity.
	 */
	@Shadow protected abstract void m_109517_(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick, PoseStack poseStack, MultiBufferSource buffers);

	/**
	 * Runs right after the second matched endLastBatch call in renderLevel, on every frame whether
	 * or not a portal pass is active, so the projections are drawn after that batch has been
	 * flushed.
	 */
	@Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;endLastBatch()V", ordinal = 1, shift = At.Shift.AFTER))
	private void thedulling$renderCrossPortalEntityProjections(
			PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
			LightTexture lightTexture, Matrix4f projectionMatrix, CallbackInfo ci) {
		SeamlessPortalEntityProjectionRenderer.render(poseStack, partialTick, (LevelRenderer)(Object)this);
	}

	/**
	 * Cached handle for the nested chunk-info constructor, found on first use and then kept for
	 * this renderer instance.
	 */
	@Unique
	private MethodHandle thedulling$renderChunkInfoConstructor;

	/**
	 * Replaces each read of the translucent target field inside renderLevel: during a portal pass
	 * renderLevel sees null, and outside one it sees the real field unchanged.
	 */
	@Redirect(method = "renderLevel",
		at = @At(value = "FIELD", target = "Lnet/minecraft/client/renderer/LevelRenderer;translucentTarget:Lcom/mojang/blaze3d/pipeline/RenderTarget;"))
	private RenderTarget thedulling$keepPortalTranslucencyOnPortalTarget(LevelRenderer renderer) {
		if (SeamlessPortalRenderContext.isActive())
			return null;
		return this.f_109413_;
	}

	/**
	 * Runs before setupRender does anything else; when no portal pass is active it returns without
	 * cancelling, so the normal setup proceeds.
	 */
	@Inject(method = "setupRender", at = @At("HEAD"), cancellable = true)
	private void thedulling$discoverPortalSectionsSynchronously(
		Camera camera, Frustum frustum, boolean hasForcedFrustum, boolean spectator, CallbackInfo ci) {
		if (!SeamlessPortalRenderContext.isActive())
			return;

		// While rendering through a portal, rebuild the per-frame chunk queue synchronously
		// from every section that is inside the frustum or contains the camera.
		this.f_109436_.m_112693_(camera.m_90583_());
		// The dispatcher's camera is moved before the list is cleared, and the clear comes before
		// the null check, so a missing view area leaves an empty queue rather than last frame's
		// entries.
		this.f_194297_.clear();
		if (this.f_109469_ == null || this.f_109469_.f_110843_ == null) {
			// Cancelled on this path too, so the original setupRender body never runs during a
			// portal pass.
			ci.cancel();
			return;
		}

		Vec3 cameraPosition = camera.m_90583_();
		// Example: a section whose box the frustum rejects is still queued when that box, grown by
		// 0.5 on each side, holds the camera, so the section the camera stands in is not dropped.
		for (ChunkRenderDispatcher.RenderChunk renderChunk : this.f_109469_.f_110843_) {
			if (renderChunk == null)
				continue;
			AABB bounds = renderChunk.m_202440_();
			if (!frustum.m_113029_(bounds)
					&& !bounds.m_82400_(0.5D).m_82390_(cameraPosition))
				continue;
			// Each queued entry is a new chunk info built reflectively with a null Direction and 0
			// as its int argument.
			SeamlessPortalChunkInfoBridge.add(this.f_194297_, this.thedulling$createRenderChunkInfo(renderChunk));
		}
		// Skips the original setupRender so its body never runs over the list just filled.
		ci.cancel();
	}

	/**
	 * Builds one chunk-info object through the cached constructor handle; any failure in lookup or
	 * invocation is rethrown as IllegalStateException with the cause kept.
	 */
	@Unique
	private Object thedulling$createRenderChunkInfo(ChunkRenderDispatcher.RenderChunk renderChunk) {
		try {
			// The first call pays for the reflective scan, and later calls reuse the stored
			// handle.
			if (this.thedulling$renderChunkInfoConstructor == null)
				this.thedulling$renderChunkInfoConstructor = this.thedulling$findRenderChunkInfoConstructor();
			return this.thedulling$renderChunkInfoConstructor.invoke(renderChunk, null, 0);
		} catch (Throwable throwable) {
			throw new IllegalStateException("Could not construct LevelRenderer.RenderChunkInfo", throwable);
		}
	}

	/**
	 * Scans the classes declared inside LevelRenderer for the first constructor taking
	 * (RenderChunk, Direction, int), so the nested type is found without naming it; if none
	 * matches or access is refused, an IllegalStateException is thrown.
	 */
	@Unique
	private MethodHandle thedulling$findRenderChunkInfoConstructor() {
		for (Class<?> nestedClass : LevelRenderer.class.getDeclaredClasses()) {
			for (Constructor<?> constructor : nestedClass.getDeclaredConstructors()) {
				Class<?>[] parameters = constructor.getParameterTypes();
				if (parameters.length == 3
						&& parameters[0] == ChunkRenderDispatcher.RenderChunk.class
						&& parameters[1] == Direction.class
						&& parameters[2] == int.class) {
					try {
						return MethodHandles.lookup().unreflectConstructor(constructor);
					} catch (IllegalAccessException exception) {
						throw new IllegalStateException(
							"RenderChunkInfo constructor was found but remained inaccessible", exception);
					}
				}
			}
		}
		throw new IllegalStateException("Could not locate LevelRenderer.RenderChunkInfo constructor");
	}

	/**
	 * Getters return the shadowed references themselves and setters overwrite them, so a replaced
	 * target or chain stays in effect for all later rendering until it is set back.
	 */
	@Override
	public PostChain thedulling$getTransparencyChain() {
		return this.f_109418_;
	}

	@Override
	public void thedulling$setTransparencyChain(PostChain chain) {
		this.f_109418_ = chain;
	}

	@Override
	public RenderTarget thedulling$getEntityTarget() {
		return this.f_109411_;
	}

	@Override
	public void thedulling$setEntityTarget(RenderTarget target) {
		this.f_109411_ = target;
	}

	@Override
	public PostChain thedulling$getEntityEffect() {
		return this.f_109412_;
	}

	@Override
	public void thedulling$setEntityEffect(PostChain effect) {
		this.f_109412_ = effect;
	}

	@Override
	public RenderTarget thedulling$getTranslucentTarget() {
		return this.f_109413_;
	}

	@Override
	public void thedulling$setTranslucentTarget(RenderTarget target) {
		this.f_109413_ = target;
	}

	@Override
	public RenderTarget thedulling$getItemEntityTarget() {
		return this.f_109414_;
	}

	@Override
	public void thedulling$setItemEntityTarget(RenderTarget target) {
		this.f_109414_ = target;
	}

	@Override
	public RenderTarget thedulling$getParticlesTarget() {
		return this.f_109415_;
	}

	@Override
	public void thedulling$setParticlesTarget(RenderTarget target) {
		this.f_109415_ = target;
	}

	@Override
	public RenderTarget thedulling$getWeatherTarget() {
		return this.f_109416_;
	}

	@Override
	public void thedulling$setWeatherTarget(RenderTarget target) {
		this.f_109416_ = target;
	}

	@Override
	public RenderTarget thedulling$getCloudsTarget() {
		return this.f_109417_;
	}

	@Override
	public void thedulling$setCloudsTarget(RenderTarget target) {
		this.f_109417_ = target;
	}

	@Override
	public RenderBuffers thedulling$getRenderBuffers() {
		return this.f_109464_;
	}

	@Override
	public void thedulling$setRenderBuffers(RenderBuffers newRenderBuffers) {
		this.f_109464_ = newRenderBuffers;
	}

	/**
	 * This is the same list setupRender fills during a portal pass; after the setter runs, later
	 * portal passes fill the replacement list instead.
	 */
	@Override
	public ObjectArrayList<?> thedulling$getRenderChunksInFrustum() {
		return this.f_194297_;
	}

	@Override
	public void thedulling$setRenderChunksInFrustum(ObjectArrayList<?> chunks) {
		this.f_194297_ = chunks;
	}

	@Override
	public Frustum thedulling$getCullingFrustum() {
		return this.f_172938_;
	}

	@Override
	public void thedulling$setCullingFrustum(Frustum frustum) {
		this.f_172938_ = frustum;
	}

	/**
	 * The dispatcher camera has no shadowed field here; both accessors go through the dispatcher's
	 * own methods, and the setter makes the same call setupRender makes during a portal pass.
	 */
	@Override
	public Vec3 thedulling$getChunkDispatcherCamera() {
		return this.f_109436_.m_112727_();
	}

	@Override
	public void thedulling$setChunkDispatcherCamera(Vec3 cameraPosition) {
		this.f_109436_.m_112693_(cameraPosition);
	}

	/**
	 * Lets outside code draw one entity through the renderer's own entity-drawing method.
	 */
	@Override
	public void thedulling$renderEntity(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
		this.m_109517_(entity, cameraX, cameraY, cameraZ, partialTick, poseStack, buffers);
	}
}
