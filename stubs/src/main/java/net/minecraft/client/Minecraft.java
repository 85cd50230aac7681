// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * The one client object. The host sets {@code level} and {@code player} (or their intermediate-named twins
 * {@code f_91073_} / {@code f_91074_}); both names are kept in step on every {@link #getInstance()} call.
 */
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	/**
	 * Always false here, while Minecraft sets it from the operating system, true on macOS.
	 */
	public static final boolean f_91002_ = false;

	public ClientLevel level;
	public ClientLevel f_91073_;
	public LocalPlayer player;
	public LocalPlayer f_91074_;
	public Screen screen;
	public Screen f_91080_;
	public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
	public final Options options = new Options();
	public final Options f_91066_ = options;
	public final Font font = new Font();
	public final Font f_91062_ = font;
	public final GameRenderer gameRenderer = new GameRenderer(this);
	public final GameRenderer f_91063_ = gameRenderer;
	public final LevelRenderer levelRenderer = new LevelRenderer();
	public final LevelRenderer f_91060_ = levelRenderer;
	public final ParticleEngine particleEngine = new ParticleEngine();
	public final ParticleEngine f_91061_ = particleEngine;
	public final Gui gui = new Gui();
	public final Gui f_91065_ = gui;
	public Entity cameraEntity;
	private ClientLevel syncedLevel;
	private LocalPlayer syncedPlayer;
	private Screen syncedScreen;
	private final Window window = new Window();
	private final RenderTarget f_91042_ = new TextureTarget(854, 480, true, false);
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final TextureManager textureManager = new TextureManager();
	private final ResourceManager resourceManager = new ResourceManager();
	private final SoundManager soundManager = new SoundManager();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
	private final ItemRenderer itemRenderer = new ItemRenderer();
	private final EntityModelSet entityModels = new EntityModelSet();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private boolean paused;
	private float frameTime;
	private MinecraftServer singleplayerServer;

	public static Minecraft getInstance() {
		INSTANCE.sync();
		return INSTANCE;
	}

	public static Minecraft m_91087_() {
		return getInstance();
	}

	private void sync() {
		// If both names changed since the last call, the plain name wins and the twin's new value
		// is dropped.
		if (level != syncedLevel)
			f_91073_ = level;
		else if (f_91073_ != syncedLevel)
			level = f_91073_;
		syncedLevel = level;
		if (player != syncedPlayer)
			f_91074_ = player;
		else if (f_91074_ != syncedPlayer)
			player = f_91074_;
		syncedPlayer = player;
		if (screen != syncedScreen)
			f_91080_ = screen;
		else if (f_91080_ != syncedScreen)
			screen = f_91080_;
		syncedScreen = screen;
	}

	public void setLevel(ClientLevel level) {
		this.level = level;
		this.f_91073_ = level;
		sync();
	}

	public void setPlayer(LocalPlayer player) {
		this.player = player;
		this.f_91074_ = player;
		sync();
	}

	public void m_91152_(Screen screen) {
		this.screen = screen;
		this.f_91080_ = screen;
		sync();
	}

	public void setScreen(Screen screen) {
		m_91152_(screen);
	}

	public void setSingleplayerServer(MinecraftServer server) {
		this.singleplayerServer = server;
	}

	public MinecraftServer m_91092_() {
		return singleplayerServer;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean m_91104_() {
		return paused;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setFrameTime(float frameTime) {
		this.frameTime = frameTime;
	}

	public float m_91296_() {
		return frameTime;
	}

	public float getFrameTime() {
		return frameTime;
	}

	public float getPartialTick() {
		// A paused client gives 0 here, while Minecraft gives the partial tick it saved when the
		// pause began.
		return paused ? 0 : frameTime;
	}

	public Window m_91268_() {
		return window;
	}

	public Window getWindow() {
		return window;
	}

	public RenderTarget m_91385_() {
		return f_91042_;
	}

	public RenderBuffers m_91269_() {
		return renderBuffers;
	}

	public RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	public SoundManager m_91106_() {
		return soundManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public EntityRenderDispatcher m_91290_() {
		return entityRenderDispatcher;
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	public BlockEntityRenderDispatcher m_167982_() {
		return blockEntityRenderDispatcher;
	}

	public BlockRenderDispatcher m_91289_() {
		return blockRenderer;
	}

	public ItemRenderer m_91291_() {
		return itemRenderer;
	}

	public EntityModelSet m_167973_() {
		return entityModels;
	}

	public Entity m_91288_() {
		// Falls back to the player when no camera entity is set, while Minecraft returns the field
		// as it is, null included.
		return cameraEntity != null ? cameraEntity : player;
	}

	public void execute(Runnable task) {
		// Runs the task at once on the calling thread, while Minecraft queues it when called from
		// another thread.
		task.run();
	}

	public void tell(Runnable task) {
		// Runs the task at once, unlike Minecraft, where tell always queues it for the client
		// loop.
		task.run();
	}

	public TextureManager m_91097_() {
		return textureManager;
	}

	public ResourceManager m_91098_() {
		return resourceManager;
	}
}
