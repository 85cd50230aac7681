package net.mcreator.thedulling.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Deals periodic damage; players take a normal hit, and other mobs lose health directly.
 */
public class BirchToxinMobEffect extends MobEffect {
	public BirchToxinMobEffect() {
		super(MobEffectCategory.NEUTRAL, -16759772);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity.m_9236_().m_5776_()) {
			return;
		}
		if (!entity.m_6084_() || entity.m_21224_()) {
			return;
		}
		// Base damage per application tick. Higher amplifiers do more
		// damage.
		float damage = 4.0F + amplifier; // amp 0 -> 4 dmg, amp 1 -> 5 dmg, etc.
		if (entity instanceof Player) {
			entity.m_6469_(entity.m_269291_().m_269264_(), damage);
		} else {
			// Non-players: reduce health directly while it stays above zero
			float hp = entity.m_21223_();
			if (hp > damage) {
				// Setting health directly skips armor, resistances and invulnerability frames.
				entity.m_21153_(hp - damage);
			} else {
				// force-kill with the vanilla kill source so the death follows the
				// normal flow
				entity.f_19802_ = 0;
				entity.m_6469_(entity.m_269291_().m_287172_(), Float.MAX_VALUE);
			}
		}
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Deal damage every 10 ticks (2 times per second)
		return duration % 10 == 0;
	}
}
