/*
 * Lowers a living entity's armor and armor toughness while the effect lasts, using two attribute
 * modifiers registered once in the constructor. The effect does no per-tick work, and one item is
 * listed as its cure.
 */
package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ArmorCrushMobEffect extends MobEffect {
	/**
	 * Each fixed UUID is the identity the game uses to find and remove its modifier, so changing
	 * one leaves modifiers already saved on entities without a match.
	 */
	private static final UUID ARMOR_UUID = UUID.fromString("d7c2f0b1-7b7b-4f2a-bd0e-1b5b4a7d2c11");
	private static final UUID TOUGHNESS_UUID = UUID.fromString("3f0b6a4d-2c23-41d7-8e2b-4ce7d9f9a2c3");

	public ArmorCrushMobEffect() {
		// MULTIPLY_TOTAL applies after the other modifiers, so -0.5 halves the final value, e.g.
		// 20 armor becomes 10; vanilla scales the amount by amplifier + 1, so level II gives -1.0.
		super(MobEffectCategory.HARMFUL, 0x00A0A0);
		// -50% multiply armor
		this.m_19472_(Attributes.f_22284_, ARMOR_UUID.toString(), -0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL);
		// -50% multiply toughness
		this.m_19472_(Attributes.f_22285_, TOUGHNESS_UUID.toString(), -0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL);
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		ArrayList<ItemStack> cures = new ArrayList<>();
		cures.add(new ItemStack(Items.f_42747_));
		return cures;
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// False means the tick hook never runs; the modifiers alone carry the effect.
		return false;
	}

}
