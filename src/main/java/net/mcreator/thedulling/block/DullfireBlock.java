/*
 * A thin, non-colliding fire layer that can hold either water or Dullgel, tracked by two boolean
 * state properties, and that needs a sturdy top face beneath it. Placement, shape updates and the
 * fluid hooks all recognise the same two fluids and record which one is held. Support is checked
 * on placement, on updates coming from below and in the scheduled tick. When support fails, or
 * when a randomly delayed tick finds the block below is not Darkslate, the fire is replaced by its
 * held fluid or by air. Living entities inside it are either buffed as allies or blinded and
 * burned.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class DullfireBlock extends Block implements LiquidBlockContainer {
	/**
	 * True means some fluid is held; DULLGELLOGGED is only read while this is true.
	 */
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
	// Set together with WATERLOGGED when the contained fluid is Dullgel instead of water
	public static final BooleanProperty DULLGELLOGGED = BooleanProperty.create("dullgellogged");
	private static final TagKey<EntityType<?>> DULL_ENTITY_TYPES = TagKey.create(Registries.ENTITY_TYPE, new ResourceLocation("thedulling", "dull"));

	/**
	 * Covers the full 16x16 footprint but is only one pixel (1/16 block) tall; it serves as the
	 * outline, since the block has no collision.
	 */
	private static final VoxelShape SHAPE = Block.box(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D);

	public DullfireBlock() {
		// noCollission lets entities stand in the block so entityInside runs for them, and
		// instabreak breaks it at once.
		super(BlockBehaviour.Properties.of().sound(SoundType.EMPTY).instabreak().noCollission().lightLevel(s -> 10).noOcclusion());
		// The default state holds no fluid.
		this.registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false).setValue(DULLGELLOGGED, false));
	}

	/**
	 * Matches by registry id instead of by a fluid instance, so any fluid in the thedulling
	 * namespace whose path contains "dullgel" counts. For example thedulling:flowing_dullgel would
	 * pass, minecraft:water fails, and a fluid with no id returns false.
	 */
	private static boolean isDullgelFluid(Fluid fluid) {
		final ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
		return id != null && "thedulling".equals(id.getNamespace()) && id.getPath().contains("dullgel");
	}

	private static final ResourceLocation PREACHING_LEGS_ID = new ResourceLocation("thedulling", "preaching_leggings");

	// Allies are entities with a positive Dull attribute, or players wearing the preaching leggings
	private static boolean isDullfireAlly(LivingEntity living) {
		// The attribute can be absent on an entity, so it is null-checked before its value is
		// read; a value of exactly 0 does not make an ally.
		if (living.getAttribute(ThedullingModAttributes.DULL.get()) != null && living.getAttribute(ThedullingModAttributes.DULL.get()).getValue() > 0)
			return true;
		if (!(living instanceof Player player))
			return false;
		ItemStack legs = player.getItemBySlot(EquipmentSlot.LEGS);
		if (legs.isEmpty())
			return false;
		// The leggings are looked up by id on each call and compared by identity with the worn
		// item.
		Item preaching = ForgeRegistries.ITEMS.getValue(PREACHING_LEGS_ID);
		return preaching != null && legs.getItem() == (Item) preaching;
	}

	/**
	 * Gives the block left behind when the fire goes away. For example WATERLOGGED true with
	 * DULLGELLOGGED false yields a water source, and WATERLOGGED false yields air whatever
	 * DULLGELLOGGED says.
	 */
	private static BlockState containedFluidLegacyBlock(BlockState state) {
		// If not waterlogged, show AIR
		if (!state.getValue(WATERLOGGED))
			return Blocks.AIR.defaultBlockState();
		// If waterlogged, show Dullgel or Water depending on type
		if (state.getValue(DULLGELLOGGED)) {
			FluidState fs = ThedullingModFluids.DULLGEL.get().defaultFluidState();
			return fs.createLegacyBlock();
		}
		return Blocks.WATER.defaultBlockState();
	}

	@Override
	public boolean canBeReplaced(BlockState state, Fluid fluid) {
		// Water and Dullgel flowing into the fire never replace it, so it stays and may take the
		// fluid in instead; every other fluid gets the default rule.
		if (fluid != Fluids.WATER && !isDullgelFluid(fluid))
			return super.canBeReplaced(state, fluid);
		return false;
	}

	@Override
	public boolean canPlaceLiquid(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
		// Only one fluid can be held, so a filled block refuses a second one, including a switch
		// from water to Dullgel.
		if (state.getValue(WATERLOGGED))
			return false;
		return fluid == Fluids.WATER || isDullgelFluid(fluid);
	}

	@Override
	public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
		if (state.getValue(WATERLOGGED))
			return false;
		Fluid f = fluidState.getType();
		if (f != Fluids.WATER && !isDullgelFluid(f))
			return false;
		boolean dg = isDullgelFluid(f);
		// Flag 3 sends a block update and syncs clients; DULLGELLOGGED records which of the two
		// fluids was accepted.
		level.setBlock(pos, state.setValue(WATERLOGGED, true).setValue(DULLGELLOGGED, dg), 3);
		// The held fluid is ticked on its own schedule so it can keep spreading from this
		// position.
		level.scheduleTick(pos, f, f.getTickDelay(level));
		return true;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		FluidState fs = context.getLevel().getFluidState(context.getClickedPos());
		boolean inWater = fs.getType() == Fluids.WATER;
		boolean inDullgel = isDullgelFluid(fs.getType());
		// Water is checked first, and only still water counts here because flowing water is a
		// separate fluid; if neither fluid is present the default dry state is used.
		return inWater ? this.defaultBlockState().setValue(WATERLOGGED, true).setValue(DULLGELLOGGED, false) : inDullgel ? this.defaultBlockState().setValue(WATERLOGGED, true).setValue(DULLGELLOGGED, true)
				: this.defaultBlockState();
	}

	@Override
	public FluidState getFluidState(BlockState state) {
		if (!state.getValue(WATERLOGGED))
			return super.getFluidState(state);
		if (state.getValue(DULLGELLOGGED))
			return ThedullingModFluids.DULLGEL.get().getSource(false);
		return Fluids.WATER.getSource(false);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(WATERLOGGED, DULLGELLOGGED);
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		BlockPos below = pos.below();
		BlockState belowState = level.getBlockState(below);
		// The block below must have a sturdy upward face; the same test is repeated in
		// updateShape, tick and onPlace.
		return belowState.isFaceSturdy(level, below, Direction.UP);
	}

	@Override
	public BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos pos, BlockPos facingPos) {
		// Take on water or Dullgel that is present at this position
		if (!state.getValue(WATERLOGGED)) {
			FluidState here = world.getFluidState(pos);
			Fluid f = here.getType();
			if (f == Fluids.WATER) {
				state = state.setValue(WATERLOGGED, true).setValue(DULLGELLOGGED, false);
			} else if (isDullgelFluid(f)) {
				state = state.setValue(WATERLOGGED, true).setValue(DULLGELLOGGED, true);
			}
		}

		// Rescheduling the fluid tick on each update keeps the held fluid reacting to changes
		// around it.
		if (state.getValue(WATERLOGGED)) {
			Fluid f = state.getFluidState().getType();
			world.scheduleTick(pos, f, f.getTickDelay(world));
		}

		// Support is only rechecked when the update comes from below.
		if (facing == Direction.DOWN) {
			BlockPos below = pos.below();
			BlockState belowState = world.getBlockState(below);
			if (!belowState.isFaceSturdy(world, below, Direction.UP)) {
				// Returning the fluid or air state makes that the new block at this position, so
				// the fire is removed at once.
				return containedFluidLegacyBlock(state);
			}

			// If support below at any time is not Darkslate, schedule random decay in 2-4s
			if (!belowState.is(ThedullingModBlocks.DARKSLATE.get()) && world instanceof ServerLevel serverLevel) {
				// nextInt(41) yields 0 to 40, so the delay falls between 40 and 80 ticks; a roll
				// of 17 gives 57 ticks, after which tick removes the fire unless the block below
				// is Darkslate by then.
				int delay = 40 + serverLevel.getRandom().nextInt(41);
				serverLevel.scheduleTick(pos, this, delay);
			}
		}

		return state;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}


	@Override
	public void entityInside(BlockState blockstate, Level world, BlockPos pos, Entity entity) {
		if (world.isClientSide())
			return;
		// Non-living entities such as dropped items are not affected.
		if (entity instanceof LivingEntity living) {
			if (isDullfireAlly(living)) {
				living.clearFire();
				living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 0, true, true, true));
				return;
			}
			// Blind everyone else and burn them unless they are fire immune
			living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, true, true, true));

			if (!entity.fireImmune()) {
				// One point of in-fire damage is applied, and burning is set to 2 seconds on each
				// call, so the timer keeps being reset while the entity stays inside.
				entity.hurt(world.damageSources().inFire(), 1);
				entity.setSecondsOnFire(2);
			}
		}
	}

	@Override
	public void animateTick(BlockState blockstate, Level level, BlockPos pos, RandomSource r) {
		// ~1.67% chance per tick, spawn 1-2 eye particles
		if (r.nextInt(60) != 0)
			return;
		// Gives 1 or 2 particles.
		int count = 1 + r.nextInt(2);
		for (int i = 0; i < count; i++) {
			// x and z stay within 0.2 to 0.8 of the block so particles do not spawn at its edges.
			double x = pos.getX() + 0.2D + r.nextDouble() * 0.6D;
			double y = pos.getY() + 0.05D + r.nextDouble() * 0.25D; // slight lift so y=0 is visible
			double z = pos.getZ() + 0.2D + r.nextDouble() * 0.6D;
			// Sideways drift is at most 0.005 each way, while dy of 0.01 to 0.02 always moves
			// particles up.
			double dx = (r.nextDouble() - 0.5D) * 0.01D;
			double dy = 0.01D + r.nextDouble() * 0.01D;
			double dz = (r.nextDouble() - 0.5D) * 0.01D;
			level.addParticle((ParticleOptions) ThedullingModParticleTypes.EYE.get(), x, y, z, dx, dy, dz);
		}
	}
	/**
	 * Reached through the block ticks scheduled by onPlace and updateShape; the fluid ticks
	 * scheduled there are for the fluid, not for this block. Unsupported fire and fire not on
	 * Darkslate end the same way, so only supported fire on Darkslate survives this tick.
	 */
	@Override
	public void tick(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
		// Randomized safety check: verify support at random interval (2-4s total 40 + rand(41))
		BlockPos below = pos.below();
		BlockState belowState = world.getBlockState(below);
		boolean supported = belowState.isFaceSturdy(world, below, Direction.UP);

		if (!supported) {
			world.setBlock(pos, containedFluidLegacyBlock(state), 3);
			return;
		}
		if (!belowState.is(ThedullingModBlocks.DARKSLATE.get())) {
			// If our random safety timer expires while not on Darkslate, clear the fire
			world.setBlock(pos, containedFluidLegacyBlock(state), 3);
		}
	}

	@Override
	public void onPlace(BlockState state, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		// Runs the base placement handling first, then does the server-side checks.
		super.onPlace(state, world, pos, oldState, moving);
		if (world.isClientSide())
			return;

		// Enforce support before scheduling any conversion ticks
		BlockPos below = pos.below();
		BlockState belowState = world.getBlockState(below);
		// Unsupported fire is removed before any fluid or decay tick is scheduled.
		if (!belowState.isFaceSturdy(world, below, Direction.UP)) {
			world.setBlock(pos, containedFluidLegacyBlock(state), 3);
			return;
		}

		if (state.getValue(WATERLOGGED)) {
			Fluid f = state.getFluidState().getType();
			world.scheduleTick(pos, f, f.getTickDelay(world));
		}
		// Randomized safety check (2-4s) to ensure support persists
		if (!belowState.is(ThedullingModBlocks.DARKSLATE.get())) {
			// Same 40 to 80 tick window as in updateShape; fire placed directly on Darkslate gets
			// no decay tick.
			int delay = 40 + world.getRandom().nextInt(41);
			world.scheduleTick(pos, this, delay);
		}
	}

	@Override
	public int getLightEmission(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Emits full light level 15 in every state.
		return 15;
	}
}
