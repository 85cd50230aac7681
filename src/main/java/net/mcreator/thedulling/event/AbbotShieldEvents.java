/*
 * Gives the Abbot shield its blocking behaviour. While an AbbotShieldItem is in use, a block
 * knocks the living attacker back and the holder's own knockback is zeroed. A block followed by
 * the shield's cooldown flag turning on starts a RodOfEarthWaveManager wave at the player's
 * position. onShieldBlock opens a two-tick window per player UUID, and onPlayerTick compares this
 * tick's cooldown flag with last tick's value to find the rising edge. Both static maps are shared
 * by all players and cleared per player on logout.
 */
package net.mcreator.thedulling.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.AbbotShieldItem;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AbbotShieldEvents {
	/**
	 * Last tick's cooldownNow value per player UUID. A missing entry reads as false, so removing
	 * an entry and storing false behave the same.
	 */
	private static final Map<UUID, Boolean> PREV_ABBOT_COOLDOWN = new HashMap<>();
	/**
	 * Ticks left in a player's block window. onShieldBlock sets it to 2 and onPlayerTick counts it
	 * down, so a block is checked on two END-phase ticks.
	 */
	private static final Map<UUID, Integer> RECENT_ABBOT_BLOCK_WINDOW = new HashMap<>();

	/**
	 * Returns false for null or when m_6117_ fails. Otherwise it is true only when the m_21211_
	 * stack is non-empty and holds an AbbotShieldItem.
	 */
	private static boolean isUsingAbbotShield(LivingEntity living) {
		if (living == null || !living.m_6117_())
			return false;
		ItemStack using = living.m_21211_();
		return !using.m_41619_() && using.m_41720_() instanceof AbbotShieldItem;
	}

	@SubscribeEvent
	public static void onShieldBlock(ShieldBlockEvent event) {
		LivingEntity blocker = event.getEntity();
		if (blocker == null || blocker.m_9236_().m_5776_())
			return;

		if (!isUsingAbbotShield(blocker))
			return;

		// Only ServerPlayer blockers get a window, matching the only players onPlayerTick
		// processes.
		if (blocker instanceof ServerPlayer serverPlayer)
			RECENT_ABBOT_BLOCK_WINDOW.put(serverPlayer.m_20148_(), 2);

		Entity attackerEntity = event.getDamageSource().m_7639_();
		// Non-living damage sources and self-inflicted damage cause no counter-knockback.
		if (!(attackerEntity instanceof LivingEntity attacker) || attacker == blocker)
			return;

		double x = blocker.m_20185_() - attacker.m_20185_();
		double z = blocker.m_20189_() - attacker.m_20189_();
		// If the two stand within 0.01 blocks horizontally (squared distance under 1e-4), the
		// offset is too small to use as a direction, so the negated x and z of the blocker's
		// m_20154_ vector are used instead.
		if (x * x + z * z < 1.0E-4D) {
			x = -blocker.m_20154_().f_82479_;
			z = -blocker.m_20154_().f_82481_;
		}

		attacker.m_147240_(2.4D, x, z);
	}

	@SubscribeEvent
	public static void onLivingKnockBack(LivingKnockBackEvent event) {
		LivingEntity living = event.getEntity();
		if (living == null || living.m_9236_().m_5776_())
			return;

		if (!isUsingAbbotShield(living))
			return;

		// Zeroing the strength and both ratios removes all knockback while the shield is in use,
		// whatever its source.
		event.setStrength(0.0F);
		event.setRatioX(0.0D);
		event.setRatioZ(0.0D);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;
		if (!(player instanceof ServerPlayer serverPlayer))
			return;

		UUID id = player.m_20148_();
		boolean cooldownNow = player.m_36335_().m_41519_(ThedullingModItems.ABBOT_SHIELD.get());
		boolean cooldownPrev = PREV_ABBOT_COOLDOWN.getOrDefault(id, false);
		int recentBlockWindow = RECENT_ABBOT_BLOCK_WINDOW.getOrDefault(id, 0);

		// Fires only on a rising edge inside the window. For example, a block at tick N stores 2;
		// if the cooldown flag turns on at N or N+1 the wave starts, but at N+2 the window is
		// gone.
		if (recentBlockWindow > 0 && !cooldownPrev && cooldownNow
				&& serverPlayer.m_9236_() instanceof ServerLevel serverLevel)
			RodOfEarthWaveManager.start(serverLevel, serverPlayer, serverPlayer.m_20183_());

		// The decrement comes after the check so that a stored 2 covers this tick and the next.
		if (recentBlockWindow > 1) {
			RECENT_ABBOT_BLOCK_WINDOW.put(id, recentBlockWindow - 1);
		} else if (recentBlockWindow == 1) {
			RECENT_ABBOT_BLOCK_WINDOW.remove(id);
		}

		// The previous-state entry is kept only while it can still affect the edge test. Once the
		// flag is false on both ticks and no window is open, the entry is removed, and a missing
		// entry reads back as false anyway.
		if (cooldownNow || cooldownPrev || RECENT_ABBOT_BLOCK_WINDOW.containsKey(id)) {
			PREV_ABBOT_COOLDOWN.put(id, cooldownNow);
		} else {
			PREV_ABBOT_COOLDOWN.remove(id);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		if (player == null)
			return;
		UUID id = player.m_20148_();
		// Dropping both entries stops the static maps from holding data for players who have left.
		PREV_ABBOT_COOLDOWN.remove(id);
		RECENT_ABBOT_BLOCK_WINDOW.remove(id);
	}
}
