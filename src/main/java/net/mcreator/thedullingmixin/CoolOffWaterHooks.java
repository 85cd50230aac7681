/*
 * Static helper, used without instances, that answers whether water may stay at a position. It
 * does so only when the dimension type's f_63857_ flag is set and the biome at that position
 * carries the COOL_OFF tag.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * Lets water exist in ultrawarm dimensions where the biome is tagged {@code #thedulling:cool_off}.
 */
public final class CoolOffWaterHooks {

    public static final TagKey<Biome> COOL_OFF = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("thedulling", "cool_off"));

    private CoolOffWaterHooks() {
    }

    public static boolean allowsWaterInUltraWarm(Level level, BlockPos pos) {
        // Both conditions must hold, so a cool_off biome in a dimension without that flag returns
        // false.
        return level.m_6042_().f_63857_() && level.m_204166_(pos).m_203656_(COOL_OFF);
    }
}
