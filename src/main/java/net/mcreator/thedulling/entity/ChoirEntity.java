/*
 * Defines a GeckoLib-animated monster that follows nearby dull entities, buffs them in an aura,
 * and runs a random music-disc playlist whose state reaches clients only through synched entity
 * data. Each server tick runs in a fixed order: note particles, then the playlist step, then the
 * aura. The client side returns early and only reads synced values and drives animation. The
 * playlist keeps its own state in isTrackPlaying, trackEndGameTime and lastDiscIndex, copies the
 * current index and end time into DATA_TRACK_IDX and DATA_TRACK_END, and saves and restores both
 * through the tag methods. The nested follow goal and the entity tick share retargetCooldown, and
 * every dull check goes through isDull.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ChoirEntity extends Monster implements GeoEntity {

    /* ===================== SYNCHED DATA ===================== */
    public static final EntityDataAccessor<Boolean> SHOOT =
            SynchedEntityData.m_135353_(ChoirEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds the name of a triggered animation, defaulting to "undefined". It is only written and
     * read through setAnimation and getSyncedAnimation; the animation predicates read the local
     * animationprocedure field instead.
     */
    public static final EntityDataAccessor<String> ANIMATION =
            SynchedEntityData.m_135353_(ChoirEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Texture name synced to clients and saved under the "Texture" key; defaults to "choirfinal".
     */
    public static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.m_135353_(ChoirEntity.class, EntityDataSerializers.f_135030_);

    // Synced channel for the *currently playing track* (clients react to changes).
    private static final EntityDataAccessor<Integer> DATA_TRACK_IDX =
            SynchedEntityData.m_135353_(ChoirEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Absolute level game time at which the current track ends, or 0 while nothing plays; it is
     * paired with DATA_TRACK_IDX, which is -1 in that state.
     */
    private static final EntityDataAccessor<Long> DATA_TRACK_END =
            SynchedEntityData.m_135353_(ChoirEntity.class, EntityDataSerializers.f_244073_);

    /* ============================ ANIM =========================== */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Name of a one-shot animation for the procedure controller. "empty" means none, which hands
     * the model back to the walk/idle controller. This field is not synced.
     */
    public String animationprocedure = "empty";
    /**
     * Value seen by procedurePredicate on its previous call, used to detect a newly requested
     * animation.
     */
    private String prevAnim = "empty";

    /* ============================ TUNABLES ========================= */
    private static final double FOLLOW_RANGE_HARD = 32.0;
    /**
     * Inflation for the aura's bounding box, so the affected region is a box reaching 8 blocks
     * past each face, not a sphere.
     */
    private static final double AURA_RADIUS = 8.0;

    /**
     * Buffs last 40 ticks and are reapplied once 20 or fewer remain. Because the aura runs every
     * server tick, they do not lapse while an ally stays in range.
     */
    private static final int EFFECT_TICKS = 40;       // ~2s refresh

    /**
     * noteTick is incremented before the modulo, so the Choir's own particle fires on ticks 30,
     * 60, 90 and so on.
     */
    private static final int NOTE_TICK_PERIOD = 30;   // note particles

    /**
     * Inclusive bounds, counted in aura passes, of each entity's wait between dance turns.
     */
    private static final int DANCE_MIN_INTERVAL = 40;
    private static final int DANCE_MAX_INTERVAL = 80;
    /**
     * A dance turn rotates by at least 30 and under 180 degrees, in a random direction.
     */
    private static final float DANCE_YAW_DELTA_MIN = 30f;
    private static final float DANCE_YAW_DELTA_MAX = 180f;

    /**
     * Counts down in both the server tick and the follow goal's tick; when it reaches zero the
     * goal rescans for a better target.
     */
    private int retargetCooldown = 0;
    private int noteTick = 0;

    // Dance cooldowns per target UUID (server-only)
    private final Map<UUID, Integer> danceCooldowns = new HashMap<>();

    /* ============================ MUSIC DISCS ========================= */
    // Disc sound IDs the Choir can play.
    private static final ResourceLocation[] DISC_SOUNDS = new ResourceLocation[]{
            new ResourceLocation("minecraft", "music_disc.cat"),
            new ResourceLocation("minecraft", "music_disc.blocks"),
            new ResourceLocation("minecraft", "music_disc.chirp"),
            new ResourceLocation("minecraft", "music_disc.far"),
            new ResourceLocation("minecraft", "music_disc.mall"),
            new ResourceLocation("minecraft", "music_disc.mellohi"),
            new ResourceLocation("minecraft", "music_disc.stal"),
            new ResourceLocation("minecraft", "music_disc.strad"),
            new ResourceLocation("minecraft", "music_disc.ward"),
            new ResourceLocation("minecraft", "music_disc.wait"),
            new ResourceLocation("minecraft", "music_disc.pigstep"),
            new ResourceLocation("minecraft", "music_disc.otherside"),
            new ResourceLocation("minecraft", "music_disc.relic")
    };

    // Rough durations in ticks (20 t/s) for each entry above.
    // (cat 185s, blocks 345s, chirp 185s, far 174s, mall 197s, mellohi 96s, stal 150s,
    //  strad 188s, ward 251s, wait 238s, pigstep 149s, otherside 195s, relic 219s)
    private static final int[] DISC_DUR_TICKS = new int[]{
            3700, 6900, 3700, 3480, 3940, 1920, 3000, 3760, 5020, 4760, 2980, 3900, 4380
    };

    // Playlist state (server-side logic but replicated via EntityData)
    private boolean isTrackPlaying = false;
    /**
     * Compared against the level's game time each tick to decide when to pick the next disc.
     */
    private long trackEndGameTime = 0L;   // in the Choir's level time
    /**
     * Index of the last disc started, or -1 before any, so the next pick can avoid repeating it.
     */
    private int lastDiscIndex = -1;

    /* ============================ CTORS ========================== */
    public ChoirEntity(PlayMessages.SpawnEntity packet, Level world) {
        // Delegates to the main constructor with the registered CHOIR type, so entities built from
        // a spawn message get the same setup as server-created ones.
        this(ThedullingModEntities.CHOIR.get(), world);
    }

    public ChoirEntity(EntityType<ChoirEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 0;
        this.m_21557_(false);
        this.m_274367_(2.6f);
    }

    /**
     * Registers every synced value with its default. The playlist starts stopped, with index -1
     * and end 0, which is the same state stopTrackServer writes.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "choirfinal");
        this.f_19804_.m_135372_(DATA_TRACK_IDX, -1);
        this.f_19804_.m_135372_(DATA_TRACK_END, 0L);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    // ---- Music client helpers -------------------------------------------------

    /** Server-authoritative playlist: which track (index) is currently playing. */
    public int getSyncedTrackIndex() {
        // Reads the synced copy, so it gives the server's value on clients; -1 means no track.
        return this.f_19804_.m_135370_(DATA_TRACK_IDX);
    }

    /** Server-authoritative end-time for the current track (in the Choir's level time). */
    public long getSyncedTrackEnd() {
        return this.f_19804_.m_135370_(DATA_TRACK_END);
    }

    /** Helper to get a ResourceLocation for a disc sound by index. */
    public static ResourceLocation getDiscSoundId(int idx) {
        // Returns null for any index outside the array, including the -1 used when no track plays,
        // so callers must handle null.
        return (idx >= 0 && idx < DISC_SOUNDS.length) ? DISC_SOUNDS[idx] : null;
    }

    /* ============================ SPAWN PACKET ========================== */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /* ============================ GOALS ========================== */
    @Override
    protected void m_8099_() {
        // Priority 0 places the follow goal ahead of the ambient goals at 5 and 6.
        super.m_8099_();
        // No attack goal; she only follows.

        // Follow-only: Kaisers have top priority, then any other living entity with "dull" tag or Dull attribute
        this.f_21345_.m_25352_(0, new FollowNearestDullGoal(this, 1.06, 3.0, FOLLOW_RANGE_HARD));

        // Ambient
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /* ============================ HELPERS ========================== */
    private boolean isDull(Entity e) {
        // A "dull" entity tag counts first. Otherwise a living entity counts only if its DULL
        // attribute instance exists with a value above 0, and any exception from that lookup is
        // treated as not dull. Non-living entities without the tag are never dull.
        if (e == null) return false;
        // Prefer explicit tag
        if (e.m_19880_().contains("dull")) return true;

        // Fallback to attribute check
        if (e instanceof LivingEntity living) {
            try {
                AttributeInstance inst = living.m_21051_(ThedullingModAttributes.DULL.get());
                return inst != null && inst.m_22135_() > 0.0;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    // Don't target these entity types
    private boolean isExcludedEscortType(Entity e) {
        // Null counts as excluded, so callers drop it; otherwise nine registered types are
        // rejected by identity comparison.
        if (e == null) return true;
        EntityType<?> t = e.m_6095_();
        return t == ThedullingModEntities.STAIN.get()
                || t == ThedullingModEntities.PROBE.get()
                || t == ThedullingModEntities.BUILDER.get()
                || t == ThedullingModEntities.SNATCHER.get()
                || t == ThedullingModEntities.COLLECTOR.get()
                || t == ThedullingModEntities.DEMIGOD.get()
                || t == ThedullingModEntities.WARPMIND.get()
                || t == ThedullingModEntities.SHAMBLING.get()
                || t == ThedullingModEntities.DULLHOVER.get();
    }

    /* ============================ ENV ME ========================== */
    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7515_() {
        // Sounds are looked up from the Forge registry by id on every call rather than cached.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:savant"));
    }

    @Override
    public void m_7355_(BlockPos pos, BlockState blockIn) {
        // Step sound plays at volume 0.15 and normal pitch.
        this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15F, 1.0F);
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /* ============================ IMMUNITIES ========================== */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Each check returns false before the parent handler runs, so these sources deal no
        // damage: two damage types, a thrown potion or area effect cloud as the source's m_7640_
        // entity, and sources whose message id is "inWall".
        if (source.m_276093_(DamageTypes.f_268671_)) return false;        // immune
        if (source.m_276093_(DamageTypes.f_268722_)) return false;        // immune
        if (source.m_7640_() instanceof ThrownPotion) return false;          // immune to potions
        if (source.m_7640_() instanceof AreaEffectCloud) return false;        // immune to lingering
        if ("inWall".equals(source.m_19385_())) return false;            // immune to soft clip
        return super.m_6469_(source, amount);
    }

    /* ============================ TICK ========================== */
    @Override
    public void m_6075_() {
        // The parent tick runs first. Everything past the client check below runs only on the
        // server.
        super.m_6075_();
        // Refresh dimensions every tick
        this.m_6210_();

        if (this.m_9236_().f_46443_) {
            return;
        }
        // Periodically emit note particles
        if (++noteTick % NOTE_TICK_PERIOD == 0 && this.m_9236_() instanceof ServerLevel server) {
            // One particle with a 0.2 spread, 1.2 blocks above the entity's position.
            server.m_8767_(ParticleTypes.f_123758_,
                    this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                    1, 0.2, 0.2, 0.2, 0.0);
        }

        // Handle Choir music (server-side timing; broadcast via synched entity data)
        handleChoirMusicServer();

        // Aura + dance + particles (server-side)
        applyChoirAura();

        // Only decremented while positive here; the follow goal also counts it down and resets it.
        if (retargetCooldown > 0) retargetCooldown--;
    }

    /* ======= Music as a server playlist with synced state (no packets) ======= */

    /** Server: decide if a new track should be started (or keep listening). */
    private void handleChoirMusicServer() {
        // If a Kaiser is nearby and dancing, pause music (don't advance).
        if (isNearDancingKaiser()) {
            // Stopping clears the playlist, so when the Kaiser stops dancing the next call starts
            // a fresh random disc rather than resuming the paused one.
            stopTrackServer(); // stop advancing while pause condition is true
            return;
        }

        // Example: a track started at time 1000 with 1920 ticks ends at 2920; at now = 2920 the
        // next disc is picked.
        long now = this.m_9236_().m_46467_();
        if (!isTrackPlaying || now >= trackEndGameTime) {
            startRandomDiscServer();
        }
    }

    /** Server: pick a new disc, set synched index + end time. */
    private void startRandomDiscServer() {
        // With no discs there is nothing to pick, and the playlist state stays as it was.
        if (DISC_SOUNDS.length == 0) return;

        int idx;
        // A single disc is simply replayed, since the no-repeat loop below could never exit.
        if (DISC_SOUNDS.length == 1) {
            idx = 0;
        } else {
            // Rerolls while the draw equals lastDiscIndex, so consecutive tracks differ. With
            // lastDiscIndex at -1, the first draw always stands.
            do {
                idx = this.f_19796_.m_188503_(DISC_SOUNDS.length);
            } while (idx == lastDiscIndex);
        }

        // DISC_DUR_TICKS runs parallel to DISC_SOUNDS; an index past its end falls back to 4000
        // ticks (200 s). Example: index 5 gives 1920 ticks.
        int durTicks = (idx >= 0 && idx < DISC_DUR_TICKS.length) ? DISC_DUR_TICKS[idx] : 20 * 200;
        trackEndGameTime = this.m_9236_().m_46467_() + durTicks;
        isTrackPlaying = true;
        lastDiscIndex = idx;

        // Push sync to all clients (vanilla behavior on server; no manual packets needed)
        this.f_19804_.m_135381_(DATA_TRACK_IDX, idx);
        // Both synced values change together, so clients see a matching index and end time.
        this.f_19804_.m_135381_(DATA_TRACK_END, trackEndGameTime);
    }

    /** Server: stop advancing/track; clients will stop based on synched end time/index. */
    private void stopTrackServer() {
        // Returns early when already stopped, both in the local flag and in the synced index,
        // which avoids repeated writes on every tick of a pause.
        if (!isTrackPlaying && this.f_19804_.m_135370_(DATA_TRACK_IDX) < 0) return;
        isTrackPlaying = false;
        this.f_19804_.m_135381_(DATA_TRACK_IDX, -1);
        this.f_19804_.m_135381_(DATA_TRACK_END, 0L);
    }

    @Override
    protected void m_6153_() {
        super.m_6153_();
        // On the server, death stops the track so clients see index -1.
        if (!this.m_9236_().f_46443_) {
            // keep death quiet
            stopTrackServer();
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Stops the track on the server before the parent removal runs, for any removal reason.
        if (!this.m_9236_().f_46443_) {
            stopTrackServer();
        }
        super.m_142687_(reason);
    }

    /* ======= Aura, potions, and dance (server logic; clients just react visually) ======= */

    private void applyChoirAura() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        // Aura region is the bounding box grown by 8 blocks on every side.
        AABB box = this.m_20191_().m_82400_(AURA_RADIUS);

        // Buffs are applied only to dull entities
        List<LivingEntity> allies = server.m_6443_(
                LivingEntity.class, box, this::isDull
        );

        // Unlike the follow goal, this list does not drop excluded types, or the Choir itself if
        // it passes isDull.
        for (LivingEntity ally : allies) {
            // Three effects are refreshed on every pass, the first at amplifier 2 and the others
            // at 0; stripping runs after them.
            applyOrRefresh(ally, MobEffects.f_19600_, EFFECT_TICKS, 2);
            applyOrRefresh(ally, MobEffects.f_19596_, EFFECT_TICKS, 0);
            applyOrRefresh(ally, MobEffects.f_19605_, EFFECT_TICKS, 0);
            // cleanse all harmful effects
            stripHarmfulEffects(ally);

            if (ally instanceof KaiserEntity kaiser) {
                // Lets the Kaiser react to being buffed; the reaction is defined in KaiserEntity.
                kaiser.onBuffedByChoir(this);
            }
            // Small note particles
            server.m_8767_(ParticleTypes.f_123758_,
                    ally.m_20185_(), ally.m_20186_() + ally.m_20206_() * 0.7, ally.m_20189_(),
                    1, 0.15, 0.15, 0.15, 0.0);

            // Each ally has its own dance cooldown, counted down once per aura pass, that is once
            // per server tick it stays in range.
            playDanceJitter(ally);
        }
    }

    private void applyOrRefresh(LivingEntity entity, MobEffect effect, int ticks, int amp) {
        MobEffectInstance cur = entity.m_21124_(effect);
        // Reapplies when the effect is absent, weaker than amp, or has half of ticks or less
        // remaining. Example: with ticks at 40, an amplifier-2 effect with 25 ticks left is kept;
        // with 20 left it is replaced by a fresh 40-tick instance.
        if (cur == null || cur.m_19564_() < amp || cur.m_19557_() <= ticks / 2) {
            entity.m_7292_(new MobEffectInstance(effect, ticks, amp, false, true, true));
        }
    }

    /**
     * Removes every active effect whose type fails the m_19486_ check.
     */
    private void stripHarmfulEffects(LivingEntity entity) {
        // Avoid ConcurrentModification by copying
        List<MobEffectInstance> list = new ArrayList<>(entity.m_21220_());
        for (MobEffectInstance inst : list) {
            // An exception for one effect is swallowed, so the remaining effects are still
            // checked.
            try {
                if (!inst.m_19544_().m_19486_()) {
                    entity.m_21195_(inst.m_19544_());
                }
            } catch (Throwable ignored) {}
        }
    }

    private void playDanceJitter(LivingEntity entity) {
        UUID id = entity.m_20148_();
        // Entities not yet in the map start at 0, so they turn on their first pass.
        int cd = danceCooldowns.getOrDefault(id, 0);
        if (cd > 0) {
            // While the countdown runs, the entity is left alone this pass.
            danceCooldowns.put(id, cd - 1);
            return;
        }
        // New wait of 40 to 80 passes inclusive: a random int below 41, plus 40.
        int next = this.f_19796_.m_188503_((DANCE_MAX_INTERVAL - DANCE_MIN_INTERVAL) + 1) + DANCE_MIN_INTERVAL;
        danceCooldowns.put(id, next);

        // Magnitude lies between 30 and 180 degrees, then a coin flip may negate it. Example: yaw
        // 90 with delta -45 gives 45.
        float delta = DANCE_YAW_DELTA_MIN + this.f_19796_.m_188501_() * (DANCE_YAW_DELTA_MAX - DANCE_YAW_DELTA_MIN);
        if (this.f_19796_.m_188499_()) delta = -delta;
        float newYaw = entity.m_146908_() + delta;

        // The same delta goes to m_146922_, to the m_6080_-based head value and to m_5618_, so all
        // three rotations move together and the head keeps its offset from the body.
        entity.m_146922_(newYaw);
        entity.m_5616_(entity.m_6080_() + delta);
        entity.m_5618_(newYaw);
    }

    /* ============================ GOALS CLASSES ========================== */
    /**
     * Pathfinds to the nearest escortable entity; keeps following while within 'maxDist'.
     * Priority:
     * 1) Any KaiserEntity (any dull, not excluded)
     * 2) Any other living with "dull" tag OR Dull attribute > 0
     * Excludes a specific blacklist of entity types.
     */
    private static class FollowNearestDullGoal extends Goal {
        private final ChoirEntity mob;
        private final double speed;
        /**
         * Compared in squared form: 3.0 makes the mob halt within 3 blocks (9 squared).
         */
        private final double stopDist;
        /**
         * The goal continues only while the target is within this many blocks; 32 gives a squared
         * limit of 1024.
         */
        private final double maxDist;
        private LivingEntity target;
        /**
         * Counts ticks between path recalculations toward the target.
         */
        private int recalcCooldown = 0;

        FollowNearestDullGoal(ChoirEntity mob, double speed, double stopDist, double maxDist) {
            this.mob = mob;
            this.speed = speed;
            this.stopDist = stopDist;
            this.maxDist = maxDist;
            // Claims movement and look control, so lower-priority goals needing those controls
            // stay off while this one runs.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Never starts on the client. On the server it starts only if a candidate exists, and
            // keeps that candidate as the target.
            if (mob.m_9236_().f_46443_) return false;
            this.target = findEscortTarget();
            return this.target != null;
        }

        @Override
        public boolean m_8045_() {
            // Continuing does not rescan: the current target is kept until it dies, leaves range,
            // or a retarget in the tick replaces it.
            return this.target != null
                    && this.target.m_6084_()
                    && this.target.m_20280_(mob) < maxDist * maxDist;
        }

        @Override
        public void m_8041_() {
            // Clears the target and stops navigation so the ambient goals can take over.
            this.target = null;
            this.mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (this.target == null) return;
            // Looks at the target every tick, with turn limits of 30 degrees.
            this.mob.m_21563_().m_24960_(this.target, 30f, 30f);

            double distanceSq = this.mob.m_20280_(this.target);
            double stop = this.stopDist * this.stopDist;

            if (distanceSq > stop) {
                // Post-decrement: with the counter reset to 10, the path is recomputed every 11
                // ticks while the target is beyond stopDist. The first such tick paths at once,
                // since the counter starts at 0.
                if (this.recalcCooldown-- <= 0) {
                    this.recalcCooldown = 10;
                    this.mob.m_21573_().m_5624_(this.target, this.speed);
                }
            } else {
                // Inside stopDist, navigation stops and the counter keeps its current value.
                this.mob.m_21573_().m_26573_();
            }

            // occasionally retarget in case a Kaiser wanders in
            if (mob.retargetCooldown-- <= 0) {
                mob.retargetCooldown = 40 + mob.f_19796_.m_188503_(40);
                LivingEntity newTarget = findEscortTarget();
                // Switches only to a different entity. Because of the sort below, a Kaiser in
                // range displaces any non-Kaiser target.
                if (newTarget != null && newTarget != this.target) {
                    this.target = newTarget;
                }
            }
        }

        private LivingEntity findEscortTarget() {
            // Client levels yield no target.
            if (!(mob.m_9236_() instanceof ServerLevel server)) return null;
            AABB aabb = mob.m_20191_();
            AABB box = aabb.m_82400_(FOLLOW_RANGE_HARD);

            // A candidate must be another living entity that is alive, dull, and not an excluded
            // type.
            List<LivingEntity> candidates = server.m_6443_(LivingEntity.class, box, e ->
                    e != mob
                            && e.m_6084_()
                            && mob.isDull(e)
                            && !mob.isExcludedEscortType(e)
            );

            if (candidates.isEmpty()) return null;

            // Prefer Kaisers first, then the closest
            candidates.sort(Comparator
                    .comparingInt((LivingEntity e) -> (e instanceof KaiserEntity) ? 0 : 1)
                    .thenComparingDouble(e -> e.m_20280_(mob)));

            // Kaisers sort with key 0 ahead of others with key 1, then by squared distance. For
            // example, a Kaiser 20 blocks away beats a dull entity 2 blocks away.
            return candidates.get(0);
        }
    }

    /* ============================ NBT ========================== */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saves the texture and the local playlist state; the synced copies are rebuilt from these
        // on load.
        tag.m_128359_("Texture", getTexture());
        tag.m_128379_("ChoirPlaying", isTrackPlaying);
        tag.m_128356_("ChoirTrackEnd", trackEndGameTime);
        tag.m_128405_("ChoirLastIdx", lastDiscIndex);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Texture")) setTexture(tag.m_128461_("Texture"));

        // Restore Choir music "playlist" state (server-authoritative)
        this.isTrackPlaying = tag.m_128471_("ChoirPlaying");
        this.trackEndGameTime = tag.m_128454_("ChoirTrackEnd");
        // Missing keys read as false, 0 and 0, so an untagged entity loads as stopped.
        this.lastDiscIndex = tag.m_128451_("ChoirLastIdx");

        // Reprime synced data so clients stay in stateful sync on load
        if (!this.m_9236_().f_46443_) {
            long now = this.m_9236_().m_46467_();
            // Republishes the saved track only if it was playing, no dancing Kaiser is near, the
            // index is in range and its end time is still ahead. Otherwise it stops, and the next
            // server tick starts a new random disc because isTrackPlaying is false. Example: a
            // saved end of 5000, loaded at time 4000, resumes the same index for 1000 more ticks.
            if (this.isTrackPlaying && !isNearDancingKaiser()) {
                if (this.lastDiscIndex >= 0 && this.lastDiscIndex < DISC_SOUNDS.length && this.trackEndGameTime > now) {
                    this.f_19804_.m_135381_(DATA_TRACK_IDX, this.lastDiscIndex);
                    this.f_19804_.m_135381_(DATA_TRACK_END, this.trackEndGameTime);
                } else {
                    // Corrupt/expired → let the tick queue the next one
                    stopTrackServer();
                }
            } else {
                stopTrackServer();
            }
        }
    }

    /* ============================ MISC ========================== */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A scale factor of 1.0 keeps the parent's dimensions for every pose.
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public static void init() {
        // Ground spawn rule: refuses Peaceful difficulty and otherwise needs both the Monster and
        // Mob checks shown to pass.
        SpawnPlacements.m_21754_(ThedullingModEntities.CHOIR.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL
                        && Monster.m_219009_(world, pos, random)
                        && Mob.m_217057_(entityType, world, reason, pos, random)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base mob attribute builder and overrides six attributes with fixed
        // values.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    // ---- Animations ----
    private PlayState movementPredicate(AnimationState<?> event) {
        // Plays a looping walk when moving or when limb swing is above 0.15, otherwise a looping
        // idle. This happens only while no procedure animation is set; otherwise this controller
        // stops.
        if (this.animationprocedure.equals("empty")) {
            if (event.isMoving() || Math.abs(event.getLimbSwingAmount()) > 0.15f) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState procedurePredicate(AnimationState<?> event) {
        // Starts the named animation when one is set and either the controller has stopped or the
        // name has changed since the last call.
        if ((!animationprocedure.equals("empty") && event.getController().getAnimationState()
                == AnimationController.State.STOPPED)
                || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            // A changed name forces a reset, so the new clip plays from its start.
            if (!animationprocedure.equals(prevAnim)) event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
            // If the controller is already stopped after setting the clip, it has finished, so the
            // field returns to "empty" and the walk/idle controller takes over.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (animationprocedure.equals("empty")) {
            // With nothing pending, it remembers "empty" and stops this controller.
            prevAnim = "empty";
            return PlayState.STOP;
        }
        // Recorded on every call that gets here, so on the next call the same name is not treated
        // as new.
        prevAnim = animationprocedure;
        return PlayState.CONTINUE;
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    /* ============================ SISTER KAISER NEARBY PAUSE ========================== */

    /** Pause Choir music if any KaiserEntity in range is currently dancing. */
    private boolean isNearDancingKaiser() {
        // Client levels never report a dancing Kaiser, so the pause applies only on the server.
        if (!(this.m_9236_() instanceof ServerLevel server)) return false;
        // Uses the same 32-block inflated box as the follow search.
        AABB box = this.m_20191_().m_82400_(FOLLOW_RANGE_HARD);
        List<KaiserEntity> kaisers = server.m_6443_(
                KaiserEntity.class, box,
                k -> k.m_6084_() && k.isDancing()
        );
        // True when at least one live Kaiser in the box reports isDancing.
        return !kaisers.isEmpty();
    }

    // ---- GeckoLib wiring ----
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Two controllers, each with a 4-tick transition: movement runs walk and idle, and
        // procedure runs one-shot clips. Each predicate stops its controller when the other should
        // own the model.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returns the single cache created with the instance.
        return this.cache;
    }
}
