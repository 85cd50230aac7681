/*
 * Ties necromancy minions to their player owner's fights and strips their rewards. If a server
 * player hurts something, or a living attacker hurts the player, and that other entity is not one
 * of the player's minions, RodOfNecromancyMinionManager sends the player's minions at it. Minion
 * attacks on targets the minion reports as invalid are cancelled and its target cleared. Minions
 * drop no items or experience.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.RodOfNecromancyMinionManager;
import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.entity.SavageSkeletonEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RodOfNecromancyEvents {
	@SubscribeEvent
	public static void onOwnerCombat(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		// Uses the causing entity rather than the direct one, so a projectile counts as the entity
		// that caused it.
		Entity attacker = event.getSource().m_7639_();
		if (attacker instanceof ServerPlayer owner) {
			if (!RodOfNecromancyMinionManager.isOwnedMinion(owner, victim)) {
				RodOfNecromancyMinionManager.commandOwnedMinions(owner, victim);
			}
		} else if (victim instanceof ServerPlayer owner && attacker instanceof LivingEntity livingAttacker) {
			if (!RodOfNecromancyMinionManager.isOwnedMinion(owner, livingAttacker)) {
				RodOfNecromancyMinionManager.commandOwnedMinions(owner, livingAttacker);
			}
		}
	}

	@SubscribeEvent
	public static void onMinionAttack(LivingAttackEvent event) {
		LivingEntity victim = event.getEntity();
		Entity attacker = event.getSource().m_7639_();
		if (attacker instanceof BonelingEntity boneling) {
			// Every Boneling is checked here. The return keeps the savage skeleton branch from
			// running for it.
			if (boneling.isInvalidMinionTarget(victim)) {
				event.setCanceled(true);
				boneling.m_6710_(null);
			}
			return;
		}
		// Savage skeletons are only filtered while marked as necromancy minions, so ordinary ones
		// attack without this check.
		if (attacker instanceof SavageSkeletonEntity savage && savage.isNecromancyMinion() && savage.isInvalidMinionTarget(victim)) {
			event.setCanceled(true);
			savage.m_6710_(null);
		}
	}

	@SubscribeEvent
	public static void onMinionDrops(LivingDropsEvent event) {
		LivingEntity entity = event.getEntity();
		// Every Boneling loses its drops, but a savage skeleton only does while it is a minion.
		// The experience handler below follows the same rule.
		if (entity instanceof BonelingEntity) {
			event.getDrops().clear();
			return;
		}
		if (entity instanceof SavageSkeletonEntity savage && savage.isNecromancyMinion()) {
			event.getDrops().clear();
		}
	}

	@SubscribeEvent
	public static void onMinionXp(LivingExperienceDropEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity instanceof BonelingEntity) {
			event.setDroppedExperience(0);
			return;
		}
		if (entity instanceof SavageSkeletonEntity savage && savage.isNecromancyMinion()) {
			event.setDroppedExperience(0);
		}
	}
}
