/*
 * On the server, deals 1 damage of a mod damage type every fourth tick of remaining duration,
 * skipping entities that are dead or invulnerable.
 */
package net.mcreator.thedulling.potion;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class LlwydCurseMobEffect extends MobEffect {
	/**
	 * The key is looked up on each hit in the server's damage-type registry, which must contain
	 * it.
	 */
	private static final ResourceKey<DamageType> LLWYD_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "llwyd_damage"));
	public LlwydCurseMobEffect() {
		super(MobEffectCategory.NEUTRAL, -13851247);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_() instanceof ServerLevel serverLevel) {
			if (entity.m_6084_() && !entity.m_20147_()) {
				DamageSource source = new DamageSource(serverLevel.m_9598_()
						.m_175515_(Registries.f_268580_)
						.m_246971_(LLWYD_DAMAGE));
				// The amount stays at 1.0 whatever the amplifier: a 100-tick effect gives 25 hits,
				// or 25 damage before reductions.
				entity.m_6469_(source, 1.0F);
			}
		}
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Fires when the remaining duration divides by 4.
		return duration % 4 == 0;
	}
}
