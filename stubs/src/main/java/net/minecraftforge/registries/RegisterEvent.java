// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.IModBusEvent;

/** The register step of one registry, posted on the mod bus. */
public class RegisterEvent extends Event implements IModBusEvent {
	private final ResourceKey<? extends Registry<?>> registryKey;
	private final ForgeRegistry<?> forgeRegistry;

	public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, ForgeRegistry<?> forgeRegistry) {
		this.registryKey = registryKey;
		this.forgeRegistry = forgeRegistry;
	}

	/** Posts the register step for every registry on the mod bus: blocks, fluids, items first, then the rest. */
	public static void fireAll(IEventBus modBus) {
		ForgeRegistries.BLOCKS.getRegistryKey();
		List<ForgeRegistry<?>> order = new ArrayList<>();
		order.add((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
		order.add((ForgeRegistry<?>) ForgeRegistries.FLUIDS);
		order.add((ForgeRegistry<?>) ForgeRegistries.ITEMS);
		for (ForgeRegistry<?> r : RegistryManager.all()) {
			if (!order.contains(r))
				order.add(r);
		}
		for (ForgeRegistry<?> r : order)
			modBus.post(new RegisterEvent(r.getRegistryKey(), r));
	}

	public ResourceKey<? extends Registry<?>> getRegistryKey() {
		return registryKey;
	}

	@SuppressWarnings("unchecked")
	public <T> IForgeRegistry<T> getForgeRegistry() {
		return (IForgeRegistry<T>) forgeRegistry;
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> getVanillaRegistry() {
		return (Registry<T>) forgeRegistry.getVanillaRegistry();
	}

	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
		if (key.m_135782_().equals(registryKey.m_135782_()))
			((ForgeRegistry<T>) forgeRegistry).register(name, valueSupplier.get());
	}

	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
		if (!key.m_135782_().equals(registryKey.m_135782_()))
			return;
		ForgeRegistry<T> r = (ForgeRegistry<T>) forgeRegistry;
		// A bare name gets the namespace held by RegistryManager, which stays as set, where Forge
		// takes the namespace of the mod loading at that moment.
		consumer.accept(new RegisterHelper<T>() {
			public void register(String name, T value) {
				r.register(new ResourceLocation(RegistryManager.activeNamespace(), name), value);
			}

			public void register(ResourceLocation name, T value) {
				r.register(name, value);
			}

			public void register(ResourceKey<T> entryKey, T value) {
				r.register(entryKey.m_135782_(), value);
			}
		});
	}

	@FunctionalInterface
	public interface RegisterHelper<T> {
		default void register(String name, T value) {
			register(new ResourceLocation(RegistryManager.activeNamespace(), name), value);
		}

		default void register(ResourceKey<T> key, T value) {
			register(key.m_135782_(), value);
		}

		void register(ResourceLocation name, T value);
	}
}
