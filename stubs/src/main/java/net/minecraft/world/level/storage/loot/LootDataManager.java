// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Loot tables by id, loaded from the data packs' data/NAMESPACE/loot_tables/PATH.json; unknown ids give the empty
 * table. Pools roll their item entries (rolls a number or a uniform range); conditions are not modelled.
 */
public class LootDataManager {
	private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

	public void put(ResourceLocation id, LootTable table) {
		tables.put(id, table);
	}

	/** Host side: loads the data packs' loot tables, as the server does at start; a table naming an unknown item is left out. */
	public void reload(ResourceManager resources) {
		tables.clear();
		resources.listJson("loot_tables").forEach((id, json) -> {
			List<List<Item>> pools = new ArrayList<>();
			List<JsonElement> rolls = new ArrayList<>();
			JsonObject table = json.getAsJsonObject();
			if (table.has("pools")) {
				for (JsonElement p : table.getAsJsonArray("pools")) {
					JsonObject pool = p.getAsJsonObject();
					List<Item> items = new ArrayList<>();
					for (JsonElement e : pool.getAsJsonArray("entries")) {
						JsonObject entry = e.getAsJsonObject();
						if (!entry.get("type").getAsString().equals("minecraft:item"))
							continue;
						ResourceLocation name = new ResourceLocation(entry.get("name").getAsString());
						if (!BuiltInRegistries.ITEM.containsKey(name)) {
							System.err.println("Couldn't parse element loot_tables:" + id + ": unknown item " + name);
							return;
						}
						items.add(BuiltInRegistries.ITEM.get(name));
					}
					rolls.add(pool.get("rolls"));
					pools.add(items);
				}
			}
			tables.put(id, new LootTable(id, context -> {
				List<ItemStack> out = new ArrayList<>();
				for (int i = 0; i < pools.size(); i++) {
					List<Item> items = pools.get(i);
					if (items.isEmpty())
						continue;
					int n = rolls(rolls.get(i), context);
					for (int k = 0; k < n; k++)
						out.add(new ItemStack(items.get(context.m_230907_().m_188503_(items.size()))));
				}
				return out;
			}));
		});
	}

	private static int rolls(JsonElement rolls, LootContext context) {
		if (rolls.isJsonPrimitive())
			return (int) rolls.getAsFloat();
		JsonObject range = rolls.getAsJsonObject();
		int min = (int) range.get("min").getAsFloat();
		int max = (int) range.get("max").getAsFloat();
		return min + context.m_230907_().m_188503_(max - min + 1);
	}

	/**
	 * The table by id; unknown ids give the empty table. The host's own vanilla block tables
	 * (minecraft:blocks/NAME) are not held as files here: each drops the block's own item.
	 */
	public LootTable m_278676_(ResourceLocation id) {
		LootTable table = tables.get(id);
		if (table != null)
			return table;
		if (id.getNamespace().equals("minecraft") && id.getPath().startsWith("blocks/")) {
			ResourceLocation block = new ResourceLocation(id.getPath().substring("blocks/".length()));
			Item item = BuiltInRegistries.BLOCK.containsKey(block) ? BuiltInRegistries.BLOCK.get(block).m_5456_() : null;
			if (item != null && item != net.minecraft.world.item.Items.f_41852_)
				return new LootTable(id, context -> List.of(new ItemStack(item)));
		}
		return LootTable.f_79105_;
	}
}
