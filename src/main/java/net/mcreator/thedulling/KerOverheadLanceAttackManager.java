/*
 * Runs an overhead lance attack for a Ker by keeping one Instance per attacking Ker in a shared
 * list and advancing each Instance on the Forge server tick. start registers an Instance and calls
 * beginManagedKerAttack. onServerTick then ticks every Instance in the END phase and drops each
 * one whose tick returns false. Each Instance records target positions at fixed ticks and spawns a
 * KeresLanceEntity at each recorded position a few ticks later, with a denser timetable when the
 * Ker is a KeresLeaderEntity. Both paths that end an Instance call finish before it is removed.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KerOverheadLanceAttackManager {
    /**
     * Shared by start, isActive and onServerTick. Entries are removed only through the iterator in
     * onServerTick, which avoids a ConcurrentModificationException while looping.
     */
    private static final List<Instance> ACTIVE = new LinkedList<>();

    private KerOverheadLanceAttackManager() {}

    public static boolean start(KerEntity ker, LivingEntity target) {
        if (!(ker.m_9236_() instanceof ServerLevel level)) return false;
        // Refusing a Ker that already has an Instance (matched by UUID) means each Ker has at most
        // one Instance in ACTIVE.
        if (isActive(ker)) return false;

        ACTIVE.add(new Instance(level, ker, target));
        // The 2 here matches the 2 that finish passes to finishAttack, so the begin and end calls
        // name the same attack.
        ker.beginManagedKerAttack(2, "flightsmug");
        return true;
    }

    /**
     * Scans ACTIVE for the Ker's UUID. A null Ker reports no attack.
     */
    public static boolean isActive(KerEntity ker) {
        if (ker == null) return false;

        UUID id = ker.m_20148_();
        for (Instance instance : ACTIVE) {
            if (instance.kerId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each Instance advances once per server tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;

        Iterator<Instance> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Instance instance = iterator.next();
            if (!instance.tick()) {
                iterator.remove();
            }
        }
    }

    private static final class Instance {
        private final ServerLevel level;
        private final KerEntity ker;
        private final UUID kerId;
        private final UUID targetId;
        private int tick = 0;

        private static final int MAX_SMALL = 4;
        private static final int MAX_LARGE = 2;

        private final Vec3[] smallLocked = new Vec3[MAX_SMALL];
        private final Vec3[] largeLocked = new Vec3[MAX_LARGE];

        private final boolean[] smallSpawned = new boolean[MAX_SMALL];
        private final boolean[] largeSpawned = new boolean[MAX_LARGE];

        private Instance(ServerLevel level, KerEntity ker, LivingEntity target) {
            this.level = level;
            this.ker = ker;
            this.kerId = ker.m_20148_();
            this.targetId = target.m_20148_();
        }

        /**
         * Looks up the target again, then ends early if the Ker or the target is gone or fails
         * m_6084_. Otherwise it runs this tick's pattern and ends at tick 130 for a leader or tick
         * 100 otherwise. Returning false tells onServerTick to remove the Instance, and finish has
         * already run on both false paths.
         */
        private boolean tick() {
            LivingEntity target = getTarget();
            if (ker == null || !ker.m_6084_() || target == null || !target.m_6084_()) {
                finish();
                return false;
            }

            // The counter goes up before the pattern runs, so the first pattern call sees tick 1
            // and each equality check such as tick == 15 matches exactly once.
            tick++;
            ker.tickManagedKerAttack(tick);
            ker.useSmugFlightAnim();

            if (isLeader()) {
                tickLeaderPattern(target);
            } else {
                tickNormalPattern(target);
            }

            int endTick = isLeader() ? 130 : 100;
            if (tick >= endTick) {
                finish();
                return false;
            }

            return true;
        }

        /**
         * The target is held only by UUID and looked up in this level on every call. Null means it
         * can no longer be found there.
         */
        private LivingEntity getTarget() {
            return level.m_8791_(targetId) instanceof LivingEntity living ? living : null;
        }

        /**
         * Aims at mid-height: the position raised by half the m_20206_ value.
         */
        private Vec3 targetCenter(LivingEntity target) {
            return target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        }

        private boolean isLeader() {
            return ker instanceof KeresLeaderEntity;
        }

        /**
         * Small lances record the target at ticks 15 and 25 and spawn at ticks 20 and 30. One
         * large lance records at tick 30 and spawns at tick 40. Each lance therefore lands where
         * the target was five or ten ticks earlier. Only slots 0 and 1 of smallLocked are used
         * here.
         */
        private void tickNormalPattern(LivingEntity target) {
            if (tick == 15) smallLocked[0] = targetCenter(target);
            if (tick == 20 && !smallSpawned[0]) {
                spawnOverhead(smallLocked[0], false);
                smallSpawned[0] = true;
            }

            if (tick == 25) smallLocked[1] = targetCenter(target);
            if (tick == 30 && !smallSpawned[1]) {
                spawnOverhead(smallLocked[1], false);
                smallSpawned[1] = true;
            }

            if (tick == 30) largeLocked[0] = targetCenter(target);
            if (tick == 40 && !largeSpawned[0]) {
                spawnOverhead(largeLocked[0], true);
                largeSpawned[0] = true;
            }
        }

        /**
         * Traced from the formulas, small lances record at ticks 12, 18, 24 and 30 and spawn at
         * ticks 18, 24, 30 and 36, so each spawn shares a tick with the next record. Large lances
         * record at ticks 38 and 48 and spawn at ticks 46 and 56. Each record adds a fixed offset
         * to the target centre, so the lances land around the target rather than on it.
         */
        private void tickLeaderPattern(LivingEntity target) {
            for (int i = 0; i < MAX_SMALL; i++) {
                int lockTick = 12 + i * 6;
                int spawnTick = 18 + i * 6;

                if (tick == lockTick) {
                    smallLocked[i] = targetCenter(target).m_82549_(smallOffset(i));
                }

                if (tick == spawnTick && !smallSpawned[i]) {
                    spawnOverhead(smallLocked[i], false);
                    smallSpawned[i] = true;
                }
            }

            for (int i = 0; i < MAX_LARGE; i++) {
                int lockTick = 38 + i * 10;
                int spawnTick = 46 + i * 10;

                if (tick == lockTick) {
                    largeLocked[i] = targetCenter(target).m_82549_(largeOffset(i));
                }

                if (tick == spawnTick && !largeSpawned[i]) {
                    spawnOverhead(largeLocked[i], true);
                    largeSpawned[i] = true;
                }
            }
        }

        /**
         * Indices 0 to 3 give 2.4 along +x, -x, +z and -z. Any other index falls through to -z.
         */
        private Vec3 smallOffset(int index) {
            return switch (index) {
                case 0 -> new Vec3(2.4, 0.0, 0.0);
                case 1 -> new Vec3(-2.4, 0.0, 0.0);
                case 2 -> new Vec3(0.0, 0.0, 2.4);
                default -> new Vec3(0.0, 0.0, -2.4);
            };
        }

        /**
         * Index 0 shifts by +3.2 on both x and z, and any other index by -3.2 on both, so the two
         * large lances land on opposite diagonals.
         */
        private Vec3 largeOffset(int index) {
            return index == 0 ? new Vec3(3.2, 0.0, 3.2) : new Vec3(-3.2, 0.0, -3.2);
        }

        private void spawnOverhead(Vec3 impact, boolean large) {
            // A slot that was never recorded holds null and spawns nothing.
            if (impact == null) return;

            KeresLanceEntity lance = new KeresLanceEntity(ThedullingModEntities.KERES_LANCE.get(), level);
            lance.initOverhead(ker, getTarget(), impact, large);
            level.m_7967_(lance);

            // The cast sound plays above the impact point: 8.5 up for a large lance, 6.0 up for a
            // small one.
            double height = large ? 8.5 : 6.0;
            playLanceCast(impact.m_82520_(0.0, height, 0.0));
        }

        private void playLanceCast(Vec3 pos) {
            var sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:lancecast"));
            if (sound != null) {
                // Volume is 2.0. Pitch is 0.92 plus 0.16 times a value from the level's random
                // source.
                level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, ker.m_5720_(), 2.0F, 0.92F + level.f_46441_.m_188501_() * 0.16F);
            }
        }

        /**
         * Runs both when the Ker or the target is lost and when the timetable ends. The Instance
         * itself is removed by the iterator after tick returns false.
         */
        private void finish() {
            KerAttackCycleManager.finishAttack(ker, 2);
        }
    }
}
