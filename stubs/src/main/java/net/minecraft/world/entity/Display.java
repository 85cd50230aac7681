// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
	private int interpolationDuration;
	private int teleportDuration;

	public Display(EntityType<?> type, Level level) {
		super(type, level);
		f_19794_ = noPhysics = true;
	}

	/**
	 * Only the two durations are saved here; Minecraft's Display also saves its transformation,
	 * billboard, brightness, view range and shadow settings.
	 */
	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128405_("interpolation_duration", interpolationDuration);
		tag.m_128405_("teleport_duration", teleportDuration);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.m_128441_("interpolation_duration")) interpolationDuration = tag.m_128451_("interpolation_duration");
		if (tag.m_128441_("teleport_duration")) teleportDuration = tag.m_128451_("teleport_duration");
	}

	public static class BlockDisplay extends Display {
		private CompoundTag blockState = new CompoundTag();

		public BlockDisplay(EntityType<?> type, Level level) {
			super(type, level);
		}

		@Override
		protected void addAdditionalSaveData(CompoundTag tag) {
			super.addAdditionalSaveData(tag);
			tag.m_128365_("block_state", blockState.m_6426_());
		}

		@Override
		protected void readAdditionalSaveData(CompoundTag tag) {
			super.readAdditionalSaveData(tag);
			if (tag.m_128441_("block_state")) blockState = tag.m_128469_("block_state").m_6426_();
		}
	}
}
