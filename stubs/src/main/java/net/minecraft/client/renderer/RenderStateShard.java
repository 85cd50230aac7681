// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * All the predefined shards below get empty setup and clear actions, so m_110185_ and m_110188_
 * change no render state for them, where Minecraft's shards set blending, depth, culling, textures
 * and the like.
 */
public abstract class RenderStateShard {
	protected final String f_110133_;
	private final Runnable setupState;
	private final Runnable clearState;

	protected static final ShaderStateShard f_173096_ = new ShaderStateShard();
	/**
	 * These four shards all supply the same GameRenderer.m_172811_ shader, where Minecraft gives
	 * each shard its own shader getter.
	 */
	protected static final ShaderStateShard f_173099_ = new ShaderStateShard(GameRenderer::m_172811_);
	protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);
	protected static final ShaderStateShard f_173091_ = new ShaderStateShard(GameRenderer::m_172811_);
	protected static final ShaderStateShard f_173080_ = new ShaderStateShard(GameRenderer::m_172811_);
	protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard f_110137_ = new TransparencyStateShard("glint_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard f_110138_ = new TransparencyStateShard("crumbling_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
	protected static final TextureStateShard f_110145_ = new TextureStateShard(new ResourceLocation("minecraft", "textures/atlas/blocks.png"), false, true);
	protected static final TextureStateShard f_110147_ = f_110145_;
	protected static final TexturingStateShard f_110150_ = new TexturingStateShard("entity_glint_texturing", () -> {}, () -> {});
	protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
	protected static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
	protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
	protected static final OverlayStateShard f_110155_ = new OverlayStateShard(false);
	protected static final CullStateShard f_110158_ = new CullStateShard(true);
	protected static final CullStateShard f_110110_ = new CullStateShard(false);
	protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
	protected static final DepthTestStateShard f_110112_ = new DepthTestStateShard("==", 514);
	protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
	protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
	protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
	protected static final WriteMaskStateShard f_110116_ = new WriteMaskStateShard(false, true);
	protected static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> {}, () -> {});
	protected static final LayeringStateShard f_110118_ = new LayeringStateShard("polygon_offset_layering", () -> {}, () -> {});
	protected static final LayeringStateShard f_110119_ = new LayeringStateShard("view_offset_z_layering", () -> {}, () -> {});
	protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target", () -> {}, () -> {});
	protected static final OutputStateShard f_110124_ = new OutputStateShard("outline_target", () -> {}, () -> {});
	protected static final OutputStateShard f_110125_ = new OutputStateShard("translucent_target", () -> {}, () -> {});
	protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target", () -> {}, () -> {});
	protected static final LineStateShard f_110128_ = new LineStateShard(java.util.OptionalDouble.empty());

	public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
		this.f_110133_ = name;
		this.setupState = setupState;
		this.clearState = clearState;
	}

	public void m_110185_() {
		setupState.run();
	}

	public void m_110188_() {
		clearState.run();
	}

	@Override
	public String toString() {
		return f_110133_;
	}

	public static class BooleanStateShard extends RenderStateShard {
		/**
		 * Only stored; Minecraft's lightmap, overlay and cull shards turn their state on or off in
		 * setup according to it.
		 */
		protected final boolean enabled;

		public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
			super(name, setupState, clearState);
			this.enabled = enabled;
		}
	}

	public static class TransparencyStateShard extends RenderStateShard {
		public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class ShaderStateShard extends RenderStateShard {
		private final java.util.Optional<Supplier<ShaderInstance>> shader;

		public ShaderStateShard(Supplier<ShaderInstance> shader) {
			super("shader", () -> {}, () -> {});
			this.shader = java.util.Optional.of(shader);
		}

		public ShaderStateShard() {
			super("shader", () -> {}, () -> {});
			this.shader = java.util.Optional.empty();
		}
	}

	public static class EmptyTextureStateShard extends RenderStateShard {
		public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
			super("texture", setupState, clearState);
		}

		EmptyTextureStateShard() {
			super("texture", () -> {}, () -> {});
		}

		protected java.util.Optional<ResourceLocation> m_142706_() {
			return java.util.Optional.empty();
		}
	}

	public static class TextureStateShard extends EmptyTextureStateShard {
		private final java.util.Optional<ResourceLocation> texture;
		/**
		 * Blur and mipmap are only stored; Minecraft applies them when binding the texture in
		 * setup.
		 */
		protected final boolean blur;
		protected final boolean mipmap;

		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			super(() -> {}, () -> {});
			this.texture = java.util.Optional.of(texture);
			this.blur = blur;
			this.mipmap = mipmap;
		}

		@Override
		protected java.util.Optional<ResourceLocation> m_142706_() {
			return texture;
		}
	}

	public static class TexturingStateShard extends RenderStateShard {
		public TexturingStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class LightmapStateShard extends BooleanStateShard {
		public LightmapStateShard(boolean useLightmap) {
			super("lightmap", () -> {}, () -> {}, useLightmap);
		}
	}

	public static class OverlayStateShard extends BooleanStateShard {
		public OverlayStateShard(boolean useOverlay) {
			super("overlay", () -> {}, () -> {}, useOverlay);
		}
	}

	public static class CullStateShard extends BooleanStateShard {
		public CullStateShard(boolean useCull) {
			super("cull", () -> {}, () -> {}, useCull);
		}
	}

	public static class DepthTestStateShard extends RenderStateShard {
		private final String functionName;

		public DepthTestStateShard(String functionName, int depthFunc) {
			super("depth_test", () -> {}, () -> {});
			// The depth function is dropped, where Minecraft's setup passes it to
			// RenderSystem.depthFunc.
			this.functionName = functionName;
		}
	}

	public static class WriteMaskStateShard extends RenderStateShard {
		private final boolean writeColor;
		private final boolean writeDepth;

		public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
			super("write_mask_state", () -> {}, () -> {});
			// Both flags are only kept, where Minecraft's setup switches the color and depth masks
			// from them.
			this.writeColor = writeColor;
			this.writeDepth = writeDepth;
		}
	}

	public static class LayeringStateShard extends RenderStateShard {
		public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class OutputStateShard extends RenderStateShard {
		public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class LineStateShard extends RenderStateShard {
		private final java.util.OptionalDouble width;

		public LineStateShard(java.util.OptionalDouble width) {
			super("line_width", () -> {}, () -> {});
			// Width is only kept; Minecraft's setup sets the line width from it.
			this.width = width;
		}
	}
}
