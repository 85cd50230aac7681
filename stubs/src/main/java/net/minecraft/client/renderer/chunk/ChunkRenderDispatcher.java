// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ChunkRenderDispatcher {
	private Vec3 camera = Vec3.f_82478_;

	public Vec3 m_112727_() {
		return camera;
	}

	public void m_112693_(Vec3 camera) {
		this.camera = camera;
	}

	public class RenderChunk {
		private final BlockPos origin;
		public AABB f_112785_;

		public RenderChunk(BlockPos origin) {
			this.origin = origin;
			this.f_112785_ = new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), origin.m_123341_() + 16, origin.m_123342_() + 16, origin.m_123343_() + 16);
		}

		public BlockPos m_112839_() {
			return origin;
		}

		public AABB m_202440_() {
			return f_112785_;
		}
	}
}
