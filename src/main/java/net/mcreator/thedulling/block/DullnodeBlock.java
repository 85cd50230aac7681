/*
 * A durable, glowing block that reports its placement and removal to DullingWorldData and sends it
 * a heartbeat every 20 to 40 ticks while present. Each heartbeat tick schedules the next one, so
 * the chain starts in onPlace and ends once another block occupies the position. Breaking it with
 * a suitable tool also drops a node core item.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DullnodeBlock extends Block {
	// Randomized periodic heartbeat window (in ticks)
	private static final int HEARTBEAT_MIN_TICKS = 20; // 1s
	/**
	 * The jitter bound is inclusive, because nextInt is called with this value plus one.
	 */
	private static final int HEARTBEAT_JITTER_TICKS = 20; // +0..1s
	public DullnodeBlock() {
		// Hardness 25 and blast resistance 300.
		super(BlockBehaviour.Properties.of().sound(SoundType.DEEPSLATE_BRICKS).strength(25f, 300f).requiresCorrectToolForDrops());
	}

	@Override
	public int getLightEmission(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
		super.spawnAfterBreak(state, level, pos, tool, dropExperience);
		// Drop the node core only when the block was mined with a suitable tool
		if (state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state))
			return;
		popResource(level, pos, new ItemStack(ThedullingModItems.NODE_CORE.get()));
	}

	@Override
	public void onPlace(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.onPlace(blockstate, world, pos, oldState, moving);
		if (world.isClientSide())
			return;
		if (world instanceof ServerLevel serverLevel) {
			// The old state is passed so the world data can tell what this block replaced.
			DullingWorldData.get(serverLevel).onBlockChanged(serverLevel, pos, oldState, blockstate);
			scheduleHeartbeat(serverLevel, pos);
		}
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		if (!world.isClientSide() && world instanceof ServerLevel serverLevel) {
			// Only changes of block type are reported, and the report happens before the base
			// removal runs.
			if (state.getBlock() != newState.getBlock()) {
				DullingWorldData.get(serverLevel).onBlockChanged(serverLevel, pos, state, newState);
			}
		}
		super.onRemove(state, world, pos, newState, isMoving);
	}

	@Override
	public void tick(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
		// Ends the heartbeat chain without scheduling again.
		if (world.getBlockState(pos).getBlock() != this)
			return;
		DullingWorldData.get(world).onDullnodeHeartbeat(world, pos);
		scheduleHeartbeat(world, pos);
	}

	private static void scheduleHeartbeat(ServerLevel world, BlockPos pos) {
		// nextInt(21) yields 0 to 20, so a roll of 7 gives a 27-tick delay.
		int delay = HEARTBEAT_MIN_TICKS + world.getRandom().nextInt(HEARTBEAT_JITTER_TICKS + 1);
		Block block = world.getBlockState(pos).getBlock();
		world.scheduleTick(pos, block, delay);
	}
}
