/*
 * Tracks short-lived client-side visuals for an Adapticon death attack, each tied to an id, a
 * dimension and an origin point. start registers a visual, the client tick ages every entry and
 * drops it after a fixed lifetime, and logout clears them all. getActive hands the same list to
 * whatever draws them.
 */
package net.mcreator.thedulling.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdapticonDeathAttackClient {
    private static final List<ActiveVisual> ACTIVE = new ArrayList<>();

    private AdapticonDeathAttackClient() {
    }

    public static void start(UUID id, ResourceLocation dimensionId, double x, double y, double z) {
        // A repeated start with an id that is already active is ignored, so one attack never gets
        // two visuals.
        for (ActiveVisual visual : ACTIVE) {
            if (visual.id.equals(id)) {
                return;
            }
        }
        ACTIVE.add(new ActiveVisual(id, dimensionId, new Vec3(x, y, z)));
    }

    public static List<ActiveVisual> getActive() {
        // Returns the live list itself, so entries can disappear between ticks as they expire.
        return ACTIVE;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each entry ages one step per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Iterator<ActiveVisual> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ActiveVisual visual = it.next();
            visual.age++;
            // 73 * 20 = 1460 ticks; an entry is removed once its age passes this, on its 1461st
            // tick.
            if (visual.age > 73 * 20) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onClientLogout(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }

    public static final class ActiveVisual {
        public final UUID id;
        public final ResourceLocation dimensionId;
        public final Vec3 origin;
        /**
         * Ticks since start, advanced only by onClientTick.
         */
        public int age = 0;

        public ActiveVisual(UUID id, ResourceLocation dimensionId, Vec3 origin) {
            this.id = id;
            this.dimensionId = dimensionId;
            this.origin = origin;
        }
    }
}
