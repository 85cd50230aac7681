// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The overridable behaviour of a block. Each hook has its intermediate name (what the host calls) and, where the
 * mod writes it, its plain name; the intermediate one calls the plain one, so a block may override either.
 */
public abstract class BlockBehaviour {
	protected final Properties properties;
	protected final boolean hasCollision;
	protected final float explosionResistance;
	protected final boolean isRandomlyTicking;
	protected final SoundType soundType;
	protected final float friction;
	protected final float speedFactor;
	protected final float jumpFactor;
	protected final boolean dynamicShape;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
		this.hasCollision = properties.hasCollision;
		this.explosionResistance = properties.explosionResistance;
		this.isRandomlyTicking = properties.isRandomlyTicking;
		this.soundType = properties.soundType;
		this.friction = properties.friction;
		this.speedFactor = properties.speedFactor;
		this.jumpFactor = properties.jumpFactor;
		this.dynamicShape = properties.dynamicShape;
	}

	public Properties properties() {
		return properties;
	}

	/** The block's loot table: NAMESPACE:blocks/PATH of its registry id; the empty table when it has none. */
	public final net.minecraft.resources.ResourceLocation m_60589_() {
		net.minecraft.resources.ResourceLocation id = properties.isLootless() ? null
				: net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey((net.minecraft.world.level.block.Block) this);
		return id == null ? net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_
				: new net.minecraft.resources.ResourceLocation(id.getNamespace(), "blocks/" + id.getPath());
	}

	public final net.minecraft.resources.ResourceLocation getLootTable() {
		return m_60589_();
	}

	// ---- placement and shape ----

	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return updateShape(state, direction, neighborState, level, pos, neighborPos);
	}

	public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return state;
	}

	public RenderShape m_7514_(BlockState state) {
		return getRenderShape(state);
	}

	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getShape(state, level, pos, context);
	}

	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83144_();
	}

	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getCollisionShape(state, level, pos, context);
	}

	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The context is passed on to the state's shape here, whereas Minecraft asks for the
		// state's shape with an empty context. A block whose shape depends on the context can
		// therefore collide differently in this stub.
		return hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
	}

	public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getVisualShape(state, level, pos, context);
	}

	public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return m_5939_(state, level, pos, context);
	}

	public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
		return getOcclusionShape(state, level, pos);
	}

	public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return m_5940_(state, level, pos, CollisionContext.m_82749_());
	}

	public boolean m_6104_(BlockState state, BlockState adjacent, Direction direction) {
		return false;
	}

	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		// Decided here by the canOcclude setting alone, whereas Minecraft checks whether the
		// state's shape is a full block. In both, a state that holds a fluid never lets skylight
		// through.
		return !properties.canOcclude && state.m_60819_().m_76178_();
	}

	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
		// A solid-rendering state blocks a fixed 15 here, whereas Minecraft asks the level for its
		// maximum light level.
		if (state.m_60804_(level, pos))
			return 15;
		return m_7420_(state, level, pos) ? 0 : 1;
	}

	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		return canSurvive(state, level, pos);
	}

	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return true;
	}

	public boolean m_6864_(BlockState state, BlockPlaceContext context) {
		return canBeReplaced(state, context);
	}

	public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
		return state.m_247087_() && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(state.m_60734_().m_5456_()));
	}

	public boolean m_5946_(BlockState state, Fluid fluid) {
		return canBeReplaced(state, fluid);
	}

	public boolean canBeReplaced(BlockState state, Fluid fluid) {
		return state.m_247087_() || !state.m_280296_();
	}

	public BlockState m_6843_(BlockState state, Rotation rotation) {
		return rotate(state, rotation);
	}

	public BlockState rotate(BlockState state, Rotation rotation) {
		return state;
	}

	public BlockState m_6943_(BlockState state, Mirror mirror) {
		return mirror(state, mirror);
	}

	public BlockState mirror(BlockState state, Mirror mirror) {
		return state;
	}

	public FluidState m_5888_(BlockState state) {
		return getFluidState(state);
	}

	public FluidState getFluidState(BlockState state) {
		return Fluids.f_76191_.m_76145_();
	}

	public boolean m_6724_(BlockState state) {
		return isRandomlyTicking;
	}

	// ---- world events ----

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return use(state, level, pos, player, hand, hit);
	}

	public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
		attack(state, level, pos, player);
	}

	public void attack(BlockState state, Level level, BlockPos pos, Player player) {
	}

	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		onPlace(state, level, pos, oldState, isMoving);
	}

	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
	}

	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		onRemove(state, level, pos, newState, isMoving);
	}

	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.m_155947_() && !state.m_60713_(newState.m_60734_()))
			level.m_46747_(pos);
	}

	public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
		neighborChanged(state, level, pos, neighborBlock, neighborPos, isMoving);
	}

	public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
	}

	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		entityInside(state, level, pos, entity);
	}

	public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
	}

	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		tick(state, level, pos, random);
	}

	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		randomTick(state, level, pos, random);
	}

	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	public void m_213646_(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
		spawnAfterBreak(state, level, pos, tool, dropExperience);
	}

	public void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
	}

	/** The share of the block a player breaks per tick: dig speed over hardness, by 30 with a harvesting tool, else 100. */
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		float hardness = state.m_60800_(level, pos);
		if (hardness == -1.0F)
			return 0.0F;
		int divisor = player.m_36298_(state) ? 30 : 100;
		return player.getDigSpeed(state, pos) / hardness / divisor;
	}

	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
		return null;
	}

	// ---- redstone ----

	public boolean m_7899_(BlockState state) {
		return false;
	}

	public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	/** What every block state shares: its block and property values (see BlockState for the queries). */
	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		protected BlockStateBase(Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
			super(owner, values);
		}
	}

	public interface StatePredicate {
		boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
	}

	public enum OffsetType {
		NONE, XZ, XYZ
	}

	/** The settings a block is made with. */
	public static class Properties {
		MapColor mapColor = MapColor.f_283915_;
		boolean hasCollision = true;
		SoundType soundType = SoundType.f_56742_;
		ToIntFunction<BlockState> lightEmission = s -> 0;
		float explosionResistance;
		float destroyTime;
		boolean requiresCorrectToolForDrops;
		boolean isRandomlyTicking;
		float friction = 0.6F;
		float speedFactor = 1.0F;
		float jumpFactor = 1.0F;
		boolean canOcclude = true;
		boolean isAir;
		boolean ignitedByLava;
		boolean liquid;
		boolean forceSolidOn;
		PushReaction pushReaction = PushReaction.NORMAL;
		boolean replaceable;
		boolean dynamicShape;
		boolean noLootTable;
		NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
		OffsetType offsetType = OffsetType.NONE;
		StatePredicate isRedstoneConductor = (s, l, p) -> s.m_60838_(l, p);
		StatePredicate isSuffocating = (s, l, p) -> s.m_280555_() && s.m_60838_(l, p);
		StatePredicate isViewBlocking = (s, l, p) -> s.m_280555_() && s.m_60838_(l, p);
		StatePredicate hasPostProcess = (s, l, p) -> false;
		StatePredicate emissiveRendering = (s, l, p) -> false;

		private Properties() {
		}

		public static Properties m_284310_() {
			return new Properties();
		}

		public static Properties of() {
			return m_284310_();
		}

		/** A copy of the settings another block was made with. */
		public static Properties m_60926_(BlockBehaviour block) {
			Properties src = block.properties;
			Properties p = new Properties();
			p.mapColor = src.mapColor;
			p.hasCollision = src.hasCollision;
			p.soundType = src.soundType;
			p.lightEmission = src.lightEmission;
			p.explosionResistance = src.explosionResistance;
			p.destroyTime = src.destroyTime;
			p.requiresCorrectToolForDrops = src.requiresCorrectToolForDrops;
			p.isRandomlyTicking = src.isRandomlyTicking;
			p.friction = src.friction;
			p.speedFactor = src.speedFactor;
			p.jumpFactor = src.jumpFactor;
			p.canOcclude = src.canOcclude;
			p.isAir = src.isAir;
			p.ignitedByLava = src.ignitedByLava;
			p.liquid = src.liquid;
			p.forceSolidOn = src.forceSolidOn;
			p.pushReaction = src.pushReaction;
			p.replaceable = src.replaceable;
			p.dynamicShape = src.dynamicShape;
			p.instrument = src.instrument;
			p.offsetType = src.offsetType;
			p.isRedstoneConductor = src.isRedstoneConductor;
			p.isSuffocating = src.isSuffocating;
			p.isViewBlocking = src.isViewBlocking;
			p.hasPostProcess = src.hasPostProcess;
			p.emissiveRendering = src.emissiveRendering;
			return p;
		}

		public static Properties copy(BlockBehaviour block) {
			return m_60926_(block);
		}

		public Properties m_284180_(MapColor color) {
			mapColor = color;
			return this;
		}

		public Properties m_60910_() {
			hasCollision = false;
			canOcclude = false;
			return this;
		}

		public Properties noCollission() {
			return m_60910_();
		}

		public Properties m_60955_() {
			canOcclude = false;
			return this;
		}

		public Properties noOcclusion() {
			return m_60955_();
		}

		public Properties m_60911_(float value) {
			friction = value;
			return this;
		}

		public Properties m_60956_(float value) {
			speedFactor = value;
			return this;
		}

		public Properties m_60967_(float value) {
			jumpFactor = value;
			return this;
		}

		public Properties m_60918_(SoundType type) {
			soundType = type;
			return this;
		}

		public Properties sound(SoundType type) {
			return m_60918_(type);
		}

		public Properties m_60953_(ToIntFunction<BlockState> emission) {
			lightEmission = emission;
			return this;
		}

		public Properties lightLevel(ToIntFunction<BlockState> emission) {
			return m_60953_(emission);
		}

		public Properties m_60913_(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0.0F, explosionResistance);
			return this;
		}

		public Properties strength(float destroyTime, float explosionResistance) {
			return m_60913_(destroyTime, explosionResistance);
		}

		public Properties m_60978_(float strength) {
			return m_60913_(strength, strength);
		}

		public Properties strength(float strength) {
			return m_60978_(strength);
		}

		public Properties m_60966_() {
			return m_60978_(0.0F);
		}

		public Properties instabreak() {
			return m_60966_();
		}

		public Properties m_60977_() {
			isRandomlyTicking = true;
			return this;
		}

		public Properties randomTicks() {
			return m_60977_();
		}

		public Properties m_60988_() {
			dynamicShape = true;
			return this;
		}

		public Properties m_60999_() {
			requiresCorrectToolForDrops = true;
			return this;
		}

		public Properties requiresCorrectToolForDrops() {
			return m_60999_();
		}

		public Properties m_278166_(PushReaction reaction) {
			pushReaction = reaction;
			return this;
		}

		public Properties m_222979_(OffsetType type) {
			offsetType = type;
			return this;
		}

		public Properties m_280658_(NoteBlockInstrument instrument) {
			this.instrument = instrument;
			return this;
		}

		public Properties m_278183_() {
			replaceable = true;
			return this;
		}

		public Properties m_280606_() {
			forceSolidOn = true;
			return this;
		}

		public Properties m_280170_() {
			ignitedByLava = true;
			return this;
		}

		public Properties m_60924_(StatePredicate predicate) {
			isRedstoneConductor = predicate;
			return this;
		}

		public Properties m_60960_(StatePredicate predicate) {
			isSuffocating = predicate;
			return this;
		}

		public Properties m_60971_(StatePredicate predicate) {
			isViewBlocking = predicate;
			return this;
		}

		public Properties m_60982_(StatePredicate predicate) {
			hasPostProcess = predicate;
			return this;
		}

		public Properties m_60991_(StatePredicate predicate) {
			emissiveRendering = predicate;
			return this;
		}

		public Properties m_222994_() {
			noLootTable = true;
			return this;
		}

		public Properties air() {
			isAir = true;
			return this;
		}

		public Properties liquid() {
			liquid = true;
			return this;
		}

		public Properties mapColor(MapColor color) {
			return m_284180_(color);
		}

		public Properties friction(float value) {
			return m_60911_(value);
		}

		public Properties speedFactor(float value) {
			return m_60956_(value);
		}

		public Properties jumpFactor(float value) {
			return m_60967_(value);
		}

		public Properties dynamicShape() {
			return m_60988_();
		}

		public Properties pushReaction(PushReaction reaction) {
			return m_278166_(reaction);
		}

		public Properties offsetType(OffsetType type) {
			return m_222979_(type);
		}

		public Properties instrument(NoteBlockInstrument instrument) {
			return m_280658_(instrument);
		}

		public Properties replaceable() {
			return m_278183_();
		}

		public Properties forceSolidOn() {
			return m_280606_();
		}

		public Properties ignitedByLava() {
			return m_280170_();
		}

		public Properties isRedstoneConductor(StatePredicate predicate) {
			return m_60924_(predicate);
		}

		public Properties isSuffocating(StatePredicate predicate) {
			return m_60960_(predicate);
		}

		public Properties isViewBlocking(StatePredicate predicate) {
			return m_60971_(predicate);
		}

		public Properties hasPostProcess(StatePredicate predicate) {
			return m_60982_(predicate);
		}

		public Properties emissiveRendering(StatePredicate predicate) {
			return m_60991_(predicate);
		}

		public Properties noLootTable() {
			return m_222994_();
		}

		// ---- host-side reads (the fields are the block's settings) ----

		public float getDestroyTime() {
			return destroyTime;
		}

		public int getLightEmission(BlockState state) {
			return lightEmission.applyAsInt(state);
		}

		public boolean isLootless() {
			return noLootTable;
		}

		public boolean isAirBlock() {
			return isAir;
		}

		public boolean isLiquid() {
			return liquid;
		}
	}
}
