// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
	private boolean dirty;

	/** Writes the data into the tag (subclasses override this or save). */
	public CompoundTag m_7176_(CompoundTag tag) {
		return save(tag);
	}

	public CompoundTag save(CompoundTag tag) {
		// Abstract in the game; here it returns the tag.
		return tag;
	}

	public void m_77762_() {
		dirty = true;
	}

	public void setDirty() {
		m_77762_();
	}

	public void m_77760_(boolean dirty) {
		this.dirty = dirty;
	}

	public void setDirty(boolean dirty) {
		m_77760_(dirty);
	}

	public boolean m_77764_() {
		return dirty;
	}

	public boolean isDirty() {
		return dirty;
	}
}
