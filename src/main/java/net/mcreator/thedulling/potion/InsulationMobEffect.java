package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Adds 2 warmth through an attribute modifier while active.
 */
public class InsulationMobEffect extends MobEffect {
	private boolean warmthAdded;

	public InsulationMobEffect() {
		super(MobEffectCategory.BENEFICIAL, -4304107);
	}

	@Override
	public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
		// The warmth modifier is added on first use: the mod's attributes are registered after
		// its effects. This fixed UUID string identifies the modifier; changing it would leave
		// the saved modifier without a match.
		if (!warmthAdded) {
			this.m_19472_(ThedullingModAttributes.WARMTH.get(), "fb00dcfa-b871-3196-b114-032141090aca",
					(double) 2, AttributeModifier.Operation.ADDITION);
			warmthAdded = true;
		}
		super.m_6385_(entity, attributeMap, amplifier);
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
