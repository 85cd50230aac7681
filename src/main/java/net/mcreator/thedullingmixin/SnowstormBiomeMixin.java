/*
 * Overrides the results of several Biome methods for overworld biomes while global flags are on.
 * While SnowstormState is active, precipitation is forced on and set to snow, the biome reports
 * cold and never warm enough to rain, and freezing is decided only by isFreezableWater. While
 * DeadFoliageState is active, grass and foliage colours are remapped toward muted browns. Every
 * hook runs at RETURN, so vanilla computes its value first and the hook replaces it only when its
 * flag and the overworld check both pass. The two flags are checked separately, so either effect
 * can be on without the other.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.DeadFoliageState;
import net.mcreator.thedulling.OverworldBiomeCache;
import net.mcreator.thedulling.SnowstormState;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Biome.class)
public abstract class SnowstormBiomeMixin {

    /**
     * True if this biome is an overworld biome.
     */
    private boolean thedulling$isOverworldBiome() {
        // Every hook below calls this before changing anything, so non-overworld biomes always
        // keep the vanilla result.
        return OverworldBiomeCache.isOverworldBiome((Biome) (Object) this);
    }

    /**
     * Biome.hasPrecipitation()
     */
    @Inject(method = "hasPrecipitation", at = @At("RETURN"), cancellable = true)
    private void thedulling$forceHasPrecipitation(CallbackInfoReturnable<Boolean> cir) {
        if (!SnowstormState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        cir.setReturnValue(true);
    }

    /**
     * Biome.getPrecipitationAt(pos)
     * Forced to SNOW for "snow everywhere".
     */
    @Inject(method = "getPrecipitationAt",
            at = @At("RETURN"), cancellable = true)
    private void thedulling$forceSnowEverywhere(BlockPos pos, CallbackInfoReturnable<Biome.Precipitation> cir) {
        if (!SnowstormState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        cir.setReturnValue(Biome.Precipitation.SNOW);
    }

    /**
     * Ensure snow block placement etc. Always true.
     */
    @Inject(method = "coldEnoughToSnow", at = @At("RETURN"), cancellable = true)
    private void thedulling$forceColdEverywhere(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (!SnowstormState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        cir.setReturnValue(true);
    }

    /**
     * Don’t allow “rain” decisions in the biome layer (rain particles / rain logic),
     * since we want everything to be snow.
     */
    @Inject(method = "warmEnoughToRain", at = @At("RETURN"), cancellable = true)
    private void thedulling$forceNotWarmEnoughToRain(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (!SnowstormState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        cir.setReturnValue(false);
    }

    // -------------------------------------------------------------------------
    // Freezing: ONLY FREEZE "pure water", skip waterlogged
    // -------------------------------------------------------------------------

    /**
     * Two-argument overload.
     */
    @Inject(method = "shouldFreeze(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;)Z",
            at = @At("RETURN"), cancellable = true)
    private void thedulling$forceShouldFreezeOnlyWater(LevelReader level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (!SnowstormState.isActive()) {
            return;
        }
        if (!thedulling$isOverworldBiome()) {
            return;
        }

        // Vanilla's own answer is discarded here, so while active, a block vanilla would freeze
        // can come back false, and one it would not can come back true.
        cir.setReturnValue(isFreezableWater(level, pos));
    }

    /**
     * Three-argument overload.
     */
    @Inject(method = "shouldFreeze(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;Z)Z",
            at = @At("RETURN"), cancellable = true)
    private void thedulling$forceShouldFreezeOnlyWater2(LevelReader level, BlockPos pos, boolean doWaterCheck, CallbackInfoReturnable<Boolean> cir) {
        if (!SnowstormState.isActive()) {
            return;
        }
        if (!thedulling$isOverworldBiome()) {
            return;
        }

        // Same rule as the two-argument overload; doWaterCheck is not consulted.
        cir.setReturnValue(isFreezableWater(level, pos));
    }

    private static boolean isFreezableWater(LevelReader level, BlockPos pos) {
        // All three conditions must hold. The block must be f_49990_ itself, which rules out
        // waterlogged slabs or stairs because their block differs. Its fluid state must also be in
        // the FluidTags.f_13131_ tag and pass m_76170_.
        BlockState state = level.m_8055_(pos);

        // Stop freezing waterlogged blocks (slabs, stairs, etc.)
        return state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_205070_(FluidTags.f_13131_)
                && state.m_60819_().m_76170_();
    }

    // -------------------------------------------------------------------------
    // “DEAD” foliage coloring
    // -------------------------------------------------------------------------

    @Inject(method = "getGrassColor", at = @At("RETURN"), cancellable = true)
    private void thedulling$deadGrass(double x, double z, CallbackInfoReturnable<Integer> cir) {
        if (!DeadFoliageState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        // The vanilla colour for this x and z is the input, so any variation across positions
        // carries through in its brightness.
        int original = cir.getReturnValue();
        cir.setReturnValue(thedulling$tintDead(original));
    }

    @Inject(method = "getFoliageColor", at = @At("RETURN"), cancellable = true)
    private void thedulling$deadFoliage(CallbackInfoReturnable<Integer> cir) {
        if (!DeadFoliageState.isActive()) return;
        if (!thedulling$isOverworldBiome()) return;

        // Foliage uses the same remap as grass, so both shift together.
        int original = cir.getReturnValue();
        cir.setReturnValue(thedulling$tintDead(original));
    }

    private static int thedulling$tintDead(int rgb) {
        // Only the low 24 bits are read and written, so any higher bits in the input are dropped
        // from the result.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        float rf = r / 255.0F;
        float gf = g / 255.0F;
        float bf = b / 255.0F;

        // Averages the three channels into one brightness from 0 to 1. For example, 0x79C05A is
        // (121,192,90), which averages to about 0.527.
        float gray = (rf + gf + bf) / 3.0F;

        // Each channel is brightness times a factor plus an offset, with red highest and blue
        // lowest. For 0.527 this gives about 0.566, 0.470 and 0.337, which become (144,119,85).
        float deadR = (gray * 0.60F) + 0.25F;
        float deadG = (gray * 0.55F) + 0.18F;
        float deadB = (gray * 0.45F) + 0.10F;

        // Since brightness is at most 1, outputs range from (63,45,25) for black to (216,186,140)
        // for white.
        int nr = (int) (Math.min(1.0F, deadR) * 255.0F);
        int ng = (int) (Math.min(1.0F, deadG) * 255.0F);
        int nb = (int) (Math.min(1.0F, deadB) * 255.0F);

        return (nr << 16) | (ng << 8) | nb;
    }
}
