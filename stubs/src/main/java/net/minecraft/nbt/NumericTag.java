// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	public abstract Number getAsNumber();

	public Number m_8103_() {
		return getAsNumber();
	}

	public long getAsLong() {
		return getAsNumber().longValue();
	}

	public long m_7046_() {
		return getAsLong();
	}

	public int getAsInt() {
		// Truncates toward zero, so -1.5 gives -1; Minecraft's FloatTag and DoubleTag floor
		// instead, giving -2.
		return getAsNumber().intValue();
	}

	public int m_7047_() {
		return getAsInt();
	}

	public short getAsShort() {
		return getAsNumber().shortValue();
	}

	public short m_7053_() {
		return getAsShort();
	}

	public byte getAsByte() {
		return getAsNumber().byteValue();
	}

	public byte m_7063_() {
		return getAsByte();
	}

	public double getAsDouble() {
		return getAsNumber().doubleValue();
	}

	public double m_7061_() {
		return getAsDouble();
	}

	public float getAsFloat() {
		return getAsNumber().floatValue();
	}

	public float m_7057_() {
		return getAsFloat();
	}

	@Override
	public String getAsString() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
	}

	@Override
	public int hashCode() {
		return getAsNumber().hashCode();
	}
}
