/*
 * Defines a flower block that may hold a waterlogged fluid, carries the CONDEMNATION effect with a
 * duration of 100, and can stand only on a fixed set of mod blocks. WATERLOGGED is appended to the
 * inherited state definition, defaults to false, is chosen at placement from the fluid already
 * there, and decides which fluid state the block reports. m_7898_ reads the state at pos.m_7495_()
 * and hands it to m_6266_, which is the single whitelist of ground blocks. The block is flammable
 * and reports the CAVE plant type.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.PlantType;

public class DullblossomBlock extends FlowerBlock implements SimpleWaterloggedBlock {
	/**
	 * Reuses the shared BlockStateProperties constant rather than creating a new property, so this
	 * block's WATERLOGGED is the same property object other blocks use.
	 */
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	public DullblossomBlock() {
		// Both (bs, br, bp) predicates return true for every state and position, and the m_60953_
		// lambda gives every state the value 10; pistons destroy the block (PushReaction.DESTROY)
		// and its position is offset on X and Z.
		super(() -> (MobEffect) ThedullingModMobEffects.CONDEMNATION.get(), 100,
				BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283821_).m_60918_(SoundType.f_154655_).m_60913_(0.0f, 1f).m_60982_((bs, br, bp) -> true).m_60991_((bs, br, bp) -> true).m_60953_(s -> 10)
						.m_60910_().m_222979_(OffsetType.XZ).m_278166_(PushReaction.DESTROY));
		// The default state is built after the definition exists, so WATERLOGGED starts false
		// until placement or an update sets it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// The super call keeps whatever properties FlowerBlock defines; WATERLOGGED is then
		// appended, and the constructor and placement both set it on states, so it must be part of
		// this definition.
		builder.m_61104_(WATERLOGGED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Takes the inherited placement state and sets WATERLOGGED only when the fluid at the
		// clicked position has type Fluids.f_76193_; any other fluid, or none, leaves it false.
		return super.m_5573_(context).m_61124_(WATERLOGGED, context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_);
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports Fluids.f_76193_'s fluid state; otherwise the inherited fluid
		// state is returned unchanged.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Only waterlogged states make this extra call, passing the fluid and its
			// m_6718_(world) value; the returned state is always super's result, so this override
			// never alters the state itself.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public int m_53522_() {
		return 100;
	}

	@Override
	public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
		// With the value 75 returns below, the block catches fire easily (100) and spreads fire at
		// a rate of 60.
		return 100;
	}

	@Override
	public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
		return 60;
	}

	/**
	 * Returns true as soon as groundState matches any listed block, checked left to right with
	 * short-circuiting; a DULLSOIL state returns true, while a block not listed returns false, so
	 * each new valid ground needs another clause here.
	 */
	public boolean m_6266_(BlockState groundState, BlockGetter worldIn, BlockPos pos) {
		return groundState.m_60713_(ThedullingModBlocks.DULLSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.DULLROCK.get())
				|| groundState.m_60713_(ThedullingModBlocks.PACKED_DULLSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.WEATHERED_DULLSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.MARKED_DULLSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.DULLNODE.get()) || groundState.m_60713_(ThedullingModBlocks.PORESTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.STORED_NUTRIENTS.get()) || groundState.m_60713_(ThedullingModBlocks.DULLSTONE_BRICKS.get())
				|| groundState.m_60713_(ThedullingModBlocks.CRACKED_DULLSTONE_BRICKS.get()) || groundState.m_60713_(ThedullingModBlocks.CHISELED_DULLSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.DULLSTONE_PILLAR.get()) || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.CORNER_DULLSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_CORNER_DULLSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_PILLAR.get()) || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DULLSTONE_BRICKS.get())
				|| groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.SWARDSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.DARKSLATE.get()) || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_BRICKS.get())
				|| groundState.m_60713_(ThedullingModBlocks.POLISHED_DARKSLATE.get()) || groundState.m_60713_(ThedullingModBlocks.CHISELED_DARKSLATE.get())
				|| groundState.m_60713_(ThedullingModBlocks.WATCHFUL_DARKSLATE.get()) || groundState.m_60713_(ThedullingModBlocks.WEEPERS_LANTERN.get())
				|| groundState.m_60713_(ThedullingModBlocks.DARKSLATE_PILLAR.get()) || groundState.m_60713_(ThedullingModBlocks.POLISHED_BLOOMSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_BRICKS.get()) || groundState.m_60713_(ThedullingModBlocks.BLOOMSTONE_PILLAR.get())
				|| groundState.m_60713_(ThedullingModBlocks.CHISELED_BLOOMSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.DARKSLATE_TILES.get())
				|| groundState.m_60713_(ThedullingModBlocks.EMBERSTONE.get()) || groundState.m_60713_(ThedullingModBlocks.CARMINE_ORE.get())
				|| groundState.m_60713_(ThedullingModBlocks.DULLSOIL.get()) || groundState.m_60713_(ThedullingModBlocks.THEOLITH.get())
				|| groundState.m_60713_(ThedullingModBlocks.SMOOTH_THEOLITH.get()) || groundState.m_60713_(ThedullingModBlocks.ENDULLSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.ENDULLSTONE_BRICKS.get()) || groundState.m_60713_(ThedullingModBlocks.WATCHFUL_ENDULLSTONE_BRICKS.get())
				|| groundState.m_60713_(ThedullingModBlocks.ENDULLURGH.get()) || groundState.m_60713_(ThedullingModBlocks.ENTROPITE_BLOCK.get())
				|| groundState.m_60713_(ThedullingModBlocks.DULLSLAG.get()) || groundState.m_60713_(ThedullingModBlocks.FORAMINITE.get())
				|| groundState.m_60713_(ThedullingModBlocks.RITUAL_CORE.get()) || groundState.m_60713_(ThedullingModBlocks.RESTORING_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.REPAIRING_SACRIFICE.get()) || groundState.m_60713_(ThedullingModBlocks.REVEALING_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.CONFORMING_SACRIFICE.get()) || groundState.m_60713_(ThedullingModBlocks.MARINE_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.FREEZING_SACRIFICE.get()) || groundState.m_60713_(ThedullingModBlocks.EXPERIENCE_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.WARP_SACRIFICE.get()) || groundState.m_60713_(ThedullingModBlocks.WARRIOR_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.LUST_SACRIFICE.get()) || groundState.m_60713_(ThedullingModBlocks.CONTAINMENT_SACRIFICE.get())
				|| groundState.m_60713_(ThedullingModBlocks.ANCIENT_REACTOR.get()) || groundState.m_60713_(ThedullingModBlocks.BLOODSTONE.get())
				|| groundState.m_60713_(ThedullingModBlocks.BLOODSTONE_BRICKS.get()) || groundState.m_60713_(ThedullingModBlocks.CHISELED_BLOODSTONE_BRICKS.get())
				|| groundState.m_60713_(ThedullingModBlocks.FLESHKIN_SACRIFICE.get());
	}

	@Override
	public boolean m_7898_(BlockState blockstate, LevelReader worldIn, BlockPos pos) {
		// The ground checked is the state at pos.m_7495_(), and that position, not pos, is what
		// m_6266_ receives.
		BlockPos blockpos1 = pos.m_7495_();
		BlockState groundState = worldIn.m_8055_(blockpos1);
		return m_6266_(groundState, worldIn, blockpos1);
	}

	@Override
	public PlantType getPlantType(BlockGetter world, BlockPos pos) {
		// Reports the CAVE plant type to Forge plant checks.
		return PlantType.CAVE;
	}
}
