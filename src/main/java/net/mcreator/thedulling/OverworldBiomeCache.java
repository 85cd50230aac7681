/*
 * On server start, caches the biome registry and the set of biome ids gathered from holders
 * supplied by the Level.f_46428_ level, and clears both on server stop. isOverworldBiome maps a
 * biome to its id and checks that set. While no registry is cached, it answers with a flag that
 * callers set through setClientInOverworld. The fields are volatile so a value written on one
 * thread is seen by others.
 */
package net.mcreator.thedulling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverworldBiomeCache {
    /**
     * refresh replaces the whole set instead of editing it, so readers see either the old or the
     * new complete set.
     */
    private static volatile Set<ResourceLocation> OVERWORLD_BIOMES = Collections.emptySet();
    private static volatile Registry<Biome> BIOME_REGISTRY = null;
    private static volatile boolean CLIENT_IN_OVERWORLD = false;

    private OverworldBiomeCache() {
    }

    public static void setClientInOverworld(boolean value) {
        CLIENT_IN_OVERWORLD = value;
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        refresh(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        BIOME_REGISTRY = null;
        OVERWORLD_BIOMES = Collections.emptySet();
    }

    public static void refresh(MinecraftServer server) {
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        BIOME_REGISTRY = overworld.m_9598_().m_175515_(Registries.f_256952_);

        Set<ResourceLocation> set = new HashSet<>();
        overworld.m_7726_().m_8481_().m_62218_().m_207840_().forEach(holder -> {
            // Holders without a key are skipped, so only biomes with a registry id enter the set.
            holder.m_203543_().ifPresent(key -> set.add(key.m_135782_()));
        });
        OVERWORLD_BIOMES = Collections.unmodifiableSet(set);
    }

    public static boolean isOverworldBiome(Biome biome) {
        if (biome == null) return false;

        // Reading into a local once keeps a concurrent stop from nulling the registry between the
        // check and the lookup.
        Registry<Biome> reg = BIOME_REGISTRY;
        if (reg == null) {
            // No registry cached: fall back to the client-side flag.
            return CLIENT_IN_OVERWORLD;
        }

        ResourceLocation id = reg.m_7981_(biome);
        // A biome with no id in the cached registry counts as not overworld.
        if (id == null) return false;

        return OVERWORLD_BIOMES.contains(id);
    }
}
