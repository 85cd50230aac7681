package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Adds 2 warmth through an attribute modifier while active.
 */
public class InsulationMobEffect extends MobEffect {
	public InsulationMobEffect() {
		super(MobEffectCategory.BENEFICIAL, -4304107);
		// This fixed UUID string identifies the modifier; changing it would leave the saved
		// modifier without a match.
		this.m_19472_(ThedullingModAttributes.WARMTH.get(), "fb00dcfa-b871-3196-b114-032141090aca",
				(double) 2, AttributeModifier.Operation.ADDITION);
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		ArrayList<ItemStack> cures = new ArrayList<>();
		cures.add(new ItemStack(Items.f_42455_));
		return cures;
	}

	/**
	 * It returns true, but there is no tick override, so nothing extra runs.
	 */
	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return true;
	}

}
