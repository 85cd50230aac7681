/*
 * Adds screen-space lensing around Umbral Black Hole entities at the after-particles stage of
 * level rendering, once the lens shader has been registered on the mod bus. Each frame, live holes
 * within 192 blocks of the camera are projected to normalized device coordinates and turned into a
 * screen centre, radius, edge width and strength, then sorted farthest first. For each hole, the
 * main colour buffer is blitted into a shared scratch target of the same size. A full-screen quad
 * is then drawn with the lens shader, which samples that copy and writes back into the main
 * target. The static shader and scratch target are shared across frames, and nothing runs until
 * the shader callback has set the shader.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL30C;

/**
 * Screen-space gravitational lensing around Umbral Black Holes.
 *
 * <p>Renders after particles. For each nearby {@link UmbralBlackHoleEntity} we project its world centre to
 * clip space and derive a screen radius and lens strength, then run {@code umbral_lens} once per hole
 * after copying the main colour buffer to a scratch target.
 */
public final class UmbralBlackHoleLensEffect {
	/**
	 * Base world radius of the lens, multiplied per hole by its visual scale; it equals the
	 * renderer's base sphere radius of 5.
	 */
	private static final float WORLD_RADIUS = 5.0F;
	private static final double SEARCH_RADIUS = 192.0D;

	/**
	 * Set only by the registration callback; while it is null, renderLensing returns before any GL
	 * work.
	 */
	private static ShaderInstance lensShader;
	/**
	 * Created on the first frame that has a hole, then kept at the main target's size and reused
	 * by every pass and frame.
	 */
	private static TextureTarget scratchTarget;

	private UmbralBlackHoleLensEffect() {
	}

