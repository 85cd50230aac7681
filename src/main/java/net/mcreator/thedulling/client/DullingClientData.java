/*
 * Keeps the client's "in a Dulling chunk" flag and the single chunk-ambience sound instance.
 * setInDullingChunk queues flag changes onto the client thread, and clientTickFailsafe runs each
 * tick so the sound matches shouldPlayChunkAmbience. That check needs a player and a level, the
 * flag set, and a biome other than the two excluded ones. startAmbient and stopAmbient both test
 * ambientInstance, so this class has at most one instance playing, and null means none.
 */
package net.mcreator.thedulling.client;

import java.util.Optional;

import net.mcreator.thedulling.client.sounds.DullingChunkAmbientSoundInstance;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Tracks whether the local player is currently in a "Dulling chunk".
 */
public class DullingClientData {

    /**
     * Written only inside the queued task in setInDullingChunk and in clientTickFailsafe.
     */
    private static boolean inDullingChunk = false;

    /**
     * Null whenever no sound started here is active. Stop handlers use this to avoid stopping
     * twice.
     */
    private static DullingChunkAmbientSoundInstance ambientInstance = null;

    // Biome IDs that never play the chunk ambience
    private static final ResourceLocation BIOME_BLOOMING_DULLING = new ResourceLocation("thedulling", "blooming_dulling");
    private static final ResourceLocation BIOME_GORESCAPE = new ResourceLocation("thedulling", "gorescape");

    public static boolean shouldPlayChunkAmbience() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return false;
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        return inDullingChunk && !isExcludedAmbientBiome(mc);
    }

    private static boolean isExcludedAmbientBiome(Minecraft mc) {
        BlockPos pos = mc.f_91074_.m_20183_();
        Holder<Biome> holder = mc.f_91073_.m_204166_(pos);
        Optional<ResourceKey<Biome>> keyOpt = holder.m_203543_();
        // A biome with no registry key is not excluded, so the ambience may play there.
        if (keyOpt.isEmpty()) return false;

        ResourceLocation id = keyOpt.get().m_135782_();
        return id.equals(BIOME_BLOOMING_DULLING) || id.equals(BIOME_GORESCAPE);
    }

    /**
     * Updates the state on the client thread and starts or stops the ambience accordingly.
     */
    public static void setInDullingChunk(boolean value) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        // Runs on the client thread. Even when the value is unchanged, the sound state is checked
        // again, so moving into or out of an excluded biome still starts or stops it.
        mc.execute(() -> {
            if (inDullingChunk == value) {
                if (shouldPlayChunkAmbience()) startAmbient(mc);
                else stopAmbient(mc);
                return;
            }

            inDullingChunk = value;
            if (shouldPlayChunkAmbience()) startAmbient(mc);
            else stopAmbient(mc);
        });
    }

    /**
     * Called every client tick from the tick event.
     */
    public static void clientTickFailsafe() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        // With no player or level, the sound stops and the flag clears, so the next session starts
        // with the flag off.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            stopAmbient(mc);
            inDullingChunk = false;
            return;
        }

        boolean shouldPlay = shouldPlayChunkAmbience();
        // Both checks compare against ambientInstance, so start and stop run only on a change of
        // state.
        if (!shouldPlay && ambientInstance != null) {
            stopAmbient(mc);
        }
        if (shouldPlay && ambientInstance == null) {
            startAmbient(mc);
        }
    }

    private static void startAmbient(Minecraft mc) {
        if (ambientInstance != null) return;
        ambientInstance = new DullingChunkAmbientSoundInstance();
        mc.m_91106_().m_120367_(ambientInstance);
    }

    private static void stopAmbient(Minecraft mc) {
        if (ambientInstance == null) return;
        mc.m_91106_().m_120399_(ambientInstance);
        // Cleared so that the next start builds a fresh instance instead of reusing the stopped
        // one.
        ambientInstance = null;
    }

    public static boolean isInDullingChunk() {
        return inDullingChunk;
    }
}
