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

	static boolean tick(LivingEntity entity) {
		return !MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity));
	}
}
