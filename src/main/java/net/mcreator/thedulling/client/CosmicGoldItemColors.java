/*
 * Registers one item colour handler for seven cosmic gold items. It animates tint layers 1 to 3
 * and returns opaque white for layer 0 and for any other index. Each call takes a time in ticks
 * from getTime and adds a fixed per-item phase from getItemPhase, so the items do not cycle in
 * unison. animatedPrismColor then turns the drifting hue into an ARGB value.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CosmicGoldItemColors {

    private CosmicGoldItemColors() {
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tintIndex) -> {
            if (tintIndex == 0) {
                // White: leave the base item texture untinted.
                return 0xFFFFFFFF;
            }
            // Indexes below 0 or above 3 also stay opaque white.
            if (tintIndex < 1 || tintIndex > 3) {
                return 0xFFFFFFFF;
            }

            float time = getTime();
            float itemPhase = getItemPhase(stack.m_41720_());
            return switch (tintIndex) {
                // Each higher layer gets a lower alpha (175, 115, 75), less saturation and slower
                // drift, and its phase steps a further 0.12 along.
                case 1 -> animatedPrismColor(time, itemPhase + 0.58F, 175, 0.55F, 0.95F, 0.025F);
                case 2 -> animatedPrismColor(time, itemPhase + 0.70F, 115, 0.48F, 1.00F, 0.018F);
                case 3 -> animatedPrismColor(time, itemPhase + 0.82F, 75, 0.35F, 1.00F, 0.012F);
                default -> 0xFFFFFFFF;
            };
        },
                ThedullingModItems.COSMIC_GOLD_INGOT.get(),
                ThedullingModItems.COSMIC_GOLD_SWORD.get(),
                ThedullingModItems.COSMIC_GOLD_AXE.get(),
                ThedullingModItems.COSMIC_GOLD_PICKAXE.get(),
                ThedullingModItems.COSMIC_GOLD_SHOVEL.get(),
                ThedullingModItems.COSMIC_GOLD_HOE.get(),
                ThedullingModItems.ROD_OF_ULTIMATE_POWER.get());
    }

    private static float getTime() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            // With a level, time is its game time plus m_91296_.
            return mc.f_91073_.m_46467_() + mc.m_91296_();
        }
        // Without a level, wall-clock milliseconds divided by 50 stand in for ticks. Wrapping at
        // 100000 ms keeps the float between 0 and 2000, where it keeps its precision.
        return System.currentTimeMillis() % 100_000L / 50f;
    }

    private static float getItemPhase(Item item) {
        if (item == ThedullingModItems.COSMIC_GOLD_INGOT.get())
            return 0.03F;
        if (item == ThedullingModItems.COSMIC_GOLD_SWORD.get())
            return 0.11F;
        if (item == ThedullingModItems.COSMIC_GOLD_AXE.get())
            return 0.21F;
        if (item == ThedullingModItems.COSMIC_GOLD_PICKAXE.get())
            return 0.37F;
        if (item == ThedullingModItems.COSMIC_GOLD_SHOVEL.get())
            return 0.53F;
        if (item == ThedullingModItems.COSMIC_GOLD_HOE.get())
            return 0.69F;
        if (item == ThedullingModItems.ROD_OF_ULTIMATE_POWER.get())
            return 0.87F;
        // Items not listed above get phase 0.
        return 0.0F;
    }

    private static int animatedPrismColor(float time, float phase, int alpha, float saturation, float valueBase,
            float speed) {
        // Slow hue drift plus a subtle brightness pulse.
        float hue = (time * speed + phase) % 1.0F;
        // pulse = 0.84 + 0.16 * (0.5 + 0.5 * w), so a wave value w of -1 gives 0.84 and 1 gives
        // 1.0. Multiplying phase by 2π shifts the pulse separately for each item and layer.
        float pulse = 0.84F + 0.16F * (0.5F + 0.5F * Mth.m_14031_(time * 0.12F + phase * 6.2831855F));
        float value = Mth.m_14036_(valueBase * pulse, 0.0F, 1.0F);
        int rgb = Mth.m_14169_(hue, saturation, value);
        // Alpha takes the top byte above the low 24 bits of rgb; alpha 175, for example, becomes
        // 0xAF there.
        return (alpha << 24) | (rgb & 0x00FF_FFFF);
    }

}
