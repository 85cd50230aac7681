// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
	private final float data;

	public FloatTag(float data) {
		this.data = data;
	}

	public static FloatTag valueOf(float v) {
		return new FloatTag(v);
	}

	public static FloatTag m_128566_(float v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_FLOAT;
	}

	@Override
	public FloatTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		// Integer getters truncate -1.5f to -1; Minecraft floors it to -2.
		return data;
	}

	@Override
	public String toString() {
		return data + "f";
	}
}
