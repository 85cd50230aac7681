// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> ARROWS = bind("arrows");
	public static final TagKey<Item> f_13161_ = ARROWS;
	public static final TagKey<Item> SHOVELS = bind("shovels");
	public static final TagKey<Item> f_271138_ = SHOVELS;
	public static final TagKey<Item> HOES = bind("hoes");
	public static final TagKey<Item> f_271298_ = HOES;
	public static final TagKey<Item> PICKAXES = bind("pickaxes");
	public static final TagKey<Item> f_271360_ = PICKAXES;

	static {
		// The vanilla members of these tags, filled from the registered item ids.
		TagKey.fillLater(() -> {
			// Unlike the game, which lists these members in the vanilla data pack, this stub picks
			// minecraft items by id: paths ending _pickaxe, _shovel or _hoe, and three arrow ids.
			for (java.util.Map.Entry<net.minecraft.resources.ResourceKey<Item>, Item> e : net.minecraft.core.registries.BuiltInRegistries.ITEM.entrySet()) {
				ResourceLocation id = e.getKey().location();
				if (!id.getNamespace().equals("minecraft"))
					continue;
				String p = id.getPath();
				if (p.endsWith("_pickaxe"))
					PICKAXES.add(e.getValue());
				if (p.endsWith("_shovel"))
					SHOVELS.add(e.getValue());
				if (p.endsWith("_hoe"))
					HOES.add(e.getValue());
				if (p.equals("arrow") || p.equals("spectral_arrow") || p.equals("tipped_arrow"))
					ARROWS.add(e.getValue());
			}
		});
	}

	private ItemTags() {
	}

	private static TagKey<Item> bind(String name) {
		return TagKey.create(Registries.ITEM, new ResourceLocation(name));
	}

	public static TagKey<Item> create(ResourceLocation name) {
		return TagKey.create(Registries.ITEM, name);
	}
}
