// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
	private final short data;

	public ShortTag(short data) {
		this.data = data;
	}

	public static ShortTag valueOf(short v) {
		return new ShortTag(v);
	}

	public static ShortTag m_129258_(short v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_SHORT;
	}

	@Override
	public ShortTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public String toString() {
		return data + "s";
	}
}
