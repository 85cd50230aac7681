// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags;

	public CompoundTag() {
		this(new HashMap<>());
	}

	protected CompoundTag(Map<String, Tag> tags) {
		this.tags = tags;
	}

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	public Set<String> getAllKeys() {
		return tags.keySet();
	}

	public Set<String> m_128431_() {
		return getAllKeys();
	}

	public int size() {
		return tags.size();
	}

	public int m_128440_() {
		return size();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public boolean m_128456_() {
		return isEmpty();
	}

	public Tag put(String key, Tag tag) {
		if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		return tags.put(key, tag);
	}

	public Tag m_128365_(String key, Tag tag) {
		return put(key, tag);
	}

	public void putByte(String key, byte v) {
		tags.put(key, ByteTag.valueOf(v));
	}

	public void m_128344_(String key, byte v) {
		putByte(key, v);
	}

	public void putShort(String key, short v) {
		tags.put(key, ShortTag.valueOf(v));
	}

	public void m_128376_(String key, short v) {
		putShort(key, v);
	}

	public void putInt(String key, int v) {
		tags.put(key, IntTag.valueOf(v));
	}

	public void m_128405_(String key, int v) {
		putInt(key, v);
	}

	public void putLong(String key, long v) {
		tags.put(key, LongTag.valueOf(v));
	}

	public void m_128356_(String key, long v) {
		putLong(key, v);
	}

	public void putUUID(String key, UUID v) {
		tags.put(key, NbtUtils.createUUID(v));
	}

	public void m_128362_(String key, UUID v) {
		putUUID(key, v);
	}

	public UUID getUUID(String key) {
		return NbtUtils.loadUUID(get(key));
	}

	public UUID m_128342_(String key) {
		return getUUID(key);
	}

	public boolean hasUUID(String key) {
		Tag t = get(key);
		return t instanceof IntArrayTag a && a.getAsIntArray().length == 4;
	}

	public boolean m_128403_(String key) {
		return hasUUID(key);
	}

	public void putFloat(String key, float v) {
		tags.put(key, FloatTag.valueOf(v));
	}

	public void m_128350_(String key, float v) {
		putFloat(key, v);
	}

	public void putDouble(String key, double v) {
		tags.put(key, DoubleTag.valueOf(v));
	}

	public void m_128347_(String key, double v) {
		putDouble(key, v);
	}

	public void putString(String key, String v) {
		tags.put(key, StringTag.valueOf(v));
	}

	public void m_128359_(String key, String v) {
		putString(key, v);
	}

	public void putByteArray(String key, byte[] v) {
		tags.put(key, new ByteArrayTag(v));
	}

	public void m_128382_(String key, byte[] v) {
		putByteArray(key, v);
	}

	public void putIntArray(String key, int[] v) {
		tags.put(key, new IntArrayTag(v));
	}

	public void m_128385_(String key, int[] v) {
		putIntArray(key, v);
	}

	public void putIntArray(String key, java.util.List<Integer> v) {
		tags.put(key, new IntArrayTag(v));
	}

	public void m_128408_(String key, java.util.List<Integer> v) {
		putIntArray(key, v);
	}

	public void putLongArray(String key, long[] v) {
		tags.put(key, new LongArrayTag(v));
	}

	public void m_128388_(String key, long[] v) {
		putLongArray(key, v);
	}

	public void putBoolean(String key, boolean v) {
		tags.put(key, ByteTag.valueOf(v));
	}

	public void m_128379_(String key, boolean v) {
		putBoolean(key, v);
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public Tag m_128423_(String key) {
		return get(key);
	}

	public byte getTagType(String key) {
		Tag t = tags.get(key);
		return t == null ? TAG_END : t.getId();
	}

	public byte m_128435_(String key) {
		return getTagType(key);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public boolean m_128441_(String key) {
		return contains(key);
	}

	public boolean contains(String key, int type) {
		int id = getTagType(key);
		if (id == type) return true;
		if (type != TAG_ANY_NUMERIC) return false;
		return id == TAG_BYTE || id == TAG_SHORT || id == TAG_INT || id == TAG_LONG || id == TAG_FLOAT || id == TAG_DOUBLE;
	}

	public boolean m_128425_(String key, int type) {
		return contains(key, type);
	}

	private NumericTag numeric(String key) {
		return tags.get(key) instanceof NumericTag n ? n : null;
	}

	public byte getByte(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0 : n.getAsByte();
	}

	public byte m_128445_(String key) {
		return getByte(key);
	}

	public short getShort(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0 : n.getAsShort();
	}

	public short m_128448_(String key) {
		return getShort(key);
	}

	public int getInt(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0 : n.getAsInt();
	}

	public int m_128451_(String key) {
		return getInt(key);
	}

	public long getLong(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0L : n.getAsLong();
	}

	public long m_128454_(String key) {
		return getLong(key);
	}

	public float getFloat(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0.0F : n.getAsFloat();
	}

	public float m_128457_(String key) {
		return getFloat(key);
	}

	public double getDouble(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0.0 : n.getAsDouble();
	}

	public double m_128459_(String key) {
		return getDouble(key);
	}

	public String getString(String key) {
		Tag t = tags.get(key);
		return t instanceof StringTag ? t.getAsString() : "";
	}

	public String m_128461_(String key) {
		return getString(key);
	}

	public byte[] getByteArray(String key) {
		return tags.get(key) instanceof ByteArrayTag t ? t.getAsByteArray() : new byte[0];
	}

	public byte[] m_128463_(String key) {
		return getByteArray(key);
	}

	public int[] getIntArray(String key) {
		return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
	}

	public int[] m_128465_(String key) {
		return getIntArray(key);
	}

	public long[] getLongArray(String key) {
		return tags.get(key) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0];
	}

	public long[] m_128467_(String key) {
		return getLongArray(key);
	}

	public CompoundTag getCompound(String key) {
		return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
	}

	public CompoundTag m_128469_(String key) {
		return getCompound(key);
	}

	public ListTag getList(String key, int type) {
		if (tags.get(key) instanceof ListTag t && (t.isEmpty() || t.getElementType() == type)) return t;
		return new ListTag();
	}

	public ListTag m_128437_(String key, int type) {
		return getList(key, type);
	}

	public boolean getBoolean(String key) {
		return getByte(key) != 0;
	}

	public boolean m_128471_(String key) {
		return getBoolean(key);
	}

	public void remove(String key) {
		tags.remove(key);
	}

	public void m_128473_(String key) {
		remove(key);
	}

	public CompoundTag merge(CompoundTag other) {
		for (String key : other.tags.keySet()) {
			Tag t = other.tags.get(key);
			if (t instanceof CompoundTag c && tags.get(key) instanceof CompoundTag mine) mine.merge(c);
			else put(key, t.copy());
		}
		return this;
	}

	public CompoundTag m_128391_(CompoundTag other) {
		return merge(other);
	}

	@Override
	public CompoundTag copy() {
		Map<String, Tag> map = new HashMap<>();
		tags.forEach((k, v) -> map.put(k, v.copy()));
		return new CompoundTag(map);
	}

	@Override
	public CompoundTag m_6426_() {
		return copy();
	}

	@Override
	public String getAsString() {
		return toString();
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof CompoundTag c && tags.equals(c.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		java.util.List<String> keys = new java.util.ArrayList<>(tags.keySet());
		java.util.Collections.sort(keys);
		for (String key : keys) {
			if (b.length() != 1) b.append(',');
			// A LongArrayTag value prints through Object.toString here, unlike Minecraft, which
			// writes the "[L;1L,2L]" form.
			b.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quoteAndEscape(key)).append(':').append(tags.get(key));
		}
		return b.append('}').toString();
	}
}
