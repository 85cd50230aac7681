/*
 * Cancels SaplingBlock.randomTick at its head whenever EclipseHooks reports an active Eclipse for
 * the ticking level. Saplings therefore cannot advance toward a tree from random ticks during an
 * Eclipse, and they resume normally afterwards.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.world.EclipseHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops sapling random ticks while an Eclipse is active.
 */
@Mixin(SaplingBlock.class)
public class EclipsePauseSaplingGrowthMixin {

	@Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
	private void thedulling$pauseSaplingRandomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
		// The check runs on every random tick. Bone-meal growth goes through a different method
		// and is not paused here.
		if (EclipseHooks.isEclipseActive(level)) {
			ci.cancel();
		}
	}
}
