// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.List;

/**
 * Implements only Tag, not Minecraft's CollectionTag of IntTag, so it cannot be read or changed as
 * a list.
 */
public class IntArrayTag implements Tag {
	private int[] data;

	public IntArrayTag(int[] data) {
		this.data = data;
	}

	public IntArrayTag(List<Integer> data) {
		this(data.stream().mapToInt(Integer::intValue).toArray());
	}

	public int[] getAsIntArray() {
		return data;
	}

	public int[] m_128648_() {
		return data;
	}

	public int size() {
		return data.length;
	}

	@Override
	public byte getId() {
		return TAG_INT_ARRAY;
	}

	@Override
	public IntArrayTag copy() {
		return new IntArrayTag(data.clone());
	}

	@Override
	public String getAsString() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[I;");
		for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
		return b.append(']').toString();
	}
}
