/*
 * Puts single vine blocks on the four sides of each trunk position given by the context, and
 * registers itself as a tree decorator type under a fixed name on the mod event bus. Unlike the
 * leaf decorator, it never extends vines downward.
 */
package net.mcreator.thedulling.world.features.treedecorators;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.levelgen.feature.treedecorators.TrunkVineDecorator;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class LostDullingTrunkDecorator extends TrunkVineDecorator {
	/**
	 * The unit codec rebuilds the decorator through its implicit no-argument constructor, so it
	 * carries no settings.
	 */
	public static Codec<LostDullingTrunkDecorator> CODEC = Codec.unit(LostDullingTrunkDecorator::new);
	public static TreeDecoratorType<?> DECORATOR_TYPE = new TreeDecoratorType<>(CODEC);

	@SubscribeEvent
	public static void registerTreeDecorator(RegisterEvent event) {
		event.register(ForgeRegistries.Keys.TREE_DECORATOR_TYPES, registerHelper -> {
			registerHelper.register("lost_dulling_tree_trunk_decorator", DECORATOR_TYPE);
		});
	}

	@Override
	protected TreeDecoratorType<?> m_6663_() {
		return DECORATOR_TYPE;
	}

	@Override
	public void m_214187_(TreeDecorator.Context context) {
		context.m_226068_().forEach((trunkPos) -> {
			// A draw from 0 to 2 passes when it is above 0, so each side gets a vine two times in
			// three, provided its spot passes the context check.
			if (context.m_226067_().m_188503_(3) > 0) {
				BlockPos west = trunkPos.m_122024_();
				if (context.m_226059_(west)) {
					// Each side passes the opposite direction to oriented, so the west vine is
					// rotated as for EAST and the same base vine turns a different way on each
					// side.
					context.m_226061_(west, oriented(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57834_, true), Direction.EAST));
				}
			}
			if (context.m_226067_().m_188503_(3) > 0) {
				BlockPos east = trunkPos.m_122029_();
				if (context.m_226059_(east)) {
					context.m_226061_(east, oriented(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57834_, true), Direction.WEST));
				}
			}
			if (context.m_226067_().m_188503_(3) > 0) {
				BlockPos north = trunkPos.m_122012_();
				if (context.m_226059_(north)) {
					context.m_226061_(north, oriented(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57834_, true), Direction.SOUTH));
				}
			}
			if (context.m_226067_().m_188503_(3) > 0) {
				BlockPos south = trunkPos.m_122019_();
				if (context.m_226059_(south)) {
					context.m_226061_(south, oriented(Blocks.f_50191_.m_49966_().m_61124_(VineBlock.f_57834_, true), Direction.NORTH));
				}
			}
		});
	}

	/**
	 * Uses the same rotation table as the leaf decorator: SOUTH turns 180 degrees, EAST 90 degrees
	 * clockwise, WEST 90 degrees counterclockwise, and any other direction leaves the state
	 * unchanged.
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
