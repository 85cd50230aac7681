/*
 * Keeps one world-wide save record that counts points per dimension group (End, Nether, and every
 * other dimension together) and spawns a probe entity each time a group's running total reaches
 * its next target. get always resolves the record from the Overworld's data storage, so all
 * dimensions share one instance, which load fills from NBT and m_7176_ writes back. Each call to
 * addPointAndMaybeSpawn adds one point, lets that group's window logic retune the spacing between
 * spawns toward a daily spawn rate, then spawns at the source entity's position while targets are
 * due. Timing uses the Overworld game clock for every group, so windows in all dimensions advance
 * together.
 */
package net.mcreator.thedulling.world;

import net.mcreator.thedulling.InfectionStateData;
import net.mcreator.thedulling.entity.ProbeEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MissionaryProgressData extends SavedData {
    /**
     * Key under which the record is stored; changing it makes existing worlds start from a fresh
     * record.
     */
    private static final String DATA_NAME = "thedulling_missionary_progress";

    /**
     * Length of one in-game day in ticks, used to turn the per-day targets below into per-tick
     * rates.
     */
    private static final int DAY_TICKS = 24000;
    // Target terracube spawns per day, per dimension.
    private static final double TARGET_TERRACUBES_PER_DAY = 2.2;
    private static final double TARGET_TERRACUBES_PER_DAY_NETHER = 0.9;
    private static final double TARGET_TERRACUBES_PER_DAY_END = 0.55;
    /**
     * A group's threshold is recomputed only once at least this many ticks have passed since its
     * window began, and only when a point arrives.
     */
    private static final int WINDOW_TICKS = 2400; // threshold is re-evaluated every 2400 ticks
    /**
     * Bounds for the threshold of the default group, which covers the Overworld and any other
     * dimension that is neither Nether nor End.
     */
    private static final int MIN_THRESHOLD = 4;
    private static final int MAX_THRESHOLD = 30;
    private static final int NETHER_THRESHOLD_MULT = 5; // ~5x overworld points per spawn
    /**
     * Nether and End thresholds are held between their own minimum and maximum in load and in
     * their adjust methods.
     */
    private static final int MIN_THRESHOLD_NETHER = 20;
    private static final int MAX_THRESHOLD_NETHER = 150;
    private static final int END_THRESHOLD_MULT = 7;
    private static final int MIN_THRESHOLD_END = 28;
    private static final int MAX_THRESHOLD_END = 210;
    private static final int MAX_THRESHOLD_STEP_PER_WINDOW = 2;

    /**
     * Running totals only grow; the matching nextSpawnAt fields are absolute totals at which the
     * next spawn is due, not distances to it.
     */
    private int missionaryPoints = 0;
    private int missionaryPointsEnd = 0;
    /**
     * Starting thresholds and targets for a new record; load clamps loaded thresholds into each
     * group's range.
     */
    private int dynamicThreshold = 10;
    private int dynamicThresholdEnd = 10;
    private int missionaryPointsNether = 0;
    private int dynamicThresholdNether = 10;
    private int nextSpawnAtNether = 10;
    private long windowStartTickNether = 0;
    private int windowPointsNether = 0;
    private int nextSpawnAt = 10;
    private int nextSpawnAtEnd = 10;
    /**
     * A window start of 0 means no window has begun yet; the first point of a group stores the
     * current tick there.
     */
    private long windowStartTick = 0;
    private int windowPoints = 0;
    private long windowStartTickEnd = 0;
    private int windowPointsEnd = 0;

    /**
     * Every dimension other than the Overworld is redirected to the Overworld's storage, so the
     * three groups live in one record and are saved once.
     */
    public static MissionaryProgressData get(ServerLevel level) {
        DimensionDataStorage data;
        if (!level.m_46472_().equals(Level.f_46428_)) {
            ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
            if (overworld == null) {
                throw new IllegalStateException("Overworld not present while accessing MissionaryProgressData");
            }
            data = overworld.m_8895_();
        } else {
            data = level.m_8895_();
        }
        // Reads the record from disk through load if it exists, otherwise builds a new one; the
        // result is then held by the storage.
        return data.m_164861_(MissionaryProgressData::load, MissionaryProgressData::new, DATA_NAME);
    }

    /**
     * Keys missing from the tag keep the field defaults, since the optional ones are read only
     * when present and missing integer keys read as 0.
     */
    private static MissionaryProgressData load(CompoundTag tag) {
        MissionaryProgressData data = new MissionaryProgressData();
        data.missionaryPoints = tag.m_128451_("MissionaryPoints");
        data.missionaryPointsEnd = tag.m_128451_("MissionaryPointsEnd");
        data.missionaryPointsNether = tag.m_128451_("MissionaryPointsNether");
        if (tag.m_128441_("DynamicThreshold")) data.dynamicThreshold = tag.m_128451_("DynamicThreshold");
        if (tag.m_128441_("DynamicThresholdEnd")) data.dynamicThresholdEnd = tag.m_128451_("DynamicThresholdEnd");
        if (tag.m_128441_("NextSpawnAt")) data.nextSpawnAt = tag.m_128451_("NextSpawnAt");
        if (tag.m_128441_("NextSpawnAtEnd")) data.nextSpawnAtEnd = tag.m_128451_("NextSpawnAtEnd");
        if (tag.m_128441_("WindowStartTick")) data.windowStartTick = tag.m_128454_("WindowStartTick");
        if (tag.m_128441_("WindowPoints")) data.windowPoints = tag.m_128451_("WindowPoints");
        if (tag.m_128441_("WindowStartTickEnd")) data.windowStartTickEnd = tag.m_128454_("WindowStartTickEnd");
        if (tag.m_128441_("WindowPointsEnd")) data.windowPointsEnd = tag.m_128451_("WindowPointsEnd");
        if (tag.m_128441_("DynamicThresholdNether")) data.dynamicThresholdNether = tag.m_128451_("DynamicThresholdNether");
        if (tag.m_128441_("NextSpawnAtNether")) data.nextSpawnAtNether = tag.m_128451_("NextSpawnAtNether");
        if (tag.m_128441_("WindowStartTickNether")) data.windowStartTickNether = tag.m_128454_("WindowStartTickNether");
        if (tag.m_128441_("WindowPointsNether")) data.windowPointsNether = tag.m_128451_("WindowPointsNether");

        // Backward compatibility for older saves without explicit next spawn target fields.
        if (!tag.m_128441_("NextSpawnAt")) {
            data.dynamicThreshold = 10;
            data.nextSpawnAt = ((data.missionaryPoints / data.dynamicThreshold) + 1) * data.dynamicThreshold;
        }
        if (!tag.m_128441_("NextSpawnAtEnd")) {
            data.dynamicThresholdEnd = 10;
            data.nextSpawnAtEnd = ((data.missionaryPointsEnd / data.dynamicThresholdEnd) + 1) * data.dynamicThresholdEnd;
        }
        if (!tag.m_128441_("NextSpawnAtNether")) {
            data.dynamicThresholdNether = 10;
            data.nextSpawnAtNether = ((data.missionaryPointsNether / data.dynamicThresholdNether) + 1) * data.dynamicThresholdNether;
        }
        // The Nether and End minimums (20 and 28) are above 10, so a threshold of 10 set above is
        // raised to the minimum here.
        data.dynamicThreshold = clampInt(data.dynamicThreshold, MIN_THRESHOLD, MAX_THRESHOLD);
        data.dynamicThresholdEnd = clampInt(data.dynamicThresholdEnd, MIN_THRESHOLD_END, MAX_THRESHOLD_END);
        data.dynamicThresholdNether = clampInt(data.dynamicThresholdNether, MIN_THRESHOLD_NETHER, MAX_THRESHOLD_NETHER);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("MissionaryPoints", this.missionaryPoints);
        tag.m_128405_("MissionaryPointsNether", this.missionaryPointsNether);
        tag.m_128405_("MissionaryPointsEnd", this.missionaryPointsEnd);
        tag.m_128405_("DynamicThreshold", this.dynamicThreshold);
        tag.m_128405_("DynamicThresholdEnd", this.dynamicThresholdEnd);
        tag.m_128405_("NextSpawnAt", this.nextSpawnAt);
        tag.m_128405_("NextSpawnAtEnd", this.nextSpawnAtEnd);
        tag.m_128405_("DynamicThresholdNether", this.dynamicThresholdNether);
        tag.m_128405_("NextSpawnAtNether", this.nextSpawnAtNether);
        tag.m_128356_("WindowStartTickNether", this.windowStartTickNether);
        tag.m_128405_("WindowPointsNether", this.windowPointsNether);
        tag.m_128356_("WindowStartTick", this.windowStartTick);
        tag.m_128405_("WindowPoints", this.windowPoints);
        tag.m_128356_("WindowStartTickEnd", this.windowStartTickEnd);
        tag.m_128405_("WindowPointsEnd", this.windowPointsEnd);
        return tag;
    }

    public int getMissionaryPoints() {
        return this.missionaryPoints;
    }

    public int getMissionaryPointsEnd() {
        return this.missionaryPointsEnd;
    }

    public int getDynamicThreshold() {
        return this.dynamicThreshold;
    }

    public int getDynamicThresholdEnd() {
        return this.dynamicThresholdEnd;
    }

    public int getMissionaryPointsNether() {
        return this.missionaryPointsNether;
    }

    public int getDynamicThresholdNether() {
        return this.dynamicThresholdNether;
    }

    /**
     * A null level does nothing; in the Overworld points only count while InfectionStateData
     * reports the infection as active, while other dimensions always count.
     */
    public void addPointAndMaybeSpawn(ServerLevel level, Entity source) {
        if (level == null) {
            return;
        }
        if (level.m_46472_().equals(Level.f_46428_) && !InfectionStateData.isInfectionActive(level)) {
            return;
        }
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        // Prefers the Overworld game time so window lengths match across dimensions, falling back
        // to the given level's time if the Overworld is missing.
        long now = overworld != null ? overworld.m_46467_() : level.m_46467_();
        boolean isNether = level.m_46472_().equals(Level.f_46429_);
        boolean isEnd = level.m_46472_().equals(Level.f_46430_);
        if (isEnd) {
            this.missionaryPointsEnd++;
            this.windowPointsEnd++;
            if (this.windowStartTickEnd == 0) {
                this.windowStartTickEnd = now;
            }
            // The threshold is retuned before the spawn loop, so a spawn due on this point
            // advances its target by the new spacing.
            this.maybeAdjustThresholdEnd(now);
            // Several targets can be passed at once, e.g. after a large threshold drop, so the
            // loop keeps spawning; a failed spawn ends the loop without advancing the target, so
            // the next point tries again.
            while (this.missionaryPointsEnd >= this.nextSpawnAtEnd && this.spawnTerracubeAt(level, source)) {
                this.nextSpawnAtEnd += this.dynamicThresholdEnd;
            }
        } else if (isNether) {
            this.missionaryPointsNether++;
            this.windowPointsNether++;
            if (this.windowStartTickNether == 0) {
                this.windowStartTickNether = now;
            }
            this.maybeAdjustThresholdNether(now);
            while (this.missionaryPointsNether >= this.nextSpawnAtNether && this.spawnTerracubeAt(level, source)) {
                this.nextSpawnAtNether += this.dynamicThresholdNether;
            }
        } else {
            // Any dimension that is neither Nether nor End uses the default counters.
            this.missionaryPoints++;
            this.windowPoints++;
            if (this.windowStartTick == 0) {
                this.windowStartTick = now;
            }
            this.maybeAdjustThreshold(now);
            while (this.missionaryPoints >= this.nextSpawnAt && this.spawnTerracubeAt(level, source)) {
                this.nextSpawnAt += this.dynamicThreshold;
            }
        }
        // Marks the record changed so the storage writes it on the next save.
        this.m_77762_();
    }

    /**
     * Sets the threshold to points per tick divided by target cubes per tick, so the point rate
     * seen in the window would yield about 2.2 spawns per day.
     */
    private void maybeAdjustThreshold(long now) {
        long elapsed = now - this.windowStartTick;
        if (elapsed < WINDOW_TICKS) {
            return;
        }
        double pointsPerTick = (double) this.windowPoints / (double) Math.max(1, elapsed);
        double desiredCubesPerTick = TARGET_TERRACUBES_PER_DAY / (double) DAY_TICKS;
        // For example, 4 points over 2400 ticks is about 0.001667 per tick; the target is 2.2 /
        // 24000, about 0.0000917 per tick, giving a desired threshold of about 18.2.
        double desired = pointsPerTick / Math.max(1e-9, desiredCubesPerTick);
        // Rounded to the nearest integer, then kept within the group's range.
        int desiredInt = (int) Math.round(desired);
        desiredInt = clampInt(desiredInt, MIN_THRESHOLD, MAX_THRESHOLD);
        int delta = desiredInt - this.dynamicThreshold;
        // The change is capped at 2 per window, so a desired 18 against a current 10 moves only to
        // 12, and a burst of points cannot swing the spawn rate at once.
        delta = clampInt(delta, -MAX_THRESHOLD_STEP_PER_WINDOW, MAX_THRESHOLD_STEP_PER_WINDOW);
        this.dynamicThreshold = clampInt(this.dynamicThreshold + delta, MIN_THRESHOLD, MAX_THRESHOLD);
        // Starts a new window at the current tick with its count reset, so each adjustment uses
        // only the points seen since the previous one.
        this.windowStartTick = now;
        this.windowPoints = 0;
    }

    /**
     * Same calculation as maybeAdjustThreshold, with the End's daily target of 0.55 and its own
     * range of 28 to 210.
     */
    private void maybeAdjustThresholdEnd(long now) {
        long elapsed = now - this.windowStartTickEnd;
        if (elapsed < WINDOW_TICKS) {
            return;
        }
        double pointsPerTick = (double) this.windowPointsEnd / (double) Math.max(1, elapsed);
        double desiredCubesPerTick = TARGET_TERRACUBES_PER_DAY_END / (double) DAY_TICKS;
        double desired = pointsPerTick / Math.max(1e-9, desiredCubesPerTick);
        int desiredInt = (int) Math.round(desired);
        desiredInt = clampInt(desiredInt, MIN_THRESHOLD_END, MAX_THRESHOLD_END);
        int delta = desiredInt - this.dynamicThresholdEnd;
        delta = clampInt(delta, -MAX_THRESHOLD_STEP_PER_WINDOW, MAX_THRESHOLD_STEP_PER_WINDOW);
        this.dynamicThresholdEnd = clampInt(this.dynamicThresholdEnd + delta, MIN_THRESHOLD_END, MAX_THRESHOLD_END);
        this.windowStartTickEnd = now;
        this.windowPointsEnd = 0;
    }

    /**
     * Same calculation as maybeAdjustThreshold, with the Nether's daily target of 0.9 and its own
     * range of 20 to 150.
     */
    private void maybeAdjustThresholdNether(long now) {
        long elapsed = now - this.windowStartTickNether;
        if (elapsed < WINDOW_TICKS) {
            return;
        }
        double pointsPerTick = (double) this.windowPointsNether / (double) Math.max(1, elapsed);
        double desiredCubesPerTick = TARGET_TERRACUBES_PER_DAY_NETHER / (double) DAY_TICKS;
        double desired = pointsPerTick / Math.max(1e-9, desiredCubesPerTick);
        int desiredInt = (int) Math.round(desired);
        desiredInt = clampInt(desiredInt, MIN_THRESHOLD_NETHER, MAX_THRESHOLD_NETHER);
        int delta = desiredInt - this.dynamicThresholdNether;
        delta = clampInt(delta, -MAX_THRESHOLD_STEP_PER_WINDOW, MAX_THRESHOLD_STEP_PER_WINDOW);
        this.dynamicThresholdNether = clampInt(this.dynamicThresholdNether + delta, MIN_THRESHOLD_NETHER, MAX_THRESHOLD_NETHER);
        this.windowStartTickNether = now;
        this.windowPointsNether = 0;
    }

    /**
     * Returns whether an entity was added; false is returned when there is no live source to spawn
     * at or the entity could not be created, which stops the caller's spawn loop.
     */
    private boolean spawnTerracubeAt(ServerLevel level, Entity source) {
        if (level == null || source == null || !source.m_6084_()) {
            return false;
        }
        EntityType<ProbeEntity> terracubeType = ThedullingModEntities.PROBE.get();
        ProbeEntity terracube = terracubeType.m_20615_(level);
        if (terracube == null) {
            return false;
        }
        // Places the new entity at the source's position with a random yaw between 0 and 360
        // degrees and zero pitch.
        terracube.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), level.f_46441_.m_188501_() * 360.0f, 0.0f);
        // Clears any initial motion so the entity starts at rest.
        terracube.m_20334_(0.0, 0.0, 0.0);
        level.m_7967_(terracube);
        return true;
    }

    /**
     * Keeps v within min and max inclusive, e.g. clampInt(40, 4, 30) gives 30 and clampInt(-5, -2,
     * 2) gives -2.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
