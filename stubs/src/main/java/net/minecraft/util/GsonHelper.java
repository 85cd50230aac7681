// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
	public static boolean isValidNode(JsonObject json, String key) {
		// Unlike the game's helper, which is true for any member that is present, this stub gives
		// false for a member whose value is JSON null.
		return json != null && json.get(key) != null && !json.get(key).isJsonNull();
	}

	public static boolean m_13900_(JsonObject json, String key) {
		return isValidNode(json, key);
	}

	public static JsonObject getAsJsonObject(JsonObject json, String key) {
		if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
		JsonElement e = json.get(key);
		if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
		return e.getAsJsonObject();
	}

	public static JsonObject m_13930_(JsonObject json, String key) {
		return getAsJsonObject(json, key);
	}

	public static JsonObject getAsJsonObject(JsonObject json, String key, JsonObject fallback) {
		return json.has(key) ? getAsJsonObject(json, key) : fallback;
	}

	public static JsonObject m_13841_(JsonObject json, String key, JsonObject fallback) {
		return getAsJsonObject(json, key, fallback);
	}

	public static String getAsString(JsonObject json, String key) {
		if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
		JsonElement e = json.get(key);
		if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
		return e.getAsString();
	}

	public static String m_13906_(JsonObject json, String key) {
		return getAsString(json, key);
	}

	public static String getAsString(JsonObject json, String key, String fallback) {
		return json.has(key) ? getAsString(json, key) : fallback;
	}

	public static String m_13851_(JsonObject json, String key, String fallback) {
		return getAsString(json, key, fallback);
	}

	public static int getAsInt(JsonObject json, String key) {
		if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find an int");
		JsonElement e = json.get(key);
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be an int, was " + e);
		return e.getAsInt();
	}

	public static int m_13927_(JsonObject json, String key) {
		return getAsInt(json, key);
	}

	public static int getAsInt(JsonObject json, String key, int fallback) {
		return json.has(key) ? getAsInt(json, key) : fallback;
	}

	public static int m_13824_(JsonObject json, String key, int fallback) {
		return getAsInt(json, key, fallback);
	}

	public static float getAsFloat(JsonObject json, String key, float fallback) {
		// A value that is not a JSON number is read by Gson as it stands, so the string "1.5"
		// gives 1.5, where the game's helper throws JsonSyntaxException.
		return json.has(key) ? json.get(key).getAsFloat() : fallback;
	}

	public static float m_13820_(JsonObject json, String key, float fallback) {
		return getAsFloat(json, key, fallback);
	}

	public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) {
		return json.has(key) ? json.get(key).getAsBoolean() : fallback;
	}

	public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
		return getAsBoolean(json, key, fallback);
	}

	public static JsonObject parse(String text) {
		try {
			return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
		} catch (IllegalStateException e) {
			throw new JsonParseException(e);
		}
	}

	public static JsonObject m_13864_(String text) {
		return parse(text);
	}
}
