// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
	private final byte data;

	public static final ByteTag ZERO = new ByteTag((byte) 0);
	public static final ByteTag ONE = new ByteTag((byte) 1);

	public static ByteTag valueOf(boolean v) {
		return v ? ONE : ZERO;
	}

	public static ByteTag m_128273_(boolean v) {
		return valueOf(v);
	}

	public ByteTag(byte data) {
		this.data = data;
	}

	public static ByteTag valueOf(byte v) {
		// Makes a new tag each call; Minecraft returns a cached one per byte value.
		return new ByteTag(v);
	}

	public static ByteTag m_128266_(byte v) {
		return valueOf(v);
	}

	@Override
	public byte getId() {
		return TAG_BYTE;
	}

	@Override
	public ByteTag copy() {
		return this;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public String toString() {
		return data + "b";
	}
}
