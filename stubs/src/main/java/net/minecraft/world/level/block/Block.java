// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.IPlantable;

/**
 * Base block: builds its state definition on construction, numbers every state it makes in a
 * shared static table, and answers item, drop, shape and property queries. Where the stub departs
 * from the host, the comments below say so.
 */
public class Block extends BlockBehaviour implements ItemLike {
	public static final int UPDATE_NEIGHBORS = 1;
	public static final int UPDATE_CLIENTS = 2;
	public static final int UPDATE_ALL = 3;
	public static final int f_49819_ = UPDATE_CLIENTS;

	/** Every block state made, by id (Block.getId). */
	private static final List<BlockState> STATE_IDS = new ArrayList<>();
	private static final Map<BlockState, Integer> IDS_BY_STATE = new HashMap<>();

	protected final StateDefinition<Block, BlockState> f_49792_;
	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;
	private Item item;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		m_7926_(builder);
		this.f_49792_ = builder.m_61101_(BlockState::new);
		this.stateDefinition = this.f_49792_;
		for (BlockState state : f_49792_.m_61056_()) {
			// Ids follow the order in which Block objects are constructed, unregistered ones
			// included; the host numbers states from the block registry.
			IDS_BY_STATE.put(state, STATE_IDS.size());
			STATE_IDS.add(state);
		}
		m_49959_(f_49792_.m_61090_());
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		createBlockStateDefinition(builder);
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void m_49959_(BlockState state) {
		this.defaultBlockState = state;
	}

	protected final void registerDefaultState(BlockState state) {
		m_49959_(state);
	}

	public final BlockState m_49966_() {
		return defaultBlockState;
	}

	public final BlockState defaultBlockState() {
		return defaultBlockState;
	}

