// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
	public static final StringTag EMPTY = new StringTag("");
	private final String data;

	private StringTag(String data) {
		this.data = data;
	}

	public static StringTag valueOf(String v) {
		return v.isEmpty() ? EMPTY : new StringTag(v);
	}

	public static StringTag m_129297_(String v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public StringTag copy() {
		return this;
	}

	@Override
	public String getAsString() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag s && s.data.equals(data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public String toString() {
		return quoteAndEscape(data);
	}

	/**
	 * Always wraps in double quotes and escapes them; Minecraft switches to single quotes when a
	 * double quote comes first.
	 */
	public static String quoteAndEscape(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '"') b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}

	public static String m_129303_(String s) {
		return quoteAndEscape(s);
	}
}
