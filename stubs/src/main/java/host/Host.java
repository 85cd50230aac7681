// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's part in running the mod.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Loads the mod as the host does (constructs the @Mod class, registers the event subscribers,
 * fires the register step, setup and command registration), makes a server with an overworld and
 * one player, and runs commands and ticks for it.
 */
public final class Host {
	public final IEventBus modBus;
	public final MinecraftServer server;
	public final ServerLevel overworld;
	/** The host's player (a new object after each respawn, as on the host). */
	public ServerPlayer player;

	private static IEventBus loadedModBus;

	private Host() {
		modBus = loadMod();
		server = new MinecraftServer();
		ServerLifecycleHooks.setCurrentServer(server);
		overworld = new ServerLevel(server, Level.OVERWORLD);
		overworld.setFlatGround(List.of(Blocks.f_50752_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_()));
		server.addLevel(overworld);
		server.loadDataPacks();
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
		MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
		player = new ServerPlayer(server, overworld, "Dev");
		server.addPlayer(player);
	}

	/** Loads the mod once a run, as the host does at start-up; later servers reuse it. */
	private static synchronized IEventBus loadMod() {
		if (loadedModBus != null)
			return loadedModBus;
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		try {
			List<Class<?>> classes = modClasses();
			for (Class<?> c : classes) {
				if (c.isAnnotationPresent(Mod.class))
					c.getConstructor().newInstance();
			}
			for (Class<?> c : classes) {
				Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
				// The annotation's dist and modid are ignored, so every subscriber is registered.
				// Forge skips subscribers meant for the other side.
				if (sub != null) {
					initialise(c);
					(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("the mod could not be loaded", e);
		}
		RegisterEvent.fireAll(modBus);
		modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
		List<EntityType<? extends LivingEntity>> living = new ArrayList<>(DefaultAttributes.SUPPLIERS.keySet());
		living.add(EntityType.f_20532_);
		EntityAttributeModificationEvent modification = new EntityAttributeModificationEvent(living);
		modBus.post(modification);
		modification.getAdditions().forEach((type, added) -> DefaultAttributes.addAttributes(type, added,
				(type == EntityType.f_20532_ ? Player.m_36340_() : Mob.m_21552_()).m_22265_()));
		modBus.post(new SpawnPlacementRegisterEvent());
		modBus.post(new FMLCommonSetupEvent());
		modBus.post(new FMLClientSetupEvent());
		modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		modBus.post(new RegisterParticleProvidersEvent());
		modBus.post(new RegisterGuiOverlaysEvent());
		modBus.post(new RegisterColorHandlersEvent.Item());
		modBus.post(new RegisterShadersEvent());
		modBus.post(new RegisterDimensionSpecialEffectsEvent());
		return loadedModBus = modBus;
	}

	/** Initialises a subscriber class as the host does when it registers it. */
	private static void initialise(Class<?> c) throws ClassNotFoundException {
		Class.forName(c.getName(), true, c.getClassLoader());
	}

	/** Starts the mod (once a run) and a new server with an overworld and one player. */
	public static Host start() {
		return new Host();
	}

	/** The player attacks the entity as its client's attack packet has it do: the melee attack, then the arm swings. */
	public void attack(Entity target) {
		player.m_5706_(target);
		player.m_6674_(InteractionHand.MAIN_HAND);
	}

	/** The player jumps: its client's move packet leaves the ground, and the server has the player jump. */
	public void jump() {
		if (player.m_20096_())
			player.m_6135_();
	}

	/** Runs a command line (without the slash) as the player; returns the command's result. */
	public int command(String line) {
		return server.runCommand(player, line);
	}

	/** Runs n server ticks: server, level and player tick events around the server's own tick, then the client's tick. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
			for (ServerLevel level : server.getAllLevels())
				MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
			server.tick();
			for (ServerLevel level : server.getAllLevels())
				MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
			for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
				// START and END follow each other after all levels have ticked. On Forge they wrap
				// each player's own tick, inside its level's tick.
				MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
				MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
			}
			MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
			// The client beside the server ticks as often.
			MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
			MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			// Respawn comes in the tick where the player is found dead and removed. There is no
			// wait for input as there is on the host.
			respawnDeadPlayers();
		}
	}

	/** A dead player whose death screen is up (it left the level) presses the respawn button. */
	private void respawnDeadPlayers() {
		for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
			if (p.m_21224_() && p.m_213877_()) {
				ServerPlayer respawned = server.getPlayerList().m_11236_(p, false);
				if (p == player)
					player = respawned;
			}
		}
	}

	/** The mod's classes on the class path, nested ones too (net.mcreator.*, mixins left out: the host applies those). */
	static List<Class<?>> modClasses() {
		List<Class<?>> found = new ArrayList<>();
		ClassLoader loader = Host.class.getClassLoader();
		try {
			for (URL url : Collections.list(loader.getResources("net/mcreator"))) {
				// Only directories on the class path are scanned, so mod classes inside a jar are
				// never found.
				if (!url.getProtocol().equals("file"))
					continue;
				Path root = Path.of(url.toURI()).getParent().getParent();
				try (Stream<Path> files = Files.walk(root.resolve("net/mcreator"))) {
					for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
						String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
						if (!name.matches(".*\\$\\d.*") && !name.startsWith("net.mcreator.thedullingmixin."))
							found.add(Class.forName(name, false, loader));
					}
				}
			}
		} catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	/** Reads lines: "/command" runs as the player, "tick N" runs N ticks; prints what the player is told; stops at the end. */
	public static void main(String[] args) throws IOException {
		Player.messageListener = message -> System.out.println(message.getString());
		Host host = start();
		System.out.println("thedulling loaded; type /command or tick N");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.startsWith("/")) {
				host.command(line.substring(1));
			} else if (line.startsWith("tick")) {
				int n = line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1;
				host.tick(n);
				System.out.println("ticked " + n + "; server tick " + host.server.getTickCount());
			} else if (!line.isEmpty()) {
				System.out.println("unknown input: " + line);
			}
		}
		// The input has ended: the server stops.
		host.server.m_7041_();
	}
}
