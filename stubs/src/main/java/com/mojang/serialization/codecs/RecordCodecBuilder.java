// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Either one field of a record (its getter and MapCodec), or the finished record (its fields and constructor).
 * create(...) turns the finished record into a Codec that reads and writes maps by field name.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
	public static final class Mu<O> implements K1 {
	}

	private final Function<O, F> getter;
	private final MapCodec<F> field;
	private final List<RecordCodecBuilder<O, ?>> fields;
	private final Function<Object[], F> constructor;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> field, List<RecordCodecBuilder<O, ?>> fields, Function<Object[], F> constructor) {
		this.getter = getter;
		this.field = field;
		this.fields = fields;
		this.constructor = constructor;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
		return new RecordCodecBuilder<>(getter, field, null, null);
	}

	/** Used by Products.Pn.apply: the fields and the constructor taking their values in order. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <O, R> RecordCodecBuilder<O, R> finish(List<? extends App<?, ?>> fields, Function<Object[], R> constructor) {
		List<RecordCodecBuilder<O, ?>> list = new ArrayList<>();
		for (App<?, ?> f : fields)
			list.add((RecordCodecBuilder) f);
		return new RecordCodecBuilder<>(null, null, list, constructor);
	}

	public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
		RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
		return Codec.of(record::decodeRecord, record::encodeRecord);
	}

	@SuppressWarnings("unchecked")
	private DataResult<O> decodeRecord(Object input) {
		if (!(input instanceof Map<?, ?> map))
			return DataResult.error("Not a map: " + input);
		Object[] values = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			MapCodec<Object> f = (MapCodec<Object>) fields.get(i).field;
			Object raw = map.get(f.getName());
			// A default is used only when the key is absent or maps to null; a present value that
			// fails to parse still gives an error, unlike DataFixerUpper's orElse, which also
			// falls back to the default on a decoding error.
			if (raw == null) {
				if (f.getDefault() == null)
					return DataResult.error("No key " + f.getName() + " in " + map);
				values[i] = f.getDefault();
				continue;
			}
			DataResult<Object> r = f.getCodec().parse(raw);
			if (!r.isSuccess())
				return DataResult.error(r.errorMessage().orElse("") + " (field " + f.getName() + ")");
			values[i] = r.result().orElse(null);
		}
		return DataResult.success((O) constructor.apply(values));
	}

	@SuppressWarnings("unchecked")
	private DataResult<Object> encodeRecord(O value) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (RecordCodecBuilder<O, ?> f : fields) {
			RecordCodecBuilder<O, Object> g = (RecordCodecBuilder<O, Object>) f;
			DataResult<Object> r = g.field.getCodec().encodeStart(g.getter.apply(value));
			if (!r.isSuccess())
				return r;
			out.put(g.field.getName(), r.result().orElse(null));
		}
		return DataResult.success(out);
	}

	public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
		public static final class Mu<O> implements Applicative.Mu {
		}

		public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
			return new Products.P1<>(t1);
		}

		public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
			return new Products.P2<>(t1, t2);
		}

		public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
			return new Products.P3<>(t1, t2, t3);
		}

		public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
			return new Products.P4<>(t1, t2, t3, t4);
		}

		public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
			return new Products.P5<>(t1, t2, t3, t4, t5);
		}

		public <T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6) {
			return new Products.P6<>(t1, t2, t3, t4, t5, t6);
		}

		public <T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7) {
			return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
		}

		/**
		 * Groups stop at eight fields here, while DataFixerUpper's Instance offers group up to
		 * sixteen.
		 */
		public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8) {
			return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
		}
	}
}
