// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
	private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

	public static ItemPropertyFunction register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
		PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
		return property;
	}

	/**
	 * Unlike Minecraft, skips generic properties such as damaged, which are checked first there.
	 */
	public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
		Map<ResourceLocation, ItemPropertyFunction> map = PROPERTIES.get(item);
		return map == null ? null : map.get(name);
	}
}
