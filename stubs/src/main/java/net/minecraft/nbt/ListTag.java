// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
	private final List<Tag> list;
	private byte type;

	public ListTag() {
		this(new ArrayList<>(), TAG_END);
	}

	ListTag(List<Tag> list, byte type) {
		this.list = list;
		this.type = type;
	}

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public byte getElementType() {
		return type;
	}

	private boolean accepts(Tag t) {
		if (t.getId() == TAG_END) return false;
		if (type == TAG_END) {
			type = t.getId();
			return true;
		}
		return type == t.getId();
	}

	@Override
	public Tag get(int i) {
		return list.get(i);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public Tag set(int i, Tag t) {
		Tag old = get(i);
		if (!setTag(i, t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
		return old;
	}

	@Override
	public void add(int i, Tag t) {
		if (!addTag(i, t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
	}

	@Override
	public Tag remove(int i) {
		Tag old = list.remove(i);
		if (list.isEmpty()) type = TAG_END;
		return old;
	}

	public boolean setTag(int i, Tag t) {
		if (!accepts(t)) return false;
		list.set(i, t);
		return true;
	}

	public boolean m_7615_(int i, Tag t) {
		return setTag(i, t);
	}

	public boolean addTag(int i, Tag t) {
		if (!accepts(t)) return false;
		list.add(i, t);
		return true;
	}

	public boolean m_7614_(int i, Tag t) {
		return addTag(i, t);
	}

	public CompoundTag getCompound(int i) {
		return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public CompoundTag m_128728_(int i) {
		return getCompound(i);
	}

	public ListTag getList(int i) {
		return i >= 0 && i < list.size() && list.get(i) instanceof ListTag l ? l : new ListTag();
	}

	public ListTag m_128744_(int i) {
		return getList(i);
	}

	/**
	 * Accepts any numeric element and converts it, unlike Minecraft, whose getShort, getInt,
	 * getFloat and getDouble return 0 unless the element is exactly that tag type.
	 */
	private NumericTag numeric(int i) {
		return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n : null;
	}

	public short getShort(int i) {
		NumericTag n = numeric(i);
		return n == null ? 0 : n.getAsShort();
	}

	public short m_128757_(int i) {
		return getShort(i);
	}

	public int getInt(int i) {
		NumericTag n = numeric(i);
		return n == null ? 0 : n.getAsInt();
	}

	public int m_128763_(int i) {
		return getInt(i);
	}

	public int[] getIntArray(int i) {
		return i >= 0 && i < list.size() && list.get(i) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
	}

	public int[] m_128767_(int i) {
		return getIntArray(i);
	}

	public double getDouble(int i) {
		NumericTag n = numeric(i);
		return n == null ? 0.0 : n.getAsDouble();
	}

	public double m_128772_(int i) {
		return getDouble(i);
	}

	public float getFloat(int i) {
		NumericTag n = numeric(i);
		return n == null ? 0.0F : n.getAsFloat();
	}

	public float m_128775_(int i) {
		return getFloat(i);
	}

	public String getString(int i) {
		if (i < 0 || i >= list.size()) return "";
		Tag t = list.get(i);
		return t.getId() == TAG_STRING ? t.getAsString() : t.toString();
	}

	public String m_128778_(int i) {
		return getString(i);
	}

	@Override
	public ListTag copy() {
		List<Tag> copy = new ArrayList<>();
		for (Tag t : list) copy.add(t.copy());
		return new ListTag(copy, type);
	}

	@Override
	public ListTag m_6426_() {
		return copy();
	}

	@Override
	public String getAsString() {
		return toString();
	}

	@Override
	public void clear() {
		list.clear();
		type = TAG_END;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ListTag l && list.equals(l.list);
	}

	@Override
	public int hashCode() {
		return list.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
		return b.append(']').toString();
	}
}
