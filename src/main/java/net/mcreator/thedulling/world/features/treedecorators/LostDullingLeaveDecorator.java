/*
 * Hangs short vine strands beside each leaf position of a tree, and registers itself as a tree
 * decorator type under a fixed name when the mod bus fires the registry event. Its decoration
 * method makes its own rolls and does not use the chance passed to the parent constructor. Each
 * placed vine is oriented first, then extended downward by addVine.
 */
package net.mcreator.thedulling.world.features.treedecorators;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.LeaveVineDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class LostDullingLeaveDecorator extends LeaveVineDecorator {
	/**
	 * The unit codec stores no fields and always rebuilds a fresh decorator, which is why the
	 * constructor takes no arguments.
	 */
	public static Codec<LeaveVineDecorator> CODEC = Codec.unit(LostDullingLeaveDecorator::new);
	public static TreeDecoratorType<?> DECORATOR_TYPE = new TreeDecoratorType<>(CODEC);

	@SubscribeEvent
	public static void registerTreeDecorator(RegisterEvent event) {
		event.register(ForgeRegistries.Keys.TREE_DECORATOR_TYPES, registerHelper -> {
			registerHelper.register("lost_dulling_tree_leave_decorator", DECORATOR_TYPE);
		});
	}

	public LostDullingLeaveDecorator() {
		super(0.25F);
	}

	@Override
	protected TreeDecoratorType<?> m_6663_() {
		return DECORATOR_TYPE;
	}

	@Override
	public void m_214187_(TreeDecorator.Context context) {
		context.m_226069_().forEach((leafPos) -> {
			// Each of the four sides is rolled on its own at 1 in 4. A leaf therefore gets no vine
			// about 32% of the time (0.75^4) and can get up to four.
			if (context.m_226067_().m_188501_() < 0.25f) {
				BlockPos west = leafPos.m_122024_();
				if (context.m_226059_(west)) {
					addVine(west, Direction.WEST, context);
				}
			}
			if (context.m_226067_().m_188501_() < 0.25f) {
				BlockPos east = leafPos.m_122029_();
				if (context.m_226059_(east)) {
					addVine(east, Direction.EAST, context);
				}
			}
			if (context.m_226067_().m_188501_() < 0.25f) {
				BlockPos north = leafPos.m_122012_();
				if (context.m_226059_(north)) {
					addVine(north, Direction.NORTH, context);
				}
			}
			if (context.m_226067_().m_188501_() < 0.25f) {
				BlockPos south = leafPos.m_122019_();
				if (context.m_226059_(south)) {
					addVine(south, Direction.SOUTH, context);
				}
			}
		});
	}

	/**
	 * Places the vine at pos, then copies it downward while each lower spot passes the context
	 * check, at most four more blocks: a strand starting at y 70 can reach y 66, five blocks in
	 * all.
	 */
	private static void addVine(BlockPos pos, Direction direction, Context context) {
		BlockState vine = oriented(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57836_, true), direction);
		context.m_226061_(pos, vine);
		int lengthLimit = 4;
		// The limit drops once per extra block placed, so the loop stops at the first failing spot
		// or after four blocks.
		for (BlockPos blockpos = pos.m_7495_(); context.m_226059_(blockpos) && lengthLimit > 0; --lengthLimit) {
			context.m_226061_(blockpos, vine);
			blockpos = blockpos.m_7495_();
		}
	}

	/**
	 * Rotates a vine hung on its south face so that it faces the given direction, clinging to the
	 * opposite side; NORTH and UP/DOWN are left unrotated.
	 */
	private static BlockState oriented(BlockState blockstate, Direction vineDirection) {
		switch (vineDirection) {
		case SOUTH:
			return blockstate.m_60734_().m_6843_(blockstate, Rotation.CLOCKWISE_180);
		case EAST:
			return blockstate.m_60734_().m_6843_(blockstate, Rotation.CLOCKWISE_90);
		case WEST:
			return blockstate.m_60734_().m_6843_(blockstate, Rotation.COUNTERCLOCKWISE_90);
		default:
			return blockstate;
		}
	}
}
