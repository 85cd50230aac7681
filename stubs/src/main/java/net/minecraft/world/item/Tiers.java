// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
	/**
	 * The first five tiers share one fixed repair ingredient here, while Minecraft gives each tier
	 * its own repair material.
	 */
	WOOD(0, 59, 2.0F, 0.0F, 15, () -> Ingredient.f_43901_),
	STONE(1, 131, 4.0F, 1.0F, 5, () -> Ingredient.f_43901_),
	IRON(2, 250, 6.0F, 2.0F, 14, () -> Ingredient.f_43901_),
	DIAMOND(3, 1561, 8.0F, 3.0F, 10, () -> Ingredient.f_43901_),
	GOLD(0, 32, 12.0F, 0.0F, 22, () -> Ingredient.f_43901_),
	NETHERITE(4, 2031, 9.0F, 4.0F, 15, () -> Ingredient.m_43929_(Items.f_42418_));

	private final int level;
	private final int uses;
	private final float speed;
	private final float damage;
	private final int enchantmentValue;
	private final Supplier<Ingredient> repair;

	Tiers(int level, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repair) {
		this.level = level;
		this.uses = uses;
		this.speed = speed;
		this.damage = damage;
		this.enchantmentValue = enchantmentValue;
		this.repair = repair;
	}

	public int m_6609_() {
		return uses;
	}

	public float m_6624_() {
		return speed;
	}

	public float m_6631_() {
		return damage;
	}

	public int m_6604_() {
		return level;
	}

	public int m_6601_() {
		return enchantmentValue;
	}

	public Ingredient m_6282_() {
		return repair.get();
	}
}
