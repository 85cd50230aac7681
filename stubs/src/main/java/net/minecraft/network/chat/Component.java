// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

public interface Component {
	/** The plain text: literal text or translation key, followed by the siblings' text. */
	String getString();

	Style getStyle();

	List<Component> getSiblings();

	MutableComponent m_6881_();

	default MutableComponent copy() {
		return m_6881_();
	}

	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text, null);
	}

	static MutableComponent literal(String text) {
		return m_237113_(text);
	}

	static MutableComponent m_237115_(String key) {
		return new MutableComponent(null, key);
	}

	static MutableComponent translatable(String key) {
		return m_237115_(key);
	}

	static MutableComponent m_237110_(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent m_237119_() {
		return m_237113_("");
	}

	static MutableComponent empty() {
		return m_237119_();
	}

	class Serializer {
		public static String m_130703_(Component component) {
			return toJsonTree(component).toString();
		}

		public static MutableComponent m_130701_(String json) {
			if (json == null)
				return null;
			JsonElement element = JsonParser.parseString(json);
			return fromJsonTree(element);
		}

		/**
		 * Writes only translate or text, color, bold and extra. Unlike Minecraft's serializer, it
		 * drops a translatable's arguments and every other style field, and fromJsonTree likewise
		 * reads only those keys.
		 */
		private static JsonElement toJsonTree(Component component) {
			JsonObject o = new JsonObject();
			if (component instanceof MutableComponent m && m.getKey() != null)
				o.addProperty("translate", m.getKey());
			else if (component instanceof MutableComponent m)
				o.addProperty("text", m.getText());
			else
				o.addProperty("text", component.getString());
			Style style = component.getStyle();
			if (style != null && style.getColor() != null)
				o.addProperty("color", style.getColor().serialize());
			if (style != null && style.isBold())
				o.addProperty("bold", true);
			if (!component.getSiblings().isEmpty()) {
				JsonArray extra = new JsonArray();
				for (Component sibling : component.getSiblings())
					extra.add(toJsonTree(sibling));
				o.add("extra", extra);
			}
			return o;
		}

		private static MutableComponent fromJsonTree(JsonElement element) {
			if (element.isJsonPrimitive())
				return m_237113_(element.getAsString());
			if (element.isJsonArray()) {
				MutableComponent result = null;
				for (JsonElement e : element.getAsJsonArray()) {
					MutableComponent c = fromJsonTree(e);
					if (result == null)
						result = c;
					else
						result.m_7220_(c);
				}
				return result == null ? m_237119_() : result;
			}
			JsonObject o = element.getAsJsonObject();
			MutableComponent result = o.has("translate") ? m_237115_(o.get("translate").getAsString()) : m_237113_(o.has("text") ? o.get("text").getAsString() : "");
			Style style = Style.f_131099_;
			if (o.has("color")) {
				TextColor color = TextColor.parseColor(o.get("color").getAsString());
				if (color != null)
					style = style.m_131148_(color);
			}
			if (o.has("bold"))
				style = style.m_131136_(o.get("bold").getAsBoolean());
			result.m_6270_(style);
			if (o.has("extra"))
				for (JsonElement e : o.getAsJsonArray("extra"))
					result.m_7220_(fromJsonTree(e));
			return result;
		}
	}
}
