// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
	void write(FriendlyByteBuf buf, T value);

	T read(FriendlyByteBuf buf);

	default T copy(T value) {
		return value;
	}

	default EntityDataAccessor<T> createAccessor(int id) {
		return new EntityDataAccessor<>(id, this);
	}

	static <T> EntityDataSerializer<T> simple(java.util.function.BiConsumer<FriendlyByteBuf, T> writer, java.util.function.Function<FriendlyByteBuf, T> reader) {
		return new EntityDataSerializer<T>() {
			@Override
			public void write(FriendlyByteBuf buf, T value) {
				writer.accept(buf, value);
			}

			@Override
			public T read(FriendlyByteBuf buf) {
				return reader.apply(buf);
			}
		};
	}
}
