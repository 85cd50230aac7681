// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft;

import java.util.Locale;
import java.util.regex.Pattern;

public enum ChatFormatting {
	BLACK("BLACK", '0', 0, 0),
	DARK_BLUE("DARK_BLUE", '1', 1, 170),
	DARK_GREEN("DARK_GREEN", '2', 2, 43520),
	DARK_AQUA("DARK_AQUA", '3', 3, 43690),
	DARK_RED("DARK_RED", '4', 4, 11141120),
	DARK_PURPLE("DARK_PURPLE", '5', 5, 11141290),
	GOLD("GOLD", '6', 6, 16755200),
	GRAY("GRAY", '7', 7, 11184810),
	DARK_GRAY("DARK_GRAY", '8', 8, 5592405),
	BLUE("BLUE", '9', 9, 5592575),
	GREEN("GREEN", 'a', 10, 5635925),
	AQUA("AQUA", 'b', 11, 5636095),
	RED("RED", 'c', 12, 16733525),
	LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13, 16733695),
	YELLOW("YELLOW", 'e', 14, 16777045),
	WHITE("WHITE", 'f', 15, 16777215),
	OBFUSCATED("OBFUSCATED", 'k', true),
	BOLD("BOLD", 'l', true),
	STRIKETHROUGH("STRIKETHROUGH", 'm', true),
	UNDERLINE("UNDERLINE", 'n', true),
	ITALIC("ITALIC", 'o', true),
	RESET("RESET", 'r', -1, null);

	public static final char PREFIX_CODE = '\u00a7';
	private static final Pattern STRIP_FORMATTING_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
	private final String name;
	private final char code;
	private final boolean isFormat;
	private final String toString;
	private final int id;
	private final Integer color;

	ChatFormatting(String name, char code, int id, Integer color) {
		this(name, code, false, id, color);
	}

	ChatFormatting(String name, char code, boolean isFormat) {
		this(name, code, isFormat, -1, null);
	}

	ChatFormatting(String name, char code, boolean isFormat, int id, Integer color) {
		this.name = name;
		this.code = code;
		this.isFormat = isFormat;
		this.id = id;
		this.color = color;
		this.toString = "\u00a7" + code;
	}

	public char getChar() {
		return code;
	}

	public int getId() {
		return id;
	}

	public boolean isFormat() {
		return isFormat;
	}

	public boolean m_126661_() {
		return isFormat;
	}

	public boolean isColor() {
		return !isFormat && this != RESET;
	}

	public boolean m_126664_() {
		return isColor();
	}

	public Integer getColor() {
		return color;
	}

	public Integer m_126665_() {
		return color;
	}

	public String getName() {
		return name.toLowerCase(Locale.ROOT);
	}

	public String m_126666_() {
		return getName();
	}

	@Override
	public String toString() {
		return toString;
	}

	public static String stripFormatting(String text) {
		return text == null ? null : STRIP_FORMATTING_PATTERN.matcher(text).replaceAll("");
	}

	public static String m_126649_(String text) {
		return stripFormatting(text);
	}

	/**
	 * This needs the exact name in lower case, such as dark_red. Minecraft also drops non-letters,
	 * so darkred matches there.
	 */
	public static ChatFormatting getByName(String name) {
		if (name == null) return null;
		for (ChatFormatting f : values())
			if (f.getName().equals(name.toLowerCase(Locale.ROOT))) return f;
		return null;
	}

	public static ChatFormatting m_126657_(String name) {
		return getByName(name);
	}

	public static ChatFormatting getByCode(char code) {
		char c = Character.toString(code).toLowerCase(Locale.ROOT).charAt(0);
		for (ChatFormatting f : values())
			if (f.code == c) return f;
		return null;
	}

	public static ChatFormatting m_126645_(char code) {
		return getByCode(code);
	}

	public static ChatFormatting getById(int id) {
		for (ChatFormatting f : values())
			if (f.id == id) return f;
		return null;
	}
}
