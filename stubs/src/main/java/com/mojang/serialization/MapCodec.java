// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** One named field of a record: its codec and an optional default for when it is missing. */
public class MapCodec<A> {
	private final String name;
	private final Codec<A> codec;
	private final A defaultValue;

	public MapCodec(String name, Codec<A> codec, A defaultValue) {
		this.name = name;
		this.codec = codec;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Codec<A> getCodec() {
		return codec;
	}

	public A getDefault() {
		return defaultValue;
	}

	public MapCodec<A> orElse(A value) {
		return new MapCodec<>(name, codec, value);
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}
}
