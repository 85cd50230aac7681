// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
	private final int data;

	public IntTag(int data) {
		this.data = data;
	}

	public static IntTag valueOf(int v) {
		return new IntTag(v);
	}

	public static IntTag m_128679_(int v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_INT;
	}

	@Override
	public IntTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public String toString() {
		return data + "";
	}
}
