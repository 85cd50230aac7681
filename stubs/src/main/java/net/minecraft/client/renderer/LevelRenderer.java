// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
	public static int m_109541_(BlockGetter level, BlockPos pos) {
		int block = level.m_8055_(pos).m_60791_();
		int sky = level instanceof LevelReader reader && reader.m_6042_().f_63855_() && reader.m_45527_(pos) ? 15 : 0;
		return LightTexture.m_109885_(block, sky);
	}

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
