// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.ChatFormatting;

/** Immutable: a color, a bold flag and the applied ChatFormatting codes. */
public final class Style {
	public static final Style f_131099_ = new Style(null, null, List.of());
	public static final Style EMPTY = f_131099_;

	private final TextColor color;
	private final Boolean bold;
	private final List<ChatFormatting> formats;

	private Style(TextColor color, Boolean bold, List<ChatFormatting> formats) {
		this.color = color;
		this.bold = bold;
		this.formats = Collections.unmodifiableList(formats);
	}

	public TextColor getColor() {
		return color;
	}

	public boolean isBold() {
		return bold == Boolean.TRUE;
	}

	public List<ChatFormatting> getFormats() {
		return formats;
	}

	public Style m_131148_(TextColor color) {
		return new Style(color, bold, formats);
	}

	public Style m_178520_(int rgb) {
		return m_131148_(TextColor.m_131266_(rgb));
	}

	public Style m_131136_(Boolean bold) {
		return new Style(color, bold, formats);
	}

	/** Adds a formatting code. */
	public Style applyFormat(ChatFormatting format) {
		// This only records the code; unlike Minecraft, a color or bold code leaves color and bold
		// unset.
		List<ChatFormatting> list = new ArrayList<>(formats);
		list.add(format);
		return new Style(color, bold, list);
	}

	/** This style with unset values taken from the parent. */
	public Style applyTo(Style parent) {
		List<ChatFormatting> list = new ArrayList<>(parent.formats);
		list.addAll(formats);
		return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, list);
	}
}
