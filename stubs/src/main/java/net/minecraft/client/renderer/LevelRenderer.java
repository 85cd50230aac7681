// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import org.joml.Matrix4f;

public class LevelRenderer {
	private final float[] f_109453_ = new float[1024];
	private final float[] f_109454_ = new float[1024];
	private final RenderBuffers f_109464_ = new RenderBuffers();
	private final ObjectArrayList<RenderChunkInfo> f_194297_ = new ObjectArrayList<>();
	private Frustum f_172938_;
	private ViewArea f_109469_;
	private ChunkRenderDispatcher f_109436_ = new ChunkRenderDispatcher();
	private PostChain f_109418_;
	private RenderTarget f_109411_;
	private PostChain f_109412_;
	private RenderTarget f_109413_;
	private RenderTarget f_109414_;
	private RenderTarget f_109415_;
	private RenderTarget f_109416_;
	private RenderTarget f_109417_;

	public LevelRenderer() {
		// The rain and snow columns' offsets around the camera, as the host fills them.
		for (int i = 0; i < 32; ++i) {
			for (int j = 0; j < 32; ++j) {
				float x = (float) (j - 16);
				float z = (float) (i - 16);
				float len = (float) Math.sqrt(x * x + z * z);
				f_109453_[i << 5 | j] = -z / len;
				f_109454_[i << 5 | j] = x / len;
			}
		}
	}

	/** Draws the level for a frame: drawing does nothing in the stand-in. */
	public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix) {
	}

	private void m_194338_(Camera camera, Frustum frustum, boolean hasForcedFrustum, boolean spectator) {
	}

	public void m_253054_(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, double cameraX, double cameraY, double cameraZ) {
	}

	private void m_109517_(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
		float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
		// Uses the entity's current position and full brightness, where Minecraft interpolates the
		// position by partialTick and asks the dispatcher for packed light.
		Minecraft.m_91087_().m_91290_().m_114384_(entity, entity.m_20185_() - cameraX, entity.m_20186_() - cameraY, entity.m_20189_() - cameraZ, yaw, partialTick, poseStack, buffers, 15728880);
	}

	public static int m_109541_(BlockGetter level, BlockPos pos) {
		// Block light is only the block's own emission and sky light is 15 or 0 by sky visibility;
		// Minecraft reads the level's stored light.
		int block = level.m_8055_(pos).m_60791_();
		int sky = level instanceof LevelReader reader && reader.m_6042_().f_63855_() && reader.m_45527_(pos) ? 15 : 0;
		return LightTexture.m_109885_(block, sky);
	}

	/**
	 * Neither line-box method draws anything, unlike Minecraft.
	 */
	public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
	}

	public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
	}

	static class RenderChunkInfo {
		final ChunkRenderDispatcher.RenderChunk chunk;
		final Direction sourceDirection;
		final int step;

		RenderChunkInfo(ChunkRenderDispatcher.RenderChunk chunk, Direction sourceDirection, int step) {
			this.chunk = chunk;
			this.sourceDirection = sourceDirection;
			this.step = step;
		}
	}
}
