// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/** A server-side level of one dimension, belonging to a server (the host adds it with server.addLevel). */
public class ServerLevel extends Level implements WorldGenLevel {
	private final MinecraftServer server;
	private final ServerChunkCache chunkSource;
	private final PoiManager poiManager = new PoiManager();
	private final StructureManager structureManager = new StructureManager(this);

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
		this.chunkSource = new ServerChunkCache(this);
		setGameRules(server.m_129900_());
	}

	/** A level of one of the data pack's dimensions: its dimension type and generator. */
	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, net.minecraft.world.level.dimension.LevelStem stem) {
		super(dimension, false, stem.type().value());
		this.server = server;
		this.chunkSource = new ServerChunkCache(this, stem.generator());
		setGameRules(server.m_129900_());
	}

	@Override
	public MinecraftServer m_7654_() {
		return server;
	}

	@Override
	public MinecraftServer getServer() {
		return m_7654_();
	}

	/**
	 * One level tick: due block ticks and block entities, the chunk source (chunks load and unload), then each entity
	 * not removed ticks once, removed entities leave the level, game time advances by one and day time too (unless the
	 * doDaylightCycle rule is off).
	 */
	public void tick() {
		// Unlike the game, no weather cycle runs, and time advances after entities tick rather
		// than before the chunks tick.
		runScheduledTicks();
		chunkSource.tick();
		tickChunks();
		for (Entity entity : new ArrayList<>(entities.values())) {
			if (!entity.m_213877_())
				entity.m_8119_();
		}
		for (Entity entity : new ArrayList<>(entities.values()))
			if (entity.m_213877_())
				removeEntity(entity);
		gameTime++;
		if (m_46469_().m_46207_(GameRules.f_46140_))
			dayTime++;
	}

	/** The chunks' tick (ServerChunkCache.tickChunks): each loaded chunk within 128 blocks of a player who is not a spectator ticks. */
	private void tickChunks() {
		List<ServerPlayer> players = m_6907_();
		for (LevelChunk chunk : chunkSource.loadedChunks()) {
			for (ServerPlayer player : players) {
				double dx = chunk.m_7697_().m_45604_() + 8 - player.m_20185_(), dz = chunk.m_7697_().m_45605_() + 8 - player.m_20189_();
				if (!player.m_5833_() && dx * dx + dz * dz < 16384.0) {
					tickChunk(chunk);
					break;
				}
			}
		}
	}

	/**
	 * A chunk's ice and snow (in tickChunk): with chance 1/16, the top of a random column (MOTION_BLOCKING heightmap).
	 * The block below turns to ice where the biome freezes it; while it rains, a snow layer settles on top where the
	 * biome lets snow settle (one layer at most: the snowAccumulationHeight rule's default), and the block below gets
	 * the biome's precipitation there.
	 */
	public void tickChunk(LevelChunk chunk) {
		// No random block ticks or lightning here, unlike the game's tickChunk.
		if (f_46441_.m_188503_(16) != 0)
			return;
		BlockPos top = m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(chunk.m_7697_().m_45604_() + f_46441_.m_188503_(16), 0, chunk.m_7697_().m_45605_() + f_46441_.m_188503_(16)));
		BlockPos below = top.m_7495_();
		Biome biome = m_204166_(top).m_203334_();
		if (biome.m_47477_(this, below))
			m_46597_(below, Blocks.f_50126_.m_49966_());
		if (m_46471_()) {
			if (biome.shouldSnow(this, top) && !m_8055_(top).m_60713_(Blocks.f_50125_))
				m_46597_(top, Blocks.f_50125_.m_49966_());
			Biome.Precipitation precipitation = biome.m_264600_(below);
			if (precipitation != Biome.Precipitation.NONE) {
				BlockState state = m_8055_(below);
				state.m_60734_().handlePrecipitation(state, this, below, precipitation);
			}
		}
	}

	/** Adds the entity unless it is there already or an EntityJoinLevelEvent subscriber cancels it. */
	@Override
	public boolean m_7967_(Entity entity) {
		// Only this same object under its id counts as present; the game refuses any entity whose
		// UUID is already in the level.
		if (entity == null || entities.get(entity.m_19879_()) == entity)
			return false;
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		return super.m_7967_(entity);
	}

	/** Takes the entity out of the level (it stops being tracked): onRemovedFromWorld, EntityLeaveLevelEvent. */
	@Override
	public void removeEntity(Entity entity) {
		if (entities.get(entity.m_19879_()) != entity)
			return;
		super.removeEntity(entity);
		entity.onRemovedFromWorld();
		MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
	}

	/** Host side: puts a player into this level's entities. */
	public void addPlayer(ServerPlayer player) {
		player.m_284535_(this);
		m_7967_(player);
		chunkSource.tick();
	}

	public Entity m_8791_(UUID uuid) {
		if (uuid == null)
			return null;
		for (Entity entity : getAllEntities())
			if (uuid.equals(entity.m_20148_()))
				return entity;
		return null;
	}

	public Entity getEntity(UUID uuid) {
		return m_8791_(uuid);
	}

	@Override
	public List<ServerPlayer> m_6907_() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity entity : entities.values())
			if (entity instanceof ServerPlayer player && !entity.m_213877_())
				out.add(player);
		return out;
	}

	@Override
	public List<ServerPlayer> players() {
		return m_6907_();
	}

	/** Particles are not shown: returns the count that would be sent. */
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// The game returns how many players got the particles, not the particle count.
		return count;
	}

	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
	}

	public ServerChunkCache m_7726_() {
		return chunkSource;
	}

	/** The biome at a position, as the level's generator's biome source gives it (at the position's quart). */
	@Override
	public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) {
		// Plain shift here; the game jitters the position through the biome manager and reads the
		// chunk's stored biomes.
		return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2, net.minecraft.world.level.biome.Climate.empty());
	}

	/** Gets the chunk through the chunk source, which loads it if it is not loaded. */
	@Override
	public net.minecraft.world.level.chunk.LevelChunk m_6325_(int chunkX, int chunkZ) {
		return chunkSource.getChunk(chunkX, chunkZ);
	}

	@Override
	public net.minecraft.world.level.chunk.LevelChunk m_46865_(net.minecraft.core.BlockPos pos) {
		return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
	}

	public ServerChunkCache getChunkSource() {
		return m_7726_();
	}

	public PoiManager m_8904_() {
		return poiManager;
	}

	public StructureManager m_215010_() {
		return structureManager;
	}

	public StructureManager structureManager() {
		return m_215010_();
	}

	public StructureTemplateManager m_215082_() {
		return server.getStructureManager();
	}

	public Iterable<Entity> m_8583_() {
		return getAllEntities();
	}

	/** A player arriving by teleport. */
	public void m_8817_(ServerPlayer player) {
		addPlayer(player);
	}

	/** An entity arriving by teleport. */
	public void m_143334_(Entity entity) {
		m_7967_(entity);
	}
}
