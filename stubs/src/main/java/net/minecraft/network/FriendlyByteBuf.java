// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A ByteBuf that delegates to another one, with Minecraft's read/write helpers. */
public class FriendlyByteBuf extends ByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf m_130130_(int value) {
		while ((value & -128) != 0) {
			source.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		return m_130130_(value);
	}

	public int m_130242_() {
		int value = 0;
		int shift = 0;
		byte b;
		do {
			b = source.readByte();
			value |= (b & 127) << shift;
			shift += 7;
			if (shift > 35)
				throw new RuntimeException("VarInt too big");
		} while ((b & 128) == 128);
		return value;
	}

	public int readVarInt() {
		return m_130242_();
	}

	public FriendlyByteBuf m_130077_(UUID uuid) {
		source.writeLong(uuid.getMostSignificantBits());
		source.writeLong(uuid.getLeastSignificantBits());
		return this;
	}

	public UUID m_130259_() {
		return new UUID(source.readLong(), source.readLong());
	}

	public FriendlyByteBuf m_130070_(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Unlike Minecraft, which throws when a string exceeds its maximum length, this stub
		// writes a string of any size.
		m_130130_(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public FriendlyByteBuf writeUtf(String text) {
		return m_130070_(text);
	}

	public String m_130277_() {
		// Unlike Minecraft, which rejects a declared length above its maximum, this stub allocates
		// whatever length the VarInt gives.
		int length = m_130242_();
		byte[] bytes = new byte[length];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public String readUtf() {
		return m_130277_();
	}

	public FriendlyByteBuf m_130085_(ResourceLocation location) {
		return m_130070_(location.toString());
	}

	public ResourceLocation m_130281_() {
		return new ResourceLocation(m_130277_());
	}

	/**
	 * Unlike Minecraft, which packs the position into one long (8 bytes), this stub writes x, y
	 * and z as three ints (12 bytes). Only m_130135_ here reads that layout back.
	 */
	public FriendlyByteBuf m_130064_(BlockPos pos) {
		source.writeInt(pos.m_123341_());
		source.writeInt(pos.m_123342_());
		source.writeInt(pos.m_123343_());
		return this;
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		return m_130064_(pos);
	}

	public BlockPos m_130135_() {
		return new BlockPos(source.readInt(), source.readInt(), source.readInt());
	}

	public BlockPos readBlockPos() {
		return m_130135_();
	}

	public <T extends Enum<T>> T m_130066_(Class<T> enumClass) {
		return enumClass.getEnumConstants()[m_130242_()];
	}

	public FriendlyByteBuf m_130068_(Enum<?> value) {
		return m_130130_(value.ordinal());
	}

	@Override
	public io.netty.buffer.ByteBufAllocator alloc() {
		return source.alloc();
	}

	@Override
	public byte[] array() {
		return source.array();
	}

	@Override
	public int arrayOffset() {
		return source.arrayOffset();
	}

	@Override
	public io.netty.buffer.ByteBuf asReadOnly() {
		return source.asReadOnly();
	}

	@Override
	public int bytesBefore(byte a0) {
		return source.bytesBefore(a0);
	}

	@Override
	public int bytesBefore(int a0, byte a1) {
		return source.bytesBefore(a0, a1);
	}

	@Override
	public int bytesBefore(int a0, int a1, byte a2) {
		return source.bytesBefore(a0, a1, a2);
	}

	@Override
	public int capacity() {
		return source.capacity();
	}

	@Override
	public io.netty.buffer.ByteBuf capacity(int a0) {
		source.capacity(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf clear() {
		source.clear();
		return this;
	}

	@Override
	public int compareTo(io.netty.buffer.ByteBuf a0) {
		return source.compareTo(a0);
	}

	@Override
	public io.netty.buffer.ByteBuf copy() {
		return source.copy();
	}

	@Override
	public io.netty.buffer.ByteBuf copy(int a0, int a1) {
		return source.copy(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf discardReadBytes() {
		source.discardReadBytes();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf discardSomeReadBytes() {
		source.discardSomeReadBytes();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf duplicate() {
		return source.duplicate();
	}

	@Override
	public int ensureWritable(int a0, boolean a1) {
		return source.ensureWritable(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf ensureWritable(int a0) {
		source.ensureWritable(a0);
		return this;
	}

	@Override
	public boolean equals(java.lang.Object a0) {
		return source.equals(a0);
	}

	@Override
	public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) {
		return source.forEachByte(a0, a1, a2);
	}

	@Override
	public int forEachByte(io.netty.util.ByteProcessor a0) {
		return source.forEachByte(a0);
	}

	@Override
	public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) {
		return source.forEachByteDesc(a0, a1, a2);
	}

	@Override
	public int forEachByteDesc(io.netty.util.ByteProcessor a0) {
		return source.forEachByteDesc(a0);
	}

	@Override
	public boolean getBoolean(int a0) {
		return source.getBoolean(a0);
	}

	@Override
	public byte getByte(int a0) {
		return source.getByte(a0);
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
		source.getBytes(a0, a1, a2, a3);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1) {
		source.getBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
		source.getBytes(a0, a1, a2, a3);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
		source.getBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) {
		source.getBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException {
		source.getBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) {
		source.getBytes(a0, a1);
		return this;
	}

	@Override
	public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
		return source.getBytes(a0, a1, a2, a3);
	}

	@Override
	public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException {
		return source.getBytes(a0, a1, a2);
	}

	@Override
	public char getChar(int a0) {
		return source.getChar(a0);
	}

	@Override
	public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) {
		return source.getCharSequence(a0, a1, a2);
	}

	@Override
	public double getDouble(int a0) {
		return source.getDouble(a0);
	}

	@Override
	public float getFloat(int a0) {
		return source.getFloat(a0);
	}

	@Override
	public int getInt(int a0) {
		return source.getInt(a0);
	}

	@Override
	public int getIntLE(int a0) {
		return source.getIntLE(a0);
	}

	@Override
	public long getLong(int a0) {
		return source.getLong(a0);
	}

	@Override
	public long getLongLE(int a0) {
		return source.getLongLE(a0);
	}

	@Override
	public int getMedium(int a0) {
		return source.getMedium(a0);
	}

	@Override
	public int getMediumLE(int a0) {
		return source.getMediumLE(a0);
	}

	@Override
	public short getShort(int a0) {
		return source.getShort(a0);
	}

	@Override
	public short getShortLE(int a0) {
		return source.getShortLE(a0);
	}

	@Override
	public short getUnsignedByte(int a0) {
		return source.getUnsignedByte(a0);
	}

	@Override
	public long getUnsignedInt(int a0) {
		return source.getUnsignedInt(a0);
	}

	@Override
	public long getUnsignedIntLE(int a0) {
		return source.getUnsignedIntLE(a0);
	}

	@Override
	public int getUnsignedMedium(int a0) {
		return source.getUnsignedMedium(a0);
	}

	@Override
	public int getUnsignedMediumLE(int a0) {
		return source.getUnsignedMediumLE(a0);
	}

	@Override
	public int getUnsignedShort(int a0) {
		return source.getUnsignedShort(a0);
	}

	@Override
	public int getUnsignedShortLE(int a0) {
		return source.getUnsignedShortLE(a0);
	}

	@Override
	public boolean hasArray() {
		return source.hasArray();
	}

	@Override
	public boolean hasMemoryAddress() {
		return source.hasMemoryAddress();
	}

	@Override
	public int hashCode() {
		return source.hashCode();
	}

	@Override
	public int indexOf(int a0, int a1, byte a2) {
		return source.indexOf(a0, a1, a2);
	}

	@Override
	public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) {
		return source.internalNioBuffer(a0, a1);
	}

	@Override
	public boolean isDirect() {
		return source.isDirect();
	}

	@Override
	public boolean isReadOnly() {
		return source.isReadOnly();
	}

	@Override
	public boolean isReadable() {
		return source.isReadable();
	}

	@Override
	public boolean isReadable(int a0) {
		return source.isReadable(a0);
	}

	@Override
	public boolean isWritable() {
		return source.isWritable();
	}

	@Override
	public boolean isWritable(int a0) {
		return source.isWritable(a0);
	}

	@Override
	public io.netty.buffer.ByteBuf markReaderIndex() {
		source.markReaderIndex();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf markWriterIndex() {
		source.markWriterIndex();
		return this;
	}

	@Override
	public int maxCapacity() {
		return source.maxCapacity();
	}

	@Override
	public int maxWritableBytes() {
		return source.maxWritableBytes();
	}

	@Override
	public long memoryAddress() {
		return source.memoryAddress();
	}

	@Override
	public java.nio.ByteBuffer nioBuffer() {
		return source.nioBuffer();
	}

	@Override
	public java.nio.ByteBuffer nioBuffer(int a0, int a1) {
		return source.nioBuffer(a0, a1);
	}

	@Override
	public int nioBufferCount() {
		return source.nioBufferCount();
	}

	@Override
	public java.nio.ByteBuffer[] nioBuffers() {
		return source.nioBuffers();
	}

	@Override
	public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) {
		return source.nioBuffers(a0, a1);
	}

	@Override
	public java.nio.ByteOrder order() {
		return source.order();
	}

	@Override
	public io.netty.buffer.ByteBuf order(java.nio.ByteOrder a0) {
		return source.order(a0);
	}

	@Override
	public boolean readBoolean() {
		return source.readBoolean();
	}

	@Override
	public byte readByte() {
		return source.readByte();
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(byte[] a0, int a1, int a2) {
		source.readBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(byte[] a0) {
		source.readBytes(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
		source.readBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) {
		source.readBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0) {
		source.readBytes(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException {
		source.readBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer a0) {
		source.readBytes(a0);
		return this;
	}

	@Override
	public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
		return source.readBytes(a0, a1, a2);
	}

	@Override
	public io.netty.buffer.ByteBuf readBytes(int a0) {
		return source.readBytes(a0);
	}

	@Override
	public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException {
		return source.readBytes(a0, a1);
	}

	@Override
	public char readChar() {
		return source.readChar();
	}

	@Override
	public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) {
		return source.readCharSequence(a0, a1);
	}

	@Override
	public double readDouble() {
		return source.readDouble();
	}

	@Override
	public float readFloat() {
		return source.readFloat();
	}

	@Override
	public int readInt() {
		return source.readInt();
	}

	@Override
	public int readIntLE() {
		return source.readIntLE();
	}

	@Override
	public long readLong() {
		return source.readLong();
	}

	@Override
	public long readLongLE() {
		return source.readLongLE();
	}

	@Override
	public int readMedium() {
		return source.readMedium();
	}

	@Override
	public int readMediumLE() {
		return source.readMediumLE();
	}

	@Override
	public io.netty.buffer.ByteBuf readRetainedSlice(int a0) {
		return source.readRetainedSlice(a0);
	}

	@Override
	public short readShort() {
		return source.readShort();
	}

	@Override
	public short readShortLE() {
		return source.readShortLE();
	}

	@Override
	public io.netty.buffer.ByteBuf readSlice(int a0) {
		return source.readSlice(a0);
	}

	@Override
	public short readUnsignedByte() {
		return source.readUnsignedByte();
	}

	@Override
	public long readUnsignedInt() {
		return source.readUnsignedInt();
	}

	@Override
	public long readUnsignedIntLE() {
		return source.readUnsignedIntLE();
	}

	@Override
	public int readUnsignedMedium() {
		return source.readUnsignedMedium();
	}

	@Override
	public int readUnsignedMediumLE() {
		return source.readUnsignedMediumLE();
	}

	@Override
	public int readUnsignedShort() {
		return source.readUnsignedShort();
	}

	@Override
	public int readUnsignedShortLE() {
		return source.readUnsignedShortLE();
	}

	@Override
	public int readableBytes() {
		return source.readableBytes();
	}

	@Override
	public int readerIndex() {
		return source.readerIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf readerIndex(int a0) {
		source.readerIndex(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf resetReaderIndex() {
		source.resetReaderIndex();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf resetWriterIndex() {
		source.resetWriterIndex();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf retain() {
		source.retain();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf retain(int a0) {
		source.retain(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf retainedDuplicate() {
		return source.retainedDuplicate();
	}

	@Override
	public io.netty.buffer.ByteBuf retainedSlice() {
		return source.retainedSlice();
	}

	@Override
	public io.netty.buffer.ByteBuf retainedSlice(int a0, int a1) {
		return source.retainedSlice(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf setBoolean(int a0, boolean a1) {
		source.setBoolean(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setByte(int a0, int a1) {
		source.setByte(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
		source.setBytes(a0, a1, a2, a3);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1) {
		source.setBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) {
		source.setBytes(a0, a1, a2, a3);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) {
		source.setBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) {
		source.setBytes(a0, a1);
		return this;
	}

	@Override
	public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException {
		return source.setBytes(a0, a1, a2);
	}

	@Override
	public io.netty.buffer.ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) {
		source.setBytes(a0, a1);
		return this;
	}

	@Override
	public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
		return source.setBytes(a0, a1, a2, a3);
	}

	@Override
	public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException {
		return source.setBytes(a0, a1, a2);
	}

	@Override
	public io.netty.buffer.ByteBuf setChar(int a0, int a1) {
		source.setChar(a0, a1);
		return this;
	}

	@Override
	public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) {
		return source.setCharSequence(a0, a1, a2);
	}

	@Override
	public io.netty.buffer.ByteBuf setDouble(int a0, double a1) {
		source.setDouble(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setFloat(int a0, float a1) {
		source.setFloat(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setIndex(int a0, int a1) {
		source.setIndex(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setInt(int a0, int a1) {
		source.setInt(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setIntLE(int a0, int a1) {
		source.setIntLE(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setLong(int a0, long a1) {
		source.setLong(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setLongLE(int a0, long a1) {
		source.setLongLE(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setMedium(int a0, int a1) {
		source.setMedium(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setMediumLE(int a0, int a1) {
		source.setMediumLE(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setShort(int a0, int a1) {
		source.setShort(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setShortLE(int a0, int a1) {
		source.setShortLE(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf setZero(int a0, int a1) {
		source.setZero(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf skipBytes(int a0) {
		source.skipBytes(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf slice() {
		return source.slice();
	}

	@Override
	public io.netty.buffer.ByteBuf slice(int a0, int a1) {
		return source.slice(a0, a1);
	}

	@Override
	public java.lang.String toString() {
		return source.toString();
	}

	@Override
	public java.lang.String toString(java.nio.charset.Charset a0) {
		return source.toString(a0);
	}

	@Override
	public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) {
		return source.toString(a0, a1, a2);
	}

	@Override
	public io.netty.buffer.ByteBuf touch() {
		source.touch();
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf touch(java.lang.Object a0) {
		source.touch(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf unwrap() {
		return source.unwrap();
	}

	@Override
	public int writableBytes() {
		return source.writableBytes();
	}

	@Override
	public io.netty.buffer.ByteBuf writeBoolean(boolean a0) {
		source.writeBoolean(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeByte(int a0) {
		source.writeByte(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(byte[] a0, int a1, int a2) {
		source.writeBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(byte[] a0) {
		source.writeBytes(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) {
		source.writeBytes(a0, a1, a2);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) {
		source.writeBytes(a0, a1);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0) {
		source.writeBytes(a0);
		return this;
	}

	@Override
	public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException {
		return source.writeBytes(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer a0) {
		source.writeBytes(a0);
		return this;
	}

	@Override
	public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
		return source.writeBytes(a0, a1, a2);
	}

	@Override
	public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException {
		return source.writeBytes(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf writeChar(int a0) {
		source.writeChar(a0);
		return this;
	}

	@Override
	public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) {
		return source.writeCharSequence(a0, a1);
	}

	@Override
	public io.netty.buffer.ByteBuf writeDouble(double a0) {
		source.writeDouble(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeFloat(float a0) {
		source.writeFloat(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeInt(int a0) {
		source.writeInt(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeIntLE(int a0) {
		source.writeIntLE(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeLong(long a0) {
		source.writeLong(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeLongLE(long a0) {
		source.writeLongLE(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeMedium(int a0) {
		source.writeMedium(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeMediumLE(int a0) {
		source.writeMediumLE(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeShort(int a0) {
		source.writeShort(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeShortLE(int a0) {
		source.writeShortLE(a0);
		return this;
	}

	@Override
	public io.netty.buffer.ByteBuf writeZero(int a0) {
		source.writeZero(a0);
		return this;
	}

	@Override
	public int writerIndex() {
		return source.writerIndex();
	}

	@Override
	public io.netty.buffer.ByteBuf writerIndex(int a0) {
		source.writerIndex(a0);
		return this;
	}

	/** An item stack as its saved tag (empty stacks as an absent tag). */
	public FriendlyByteBuf m_130055_(ItemStack stack) {
		// Minecraft writes a presence boolean, then the item id as a VarInt, a count byte and the
		// stack's share tag. This stub instead writes the stack's full saved tag as NBT, or a lone
		// end-tag byte for a null or empty stack, and m_130267_ reverses only this form.
		return writeNbt(stack == null || stack.m_41619_() ? null : stack.m_41739_(new CompoundTag()));
	}

	public ItemStack m_130267_() {
		CompoundTag tag = readNbt();
		return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
	}

	/** A compound tag in NBT's binary form (a null tag as the end tag). */
	public FriendlyByteBuf writeNbt(CompoundTag tag) {
		if (tag == null) {
			source.writeByte(Tag.TAG_END);
		} else {
			source.writeByte(Tag.TAG_COMPOUND);
			writeTagPayload(tag);
		}
		return this;
	}

	public CompoundTag readNbt() {
		// Unlike Minecraft, which caps network NBT by a byte budget and a nesting depth and throws
		// past them, this stub reads without either limit.
		byte type = source.readByte();
		if (type == Tag.TAG_END)
			return null;
		if (type != Tag.TAG_COMPOUND)
			throw new IllegalStateException("Expected a compound tag, found tag type " + type);
		return (CompoundTag) readTagPayload(type);
	}

	private void writeTagPayload(Tag tag) {
		switch (tag.getId()) {
			// Numbers and arrays use the same big-endian layout as real NBT.
			case Tag.TAG_BYTE -> source.writeByte(((NumericTag) tag).getAsByte());
			case Tag.TAG_SHORT -> source.writeShort(((NumericTag) tag).getAsShort());
			case Tag.TAG_INT -> source.writeInt(((NumericTag) tag).getAsInt());
			case Tag.TAG_LONG -> source.writeLong(((NumericTag) tag).getAsLong());
			case Tag.TAG_FLOAT -> source.writeFloat(((NumericTag) tag).getAsFloat());
			case Tag.TAG_DOUBLE -> source.writeDouble(((NumericTag) tag).getAsDouble());
			// Strings, compound keys included, use this stub's VarInt-length UTF-8 form from
			// m_130070_. Real NBT uses an unsigned-short-length modified UTF-8 form, so bytes
			// written here match only readTagPayload.
			case Tag.TAG_STRING -> m_130070_(tag.getAsString());
			case Tag.TAG_BYTE_ARRAY -> {
				byte[] a = ((ByteArrayTag) tag).getAsByteArray();
				source.writeInt(a.length);
				source.writeBytes(a);
			}
			case Tag.TAG_INT_ARRAY -> {
				int[] a = ((IntArrayTag) tag).getAsIntArray();
				source.writeInt(a.length);
				for (int v : a)
					source.writeInt(v);
			}
			case Tag.TAG_LONG_ARRAY -> {
				long[] a = ((LongArrayTag) tag).getAsLongArray();
				source.writeInt(a.length);
				for (long v : a)
					source.writeLong(v);
			}
			case Tag.TAG_LIST -> {
				ListTag list = (ListTag) tag;
				source.writeByte(list.isEmpty() ? Tag.TAG_END : list.getElementType());
				source.writeInt(list.size());
				for (Tag t : list)
					writeTagPayload(t);
			}
			case Tag.TAG_COMPOUND -> {
				CompoundTag compound = (CompoundTag) tag;
				for (String key : compound.getAllKeys()) {
					Tag t = compound.get(key);
					source.writeByte(t.getId());
					m_130070_(key);
					writeTagPayload(t);
				}
				source.writeByte(Tag.TAG_END);
			}
			default -> throw new IllegalStateException("Unknown tag type " + tag.getId());
		}
	}

	private Tag readTagPayload(byte type) {
		switch (type) {
			case Tag.TAG_BYTE:
				return ByteTag.valueOf(source.readByte());
			case Tag.TAG_SHORT:
				return ShortTag.valueOf(source.readShort());
			case Tag.TAG_INT:
				return IntTag.valueOf(source.readInt());
			case Tag.TAG_LONG:
				return LongTag.valueOf(source.readLong());
			case Tag.TAG_FLOAT:
				return FloatTag.valueOf(source.readFloat());
			case Tag.TAG_DOUBLE:
				return DoubleTag.valueOf(source.readDouble());
			case Tag.TAG_STRING:
				return StringTag.valueOf(m_130277_());
			case Tag.TAG_BYTE_ARRAY: {
				byte[] a = new byte[source.readInt()];
				source.readBytes(a);
				return new ByteArrayTag(a);
			}
			case Tag.TAG_INT_ARRAY: {
				int[] a = new int[source.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = source.readInt();
				return new IntArrayTag(a);
			}
			case Tag.TAG_LONG_ARRAY: {
				long[] a = new long[source.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = source.readLong();
				return new LongArrayTag(a);
			}
			case Tag.TAG_LIST: {
				byte elementType = source.readByte();
				int size = source.readInt();
				ListTag list = new ListTag();
				for (int i = 0; i < size; i++)
					list.add(readTagPayload(elementType));
				return list;
			}
			case Tag.TAG_COMPOUND: {
				CompoundTag compound = new CompoundTag();
				byte t;
				while ((t = source.readByte()) != Tag.TAG_END) {
					String key = m_130277_();
					compound.put(key, readTagPayload(t));
				}
				return compound;
			}
			default:
				throw new IllegalStateException("Unknown tag type " + type);
		}
	}

	@Override
	public boolean release() {
		return source.release();
	}

	@Override
	public boolean release(int decrement) {
		return source.release(decrement);
	}

	@Override
	public int refCnt() {
		return source.refCnt();
	}

}
