/*
 * Listens to Forge living-damage events and, when the attacker strikes directly with TEMPERANCE in
 * its m_21205_ slot, deals half the damage again to nearby monsters and to entities of the struck
 * entity's type, with a 1-in-100 chance of a bonk sound. A persistent-data flag on the attacker
 * stops those splash hits from splashing in turn.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TemperanceSplashDamage {

	// Set on the attacker while splash hits are dealt so they do not splash again
	private static final String REENTRY_GUARD = "thedulling_temperance_splash";

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		if (event.getEntity().m_9236_().f_46443_)
			return;

		LivingEntity primaryTarget = event.getEntity();
		DamageSource source = event.getSource();

		Entity srcEntity = source.m_7639_();
		if (!(srcEntity instanceof LivingEntity attacker))
			return;

		// Goes on only when the source's m_7640_ and m_7639_ entities are the same object; if they
		// differ, there is no splash.
		if (source.m_7640_() != srcEntity)
			return;

		if (attacker.m_21205_().m_41720_() != ThedullingModItems.TEMPERANCE.get())
			return;

		if (attacker.getPersistentData().m_128471_(REENTRY_GUARD))
			return;

		if (attacker.m_217043_().m_188503_(100) == 0) {
			SoundEvent bonk = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "bonk"));
			if (bonk != null) {
				primaryTarget.m_9236_().m_5594_(null, primaryTarget.m_20183_(), bonk, SoundSource.PLAYERS, 1.0F, 1.0F);
			}
		}

		// Example: an 8-point hit splashes 4 onto each qualifying neighbour; zero or negative
		// amounts stop here, before the flag is set.
		float splashDamage = event.getAmount() * 0.5F;
		if (splashDamage <= 0)
			return;

		// Each nested damage event raised by the hits below sees this flag and returns early;
		// finally clears it even if a hit throws.
		attacker.getPersistentData().m_128379_(REENTRY_GUARD, true);
		try {
			double radius = 3.0;
			double radiusSqr = radius * radius;
			AABB box = primaryTarget.m_20191_().m_82400_(radius);

			EntityType<?> hitType = primaryTarget.m_6095_();

			for (LivingEntity nearby : primaryTarget.m_9236_().m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != primaryTarget && e != attacker)) {
				// The box reaches 3 blocks past the target's bounds, so this squared-distance test
				// against 9 trims it to a 3-block radius.
				if (nearby.m_20280_(primaryTarget) > radiusSqr)
					continue;

				boolean isMonster = nearby instanceof Monster;
				boolean sameSpecies = (nearby.m_6095_() == hitType);

				if (!isMonster && !sameSpecies)
					continue;

				nearby.m_6469_(source, splashDamage);
			}
		} finally {
			attacker.getPersistentData().m_128473_(REENTRY_GUARD);
		}
	}
}
