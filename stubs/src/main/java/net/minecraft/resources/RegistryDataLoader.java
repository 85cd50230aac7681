// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): loads the data packs' registries.
package net.minecraft.resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraftforge.registries.RegistryManager;

/**
 * Loads the data-driven registries of the data packs as the host does when the server starts: damage types
 * (data/NS/damage_type), biomes (worldgen/biome), dimension types (dimension_type) and dimensions (dimension),
 * next to the host's own vanilla entries. A file that cannot be read fails the load, as on the host.
 */
public final class RegistryDataLoader {
	private static Map<ResourceKey<Level>, LevelStem> dimensions;

	private RegistryDataLoader() {
	}

	/** Loads the registries into the server's registry access (once a run) and gives the data packs' dimensions. */
	public static synchronized Map<ResourceKey<Level>, LevelStem> loadAll(ResourceManager resources) {
		// Loaded once per run and then reused, even for another server; Minecraft loads the
		// registries at each server start.
		if (dimensions != null)
			return dimensions;
		RegistryAccess access = RegistryAccess.BUILTIN;
		MappedRegistry<DamageType> damageTypes = (MappedRegistry<DamageType>) access.<DamageType>registryOrThrow(Registries.DAMAGE_TYPE);
		resources.listJson("damage_type").forEach((id, json) -> {
			JsonObject o = json.getAsJsonObject();
			// Only message_id and exhaustion are read; other fields of the file are ignored.
			damageTypes.register(id, new DamageType(o.get("message_id").getAsString(), o.get("exhaustion").getAsFloat()));
		});
		MappedRegistry<Biome> biomes = (MappedRegistry<Biome>) access.<Biome>registryOrThrow(Registries.BIOME);
		resources.listJson("worldgen/biome").forEach((id, json) -> {
			JsonObject o = json.getAsJsonObject();
			// Only has_precipitation and temperature are read here.
			biomes.register(id, new Biome(o.get("has_precipitation").getAsBoolean(), o.get("temperature").getAsFloat()));
		});
		MappedRegistry<DimensionType> types = (MappedRegistry<DimensionType>) access.<DimensionType>registryOrThrow(Registries.DIMENSION_TYPE);
		resources.listJson("dimension_type").forEach((id, json) -> types.register(id, dimensionType(json.getAsJsonObject())));
		Map<ResourceKey<Level>, LevelStem> loaded = new LinkedHashMap<>();
		resources.listJson("dimension").forEach((id, json) -> {
			JsonObject o = json.getAsJsonObject();
			Holder<DimensionType> type = types.getHolderOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, new ResourceLocation(o.get("type").getAsString())));
			loaded.put(ResourceKey.create(Registries.DIMENSION, id), new LevelStem(type, new ChunkGenerator(biomeSource(o.getAsJsonObject("generator"), biomes))));
		});
		return dimensions = loaded;
	}

	private static DimensionType dimensionType(JsonObject o) {
		OptionalLong fixedTime = o.has("fixed_time") ? OptionalLong.of(o.get("fixed_time").getAsLong()) : OptionalLong.empty();
		return new DimensionType(fixedTime, o.get("has_skylight").getAsBoolean(), o.get("has_ceiling").getAsBoolean(), o.get("ultrawarm").getAsBoolean(),
				o.get("natural").getAsBoolean(), o.get("coordinate_scale").getAsDouble(), o.get("min_y").getAsInt(), o.get("height").getAsInt(),
				o.get("logical_height").getAsInt(), o.get("has_skylight").getAsBoolean());
	}

	/** The generator's biome source: "minecraft:fixed", a flat generator's biome, or a registered biome source codec. */
	private static BiomeSource biomeSource(JsonObject generator, Registry<Biome> biomes) {
		if (!generator.has("biome_source")) {
			String biome = generator.getAsJsonObject("settings").get("biome").getAsString();
			return new FixedBiomeSource(biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME, new ResourceLocation(biome))));
		}
		JsonObject source = generator.getAsJsonObject("biome_source");
		ResourceLocation type = new ResourceLocation(source.get("type").getAsString());
		if (type.equals(new ResourceLocation("fixed")))
			return new FixedBiomeSource(biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME, new ResourceLocation(source.get("biome").getAsString()))));
		Codec<? extends BiomeSource> codec = RegistryManager.getOrCreate(Registries.BIOME_SOURCE).getValue(type);
		if (codec == null)
			throw new IllegalStateException("Unknown biome source type: " + type);
		return codec.parse(plain(source)).getOrThrow();
	}

	/** The JSON as plain data (maps, lists, strings, numbers, booleans), as the stand-in's codecs read it. */
	private static Object plain(JsonElement json) {
		if (json.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<>();
			json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), plain(e.getValue())));
			return map;
		}
		if (json.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			json.getAsJsonArray().forEach(e -> list.add(plain(e)));
			return list;
		}
		if (json.isJsonNull())
			return null;
		var p = json.getAsJsonPrimitive();
		return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? (Object) p.getAsNumber() : p.getAsString();
	}
}
