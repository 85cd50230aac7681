/*
 * A flying hostile mob hovers within a band of air between the nearby floor and ceiling,
 * periodically picks the nearest eligible living entities, and pulls them toward itself with a
 * per-tick velocity push. A shared static map records which abductor owns each victim, so two
 * abductors never pull the same entity. A victim is released, with a 100-tick per-abductor
 * cooldown, when it dies, loses line of sight, hangs above a liquid, a hazard block or a dull
 * entity, or comes within 3 blocks. While it holds no victims, a drift goal wanders sideways at a
 * cruising height. GeckoLib controllers play either a looping idle or a named one-shot animation.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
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

/**
 * Goal order matters: the tractor goal claims only the TARGET flag, so the altitude goal can still
 * take MOVE and LOOK, but that goal steps aside whenever victims are held.
 */
public class AbductorEntity extends Monster implements GeoEntity {

    /**
     * These three synced values start as false, "undefined" and "abductorfinal" when the synced
     * data is defined below; only TEXTURE is written to and read from saved data.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(AbductorEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(AbductorEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(AbductorEntity.class, EntityDataSerializers.f_135030_);

    /**
     * GeckoLib keeps this entity's animation state in this cache, returned by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * "empty" means no one-shot animation is pending; any other value is played once by the
     * procedure controller and then reset to "empty".
     */
    public String animationprocedure = "empty";
    /**
     * Holds the value animationprocedure had on the last procedure-controller pass, so a change
     * can be detected and the controller reset.
     */
    private String prevAnim = "empty";

