// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
	/** The tint of an item stack's layer (vanilla ItemColor). */
	@FunctionalInterface
	public interface ItemColor {
		int m_92671_(ItemStack stack, int tintIndex);
	}

	public static class Item extends RegisterColorHandlersEvent {
		private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

		public Item() {
		}

		public void register(ItemColor itemColor, ItemLike... items) {
			for (ItemLike item : items)
				colors.put(item.m_5456_(), itemColor);
		}

		public Map<net.minecraft.world.item.Item, ItemColor> getColors() {
			return colors;
		}
	}
}
