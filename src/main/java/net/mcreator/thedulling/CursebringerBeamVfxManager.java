/*
 * Stateless helpers that send charge and beam visual-effect packets to the caster and to players
 * tracking it. Start and stop of a charge use the same packet type, with a duration of 0 marking
 * the stop, so startCharge rejects non-positive durations.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.network.CurseBeamVfxS2CPacket;
import net.mcreator.thedulling.network.CurseChargeVfxS2CPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class CursebringerBeamVfxManager {

	private CursebringerBeamVfxManager() {
	}

	public static void startCharge(ServerLevel level, LivingEntity caster, int durationTicks) {
		if (level == null || caster == null || durationTicks <= 0)
			return;

		DullingNetwork.CHANNEL.send(
				PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
				new CurseChargeVfxS2CPacket(caster.m_19879_(), durationTicks)
		);
	}

	public static void stopCharge(ServerLevel level, LivingEntity caster) {
		if (level == null || caster == null)
			return;

		DullingNetwork.CHANNEL.send(
				PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
				new CurseChargeVfxS2CPacket(caster.m_19879_(), 0)
		);
	}

	public static void fireBeam(ServerLevel level, LivingEntity caster, LivingEntity target, int durationTicks) {
		if (level == null || caster == null || target == null || durationTicks <= 0)
			return;

		// The beam runs from 0.65 times caster.m_20206_() above the caster's position to 0.50
		// times target.m_20206_() above the target's; for example, a value of 2.0 gives a start
		// 1.3 up.
		Vec3 from = caster.m_20182_().m_82520_(0.0D, caster.m_20206_() * 0.65D, 0.0D);
		Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.50D, 0.0D);

		DullingNetwork.CHANNEL.send(
				PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> caster),
				new CurseBeamVfxS2CPacket(from, to, durationTicks)
		);
	}

}
