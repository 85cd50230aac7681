/*
 * Runs the black hole attack. start spawns an umbral black hole two blocks ahead along the boss's
 * look vector and shakes the screens of nearby players who are not spectators. It then aims the
 * hole at the live target's eyes, or along the look vector when there is no live target, and
 * scatters five visual-only lightning bolts around it. tick does nothing but wait; once t reaches
 * 40 it ends the attack through the base attack controller, because the hole moves on its own once
 * launched.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

public final class AdapticonBlackHoleAttack {
	/**
	 * Both values go unchanged into the packet sent to each player in range: a 60-tick shake at
	 * intensity 1.8.
	 */
	private static final int BLACK_HOLE_SUMMON_SHAKE_TICKS = 60;
	private static final float BLACK_HOLE_SUMMON_SHAKE_INTENSITY = 1.8F;

	private AdapticonBlackHoleAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		spawnAndLaunchBlackHole(self, level);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		if (t >= 40) {
			AdapticonBaseAttackController.endCurrentAttack(self);
		}
	}

	private static void sendBlackHoleSummonShake(TheAdapticonEntity self, ServerLevel level, net.minecraft.world.phys.Vec3 center) {
		// The radius is the boss's follow-range attribute, floored at 1 block so that a zero range
		// still reaches players standing on the center. Distances are compared squared, so no
		// square root is needed.
		double range = Math.max(1.0, self.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_));
		double rangeSqr = range * range;
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_5833_())
				continue;
			if (player.m_20182_().m_82557_(center) > rangeSqr)
				continue;
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new ScreenShakeS2CPacket(BLACK_HOLE_SUMMON_SHAKE_TICKS, BLACK_HOLE_SUMMON_SHAKE_INTENSITY));
		}
	}

	private static void spawnAndLaunchBlackHole(TheAdapticonEntity self, ServerLevel level) {
		EntityType<UmbralBlackHoleEntity> blackHoleType = ThedullingModEntities.UMBRAL_BLACK_HOLE.get();
		// If creation yields null, nothing spawns, no shake is sent, and tick still ends the
		// attack at 40.
		UmbralBlackHoleEntity bh = blackHoleType.m_20615_(level);
		if (bh == null)
			return;
		net.minecraft.world.phys.Vec3 look = self.m_20252_(1.0F);
		double spawnDistance = 2.0;
		// X and Z start from the feet, but Y starts from the top of the bounding box. A boss at
		// (10, 64, 0) with its top at 67, looking level along +X, puts the hole at (12, 67, 0).
		double sx = self.m_20185_() + look.f_82479_ * spawnDistance;
		double sy = self.m_20227_(1.0) + look.f_82480_ * spawnDistance;
		double sz = self.m_20189_() + look.f_82481_ * spawnDistance;
		bh.m_7678_(sx, sy, sz, self.m_146908_(), self.m_146909_());
		bh.setOwner(self);
		// Velocity is zeroed here; the hole's movement comes from setTravelDirection below.
		bh.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
		level.m_7967_(bh);
		// The shake is centered on the hole's final position rather than on the boss.
		sendBlackHoleSummonShake(self, level, bh.m_20182_());
		LivingEntity target = self.m_5448_();
		net.minecraft.world.phys.Vec3 direction;
		if (target != null && target.m_6084_()) {
			direction = target.m_146892_().m_82546_(bh.m_20182_());
		} else {
			direction = self.m_20252_(1.0F);
		}
		// If the target's eyes sit on the hole, the squared length is at most 1e-6 and the
		// direction would be unusable. The unit look vector replaces it.
		if (direction.m_82556_() <= 1.0E-6) {
			direction = self.m_20252_(1.0F);
		}
		bh.setTravelDirection(direction);
		for (int i = 0; i < 5; i++) {
			var bolt = EntityType.f_20465_.m_20615_(level);
			if (bolt != null) {
				// Each offset is uniform in [-3, 3) on X and Z around the hole, at the hole's Y.
				// The bolts are flagged visual-only.
				double ox = (self.m_217043_().m_188500_() - 0.5) * 6.0;
				double oz = (self.m_217043_().m_188500_() - 0.5) * 6.0;
				bolt.m_6027_(bh.m_20185_() + ox, bh.m_20186_(), bh.m_20189_() + oz);
				bolt.m_20874_(true);
				level.m_7967_(bolt);
			}
		}
	}
}
