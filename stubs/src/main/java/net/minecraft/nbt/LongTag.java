// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
	private final long data;

	public LongTag(long data) {
		this.data = data;
	}

	public static LongTag valueOf(long v) {
		return new LongTag(v);
	}

	public static LongTag m_128882_(long v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_LONG;
	}

	@Override
	public LongTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public String toString() {
		return data + "L";
	}
}
