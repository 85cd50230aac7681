// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
	private static final Map<String, RenderType> CACHE = new HashMap<>();
	private final VertexFormat format;
	private final VertexFormat.Mode mode;
	private final int bufferSize;
	private final boolean affectsCrumbling;
	private final boolean sortOnUpload;

	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, setupState, clearState);
		this.format = format;
		this.mode = mode;
		this.bufferSize = bufferSize;
		this.affectsCrumbling = affectsCrumbling;
		this.sortOnUpload = sortOnUpload;
	}

	/**
	 * Every named type here gets buffer size 256, no crumbling or sort-on-upload flag and the
	 * builder's default state, so its shader, texture and transparency do not follow its name as
	 * they do in Minecraft; results are cached by name, so each texture gets its own type, made
	 * once.
	 */
	private static RenderType named(String name, VertexFormat format, VertexFormat.Mode mode) {
		return CACHE.computeIfAbsent(name, n -> new CompositeRenderType(n, format, mode, 256, false, false, CompositeState.m_110628_().m_110691_(false)));
	}

	public static RenderType m_110451_() {
		return named("solid", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110463_() {
		return named("cutout", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110457_() {
		return named("cutout_mipped", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110466_() {
		return named("translucent", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110502_() {
		return named("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS);
	}

	public static RenderType lines() {
		return named("lines", DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES);
	}

	public static RenderType m_110504_() {
		return lines();
	}

	public static RenderType m_110431_(ResourceLocation texture) {
		return named("armor_cutout_no_cull:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110452_(ResourceLocation texture) {
		return named("entity_solid:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110446_(ResourceLocation texture) {
		return named("entity_cutout:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110458_(ResourceLocation texture) {
		return named("entity_cutout_no_cull:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110467_(ResourceLocation texture) {
		return named("entity_translucent_cull:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110473_(ResourceLocation texture) {
		return named("entity_translucent:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_234338_(ResourceLocation texture) {
		return named("entity_translucent_emissive:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_110488_(ResourceLocation texture) {
		return named("eyes:" + texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
	}

	public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
		return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
	}

	public static RenderType m_173209_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
		return m_173215_(name, format, mode, bufferSize, false, false, state);
	}

	public VertexFormat m_110508_() {
		return format;
	}

	public VertexFormat.Mode m_173186_() {
		return mode;
	}

	public int m_110507_() {
		return bufferSize;
	}

	public boolean m_110405_() {
		return affectsCrumbling;
	}

	public boolean sortOnUpload() {
		return sortOnUpload;
	}

	static final class CompositeRenderType extends RenderType {
		private final CompositeState state;

		CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
			// The setup and clear actions are empty, so drawing with these types applies no render
			// state, whereas Minecraft's composite types run each shard's setup and clear.
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
			this.state = state;
		}
	}

	public static final class CompositeState {
		final EmptyTextureStateShard textureState;
		final ShaderStateShard shaderState;
		final TransparencyStateShard transparencyState;
		final DepthTestStateShard depthTestState;
		final CullStateShard cullState;
		final LightmapStateShard lightmapState;
		final OverlayStateShard overlayState;
		final LayeringStateShard layeringState;
		final OutputStateShard outputState;
		final TexturingStateShard texturingState;
		final WriteMaskStateShard writeMaskState;
		final LineStateShard lineState;
		final boolean outline;

		CompositeState(CompositeStateBuilder b, boolean outline) {
			this.textureState = b.textureState;
			this.shaderState = b.shaderState;
			this.transparencyState = b.transparencyState;
			this.depthTestState = b.depthTestState;
			this.cullState = b.cullState;
			this.lightmapState = b.lightmapState;
			this.overlayState = b.overlayState;
			this.layeringState = b.layeringState;
			this.outputState = b.outputState;
			this.texturingState = b.texturingState;
			this.writeMaskState = b.writeMaskState;
			this.lineState = b.lineState;
			this.outline = outline;
		}

		public static CompositeStateBuilder m_110628_() {
			return new CompositeStateBuilder();
		}

		public static CompositeStateBuilder builder() {
			return m_110628_();
		}

		public static class CompositeStateBuilder {
			private EmptyTextureStateShard textureState = new EmptyTextureStateShard();
			private ShaderStateShard shaderState = RenderStateShard.f_173096_;
			private TransparencyStateShard transparencyState = RenderStateShard.f_110134_;
			private DepthTestStateShard depthTestState = RenderStateShard.f_110113_;
			private CullStateShard cullState = RenderStateShard.f_110158_;
			private LightmapStateShard lightmapState = RenderStateShard.f_110153_;
			private OverlayStateShard overlayState = RenderStateShard.f_110155_;
			private LayeringStateShard layeringState = RenderStateShard.f_110117_;
			private OutputStateShard outputState = RenderStateShard.f_110123_;
			private TexturingStateShard texturingState = new TexturingStateShard("default_texturing", () -> {}, () -> {});
			private WriteMaskStateShard writeMaskState = RenderStateShard.f_110114_;
			private LineStateShard lineState = RenderStateShard.f_110128_;

			CompositeStateBuilder() {
			}

			public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) {
				this.textureState = state;
				return this;
			}

			public CompositeStateBuilder m_173292_(ShaderStateShard state) {
				this.shaderState = state;
				return this;
			}

			public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
				this.transparencyState = state;
				return this;
			}

			public CompositeStateBuilder m_110663_(DepthTestStateShard state) {
				this.depthTestState = state;
				return this;
			}

			public CompositeStateBuilder m_110661_(CullStateShard state) {
				this.cullState = state;
				return this;
			}

			public CompositeStateBuilder m_110671_(LightmapStateShard state) {
				this.lightmapState = state;
				return this;
			}

			public CompositeStateBuilder m_110677_(OverlayStateShard state) {
				this.overlayState = state;
				return this;
			}

			public CompositeStateBuilder m_110669_(LayeringStateShard state) {
				this.layeringState = state;
				return this;
			}

			public CompositeStateBuilder m_110675_(OutputStateShard state) {
				this.outputState = state;
				return this;
			}

			public CompositeStateBuilder m_110683_(TexturingStateShard state) {
				this.texturingState = state;
				return this;
			}

			public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
				this.writeMaskState = state;
				return this;
			}

			public CompositeStateBuilder m_110673_(LineStateShard state) {
				this.lineState = state;
				return this;
			}

			public CompositeState m_110691_(boolean outline) {
				return new CompositeState(this, outline);
			}
		}
	}
}
