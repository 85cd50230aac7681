// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.chat;

public final class TextColor {
	private final int value;

	private TextColor(int value) {
		this.value = value & 0xFFFFFF;
	}

	public static TextColor m_131266_(int rgb) {
		return new TextColor(rgb);
	}

	public int getValue() {
		return value;
	}

	public String serialize() {
		return String.format("#%06X", value);
	}

	public static TextColor parseColor(String text) {
		if (text.startsWith("#")) {
			try {
				return new TextColor(Integer.parseInt(text.substring(1), 16));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// Named colors such as red give null here; the host's TextColor resolves them.
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TextColor t && t.value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return serialize();
	}
}
