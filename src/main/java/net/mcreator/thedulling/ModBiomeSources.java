/*
 * Registers the codec of VerticalSplitBiomeSource under the id "vertical_split" in a deferred
 * register tied to the mod id. Nothing reaches the game registry until init hands that register to
 * the mod event bus, so init must be called during mod setup.
 */
package net.mcreator.thedulling;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModBiomeSources {
    public static final String MODID = "thedulling";
    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES = DeferredRegister.create(Registries.f_256826_, MODID);

    public static final RegistryObject<Codec<VerticalSplitBiomeSource>> VERTICAL_SPLIT = BIOME_SOURCES.register("vertical_split", () -> VerticalSplitBiomeSource.CODEC);

    public static void init(final IEventBus modEventBus) {
        BIOME_SOURCES.register(modEventBus);
    }
}
