// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
	private NbtUtils() {
	}

	public static IntArrayTag createUUID(UUID uuid) {
		long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
		return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public static IntArrayTag m_129226_(UUID uuid) {
		return createUUID(uuid);
	}

	public static UUID loadUUID(Tag tag) {
		// A null tag throws IllegalArgumentException here, where Minecraft's version fails with a
		// NullPointerException.
		if (!(tag instanceof IntArrayTag a) || a.getAsIntArray().length != 4) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with 4 elements, but found " + tag);
		int[] i = a.getAsIntArray();
		return new UUID((long) i[0] << 32 | i[1] & 4294967295L, (long) i[2] << 32 | i[3] & 4294967295L);
	}

	public static UUID m_129233_(Tag tag) {
		return loadUUID(tag);
	}

	public static CompoundTag writeBlockPos(BlockPos pos) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("X", pos.getX());
		tag.putInt("Y", pos.getY());
		tag.putInt("Z", pos.getZ());
		return tag;
	}

	public static CompoundTag m_129224_(BlockPos pos) {
		return writeBlockPos(pos);
	}

	public static BlockPos readBlockPos(CompoundTag tag) {
		return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
	}

	public static BlockPos m_129239_(CompoundTag tag) {
		return readBlockPos(tag);
	}

	/** {Name: block id, Properties: {name: value}}; the id comes from the built-in block registry. */
	public static CompoundTag writeBlockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.m_60734_());
		tag.putString("Name", id == null ? "minecraft:air" : id.toString());
		Map<Property<?>, Comparable<?>> values = state.m_61148_();
		if (!values.isEmpty()) {
			CompoundTag props = new CompoundTag();
			for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) props.putString(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
			tag.put("Properties", props);
		}
		return tag;
	}

	public static CompoundTag m_129202_(BlockState state) {
		return writeBlockState(state);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
		if (!tag.contains("Name", Tag.TAG_STRING)) return air();
		ResourceLocation id = new ResourceLocation(tag.getString("Name"));
		Optional<? extends Holder<Block>> holder = blocks.get(ResourceKey.create(Registries.BLOCK, id));
		if (holder.isEmpty() || holder.get().value() == null) return air();
		BlockState state = holder.get().value().m_49966_();
		if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
			CompoundTag props = tag.getCompound("Properties");
			for (Property<?> p : state.m_61147_())
				if (props.contains(p.getName(), Tag.TAG_STRING)) state = setValue(state, p, props.getString(p.getName()));
		}
		return state;
	}

	public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
		return readBlockState(blocks, tag);
	}

	private static <T extends Comparable<T>> BlockState setValue(BlockState state, Property<T> property, String text) {
		Optional<T> value = property.getValue(text);
		return value.isPresent() ? state.m_61124_(property, value.get()) : state;
	}

	private static BlockState air() {
		Block air = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "air"));
		return air == null ? null : air.m_49966_();
	}
}
