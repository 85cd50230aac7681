// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** The server's advancements by id, loaded from the data packs' data/NAMESPACE/advancements/PATH.json. */
public class ServerAdvancementManager {
	private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

	public void add(Advancement advancement) {
		advancements.put(advancement.m_138327_(), advancement);
	}

	/** Host side: loads the data packs' advancements (each with the names of its criteria), as the server does at start. */
	public void reload(ResourceManager resources) {
		advancements.clear();
		resources.listJson("advancements").forEach((id, json) -> {
			// An empty criteria object passes here, while the game rejects it as well.
			if (!json.getAsJsonObject().has("criteria")) {
				System.err.println("Parsing error loading custom advancement " + id + ": Advancement criteria cannot be empty");
				return;
			}
			add(new Advancement(id, new ArrayList<>(json.getAsJsonObject().getAsJsonObject("criteria").keySet())));
		});
	}

	public Advancement m_136041_(ResourceLocation id) {
		return advancements.get(id);
	}

	public Collection<Advancement> m_136028_() {
		return advancements.values();
	}
}
