/*
 * Sprays blood particles outward from the entity's middle on the server, every other tick, with
 * more and faster particles at higher amplifiers. Nothing here deals damage, and one item is
 * listed as the cure.
 */
package net.mcreator.thedulling.potion;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BleedingMobEffect extends MobEffect {
	public BleedingMobEffect() {
		super(MobEffectCategory.HARMFUL, 0xFF5C0006);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		// Use server-side emitter to guarantee particles are visible
		if (entity.m_9236_() instanceof ServerLevel level) {
			// Emit only every other tick
			if ((entity.f_19797_ & 1) != 0) return;
			double x = entity.m_20185_();
			// Particles start at half the entity's height, so they come from the body rather than
			// the feet.
			double y = entity.m_20186_() + entity.m_20206_() * 0.5;
			double z = entity.m_20189_();
			// Amplifier 0 gives 2 particles per burst, and amplifier 2 gives 4.
			int particleCount = 2 + amplifier;
			for (int i = 0; i < particleCount; i++) {
				double angle = level.f_46441_.m_188500_() * (Math.PI * 2);
				// The speed runs from 0.20 to 0.38, plus 0.03 per amplifier level; at amplifier 2
				// that is 0.26 to 0.44.
				double horizontalSpeed = 0.20 + level.f_46441_.m_188500_() * 0.18 + amplifier * 0.03;
				double vx = Math.cos(angle) * horizontalSpeed;
				double vy = (level.f_46441_.m_188500_() - 0.5) * 0.04; // small vertical jitter
				double vz = Math.sin(angle) * horizontalSpeed;
				// A count of 0 makes vanilla treat vx, vy and vz as one particle's velocity, times
				// the final speed 1.0, instead of as a random spread, so each particle flies along
				// its chosen angle.
				level.m_8767_(ThedullingModParticleTypes.BLOOD.get(), x, y, z, 0, vx, vy, vz, 1.0);
			}
			return;
		}
	}

	@Override
	public List<ItemStack> getCurativeItems() {
		ArrayList<ItemStack> cures = new ArrayList<>();
		cures.add(new ItemStack(Items.f_42747_));
		return cures;
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// The hook runs every tick; the thinning to every other tick is done through the entity's
		// tick count in the tick method.
		return true;
	}
}
