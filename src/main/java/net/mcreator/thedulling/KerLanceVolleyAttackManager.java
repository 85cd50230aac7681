/*
 * Runs a timed lance volley for a Ker on the server tick: three lances for a normal Ker and five
 * for a KeresLeaderEntity. start adds an Instance and tells the Ker managed attack 1 has begun.
 * Each END-phase server tick advances every instance and drops any whose tick returns false. On
 * its first live tick an instance fixes start and hover points behind the Ker, then spawns one
 * KeresLanceEntity every 4 ticks and gives each lance its own capture and throw timing. After that
 * the instance only waits for tick 100, or 125 for leaders, before finishing.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.KerEntity;
import net.mcreator.thedulling.entity.KeresLanceEntity;
import net.mcreator.thedulling.entity.KeresLeaderEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KerLanceVolleyAttackManager {
	private static final List<Instance> ACTIVE = new LinkedList<>();

	private KerLanceVolleyAttackManager() {
	}

	public static boolean start(KerEntity ker, LivingEntity target) {
		// Fails on the client and when this Ker already has a volley running.
		if (!(ker.m_9236_() instanceof ServerLevel level)) return false;
		if (isActive(ker)) return false;
		ACTIVE.add(new Instance(level, ker, target));
		ker.beginManagedKerAttack(1, "flightcasting");
		return true;
	}

	public static boolean isActive(KerEntity ker) {
		if (ker == null) return false;
		UUID id = ker.m_20148_();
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
			if (!iterator.next().tick()) iterator.remove();
		}
	}

	private static final class Instance {
		private final ServerLevel level;
		private final KerEntity ker;
		private final UUID kerId;
		private final UUID targetId;
		private int tick = 0;
		private static final int MAX_LANCES = 5;

		// Support three lances for normal Kers and five lances for Keres Leader.
		private final Vec3[] starts = new Vec3[MAX_LANCES];
		private final Vec3[] hovers = new Vec3[MAX_LANCES];
		private final boolean[] spawned = new boolean[MAX_LANCES];
		private boolean positionsPrepared = false;

		private Instance(ServerLevel level, KerEntity ker, LivingEntity target) {
			this.level = level;
			this.ker = ker;
			this.kerId = ker.m_20148_();
			this.targetId = target.m_20148_();
		}

		private boolean tick() {
			LivingEntity target = getTarget();
			if (ker == null || !ker.m_6084_() || target == null || !target.m_6084_()) {
				finish();
				return false;
			}
			tick++;
			ker.tickManagedKerAttack(tick);
			ker.useCastingFlightAnim();
			// Positions come from where the Ker stands and faces on the first live tick, so later
			// movement does not move the crown.
			if (!positionsPrepared) {
				prepareLancePositions();
				positionsPrepared = true;
			}
			int count = lanceCount();
			for (int i = 0; i < count; i++) {
				// Lance i spawns on tick 1 + 4i: ticks 1, 5 and 9 for three lances, plus 13 and 17
				// for five.
				int spawnTick = 1 + i * 4;
				if (tick == spawnTick) spawnVolleyLance(i, target, spawnTick);
			}
			// The last lance's throw is at absolute tick 60 or 70, so the instance ends well after
			// every lance has been thrown.
			int endTick = isLeader() ? 125 : 100;
			if (tick >= endTick) {
				finish();
				return false;
			}
			return true;
		}

		private LivingEntity getTarget() {
			if (level.m_8791_(targetId) instanceof LivingEntity living) return living;
			return null;
		}

		private void prepareLancePositions() {
			// back is 2.6 blocks opposite the facing vector. right is a horizontal perpendicular
			// to it, and falls back to the x axis when the facing has no horizontal part.
			Vec3 back = ker.m_20252_(1.0F).m_82541_().m_82490_(-2.60);
			Vec3 right = new Vec3(-back.f_82481_, 0.0, back.f_82479_);
			if (right.m_82556_() < 1.0e-6) right = new Vec3(1.0, 0.0, 0.0);
			right = right.m_82541_();
			Vec3 base = ker.m_20182_().m_82549_(back).m_82520_(0.0, ker.m_20206_() + 1.00, 0.0);
			// Lance starts form a compact crown below and behind the Ker.
			starts[0] = base.m_82520_(0.0, -1.20, 0.0);
			starts[1] = base.m_82549_(right.m_82490_(1.25)).m_82520_(0.0, -2.15, 0.0);
			starts[2] = base.m_82549_(right.m_82490_(-1.25)).m_82520_(0.0, -2.15, 0.0);
			starts[3] = base.m_82549_(right.m_82490_(2.45)).m_82520_(0.0, -3.05, 0.0);
			starts[4] = base.m_82549_(right.m_82490_(-2.45)).m_82520_(0.0, -3.05, 0.0);
			// The hover layer is a wide crown around Kers.
			hovers[0] = base.m_82520_(0.0, 1.55, 0.0);
			hovers[1] = base.m_82549_(right.m_82490_(1.85)).m_82520_(0.0, 0.10, 0.0);
			hovers[2] = base.m_82549_(right.m_82490_(-1.85)).m_82520_(0.0, 0.10, 0.0);
			hovers[3] = base.m_82549_(right.m_82490_(3.05)).m_82520_(0.0, -0.85, 0.0);
			hovers[4] = base.m_82549_(right.m_82490_(-3.05)).m_82520_(0.0, -0.85, 0.0);
		}

		private boolean isLeader() {
			return ker instanceof KeresLeaderEntity;
		}

		private int lanceCount() {
			return isLeader() ? 5 : 3;
		}

		private void spawnVolleyLance(int index, LivingEntity target, int spawnTick) {
			// Keeps each index from spawning twice and from spawning before positions exist.
			if (spawned[index]) return;
			if (starts[index] == null || hovers[index] == null) return;
			spawned[index] = true;
			KeresLanceEntity lance = new KeresLanceEntity(ThedullingModEntities.KERES_LANCE.get(), level);
			// Each hovering lance enters the spear-throw frame 10 ticks apart, so the volley happens on different beats.
			int absoluteCaptureTick = 25 + index * 10;
			int absoluteThrowTick = 30 + index * 10;
			// Absolute timings are converted to the lance's own clock by subtracting its spawn
			// tick. Lance 2 spawns at tick 9, so capture 45 becomes 36 and throw 50 becomes 41.
			// Capture is kept at 1 or later, and throw always comes after capture.
			int localCaptureTick = Math.max(1, absoluteCaptureTick - spawnTick);
			int localThrowTick = Math.max(localCaptureTick + 1, absoluteThrowTick - spawnTick);
			lance.initVolley(ker, target, index, starts[index], hovers[index], localCaptureTick, localThrowTick);
			level.m_7967_(lance);
			playLanceCast(starts[index]);
		}

		private void playLanceCast(Vec3 pos) {
			SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:lancecast"));
			if (sound != null) level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, ker.m_5720_(), 2.0F, 0.92F + level.f_46441_.m_188501_() * 0.16F);
		}

		private void finish() {
			// Reports attack 1 to the cycle manager, both on normal completion and on early abort.
			KerAttackCycleManager.finishAttack(ker, 1);
		}
	}
}
