// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
	private int inLove;
	private UUID loveCause;

	protected Animal(EntityType<? extends Animal> type, Level level) {
		super(type, level);
	}

	public boolean m_6898_(ItemStack stack) {
		return stack.m_150930_(Items.f_42405_);
	}

	public boolean isFood(ItemStack stack) {
		return m_6898_(stack);
	}

	/**
	 * Minecraft also broadcasts the love-hearts event here; this does not.
	 */
	public void m_27595_(Player player) {
		inLove = 600;
		if (player != null) loveCause = player.m_20148_();
	}

	public boolean m_27593_() {
		return inLove > 0;
	}

	public void m_27594_() {
		inLove = 0;
	}

	public boolean m_7848_(Animal other) {
		return other != this && other.getClass() == getClass() && m_27593_() && other.m_27593_();
	}

	/**
	 * The orb is always spawned here; Minecraft spawns it only with the mob-loot game rule on and
	 * also credits the loveCause player with breeding stats.
	 */
	public void m_27563_(ServerLevel level, Animal partner) {
		AgeableMob child = m_142606_(level, partner);
		if (child == null) return;
		child.m_6863_(true);
		child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0f, 0.0f);
		m_146762_(6000);
		partner.m_146762_(6000);
		m_27594_();
		partner.m_27594_();
		level.m_7967_(child);
		level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), f_19796_.m_188503_(7) + 1));
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (m_146764_() != 0) inLove = 0;
		if (inLove > 0) inLove--;
	}

	@Override
	public int m_213860_() {
		return 1 + f_19796_.m_188503_(3);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128405_("InLove", inLove);
		if (loveCause != null) tag.m_128362_("LoveCause", loveCause);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		inLove = tag.m_128451_("InLove");
		loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
	}
}
