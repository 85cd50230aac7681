// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries of one mod for one registry, registered when the register step of that registry is posted. */
public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String modid;
	private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
	private final Collection<RegistryObject<T>> entriesView = Collections.unmodifiableSet(entries.keySet());
	private boolean seenRegisterEvent;
	private boolean registered;

	private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
		this.registryKey = registryKey;
		this.modid = modid;
		RegistryManager.getOrCreate(registryKey);
	}

	public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
		return new DeferredRegister<>(registry.getRegistryKey(), modid);
	}

	public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
		return new DeferredRegister<>(key, modid);
	}

	public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
		return new DeferredRegister<>(ResourceKey.m_135788_(registryName), modid);
	}

	@SuppressWarnings("unchecked")
	public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
		if (seenRegisterEvent)
			throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
		ResourceLocation key = new ResourceLocation(modid, name);
		RegistryObject<I> ret = RegistryObject.create(key, (ResourceKey<? extends Registry<I>>) (ResourceKey<?>) registryKey, modid);
		if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null)
			throw new IllegalArgumentException("Duplicate registration " + name);
		return ret;
	}

	public void register(IEventBus bus) {
		if (registered)
			throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
		registered = true;
		bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
	}

	public Collection<RegistryObject<T>> getEntries() {
		return entriesView;
	}

	public ResourceLocation getRegistryName() {
		return registryKey.m_135782_();
	}

	@SuppressWarnings("unchecked")
	private void addEntries(RegisterEvent event) {
		if (!event.getRegistryKey().m_135782_().equals(registryKey.m_135782_()))
			return;
		seenRegisterEvent = true;
		ForgeRegistry<T> registry = (ForgeRegistry<T>) event.getForgeRegistry();
		for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : new ArrayList<>(entries.entrySet())) {
			// A name that already holds a value, here or in the linked vanilla registry, is
			// skipped without calling its supplier, and its RegistryObject is not updated, whereas
			// Forge hands every entry to the event.
			if (registry.getRaw(e.getKey().getId()) != null)
				continue;
			T value = e.getValue().get();
			registry.register(e.getKey().getId(), value);
			e.getKey().updateReference(value);
		}
	}
}
