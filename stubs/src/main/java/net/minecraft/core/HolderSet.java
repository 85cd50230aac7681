// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	List<Holder<T>> contents();

	default Stream<Holder<T>> stream() {
		return contents().stream();
	}

	default Stream<Holder<T>> m_203614_() {
		return stream();
	}

	default int size() {
		return contents().size();
	}

	default int m_203632_() {
		return size();
	}

	default Holder<T> get(int i) {
		return contents().get(i);
	}

	default Holder<T> m_203662_(int i) {
		return get(i);
	}

	default boolean contains(Holder<T> holder) {
		return contents().contains(holder);
	}

	default boolean m_203333_(Holder<T> holder) {
		return contains(holder);
	}

	default Optional<TagKey<T>> unwrapKey() {
		return Optional.empty();
	}

	@Override
	default Iterator<Holder<T>> iterator() {
		return contents().iterator();
	}

	@SafeVarargs
	static <T> Direct<T> direct(Holder<T>... holders) {
		return new Direct<>(List.of(holders));
	}

	@SafeVarargs
	static <T> Direct<T> m_205809_(Holder<T>... holders) {
		return direct(holders);
	}

	static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
		return new Direct<>(new ArrayList<>(holders));
	}

	static <T> Direct<T> m_205800_(List<? extends Holder<T>> holders) {
		return direct(holders);
	}

	@SafeVarargs
	static <E, T> Direct<T> direct(Function<E, Holder<T>> f, E... values) {
		List<Holder<T>> list = new ArrayList<>();
		for (E e : values) list.add(f.apply(e));
		return new Direct<>(list);
	}

	class Direct<T> implements HolderSet<T> {
		private final List<Holder<T>> contents;

		public Direct(List<Holder<T>> contents) {
			this.contents = List.copyOf(contents);
		}

		@Override
		public List<Holder<T>> contents() {
			return contents;
		}
	}

	class Named<T> implements HolderSet<T> {
		private final TagKey<T> key;
		private final List<Holder<T>> contents;

		/**
		 * The contents are a fixed copy taken here, whereas the game's Named set gets its contents
		 * bound later from the loaded tags.
		 */
		public Named(TagKey<T> key, List<Holder<T>> contents) {
			this.key = key;
			this.contents = List.copyOf(contents);
		}

		public TagKey<T> key() {
			return key;
		}

		@Override
		public List<Holder<T>> contents() {
			return contents;
		}

		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.of(key);
		}
	}
}
