/*
 * Cancels CropBlock.randomTick at its head whenever EclipseHooks reports an active Eclipse for the
 * ticking level. No random-tick growth step runs during that time, and growth resumes from the
 * same stage once the Eclipse ends.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.world.EclipseHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops crop random ticks while an Eclipse is active.
 */
@Mixin(CropBlock.class)
public class EclipsePauseCropGrowthMixin {

	@Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
	private void thedulling$pauseCropRandomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
		// The check runs on every random tick. Bone meal uses a separate method that this hook
		// does not touch.
		if (EclipseHooks.isEclipseActive(level)) {
			ci.cancel();
		}
	}
}
