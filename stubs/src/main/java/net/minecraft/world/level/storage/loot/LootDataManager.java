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
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Loot tables by id, loaded from the data packs' data/NAMESPACE/loot_tables/PATH.json; unknown ids give the empty
 * table. Pools roll their item entries and alternatives (rolls a number or a uniform range); of the conditions,
 * block_state_property and match_tool are checked.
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
			JsonObject table = json.getAsJsonObject();
			if (table.has("pools")) {
				for (JsonElement pool : table.getAsJsonArray("pools"))
					for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
						JsonObject e = entry.getAsJsonObject();
						if (e.get("type").getAsString().equals("minecraft:item") && !BuiltInRegistries.ITEM.containsKey(new ResourceLocation(e.get("name").getAsString()))) {
							System.err.println("Couldn't parse element loot_tables:" + id + ": unknown item " + e.get("name").getAsString());
							return;
						}
					}
			}
			tables.put(id, new LootTable(id, context -> roll(table, context)));
		});
	}

	/**
	 * Rolls the table: each pool whose conditions hold rolls its rolls (a number or a uniform range) of its item
	 * entries whose conditions hold (an alternatives entry gives its first child that does), one picked at random
	 * each roll; set_count functions set the stack's count. Of the conditions, block_state_property is checked
	 * against the block state of the roll and match_tool (items, enchantments) against its tool; the others hold.
	 */
	private static List<ItemStack> roll(JsonObject table, LootContext context) {
		List<ItemStack> out = new ArrayList<>();
		if (!table.has("pools"))
			return out;
		for (JsonElement p : table.getAsJsonArray("pools")) {
			JsonObject pool = p.getAsJsonObject();
			if (!holds(pool, context))
				continue;
			List<JsonObject> entries = new ArrayList<>();
			for (JsonElement e : pool.getAsJsonArray("entries")) {
				JsonObject entry = chosen(e.getAsJsonObject(), context);
				if (entry != null)
					entries.add(entry);
			}
			if (entries.isEmpty())
				continue;
			// bonus_rolls times luck is not added to the rolls, unlike the game.
			int n = rolls(pool.get("rolls"), context);
			for (int k = 0; k < n; k++) {
				// A uniform pick: weight and quality are ignored, unlike the game, which picks
				// entries by weight.
				JsonObject entry = entries.get(context.m_230907_().m_188503_(entries.size()));
				ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation(entry.get("name").getAsString())));
				if (entry.has("functions"))
					for (JsonElement f : entry.getAsJsonArray("functions")) {
						JsonObject function = f.getAsJsonObject();
						// Only set_count is applied; the game applies every listed function, such
						// as explosion_decay.
						if (function.get("function").getAsString().equals("minecraft:set_count") && holds(function, context))
							stack.m_41764_(rolls(function.get("count"), context));
					}
				out.add(stack);
			}
		}
		return out;
	}

	/** The item entry that an entry gives: itself when it is an item entry whose conditions hold, else the first such child of an alternatives entry whose conditions hold. */
	private static JsonObject chosen(JsonObject entry, LootContext context) {
		if (!holds(entry, context))
			return null;
		if (entry.get("type").getAsString().equals("minecraft:item"))
			return entry;
		if (entry.get("type").getAsString().equals("minecraft:alternatives"))
			for (JsonElement child : entry.getAsJsonArray("children")) {
				JsonObject found = chosen(child.getAsJsonObject(), context);
				if (found != null)
					return found;
			}
		return null;
	}

	private static boolean holds(JsonObject owner, LootContext context) {
		if (!owner.has("conditions"))
			return true;
		for (JsonElement c : owner.getAsJsonArray("conditions")) {
			JsonObject condition = c.getAsJsonObject();
			// Only items and enchantments are checked; the game's item predicate also checks tag,
			// count, durability and nbt.
			if (condition.get("condition").getAsString().equals("minecraft:match_tool")) {
				if (!toolMatches(condition.getAsJsonObject("predicate"), context.m_78953_(LootContextParams.f_81463_)))
					return false;
				continue;
			}
			if (!condition.get("condition").getAsString().equals("minecraft:block_state_property"))
				continue;
			BlockState state = context.m_78953_(LootContextParams.f_81461_);
			if (state == null || !BuiltInRegistries.BLOCK.getKey(state.m_60734_()).equals(new ResourceLocation(condition.get("block").getAsString())))
				return false;
			if (condition.has("properties"))
				for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet())
					if (!wanted.getValue().getAsString().equals(valueOf(state, wanted.getKey())))
						return false;
		}
		return true;
	}

	/** A match_tool predicate: the tool is one of its "items" and has each of its "enchantments" at its "levels" "min" or more. */
	private static boolean toolMatches(JsonObject predicate, ItemStack tool) {
		if (tool == null)
			return false;
		if (predicate.has("items")) {
			boolean listed = false;
			for (JsonElement item : predicate.getAsJsonArray("items"))
				listed |= tool.m_41720_() == BuiltInRegistries.ITEM.get(new ResourceLocation(item.getAsString()));
			if (!listed)
				return false;
		}
		if (predicate.has("enchantments"))
			for (JsonElement e : predicate.getAsJsonArray("enchantments")) {
				JsonObject wanted = e.getAsJsonObject();
				Enchantment enchantment = BuiltInRegistries.ENCHANTMENT.get(new ResourceLocation(wanted.get("enchantment").getAsString()));
				int min = wanted.has("levels") && wanted.getAsJsonObject("levels").has("min") ? wanted.getAsJsonObject("levels").get("min").getAsInt() : 1;
				if (enchantment == null || EnchantmentHelper.m_44843_(enchantment, tool) < min)
					return false;
			}
		return true;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String valueOf(BlockState state, String name) {
		for (Property property : state.m_61147_())
			if (property.m_61708_().equals(name))
				return property.m_6940_(state.m_61143_(property));
		return null;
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
