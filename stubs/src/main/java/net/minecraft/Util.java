// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class Util {
	public static <T, R> Function<T, R> memoize(Function<T, R> f) {
		Map<T, R> cache = new ConcurrentHashMap<>();
		return t -> cache.computeIfAbsent(t, f);
	}

	public static <T, R> Function<T, R> m_143827_(Function<T, R> f) {
		return memoize(f);
	}

	public static <T> T make(Supplier<T> factory) {
		return factory.get();
	}

	public static <T> T m_137537_(Supplier<T> factory) {
		return make(factory);
	}

	public static <T> T make(T object, Consumer<T> init) {
		init.accept(object);
		return object;
	}

	public static <T> T m_137469_(T object, Consumer<T> init) {
		return make(object, init);
	}

	public static long getMillis() {
		return System.nanoTime() / 1000000L;
	}

	public static long m_137550_() {
		return getMillis();
	}

	public static long getNanos() {
		return System.nanoTime();
	}

	public static long m_137569_() {
		return getNanos();
	}

	public static long getEpochMillis() {
		return System.currentTimeMillis();
	}

	public static long m_137574_() {
		return getEpochMillis();
	}

	public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
		return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}

	public static String m_137492_(String type, net.minecraft.resources.ResourceLocation id) {
		return makeDescriptionId(type, id);
	}
}