	/**
	 * Loads umbral_lens with the same vertex format the lens quad is built with, and stores the
	 * instance in lensShader through the callback.
	 */
	@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static final class ModEvents {
		@SubscribeEvent
		public static void registerShaders(RegisterShadersEvent event) throws IOException {
			event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation("thedulling", "umbral_lens"), DefaultVertexFormat.f_85817_),
					shader -> lensShader = shader);
		}
	}

	/**
	 * The level render event fires once per stage, so filtering to AFTER_PARTICLES makes lensing
	 * run once per frame.
	 */
	@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static final class ForgeEvents {
		@SubscribeEvent
		public static void onRenderLevelStage(RenderLevelStageEvent event) {
			if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
				return;
			}

			renderLensing(event);
		}
	}

	/**
	 * Returns early on a null mc.f_91073_, a missing shader, or a main target with a non-positive
	 * dimension. When no hole projects, it also returns before touching the scratch target.
	 */
	private static void renderLensing(RenderLevelStageEvent event) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || lensShader == null) {
			return;
		}

		RenderTarget mainTarget = mc.m_91385_();
		if (mainTarget == null || mainTarget.f_83917_ <= 0 || mainTarget.f_83918_ <= 0) {
			return;
		}

		List<ProjectedHole> holes = collectProjectedHoles(event);
		if (holes.isEmpty()) {
			return;
		}

		// Must precede the loop so every blit has a scratch target of matching size.
		ensureScratchTarget(mainTarget);

		// One full-screen lens pass per hole, each with its own centre/radius/strength. Copy
		// main -> scratch before every pass so each pass samples the output of the previous one.
		for (ProjectedHole hole : holes) {
			copyMainToScratch(mainTarget, scratchTarget);
			applyLensPass(mainTarget, scratchTarget, hole);
		}

		mainTarget.m_83947_(true);
	}

	/**
	 * Projects every nearby live hole and drops the ones projectHole rejects. It returns them
	 * ordered by clip w, largest first, or an empty list when none qualify.
	 */
	private static List<ProjectedHole> collectProjectedHoles(RenderLevelStageEvent event) {
		Minecraft mc = Minecraft.m_91087_();
		Camera camera = event.getCamera();
		Vec3 camPos = camera.m_90583_();

		AABB searchBox = new AABB(camPos.f_82479_, camPos.f_82480_, camPos.f_82481_, camPos.f_82479_, camPos.f_82480_, camPos.f_82481_)
				.m_82400_(SEARCH_RADIUS);
		// The filter drops null entries and any entity for which m_213877_ is true.
		List<UmbralBlackHoleEntity> nearby = mc.f_91073_.m_6443_(UmbralBlackHoleEntity.class, searchBox, e -> e != null && !e.m_213877_());

		List<ProjectedHole> projected = new ArrayList<>();
		for (UmbralBlackHoleEntity hole : nearby) {
			ProjectedHole p = projectHole(hole, event);
			if (p != null) {
				projected.add(p);
			}
		}

		// Draw furthest first: closer (smaller clip w) holes warp last and dominate overlaps.
		projected.sort(Comparator.comparingDouble(ProjectedHole::depth).reversed());
		return projected;
	}

	/**
	 * Returns null when the centre or either edge point fails to project, when the centre lies too
	 * far off screen, or when the projected radius is negligible.
	 */
	private static ProjectedHole projectHole(UmbralBlackHoleEntity hole, RenderLevelStageEvent event) {
		Camera camera = event.getCamera();
		Vec3 camPos = camera.m_90583_();
		float partialTick = event.getPartialTick();

		double x = Mth.m_14139_(partialTick, hole.f_19854_, hole.m_20185_());
		double y = Mth.m_14139_(partialTick, hole.f_19855_, hole.m_20186_());
		double z = Mth.m_14139_(partialTick, hole.f_19856_, hole.m_20189_());

		Matrix4f projection = new Matrix4f(event.getProjectionMatrix());
		// World -> clip: p_clip = P * R_view * (p_world - cam), with R_view the conjugate of the camera rotation.
		Quaternionf inverseCamera = new Quaternionf(camera.m_253121_()).conjugate();
		// The unconjugated rotation carries the unit X and Y axes into world space, giving the
		// offsets used for the two edge samples.
		Quaternionf cameraRotation = new Quaternionf(camera.m_253121_());

		ProjectedPoint center = projectWorldPoint((float) x, (float) y, (float) z, camPos, inverseCamera, projection);
		if (center == null) {
			return null;
		}

		float ndcX = center.ndcX;
		float ndcY = center.ndcY;
		// The 0.35 margin past the screen edge keeps centres slightly off screen. For example,
		// ndcX = 1.2 passes, while ndcX = 1.4 is dropped.
		if (Math.abs(ndcX) > 1.35F || Math.abs(ndcY) > 1.35F) {
			return null;
		}

		// Maps NDC range -1..1 to 0..1 with X flipped: ndcX = 0.5 gives U = 0.25, while ndcY = 0.5
		// gives V = 0.75.
		float centerU = 0.5F - ndcX * 0.5F;
		float centerV = 0.5F + ndcY * 0.5F;

		float worldRadius = WORLD_RADIUS * hole.getVisualScale(partialTick);
		Vector3f camRight = new Vector3f(1.0F, 0.0F, 0.0F);
		cameraRotation.transform(camRight);
		Vector3f camUp = new Vector3f(0.0F, 1.0F, 0.0F);
		cameraRotation.transform(camUp);

		// Offsets the centre by one world radius along the rotated X and Y axes; how far these
		// points land from the centre in NDC measures the hole's size on screen at its depth.
		ProjectedPoint rightEdge = projectWorldPoint((float) (x + camRight.x * worldRadius),
				(float) (y + camRight.y * worldRadius),
				(float) (z + camRight.z * worldRadius),
				camPos, inverseCamera, projection);
		ProjectedPoint upEdge = projectWorldPoint((float) (x + camUp.x * worldRadius),
				(float) (y + camUp.y * worldRadius),
				(float) (z + camUp.z * worldRadius),
				camPos, inverseCamera, projection);
		if (rightEdge == null || upEdge == null) {
			return null;
		}

		// NDC spans 2 across the screen while UV spans 1, so distances are halved: an edge 0.2 NDC
		// away gives a radius of 0.1.
		float radiusRight = (float) Math.sqrt((rightEdge.ndcX - ndcX) * (rightEdge.ndcX - ndcX) + (rightEdge.ndcY - ndcY) * (rightEdge.ndcY - ndcY)) * 0.5F;
		float radiusUp = (float) Math.sqrt((upEdge.ndcX - ndcX) * (upEdge.ndcX - ndcX) + (upEdge.ndcY - ndcY) * (upEdge.ndcY - ndcY)) * 0.5F;
		// The two radii differ when the projection scales x and y unequally; the larger one is
		// kept.
		float radius = Math.max(radiusRight, radiusUp);
		if (radius <= 0.0005F) {
			return null;
		}

		// Edge width is 34% of the radius with a floor of 0.014. Strength is 4.5 times the radius,
		// capped at 0.22. For example, radius 0.02 gives edge 0.014 and strength 0.09, while
		// radius 0.1 gives edge 0.034 and strength 0.22, cut down from 0.45.
		float edgeWidth = Math.max(radius * 0.34F, 0.014F);
		float strength = Math.min(radius * 4.5F, 0.22F);
		return new ProjectedHole(centerU, centerV, radius, edgeWidth, strength, center.clipW);
	}

	/**
	 * Rotates the camera-relative point into view space, negates z, applies the projection and
	 * divides by w. It returns null when w is at or below 0.0001, so no division by a zero or
	 * negative w happens.
	 */
	private static ProjectedPoint projectWorldPoint(float worldX, float worldY, float worldZ, Vec3 camPos, Quaternionf inverseCamera, Matrix4f projection) {
		Vector3f rel = new Vector3f(worldX - (float) camPos.f_82479_, worldY - (float) camPos.f_82480_, worldZ - (float) camPos.f_82481_);
		inverseCamera.transform(rel);

		// View z is negated before applying the projection.
		float viewX = rel.x;
		float viewY = rel.y;
		float viewZ = -rel.z;

		Vector4f clip = new Vector4f(viewX, viewY, viewZ, 1.0F);
		projection.transform(clip);
		if (clip.w <= 0.0001F) {
			return null;
		}

		return new ProjectedPoint(clip.x / clip.w, clip.y / clip.w, clip.w);
	}

	/**
	 * Normalized device coordinates plus clip w, which is kept for depth sorting.
	 */
	private record ProjectedPoint(float ndcX, float ndcY, float clipW) {
	}

	/**
	 * Sizes the scratch target from the main target on first use. Later it calls m_83941_ only
	 * when either dimension differs, so the blit copies pixel for pixel.
	 */
	private static void ensureScratchTarget(RenderTarget mainTarget) {
		if (scratchTarget == null) {
			scratchTarget = new TextureTarget(mainTarget.f_83917_, mainTarget.f_83918_, false, Minecraft.f_91002_);
			return;
		}
		if (scratchTarget.f_83917_ != mainTarget.f_83917_ || scratchTarget.f_83918_ != mainTarget.f_83918_) {
			scratchTarget.m_83941_(mainTarget.f_83917_, mainTarget.f_83918_, Minecraft.f_91002_);
		}
	}

	/**
	 * Blits the whole colour buffer from main to scratch; ensureScratchTarget makes the sizes
	 * equal, so no scaling occurs. The main framebuffer is then bound for both read and draw, so
	 * the lens pass writes into it.
	 */
	private static void copyMainToScratch(RenderTarget mainTarget, TextureTarget scratch) {
		RenderSystem.assertOnRenderThread();

		GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, mainTarget.f_83920_);
		GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, scratch.f_83920_);
		GL30C.glBlitFramebuffer(0, 0, mainTarget.f_83917_, mainTarget.f_83918_, 0, 0, scratch.f_83917_, scratch.f_83918_, GL30C.GL_COLOR_BUFFER_BIT, GL30C.GL_LINEAR);

		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, mainTarget.f_83920_);
		mainTarget.m_83947_(false);
	}

	/**
	 * Replaces every pixel of main with shader output; depth test, depth writes, culling and
	 * blending are off, so nothing already in main is blended in or rejected.
	 */
	private static void applyLensPass(RenderTarget mainTarget, TextureTarget scratch, ProjectedHole hole) {
		RenderSystem.assertOnRenderThread();

		mainTarget.m_83947_(true);
		RenderSystem.viewport(0, 0, mainTarget.f_83917_, mainTarget.f_83918_);

		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		RenderSystem.disableBlend();

		// The shader reads the scratch copy rather than main, so a pass never samples the buffer
		// it is writing.
		lensShader.m_173350_("DiffuseSampler", scratch.m_83975_());
		setUniform2("ScreenSize", mainTarget.f_83917_, mainTarget.f_83918_);
		// Center, Radius and EdgeWidth all use the UV units computed by projectHole.
		setUniform2("Center", hole.centerU, hole.centerV);
		setUniform1("Radius", hole.radius);
		setUniform1("EdgeWidth", hole.edgeWidth);
		setUniform1("Strength", hole.strength);

		RenderSystem.setShader(() -> lensShader);

		Tesselator tessellator = Tesselator.m_85913_();
		BufferBuilder builder = tessellator.m_85915_();
		builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
		// Corners sit at ±1 with UVs from 0 to 1, going counter-clockwise from bottom-left.
		builder.m_5483_(-1.0D, -1.0D, 0.0D).m_7421_(0.0F, 0.0F).m_5752_();
		builder.m_5483_(1.0D, -1.0D, 0.0D).m_7421_(1.0F, 0.0F).m_5752_();
		builder.m_5483_(1.0D, 1.0D, 0.0D).m_7421_(1.0F, 1.0F).m_5752_();
		builder.m_5483_(-1.0D, 1.0D, 0.0D).m_7421_(0.0F, 1.0F).m_5752_();
		BufferUploader.m_231202_(builder.m_231175_());

		// Only the depth state is restored after the draw.
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
	}

	private static void setUniform1(String name, float value) {
		AbstractUniform uniform = lensShader.m_173356_(name);
		uniform.m_5985_(value);
	}

	private static void setUniform2(String name, float x, float y) {
		AbstractUniform uniform = lensShader.m_173356_(name);
		uniform.m_7971_(x, y);
	}

	/**
	 * Lens parameters for one hole in screen UV units; depth holds the centre's clip w.
	 */
	private record ProjectedHole(float centerU, float centerV, float radius, float edgeWidth, float strength, float depth) {
	}
}
