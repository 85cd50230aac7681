/*
 * Hooks the head of Mob.playAmbientSound and cancels it for animals, ambient creatures, villagers
 * and illagers while InfectionStateData reports infection for the mob's ServerLevel. The state is
 * read from that level on each call.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.InfectionStateData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.npc.AbstractVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While infection is active, cancels {@link Mob#playAmbientSound} for animals, ambient creatures, villagers and illagers.
 */
@Mixin(Mob.class)
public abstract class DullingSuppressAmbientSoundsMobMixin {

	@Inject(method = "playAmbientSound", at = @At("HEAD"), cancellable = true)
	private void thedulling$suppressAmbientWhenInfected(CallbackInfo ci) {
		Mob self = (Mob) (Object) this;
		// The infection state is looked up per ServerLevel, so the sound plays as normal wherever
		// m_9236_ is not one.
		if (!(self.m_9236_() instanceof ServerLevel sl))
			return;
		if (!InfectionStateData.isInfectionActive(sl))
			return;
		// Mobs outside these four families, such as monsters that are not illagers, keep their
		// ambient sounds during infection.
		if (self instanceof Animal || self instanceof AmbientCreature || self instanceof AbstractVillager || self instanceof AbstractIllager) {
			ci.cancel();
		}
	}
}