    /**
     * Entities of types in the thedulling:dull tag are never abducted, and one of them sitting
     * under a victim makes the beam drop it.
     */
    private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "dull"));

    // ===== Tractor Beam / Abducting Settings =====
    private static final int MAX_VICTIMS = 4;
    /**
     * The push direction is scaled to this length, so at any distance above 0.2 blocks a victim
     * gains 0.3 blocks per tick toward the beam origin.
     */
    private static final double PULL_STRENGTH_PER_TICK = 0.3;      // Force per tick
    private static final double CAPTURE_RADIUS = 3.0;              // Radius for capture
    /**
     * Equals CAPTURE_RADIUS squared, so it can be compared with squared distances without a square
     * root.
     */
    private static final double CAPTURE_RADIUS_SQR = 9.0;
    /**
     * Counted in world game time, not in this entity's own ticks.
     */
    private static final int COOLDOWN_TICKS = 100;                 // Ticks to avoid re-abducting same victim
    private static final double SCAN_RADIUS_DEFAULT = 32.0;        // Fallback when follow range is missing
    private static final int SCAN_PERIOD_TICKS = 20;               // Scan every second
    /**
     * A victim's sight line to the beam origin is re-tested at most once per this many ticks.
     */
    private static final int LOS_PERIOD_TICKS = 10;                // Line-of-sight checks
    /**
     * A random 0 to 3 extra ticks is added per check, so hazard scans for different victims drift
     * apart.
     */
    private static final int HAZARD_PERIOD_TICKS = 10;             // Hazard scan cadence per victim
    private static final double ALT_FLOOR_CLEAR = 4.0;             // Blocks above floor
    private static final double ALT_CEIL_CLEAR = 4.0;              // Blocks below ceiling
    /**
     * The cruise height is worked out as cachedMinY minus ALT_FLOOR_CLEAR plus this value, which
     * puts it 4 blocks above the band's lower edge.
     */
    private static final double ALT_TARGET_MID = 8.0;              // Preferred cruising height offset above floor
    private static final int BAND_RESAMPLE_TICKS = 60;             // Re-evaluate air band every N ticks
    /**
     * Floor and ceiling searches stop after this many blocks; past that, fixed offsets from the
     * current height are used instead.
     */
    private static final int AIR_BAND_SEARCH_DOWN = 64;
    private static final int AIR_BAND_SEARCH_UP = 64;

    // Victim bookkeeping
    private final Map<UUID, Long> victimCooldownUntil = new HashMap<>();
    /**
     * Holds victim UUIDs in claim order. Entries come out through the tick loop's iterator or in
     * releaseAllVictims, and the size caps claims at MAX_VICTIMS.
     */
    private final SetWithIterationOrder activeVictims = new SetWithIterationOrder(); // Lightweight structure

    // Provide a global mapping so multiple abductors don't claim same target.
    private static final Map<UUID, UUID> ACTIVE_ABDUCTIONS_BY_VICTIM = new HashMap<>(); // victim -> abductor

    // Scanning
    private int scanTicker = 0;
    // Air band cache
    private int bandTicker = 0;
    /**
     * NaN means no band has been sampled yet; the height clamp and the cruise target are skipped
     * until both bounds are set.
     */
    private double cachedMinY = Double.NaN;
    private double cachedMaxY = Double.NaN;
    /**
     * One mutable position is shared by both column scans to avoid allocating a position per block
     * tested.
     */
    private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();

    /**
     * Built by Forge from a spawn packet on the client; the packet's contents are not read.
     */
    public AbductorEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.ABDUCTOR.get(), world);
    }

    public AbductorEntity(EntityType<AbductorEntity> type, Level world) {
        super(type, world);
        // The mob grants no experience, keeps its AI on, gets a 0.6 step height and a flying move
        // controller, and has its gravity flag set.
        f_21364_ = 0;
        m_21557_(false);
        m_274367_(0.6f);
        f_21342_ = new FlyingMoveControl(this, 12, true);
        m_20242_(true);
        // Randomize scan phase to avoid simultaneous spikes
        scanTicker = this.f_19796_.m_188503_(SCAN_PERIOD_TICKS);
        // Starting counters at random phases spreads each abductor's scans and band resamples
        // across different ticks.
        bandTicker = this.f_19796_.m_188503_(BAND_RESAMPLE_TICKS);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the defaults for the three synced keys; each key must be defined here before
        // get or set is used on it.
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "abductorfinal");
    }

    /**
     * Setting the synced value sends it to tracking clients; the saved-data writer stores it under
     * "Texture".
     */
    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Forge's spawn packet is needed so clients can build this modded entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Flying navigation lets paths go through open air instead of only across the ground.
     */
    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Lower numbers run first: float 0, tractor beam 1, altitude drift 2, look-around 3.
        // HurtByTargetGoal, set to alert others, retaliates against whatever hurt the mob.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TractorBeamGoal());
        this.f_21345_.m_25352_(2, new MaintainAltitudeGoal(1.05));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
        // Allow player or other aggressor revenge
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * Each of these sound getters looks the event up in Forge's sound registry by id on every
     * call.
     */
    public SoundEvent m_7515_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
    }

    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /**
     * Returning false means landing never causes fall damage.
     */
    @Override
    public boolean m_142535_(float l, float d, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource damagesource, float amount) {
        // Two damage types and damage whose message id is "inWall" are refused outright;
        // everything else goes through normal handling.
        if (damagesource.m_276093_(DamageTypes.f_268671_)) return false;
        if (damagesource.m_276093_(DamageTypes.f_268722_)) return false;
        if ("inWall".equals(damagesource.m_19385_())) return false;
        return super.m_6469_(damagesource, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the texture is persisted; victim claims and cooldowns live only in memory.
        tag.m_128359_("Texture", this.getTexture());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Older saves without the key keep the default texture.
        if (tag.m_128441_("Texture")) {
            this.setTexture(tag.m_128461_("Texture"));
        }
        // Release any locks from prior session
        releaseAllVictims(false);
    }

    /**
     * Releasing on the server only, and without cooldown, clears this abductor's entries in the
     * shared static map; otherwise another abductor would treat those victims as taken forever.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_) {
            releaseAllVictims(false);
        }
        super.m_142687_(reason);
    }

    @Override
    public void onRemovedFromWorld() {
        // Unloading marks the entity removed without calling m_142687_, so its claims are
        // released here as well.
        if (!this.m_9236_().f_46443_) {
            releaseAllVictims(false);
        }
        super.onRemovedFromWorld();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
    }

    /**
     * Scaling by 1 leaves the size defined by the entity type unchanged.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1f);
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
        // No fall damage handling (flying)
    }

    /**
     * The argument is ignored and the gravity flag is always set to true, so no caller can turn
     * gravity back on.
     */
    @Override
    public void m_20242_(boolean ignored) {
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        m_20242_(true);
        // Only the server resamples the band and clamps height, and clients follow the position it
        // sends.
        if (!this.m_9236_().f_46443_) {
            refreshAirBandIfNeeded();
            if (!Double.isNaN(cachedMinY) && !Double.isNaN(cachedMaxY)) {
                double y = m_20186_();
                // Example: band 68 to 80 with the mob at y 82.5 gives a clamp of 80, a gap above
                // 0.01, so the mob is moved straight to y 80 with x and z unchanged.
                double clamped = Mth.m_14008_(y, cachedMinY, cachedMaxY);
                if (Math.abs(clamped - y) > 0.01) m_6034_(m_20185_(), clamped, m_20189_());
            }
        }
    }

    /**
     * Empty; calling it runs nothing.
     */
    public static void init() { }

    public static AttributeSupplier.Builder createAttributes() {
        // The follow-range attribute, read as the scan radius by the tractor goal, is set to 32
        // here.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.4)
                .m_22268_(Attributes.f_22280_, 0.4)
                .m_22268_(Attributes.f_22276_, 20)
                .m_22268_(Attributes.f_22284_, 2)
                .m_22268_(Attributes.f_22281_, 0)
                .m_22268_(Attributes.f_22277_, 32)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    /**
     * The looping idle plays only while no one-shot is pending; once animationprocedure holds a
     * name this controller stops.
     */
    private PlayState movementPredicate(AnimationState<?> event) {
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState procedurePredicate(AnimationState<?> event) {
        // The branch is taken when a one-shot is pending and either the controller has stopped or
        // the name differs from the previous pass.
        if (!this.animationprocedure.equals("empty")
                && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
            // A new name forces a reset so it starts from its first frame even if another one-shot
            // was mid-play.
            if (!this.animationprocedure.equals(this.prevAnim)) {
                event.getController().forceAnimationReset();
            }
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            // Once the one-shot has played out the controller reports STOPPED; animationprocedure
            // returns to "empty" and the idle controller takes over again.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            // With nothing pending the controller stops and the remembered name is cleared, so the
            // next request counts as a change.
            this.prevAnim = "empty";
            return PlayState.STOP;
        }
        // Reached in all cases except the empty branch, so prevAnim always matches what was just
        // handled.
        this.prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    /**
     * Death-tick override: the death counter rises once per tick, and on tick 20 the entity is
     * removed as killed, which also releases its victims through the removal override.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    /**
     * The synced ANIMATION value is separate from animationprocedure, which is what the
     * controllers read.
     */
    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers blend changes over 4 ticks; "movement" drives idle and "procedure"
        // drives one-shots.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ================= Internal Logic Helpers =================

    private boolean hasLineOfSightVec(Vec3 from, Vec3 to) {
        // Blocks with collision shapes end the ray and fluids are ignored, so only a MISS result
        // counts as a clear line.
        ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
        return this.m_9236_().m_45547_(ctx).m_6662_() == HitResult.Type.MISS;
    }

    private boolean isDull(LivingEntity le) {
        if (le == null) return false;
        // Tag membership is checked first; the attribute check covers entities outside the tag.
        if (le.m_6095_().m_204039_(DULL_TAG)) return true;
        // Null checks cover the registry object not being present or not yet bound; an entity
        // without the DULL attribute is treated as not dull.
        if (le.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null) {
            return le.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
                    && le.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
        }
        return false;
    }

    /**
     * Creative and spectator players are never picked as victims.
     */
    private static boolean isProtectedPlayer(LivingEntity e) {
        if (e instanceof Player p) {
            return p.m_7500_() || p.m_5833_();
        }
        return false;
    }

    private boolean isAlreadyBeingAbducted(LivingEntity candidate) {
        if (candidate == null) return false;
        UUID victimId = candidate.m_20148_();
        UUID owner = ACTIVE_ABDUCTIONS_BY_VICTIM.get(victimId);
        // A victim this abductor already owns is not counted as taken, so it is not rejected for
        // being its own.
        return owner != null && !owner.equals(this.m_20148_());
    }

    /**
     * Expired entries are removed here on lookup as well as in the 64-tick sweep.
     */
    private boolean isVictimOnCooldown(UUID id) {
        Long until = victimCooldownUntil.get(id);
        if (until == null) return false;
        long now = this.m_9236_().m_46467_();
        if (now < until) return true;
        victimCooldownUntil.remove(id);
        return false;
    }

    /**
     * Writes the shared owner entry and the local set together; any failure leaves both untouched.
     */
    private boolean claimVictim(LivingEntity victim) {
        if (victim == null || !victim.m_6084_()) return false;
        UUID victimId = victim.m_20148_();
        UUID selfId = this.m_20148_();
        UUID existingOwner = ACTIVE_ABDUCTIONS_BY_VICTIM.get(victimId);
        // Another live owner wins, so a victim reaches at most one abductor even when scans
        // overlap.
        if (existingOwner != null && !existingOwner.equals(selfId)) return false;
        ACTIVE_ABDUCTIONS_BY_VICTIM.put(victimId, selfId);
        activeVictims.add(victimId);
        return true;
    }

    /**
     * Only drops the shared entry; callers must remove the UUID from activeVictims themselves.
     */
    private void releaseVictimBookkeeping(UUID victimId, boolean applyCooldown) {
        UUID selfId = this.m_20148_();
        UUID owner = ACTIVE_ABDUCTIONS_BY_VICTIM.get(victimId);
        // The owner check keeps this abductor from wiping another abductor's later claim on the
        // same victim.
        if (selfId.equals(owner)) {
            ACTIVE_ABDUCTIONS_BY_VICTIM.remove(victimId);
        }
        // Example: release at game time 1000 puts the victim on cooldown until 1100, and
        // isPotentialVictim skips it before then.
        if (applyCooldown) {
            victimCooldownUntil.put(victimId, this.m_9236_().m_46467_() + COOLDOWN_TICKS);
        }
    }

    private void releaseAllVictims(boolean applyCooldown) {
        if (activeVictims.isEmpty()) return;
        // Iterates over a snapshot list, then clears the whole set in one call.
        for (UUID id : activeVictims.copy()) {
            releaseVictimBookkeeping(id, applyCooldown);
        }
        activeVictims.clear();
    }

    // ================= Goals =================

    private class TractorBeamGoal extends Goal {
        /**
         * Per-victim next check times in game ticks; all exit paths in the tick loop remove a
         * victim's entries from both maps.
         */
        private final Map<UUID, Long> nextLosCheckTick = new HashMap<>();
        private final Map<UUID, Long> nextHazardCheckTick = new HashMap<>();

        TractorBeamGoal() {
            // Taking only TARGET leaves MOVE and LOOK free for the altitude and look goals.
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        /**
         * Always eligible and never interruptible, so this goal ticks every server AI tick and
         * does its own gating inside.
         */
        @Override
        public boolean m_8036_() {
            return true;
        }

        @Override
        public boolean m_8045_() {
            // Always run to handle lingering victims.
            return true;
        }

        @Override
        public boolean m_6767_() {
            return false;
        }

        @Override
        public void m_8037_() {
            // Cooldown garbage every 64 ticks
            if ((AbductorEntity.this.f_19797_ & 63) == 0) {
                // The tick count ANDed with 63 is zero only on multiples of 64, so the cooldown
                // map is swept every 64 ticks.
                cleanupExpiredCooldowns();
            }

            // Scan for new victims periodically
            if (activeVictims.size() < MAX_VICTIMS) {
                // The counter only advances while below the cap, so scanning pauses entirely when
                // four victims are held.
                if (++scanTicker >= SCAN_PERIOD_TICKS) {
                    scanTicker = 0;
                    scanForVictims(MAX_VICTIMS - activeVictims.size());
                }
            }

            if (activeVictims.isEmpty()) return;

            long now = AbductorEntity.this.m_9236_().m_46467_();
            // Pull, sight line and particles all aim at a point half a block above the abductor's
            // position.
            Vec3 beamOrigin = AbductorEntity.this.m_20182_().m_82520_(0, 0.5, 0);

            // The iterator is used so victims can be dropped mid-loop through it.remove without a
            // concurrent-modification error.
            Iterator<UUID> it = activeVictims.iterator();
            while (it.hasNext()) {
                UUID id = it.next();
                // A victim that has unloaded, died or is no longer living is released with
                // cooldown.
                Entity e = m_9236_() instanceof ServerLevel sl ? sl.m_8791_(id) : null;
                if (!(e instanceof LivingEntity le) || !le.m_6084_()) {
                    it.remove();
                    releaseVictimBookkeeping(id, true);
                    nextLosCheckTick.remove(id);
                    nextHazardCheckTick.remove(id);
                    continue;
                }

                // Periodic LOS revalidation
                Long nextLos = nextLosCheckTick.get(id);
                // A missing entry means the victim was just claimed, so the first test runs at
                // once.
                if (nextLos == null || now >= nextLos) {
                    nextLosCheckTick.put(id, now + LOS_PERIOD_TICKS);
                    if (!hasLineOfSightVec(le.m_146892_(), beamOrigin)) {
                        it.remove();
                        releaseVictimBookkeeping(id, true);
                        nextLosCheckTick.remove(id);
                        nextHazardCheckTick.remove(id);
                        continue;
                    }
                }

                Vec3 from = le.m_20182_();
                Vec3 dir = beamOrigin.m_82546_(from);
                double dist = dir.m_82553_();
                if (dist > 0.001) {
                    // Example: a victim 10 blocks away gets the 10-block direction scaled by
                    // 0.3/10, a push of 0.3 added to its current motion.
                    Vec3 push = dir.m_82490_(PULL_STRENGTH_PER_TICK / Math.max(0.2, dist));
                    le.m_20256_(le.m_20184_().m_82549_(push));
                    // Sets the hurt-marked flag so the changed motion is sent to clients,
                    // including a player victim's.
                    le.f_19864_ = true;
                }

                // Hazard / ground check staggered
                Long nextHazard = nextHazardCheckTick.get(id);
                if (nextHazard == null || now >= nextHazard) {
                    // Example: at game time 500 the next hazard check lands anywhere from 510 to
                    // 513.
                    nextHazardCheckTick.put(id, now + HAZARD_PERIOD_TICKS + AbductorEntity.this.f_19796_.m_188503_(4));
                    if (shouldDropNowOverHazard(le)) {
                        it.remove();
                        releaseVictimBookkeeping(id, true);
                        nextLosCheckTick.remove(id);
                        nextHazardCheckTick.remove(id);
                        continue;
                    }
                }

                // Capture check
                if (AbductorEntity.this.m_20280_(le) <= CAPTURE_RADIUS_SQR) {
                    // Reaching 3 blocks ends the pull; the victim is released with cooldown like
                    // any other exit.
                    it.remove();
                    releaseVictimBookkeeping(id, true);
                    nextLosCheckTick.remove(id);
                    nextHazardCheckTick.remove(id);
                    continue;
                }

                // Client-side particles (lighter: every fourth tick)
                if (AbductorEntity.this.m_9236_().f_46443_ && (AbductorEntity.this.f_19797_ & 3) == 0) {
                    spawnBeamParticles(from, beamOrigin);
                }
            }

            // While victims are being pulled, hold position
            if (!activeVictims.isEmpty()) {
                // Stopping navigation and scaling velocity by 0.6 each tick keeps the abductor
                // nearly still while pulling.
                AbductorEntity.this.m_21573_().m_26573_();
                AbductorEntity.this.m_20256_(AbductorEntity.this.m_20184_().m_82542_(0.6, 0.6, 0.6));
            }
        }

        /**
         * Removes entries whose end time has passed, keeping the map from growing with every
         * victim ever released.
         */
        private void cleanupExpiredCooldowns() {
            long now = AbductorEntity.this.m_9236_().m_46467_();
            AbductorEntity.this.victimCooldownUntil.entrySet().removeIf(e -> e.getValue() <= now);
        }

        private void scanForVictims(int need) {
            if (need <= 0) return;
            double radius = scanRadius();
            double radiusSqr = radius * radius;
            // The box spans the radius across and half of it up and down. Example: radius 32 gives
            // a box 32 blocks out on x and z and 16 on y, then the filter keeps only entities
            // within 32 blocks straight-line.
            AABB box = AbductorEntity.this.m_20191_().m_82377_(radius, radius * 0.5, radius);
            List<LivingEntity> candidates = AbductorEntity.this.m_9236_().m_6443_(
                    LivingEntity.class,
                    box,
                    e -> isPotentialVictim(e, radiusSqr)
            );
            // Tick counts as an unused scan; scanTicker was already reset.
            if (candidates.isEmpty()) return;

            // Prioritize nearer targets; limit list to avoid O(n^2) jank (already small)
            int maxConsidered = Math.min(candidates.size(), 32);
            // Selection by repeated nearest search: each pass marks the chosen entry null, and
            // failed claims do not reduce need, so the loop ends when need hits zero or every
            // considered entry is used.
            while (need > 0) {
                // pick nearest unprocessed
                LivingEntity best = null;
                int bestIndex = -1;
                double bestDist = Double.MAX_VALUE;
                for (int i = 0; i < maxConsidered; i++) {
                    LivingEntity candidate = candidates.get(i);
                    if (candidate == null) continue;
                    double d = AbductorEntity.this.m_20280_(candidate);
                    if (d < bestDist) {
                        bestDist = d;
                        best = candidate;
                        bestIndex = i;
                    }
                }
                // Reached when all considered entries are null or none compared below MAX_VALUE.
                if (best == null) break;
                candidates.set(bestIndex, null);
                if (claimVictim(best)) {
                    need--;
                }
            }
        }

        /**
         * Cheap tests run before the map lookups and the distance test.
         */
        private boolean isPotentialVictim(LivingEntity e, double radiusSqr) {
            if (e == null || !e.m_6084_()) return false;
            if (e == AbductorEntity.this) return false;
            if (isDull(e)) return false; // Skip dull entities
            if (isProtectedPlayer(e)) return false;
            UUID id = e.m_20148_();
            // Blocks re-claiming a victim already in this abductor's set.
            if (activeVictims.contains(id)) return false;
            if (isVictimOnCooldown(id)) return false;
            if (isAlreadyBeingAbducted(e)) return false;
            // Needed because the search box is a cube, so its corners lie beyond the radius.
            if (AbductorEntity.this.m_20280_(e) > radiusSqr) return false;
            return true;
        }

        /**
         * Falls back to 32 only when the mob lacks the attribute instance entirely.
         */
        private double scanRadius() {
            return AbductorEntity.this.m_21051_(Attributes.f_22277_) != null
                    ? AbductorEntity.this.m_21051_(Attributes.f_22277_).m_22135_()
                    : SCAN_RADIUS_DEFAULT;
        }

        private boolean shouldDropNowOverHazard(LivingEntity le) {
            BlockPos base = le.m_20183_();
            // Checks the victim's own block and the five beneath it, stopping early at an unloaded
            // position so no chunk is loaded by the scan.
            for (int i = 0; i < 6; i++) {
                BlockPos p = base.m_6625_(i);
                if (!AbductorEntity.this.m_9236_().m_46749_(p)) break;
                BlockState st = AbductorEntity.this.m_9236_().m_8055_(p);
                // Any fluid at all counts, not only lava.
                if (st.m_60819_().m_76170_()) return true; // Direct above liquid
                // Block ids are matched on their path text, so any block whose id contains one of
                // these words, from any namespace, counts as a hazard.
                ResourceLocation key = ForgeRegistries.BLOCKS.getKey(st.m_60734_());
                if (key != null) {
                    String path = key.m_135815_();
                    if (path.contains("lava") || path.contains("fire") || path.contains("magma")) {
                        return true;
                    }
                }
            }
            // Dull pit below (within ~3) -> drop
            AABB below = new AABB(
                    le.m_20185_() - 0.6, le.m_20186_() - 3.0, le.m_20189_() - 0.6,
                    le.m_20185_() + 0.6, le.m_20186_(), le.m_20189_() + 0.6
            );
            // The box is 1.2 blocks wide and reaches 3 blocks below the victim's feet; any dull
            // entity inside means the victim is let go.
            List<LivingEntity> dull = AbductorEntity.this.m_9236_().m_6443_(
                    LivingEntity.class,
                    below,
                    x -> x != null && isDull(x)
            );
            return !dull.isEmpty();
        }

        private void spawnBeamParticles(Vec3 from, Vec3 to) {
            Vec3 delta = to.m_82546_(from);
            // Eight particles per block, clamped to 6 to 40. Example: 3 blocks gives 24; 10 blocks
            // would give 80, clamped to 40.
            int steps = Mth.m_14045_((int) (delta.m_82553_() * 8), 6, 40);
            Vec3 step = delta.m_82490_(1.0 / steps);
            // Points run from the victim toward the origin, the last one a step short of it.
            for (int i = 0; i < steps; i++) {
                Vec3 p = from.m_82549_(step.m_82490_(i));
                AbductorEntity.this.m_9236_().m_7107_(
                        ParticleTypes.f_123810_,
                        p.f_82479_, p.f_82480_, p.f_82481_,
                        0, 0, 0
                );
            }
        }
    }

    // Keeps the abductor at a safe cruising height between floor and ceiling
    private class MaintainAltitudeGoal extends Goal {
        /**
         * Movement speed modifier passed to the move controller; registered as 1.05.
         */
        private final double speed;
        /**
         * Unit horizontal vector; it starts as zero until the first tick chooses one.
         */
        private Vec3 driftDir = Vec3.f_82478_;
        /**
         * Counts down each tick; at zero a new direction is chosen.
         */
        private int driftTicks = 0;
        /**
         * Only its value mod 6 is used, to space out move commands.
         */
        private int moveTicker = 0;

        public MaintainAltitudeGoal(double speed) {
            this.speed = speed;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Runs only while no victims are held; the tractor goal then holds position instead.
         */
        @Override
        public boolean m_8036_() {
            return activeVictims.isEmpty();
        }

        @Override
        public boolean m_8045_() {
            return activeVictims.isEmpty();
        }

        @Override
        public void m_8037_() {
            if (!activeVictims.isEmpty()) return;

            // Refresh the band if needed (only servers do this)
            refreshAirBandIfNeeded();

            // Gentle drift
            if (--driftTicks <= 0) {
                // Pick a new random horizontal direction every few seconds
                double ang = AbductorEntity.this.m_217043_().m_188500_() * Math.PI * 2.0;
                driftDir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
                // A new direction lasts 60 to 139 ticks.
                driftTicks = 60 + AbductorEntity.this.m_217043_().m_188503_(80);
            }

            // Desired altitude
            double targetY = thisMidY();

            // Only issue movement commands occasionally to reduce jitter
            if (++moveTicker % 6 == 0) {
                // The target point lies 6 blocks along the drift direction at the cruise height.
                Vec3 want = new Vec3(
                        AbductorEntity.this.m_20185_() + driftDir.f_82479_ * 6.0,
                        targetY,
                        AbductorEntity.this.m_20189_() + driftDir.f_82481_ * 6.0
                );

                // Small lateral wander while holding height
                AbductorEntity.this.f_21342_.m_6849_(want.f_82479_, want.f_82480_, want.f_82481_, speed);
                // Converts the direction to Minecraft yaw. Example: drift (0, 0, 1) gives atan2 of
                // 90 degrees, minus 90, so yaw 0.
                float yaw = (float) (Mth.m_14136_(driftDir.f_82481_, driftDir.f_82479_) * 180.0 / Math.PI) - 90f;
                AbductorEntity.this.m_146922_(yaw);
                // Body and head are set to the same yaw so the model faces the direction of drift.
                AbductorEntity.this.f_20883_ = yaw;
                AbductorEntity.this.f_20885_ = yaw;
            }
        }

        private double thisMidY() {
            // Without a valid band the current height is returned, so the move command holds
            // altitude.
            if (Double.isNaN(cachedMinY) || Double.isNaN(cachedMaxY) || cachedMaxY <= cachedMinY) {
                return m_20186_();
            }
            double floor = cachedMinY - ALT_FLOOR_CLEAR;
            double cruise = floor + ALT_TARGET_MID;
            // Example: band 68 to 80 gives floor 64 and cruise 72, already inside the band so it
            // is returned unchanged.
            return Mth.m_14008_(cruise, cachedMinY, cachedMaxY);
        }
    }

    // ================= Air band sampling =================

    private void refreshAirBandIfNeeded() {
        // Client calls return at once without touching the counter.
        if (this.m_9236_().f_46443_) return;
        // Both the per-tick step and the altitude goal's tick call this, and each call advances
        // the counter.
        if (++bandTicker % BAND_RESAMPLE_TICKS != 0) return;
// Sample around current XZ for nearby floor/ceiling
        int x = Mth.m_14107_(this.m_20185_());
        int z = Mth.m_14107_(this.m_20189_());
        int aroundY = Mth.m_14107_(this.m_20186_());
        // Both scans start at the mob's own block; a solid block there is reported as the floor,
        // and the ceiling is found from that same block.
        int floor = sampleFloorY(x, aroundY, z);
        int ceil = sampleCeilingY(x, aroundY, z);
        // Example: at y 70 with the floor at 63 and the ceiling at 90, the band is 67 to 86; with
        // no floor found minY is 64, with no ceiling maxY is 82.
        double minY = (floor == Integer.MIN_VALUE) ? aroundY - 6.0 : floor + ALT_FLOOR_CLEAR;
        double maxY = (ceil == Integer.MAX_VALUE) ? aroundY + 12.0 : ceil - ALT_CEIL_CLEAR;
        // Clamp inside world
        minY = Math.max(this.m_9236_().m_141937_() + 2.0, minY);
        // Two blocks of margin are kept from the world's bottom and top.
        maxY = Math.min(this.m_9236_().m_151558_() - 2.0, maxY);
        // A band one block tall or less, or inverted as in a low cave, is replaced. Example: y 40
        // with floor 38 and ceiling 43 gives 42 to 39, so the fallback sets 38 to 46.
        if (maxY <= minY + 1.0) {
// As a last resort, keep it around current Y
            minY = Mth.m_14008_(aroundY - 2.0, this.m_9236_().m_141937_() + 2.0, this.m_9236_().m_151558_() - 4.0);
            maxY = Math.min(this.m_9236_().m_151558_() - 2.0, minY + 8.0);
        }

        // Written on every resample, so the band moves with the mob every BAND_RESAMPLE_TICKS
        // calls.
        cachedMinY = minY;
        cachedMaxY = maxY;
    }

    private int sampleFloorY(int x, int startY, int z) {
        int worldMinY = this.m_9236_().m_141937_();
        // The search never goes below the world floor or more than 64 blocks down.
        int minSearchY = Math.max(worldMinY, startY - AIR_BAND_SEARCH_DOWN);
// We look for first non-air block going down
        scratch.m_122178_(x, Math.max(startY, minSearchY + 1), z);
        // The lowest search level is never tested, so a floor exactly 64 blocks down, or at the
        // world bottom, is reported as none.
        while (scratch.m_123342_() > minSearchY) {
            if (!this.m_9236_().m_8055_(scratch).m_60795_()) {
// Return the Y of the first non-air block
                return scratch.m_123342_();
            }
            scratch.m_122184_(0, -1, 0);
        }
        // Sentinel for no floor; refreshAirBandIfNeeded checks for it before adding clearance.
        return Integer.MIN_VALUE;
    }

    private int sampleCeilingY(int x, int startY, int z) {
        int worldMaxY = this.m_9236_().m_151558_() - 1;
        // The search never goes above the top buildable block or more than 64 blocks up.
        int maxSearchY = Math.min(worldMaxY, startY + AIR_BAND_SEARCH_UP);
// We look for first non-air block going up
        scratch.m_122178_(x, Math.min(startY, maxSearchY - 1), z);
        // The top search level is not tested, matching the floor scan's exclusive bound.
        while (scratch.m_123342_() < maxSearchY) {
            if (!this.m_9236_().m_8055_(scratch).m_60795_()) {
                return scratch.m_123342_();
            }
            scratch.m_122184_(0, 1, 0);
        }
        // Sentinel for no ceiling, checked by refreshAirBandIfNeeded.
        return Integer.MAX_VALUE;
    }

    // ================= Lightweight ordered set (keeps insertion order) =================
    private static final class SetWithIterationOrder implements Iterable<UUID> {
        /**
         * LinkedHashSet keeps claim order and ignores duplicate adds, so one victim is never held
         * twice.
         */
        private final LinkedHashSet<UUID> backing = new LinkedHashSet<>();

        boolean add(UUID id) { return backing.add(id); }
        boolean contains(UUID id) { return backing.contains(id); }
        boolean isEmpty() { return backing.isEmpty(); }
        int size() { return backing.size(); }
        void clear() { backing.clear(); }
        /**
         * Returns a new list, independent of later changes to the set.
         */
        List<UUID> copy() { return new ArrayList<>(backing); }
        /**
         * The returned iterator supports remove, which the tractor tick loop relies on to drop
         * victims while iterating.
         */
        @Override public Iterator<UUID> iterator() { return backing.iterator(); }
    }
}
