package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.mcreator.thedulling.entity.UmbraphileEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Umbraphile's fight, run every server tick by the entity. With a living target:
 * <ul>
 * <li>Black hole: when its cooldown is over it telegraphs for 40 ticks (the entity plays its "judgement"
 * animation), then releases one umbral black hole from in front of itself, drifting toward where the target is
 * then; the next one comes 300 ticks later.</li>
 * <li>Teleport: a target more than 20 blocks away is followed by a teleport to a spot 4 to 8 blocks from it,
 * at most once every 160 ticks and never during a telegraph.</li>
 * </ul>
 * Without a target the cooldowns still run down and a telegraph in progress is dropped.
 */
public final class UmbraphileBossLogic {
	private static final int TELEGRAPH_TICKS = 40;
	private static final int BLACK_HOLE_COOLDOWN = 300;
	private static final int TELEPORT_COOLDOWN = 160;
	private static final double TELEPORT_TRIGGER_DISTANCE_SQR = 20.0D * 20.0D;
	private static final double HOLE_SPAWN_FORWARD = 2.0D;

	private UmbraphileBossLogic() {
	}

	public static void tick(UmbraphileEntity mob, ServerLevel level) {
		// Cooldowns fall before the target check, so they keep running while there is no target.
		if (mob.getBlackHoleCooldown() > 0)
			mob.setBlackHoleCooldown(mob.getBlackHoleCooldown() - 1);
		if (mob.getTeleportCooldown() > 0)
			mob.setTeleportCooldown(mob.getTeleportCooldown() - 1);
		LivingEntity target = mob.m_5448_();
		if (target == null || !target.m_6084_()) {
			// A dropped telegraph leaves the cooldown at zero. A new telegraph therefore starts as
			// soon as a target returns.
			if (mob.getBlackHoleTelegraphTicks() > 0) {
				mob.setBlackHoleTelegraphTicks(0);
				mob.resetTelegraphSpawnState();
				mob.resetBlackHoleCastState();
			}
			return;
		}
		if (mob.getBlackHoleTelegraphTicks() > 0) {
			mob.m_21573_().m_26573_();
			mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			mob.setBlackHoleTelegraphTicks(mob.getBlackHoleTelegraphTicks() - 1);
			// The release comes on the tick the counter reaches zero, so 40 gives exactly 40 ticks
			// of telegraph.
			if (mob.getBlackHoleTelegraphTicks() == 0)
				releaseBlackHole(mob, level, target);
			return;
		}
		// Starting a telegraph returns at once, so a teleport never happens on that same tick.
		if (mob.getBlackHoleCooldown() <= 0) {
			mob.resetBlackHoleCastState();
			mob.setBlackHoleTelegraphTicks(TELEGRAPH_TICKS);
			return;
		}
		if (mob.getTeleportCooldown() <= 0 && mob.m_20280_(target) > TELEPORT_TRIGGER_DISTANCE_SQR)
			teleportNear(mob, level, target);
	}

	private static void releaseBlackHole(UmbraphileEntity mob, ServerLevel level, LivingEntity target) {
		mob.setBlackHoleCooldown(BLACK_HOLE_COOLDOWN);
		mob.resetTelegraphSpawnState();
		// A second hole from one cast is blocked, but the cooldown has already been set.
		if (mob.isBlackHoleSpawnedThisCast())
			return;
		UmbralBlackHoleEntity hole = ThedullingModEntities.UMBRAL_BLACK_HOLE.get().m_20615_(level);
		if (hole == null)
			return;
		Vec3 from = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.5D, 0.0D);
		Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(from);
		// A target almost at the mob's centre gives a near-zero vector. In that case m_20154_ is
		// used rather than normalising it.
		Vec3 forward = toTarget.m_82556_() > 1.0E-6D ? toTarget.m_82541_() : mob.m_20154_();
		Vec3 spawn = from.m_82549_(forward.m_82490_(HOLE_SPAWN_FORWARD));
		hole.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0.0F, 0.0F);
		hole.setOwner(mob);
		hole.setTravelDirection(toTarget);
		level.m_7967_(hole);
		mob.setBlackHoleSpawnedThisCast(true);
		mob.setActiveBlackHoleId(hole.m_19879_());
	}

	private static void teleportNear(UmbraphileEntity mob, ServerLevel level, LivingEntity target) {
		// Eight random spots on a ring 4 to 8 blocks around the target, at the target's height.
		// The first spot accepted ends the loop and sets the full cooldown.
		for (int attempt = 0; attempt < 8; attempt++) {
			double angle = mob.m_217043_().m_188500_() * Math.PI * 2.0D;
			double distance = 4.0D + mob.m_217043_().m_188500_() * 4.0D;
			double x = target.m_20185_() + Math.cos(angle) * distance;
			double z = target.m_20189_() + Math.sin(angle) * distance;
			if (mob.m_20984_(x, target.m_20186_(), z, true)) {
				mob.setTeleportCooldown(TELEPORT_COOLDOWN);
				return;
			}
		}
		// Failing every spot still waits a little before the next try.
		mob.setTeleportCooldown(20);
	}
}
