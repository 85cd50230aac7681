/*
 * Gives mana to players as an instant effect, and also through ticks. Both paths call restoreMana,
 * which skips non-players, the client side and players whose max mana is zero or less.
 */
package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.ManaPlayerData;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class InstantManaMobEffect extends MobEffect {
	public InstantManaMobEffect() {
		super(MobEffectCategory.BENEFICIAL, 0xFF6666FF);
	}

	@Override
	public boolean m_8093_() {
		return true;
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		ArrayList<ItemStack> cures = new ArrayList<>();
		cures.add(new ItemStack(Items.f_42455_));
		return cures;
	}

	/**
	 * The scale multiplies the base amount before rounding, and the result goes to the player
	 * through ManaPlayerData.
	 */
	private void restoreMana(LivingEntity entity, int amplifier, double scale) {
		if (!(entity instanceof Player player))
			return;
		if (player.m_9236_().m_5776_())
			return;
		int maxMana = ManaPlayerData.getMaxMana(player);
		if (maxMana <= 0)
			return;
		// Base mana restore: 4 at level 0, doubling with each additional level
		int amount = (int) Math.round(scale * (4 << amplifier));
		// A small scale can round to 0, e.g. 0.1 × 4 = 0.4, and then nothing is given.
		if (amount <= 0)
			return;
		ManaPlayerData.giveMana(player, amount);
	}

	/**
	 * Vanilla passes a potency as health, lower for a splash that lands farther away, and it is
	 * used here as the scale.
	 */
	@Override
	public void m_19461_(@Nullable Entity source,
			@Nullable Entity indirectSource, LivingEntity entity, int amplifier, double health) {
		// Ensure mana is applied whether applied via tick system or direct instant calls
		restoreMana(entity, amplifier, health);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		restoreMana(entity, amplifier, 1.0D);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// True on every tick with duration left, so a lasting application restores the full amount
		// each tick.
		return duration >= 1;
	}
}
