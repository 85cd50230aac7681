// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;

public class ViewArea {
	/**
	 * Empty here; the game fills it with render chunks.
	 */
	public ChunkRenderDispatcher.RenderChunk[] f_110843_ = new ChunkRenderDispatcher.RenderChunk[0];
}
