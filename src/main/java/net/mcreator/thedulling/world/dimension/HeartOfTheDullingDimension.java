/*
 * Registers client-only sky and fog rendering for the thedulling:heart_of_the_dulling dimension:
 * no sky, no clouds, a fixed fog tint and no dense fog near the camera. The nested class listens
 * on the mod bus, where the registration event is posted.
 */
package net.mcreator.thedulling.world.dimension;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class HeartOfTheDullingDimension {
    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class HeartOfTheDullingSpecialEffectsHandler {
        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void registerDimensionSpecialEffects(RegisterDimensionSpecialEffectsEvent event) {
            // A NaN cloud height turns clouds off, and sky type NONE draws no sky at all.
            DimensionSpecialEffects customEffect = new DimensionSpecialEffects(Float.NaN, true,
                    DimensionSpecialEffects.SkyType.NONE, false, false) {
                @Override
                public Vec3 m_5927_(Vec3 color, float sunHeight) {
                    // Fixed fog colour, independent of the time of day
                    return new Vec3(0.337254902, 0.3098039216, 0.2196078431);
                }

                @Override
                public boolean m_5781_(final int camX, final int camY) {
                    // Returning false keeps the thick close-range fog off at every camera
                    // position.
                    return false;
                }
            };
            event.register(new ResourceLocation("thedulling", "heart_of_the_dulling"), customEffect);
        }
    }
}
