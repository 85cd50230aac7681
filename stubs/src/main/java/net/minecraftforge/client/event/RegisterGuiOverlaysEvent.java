// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.registries.RegistryManager;

/** Collects HUD overlays in drawing order, starting from the vanilla ones. */
public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
	private final List<NamedGuiOverlay> order = new ArrayList<>();

	public RegisterGuiOverlaysEvent() {
		for (VanillaGuiOverlay v : VanillaGuiOverlay.values())
			order.add(v.type());
	}

	private ResourceLocation id(String id) {
		return new ResourceLocation(RegistryManager.activeNamespace(), id);
	}

	private int indexOf(ResourceLocation other) {
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i).id().equals(other))
				return i;
		}
		throw new IllegalArgumentException("Unknown overlay " + other);
	}

	private void add(int index, String id, IGuiOverlay overlay) {
		ResourceLocation key = id(id);
		for (NamedGuiOverlay o : order) {
			// A duplicate id throws IllegalStateException in this stub, while Forge checks it with
			// Guava's Preconditions.checkArgument, which throws IllegalArgumentException.
			if (o.id().equals(key))
				throw new IllegalStateException("Overlay already registered: " + key);
		}
		order.add(index, new NamedGuiOverlay(key, overlay));
	}

	public void registerBelowAll(String id, IGuiOverlay overlay) {
		add(0, id, overlay);
	}

	public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
		add(indexOf(other), id, overlay);
	}

	public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
		add(indexOf(other) + 1, id, overlay);
	}

	public void registerAboveAll(String id, IGuiOverlay overlay) {
		add(order.size(), id, overlay);
	}

	public List<NamedGuiOverlay> getOverlays() {
		return Collections.unmodifiableList(order);
	}
}
