/*
 * Client-only subscriber on the mod event bus that, when the provider registration event fires,
 * hands Forge one sprite-set factory for each particle type declared in
 * ThedullingModParticleTypes. Every get() here relies on that particle type registry having
 * already fired.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.client.particle.BloodParticle;
import net.mcreator.thedulling.client.particle.BoneParticleParticle;
import net.mcreator.thedulling.client.particle.ClockParticleParticle;
import net.mcreator.thedulling.client.particle.CondemnParticle;
import net.mcreator.thedulling.client.particle.EffectParticle;
import net.mcreator.thedulling.client.particle.EyeParticle;
import net.mcreator.thedulling.client.particle.FrostWaveParticle;
import net.mcreator.thedulling.client.particle.PlagueSporeParticle;
import net.mcreator.thedulling.client.particle.RippleParticle;
import net.mcreator.thedulling.client.particle.RubbleParticle;
import net.mcreator.thedulling.client.particle.WyrdParticleParticle;
import net.mcreator.thedulling.client.particle.YVXZPARTICLEParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the client provider of each particle type that has one.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThedullingModParticles {
	/**
	 * Found through the class's EventBusSubscriber annotation, so the method must stay public and
	 * static; Dist.CLIENT keeps it and the client particle classes from loading on a dedicated
	 * server.
	 */
	@SubscribeEvent
	public static void registerParticles(RegisterParticleProvidersEvent event) {
		// registerSpriteSet has Forge build the sprite set for the type's id, thedulling:blood
		// here, and passes it to BloodParticle::provider to make the factory behind each spawned
		// particle.
		event.registerSpriteSet(ThedullingModParticleTypes.BLOOD.get(), BloodParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.BONE_PARTICLE.get(), BoneParticleParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.CLOCK_PARTICLE.get(), ClockParticleParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.CONDEMN.get(), CondemnParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.EFFECT.get(), EffectParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.EYE.get(), EyeParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.FROST_WAVE.get(), FrostWaveParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.PLAGUE_SPORE.get(), PlagueSporeParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.RIPPLE.get(), RippleParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.RUBBLE.get(), RubbleParticle::provider);
		event.registerSpriteSet(ThedullingModParticleTypes.WYRD_PARTICLE.get(), WyrdParticleParticle::provider);
		// One line per type, in the same order as the declarations; a type left out here would get
		// no provider from this method.
		event.registerSpriteSet(ThedullingModParticleTypes.YVXZPARTICLE.get(), YVXZPARTICLEParticle::provider);
	}
}
