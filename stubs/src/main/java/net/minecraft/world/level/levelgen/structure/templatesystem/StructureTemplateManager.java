// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Templates by id, held in memory (none are read from data packs). */
public class StructureTemplateManager {
	private final Map<ResourceLocation, StructureTemplate> templates = new ConcurrentHashMap<>();

	public StructureTemplate getOrCreate(ResourceLocation id) {
		return templates.computeIfAbsent(id, k -> new StructureTemplate());
	}

	public StructureTemplate m_230359_(ResourceLocation id) {
		return getOrCreate(id);
	}

	public Optional<StructureTemplate> get(ResourceLocation id) {
		return Optional.ofNullable(templates.get(id));
	}

	public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
		return get(id);
	}
}
