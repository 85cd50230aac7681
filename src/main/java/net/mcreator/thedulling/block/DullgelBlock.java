/*
 * A liquid block for the Dullgel fluid that turns adjacent liquid blocks of any other kind into
 * Dullslag about one second after they meet. Contact is found in onPlace and neighborChanged,
 * which record a due game time in a static map keyed by dimension and position and schedule a
 * block tick. The tick then converts every loaded neighbour that is another liquid once the due
 * time has passed, and schedules again only if it converted something and another liquid is still
 * adjacent.
 */
package net.mcreator.thedulling.block;

import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModFluids;
import net.mcreator.thedulling.procedures.DullgelMobplayerCollidesBlockProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class DullgelBlock extends LiquidBlock {
	private static final int CONVERT_DELAY_TICKS = 20; // 1 second after contact
	/**
	 * Shared by every level and instance; maps a key from makeKey to the game time at which
	 * conversion is due, and entries are removed in tick.
	 */
	private static final ConcurrentHashMap<Long, Long> PENDING = new ConcurrentHashMap<>();

	public DullgelBlock() {
		// The fluid is given as a supplier; the block is replaceable, is destroyed when pushed and
		// drops no loot.
		super(() -> (FlowingFluid) ThedullingModFluids.DULLGEL.get(),
				BlockBehaviour.Properties.of()
						.mapColor(MapColor.COLOR_BLACK)
						.strength(100f)
						.hasPostProcess((bs, br, bp) -> true)
						.emissiveRendering((bs, br, bp) -> true)
						.noCollission()
						.noLootTable()
						.replaceable()
						.pushReaction(PushReaction.DESTROY)
						.sound(SoundType.EMPTY)
						.liquid());
	}

	@Override
	public void entityInside(BlockState blockstate, Level world, BlockPos pos, Entity entity) {
		// Runs on both client and server, since there is no side check before the procedure call.
		super.entityInside(blockstate, world, pos, entity);
		DullgelMobplayerCollidesBlockProcedure.execute(entity);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.onPlace(state, level, pos, oldState, isMoving);
		if (level.isClientSide())
			return;
		// Only covers liquids already adjacent at placement; liquids that arrive later are caught
		// by neighborChanged.
		if (hasNonDullgelLiquidNeighbor(level, pos)) {
			scheduleDelayedConversion((ServerLevel) level, pos);
		}
	}

	@Override
	public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean isMoving) {
		super.neighborChanged(state, level, pos, neighborBlock, fromPos, isMoving);
		if (level.isClientSide())
			return;
		// Reads the state at fromPos, so the check uses the block actually there now.
		BlockState neighborState = level.getBlockState(fromPos);
		if (isNonDullgelLiquidBlock(neighborState)) {
			scheduleDelayedConversion((ServerLevel) level, pos);
		}
	}

	@Override
	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		super.tick(state, level, pos, random);
		long key = makeKey(level, pos);
		Long due = PENDING.get(key);
		// Self-clean if our block isn't Dullgel anymore
		if (level.getBlockState(pos).getBlock() != this) {
			PENDING.remove(key);
			return;
		}
		// A tick with no pending entry does nothing more.
		if (due == null)
			return;
		long now = level.getGameTime();
		// Example: contact at game time 1000 stores due 1020; a second contact at 1010 keeps 1020
		// but schedules another tick for 1030, which finds the entry already removed and stops.
		if (now < due)
			return;
		boolean convertedAny = false;
		for (Direction dir : Direction.values()) {
			BlockPos npos = pos.relative(dir);
			// Unloaded neighbours are skipped and stay unconverted.
			if (level.hasChunkAt(npos)) {
				BlockState neighbor = level.getBlockState(npos);
				if (isNonDullgelLiquidBlock(neighbor)) {
					// Every adjacent liquid block, source or flowing, becomes the default Dullslag
					// state.
					level.setBlock(npos, ThedullingModBlocks.DULLSLAG.get().defaultBlockState(), 3);
					convertedAny = true;
				}
			}
		}
		PENDING.remove(key);
		if (convertedAny && hasNonDullgelLiquidNeighbor(level, pos)) {
			scheduleDelayedConversion(level, pos);
		}
	}

	private static boolean hasNonDullgelLiquidNeighbor(Level level, BlockPos pos) {
		for (Direction dir : Direction.values()) {
			BlockState neighbor = level.getBlockState(pos.relative(dir));
			if (isNonDullgelLiquidBlock(neighbor))
				return true;
		}
		return false;
	}

	private static boolean isNonDullgelLiquidBlock(BlockState state) {
		// Only LiquidBlock subclasses count, so fluid held inside other blocks, such as
		// waterlogged ones, is ignored.
		if (!(state.getBlock() instanceof LiquidBlock))
			return false;
		return !(state.getBlock() instanceof DullgelBlock);
	}

	private static void scheduleDelayedConversion(ServerLevel serverLevel, BlockPos pos) {
		long key = makeKey(serverLevel, pos);
		// putIfAbsent keeps the earliest due time, so repeated contacts do not push conversion
		// back.
		PENDING.putIfAbsent(key, serverLevel.getGameTime() + CONVERT_DELAY_TICKS);
		serverLevel.scheduleTick(pos, serverLevel.getBlockState(pos).getBlock(), CONVERT_DELAY_TICKS);
	}

	private static long makeKey(Level level, BlockPos pos) {
		long dim = level.dimension().location().hashCode();
		// The dimension id's hash fills the upper 32 bits and is XORed with the packed position.
		return (dim << 32) ^ pos.asLong();
	}
}
