/*
 * Runs a timed three-stage beam attack for a Ker, driven by the server tick rather than by the
 * entity. start adds an Instance to the static ACTIVE list and tells the Ker managed attack 3 has
 * begun. onServerTick then advances every instance once per tick and drops it when tick returns
 * false. An instance fans eight beams from below to above, holds one beam straight up, then sweeps
 * one beam from overhead toward a locked target point, dealing damage every other tick. Leaders
 * get shorter stages and longer, wider, stronger beams.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KerBeamSweepAttackManager {
	/**
	 * Shared by every level; isActive keeps each Ker in it at most once, matched by UUID.
	 */
	private static final List<Instance> ACTIVE = new LinkedList<>();
	private static final int SMALL_SWEEP_TICKS = 55;
    private static final int CONVERGE_HOLD_TICKS = 15;
	private static final int BIG_SWEEP_TICKS = 35;
	/**
	 * A normal run lasts 55 + 15 + 35 = 105 ticks, and the leader's lasts 38 + 8 + 25 = 71.
	 */
	private static final int TOTAL_ATTACK_TICKS = SMALL_SWEEP_TICKS + CONVERGE_HOLD_TICKS + BIG_SWEEP_TICKS;
	private static final int LEADER_SMALL_SWEEP_TICKS = 38;
	private static final int LEADER_CONVERGE_HOLD_TICKS = 8;
	private static final int LEADER_BIG_SWEEP_TICKS = 25;
	private static final int LEADER_TOTAL_ATTACK_TICKS = LEADER_SMALL_SWEEP_TICKS + LEADER_CONVERGE_HOLD_TICKS + LEADER_BIG_SWEEP_TICKS;
    private static final double SCREEN_SHAKE_RANGE = 64.0;

    private static void sendShakeNearby(ServerLevel level, Vec3 pos, int ticks, float intensity) {
        // Compares squared distances, so 64 blocks becomes 4096.
        double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr) {
                DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(ticks, intensity));
            }
        }
    }

	private KerBeamSweepAttackManager() {
	}

	public static boolean start(KerEntity ker, LivingEntity target) {
		// Returns false without registering on the client or when this Ker already has a sweep
		// running, so callers must check the result.
		if (!(ker.m_9236_() instanceof ServerLevel level))
			return false;
		if (isActive(ker))
			return false;
		ACTIVE.add(new Instance(level, ker, target));
		ker.beginManagedKerAttack(3, "flightcasting");
		return true;
	}

	public static boolean isActive(KerEntity ker) {
		if (ker == null)
			return false;
		UUID id = ker.m_20148_();
		for (Instance instance : ACTIVE) {
			if (instance.kerId.equals(id))
				return true;
		}
		return false;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase counts, so each instance advances once per server tick. Removal goes
		// through the iterator because instances drop out during the loop.
		if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty())
			return;
		Iterator<Instance> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			if (!iterator.next().tick())
				iterator.remove();
		}
	}

	private static final class Instance {
		private final ServerLevel level;
		private final KerEntity ker;
		private final UUID kerId;
		private final UUID targetId;
		private final boolean leader;
		private final int smallSweepTicks;
		private final int convergeHoldTicks;
		private final int bigSweepTicks;
		private final int totalAttackTicks;

		private int tick = 0;
		private Vec3 lockedTarget = Vec3.f_82478_;

		private Instance(ServerLevel level, KerEntity ker, LivingEntity target) {
			this.level = level;
			this.ker = ker;
			this.kerId = ker.m_20148_();
			this.targetId = target.m_20148_();
			// The aim point is the target's mid-height. It is captured again on tick 1 and, for
			// leaders, shortly before the big sweep, and target movement between those captures is
			// not followed.
			this.lockedTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
			this.leader = ker instanceof KeresLeaderEntity;
			this.smallSweepTicks = leader ? LEADER_SMALL_SWEEP_TICKS : SMALL_SWEEP_TICKS;
			this.convergeHoldTicks = leader ? LEADER_CONVERGE_HOLD_TICKS : CONVERGE_HOLD_TICKS;
			this.bigSweepTicks = leader ? LEADER_BIG_SWEEP_TICKS : BIG_SWEEP_TICKS;
			this.totalAttackTicks = leader ? LEADER_TOTAL_ATTACK_TICKS : TOTAL_ATTACK_TICKS;
		}

		private boolean tick() {
			LivingEntity target = getTarget();
			// A dead Ker or a missing or dead target ends the attack at once. getTarget looks the
			// target up by UUID in this level only, so a target in another level counts as gone.
			if (ker == null || !ker.m_6084_() || target == null || !target.m_6084_()) {
				finish();
				return false;
			}

			// Incremented first so the first live tick is 1, which the start-up effects and all
			// stage bounds assume.
			tick++;
			ker.tickManagedKerAttack(tick);
			ker.useCastingFlightAnim();
			Vec3 orb = orbPos();

			if (tick == 1) {
				lockedTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
				SoundEvent charge = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:energycharge"));
				if (charge != null) {
					level.m_6263_(null, orb.f_82479_, orb.f_82480_, orb.f_82481_, charge, ker.m_5720_(), 1.35F, 0.90F + level.f_46441_.m_188501_() * 0.20F);
				}
                // Shake and visual effects are sent once, with the whole attack's duration, rather
                // than every tick.
                sendShakeNearby(level, orb, totalAttackTicks, leader ? 0.78F : 0.45F);
				KerAttackUtil.sendVfx(KerAttackVfxS2CPacket.sweep(orb, lockedTarget, totalAttackTicks, leader ? 1.35F : 1.0F, level.f_46441_.m_188505_()));
			}

			int bigSweepStart = smallSweepTicks + convergeHoldTicks;
			// With leader timings bigSweepStart is 46, so the re-aim happens on tick 42. Math.max
			// keeps it at tick 1 or later if the stages are ever shortened.
			if (leader && tick == Math.max(1, bigSweepStart - 4)) {
				// The leader re-aims at the target shortly before the big sweep starts.
				lockedTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
			}

			// Damage is applied only on even ticks, so a stage deals about half as many hits as it
			// has ticks.
			if ((tick % 2) == 0)
				applyDamage(orb);

			if (tick >= totalAttackTicks) {
				finish();
				return false;
			}
			return true;
		}

		private LivingEntity getTarget() {
			if (level.m_8791_(targetId) instanceof LivingEntity living)
				return living;
			return null;
		}

		private Vec3 orbPos() {
			return ker.m_20182_().m_82520_(0.0, ker.m_20206_() + 1.25, 0.0);
		}

		private void applyDamage(Vec3 orb) {
			// Stage one covers ticks 1 through smallSweepTicks. theta rises from near 0, where y =
			// -1 and the beams point down, to PI, where they point up. At progress 0.5 theta is
			// PI/2, and the eight beams lie flat, 45 degrees apart in yaw.
			if (tick <= smallSweepTicks) {
				float raw = tick / (float) smallSweepTicks;
				float progress = smoothStep(raw);
				// Eight beams fan out from straight down to straight up.
				double theta = Math.PI * progress;
				for (int i = 0; i < 8; i++) {
					double yaw = Math.PI * 2.0 * (i / 8.0);
					double horizontal = Math.sin(theta);
					double y = -Math.cos(theta);
					Vec3 dir = new Vec3(Math.cos(yaw) * horizontal, y, Math.sin(yaw) * horizontal).m_82541_();
					KerAttackUtil.applyBeamDamage(level, ker, orb, orb.m_82549_(dir.m_82490_(32.0)), 0.35, 2.0F, true, false);
				}
				return;
			}

			int convergeStart = smallSweepTicks;
			int bigSweepStart = smallSweepTicks + convergeHoldTicks;
			if (tick > convergeStart && tick <= bigSweepStart) {
				// Converge stage: short upward hold before switching to big sweep.
				Vec3 dir = new Vec3(0.0, 1.0, 0.0);
				// Leader beam: 34 blocks long, radius 0.80, damage 4.0. Normal Ker beam: 28
				// blocks, radius 0.55, damage 3.0.
				KerAttackUtil.applyBeamDamage(level, ker, orb, orb.m_82549_(dir.m_82490_(leader ? 34.0 : 28.0)), leader ? 0.80 : 0.55, leader ? 4.0F : 3.0F, true, false);
				return;
			}

			if (tick > bigSweepStart) {
				// raw is clamped at 1, so any tick past the sweep length leaves the beam pointing
				// straight down.
				float raw = Math.min(1.0F, (tick - bigSweepStart) / (float) bigSweepTicks);
				float progress = smoothStep(raw);
				Vec3 flat = lockedTarget.m_82546_(orb);
				flat = new Vec3(flat.f_82479_, 0.0, flat.f_82481_);
				// When the locked point lies straight above or below the orb there is no
				// horizontal direction, so the Ker's m_20252_ vector is used instead.
				if (flat.m_82556_() < 1.0e-6)
					flat = ker.m_20252_(1.0F);
				flat = flat.m_82541_();

				// Start upward and sweep over toward the target down to straight down.
				double theta = Math.PI * progress;
				double horizontal = Math.sin(theta);
				// Uses cosine where stage one used its negative: theta 0 points straight up, PI/2
				// points flat toward the target, and PI points straight down.
				double y = Math.cos(theta);
				Vec3 dir = new Vec3(flat.f_82479_ * horizontal, y, flat.f_82481_ * horizontal).m_82541_();
				KerAttackUtil.applyBeamDamage(level, ker, orb, orb.m_82549_(dir.m_82490_(leader ? 44.0 : 36.0)), leader ? 1.35 : 0.85, leader ? 5.5F : 4.0F, true, false);
			}
		}

		private static float smoothStep(float t) {
			// Cubic ease 3t^2 - 2t^3 applied after clamping to 0..1. For example, 0.25 maps to
			// 0.15625 and 0.5 stays 0.5.
			t = Math.max(0.0F, Math.min(1.0F, t));
			return t * t * (3.0F - 2.0F * t);
		}

		private void finish() {
			// Reports attack 3 to the cycle manager, both on normal completion and on early abort.
			KerAttackCycleManager.finishAttack(ker, 3);
		}
	}
}
