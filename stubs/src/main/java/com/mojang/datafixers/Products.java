// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Groups of record fields; apply(instance, constructor) finishes the record codec. */
public interface Products {

	final class P1<F extends K1, T1> {
		private final List<App<F, ?>> fields;

		public P1(App<F, T1> t1) {
			this.fields = List.of(t1);
		}

		/**
		 * The instance argument is ignored here and in P2 to P8: the fields go straight to
		 * RecordCodecBuilder.finish, whose cast needs each field to be a RecordCodecBuilder,
		 * unlike DataFixerUpper, which combines the fields through the given instance.
		 */
		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0]));
		}
	}

	final class P2<F extends K1, T1, T2> {
		private final List<App<F, ?>> fields;

		public P2(App<F, T1> t1, App<F, T2> t2) {
			this.fields = List.of(t1, t2);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1]));
		}
	}

	final class P3<F extends K1, T1, T2, T3> {
		private final List<App<F, ?>> fields;

		public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
			this.fields = List.of(t1, t2, t3);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
		}
	}

	final class P4<F extends K1, T1, T2, T3, T4> {
		private final List<App<F, ?>> fields;

		public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
			this.fields = List.of(t1, t2, t3, t4);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
		}
	}

	final class P5<F extends K1, T1, T2, T3, T4, T5> {
		private final List<App<F, ?>> fields;

		public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
			this.fields = List.of(t1, t2, t3, t4, t5);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
		}
	}

	final class P6<F extends K1, T1, T2, T3, T4, T5, T6> {
		private final List<App<F, ?>> fields;

		public P6(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) {
			this.fields = List.of(t1, t2, t3, t4, t5, t6);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
		}
	}

	final class P7<F extends K1, T1, T2, T3, T4, T5, T6, T7> {
		private final List<App<F, ?>> fields;

		public P7(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
			this.fields = List.of(t1, t2, t3, t4, t5, t6, t7);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
		}
	}

	final class P8<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8> {
		private final List<App<F, ?>> fields;

		public P8(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) {
			this.fields = List.of(t1, t2, t3, t4, t5, t6, t7, t8);
		}

		@SuppressWarnings("unchecked")
		public <R> App<F, R> apply(Applicative<F, ?> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
			return (App<F, R>) RecordCodecBuilder.finish(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
		}
	}
}
