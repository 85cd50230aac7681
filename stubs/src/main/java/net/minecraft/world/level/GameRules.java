// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

/** Rule values of one server or level; the keys and their defaults are registered statically. */
public class GameRules {
	private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

	public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
	public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
	public static final Key<BooleanValue> f_46136_ = m_46189_("doTileDrops", Category.DROPS, BooleanValue.m_46250_(true));
	public static final Key<BooleanValue> RULE_DAYLIGHT = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
	public static final Key<BooleanValue> f_46140_ = RULE_DAYLIGHT;
	public static final Key<IntegerValue> f_46143_ = m_46189_("randomTickSpeed", Category.UPDATES, IntegerValue.m_46312_(3));

	private final Map<Key<?>, Value<?>> rules = new HashMap<>();

	public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
		Key<T> key = new Key<>(name, category);
		// A second key of the same name is stored beside the first here, unlike Minecraft, which
		// throws on a duplicate registration.
		TYPES.put(key, type);
		return key;
	}

	public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
		return m_46189_(name, category, type);
	}

	/** Hands each registered rule and its type to the visitor (as /gamerule builds its literals). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void m_46164_(GameRuleTypeVisitor visitor) {
		// Visits in registration order and calls only the generic visit, unlike Minecraft, which
		// walks the rules sorted by id and also calls the typed boolean or integer visit.
		TYPES.forEach((key, type) -> visitor.m_6889_((Key) key, (Type) type));
	}

	public interface GameRuleTypeVisitor {
		default <T extends Value<T>> void m_6889_(Key<T> key, Type<T> type) {
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Value<T>> T m_46170_(Key<T> key) {
		// A key that was never registered throws here, where Minecraft returns null.
		return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
	}

	public <T extends Value<T>> T getRule(Key<T> key) {
		return m_46170_(key);
	}

	public boolean m_46207_(Key<BooleanValue> key) {
		return m_46170_(key).m_46223_();
	}

	public boolean getBoolean(Key<BooleanValue> key) {
		return m_46207_(key);
	}

	public int m_46215_(Key<IntegerValue> key) {
		return m_46170_(key).m_46288_();
	}

	public int getInt(Key<IntegerValue> key) {
		return m_46215_(key);
	}

	public enum Category {
		PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
	}

	public static final class Key<T extends Value<T>> {
		private final String id;
		private final Category category;

		public Key(String id, Category category) {
			this.id = id;
			this.category = category;
		}

		public String m_46328_() {
			return id;
		}

		public String getId() {
			return id;
		}

		public Category m_46332_() {
			return category;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	public static class Type<T extends Value<T>> {
		private final Supplier<T> factory;
		private final Supplier<ArgumentType<?>> argument;

		public Type(Supplier<T> factory, Supplier<ArgumentType<?>> argument) {
			this.factory = factory;
			this.argument = argument;
		}

		public RequiredArgumentBuilder<CommandSourceStack, ?> m_46358_(String name) {
			return Commands.m_82129_(name, argument.get());
		}
	}

	public abstract static class Value<T extends Value<T>> {
		/** Sets the value from the command argument of that name. */
		public void m_46230_(CommandContext<CommandSourceStack> context, String name) {
			// No change callback runs after the update, unlike Minecraft, which then notifies the
			// rule's listener with the server.
			m_7377_(context, name);
		}

		protected abstract void m_7377_(CommandContext<CommandSourceStack> context, String name);

		/** What /gamerule returns for the value. */
		public abstract int m_46326_();
	}

	public static class BooleanValue extends Value<BooleanValue> {
		private boolean value;

		public BooleanValue(boolean value) {
			this.value = value;
		}

		public static Type<BooleanValue> m_46250_(boolean defaultValue) {
			return new Type<>(() -> new BooleanValue(defaultValue), BoolArgumentType::bool);
		}

		public static Type<BooleanValue> create(boolean defaultValue) {
			return m_46250_(defaultValue);
		}

		public boolean m_46223_() {
			return value;
		}

		public boolean get() {
			return value;
		}

		public void m_46246_(boolean value, MinecraftServer server) {
			this.value = value;
		}

		public void set(boolean value, MinecraftServer server) {
			m_46246_(value, server);
		}

		@Override
		protected void m_7377_(CommandContext<CommandSourceStack> context, String name) {
			value = BoolArgumentType.getBool(context, name);
		}

		@Override
		public int m_46326_() {
			return value ? 1 : 0;
		}

		@Override
		public String toString() {
			return Boolean.toString(value);
		}
	}

	public static class IntegerValue extends Value<IntegerValue> {
		private int value;

		public IntegerValue(int value) {
			this.value = value;
		}

		public static Type<IntegerValue> m_46312_(int defaultValue) {
			return new Type<>(() -> new IntegerValue(defaultValue), IntegerArgumentType::integer);
		}

		public static Type<IntegerValue> create(int defaultValue) {
			return m_46312_(defaultValue);
		}

		public int m_46288_() {
			return value;
		}

		public int get() {
			return value;
		}

		public void m_151489_(int value, MinecraftServer server) {
			this.value = value;
		}

		public void set(int value, MinecraftServer server) {
			m_151489_(value, server);
		}

		@Override
		protected void m_7377_(CommandContext<CommandSourceStack> context, String name) {
			value = IntegerArgumentType.getInteger(context, name);
		}

		@Override
		public int m_46326_() {
			return value;
		}

		@Override
		public String toString() {
			return Integer.toString(value);
		}
	}
}