	public StateDefinition<Block, BlockState> m_49965_() {
		return f_49792_;
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return f_49792_;
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		return getStateForPlacement(context);
	}

	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return m_49966_();
	}

	/**
	 * The block's item: the registered BlockItem that places it; for a vanilla block without one, the item under
	 * the block's id (made as a BlockItem and registered when there is none yet). Air when the block has no item.
	 */
	@Override
	public Item m_5456_() {
		if (item == null) {
			for (Item candidate : BuiltInRegistries.ITEM)
				if (candidate instanceof BlockItem blockItem && blockItem.m_40614_() == this) {
					item = candidate;
					break;
				}
			ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
			if (item == null && id != null && "minecraft".equals(id.m_135827_()) && hasVanillaItem(id.m_135815_())) {
				Item same = BuiltInRegistries.ITEM.get(id);
				// Unlike the host, whose item lookup never registers anything, this may add a new
				// BlockItem to the item registry on the first call.
				item = same != null ? same : Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(this, new Item.Properties()));
			}
		}
		return item != null ? item : Items.f_41852_;
	}

	private boolean hasVanillaItem(String path) {
		if (properties.isAirBlock() || properties.isLiquid() || this instanceof BaseFireBlock)
			return false;
		return !path.contains("wall_") && !path.startsWith("potted_") && !path.equals("piston_head") && !path.equals("moving_piston") && !path.equals("end_portal") && !path.equals("end_gateway") && !path.equals("cocoa");
	}

	public float m_7325_() {
		return explosionResistance;
	}

	public float getExplosionResistance() {
		return m_7325_();
	}

	public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
		return m_7325_();
	}

	public float m_155943_() {
		return properties().getDestroyTime();
	}

	public float m_49958_() {
		return friction;
	}

	public float getFriction() {
		return friction;
	}

	public float m_49961_() {
		return speedFactor;
	}

	public float m_49964_() {
		return jumpFactor;
	}

	public SoundType m_49962_(BlockState state) {
		return soundType;
	}

	public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
		return m_49962_(state);
	}

	public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
		return properties().getLightEmission(state);
	}

	public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return getFlammability(state, level, pos, direction) > 0;
	}

	public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Always 0 here, so isFlammable is always false; Forge's default reads the vanilla fire
		// block's burn odds for the state, and getFireSpreadSpeed its ignite odds.
		return 0;
	}

	public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return state.m_60803_() && direction != null;
	}

	public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
		// Forge's default accepts plants by plant type on fitting soil; here no block sustains any
		// plant.
		return false;
	}

	public BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) {
		return null;
	}

	public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
	}

	/** Rain or snow falling on the block (a cauldron fills); most blocks do nothing. */
	public void handlePrecipitation(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.biome.Biome.Precipitation precipitation) {
	}

	public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
	}

	public void m_5548_(BlockGetter level, Entity entity) {
	}

	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		animateTick(state, level, pos, random);
	}

	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
	}

	public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
	}

	/** After a player broke the block with a tool that may harvest it: exhaustion, then the block's drops. */
	public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
		// The host also awards the block-mined statistic here; the stub skips it.
		player.m_36399_(0.005F);
		m_49881_(state, level, pos, blockEntity, player, tool);
	}

	public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
		m_6240_(level, player, pos, state, blockEntity, tool);
	}

	/** After a player removed the block. */
	public void m_6786_(LevelAccessor level, BlockPos pos, BlockState state) {
	}

	/** Forge: the state a tool action turns the block into; none unless a block has one. */
	public BlockState getToolModifiedState(BlockState state, net.minecraft.world.item.context.UseOnContext context, net.minecraftforge.common.ToolAction toolAction, boolean simulate) {
		// Forge's default gives stripped, scraped, flattened or tilled states for the matching
		// tool actions; here every block returns null.
		return null;
	}

	/** The XP the block drops when broken (Forge's getExpDrop): none unless a block gives some. */
	public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
		return 0;
	}

	/** Drops XP orbs worth amount at the block. */
	public void m_49805_(ServerLevel level, BlockPos pos, int amount) {
		if (level.m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46136_))
			net.minecraft.world.entity.ExperienceOrb.m_147082_(level, net.minecraft.world.phys.Vec3.m_82512_(pos), amount);
	}

	public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
	}

	public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
	}

	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
		return new ItemStack(this);
	}

	// ---- statics ----

	public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}

	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return m_49796_(x1, y1, z1, x2, y2, z2);
	}

	public static int m_49956_(BlockState state) {
		if (state == null)
			return 0;
		Integer id = IDS_BY_STATE.get(state);
		// A state made by no Block gives -1 here, where the host gives 0.
		return id == null ? -1 : id;
	}

	public static int getId(BlockState state) {
		return m_49956_(state);
	}

	public static BlockState m_49803_(int id) {
		return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.f_50016_.m_49966_();
	}

	public static Block m_49814_(Item item) {
		return item instanceof BlockItem blockItem ? blockItem.m_40614_() : Blocks.f_50016_;
	}


	/** What the block drops: its loot table (the server's loot data, from the data packs) rolled for the block. */
	public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		ResourceLocation table = state.m_60734_().m_60589_();
		if (state.m_60795_() || table.equals(net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_))
			return new ArrayList<>();
		net.minecraft.world.level.storage.loot.LootParams params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
				.m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81461_, state)
				.m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, net.minecraft.world.phys.Vec3.m_82512_(pos))
				.m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81463_, tool)
				.m_287289_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81455_, breaker)
				.m_287289_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81462_, blockEntity)
				.m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81421_);
		return new ArrayList<>(level.m_7654_().m_278653_().m_278676_(table).m_287195_(params));
	}

	public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
		return m_49874_(state, level, pos, blockEntity, null, ItemStack.f_41583_);
	}

	public static void m_49881_(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		if (level instanceof ServerLevel server) {
			for (ItemStack stack : m_49874_(state, server, pos, blockEntity, breaker, tool))
				m_49840_(server, pos, stack);
			state.m_222967_(server, pos, tool, true);
		}
	}

	public static void m_49950_(BlockState state, Level level, BlockPos pos) {
		m_49881_(state, level, pos, null, null, ItemStack.f_41583_);
	}

	/** Drops the stack as an item entity at the middle of the block. */
	public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
		// The host also requires the doTileDrops game rule and lowers y by half an item entity's
		// height.
		if (level.f_46443_ || stack.m_41619_())
			return;
		double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
		double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
		double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
		ItemEntity entity = new ItemEntity(level, x, y, z, stack);
		entity.m_32060_();
		level.m_7967_(entity);
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		m_49840_(level, pos, stack);
	}

	public String m_7705_() {
		ResourceLocation key = BuiltInRegistries.BLOCK.getKey(this);
		return key == null ? "block.unregistered" : "block." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
	}

	@Override
	public String toString() {
		ResourceLocation key = BuiltInRegistries.BLOCK.getKey(this);
		return "Block{" + (key != null ? key : getClass().getSimpleName()) + "}";
	}
}
