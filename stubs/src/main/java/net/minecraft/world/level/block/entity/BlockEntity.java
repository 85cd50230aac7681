// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected Level f_58857_;
	protected Level level;
	protected final BlockPos f_58858_;
	protected final BlockPos worldPosition;
	protected boolean f_58859_;
	private BlockState blockState;
	private CompoundTag persistentData;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.f_58858_ = pos.m_7949_();
		this.worldPosition = this.f_58858_;
		this.blockState = state;
	}

	public BlockEntityType<?> m_58903_() {
		return type;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	public Level m_58904_() {
		return f_58857_;
	}

	public Level getLevel() {
		return f_58857_;
	}

	public void m_142339_(Level level) {
		this.f_58857_ = level;
		this.level = level;
	}

	public void setLevel(Level level) {
		m_142339_(level);
	}

	public boolean m_58898_() {
		return f_58857_ != null;
	}

	public boolean hasLevel() {
		return m_58898_();
	}

	public BlockPos m_58899_() {
		return f_58858_;
	}

	public BlockPos getBlockPos() {
		return f_58858_;
	}

	public BlockState m_58900_() {
		return blockState;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	public void m_155250_(BlockState state) {
		this.blockState = state;
	}

	public void setBlockState(BlockState state) {
		m_155250_(state);
	}

	public void m_6596_() {
		setChanged();
	}

	/**
	 * Does nothing in this stub. In Minecraft it marks the chunk as needing a save and, when a
	 * level is set, updates neighbouring comparators.
	 */
	public void setChanged() {
	}

	public boolean m_58901_() {
		return f_58859_;
	}

	public boolean isRemoved() {
		return m_58901_();
	}

	public void m_7651_() {
		setRemoved();
	}

	public void setRemoved() {
		f_58859_ = true;
		invalidateCaps();
	}

	public void m_6339_() {
		f_58859_ = false;
	}

	public void clearRemoved() {
		m_6339_();
	}

	/** Called once the block entity is in its level (Forge). */
	public void onLoad() {
	}

	// ---- saving ----

	public void m_142466_(CompoundTag tag) {
		load(tag);
	}

	public void load(CompoundTag tag) {
		if (tag.m_128441_("ForgeData"))
			persistentData = tag.m_128469_("ForgeData");
	}

	protected void m_183515_(CompoundTag tag) {
		saveAdditional(tag);
	}

	protected void saveAdditional(CompoundTag tag) {
		if (persistentData != null)
			tag.m_128365_("ForgeData", persistentData.m_6426_());
	}

	public CompoundTag m_187482_() {
		CompoundTag tag = new CompoundTag();
		m_183515_(tag);
		return tag;
	}

	public CompoundTag saveWithoutMetadata() {
		return m_187482_();
	}

	public CompoundTag m_187480_() {
		CompoundTag tag = m_187482_();
		// An unregistered type is written as the text null here, whereas Minecraft throws instead.
		tag.m_128359_("id", String.valueOf(BlockEntityType.m_58954_(type)));
		tag.m_128405_("x", f_58858_.m_123341_());
		tag.m_128405_("y", f_58858_.m_123342_());
		tag.m_128405_("z", f_58858_.m_123343_());
		return tag;
	}

	public CompoundTag saveWithFullMetadata() {
		return m_187480_();
	}

	public CompoundTag m_5995_() {
		return getUpdateTag();
	}

	public CompoundTag getUpdateTag() {
		return new CompoundTag();
	}

	public Packet<ClientGamePacketListener> m_58483_() {
		return getUpdatePacket();
	}

	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return null;
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	// ---- capabilities (Forge) ----

	public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
		// Always empty in this stub, whereas Forge returns any capabilities that were attached to
		// the block entity.
		return LazyOptional.empty();
	}

	public <T> LazyOptional<T> getCapability(Capability<T> capability) {
		return getCapability(capability, null);
	}

	public void invalidateCaps() {
	}
}
