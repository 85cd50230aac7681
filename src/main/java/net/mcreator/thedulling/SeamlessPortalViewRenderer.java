package net.mcreator.thedulling;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.util.Map;

import net.mcreator.thedullingmixin.GameRendererPortalAccessor;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Draws the view through each linked seamless portal in view: the level is rendered once more from
 * the partner portal's side into the portal view's own targets and buffers, swapped in through
 * SeamlessPortalLevelRendererAccessor and SeamlessPortalMinecraftAccessor between
 * SeamlessPortalClientRenderer.beginPortalView and endPortalView; then the main set is put back
 * and the view is drawn on the portal's face.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeamlessPortalViewRenderer {
	/**
	 * The level renderer's chunk queue during a view pass, kept apart from the main queue and
	 * reused by every view.
	 */
	private static final ObjectArrayList<?> VIEW_CHUNKS = new ObjectArrayList<>();
	/**
	 * Made on the first view at the main target's size and resized whenever the main target's size
	 * changes.
	 */
	private static TextureTarget viewTarget;
	private static RenderBuffers viewBuffers;
	private static PostChain viewTransparency;

	private SeamlessPortalViewRenderer() {
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) throws IOException {
		// The portal view's own level pass posts these stages again; no portal is drawn inside it.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SeamlessPortalClientRenderer.isRenderingPortalView())
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || !(mc.f_91060_ instanceof SeamlessPortalLevelRendererAccessor renderer))
			return;
		ResourceLocation dimension = mc.f_91073_.m_46472_().m_135782_();
		for (Map.Entry<BlockPos, SeamlessPortalData.PortalRef> link : SeamlessPortalClientCache.linksIn(dimension).entrySet()) {
			// The client holds one level, so only a partner in this dimension can be seen.
			if (!link.getValue().dimension().equals(dimension))
				continue;
			SeamlessPortalMath.PortalPose near = SeamlessPortalMath.poseFromBlock(mc.f_91073_, link.getKey());
			// Only portals seen from the front with the sheet in the frustum are drawn; a camera
			// exactly on the plane (distance 0) is skipped.
			if (near.signedDistance(event.getCamera().m_90583_()) <= 0.0D || !event.getFrustum().m_113029_(SeamlessPortalMath.portalAabb(near, 0.0D)))
				continue;
			// Projecting first means a portal that cannot be drawn costs no level pass.
			Vector4f[] corners = projectCorners(event, near);
			if (corners == null)
				continue;
			// Each visible portal costs one full level pass.
			renderView(event, mc, renderer, near, SeamlessPortalMath.poseFromBlock(mc.f_91073_, link.getValue().pos()));
			drawOnFace(event, corners);
		}
	}

	private static void renderView(RenderLevelStageEvent event, Minecraft mc, SeamlessPortalLevelRendererAccessor renderer, SeamlessPortalMath.PortalPose near,
			SeamlessPortalMath.PortalPose far) throws IOException {
		RenderTarget main = mc.m_91385_();
		ViewSet mainSet = ViewSet.of(main, renderer);
		// The view gets a transparency chain only when the main set has one; otherwise every
		// translucency target below is null too.
		PostChain transparency = mainSet.transparency() == null ? null : viewTransparency(mc, main);
		// Entity target and entity effect are null for the pass. Frustum and chunk camera start as
		// the main set's, then the pass rebuilds the queue for the remote camera.
		new ViewSet(viewTarget(main), transparency, null, null, tempTarget(transparency, "translucent"), tempTarget(transparency, "itemEntity"),
				tempTarget(transparency, "particles"), tempTarget(transparency, "weather"), tempTarget(transparency, "clouds"), viewBuffers, VIEW_CHUNKS,
				mainSet.frustum(), mainSet.chunkCamera()).apply(mc, renderer);
		GameRendererPortalAccessor gameRenderer = (GameRendererPortalAccessor) mc.f_91063_;
		// The hand is turned off for the view so it is not drawn inside the portal.
		boolean renderHand = gameRenderer.thedulling$getRenderHand();
		gameRenderer.thedulling$setRenderHand(false);
		Camera camera = event.getCamera();
		float yRot = camera.m_90590_();
		float xRot = camera.m_90589_();
		// The camera stands as far behind the partner portal as it stands in front of this one,
		// looking out of the partner's front.
		Vec3 look = SeamlessPortalMath.transformDirection(Vec3.m_82498_(xRot, yRot), near, far);
		viewTarget.m_83947_(true);
		SeamlessPortalClientRenderer.beginPortalView(SeamlessPortalMath.transformPosition(camera.m_90583_(), near, far), SeamlessPortalMath.yawFromLookVector(look),
				SeamlessPortalMath.pitchFromLookVector(look));
		// The finally puts back view state, hand flag, main set, camera and target even if the
		// pass throws, so the next frame never draws into the portal's target.
		try {
			mc.f_91063_.m_109089_(event.getPartialTick(), System.nanoTime(), new PoseStack());
		} finally {
			SeamlessPortalClientRenderer.endPortalView();
			gameRenderer.thedulling$setRenderHand(renderHand);
			mainSet.apply(mc, renderer);
			// The view's pass set the shared camera up at the partner portal: set it up again as the
			// main pass had it.
			camera.m_90575_(mc.f_91073_, mc.m_91288_(), !mc.f_91066_.m_92176_().m_90612_(), mc.f_91066_.m_92176_().m_90613_(), event.getPartialTick());
			camera.setAnglesInternal(yRot, xRot);
			main.m_83947_(true);
		}
	}

	/**
	 * The portal's corners in clip space, or null when one lies at or behind the camera plane.
	 */
	private static Vector4f[] projectCorners(RenderLevelStageEvent event, SeamlessPortalMath.PortalPose pose) {
		// Positions are made relative to the camera before this matrix is applied, matching the
		// pose stack of the main pass.
		Matrix4f toClip = new Matrix4f(event.getProjectionMatrix()).mul(event.getPoseStack().m_85850_().m_252922_());
		Vec3 camera = event.getCamera().m_90583_();
		Vector4f[] corners = new Vector4f[4];
		for (int i = 0; i < 4; i++) {
			// Corners in order: bottom left, bottom right, top right, top left.
			Vec3 corner = pose.localToWorldPosition(new Vec3((((i + 1) & 2) == 0 ? -0.5D : 0.5D) * pose.width(), (i < 2 ? -0.5D : 0.5D) * pose.height(), 0.0D))
					.m_82546_(camera);
			corners[i] = toClip.transform(new Vector4f((float) corner.f_82479_, (float) corner.f_82480_, (float) corner.f_82481_, 1.0F));
			// drawOnFace divides by w, and a w near or below 0 would flip or blow up the corner,
			// so the whole portal is skipped.
			if (corners[i].w <= 1.0E-4F)
				return null;
		}
		return corners;
	}

	/**
	 * Draws the view on the portal's face. Each corner is given in screen coordinates and samples the
	 * view at its own screen position, so the view lines up with the scene around the portal.
	 */
	private static void drawOnFace(RenderLevelStageEvent event, Vector4f[] corners) {
		// The corners are already divided into normalized device coordinates, so an identity
		// projection draws them as given.
		RenderSystem.setProjectionMatrix(new Matrix4f(), RenderSystem.getVertexSorting());
		RenderSystem.setShader(GameRenderer::m_172817_);
		RenderSystem.setShaderTexture(0, viewTarget.m_83975_());
		RenderSystem.enableDepthTest();
		// Culling is off so the quad is drawn whatever winding the projected corners end up in.
		RenderSystem.disableCull();
		BufferBuilder builder = Tesselator.m_85913_().m_85915_();
		builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
		for (Vector4f clip : corners) {
			float x = clip.x / clip.w;
			float y = clip.y / clip.w;
			// UV maps the screen position from -1..1 to 0..1: x = -1 samples u 0 and x = 0.5
			// samples u 0.75. z/w keeps the scene's depth, so nearer blocks still hide the face.
			builder.m_5483_(x, y, clip.z / clip.w).m_7421_(x * 0.5F + 0.5F, y * 0.5F + 0.5F).m_5752_();
		}
		BufferUploader.m_231202_(builder.m_231175_());
		RenderSystem.enableCull();
		// Puts back the main pass's projection, which the view's pass replaced with its own.
		RenderSystem.setProjectionMatrix(event.getProjectionMatrix(), RenderSystem.getVertexSorting());
	}

	private static TextureTarget viewTarget(RenderTarget main) {
		if (viewTarget == null) {
			// Given a depth buffer, since the view's pass needs depth testing of its own.
			viewTarget = new TextureTarget(main.f_83917_, main.f_83918_, true, Minecraft.f_91002_);
			viewBuffers = new RenderBuffers();
		} else if (viewTarget.f_83917_ != main.f_83917_ || viewTarget.f_83918_ != main.f_83918_) {
			// The chain draws over viewTarget, so it must be resized to match.
			viewTarget.m_83941_(main.f_83917_, main.f_83918_, Minecraft.f_91002_);
			if (viewTransparency != null)
				viewTransparency.m_110025_(main.f_83917_, main.f_83918_);
		}
		return viewTarget;
	}

	/**
	 * With fabulous graphics the main set composites translucency through a post chain; the view
	 * gets its own over its own target, made as the level renderer makes the main one.
	 */
	private static PostChain viewTransparency(Minecraft mc, RenderTarget main) throws IOException {
		if (viewTransparency == null) {
			viewTransparency = new PostChain(mc.m_91097_(), mc.m_91098_(), viewTarget(main), new ResourceLocation("shaders/post/transparency.json"));
			viewTransparency.m_110025_(main.f_83917_, main.f_83918_);
		}
		return viewTransparency;
	}

	private static RenderTarget tempTarget(PostChain chain, String name) {
		return chain == null ? null : chain.m_110036_(name);
	}

	/**
	 * The level renderer's targets, buffers, chunk queue, culling frustum and chunk camera, with
	 * Minecraft's main target.
	 */
	private record ViewSet(RenderTarget main, PostChain transparency, RenderTarget entityTarget, PostChain entityEffect, RenderTarget translucentTarget,
			RenderTarget itemEntityTarget, RenderTarget particlesTarget, RenderTarget weatherTarget, RenderTarget cloudsTarget, RenderBuffers buffers,
			ObjectArrayList<?> chunks, Frustum frustum, Vec3 chunkCamera) {
		static ViewSet of(RenderTarget main, SeamlessPortalLevelRendererAccessor renderer) {
			return new ViewSet(main, renderer.thedulling$getTransparencyChain(), renderer.thedulling$getEntityTarget(), renderer.thedulling$getEntityEffect(),
					renderer.thedulling$getTranslucentTarget(), renderer.thedulling$getItemEntityTarget(), renderer.thedulling$getParticlesTarget(),
					renderer.thedulling$getWeatherTarget(), renderer.thedulling$getCloudsTarget(), renderer.thedulling$getRenderBuffers(),
					renderer.thedulling$getRenderChunksInFrustum(), renderer.thedulling$getCullingFrustum(), renderer.thedulling$getChunkDispatcherCamera());
		}

		/**
		 * Writes every field, nulls included, so applying a saved set restores it exactly.
		 */
		void apply(Minecraft mc, SeamlessPortalLevelRendererAccessor renderer) {
			((SeamlessPortalMinecraftAccessor) mc).thedulling$setMainRenderTarget(main);
			renderer.thedulling$setTransparencyChain(transparency);
			renderer.thedulling$setEntityTarget(entityTarget);
			renderer.thedulling$setEntityEffect(entityEffect);
			renderer.thedulling$setTranslucentTarget(translucentTarget);
			renderer.thedulling$setItemEntityTarget(itemEntityTarget);
			renderer.thedulling$setParticlesTarget(particlesTarget);
			renderer.thedulling$setWeatherTarget(weatherTarget);
			renderer.thedulling$setCloudsTarget(cloudsTarget);
			renderer.thedulling$setRenderBuffers(buffers);
			renderer.thedulling$setRenderChunksInFrustum(chunks);
			renderer.thedulling$setCullingFrustum(frustum);
			renderer.thedulling$setChunkDispatcherCamera(chunkCamera);
		}
	}
}
