// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();

	default T m_203334_() {
		return value();
	}

	default boolean isBound() {
		return value() != null;
	}

	default boolean m_203633_() {
		return isBound();
	}

	Optional<ResourceKey<T>> unwrapKey();

	default Optional<ResourceKey<T>> m_203543_() {
		return unwrapKey();
	}

	default boolean is(ResourceLocation id) {
		return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
	}

	default boolean m_203373_(ResourceLocation id) {
		return is(id);
	}

	default boolean is(ResourceKey<T> key) {
		return unwrapKey().map(k -> k == key || k.location().equals(key.location())).orElse(false);
	}

	default boolean m_203565_(ResourceKey<T> key) {
		return is(key);
	}

	default boolean is(Predicate<ResourceKey<T>> predicate) {
		return unwrapKey().map(predicate::test).orElse(false);
	}

	default boolean m_203425_(Predicate<ResourceKey<T>> predicate) {
		return is(predicate);
	}

	default boolean is(TagKey<T> tag) {
		return tag.contains(value());
	}

	default boolean m_203656_(TagKey<T> tag) {
		return is(tag);
	}

	/**
	 * Always empty here, Reference holders included, whereas in the game a bound Reference streams
	 * the tags bound to it.
	 */
	default Stream<TagKey<T>> tags() {
		return Stream.empty();
	}

	default Stream<TagKey<T>> m_203616_() {
		return tags();
	}

	static <T> Holder<T> direct(T value) {
		return new Direct<>(value);
	}

	static <T> Holder<T> m_205709_(T value) {
		return direct(value);
	}

	record Direct<T>(T value) implements Holder<T> {
		@Override
		public Optional<ResourceKey<T>> unwrapKey() {
			return Optional.empty();
		}
	}

	class Reference<T> implements Holder<T> {
		private final Registry<T> owner;
		private final ResourceKey<T> key;
		private T value;

		public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
			this.owner = owner;
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> key() {
			return key;
		}

		public ResourceKey<T> m_205785_() {
			return key;
		}

		@Override
		public T value() {
			return value;
		}

		public void bindValue(T value) {
			this.value = value;
		}

		public Registry<T> owner() {
			return owner;
		}

		@Override
		public Optional<ResourceKey<T>> unwrapKey() {
			return Optional.of(key);
		}

		@Override
		public boolean is(TagKey<T> tag) {
			return tag.contains(key) || value != null && tag.contains(value);
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}
}
