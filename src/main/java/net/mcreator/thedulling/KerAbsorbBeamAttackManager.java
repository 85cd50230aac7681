/*
 * Runs a Ker's absorb-and-beam attack on the server as a tick-driven timeline, with one Instance
 * per attacking Ker in a shared static list. start registers an Instance and puts the Ker into its
 * managed attack. onServerTick then advances each Instance once per server tick and removes any
 * whose tick returns false. Each Instance charges with an orb and a sound, locks the target's
 * position ten ticks before firing, then fires a fixed 42-block beam at that locked point that
 * deals damage and causes tip explosions while it lasts. A leader Ker runs a second lock and beam
 * thirty ticks after the first. Every ending goes through KerAttackCycleManager.finishAttack.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.KerEntity;
import net.mcreator.thedulling.entity.KeresLeaderEntity;
import net.mcreator.thedulling.network.KerAttackVfxS2CPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KerAbsorbBeamAttackManager {
	/**
	 * Holds every running attack across all levels; a Ker appears at most once because start
	 * checks isActive first.
	 */
	private static final List<Instance> ACTIVE = new java.util.LinkedList<>();
	/**
	 * Ticks since start: the aim locks at 40, the beam fires at 50 and stays live until 89, and a
	 * non-leader finishes at 90.
	 */
	private static final int AIM_LOCK_TICK = 40;
	private static final int BEAM_FIRE_TICK = 50;
	private static final int BEAM_END_TICK = 90;
	private static final int SECOND_IMPL_START_TICK = 50;
	private static final int SECOND_AIM_LOCK_TICK = 70;
	private static final int SECOND_BEAM_FIRE_TICK = 80;
	private static final int SECOND_BEAM_END_TICK = 120;

	private static final double SCREEN_SHAKE_RANGE = 64.0D;

	// Sends a screen shake to every player within SCREEN_SHAKE_RANGE of the position.
	private static void sendShakeNearby(ServerLevel level, Vec3 pos, int ticks, float intensity) {
		double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr) {
				DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(ticks, intensity));
			}
		}
	}

	private KerAbsorbBeamAttackManager() {
	}

	public static boolean start(KerEntity ker, LivingEntity target) {
		// Only a Ker in a server level can attack, and a Ker already in this attack is refused, so
		// the cycle manager retries later.
		if (!(ker.m_9236_() instanceof ServerLevel level)) return false;
		if (isActive(ker)) return false;
		ACTIVE.add(new Instance(level, ker, target));
		ker.beginManagedKerAttack(KerAttackCycleManager.ATTACK_ABSORB_BEAM, "flightsmug");
		return true;
	}

	public static boolean isActive(KerEntity ker) {
		if (ker == null) return false;
		java.util.UUID id = ker.m_20148_();
		for (Instance instance : ACTIVE) {
			if (instance.kerId.equals(id)) return true;
		}
		return false;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
		Iterator<Instance> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			Instance instance = iterator.next();
			// A false result means the attack has already called finish, so removal is the only
			// cleanup left here.
			if (!instance.tick()) iterator.remove();
		}
	}

	private static final class Instance {
		private final ServerLevel level;
		private final KerEntity ker;
		/**
		 * UUIDs let isActive match Kers by id and let the target be looked up again each tick,
		 * turning null once it leaves the level.
		 */
		private final java.util.UUID kerId;
		private final java.util.UUID targetId;
		private int tick = 0;
		private Vec3 lockedAim = null;
		private Vec3 beamStart = null;
		private Vec3 beamEnd = null;
		private Vec3 beamDir = null;

		private final boolean leader;
		private Vec3 lockedAim2 = null;
		private Vec3 beamStart2 = null;
		private Vec3 beamEnd2 = null;
		private Vec3 beamDir2 = null;

		private int recoilTicks = 0;

		private Instance(ServerLevel level, KerEntity ker, LivingEntity target) {
			this.level = level;
			this.ker = ker;
			this.kerId = ker.m_20148_();
			this.targetId = target.m_20148_();
			this.leader = ker instanceof KeresLeaderEntity;
		}

		private boolean tick() {
			LivingEntity target = getTarget();
			// A dead Ker or a missing or dead target ends the attack early, still through finish
			// so a cooldown gets set.
			if (ker == null || !ker.m_6084_() || target == null || !target.m_6084_()) {
				finish();
				return false;
			}

			tick++;
			ker.tickManagedKerAttack(tick);

			// Recoil runs before this tick's firing step, so after the shot at tick 50 it pushes
			// on ticks 51 to 57. Each push adds 0.095 of the reversed first-beam direction, with
			// the vertical part scaled by 0.35 plus a 0.012 lift.
			if (recoilTicks > 0 && beamDir != null) {
				Vec3 recoil = beamDir.m_82490_(-0.095D);
				ker.m_20256_(ker.m_20184_().m_82520_(recoil.f_82479_, recoil.f_82480_ * 0.35D + 0.012D, recoil.f_82481_));
				ker.f_19812_ = true;
				recoilTicks--;
			}

			Vec3 center = ker.m_20182_().m_82520_(0.0D, ker.m_20206_() * 0.5D, 0.0D);

			if (tick <= 30) {
				ker.useSmugFlightAnim();
				if (tick == 1) {
					SoundEvent absorb = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbing"));
					if (absorb != null) {
						level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, absorb, ker.m_5720_(), 2.0F, 0.90F + level.f_46441_.m_188501_() * 0.20F);
					}
					KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.orb(center, 30, 2.35F, 1.0F, level.f_46441_.m_188505_()));
				}
			} else {
				ker.useCastingFlightAnim();
			}

			if (tick == AIM_LOCK_TICK) {
				// The aim is fixed here at the target's mid-height, so movement after tick 40 does
				// not change where the beam goes.
				lockedAim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			}

			if (tick == BEAM_FIRE_TICK && lockedAim != null) {
				// The beam leaves from 0.62 of the Ker's height. If the locked aim nearly
				// coincides with that point, the Ker's look direction is used so normalizing never
				// works on a near-zero vector. The end point is always 42 blocks out, whatever the
				// target's distance.
				beamStart = ker.m_20182_().m_82520_(0.0D, ker.m_20206_() * 0.62D, 0.0D);
				Vec3 dir = lockedAim.m_82546_(beamStart);
				if (dir.m_82556_() < 1.0E-6D) dir = ker.m_20252_(1.0F);
				beamDir = dir.m_82541_();
				beamEnd = beamStart.m_82549_(beamDir.m_82490_(42.0D));

				sendShakeNearby(level, beamStart, 40, leader ? 1.55F : 1.15F);

				SoundEvent beamSound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbingbeam"));
				if (beamSound != null) {
					level.m_6263_(null, beamStart.f_82479_, beamStart.f_82480_, beamStart.f_82481_, beamSound, ker.m_5720_(), 2.0F, 0.90F + level.f_46441_.m_188501_() * 0.20F);
				}

				KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.beam(beamStart, beamEnd, 30, 1.0F, level.f_46441_.m_188505_()));
				// Three rings sit at 1, 2 and 3 blocks along the beam, each larger than the last:
				// sizes 1.28, 1.46 and 1.64.
				for (int i = 1; i <= 3; i++) {
					Vec3 torusCenter = beamStart.m_82549_(beamDir.m_82490_(i));
					KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.torus(torusCenter, torusCenter.m_82549_(beamDir), 30, 1.10F + i * 0.18F, level.f_46441_.m_188505_()));
				}

				// The shot knocks the Ker back by 0.55 along the reversed beam plus 0.08 upward,
				// and the recoil counter then keeps pushing for seven more ticks.
				ker.m_20256_(ker.m_20184_().m_82549_(beamDir.m_82490_(-0.55D)).m_82520_(0.0D, 0.08D, 0.0D));
				ker.f_19812_ = true;
				recoilTicks = 7;
			}

			// The leader's second charge begins on the same tick the first beam fires.
			if (leader && tick == 50) {
				Vec3 secondCenter = ker.m_20182_().m_82520_(0.0D, ker.m_20206_() * 0.5D, 0.0D);
				SoundEvent absorb = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbing"));
				if (absorb != null) {
					level.m_6263_(null, secondCenter.f_82479_, secondCenter.f_82480_, secondCenter.f_82481_, absorb, ker.m_5720_(), 2.0F, 0.86F + level.f_46441_.m_188501_() * 0.18F);
				}
				KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.orb(secondCenter, 30, 2.35F, 1.0F, level.f_46441_.m_188505_()));
			}

			if (leader && tick == 70) {
				lockedAim2 = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			}

			if (leader && tick == 80 && lockedAim2 != null) {
				beamStart2 = ker.m_20182_().m_82520_(0.0D, ker.m_20206_() * 0.62D, 0.0D);
				Vec3 dir = lockedAim2.m_82546_(beamStart2);
				if (dir.m_82556_() < 1.0E-6D) dir = ker.m_20252_(1.0F);
				beamDir2 = dir.m_82541_();
				beamEnd2 = beamStart2.m_82549_(beamDir2.m_82490_(42.0D));

				sendShakeNearby(level, beamStart2, 40, 1.55F);
				SoundEvent beamSound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:absorbingbeam"));
				if (beamSound != null) {
					level.m_6263_(null, beamStart2.f_82479_, beamStart2.f_82480_, beamStart2.f_82481_, beamSound, ker.m_5720_(), 2.0F, 0.90F + level.f_46441_.m_188501_() * 0.20F);
				}

				KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.beam(beamStart2, beamEnd2, 30, 1.0F, level.f_46441_.m_188505_()));
				for (int i = 1; i <= 3; i++) {
					Vec3 torusCenter = beamStart2.m_82549_(beamDir2.m_82490_(i));
					KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.torus(torusCenter, torusCenter.m_82549_(beamDir2), 30, 1.10F + i * 0.18F, level.f_46441_.m_188505_()));
				}

				ker.m_20256_(ker.m_20184_().m_82549_(beamDir2.m_82490_(-0.55D)).m_82520_(0.0D, 0.08D, 0.0D));
				ker.f_19812_ = true;
				// Keeps the longer recoil. The first recoil has ended by tick 80, so this sets it
				// back to seven.
				recoilTicks = Math.max(recoilTicks, 7);
			}

			// Damage applies on even ticks only, so the first beam hits on ticks 50, 52 and so on
			// up to 88, twenty times in all. The explosion at the point returned by traceBeamTip
			// happens on every tick of the window.
			if (tick >= BEAM_FIRE_TICK && tick < BEAM_END_TICK && beamStart != null && beamEnd != null) {
				if (tick % 2 == 0) {
					KerAttackUtil.applyBeamDamage(level, ker, beamStart, beamEnd, 1.0D, 4.0F, true, false);
				}
				Vec3 tip = KerAttackUtil.traceBeamTip(level, ker, beamStart, beamEnd);
				level.m_254849_(ker, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);
			}

			// The second beam follows the same pattern on ticks 80 to 119 and overlaps the first
			// beam on ticks 80 to 89.
			if (leader && tick >= 80 && tick < 120 && beamStart2 != null && beamEnd2 != null) {
				if (tick % 2 == 0) {
					KerAttackUtil.applyBeamDamage(level, ker, beamStart2, beamEnd2, 1.0D, 4.0F, true, false);
				}
				Vec3 tip = KerAttackUtil.traceBeamTip(level, ker, beamStart2, beamEnd2);
				level.m_254849_(ker, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);
			}

			// Leaders end at 120 and others at 90; finish runs before removal so the cycle manager
			// starts the next cooldown.
			if (tick >= (leader ? 120 : BEAM_END_TICK)) {
				finish();
				return false;
			}
			return true;
		}

		private LivingEntity getTarget() {
			return level.m_8791_(targetId) instanceof LivingEntity living ? living : null;
		}

		private void finish() {
			KerAttackCycleManager.finishAttack(ker, KerAttackCycleManager.ATTACK_ABSORB_BEAM);
		}
	}
}
