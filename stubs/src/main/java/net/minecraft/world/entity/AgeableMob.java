// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
	protected int f_146733_;
	private int age;

	protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
		super(type, level);
	}

	public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

	public int m_146764_() {
		return age;
	}

	public void m_146762_(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	@Override
	public boolean m_6162_() {
		return age < 0;
	}

	public void m_6863_(boolean baby) {
		m_146762_(baby ? -24000 : 0);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (m_6084_()) {
			if (age < 0) age++;
			else if (age > 0) age--;
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Minecraft also saves and reads ForcedAge; this stub keeps only Age.
		tag.m_128405_("Age", age);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		age = tag.m_128451_("Age");
	}
}
