// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Turns values into plain Java data (numbers, strings, booleans, maps by field name) and back.
 * There are no DynamicOps here: parse/encodeStart work on those plain objects.
 */
public interface Codec<A> {
	DataResult<A> parse(Object input);

	DataResult<Object> encodeStart(A value);

	Codec<Integer> INT = primitive(Integer.class, Number::intValue);
	Codec<Long> LONG = primitive(Long.class, Number::longValue);
	Codec<Float> FLOAT = primitive(Float.class, Number::floatValue);
	Codec<Double> DOUBLE = primitive(Double.class, Number::doubleValue);
	Codec<Boolean> BOOL = of(input -> input instanceof Boolean b ? DataResult.success(b) : DataResult.error("Not a boolean: " + input), DataResult::success);
	Codec<String> STRING = of(input -> input instanceof String s ? DataResult.success(s) : DataResult.error("Not a string: " + input), DataResult::success);

	static <A> Codec<A> of(Function<Object, DataResult<A>> decoder, Function<A, DataResult<Object>> encoder) {
		return new Codec<A>() {
			@Override
			public DataResult<A> parse(Object input) {
				return decoder.apply(input);
			}

			@Override
			public DataResult<Object> encodeStart(A value) {
				return encoder.apply(value);
			}
		};
	}

	private static <N extends Number> Codec<N> primitive(Class<N> type, Function<Number, N> convert) {
		return of(input -> input instanceof Number n ? DataResult.success(convert.apply(n)) : DataResult.error("Not a number: " + input), DataResult::success);
	}

	/** Always decodes to the value; encodes to an empty map. */
	static <A> Codec<A> unit(A value) {
		return unit(() -> value);
	}

	static <A> Codec<A> unit(Supplier<A> value) {
		return of(input -> DataResult.success(value.get()), v -> DataResult.success(new java.util.LinkedHashMap<String, Object>()));
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, this, null);
	}
}
