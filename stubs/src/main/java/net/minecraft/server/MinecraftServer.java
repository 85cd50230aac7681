// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** The server: its levels by dimension key, players, commands, game rules, tick count and queued tasks. */
public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Commands commands = new Commands();
	private final GameRules gameRules = new GameRules();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final RecipeManager recipeManager = new RecipeManager();
	private final LootDataManager lootData = new LootDataManager();
	private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
	private final List<Runnable> pendingTasks = new ArrayList<>();
	private int tickCount;
	private final long[] tickTimes = new long[100];

	public MinecraftServer() {
	}

	// ---- host-side API ----
	/** Host side: the server makes the level, and LevelEvent.Load is posted for it. */
	public void addLevel(ServerLevel level) {
		levels.put(level.m_46472_(), level);
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Load(level));
	}

	/**
	 * Stops the server as the host does: ServerStoppingEvent, then for each level its chunks unload and
	 * LevelEvent.Unload; once the server has stopped, ServerStoppedEvent, and the server is no longer the current one.
	 */
	public void m_7041_() {
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppingEvent(this));
		for (ServerLevel level : new ArrayList<>(levels.values())) {
			level.m_7726_().unloadAll();
			net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(level));
		}
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(this));
		if (net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer() == this)
			net.minecraftforge.server.ServerLifecycleHooks.setCurrentServer(null);
	}

	public void stopServer() {
		m_7041_();
	}

	/**
	 * Loads the data packs as the server does when it starts: the data-driven registries and dimensions (each
	 * dimension becomes a level of this server), tags, loot tables, recipes and advancements. Each block's item is
	 * in the item registry first, as the host's registries hold them, so the data files find them by id.
	 */
	public void loadDataPacks() {
		for (net.minecraft.world.level.block.Block block : net.minecraft.core.registries.BuiltInRegistries.BLOCK)
			block.m_5456_();
		ResourceManager resources = ResourceManager.serverData();
		Map<ResourceKey<Level>, LevelStem> dimensions = RegistryDataLoader.loadAll(resources);
		TagLoader.loadAll(resources);
		lootData.reload(resources);
		recipeManager.reload(resources);
		advancements.reload(resources);
		dimensions.forEach((key, stem) -> {
			if (!levels.containsKey(key))
				addLevel(new ServerLevel(this, key, stem));
		});
	}

	public void addPlayer(ServerPlayer player) {
		playerList.addPlayer(player);
	}

	/** Runs a command line (without the leading slash) as the player; errors are sent to the player as messages. */
	public int runCommand(ServerPlayer player, String command) {
		return commands.performPrefixedCommand(player.m_20203_(), command);
	}

	/** One server tick: the tick count goes up, queued tasks that are due run, then every level ticks once. */
	public void tick() {
		long start = System.nanoTime();
		tickCount++;
		runPendingTasks();
		for (ServerLevel level : new ArrayList<>(levels.values()))
			level.tick();
		tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
	}

	public void runPendingTasks() {
		List<Runnable> due = new ArrayList<>();
		synchronized (pendingTasks) {
			Iterator<Runnable> it = pendingTasks.iterator();
			while (it.hasNext()) {
				Runnable task = it.next();
				if (!(task instanceof TickTask t) || t.getTick() <= tickCount) {
					due.add(task);
					it.remove();
				}
			}
		}
		due.forEach(Runnable::run);
	}

	// ---- levels ----
	public ServerLevel m_129880_(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return m_129880_(key);
	}

	public ServerLevel m_129783_() {
		// Without an overworld this gives the first level added, where Minecraft gives null.
		ServerLevel level = levels.get(Level.f_46428_);
		if (level == null && !levels.isEmpty())
			level = levels.values().iterator().next();
		return level;
	}

	public ServerLevel overworld() {
		return m_129783_();
	}

	public Iterable<ServerLevel> m_129785_() {
		return levels.values();
	}

	public Iterable<ServerLevel> getAllLevels() {
		return m_129785_();
	}

	// ---- players, commands, rules ----
	public PlayerList m_6846_() {
		return playerList;
	}

	public PlayerList getPlayerList() {
		return m_6846_();
	}

	public Commands m_129892_() {
		return commands;
	}

	public Commands getCommands() {
		return m_129892_();
	}

	public GameRules m_129900_() {
		return gameRules;
	}

	public GameRules getGameRules() {
		return m_129900_();
	}

	public ServerAdvancementManager m_129889_() {
		return advancements;
	}

	public RecipeManager m_129894_() {
		return recipeManager;
	}

	public LootDataManager m_278653_() {
		return lootData;
	}

	public StructureTemplateManager getStructureManager() {
		return structureTemplates;
	}

	// ---- time and tasks ----
	public int m_129921_() {
		return tickCount;
	}

	public int getTickCount() {
		return m_129921_();
	}

	/** Average duration of the last 100 ticks of tick(), in milliseconds. */
	public float m_129903_() {
		// All 100 slots count, filled or not, so ten 5 ms ticks average 0.5 ms; Minecraft keeps a
		// running average instead.
		long sum = 0;
		for (long t : tickTimes)
			sum += t;
		return sum / (float) tickTimes.length / 1.0E6F;
	}

	public void m_6937_(TickTask task) {
		synchronized (pendingTasks) {
			pendingTasks.add(task);
		}
	}

	public void tell(TickTask task) {
		m_6937_(task);
	}

	/** Everything runs on the one server thread here, so the runnable runs at once (as on the server thread). */
	public void execute(Runnable runnable) {
		runnable.run();
	}

}
