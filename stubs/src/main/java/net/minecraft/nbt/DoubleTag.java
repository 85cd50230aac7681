// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
	private final double data;

	public DoubleTag(double data) {
		this.data = data;
	}

	public static DoubleTag valueOf(double v) {
		return new DoubleTag(v);
	}

	public static DoubleTag m_128500_(double v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_DOUBLE;
	}

	@Override
	public DoubleTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		// Integer getters truncate -1.5 to -1; Minecraft floors it to -2.
		return data;
	}

	@Override
	public String toString() {
		return data + "d";
	}
}
