// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Posts the Forge living events from the entity code (what ForgeHooks does in the real game). */
final class LivingEntityEvents {
	private LivingEntityEvents() {
	}

	/**
	 * Players also go through this event in this stub, so a cancel blocks their damage, whereas
	 * Forge's hook returns true for any player and leaves players to its player attack event.
	 */
	static boolean attack(LivingEntity entity, DamageSource source, float amount) {
		return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, source, amount));
	}

	static float hurt(LivingEntity entity, DamageSource source, float amount) {
		LivingHurtEvent event = new LivingHurtEvent(entity, source, amount);
		return MinecraftForge.EVENT_BUS.post(event) ? 0.0f : event.getAmount();
	}

	static float damage(LivingEntity entity, DamageSource source, float amount) {
		LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
		return MinecraftForge.EVENT_BUS.post(event) ? 0.0f : event.getAmount();
	}

	static boolean death(LivingEntity entity, DamageSource source) {
		return !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
	}

	static boolean drops(LivingEntity entity, DamageSource source, java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops, int looting, boolean recentlyHit) {
		return !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDropsEvent(entity, source, drops, looting, recentlyHit));
	}

	/** The experience to drop after the event (-1 when cancelled). */
	static int experience(LivingEntity entity, net.minecraft.world.entity.player.Player attacker, int xp) {
		// Forge's own hook returns 0 for a cancelled drop instead of -1, so callers here must
		// treat -1 as no drop.
		net.minecraftforge.event.entity.living.LivingExperienceDropEvent event = new net.minecraftforge.event.entity.living.LivingExperienceDropEvent(entity, attacker, xp);
		return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDroppedExperience();
	}

	/** {distance, multiplier} after the event, or null when cancelled. */
	static float[] fall(LivingEntity entity, float distance, float multiplier) {
		net.minecraftforge.event.entity.living.LivingFallEvent event = new net.minecraftforge.event.entity.living.LivingFallEvent(entity, distance, multiplier);
		return MinecraftForge.EVENT_BUS.post(event) ? null : new float[] { event.getDistance(), event.getDamageMultiplier() };
	}

	/** The knockback event, or null when cancelled. */
	static net.minecraftforge.event.entity.living.LivingKnockBackEvent knockback(LivingEntity entity, float strength, double x, double z) {
		net.minecraftforge.event.entity.living.LivingKnockBackEvent event = new net.minecraftforge.event.entity.living.LivingKnockBackEvent(entity, strength, x, z);
		return MinecraftForge.EVENT_BUS.post(event) ? null : event;
	}

	static void effectAdded(LivingEntity entity, net.minecraft.world.effect.MobEffectInstance old, net.minecraft.world.effect.MobEffectInstance added, Entity source) {
		MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Added(entity, old, added, source));
	}

	static boolean effectRemove(LivingEntity entity, net.minecraft.world.effect.MobEffect effect) {
		return !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Remove(entity, effect));
	}

	static void effectExpired(LivingEntity entity, net.minecraft.world.effect.MobEffectInstance effect) {
		MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Expired(entity, effect));
	}

	static boolean tick(LivingEntity entity) {
		return !MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity));
	}
}
