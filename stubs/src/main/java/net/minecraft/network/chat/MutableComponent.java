// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final List<Component> siblings = new ArrayList<>();
	private final Object[] args;
	private Style style = Style.f_131099_;

	/** Either literal text (key null) or a translation key (text null). */
	public MutableComponent(String text, String key) {
		this(text, key, new Object[0]);
	}

	/** A translation key with its arguments (there is no language here: the text is the key). */
	public MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public Object[] getArgs() {
		return args;
	}

	public String getText() {
		return text;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(key != null ? key : text);
		for (Component sibling : siblings)
			sb.append(sibling.getString());
		return sb.toString();
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public List<Component> getSiblings() {
		return siblings;
	}

	@Override
	public MutableComponent m_6881_() {
		MutableComponent copy = new MutableComponent(text, key, args);
		copy.style = style;
		for (Component sibling : siblings)
			copy.siblings.add(sibling.m_6881_());
		return copy;
	}

	public MutableComponent m_6270_(Style style) {
		this.style = style;
		return this;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(Component sibling) {
		return m_7220_(sibling);
	}

	public MutableComponent m_130946_(String text) {
		return m_7220_(Component.m_237113_(text));
	}

	public MutableComponent append(String text) {
		return m_130946_(text);
	}

	public MutableComponent m_130938_(UnaryOperator<Style> op) {
		return m_6270_(op.apply(style));
	}

	public MutableComponent m_130948_(Style style) {
		return m_6270_(style.applyTo(this.style));
	}

	public MutableComponent m_130940_(ChatFormatting format) {
		return m_6270_(style.applyFormat(format));
	}

	public MutableComponent withStyle(ChatFormatting format) {
		return m_130940_(format);
	}

	public MutableComponent m_130944_(ChatFormatting... formats) {
		Style s = style;
		for (ChatFormatting f : formats)
			s = s.applyFormat(f);
		return m_6270_(s);
	}

	@Override
	public String toString() {
		// Returns the plain string here, while Minecraft's toString gives a debug form listing
		// contents, style and siblings.
		return getString();
	}
}
