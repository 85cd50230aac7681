/*
 * Plays the registered "omegaaltar" sound at an altar position and gives the nearest player in
 * range an effect. beforeActivation runs the same steps, passing no enchantments.
 */
package net.mcreator.thedulling;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class OmegaAltarRitualHooks {
    private OmegaAltarRitualHooks() {
    }

    /**
     * Plays the custom omegaaltar sound at the altar and applies an effect
     * to the nearest player.
     */
    public static void beforeDispense(ServerLevel level, BlockPos altarPos, Enchantment input, Enchantment output) {
        SoundEvent omegaAltar = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "omegaaltar"));
        if (omegaAltar != null) {
            // The sound is skipped if it is not registered; volume 10 rather than 1 widens how far
            // it is heard.
            level.m_5594_(null, altarPos, omegaAltar, SoundSource.BLOCKS, 10.0f, 1.0f);
        }

        // Nearest player within 16 blocks gets the effect for 300 ticks
        Player owner = level.m_45924_(altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 0.5, altarPos.m_123343_() + 0.5, 16.0, false);
        if (owner != null) {
            // The flags create the effect without ambient styling and without particles, but with
            // its icon shown.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 300, 0, false, false, true));
        }
    }

    public static void beforeActivation(ServerLevel level, BlockPos altarPos) {
        beforeDispense(level, altarPos, null, null);
    }
}
