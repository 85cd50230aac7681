// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** Matches stacks by item (any of a list of stacks) or by item tag. */
public class Ingredient implements Predicate<ItemStack> {
	public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0], List.of());

	private final ItemStack[] stacks;
	private final List<TagKey<Item>> tags;

	protected Ingredient(ItemStack[] stacks, List<TagKey<Item>> tags) {
		this.stacks = stacks;
		this.tags = tags;
	}

	public static Ingredient m_151265_() {
		return f_43901_;
	}

	public static Ingredient m_43927_(ItemStack... stacks) {
		ItemStack[] kept = Arrays.stream(stacks).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new);
		return kept.length == 0 ? f_43901_ : new Ingredient(kept, List.of());
	}

	public static Ingredient m_43929_(ItemLike... items) {
		return m_43927_(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
	}

	public static Ingredient m_204132_(TagKey<Item> tag) {
		return new Ingredient(new ItemStack[0], List.of(tag));
	}

	public ItemStack[] m_43908_() {
		Set<Item> seen = new LinkedHashSet<>();
		List<ItemStack> out = new ArrayList<>();
		for (ItemStack stack : stacks) {
			out.add(stack);
			seen.add(stack.m_41720_());
		}
		for (TagKey<Item> tag : tags) {
			for (Item item : tag.values())
				if (seen.add(item))
					out.add(new ItemStack(item));
		}
		return out.toArray(new ItemStack[0]);
	}

	@Override
	public boolean test(ItemStack stack) {
		if (stack == null)
			return false;
		if (m_43947_())
			return stack.m_41619_();
		for (ItemStack s : stacks)
			if (s.m_150930_(stack.m_41720_()))
				return true;
		for (TagKey<Item> tag : tags)
			if (stack.m_204117_(tag))
				return true;
		return false;
	}

	public boolean m_43947_() {
		return stacks.length == 0 && tags.isEmpty();
	}

	public void m_43923_(FriendlyByteBuf buf) {
		ItemStack[] items = m_43908_();
		buf.m_130130_(items.length);
		for (ItemStack stack : items)
			buf.m_130055_(stack);
	}

	public static Ingredient m_43940_(FriendlyByteBuf buf) {
		int n = buf.m_130242_();
		ItemStack[] items = new ItemStack[n];
		for (int i = 0; i < n; i++)
			items[i] = buf.m_130267_();
		return m_43927_(items);
	}

	public static Ingredient m_43917_(JsonElement json) {
		if (json == null || json.isJsonNull())
			throw new com.google.gson.JsonSyntaxException("Item cannot be null");
		List<ItemStack> items = new ArrayList<>();
		List<TagKey<Item>> tags = new ArrayList<>();
		if (json.isJsonArray()) {
			for (JsonElement e : json.getAsJsonArray())
				readEntry(e.getAsJsonObject(), items, tags);
			if (items.isEmpty() && tags.isEmpty())
				throw new com.google.gson.JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
		} else {
			readEntry(json.getAsJsonObject(), items, tags);
		}
		return new Ingredient(items.toArray(new ItemStack[0]), tags);
	}

	/**
	 * An entry with both "item" and "tag" is read as the item here, whereas the game rejects it;
	 * an air item id is also accepted here, which the game refuses as an empty ingredient.
	 */
	private static void readEntry(JsonObject o, List<ItemStack> items, List<TagKey<Item>> tags) {
		if (o.has("item")) {
			String id = o.get("item").getAsString();
			Item item = Items.byId(id);
			if (item == null)
				throw new com.google.gson.JsonSyntaxException("Unknown item '" + id + "'");
			items.add(new ItemStack(item));
		} else if (o.has("tag")) {
			tags.add(ItemTags.create(new ResourceLocation(o.get("tag").getAsString())));
		} else {
			throw new com.google.gson.JsonParseException("An ingredient entry needs either a tag or an item");
		}
	}
}
