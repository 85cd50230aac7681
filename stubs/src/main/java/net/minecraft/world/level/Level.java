// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

/**
 * A level held in memory: block states by position (air where none is set), block entities, entities, scheduled
 * block ticks, game time, day time, weather, game rules.
 */
public class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
	public static final ResourceKey<Level> f_46428_ = OVERWORLD;
	public static final ResourceKey<Level> f_46429_ = NETHER;
	public static final ResourceKey<Level> f_46430_ = END;

	public final boolean f_46443_;
	public final boolean isClientSide;
	public final RandomSource f_46441_;
	public final RandomSource random;

	private final ResourceKey<Level> dimension;
	private final DimensionType dimensionType;
	private final Map<Long, BlockState> blocks = new HashMap<>();
	private final Map<Long, Integer> columnTops = new HashMap<>();
	/** Forge: while set, each block set is recorded (the block it replaced) so placement events can be posted after. */
	public boolean captureBlockSnapshots;
	public final List<net.minecraftforge.common.util.BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
	/** The flat ground's layers from the lowest build height up (as a superflat world's generator lays them); none by default. */
	private List<BlockState> groundLayers = List.of();
	private final Set<BlockPos> randomTicking = new HashSet<>();
	private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
	/** Entities by id, in the order they were added. */
	protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
	private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
	protected long gameTime;
	protected long dayTime;
	protected boolean raining;
	protected boolean thundering;
	private GameRules gameRules = new GameRules();
	private final WorldBorder worldBorder = new WorldBorder();
	private final LevelLightEngine lightEngine = new LevelLightEngine(this);
	private BlockPos sharedSpawn;
	private DamageSources damageSources;
	private final DimensionDataStorage dataStorage = new DimensionDataStorage();

	public Level(ResourceKey<Level> dimension, boolean isClientSide) {
		this(dimension, isClientSide, dimension != null && dimension.equals(NETHER) ? DimensionType.NETHER_TYPE
				: dimension != null && dimension.equals(END) ? DimensionType.END_TYPE : DimensionType.OVERWORLD_TYPE);
	}

	/** A level of a dimension whose type a data pack gives. */
	public Level(ResourceKey<Level> dimension, boolean isClientSide, DimensionType dimensionType) {
		this.dimension = dimension;
		this.f_46443_ = isClientSide;
		this.isClientSide = isClientSide;
		this.f_46441_ = RandomSource.m_216327_();
		this.random = this.f_46441_;
		this.dimensionType = dimensionType;
	}

	private static long key(BlockPos pos) {
		return key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
	}

	private static long columnKey(int x, int z) {
		return (long) x << 32 | (z & 0xFFFFFFFFL);
	}

	// ---- dimension, sides, rules ----

	public ResourceKey<Level> m_46472_() {
		return dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	@Override
	public DimensionType m_6042_() {
		return dimensionType;
	}

	@Override
	public boolean m_5776_() {
		return f_46443_;
	}

	@Override
	public boolean isClientSide() {
		return f_46443_;
	}

	public GameRules m_46469_() {
		return gameRules;
	}

	public GameRules getGameRules() {
		return m_46469_();
	}

	/** Host side: a level of a server shares the server's rules. */
	public void setGameRules(GameRules rules) {
		this.gameRules = rules;
	}

	@Override
	public DifficultyInstance m_6436_(BlockPos pos) {
		// Inhabited time is fixed at 0 here, unlike Minecraft, which passes the chunk's inhabited
		// time when the chunk is loaded.
		return new DifficultyInstance(m_46791_(), dayTime, 0L, m_46940_());
	}

	@Override
	public RandomSource m_213780_() {
		return f_46441_;
	}

	public DimensionDataStorage m_8895_() {
		return dataStorage;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	public WorldBorder m_6857_() {
		return worldBorder;
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public LevelLightEngine m_5518_() {
		return lightEngine;
	}

	public RegistryAccess m_9598_() {
		return RegistryAccess.BUILTIN;
	}

	public RegistryAccess registryAccess() {
		return m_9598_();
	}

	public DamageSources m_269111_() {
		if (damageSources == null)
			damageSources = new DamageSources(m_9598_());
		return damageSources;
	}

	public DamageSources damageSources() {
		return m_269111_();
	}

	public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
		return m_9598_().lookupOrThrow(registry);
	}

	public <T> HolderGetter<T> holderLookup(ResourceKey<? extends Registry<? extends T>> registry) {
		return m_246945_(registry);
	}

	public BlockPos m_220360_() {
		// With no spawn set, this stub works one out from the ground at x 0, z 0, at least one
		// block above sea level. Minecraft reads the spawn from the level's saved data.
		if (sharedSpawn == null)
			return new BlockPos(0, Math.max(m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), m_5736_() + 1), 0);
		return sharedSpawn;
	}

	public BlockPos getSharedSpawnPos() {
		return m_220360_();
	}

	public void setDefaultSpawnPos(BlockPos pos, float angle) {
		// The angle is dropped here; Minecraft stores it with the spawn position.
		this.sharedSpawn = pos;
	}

	public boolean m_46739_(BlockPos pos) {
		return !isOutsideBuildHeight(pos) && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
	}

	public boolean isInWorldBounds(BlockPos pos) {
		return m_46739_(pos);
	}

	// ---- time and weather ----

	public long m_46467_() {
		return gameTime;
	}

	public long getGameTime() {
		return gameTime;
	}

	public long m_46468_() {
		return dayTime;
	}

	public long getDayTime() {
		return dayTime;
	}

	public void setGameTime(long time) {
		this.gameTime = time;
	}

	public void setDayTime(long time) {
		this.dayTime = time;
	}

	/** Celestial angle, 0..1, of the sun for the day time (a fixed time in dimensions that have one). */
	public float m_46942_(float partialTick) {
		long t = dimensionType.f_63854_().orElse(dayTime);
		// partialTick is added to the day time here, whereas Minecraft's getTimeOfDay ignores it
		// and uses the day time alone.
		double d0 = ((t % 24000L) + partialTick) / 24000.0 - 0.25;
		d0 = d0 - Math.floor(d0);
		double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
		return (float) (d0 * 2.0 + d1) / 3.0F;
	}

	public float getTimeOfDay(float partialTick) {
		return m_46942_(partialTick);
	}

	public int m_46941_() {
		return (int) (Math.floorDiv(dimensionType.f_63854_().orElse(dayTime), 24000L) % 8L + 8L) % 8;
	}

	public float m_46940_() {
		float[] phases = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
		return phases[m_46941_()];
	}

	@Override
	public int m_7445_() {
		double rain = 1.0 - m_46722_(1.0F) * 5.0F / 16.0;
		double thunder = 1.0 - m_46661_(1.0F) * 5.0F / 16.0;
		double sun = 0.5 + 2.0 * Math.cos(m_46942_(1.0F) * Math.PI * 2.0);
		sun = Math.max(0.0, Math.min(1.0, sun));
		return (int) ((1.0 - sun * rain * thunder) * 11.0);
	}

	public boolean m_46461_() {
		return dimensionType.f_63854_().isEmpty() && m_7445_() < 4;
	}

	public boolean isDay() {
		return m_46461_();
	}

	public boolean m_46462_() {
		return !m_46461_();
	}

	public boolean isNight() {
		return m_46462_();
	}

	public boolean m_46471_() {
		return raining;
	}

	public boolean isRaining() {
		return raining;
	}

	public boolean m_46470_() {
		// Here this only needs both flags; Minecraft also needs a dimension with sky light and no
		// ceiling, and checks a thunder level above 0.9.
		return raining && thundering;
	}

	public boolean isThundering() {
		return m_46470_();
	}

	public float m_46722_(float partialTick) {
		// Jumps straight between 0 and 1 with the flag here; in Minecraft the rain level fades
		// over several ticks, and partialTick interpolates between the last two values.
		return raining ? 1.0F : 0.0F;
	}

	public float m_46661_(float partialTick) {
		return m_46470_() ? 1.0F : 0.0F;
	}

	public boolean m_46758_(BlockPos pos) {
		return raining && m_45527_(pos) && m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_()
				&& m_204166_(pos).m_203334_().m_264600_(pos) == net.minecraft.world.level.biome.Biome.Precipitation.RAIN;
	}

	public boolean isRainingAt(BlockPos pos) {
		return m_46758_(pos);
	}

	public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		// Only the flags are kept; the clear and weather durations are ignored, so nothing here
		// counts them down the way Minecraft does.
		this.raining = raining;
		this.thundering = thundering;
	}

	public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		setWeatherParameters(clearTime, weatherTime, raining, thundering);
	}

	// ---- blocks ----

	/** Host side: lays a flat ground in every column, the layers given from the lowest build height up. */
	public void setFlatGround(List<BlockState> layers) {
		this.groundLayers = List.copyOf(layers);
	}

	/** A flat ground's sea level is a superflat generator's (-63); elsewhere the usual 63. */
	@Override
	public int m_5736_() {
		return groundLayers.isEmpty() ? 63 : -63;
	}

	/** The generated state at pos, where nothing was set: the flat ground's layer, else air. */
	private BlockState generated(int y) {
		int layer = y - m_141937_();
		return layer >= 0 && layer < groundLayers.size() ? groundLayers.get(layer) : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
	}

	/** The highest y that may hold a block in the column. */
	private Integer columnTop(int x, int z) {
		Integer top = columnTops.get(columnKey(x, z));
		if (groundLayers.isEmpty())
			return top;
		int groundTop = m_141937_() + groundLayers.size() - 1;
		return top == null ? groundTop : Math.max(top, groundTop);
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		BlockState state = blocks.get(key(pos));
		return state != null ? state : generated(pos.m_123342_());
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return m_8055_(pos);
	}

	@Override
	public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
		Integer top = columnTop(x, z);
		if (top == null)
			return m_141937_();
		for (int y = top; y >= m_141937_(); y--) {
			BlockState state = m_8055_(new BlockPos(x, y, z));
			if (state.m_60795_())
				continue;
			boolean counts = switch (type) {
				case WORLD_SURFACE, WORLD_SURFACE_WG -> true;
				case OCEAN_FLOOR, OCEAN_FLOOR_WG -> state.m_280555_();
				case MOTION_BLOCKING -> state.m_280555_() || !state.m_60819_().m_76178_();
				case MOTION_BLOCKING_NO_LEAVES -> (state.m_280555_() || !state.m_60819_().m_76178_()) && !(state.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock);
			};
			if (counts)
				return y + 1;
		}
		return m_141937_();
	}

	@Override
	public boolean m_45527_(BlockPos pos) {
		Integer top = columnTop(pos.m_123341_(), pos.m_123343_());
		if (top == null)
			return true;
		for (int y = pos.m_123342_(); y <= top; y++) {
			BlockState state = m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
			if (!state.m_60795_() && state.m_60815_())
				return false;
		}
		return true;
	}

	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		return setBlock(pos, state, flags, 512);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return m_7731_(pos, state, flags);
	}

	/**
	 * Sets the state: the old block's onRemove, the new block's onPlace (server side), its block entity, then
	 * neighbour updates (flag 1) and neighbour shape updates (unless flag 16).
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (isOutsideBuildHeight(pos))
			return false;
		pos = pos.m_7949_();
		long k = key(pos);
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		// While capturing, Forge's level holds back onPlace and the neighbour notifications until
		// the captured placement is processed; this stub still runs them straight away.
		if (captureBlockSnapshots && !f_46443_)
			capturedBlockSnapshots.add(new net.minecraftforge.common.util.BlockSnapshot(this, pos, old, flags));
		if (state.m_60795_() && generated(pos.m_123342_()).m_60795_()) {
			blocks.remove(k);
		} else {
			blocks.put(k, state);
			columnTops.merge(columnKey(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
		}
		if (state.m_60823_())
			randomTicking.add(pos);
		else
			randomTicking.remove(pos);
		boolean moving = (flags & 64) != 0;
		if (!f_46443_)
			old.m_60753_(this, pos, state, moving);
		if (old.m_155947_() && old.m_60734_() != state.m_60734_())
			m_46747_(pos);
		if (!f_46443_ && (flags & 1024) == 0)
			state.m_60696_(this, pos, old, moving);
		if (state.m_155947_()) {
			BlockEntity be = m_7702_(pos);
			if (be == null) {
				if (state.m_60734_() instanceof EntityBlock eb) {
					be = eb.m_142194_(pos, state);
					if (be != null)
						m_151523_(be);
				}
			} else {
				be.m_155250_(state);
			}
		}
		if ((flags & 1) != 0)
			m_46672_(pos, old.m_60734_());
		if ((flags & 16) == 0 && recursionLeft > 0) {
			int f = flags & ~(32 | 1);
			for (Direction dir : Direction.values()) {
				BlockPos np = pos.m_121945_(dir);
				BlockState ns = m_8055_(np);
				if (ns.m_60795_())
					continue;
				BlockState updated = ns.m_60728_(dir.m_122424_(), state, this, np, pos);
				if (updated != ns) {
					if (updated.m_60795_())
						m_7740_(np, (f & 32) == 0, null, recursionLeft - 1);
					else
						setBlock(np, updated, f & ~32, recursionLeft - 1);
				}
			}
		}
		return true;
	}

	public boolean m_46597_(BlockPos pos, BlockState state) {
		return m_7731_(pos, state, 3);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return m_46597_(pos, state);
	}

	@Override
	public boolean m_7471_(BlockPos pos, boolean isMoving) {
		FluidState fluid = m_6425_(pos);
		return m_7731_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0));
	}

	@Override
	public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
		BlockState state = m_8055_(pos);
		if (state.m_60795_())
			return false;
		FluidState fluid = m_6425_(pos);
		if (!(state.m_60734_() instanceof BaseFireBlock))
			m_46796_(2001, pos, Block.m_49956_(state));
		if (drop) {
			BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
			Block.m_49881_(state, this, pos, be, breaker, ItemStack.f_41583_);
		}
		boolean done = setBlock(pos, fluid.m_76188_(), 3, recursionLeft);
		if (done)
			m_220407_(GameEvent.f_157792_, pos, new GameEvent.Context(breaker, state));
		return done;
	}

	/** Tells the six neighbours that the block at pos changed. */
	public void m_46672_(BlockPos pos, Block block) {
		for (Direction dir : Direction.values()) {
			BlockPos np = pos.m_121945_(dir);
			BlockState ns = m_8055_(np);
			if (!ns.m_60795_())
				ns.m_60690_(this, np, block, pos, false);
		}
	}

	public void updateNeighborsAt(BlockPos pos, Block block) {
		m_46672_(pos, block);
	}

	/**
	 * Empty here; in Minecraft this tells the chunk source about the change so that it reaches
	 * clients and the renderer.
	 */
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		m_7260_(pos, oldState, newState, flags);
	}

	public void m_6801_(int breakerId, BlockPos pos, int progress) {
	}

	/**
	 * Block events are dropped here; Minecraft's server queues them and then runs the block's
	 * triggerEvent.
	 */
	public void m_7696_(BlockPos pos, Block block, int type, int data) {
	}

	public LevelChunk m_46865_(BlockPos pos) {
		// Builds a new chunk object on each call, unlike Minecraft, which returns the loaded
		// chunk, loading or generating it if needed.
		return new LevelChunk(this, new ChunkPos(pos));
	}

	public LevelChunk getChunkAt(BlockPos pos) {
		return m_46865_(pos);
	}

	public LevelChunk m_6325_(int chunkX, int chunkZ) {
		return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
	}

	// ---- block entities ----

	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		BlockEntity be = blockEntities.get(key(pos));
		return be == null || be.m_58901_() ? null : be;
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return m_7702_(pos);
	}

	/**
	 * Stores the block entity whatever block stands at its position, unlike Minecraft, whose chunk
	 * only accepts it when the block state there has a block entity.
	 */
	public void m_151523_(BlockEntity be) {
		be.m_142339_(this);
		BlockEntity old = blockEntities.put(key(be.m_58899_()), be);
		if (old != null && old != be)
			old.m_7651_();
		be.m_6339_();
		if (old != be)
			be.onLoad();
	}

	public void setBlockEntity(BlockEntity be) {
		m_151523_(be);
	}

	public void m_46747_(BlockPos pos) {
		BlockEntity be = blockEntities.remove(key(pos));
		if (be != null)
			be.m_7651_();
	}

	public void removeBlockEntity(BlockPos pos) {
		m_46747_(pos);
	}

	/** Host side: the block entities whose position lies in the given chunk column. */
	public Map<BlockPos, BlockEntity> getBlockEntitiesInChunk(int chunkX, int chunkZ) {
		Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
		for (BlockEntity be : blockEntities.values()) {
			BlockPos p = be.m_58899_();
			if (!be.m_58901_() && p.m_123341_() >> 4 == chunkX && p.m_123343_() >> 4 == chunkZ)
				out.put(p, be);
		}
		return out;
	}

	// ---- scheduled and random ticks ----

	private record ScheduledTick(BlockPos pos, Object type, long due) {
	}

	@Override
	public void m_186460_(BlockPos pos, Block block, int delay) {
		schedule(pos, block, delay);
	}

	@Override
	public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
		schedule(pos, fluid, delay);
	}

	private void schedule(BlockPos pos, Object type, int delay) {
		BlockPos p = pos.m_7949_();
		for (ScheduledTick t : scheduledTicks)
			if (t.type() == type && t.pos().equals(p))
				return;
		scheduledTicks.add(new ScheduledTick(p, type, gameTime + Math.max(0, delay)));
	}

	public boolean hasScheduledTick(BlockPos pos, Object blockOrFluid) {
		for (ScheduledTick t : scheduledTicks)
			if (t.type() == blockOrFluid && t.pos().equals(pos))
				return true;
		return false;
	}

	/**
	 * Host side, for ServerLevel.tick(): runs the block and fluid ticks that are due, then random ticks (each
	 * randomly ticking block gets one with chance randomTickSpeed/4096), then the block entity tickers.
	 */
	public void runScheduledTicks() {
		// Because of this check, a client-side level here never runs block entity tickers, while
		// Minecraft also ticks block entities on the client.
		if (!(this instanceof ServerLevel server))
			return;
		runDueTicks(server);
		runRandomTicks(server);
		tickBlockEntities();
	}

	private void runDueTicks(ServerLevel server) {
		List<ScheduledTick> due = new ArrayList<>();
		for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext();) {
			ScheduledTick t = it.next();
			if (t.due() <= gameTime) {
				due.add(t);
				it.remove();
			}
		}
		for (ScheduledTick t : due) {
			BlockState state = m_8055_(t.pos());
			if (t.type() instanceof Block block) {
				if (state.m_60734_() == block)
					block.m_213897_(state, server, t.pos(), f_46441_);
			} else if (t.type() instanceof Fluid fluid) {
				FluidState fs = m_6425_(t.pos());
				if (fs.m_76152_() == fluid)
					fluid.tick(this, t.pos(), fs);
			}
		}
	}

	private void runRandomTicks(ServerLevel server) {
		int speed = gameRules.m_46215_(GameRules.f_46143_);
		if (speed <= 0)
			return;
		for (BlockPos pos : new ArrayList<>(randomTicking)) {
			if (f_46441_.m_188503_(4096) >= speed)
				continue;
			BlockState state = m_8055_(pos);
			if (state.m_60823_())
				state.m_60734_().m_213898_(state, server, pos, f_46441_);
		}
	}

	/** Each block entity whose block gives a ticker for it ticks once. */
	@SuppressWarnings("unchecked")
	private void tickBlockEntities() {
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
			if (be.m_58901_())
				continue;
			BlockState state = m_8055_(be.m_58899_());
			if (!(state.m_60734_() instanceof EntityBlock eb))
				continue;
			BlockEntityTicker<BlockEntity> ticker = eb.m_142354_(this, state, (BlockEntityType<BlockEntity>) be.m_58903_());
			if (ticker != null)
				ticker.m_155252_(this, be.m_58899_(), state, be);
		}
	}

	// ---- entities ----

	@Override
	public boolean m_7967_(Entity entity) {
		// Any non-null entity is added and true is returned. Minecraft's server level refuses an
		// entity that is already removed or whose UUID is already present.
		if (entity == null)
			return false;
		entities.put(entity.m_19879_(), entity);
		return true;
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		return m_7967_(entity);
	}

	/** Host side: takes the entity out of the level. */
	public void removeEntity(Entity entity) {
		entities.remove(entity.m_19879_(), entity);
	}

	public Entity m_6815_(int id) {
		Entity e = entities.get(id);
		return e == null || e.m_213877_() ? null : e;
	}

	public Entity getEntity(int id) {
		return m_6815_(id);
	}

	/** Every entity in the level that is not removed, in the order added. */
	public Iterable<Entity> getAllEntities() {
		List<Entity> out = new ArrayList<>();
		for (Entity e : entities.values())
			if (!e.m_213877_())
				out.add(e);
		return out;
	}

	public LevelEntityGetter<Entity> m_142646_() {
		return new LevelEntityGetter<>() {
			@Override
			public Entity m_142597_(int id) {
				return m_6815_(id);
			}

			@Override
			public Entity m_142694_(UUID uuid) {
				for (Entity e : getAllEntities())
					if (e.m_20148_().equals(uuid))
						return e;
				return null;
			}

			@Override
			public Iterable<Entity> m_142273_() {
				return getAllEntities();
			}
		};
	}

	@Override
	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : new ArrayList<>(entities.values())) {
			if (e == except || e.m_213877_())
				continue;
			if (e.m_20191_().m_82381_(box) && (filter == null || filter.test(e)))
				out.add(e);
		}
		return out;
	}

	/** Every live entity the type test accepts and the filter passes. */
	public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (Entity e : getAllEntities()) {
			T t = test.m_141992_(e);
			if (t != null && filter.test(t))
				out.add(t);
		}
		return out;
	}

	public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
		return m_143280_(test, filter);
	}

	@Override
	public List<? extends Player> m_6907_() {
		List<Player> out = new ArrayList<>();
		for (Entity e : entities.values())
			if (e instanceof Player p && !e.m_213877_())
				out.add(p);
		return out;
	}

	// ---- sounds, particles, events, explosions: nothing to hear or see ----

	public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(player, x, y, z, sound, source, volume, pitch);
	}

	public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}

	public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		return m_255391_(source, x, y, z, radius, false, interaction);
	}

	public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
		return m_254877_(source, null, null, x, y, z, radius, fire, interaction);
	}

	public Explosion m_254877_(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
		// Only KEEP or DESTROY here. Minecraft gives DESTROY_WITH_DECAY when the matching
		// explosion-drop-decay game rule is on, and Forge asks its mob-griefing event for MOB
		// instead of reading the rule alone.
		Explosion.BlockInteraction mode = switch (interaction) {
			case NONE -> Explosion.BlockInteraction.KEEP;
			case MOB -> gameRules.m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
			default -> Explosion.BlockInteraction.DESTROY;
		};
		Explosion explosion = new Explosion(this, source, damage, calculator, x, y, z, radius, fire, mode);
		if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Start(this, explosion)))
			return explosion;
		explosion.m_46061_();
		explosion.m_46075_(true);
		return explosion;
	}

	public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		return m_254849_(source, x, y, z, radius, interaction);
	}

	public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
		return m_255391_(source, x, y, z, radius, fire, interaction);
	}

	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT, BLOW
	}
}
