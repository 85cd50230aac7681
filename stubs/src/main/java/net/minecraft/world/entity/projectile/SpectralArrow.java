// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class SpectralArrow extends AbstractArrow {
	/**
	 * This value is never written to or read from save data here, while vanilla keeps it under the
	 * tag Duration.
	 */
	private int duration = 200;

	public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) {
		super(type, level);
	}

	public SpectralArrow(Level level, LivingEntity shooter) {
		super(EntityType.SPECTRAL_ARROW, shooter, level);
	}

	public SpectralArrow(Level level, double x, double y, double z) {
		super(EntityType.SPECTRAL_ARROW, x, y, z, level);
	}

	@Override
	protected ItemStack m_7941_() {
		return new ItemStack(Items.f_42737_);
	}

	@Override
	protected void m_7761_(LivingEntity target) {
		super.m_7761_(target);
		target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, duration, 0), m_19749_());
	}
}
