// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one set of property values; its queries go to the block and the block's settings. */
public class BlockState extends BlockBehaviour.BlockStateBase {
	/** As plain data: {Name: "minecraft:stone", Properties: {name: value}}; a bare id string also decodes. */
	public static final Codec<BlockState> f_61039_ = Codec.of(BlockState::decode, state -> DataResult.success(encode(state)));
	public static final Codec<BlockState> CODEC = f_61039_;

	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		super(block, values);
	}

	private static Object encode(BlockState state) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.m_60734_())));
		if (!state.m_61148_().isEmpty()) {
			Map<String, Object> props = new LinkedHashMap<>();
			for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet())
				props.put(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
			out.put("Properties", props);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	private static DataResult<BlockState> decode(Object input) {
		Object name = input instanceof Map<?, ?> m ? m.get("Name") : input;
		if (!(name instanceof String id))
			return DataResult.error("Not a block state: " + input);
		Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation(id));
		if (block == null)
			return DataResult.error("Unknown block: " + id);
		BlockState state = block.m_49966_();
		if (input instanceof Map<?, ?> m && m.get("Properties") instanceof Map<?, ?> props)
			for (Map.Entry<?, ?> e : props.entrySet()) {
				Property<?> p = block.m_49965_().m_61081_(String.valueOf(e.getKey()));
				if (p != null)
					state = withValue(state, p, String.valueOf(e.getValue()));
			}
		return DataResult.success(state);
	}

	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
		return property.getValue(text).map(v -> state.m_61124_(property, v)).orElse(state);
	}

	private BlockBehaviour.Properties props() {
		return owner.properties;
	}

	public Block m_60734_() {
		return owner;
	}

	public Block getBlock() {
		return owner;
	}

	public boolean m_60713_(Block block) {
		return owner == block;
	}

	public boolean is(Block block) {
		return m_60713_(block);
	}

	public boolean m_204336_(TagKey<Block> tag) {
		return tag.contains(owner);
	}

	public boolean is(TagKey<Block> tag) {
		return m_204336_(tag);
	}

	public boolean m_60795_() {
		return props().isAir;
	}

	public boolean isAir() {
		return m_60795_();
	}

	public FluidState m_60819_() {
		return owner.m_5888_(this);
	}

	public FluidState getFluidState() {
		return m_60819_();
	}

	public boolean m_155947_() {
		return owner instanceof EntityBlock;
	}

	public boolean hasBlockEntity() {
		return m_155947_();
	}

	public boolean m_247087_() {
		return props().replaceable;
	}

	public boolean canBeReplaced() {
		return m_247087_();
	}

	public boolean m_60629_(BlockPlaceContext context) {
		return owner.m_6864_(this, context);
	}

	public boolean canBeReplaced(BlockPlaceContext context) {
		return m_60629_(context);
	}

	public boolean m_60722_(Fluid fluid) {
		return owner.m_5946_(this, fluid);
	}

	public boolean canBeReplaced(Fluid fluid) {
		return m_60722_(fluid);
	}

	public boolean m_280296_() {
		// Worked out here from the property flags alone. The game's isSolid also honours
		// forceSolidOff and otherwise judges by the size of the state's collision shape, so a
		// block with a small collision shape can answer differently.
		return props().forceSolidOn || props().hasCollision && !props().isAir && !props().replaceable && !props().liquid;
	}

	public boolean isSolid() {
		return m_280296_();
	}

	public boolean m_280555_() {
		// Here this is the same as isSolid. The game's blocksMotion also answers false for cobweb
		// and bamboo sapling.
		return m_280296_();
	}

	public boolean blocksMotion() {
		return m_280555_();
	}

	public boolean m_278721_() {
		return props().liquid;
	}

	public boolean liquid() {
		return m_278721_();
	}

	public boolean m_278200_() {
		return props().ignitedByLava;
	}

	public boolean m_60815_() {
		return props().canOcclude;
	}

	public boolean canOcclude() {
		return m_60815_();
	}

	public boolean m_60834_() {
		return props().requiresCorrectToolForDrops;
	}

	public boolean requiresCorrectToolForDrops() {
		return m_60834_();
	}

	public float m_60800_(BlockGetter level, BlockPos pos) {
		return props().destroyTime;
	}

	public float getDestroySpeed(BlockGetter level, BlockPos pos) {
		return m_60800_(level, pos);
	}

	/** The share of the block a player breaks per tick. */
	public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
		return owner.m_5880_(this, player, level, pos);
	}

	/** Forge: the state a tool action turns this into (BlockToolModificationEvent first, then the block's own); null for none. */
	public BlockState getToolModifiedState(net.minecraft.world.item.context.UseOnContext context, net.minecraftforge.common.ToolAction toolAction, boolean simulate) {
		BlockState eventState = net.minecraftforge.event.ForgeEventFactory.onToolUse(this, context, toolAction, simulate);
		return eventState != this ? eventState : owner.getToolModifiedState(this, context, toolAction, simulate);
	}

	/** The XP the block drops when a player breaks it (Forge's getExpDrop). */
	public int getExpDrop(LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
		return owner.getExpDrop(this, level, random, pos, fortune, silkTouch);
	}

	public int m_60791_() {
		return props().lightEmission.applyAsInt(this);
	}

	public int getLightEmission() {
		return m_60791_();
	}

	public int getLightEmission(BlockGetter level, BlockPos pos) {
		return owner.getLightEmission(this, level, pos);
	}

	public int m_60739_(BlockGetter level, BlockPos pos) {
		return owner.m_7753_(this, level, pos);
	}

	public boolean m_60631_(BlockGetter level, BlockPos pos) {
		return owner.m_7420_(this, level, pos);
	}

	public boolean m_60823_() {
		return owner.m_6724_(this);
	}

	public boolean isRandomlyTicking() {
		return m_60823_();
	}

	public PushReaction m_60811_() {
		return props().pushReaction;
	}

	public PushReaction getPistonPushReaction() {
		return m_60811_();
	}

	public MapColor m_284242_(BlockGetter level, BlockPos pos) {
		return props().mapColor;
	}

	public RenderShape m_60799_() {
		return owner.m_7514_(this);
	}

	public RenderShape getRenderShape() {
		return m_60799_();
	}

	public SoundType m_60827_() {
		return owner.m_49962_(this);
	}

	public SoundType getSoundType() {
		return m_60827_();
	}

	public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
		return owner.getSoundType(this, level, pos, entity);
	}

	public boolean isFlammable(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.isFlammable(this, level, pos, direction);
	}

	public int getFlammability(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.getFlammability(this, level, pos, direction);
	}

	// ---- shapes ----

	public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.m_5940_(this, level, pos, context);
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return m_60651_(level, pos, context);
	}

	public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
		return m_60651_(level, pos, CollisionContext.m_82749_());
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return m_60808_(level, pos);
	}

	public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.m_5939_(this, level, pos, context);
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return m_60742_(level, pos, context);
	}

	public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
		return m_60742_(level, pos, CollisionContext.m_82749_());
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return m_60812_(level, pos);
	}

	public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.m_5909_(this, level, pos, context);
	}

	public VoxelShape m_60768_(BlockGetter level, BlockPos pos) {
		return owner.m_7952_(this, level, pos);
	}

	/** Whether the collision shape fills the whole cube. */
	public boolean m_60838_(BlockGetter level, BlockPos pos) {
		VoxelShape shape = m_60812_(level, pos);
		if (shape.m_83281_())
			return false;
		AABB b = shape.m_83215_();
		// Only the bounding box is tested, so a shape with gaps whose bounds still span 0 to 1 on
		// every axis counts as full. The game compares the shape itself with a full cube.
		return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
	}

	public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
		return m_60838_(level, pos);
	}

	/** Whether the collision shape covers the whole given face. */
	public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
		// Uses the bounding box of the collision shape. The game tests the whole face of the
		// block's support shape, so a shape with holes, or a support shape unlike the collision
		// shape, can give another answer here.
		VoxelShape shape = m_60812_(level, pos);
		if (shape.m_83281_())
			return false;
		AABB b = shape.m_83215_();
		boolean fullX = b.f_82288_ <= 0 && b.f_82291_ >= 1, fullY = b.f_82289_ <= 0 && b.f_82292_ >= 1, fullZ = b.f_82290_ <= 0 && b.f_82293_ >= 1;
		return switch (face) {
			case UP -> fullX && fullZ && b.f_82292_ >= 1;
			case DOWN -> fullX && fullZ && b.f_82289_ <= 0;
			case NORTH -> fullX && fullY && b.f_82290_ <= 0;
			case SOUTH -> fullX && fullY && b.f_82293_ >= 1;
			case WEST -> fullY && fullZ && b.f_82288_ <= 0;
			case EAST -> fullY && fullZ && b.f_82291_ >= 1;
		};
	}

	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
		return m_60783_(level, pos, face);
	}

	public boolean m_60804_(BlockGetter level, BlockPos pos) {
		return props().isRedstoneConductor.m_61035_(this, level, pos);
	}

	public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
		return m_60804_(level, pos);
	}

	public boolean m_60828_(BlockGetter level, BlockPos pos) {
		return props().isSuffocating.m_61035_(this, level, pos);
	}

	public boolean m_60831_(BlockGetter level, BlockPos pos) {
		return props().isViewBlocking.m_61035_(this, level, pos);
	}

	/** The model offset of plants (offset type XZ or XYZ), worked out from the position as vanilla does. */
	public Vec3 m_60824_(BlockGetter level, BlockPos pos) {
		BlockBehaviour.OffsetType type = props().offsetType;
		if (type == BlockBehaviour.OffsetType.NONE)
			return Vec3.f_82478_;
		// The game mixes the position the same way but then shifts the seed right by 16 bits, and
		// this stub skips that shift, so the offset for a given position differs from the game's.
		// The game also clamps the offset to the block's own maximum, which this stub does not do.
		// Example: at x=0, z=0 the seed is 0, giving x=(0/15-0.5)*0.5=-0.25, z=-0.25 and, for XYZ,
		// y=(0/15-1)*0.2=-0.2.
		long seed = (long) (pos.m_123341_() * 3129871) ^ (long) pos.m_123343_() * 116129781L;
		seed = seed * seed * 42317861L + seed * 11L;
		double x = ((seed & 15L) / 15.0 - 0.5) * 0.5;
		double z = ((seed >> 8 & 15L) / 15.0 - 0.5) * 0.5;
		double y = type == BlockBehaviour.OffsetType.XYZ ? ((seed >> 4 & 15L) / 15.0 - 1.0) * 0.2 : 0.0;
		return new Vec3(x, y, z);
	}

	public Vec3 getOffset(BlockGetter level, BlockPos pos) {
		return m_60824_(level, pos);
	}

	// ---- hooks through the block ----

	public boolean m_60710_(LevelReader level, BlockPos pos) {
		return owner.m_7898_(this, level, pos);
	}

	public boolean canSurvive(LevelReader level, BlockPos pos) {
		return m_60710_(level, pos);
	}

	public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
	}

	public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return m_60728_(direction, neighborState, level, pos, neighborPos);
	}

	public void m_60690_(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
		owner.m_6861_(this, level, pos, neighborBlock, neighborPos, isMoving);
	}

	public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		owner.m_6807_(this, level, pos, oldState, isMoving);
	}

	public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		owner.m_6810_(this, level, pos, newState, isMoving);
	}

	public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
	}

	public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		return m_60664_(level, player, hand, hit);
	}

	public void m_60686_(Level level, BlockPos pos, Player player) {
		owner.m_6256_(this, level, pos, player);
	}

	public void m_60682_(Level level, BlockPos pos, Entity entity) {
		owner.m_7892_(this, level, pos, entity);
	}

	public void entityInside(Level level, BlockPos pos, Entity entity) {
		m_60682_(level, pos, entity);
	}

	public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
		owner.m_213897_(this, level, pos, random);
	}

	public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
		m_222963_(level, pos, random);
	}

	public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
		owner.m_213898_(this, level, pos, random);
	}

	public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
		m_222972_(level, pos, random);
	}

	public void m_222967_(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
		owner.m_213646_(this, level, pos, tool, dropExperience);
	}

	/** The drops for the loot builder's context: the stand-in has no loot tables, so the block's own item. */
	public List<ItemStack> m_287290_(LootParams.Builder builder) {
		List<ItemStack> drops = new ArrayList<>();
		if (m_60795_() || props().noLootTable)
			return drops;
		net.minecraft.world.item.Item item = owner.m_5456_();
		if (item != net.minecraft.world.item.Items.f_41852_)
			drops.add(new ItemStack(item));
		return drops;
	}

	public MenuProvider m_60750_(Level level, BlockPos pos) {
		return owner.m_7246_(this, level, pos);
	}

	public BlockState m_60717_(Rotation rotation) {
		return owner.m_6843_(this, rotation);
	}

	public BlockState rotate(Rotation rotation) {
		return m_60717_(rotation);
	}

	public BlockState m_60715_(Mirror mirror) {
		return owner.m_6943_(this, mirror);
	}

	public BlockState mirror(Mirror mirror) {
		return m_60715_(mirror);
	}

	public boolean m_60803_() {
		return owner.m_7899_(this);
	}

	public boolean isSignalSource() {
		return m_60803_();
	}

	public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.m_6378_(this, level, pos, direction);
	}

	public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
		return m_60746_(level, pos, direction);
	}

	public int m_60775_(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.m_6376_(this, level, pos, direction);
	}
}
