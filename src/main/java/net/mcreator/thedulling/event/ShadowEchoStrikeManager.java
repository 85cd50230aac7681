/*
 * Delays a repeat of a hit. scheduleEcho stores the dimension, attacker and victim UUIDs, damage
 * and tick count in the static PENDING list. onServerTick counts each entry down at the end of
 * every server tick. When an entry is due it is removed, then both entities are resolved in that
 * level. If both are living, alive and not removed, it shows one particle at the victim's
 * mid-height, plays a sound and deals the stored damage.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowEchoStrikeManager {
	private static final List<PendingEcho> PENDING = new ArrayList<>();

	private ShadowEchoStrikeManager() {
	}

	public static void scheduleEcho(ServerLevel level, LivingEntity attacker, LivingEntity victim, float damage, int delayTicks) {
		if (level == null || attacker == null || victim == null)
			return;
		// Zero or negative damage schedules nothing.
		if (damage <= 0.0F)
			return;
		// The delay is clamped to at least 1, so a delay of 0 drops to 0 on the next tick and
		// fires then.
		PENDING.add(new PendingEcho(level.m_46472_(), attacker.m_20148_(), victim.m_20148_(), damage, Math.max(1, delayTicks)));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (PENDING.isEmpty())
			return;
		Iterator<PendingEcho> iterator = PENDING.iterator();
		while (iterator.hasNext()) {
			PendingEcho echo = iterator.next();
			echo.ticksLeft--;
			if (echo.ticksLeft > 0)
				continue;
			// The entry is removed before the checks below, so an echo whose level or entities are
			// gone is discarded, not retried.
			iterator.remove();
			ServerLevel level = event.getServer().m_129880_(echo.dimension);
			if (level == null)
				continue;
			Entity attackerEntity = level.m_8791_(echo.attackerId);
			Entity victimEntity = level.m_8791_(echo.victimId);
			if (!(attackerEntity instanceof LivingEntity attacker) || !(victimEntity instanceof LivingEntity victim))
				continue;
			if (!attacker.m_6084_() || attacker.m_213877_() || !victim.m_6084_() || victim.m_213877_())
				continue;
			double x = victim.m_20185_();
			// Mid-height is the victim's y plus half its height: a 1.8-tall victim at y 64 gives
			// 64.9.
			double y = victim.m_20186_() + victim.m_20206_() * 0.5D;
			double z = victim.m_20189_();
			level.m_8767_(ParticleTypes.f_123766_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			// Player attackers use the players sound category and all others use hostile.
			SoundSource soundSource = attacker instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
			level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12317_, soundSource, 0.8F, 0.5F);
			// A player attacker deals damage through a player attack source, and any other living
			// attacker through a mob attack source.
			if (attacker instanceof Player player) {
				victim.m_6469_(player.m_269291_().m_269075_(player), echo.damage);
			} else {
				victim.m_6469_(attacker.m_269291_().m_269333_(attacker), echo.damage);
			}
		}
	}

	private static final class PendingEcho {
		private final ResourceKey<Level> dimension;
		private final UUID attackerId;
		private final UUID victimId;
		private final float damage;
		private int ticksLeft;

		private PendingEcho(ResourceKey<Level> dimension, UUID attackerId, UUID victimId, float damage, int ticksLeft) {
			this.dimension = dimension;
			this.attackerId = attackerId;
			this.victimId = victimId;
			this.damage = damage;
			this.ticksLeft = ticksLeft;
		}
	}
}
