// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
	/**
	 * Only chainmail and netherite have their own repair ingredient here, while the others share
	 * Ingredient.f_43901_, unlike Minecraft, where each material repairs with its own item.
	 */
	LEATHER("leather", 5, new int[] {1, 2, 3, 1}, 15, 0.0F, 0.0F, () -> Ingredient.f_43901_),
	CHAIN("chainmail", 15, new int[] {1, 4, 5, 2}, 12, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_151050_)),
	IRON("iron", 15, new int[] {2, 5, 6, 2}, 9, 0.0F, 0.0F, () -> Ingredient.f_43901_),
	GOLD("gold", 7, new int[] {1, 3, 5, 2}, 25, 0.0F, 0.0F, () -> Ingredient.f_43901_),
	DIAMOND("diamond", 33, new int[] {3, 6, 8, 3}, 10, 2.0F, 0.0F, () -> Ingredient.f_43901_),
	TURTLE("turtle", 25, new int[] {2, 5, 6, 2}, 9, 0.0F, 0.0F, () -> Ingredient.f_43901_),
	NETHERITE("netherite", 37, new int[] {3, 6, 8, 3}, 15, 3.0F, 0.1F, () -> Ingredient.m_43929_(Items.f_42418_));

	private static final int[] HEALTH_PER_SLOT = {13, 15, 16, 11};
	private final String name;
	private final int durabilityMultiplier;
	/** Defense by type: boots, leggings, chestplate, helmet. */
	private final int[] defense;
	private final int enchantmentValue;
	private final float toughness;
	private final float knockbackResistance;
	private final Supplier<Ingredient> repair;

	ArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, float toughness, float knockbackResistance, Supplier<Ingredient> repair) {
		this.name = name;
		this.durabilityMultiplier = durabilityMultiplier;
		this.defense = defense;
		this.enchantmentValue = enchantmentValue;
		this.toughness = toughness;
		this.knockbackResistance = knockbackResistance;
		this.repair = repair;
	}

	private static int index(ArmorItem.Type type) {
		switch (type) {
			case BOOTS: return 0;
			case LEGGINGS: return 1;
			case CHESTPLATE: return 2;
			default: return 3;
		}
	}

	public int m_266425_(ArmorItem.Type type) {
		return HEALTH_PER_SLOT[index(type)] * durabilityMultiplier;
	}

	public int m_7366_(ArmorItem.Type type) {
		return defense[index(type)];
	}

	public int m_6646_() {
		return enchantmentValue;
	}

	/**
	 * No material has an equip sound in this stub, unlike Minecraft, where each one has its own.
	 */
	public SoundEvent m_7344_() {
		return null;
	}

	public Ingredient m_6230_() {
		return repair.get();
	}

	public String m_6082_() {
		return name;
	}

	public float m_6651_() {
		return toughness;
	}

	public float m_6649_() {
		return knockbackResistance;
	}
}
