/*
 * Implements a monster that stays in place and, on the server, builds up a colony of
 * AnthropomorphEntity minions until it owns 20. The minions are tracked by UUID in
 * ownedAnthropomorphs and saved to NBT. Its update override runs a fixed sequence: register with
 * AnthromotherColonyData, tick the reaction timers, manage a defender BaphometEntity summoned
 * below half health, regenerate, grow the population, teleport minions, repair tethers, run the
 * social idle behaviour, and finally call refreshPresentation, which turns that state into a
 * synced texture and idle animation name. The inner AnthromotherCombatGoal fights with a close
 * shockwave, a charged soul volley within 16 blocks and a telegraphed beam beyond that, and
 * reports back through beamCasting and the beam-cooldown social window. Forge event handlers feed
 * kills into the laugh reaction and remove minions from the owned set when they leave the level
 * with a qualifying removal reason.
 */
package net.mcreator.thedulling.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.AnthroMind;
import net.mcreator.thedulling.AnthromotherColonyData;
import net.mcreator.thedulling.AnthropomorphResourcePathing;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.HolyVassalGlyphS2CPacket;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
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

public class AnthromotherEntity extends Monster implements GeoEntity {

    /**
     * Synced values. ANIMATION carries one-shot animation names through getSyncedAnimation and
     * setAnimation, while refreshPresentation writes TEXTURE and IDLE_ANIMATION.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(AnthromotherEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(AnthromotherEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(AnthromotherEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> IDLE_ANIMATION = SynchedEntityData.m_135353_(AnthromotherEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Texture names accepted by setTexture; any other name falls back to TEXTURE_DEFAULT.
     */
    private static final String TEXTURE_DEFAULT = "anthromothersmile";
    private static final String TEXTURE_UNAMUSED = "anthromotherunamused";
    private static final String TEXTURE_HAPPY = "anthromotherhappy";
    private static final String TEXTURE_PEACE = "anthromotherthree";
    private static final String TEXTURE_CASTING = "anthromotherstupid";
    private static final String TEXTURE_LOW_HEALTH = "anthromotherexcited";
    private static final String TEXTURE_NERVOUS = "anthromothernervous";

    /**
     * Idle animation names accepted by setIdleAnimationName and looped by the movement controller;
     * any other name falls back to IDLE_DEFAULT.
     */
    private static final String IDLE_DEFAULT = "idle";
    private static final String IDLE_PEACE = "idlepeace";
    private static final String IDLE_CLAPPING = "idleclapping";
    private static final String IDLE_LAUGHING = "idlelaughing";
    private static final String IDLE_CASTING = "idlecasting";
    private static final String IDLE_WAVE = "idlewave";
    /**
     * NBT keys used by the save and load overrides. Owned minion UUIDs are stored under
     * NBT_OWNED_PREFIX followed by an index from 0 up to the stored count.
     */
    private static final String NBT_TEXTURE = "Texture";
    private static final String NBT_IDLE_ANIMATION = "IdleAnimation";
    private static final String NBT_INITIAL_COLONY_COMPLETE = "InitialColonyComplete";
    private static final String NBT_PENDING_INITIAL_SPAWNS = "PendingInitialSpawns";
    private static final String NBT_LAST_GROWTH_DAY = "LastGrowthDay";
    private static final String NBT_OWNED_COUNT = "OwnedAnthropomorphCount";
    private static final String NBT_OWNED_PREFIX = "OwnedAnthropomorph";
    private static final String NBT_TELEPORT_COOLDOWN = "AnthropomorphTeleportCooldown";
    private static final String NBT_DEFENDER_BAPHOMET = "DefenderBaphomet";
    private static final String NBT_DEFENDER_COOLDOWN = "DefenderBaphometCooldown";
    private static final String NBT_DEFENDER_ATTACKER = "DefenderBaphometAttacker";
    private static final String NBT_DEFENDER_LAST_X = "DefenderBaphometLastX";
    private static final String NBT_DEFENDER_LAST_Y = "DefenderBaphometLastY";
    private static final String NBT_DEFENDER_LAST_Z = "DefenderBaphometLastZ";
    /**
     * Entity type tag marking dull units; isDullAligned and the shockwave filter use it to spare
     * allies.
     */
    private static final TagKey<net.minecraft.world.entity.EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("thedulling", "dulling_unit"));

    /**
     * Timings are in ticks. For example, BAPHOMET_RESPAWN_COOLDOWN_TICKS is 20 * 90 = 1800, and
     * TELEPORT_CLOSE_ENOUGH_SQR is 144, so a minion must be more than 12 blocks from its objective
     * before it can be teleported.
     */
    private static final int INITIAL_ANTHROPOMORPHS = 4;
    private static final int MAX_OWNED_ANTHROPOMORPHS = 20;
    private static final int INITIAL_SPAWN_INTERVAL_TICKS = 15;
    private static final int FAILED_SPAWN_RETRY_TICKS = 40;
    private static final int SPAWN_CASTING_TICKS = 20;
    private static final int TICKS_PER_DAY = 24000;
    private static final int REGEN_INTERVAL_TICKS = 20;
    private static final int TETHER_CHECK_INTERVAL_TICKS = 40;
    private static final int TELEPORT_COOLDOWN_TICKS = 600;
    private static final int TELEPORT_CHECK_INTERVAL_TICKS = 20;
    private static final double TELEPORT_CLOSE_ENOUGH_SQR = 12.0D * 12.0D;
    private static final int TELEPORT_STAND_RADIUS = 4;
    private static final int TELEPORT_VERTICAL_RADIUS = 5;
    private static final double SOCIAL_RANGE = 16.0D;
    private static final double KAISER_SCAN_RANGE = 64.0D;
    private static final int WAVE_DURATION_TICKS = 60;
    private static final int HURT_REACTION_TICKS = 40;
    private static final int KILL_REACTION_TICKS = 40;
    private static final int BAPHOMET_RESPAWN_COOLDOWN_TICKS = 20 * 90;
    private static final int BAPHOMET_SPAWN_RETRY_TICKS = 20;
    private static final double BAPHOMET_RECOVERY_SEARCH_RADIUS = 32.0D;
    private static final double BAPHOMET_MAX_SPAWN_DISTANCE = 5.0D;
    private static final int BAPHOMET_SPAWN_ATTEMPTS = 32;
    /**
     * Persistent-data key on a spawned defender that holds this mother's UUID, so
     * findNearbyOwnedBaphomet can recover the defender when the stored UUID no longer resolves.
     */
    private static final String BAPHOMET_OWNER_DATA_KEY = "AnthromotherDefenderOwner";

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Insertion-ordered set of minion UUIDs. Saving writes them in iteration order, and
     * findWaveTarget prefers whichever in-range minion comes first in that order.
     */
    private final Set<UUID> ownedAnthropomorphs = new LinkedHashSet<>();
    /**
     * Initial spawns still owed; it starts at 4 and tickPopulation counts it down.
     */
    private int pendingInitialSpawns = INITIAL_ANTHROPOMORPHS;
    private boolean initialColonyComplete;
    /**
     * Long.MIN_VALUE means no growth day has been recorded; tickPopulation then records the
     * current day instead of spawning.
     */
    private long lastGrowthDay = Long.MIN_VALUE;
    /**
     * Countdowns decremented once per tick by tickReactionTimers and held at zero.
     */
    private int populationSpawnCooldown;
    private int spawningPresentationTicks;
    private int anthropomorphTeleportCooldown;
    /**
     * Defender state: the summoned BaphometEntity's UUID, the last valid entity that hurt this
     * mother, and the defender's last known block, which decides when a missing defender counts as
     * gone.
     */
    private UUID defenderBaphometUuid;
    private UUID lastDefenderAttackerUuid;
    private BlockPos defenderBaphometLastKnownPos;
    /**
     * defenderBaphometCooldown blocks a new summon after a defender is lost;
     * defenderBaphometSpawnRetryTicks spaces out failed summon attempts.
     */
    private int defenderBaphometCooldown;
    private int defenderBaphometSpawnRetryTicks;

    /**
     * Reaction state read by refreshPresentation; hurtReactionNervous records whether the hit left
     * health below half.
     */
    private int hurtReactionTicks;
    private boolean hurtReactionNervous;
    private int laughReactionTicks;
    private int waveTicks;
    /**
     * Tick count at which the next wave may be tried; after each attempt it is moved 200 ticks
     * plus a random offset ahead.
     */
    private int nextWaveAttemptTick;
    private UUID waveTargetUuid;
    private UUID peacePlayerUuid;
    /**
     * kaiserClapping and peacePlayerUuid are refreshed every 10 ticks by tickSocialBehavior.
     */
    private boolean kaiserClapping;
    /**
     * Set by the combat goal while a beam is telegraphed; it blocks wave attempts and selects the
     * casting texture and idle animation.
     */
    private boolean beamCasting;
    /**
     * True while the target is beyond soul range and the beam is cooling down.
     * hasActiveCombatFocus then reports no focus, so the social behaviour runs in the middle of a
     * fight.
     */
    private boolean beamCooldownSocialWindow;
    /**
     * colonyRegistered forces registration on the first server tick after construction or load;
     * colonyDeactivated lets deactivateColony act once until the mother registers again.
     */
    private boolean colonyRegistered;
    private boolean colonyDeactivated;

    /**
     * Name of a one-shot procedure animation, or "empty"; procedurePredicate sets it back to
     * "empty" once the controller reports the animation stopped.
     */
    public String animationprocedure = "empty";
    private String prevAnim = "empty";

    /**
     * Spawn-packet constructor; it delegates to the registered ANTHROMOTHER entity type.
     */
    public AnthromotherEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.ANTHROMOTHER.get(), world);
    }

    public AnthromotherEntity(EntityType<AnthromotherEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 100;
        this.m_21557_(false);
        this.m_274367_(0.0F);
        this.m_21530_();
        // The first wave attempt is scheduled 200 ticks plus a random offset bounded by 401 after
        // creation.
        this.nextWaveAttemptTick = 200 + this.m_217043_().m_188503_(401);
    }

    @Override
    protected void m_8097_() {
        // Registers the synced defaults; TEXTURE and IDLE_ANIMATION start at the same defaults
        // their setters fall back to.
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, TEXTURE_DEFAULT);
        this.f_19804_.m_135372_(IDLE_ANIMATION, IDLE_DEFAULT);
    }

    /**
     * Whitelists the name before syncing, so saved or outside input can only pick a known texture.
     * It writes only when the value differs, so calling it every tick from refreshPresentation
     * leaves the synced value alone while the texture is unchanged.
     */
    public void setTexture(String texture) {
        String safeTexture = switch (texture) {
            case TEXTURE_UNAMUSED, TEXTURE_HAPPY, TEXTURE_PEACE, TEXTURE_CASTING, TEXTURE_LOW_HEALTH,
                 TEXTURE_NERVOUS -> texture;
            default -> TEXTURE_DEFAULT;
        };
        if (!safeTexture.equals(this.f_19804_.m_135370_(TEXTURE))) {
            this.f_19804_.m_135381_(TEXTURE, safeTexture);
        }
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Same whitelist-and-write-on-change pattern as setTexture, applied to the idle animation
     * name.
     */
    public void setIdleAnimationName(String animation) {
        String safeAnimation = switch (animation) {
            case IDLE_PEACE, IDLE_CLAPPING, IDLE_LAUGHING, IDLE_CASTING, IDLE_WAVE -> animation;
            default -> IDLE_DEFAULT;
        };
        if (!safeAnimation.equals(this.f_19804_.m_135370_(IDLE_ANIMATION))) {
            this.f_19804_.m_135381_(IDLE_ANIMATION, safeAnimation);
        }
    }

    /**
     * Guards against a null or empty synced value, so callers get IDLE_DEFAULT rather than
     * nothing.
     */
    public String getIdleAnimationName() {
        String animation = this.f_19804_.m_135370_(IDLE_ANIMATION);
        return animation == null || animation.isEmpty() ? IDLE_DEFAULT : animation;
    }

    /**
     * Returns a read-only view backed by the live set: callers see later changes but cannot modify
     * the set.
     */
    public Set<UUID> getOwnedAnthropomorphUUIDs() {
        return Collections.unmodifiableSet(this.ownedAnthropomorphs);
    }

    /**
     * Null-safe membership test; resolveWaveTarget uses it so that a minion removed from the set
     * stops being waved at.
     */
    public boolean ownsAnthropomorph(UUID anthropomorphUuid) {
        return anthropomorphUuid != null && this.ownedAnthropomorphs.contains(anthropomorphUuid);
    }

    /**
     * Strict comparison: with 100 max health, 50 is not below half but 49.5 is.
     */
    public boolean isBelowHalfHealth() {
        return this.m_21223_() < this.m_21233_() * 0.5F;
    }

    public void setBeamCasting(boolean casting) {
        this.beamCasting = casting;
    }

    private void setBeamCooldownSocialWindow(boolean active) {
        this.beamCooldownSocialWindow = active;
    }

    /**
     * A target counts only while it is alive, not removed, and the beam-cooldown social window is
     * off; tickSocialBehavior and refreshPresentation both read this.
     */
    private boolean hasActiveCombatFocus() {
        LivingEntity target = this.m_5448_();
        return target != null && target.m_6084_() && !target.m_213877_() && !this.beamCooldownSocialWindow;
    }

    /**
     * Called from AnthromotherKillEvents on the server. Starts a 40-tick laugh, cancels any wave
     * in progress, and plays the laugh sound with a pitch between 0.92 and 1.08.
     */
    public void onKilledEnemy() {
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return;
        }
        this.laughReactionTicks = KILL_REACTION_TICKS;
        this.waveTicks = 0;
        this.waveTargetUuid = null;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            SoundEvent laugh = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "pinklaugh"));
            if (laugh != null) {
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), laugh, SoundSource.HOSTILE, 3.0F, 0.92F + this.m_217043_().m_188501_() * 0.16F);
            }
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The combat goal runs at priority 0. The target selector first retaliates against
        // attackers (priority 1) and otherwise scans for the nearest valid target (priority 2).
        this.f_21345_.m_25352_(0, new AnthromotherCombatGoal(this));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // Rejects attackers that fail the combat check with players allowed, and passes
                // null to both setters so the rejected attacker is not kept as a target.
                if (!super.m_8036_())
                    return false;
                LivingEntity attacker = this.f_26135_.m_21188_();
                if (!AnthromotherEntity.this.isValidCombatTarget(attacker, true)) {
                    this.f_26135_.m_6703_(null);
                    this.f_26135_.m_6710_(null);
                    return false;
                }
                return true;
            }
        });
        // This scan passes false for players, so a player becomes a target only by hurting this
        // mob and going through the retaliation goal.
        this.f_21346_.m_25352_(2, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false,
                entity -> this.isValidCombatTarget(entity, false)));
    }

    /**
     * Shared targeting rule. It excludes null, dead or removed entities; this mob and others of
     * its type; spectators; players unless allowPlayer is true; entities blocked by
     * NoTargetNamespaceData; veiled mobs; and anything dull-aligned.
     */
    private boolean isValidCombatTarget(LivingEntity entity, boolean allowPlayer) {
        if (entity == null || !entity.m_6084_() || entity.m_213877_() || entity == this || entity.m_6095_() == this.m_6095_())
            return false;
        if (entity instanceof Player && !allowPlayer)
            return false;
        if (entity instanceof Player player && player.m_5833_())
            return false;
        if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
            return false;
        if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
            return false;
        return !isDullAligned(entity);
    }

    /**
     * An entity counts as an ally if its type carries the dulling tag, it is a veiled mob, or it
     * has the DULL attribute with a value above zero. The null checks cover a missing attribute
     * map or an absent DULL registry object before the attribute is read.
     */
    private static boolean isDullAligned(LivingEntity entity) {
        if (entity == null)
            return false;
        if (entity.m_6095_().m_204039_(DULL_ENTITY_TAG))
            return true;
        if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
            return true;
        return entity.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
                && entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public SoundEvent m_7975_(DamageSource source) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "dullcrumble"));
    }

    /**
     * The listed damage types and the inWall message id are turned away before super is called, so
     * they also trigger no reaction and no defender.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Environmental damage and suffocation are ignored entirely
        if (source.m_276093_(DamageTypes.f_268631_) || source.m_276093_(DamageTypes.f_268671_)
                || source.m_276093_(DamageTypes.f_268585_)
                || source.m_276093_(DamageTypes.f_268722_)
                || source.m_276093_(DamageTypes.f_268565_)
                || source.m_276093_(DamageTypes.f_268526_)
                || source.m_276093_(DamageTypes.f_268493_)
                || source.m_276093_(DamageTypes.f_268641_)
                || source.m_276093_(DamageTypes.f_268450_)
                || "inWall".equals(source.m_19385_()))
            return false;

        // Health is sampled around the super call, so reactions run only when health actually
        // dropped, not when a hit was accepted but dealt nothing.
        float healthBefore = this.m_21223_();
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_21223_() < healthBefore) {
            this.hurtReactionTicks = HURT_REACTION_TICKS;
            // Nervous versus unamused is decided at the moment of the hit, from health after the
            // damage.
            this.hurtReactionNervous = this.isBelowHalfHealth();
            this.waveTicks = 0;
            this.waveTargetUuid = null;
            // Only living attackers that pass the combat check, players included, are remembered
            // and can provoke the defender.
            if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel
                    && source.m_7639_() instanceof LivingEntity attacker
                    && this.isValidCombatTarget(attacker, true)) {
                this.rememberDefenderAttackerAndDefend(serverLevel, attacker);
            }
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Colony deactivation and glyph removal run before the superclass death handling.
        this.deactivateColony();
        this.sendGlyphRemove();
        super.m_6667_(source);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // For any other removal reason the colony stays marked active.
        if (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED) {
            this.deactivateColony();
            this.sendGlyphRemove();
        }
        super.m_142687_(reason);
    }

    /**
     * Death and the later KILLED removal both call this; the flag lets only the first call reach
     * AnthromotherColonyData until loading or re-registration clears it.
     */
    private void deactivateColony() {
        if (this.colonyDeactivated || !(this.m_9236_() instanceof ServerLevel serverLevel))
            return;
        this.colonyDeactivated = true;
        this.colonyRegistered = false;
        AnthromotherColonyData.markMotherInactive(serverLevel, this.m_20148_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Texture and idle name are saved even though refreshPresentation recomputes them on the
        // next server tick.
        tag.m_128359_(NBT_TEXTURE, this.getTexture());
        tag.m_128359_(NBT_IDLE_ANIMATION, this.getIdleAnimationName());
        tag.m_128379_(NBT_INITIAL_COLONY_COMPLETE, this.initialColonyComplete);
        tag.m_128405_(NBT_PENDING_INITIAL_SPAWNS, this.pendingInitialSpawns);
        tag.m_128356_(NBT_LAST_GROWTH_DAY, this.lastGrowthDay);
        // The count is written so that loading knows how many indexed UUID keys to read.
        tag.m_128405_(NBT_OWNED_COUNT, this.ownedAnthropomorphs.size());
        tag.m_128405_(NBT_TELEPORT_COOLDOWN, this.anthropomorphTeleportCooldown);
        if (this.defenderBaphometUuid != null) {
            tag.m_128362_(NBT_DEFENDER_BAPHOMET, this.defenderBaphometUuid);
        }
        if (this.lastDefenderAttackerUuid != null) {
            tag.m_128362_(NBT_DEFENDER_ATTACKER, this.lastDefenderAttackerUuid);
        }
        tag.m_128405_(NBT_DEFENDER_COOLDOWN, this.defenderBaphometCooldown);
        // The last position is written only when known; loading tests just the X key to decide
        // whether to rebuild it.
        if (this.defenderBaphometLastKnownPos != null) {
            tag.m_128405_(NBT_DEFENDER_LAST_X, this.defenderBaphometLastKnownPos.m_123341_());
            tag.m_128405_(NBT_DEFENDER_LAST_Y, this.defenderBaphometLastKnownPos.m_123342_());
            tag.m_128405_(NBT_DEFENDER_LAST_Z, this.defenderBaphometLastKnownPos.m_123343_());
        }

        // Indices follow set iteration order, giving keys OwnedAnthropomorph0, OwnedAnthropomorph1
        // and so on.
        int index = 0;
        for (UUID anthropomorphUuid : this.ownedAnthropomorphs) {
            tag.m_128362_(NBT_OWNED_PREFIX + index, anthropomorphUuid);
            index++;
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loaded names go through the whitelisting setters, so an unknown saved name becomes the
        // default.
        if (tag.m_128441_(NBT_TEXTURE)) {
            this.setTexture(tag.m_128461_(NBT_TEXTURE));
        }
        if (tag.m_128441_(NBT_IDLE_ANIMATION)) {
            this.setIdleAnimationName(tag.m_128461_(NBT_IDLE_ANIMATION));
        }

        // Clears the set first so that loading into an existing instance cannot merge old and
        // saved UUIDs. A negative count is clamped to zero, and absent indexed keys are skipped.
        this.ownedAnthropomorphs.clear();
        int ownedCount = Math.max(0, tag.m_128451_(NBT_OWNED_COUNT));
        for (int index = 0; index < ownedCount; index++) {
            String key = NBT_OWNED_PREFIX + index;
            if (tag.m_128403_(key)) {
                this.ownedAnthropomorphs.add(tag.m_128342_(key));
            }
        }

        // When the completion flag is stored, both the flag and the pending count are taken as
        // saved, with the count clamped to at least zero.
        if (tag.m_128441_(NBT_INITIAL_COLONY_COMPLETE)) {
            this.initialColonyComplete = tag.m_128471_(NBT_INITIAL_COLONY_COMPLETE);
            this.pendingInitialSpawns = Math.max(0, tag.m_128451_(NBT_PENDING_INITIAL_SPAWNS));
        } else {
            // Older saves: derive the remaining initial spawns from the owned count
            this.pendingInitialSpawns = Math.max(0, INITIAL_ANTHROPOMORPHS - this.ownedAnthropomorphs.size());
            // Example: three stored UUIDs give pendingInitialSpawns 1 and an incomplete colony;
            // four or more give 0 and mark the colony complete.
            this.initialColonyComplete = this.pendingInitialSpawns == 0;
        }

        // An absent key restores the no-day-yet sentinel.
        this.lastGrowthDay = tag.m_128441_(NBT_LAST_GROWTH_DAY) ? tag.m_128454_(NBT_LAST_GROWTH_DAY) : Long.MIN_VALUE;
        this.anthropomorphTeleportCooldown = Math.max(0, tag.m_128451_(NBT_TELEPORT_COOLDOWN));
        this.defenderBaphometUuid = tag.m_128403_(NBT_DEFENDER_BAPHOMET)
                ? tag.m_128342_(NBT_DEFENDER_BAPHOMET)
                : null;
        this.lastDefenderAttackerUuid = tag.m_128403_(NBT_DEFENDER_ATTACKER)
                ? tag.m_128342_(NBT_DEFENDER_ATTACKER)
                : null;
        this.defenderBaphometCooldown = Math.max(0, tag.m_128451_(NBT_DEFENDER_COOLDOWN));
        // Retry spacing is not saved, so a freshly loaded mother may try a summon at once.
        this.defenderBaphometSpawnRetryTicks = 0;
        this.defenderBaphometLastKnownPos = tag.m_128441_(NBT_DEFENDER_LAST_X)
                ? new BlockPos(
                        tag.m_128451_(NBT_DEFENDER_LAST_X),
                        tag.m_128451_(NBT_DEFENDER_LAST_Y),
                        tag.m_128451_(NBT_DEFENDER_LAST_Z))
                : null;
        // Both flags are reset so that the next server tick registers this mother as active again.
        this.colonyRegistered = false;
        this.colonyDeactivated = false;
    }

    /**
     * Navigation is stopped and horizontal velocity zeroed on both sides, which keeps the mob in
     * place while still letting it fall. Everything after that runs only on a live server-side
     * entity.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_21573_().m_26573_();
        Vec3 velocity = this.m_20184_();
        this.m_20334_(0.0D, velocity.f_82480_, 0.0D);

        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || !this.m_6084_()) {
            return;
        }

        // Marks the mother active on its first server tick after construction or load, and repeats
        // the mark every 200 ticks.
        if (!this.colonyRegistered || this.f_19797_ % 200 == 0) {
            this.colonyDeactivated = false;
            AnthromotherColonyData.markMotherActive(serverLevel, this.m_20148_());
            this.colonyRegistered = true;
        }

        // Timers count down before anything reads them, and refreshPresentation runs last so the
        // synced look reflects this tick's state.
        this.tickReactionTimers();
        this.tickDefenderBaphomet(serverLevel);

        // Heals 1 health every 20 ticks; going from 50 to 100 health takes 50 * 20 = 1000 ticks.
        if (this.f_19797_ % REGEN_INTERVAL_TICKS == 0 && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(1.0F);
        }

        this.tickPopulation(serverLevel);
        this.tickColonyTeleport(serverLevel);
        // Staggered by entity id: with id 123 the check runs when the tick count mod 40 is 3,
        // spreading mothers' scans over different ticks. floorMod keeps a negative id in range.
        if (this.f_19797_ % TETHER_CHECK_INTERVAL_TICKS == Math.floorMod(this.m_19879_(), TETHER_CHECK_INTERVAL_TICKS)) {
            this.ensureOwnedTethers(serverLevel);
        }
        this.tickSocialBehavior(serverLevel);
        this.refreshPresentation();
    }

    /**
     * Each countdown stops at zero, so zero means ready or inactive.
     */
    private void tickReactionTimers() {
        if (this.hurtReactionTicks > 0)
            this.hurtReactionTicks--;
        if (this.laughReactionTicks > 0)
            this.laughReactionTicks--;
        if (this.spawningPresentationTicks > 0)
            this.spawningPresentationTicks--;
        if (this.populationSpawnCooldown > 0)
            this.populationSpawnCooldown--;
        if (this.anthropomorphTeleportCooldown > 0)
            this.anthropomorphTeleportCooldown--;
        if (this.defenderBaphometCooldown > 0)
            this.defenderBaphometCooldown--;
        if (this.defenderBaphometSpawnRetryTicks > 0)
            this.defenderBaphometSpawnRetryTicks--;
    }

    /**
     * Hurt-driven path. Remembers the attacker and, if a defender exists, points it at the
     * attacker. Otherwise, when health is below half and no defender, cooldown or retry is
     * pending, it tries a summon; a failure waits 20 ticks before the next try.
     */
    private void rememberDefenderAttackerAndDefend(ServerLevel level, LivingEntity attacker) {
        if (!this.isValidCombatTarget(attacker, true))
            return;
        this.lastDefenderAttackerUuid = attacker.m_20148_();

        BaphometEntity defender = this.resolveDefenderBaphomet(level);
        if (defender != null) {
            commandDefenderBaphomet(defender, attacker);
            return;
        }

        if (!this.isBelowHalfHealth()
                || this.defenderBaphometUuid != null
                || this.defenderBaphometCooldown > 0
                || this.defenderBaphometSpawnRetryTicks > 0) {
            return;
        }
        if (!this.trySpawnDefenderBaphomet(level, attacker)) {
            this.defenderBaphometSpawnRetryTicks = BAPHOMET_SPAWN_RETRY_TICKS;
        }
    }

    /**
     * Tick-driven counterpart. Keeps an existing defender on the remembered attacker, and retries
     * the summon each tick while health is below half and the remembered attacker still resolves
     * and is valid, so a summon can happen without a fresh hit.
     */
    private void tickDefenderBaphomet(ServerLevel level) {
        BaphometEntity defender = this.resolveDefenderBaphomet(level);
        LivingEntity attacker = this.resolveDefenderAttacker(level);
        if (defender != null) {
            if (attacker != null) {
                commandDefenderBaphomet(defender, attacker);
            }
            return;
        }

        if (!this.isBelowHalfHealth()
                || this.defenderBaphometUuid != null
                || this.defenderBaphometCooldown > 0
                || this.defenderBaphometSpawnRetryTicks > 0
                || attacker == null) {
            return;
        }
        if (!this.trySpawnDefenderBaphomet(level, attacker)) {
            this.defenderBaphometSpawnRetryTicks = BAPHOMET_SPAWN_RETRY_TICKS;
        }
    }

    /**
     * Looks up the stored UUID. A defender that is found but dead or removed is treated as lost at
     * once. If the UUID does not resolve, a nearby owned defender is adopted and its UUID replaces
     * the stored one.
     */
    private BaphometEntity resolveDefenderBaphomet(ServerLevel level) {
        if (this.defenderBaphometUuid == null)
            return null;
        Entity entity = level.m_8791_(this.defenderBaphometUuid);
        if (entity instanceof BaphometEntity baphomet) {
            if (baphomet.m_6084_() && !baphomet.m_213877_()) {
                // The last known block is refreshed on each successful resolve, so the loaded-area
                // test below uses a recent position.
                this.defenderBaphometLastKnownPos = baphomet.m_20183_().m_7949_();
                return baphomet;
            }
            this.onDefenderBaphometLost();
            return null;
        }

        BaphometEntity recovered = this.findNearbyOwnedBaphomet(level);
        if (recovered != null) {
            this.defenderBaphometUuid = recovered.m_20148_();
            this.defenderBaphometLastKnownPos = recovered.m_20183_().m_7949_();
            return recovered;
        }
        // Only forget the defender once its last known chunk is loaded and it is still missing
        if (this.defenderBaphometLastKnownPos != null
                && level.m_46805_(this.defenderBaphometLastKnownPos)) {
            this.onDefenderBaphometLost();
        }
        return null;
    }

    /**
     * Losing a defender starts an 1800-tick cooldown, 90 seconds at 20 ticks per second, before
     * another can be summoned.
     */
    private void onDefenderBaphometLost() {
        this.defenderBaphometUuid = null;
        this.defenderBaphometLastKnownPos = null;
        this.defenderBaphometSpawnRetryTicks = 0;
        this.defenderBaphometCooldown = BAPHOMET_RESPAWN_COOLDOWN_TICKS;
    }

    /**
     * An attacker that no longer resolves or fails the combat check is forgotten, so the defender
     * is not sent after it again.
     */
    private LivingEntity resolveDefenderAttacker(ServerLevel level) {
        if (this.lastDefenderAttackerUuid == null)
            return null;
        Entity entity = level.m_8791_(this.lastDefenderAttackerUuid);
        if (entity instanceof LivingEntity living && this.isValidCombatTarget(living, true)) {
            return living;
        }
        this.lastDefenderAttackerUuid = null;
        return null;
    }

    /**
     * Searches the bounding box grown by 32 blocks for live defenders whose persistent owner UUID
     * equals this mother's; if several match, the first in the returned list is used.
     */
    private BaphometEntity findNearbyOwnedBaphomet(ServerLevel level) {
        List<BaphometEntity> nearby = level.m_6443_(BaphometEntity.class,
                this.m_20191_().m_82400_(BAPHOMET_RECOVERY_SEARCH_RADIUS),
                baphomet -> baphomet.m_6084_()
                        && !baphomet.m_213877_()
                        && baphomet.getPersistentData().m_128403_(BAPHOMET_OWNER_DATA_KEY)
                        && this.m_20148_().equals(baphomet.getPersistentData().m_128342_(BAPHOMET_OWNER_DATA_KEY)));
        return nearby.isEmpty() ? null : nearby.get(0);
    }

    /**
     * Summon sequence: check the attacker, refuse if a defender is known, create the entity, find
     * a spot free of collisions and fluid, tag ownership, add it to the level, then record it and
     * aim it. Any failure after creation calls m_146870_ on the new entity and returns false, so
     * the caller sets the retry delay.
     */
    private boolean trySpawnDefenderBaphomet(ServerLevel level, LivingEntity attacker) {
        if (attacker == null || !this.isValidCombatTarget(attacker, true))
            return false;
        // The UUID test also refuses when a defender is stored but unresolved and not yet judged
        // lost.
        if (this.resolveDefenderBaphomet(level) != null || this.defenderBaphometUuid != null)
            return false;

        BaphometEntity baphomet = ThedullingModEntities.BAPHOMET.get().m_20615_(level);
        if (baphomet == null)
            return false;

        Vec3 spawnPos = this.findDefenderBaphometSpawn(level, baphomet);
        if (spawnPos == null) {
            baphomet.m_146870_();
            return false;
        }

        baphomet.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, this.m_217043_().m_188501_() * 360.0F, 0.0F);
        baphomet.m_20256_(Vec3.f_82478_);
        // The owner tag is written before the entity is added to the level, so later recovery
        // searches can find it.
        baphomet.getPersistentData().m_128362_(BAPHOMET_OWNER_DATA_KEY, this.m_20148_());
        if (!level.m_7967_(baphomet)) {
            baphomet.m_146870_();
            return false;
        }

        this.defenderBaphometUuid = baphomet.m_20148_();
        this.defenderBaphometLastKnownPos = baphomet.m_20183_().m_7949_();
        this.defenderBaphometSpawnRetryTicks = 0;
        // Reuses the spawn-cast timer, so the casting idle animation shows for at least 20 ticks.
        this.spawningPresentationTicks = Math.max(this.spawningPresentationTicks, SPAWN_CASTING_TICKS);
        commandDefenderBaphomet(baphomet, attacker);

        SoundEvent teleport = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "baphomet_teleport"));
        if (teleport != null) {
            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, teleport, SoundSource.HOSTILE, 1.5F, 0.92F + this.m_217043_().m_188501_() * 0.16F);
        }
        return true;
    }

    /**
     * Tries 32 random directions from 55% of this mob's height. The vertical part is drawn from
     * -0.65 to 1.0 before normalising, which tilts spots upward, and the distance along the
     * normalised direction is 1.75 to 5.0 blocks. Each candidate is tested by moving the defender
     * there and checking its box.
     */
    private Vec3 findDefenderBaphometSpawn(ServerLevel level, BaphometEntity baphomet) {
        Vec3 origin = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D);
        for (int attempt = 0; attempt < BAPHOMET_SPAWN_ATTEMPTS; attempt++) {
            double angle = this.m_217043_().m_188500_() * ((float) Math.PI * 2.0F);
            double verticalBias = -0.65D + this.m_217043_().m_188500_() * 1.65D;
            Vec3 direction = new Vec3(Math.cos(angle), verticalBias, Math.sin(angle));
            // Skips a near-zero direction so that normalising cannot divide by almost nothing.
            if (direction.m_82556_() < 1.0E-6D)
                continue;

            double horizontalDistance = 1.75D + this.m_217043_().m_188500_() * (BAPHOMET_MAX_SPAWN_DISTANCE - 1.75D);
            Vec3 candidate = origin.m_82549_(direction.m_82541_().m_82490_(horizontalDistance));
            baphomet.m_7678_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_, 0.0F, 0.0F);
            AABB box = baphomet.m_20191_();
            if (level.m_45756_(baphomet, box) && isBaphometSpawnFluidFree(level, box)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Checks every block the box overlaps for fluid. The upper bounds are reduced by 1.0E-6 first,
     * so a box ending exactly on a block face, say maxX 11.0, stops at block 10 instead of testing
     * block 11.
     */
    private static boolean isBaphometSpawnFluidFree(ServerLevel level, AABB box) {
        int minX = Mth.m_14107_(box.f_82288_);
        int minY = Mth.m_14107_(box.f_82289_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxX = Mth.m_14107_(box.f_82291_ - 1.0E-6D);
        int maxY = Mth.m_14107_(box.f_82292_ - 1.0E-6D);
        int maxZ = Mth.m_14107_(box.f_82293_ - 1.0E-6D);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.m_122178_(x, y, z);
                    if (!level.m_6425_(cursor).m_76178_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Aims the defender at the attacker through both setters and sets m_21561_ to true; a dead
     * attacker is ignored.
     */
    private static void commandDefenderBaphomet(BaphometEntity baphomet, LivingEntity attacker) {
        if (baphomet == null || attacker == null || !attacker.m_6084_())
            return;
        baphomet.m_6710_(attacker);
        baphomet.m_6703_(attacker);
        baphomet.m_21561_(true);
    }

    /**
     * Runs at most once per 20 ticks, staggered by entity id, and not during the 600-tick cooldown
     * that follows each teleport. At most one minion moves per run.
     */
    private void tickColonyTeleport(ServerLevel level) {
        if (this.anthropomorphTeleportCooldown > 0
                || this.f_19797_ % TELEPORT_CHECK_INTERVAL_TICKS != Math.floorMod(this.m_19879_(), TELEPORT_CHECK_INTERVAL_TICKS)) {
            return;
        }

        // Pick the busy anthropomorph with the longest trip to its objective
        AnthropomorphEntity selected = null;
        BlockPos selectedStand = null;
        double longestTripSqr = TELEPORT_CLOSE_ENOUGH_SQR;
        for (UUID anthropomorphUuid : this.ownedAnthropomorphs) {
            Entity entity = level.m_8791_(anthropomorphUuid);
            if (!(entity instanceof AnthropomorphEntity anthropomorph) || !anthropomorph.m_6084_()) {
                continue;
            }
            // Skips minions whose own record names another mother or none.
            if (anthropomorph.getAnthromotherUUID().filter(this.m_20148_()::equals).isEmpty()) {
                continue;
            }
            // A minion with no current task and no target is left where it is.
            if (AnthroMind.getCurrentTask(anthropomorph).isEmpty() && anthropomorph.m_5448_() == null) {
                continue;
            }

            BlockPos objective = anthropomorph.getAnthroCurrentMovementObjective();
            // The objective must be in a loaded area before its surroundings are searched.
            if (objective == null || !level.m_46749_(objective)) {
                continue;
            }

            double tripSqr = anthropomorph.m_20182_().m_82557_(Vec3.m_82512_(objective));
            // A minion qualifies only if its squared trip beats both 144 and the longest trip
            // found so far.
            if (tripSqr <= TELEPORT_CLOSE_ENOUGH_SQR || tripSqr <= longestTripSqr) {
                continue;
            }

            // A minion with no usable stand near its objective is passed over, and the next
            // longest trip can still win.
            BlockPos stand = this.findClosestTeleportStand(level, anthropomorph, objective);
            if (stand == null) {
                continue;
            }

            selected = anthropomorph;
            selectedStand = stand;
            longestTripSqr = tripSqr;
        }

        if (selected == null || selectedStand == null) {
            return;
        }

        // Stops the minion's path, moves it to the centre of the stand block, clears its motion
        // and f_19789_, and notifies its task progress and the pathing cache so it plans again
        // from the new spot.
        selected.m_21573_().m_26573_();
        selected.m_6021_(selectedStand.m_123341_() + 0.5D, selectedStand.m_123342_(), selectedStand.m_123343_() + 0.5D);
        selected.m_20256_(Vec3.f_82478_);
        selected.f_19789_ = 0.0F;
        selected.noteAnthroTaskProgress();
        AnthropomorphResourcePathing.invalidate(selected);
        this.anthropomorphTeleportCooldown = TELEPORT_COOLDOWN_TICKS;
    }

    /**
     * Visits rings of radius 0 to 4 at 11 heights each: 1 + 8 + 16 + 24 + 32 = 81 columns, or 891
     * candidates. The objective term is weighted by 1000, so distance to the minion only breaks
     * near-ties.
     */
    private BlockPos findClosestTeleportStand(ServerLevel level, AnthropomorphEntity anthropomorph, BlockPos objective) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;

        // Search square rings around the objective; closeness to the objective dominates the score
        for (int radius = 0; radius <= TELEPORT_STAND_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // For radii above zero, keeps only cells on the ring's edge, where the larger
                    // of |dx| and |dz| equals the radius.
                    if (radius > 0 && Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    for (int dy = -TELEPORT_VERTICAL_RADIUS; dy <= TELEPORT_VERTICAL_RADIUS; dy++) {
                        BlockPos candidate = objective.m_7918_(dx, dy, dz);
                        if (!this.isTeleportStandUsable(level, anthropomorph, candidate)) {
                            continue;
                        }
                        double score = candidate.m_123331_(objective) * 1_000.0D
                                + candidate.m_123331_(anthropomorph.m_20183_());
                        if (score < bestScore) {
                            bestScore = score;
                            best = candidate.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * A stand must lie inside the world border and height range with room for the minion, have a
     * loaded, fluid-free floor with a sturdy upward face, have loaded and fluid-free body blocks,
     * and leave the minion's shifted box free of collisions.
     */
    private boolean isTeleportStandUsable(ServerLevel level, AnthropomorphEntity anthropomorph, BlockPos feet) {
        if (!level.m_6857_().m_61937_(feet)) {
            return false;
        }
        if (feet.m_123342_() <= level.m_141937_() || feet.m_123342_() + Math.ceil(anthropomorph.m_20206_()) >= level.m_151558_()) {
            return false;
        }
        BlockPos floor = feet.m_7495_();
        if (!level.m_46749_(floor) || !level.m_6425_(floor).m_76178_()
                || !level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) {
            return false;
        }
        // Body height rounds up with a minimum of 1; a minion 1.8 blocks tall checks two blocks.
        int bodyHeight = Math.max(1, (int) Math.ceil(anthropomorph.m_20206_()));
        for (int y = 0; y < bodyHeight; y++) {
            BlockPos bodyPos = feet.m_6630_(y);
            if (!level.m_46749_(bodyPos) || !level.m_6425_(bodyPos).m_76178_()) {
                return false;
            }
        }
        // Shifts the minion's current box by the offset to the stand, which tests collision
        // without moving the minion.
        AABB destinationBox = anthropomorph.m_20191_().m_82386_(
                feet.m_123341_() + 0.5D - anthropomorph.m_20185_(),
                feet.m_123342_() - anthropomorph.m_20186_(),
                feet.m_123343_() + 0.5D - anthropomorph.m_20189_());
        return level.m_45756_(anthropomorph, destinationBox);
    }

    /**
     * Population control. At 20 owned minions it stops spawning and pins the growth day to today,
     * so growth resumes only on a later day after a slot frees. Before completion it spawns the
     * initial minions 15 ticks apart; after that it adds one per new day. A failed spawn waits 40
     * ticks.
     */
    private void tickPopulation(ServerLevel level) {
        if (this.ownedAnthropomorphs.size() >= MAX_OWNED_ANTHROPOMORPHS) {
            this.pendingInitialSpawns = 0;
            this.initialColonyComplete = true;
            this.lastGrowthDay = currentDay(level);
            return;
        }

        if (!this.initialColonyComplete) {
            // Covers a state, for example after loading, where no initial spawns remain but
            // completion was not set.
            if (this.pendingInitialSpawns <= 0) {
                this.initialColonyComplete = true;
                this.lastGrowthDay = currentDay(level);
                return;
            }
            if (this.populationSpawnCooldown > 0) {
                return;
            }
            if (this.spawnOwnedAnthropomorph(level)) {
                this.pendingInitialSpawns--;
                this.populationSpawnCooldown = INITIAL_SPAWN_INTERVAL_TICKS;
                if (this.pendingInitialSpawns <= 0) {
                    this.initialColonyComplete = true;
                    this.lastGrowthDay = currentDay(level);
                }
            } else {
                this.populationSpawnCooldown = FAILED_SPAWN_RETRY_TICKS;
            }
            return;
        }

        // After the initial colony, grow by one anthropomorph per in-game day
        long day = currentDay(level);
        // A missing day is recorded instead of being treated as overdue, so the first growth spawn
        // comes on a later day.
        if (this.lastGrowthDay == Long.MIN_VALUE) {
            this.lastGrowthDay = day;
            return;
        }
        // Example: at game time 50000 the day is 2. With lastGrowthDay 1 a spawn is tried; on
        // success lastGrowthDay becomes 2, so the next spawn waits until time 72000.
        if (day <= this.lastGrowthDay || this.populationSpawnCooldown > 0) {
            return;
        }
        if (this.spawnOwnedAnthropomorph(level)) {
            this.lastGrowthDay = day;
            this.populationSpawnCooldown = INITIAL_SPAWN_INTERVAL_TICKS;
        } else {
            this.populationSpawnCooldown = FAILED_SPAWN_RETRY_TICKS;
        }
    }

    /**
     * Floor division keeps day boundaries consistent even for a negative game time.
     */
    private static long currentDay(ServerLevel level) {
        return Math.floorDiv(level.m_46468_(), TICKS_PER_DAY);
    }

    /**
     * Creates the minion, places it, runs its m_6518_ setup and adds it to the level; only then
     * does it record ownership, play the sound, burst particles and link a tether. It returns
     * false, leaving this mother unchanged, if creation, placement or adding fails.
     */
    private boolean spawnOwnedAnthropomorph(ServerLevel level) {
        AnthropomorphEntity anthropomorph = ThedullingModEntities.ANTHROPOMORPH.get().m_20615_(level);
        if (anthropomorph == null) {
            return false;
        }

        BlockPos spawnPos = findAnthropomorphSpawnPosition(level, anthropomorph);
        if (spawnPos == null) {
            return false;
        }

        float yaw = this.m_217043_().m_188501_() * 360.0F;
        anthropomorph.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, yaw, 0.0F);
        // The mother UUID is set both before and after m_6518_, so it holds whatever that call
        // does to it.
        anthropomorph.setAnthromotherUUID(this.m_20148_());
        anthropomorph.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
        anthropomorph.setAnthromotherUUID(this.m_20148_());
        if (!level.m_7967_(anthropomorph)) {
            return false;
        }

        // Ownership is recorded only after the level accepts the entity, so a failed add never
        // takes a colony slot.
        this.ownedAnthropomorphs.add(anthropomorph.m_20148_());
        this.spawningPresentationTicks = Math.max(this.spawningPresentationTicks, SPAWN_CASTING_TICKS);

        SoundEvent teleport = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "wraithteleport"));
        if (teleport != null) {
            level.m_6263_(null, anthropomorph.m_20185_(), anthropomorph.m_20186_(), anthropomorph.m_20189_(), teleport, SoundSource.HOSTILE, 1.0F, 0.88F + this.m_217043_().m_188501_() * 0.24F);
        }
        // Particle spread scales with the minion's size but is at least 0.35 wide and 0.6 tall.
        level.m_8767_(ParticleTypes.f_123765_, anthropomorph.m_20185_(), anthropomorph.m_20186_() + anthropomorph.m_20206_() * 0.5D, anthropomorph.m_20189_(),
                36, Math.max(0.35D, anthropomorph.m_20205_() * 0.5D), Math.max(0.6D, anthropomorph.m_20206_() * 0.3D),
                Math.max(0.35D, anthropomorph.m_20205_() * 0.5D), 0.05D);
        spawnTether(level, anthropomorph);
        return true;
    }

    /**
     * Tries 160 random columns 3 to 9 blocks away, testing heights near the mother's feet from
     * nearest outward: 0, +1, -1 and so on out to 6. Rounding can pull a column inside 3 blocks;
     * at 45 degrees and 3.2 blocks both offsets round to 2, giving 8, which is below 9 and
     * skipped.
     */
    private BlockPos findAnthropomorphSpawnPosition(ServerLevel level, AnthropomorphEntity anthropomorph) {
        BlockPos origin = this.m_20183_();
        int[] verticalOffsets = {0, 1, -1, 2, -2, 3, -3, 4, -4, 5, -5, 6, -6};
        for (int attempt = 0; attempt < 160; attempt++) {
            double angle = this.m_217043_().m_188500_() * Math.PI * 2.0D;
            double distance = 3.0D + this.m_217043_().m_188500_() * 6.0D;
            int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            int dx = x - origin.m_123341_();
            int dz = z - origin.m_123343_();
            int horizontalDistanceSqr = dx * dx + dz * dz;
            if (horizontalDistanceSqr < 9 || horizontalDistanceSqr > 81) {
                continue;
            }
            for (int verticalOffset : verticalOffsets) {
                BlockPos feet = new BlockPos(x, origin.m_123342_() + verticalOffset, z);
                if (isStandableAnthropomorphPosition(level, feet, anthropomorph)) {
                    return feet;
                }
            }
        }
        return null;
    }

    /**
     * Like isTeleportStandUsable, but it checks fluid from the feet through one block above the
     * body, does not test whether chunks are loaded, and tests collision by moving the minion to
     * the spot.
     */
    private boolean isStandableAnthropomorphPosition(ServerLevel level, BlockPos feet, AnthropomorphEntity anthropomorph) {
        if (!level.m_6857_().m_61937_(feet)) {
            return false;
        }
        if (feet.m_123342_() <= level.m_141937_() || feet.m_123342_() + Math.ceil(anthropomorph.m_20206_()) >= level.m_151558_()) {
            return false;
        }
        BlockPos floorPos = feet.m_7495_();
        if (!level.m_8055_(floorPos).m_60783_(level, floorPos, Direction.UP)) {
            return false;
        }
        int bodyHeight = Math.max(1, (int) Math.ceil(anthropomorph.m_20206_()));
        for (int y = 0; y <= bodyHeight; y++) {
            if (!level.m_6425_(feet.m_6630_(y)).m_76178_()) {
                return false;
            }
        }
        // Moves the unspawned minion to get its box there; spawnOwnedAnthropomorph sets its
        // position again with a random yaw afterwards.
        anthropomorph.m_7678_(feet.m_123341_() + 0.5D, feet.m_123342_(), feet.m_123343_() + 0.5D, 0.0F, 0.0F);
        return level.m_45756_(anthropomorph, anthropomorph.m_20191_());
    }

    /**
     * The tether is placed at the mother's mid-height and links this mother's UUID to the
     * minion's.
     */
    private void spawnTether(ServerLevel level, AnthropomorphEntity anthropomorph) {
        NullifierTetherVfxEntity tether = new NullifierTetherVfxEntity(ThedullingModEntities.NULLIFIER_TETHER_VFX.get(), level);
        tether.setLinks(this.m_20148_(), anthropomorph.m_20148_());
        tether.m_7678_(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), this.m_146908_(), this.m_146909_());
        level.m_7967_(tether);
    }

    /**
     * Repairs missing tethers. It collects the minion UUIDs already linked by tethers within 128
     * blocks that name this mother, then spawns a tether for each owned, live minion that still
     * names this mother and lacks one.
     */
    private void ensureOwnedTethers(ServerLevel level) {
        if (this.ownedAnthropomorphs.isEmpty()) {
            return;
        }
        Set<UUID> alreadyLinked = new HashSet<>();
        List<NullifierTetherVfxEntity> existing = level.m_6443_(NullifierTetherVfxEntity.class,
                this.m_20191_().m_82400_(128.0D),
                candidateTether -> candidateTether.getNullifierUUID()
                        .filter(this.m_20148_()::equals)
                        .isPresent());
        for (NullifierTetherVfxEntity tether : existing) {
            tether.getHeartUUID().ifPresent(alreadyLinked::add);
        }

        for (UUID anthropomorphUuid : this.ownedAnthropomorphs) {
            if (alreadyLinked.contains(anthropomorphUuid)) {
                continue;
            }
            Entity entity = level.m_8791_(anthropomorphUuid);
            if (entity instanceof AnthropomorphEntity anthropomorph && anthropomorph.m_6084_()
                    && anthropomorph.getAnthromotherUUID().filter(this.m_20148_()::equals).isPresent()) {
                spawnTether(level, anthropomorph);
            }
        }
    }

    /**
     * Idle behaviour in priority order: combat clears all social state; otherwise peace and Kaiser
     * state refresh every 10 ticks, clapping suppresses waving, an active wave keeps facing its
     * minion, a new wave may start, and if none of that applies the mob looks at the nearby
     * player.
     */
    private void tickSocialBehavior(ServerLevel level) {
        boolean fighting = this.hasActiveCombatFocus();
        if (fighting) {
            this.peacePlayerUuid = null;
            this.kaiserClapping = false;
            this.waveTicks = 0;
            this.waveTargetUuid = null;
            return;
        }

        if (this.f_19797_ % 10 == Math.floorMod(this.m_19879_(), 10)) {
            // The refresh is staggered by entity id, like the tether check.
            this.peacePlayerUuid = this.findNearbyPeacePlayer(level).map(Entity::m_20148_).orElse(null);
            this.kaiserClapping = this.isInsideKaiserDanceAura(level);
        }

        // Resolved before the clapping return, so a stale player UUID is cleared even while
        // clapping.
        Player peacePlayer = this.resolvePeacePlayer(level);
        if (this.kaiserClapping) {
            this.waveTicks = 0;
            this.waveTargetUuid = null;
            return;
        }

        // A wave lasts up to 60 ticks and ends early if its minion no longer resolves, is dead or
        // is no longer owned.
        if (this.waveTicks > 0) {
            AnthropomorphEntity waveTarget = this.resolveWaveTarget(level);
            if (waveTarget != null) {
                this.waveTicks--;
                this.m_21563_().m_24960_(waveTarget, 30.0F, 30.0F);
                return;
            }
            this.waveTicks = 0;
            this.waveTargetUuid = null;
        }

        // A wave waits for the hurt, laugh and spawn-cast reactions to end and for no beam cast;
        // the next attempt is rescheduled whether or not a minion is found.
        if (this.f_19797_ >= this.nextWaveAttemptTick
                && this.hurtReactionTicks <= 0
                && this.laughReactionTicks <= 0
                && this.spawningPresentationTicks <= 0
                && !this.beamCasting) {
            this.nextWaveAttemptTick = this.f_19797_ + 200 + this.m_217043_().m_188503_(401);
            AnthropomorphEntity waveTarget = this.findWaveTarget(level);
            if (waveTarget != null) {
                this.waveTargetUuid = waveTarget.m_20148_();
                this.waveTicks = WAVE_DURATION_TICKS;
                this.m_21563_().m_24960_(waveTarget, 30.0F, 30.0F);
                return;
            }
        }

        if (peacePlayer != null) {
            this.m_21563_().m_24960_(peacePlayer, 30.0F, 30.0F);
        }
    }

    /**
     * The inflated box is a cube; the squared-distance filter trims it to a 16-block sphere, and
     * the closest qualifying player is chosen.
     */
    private Optional<Player> findNearbyPeacePlayer(ServerLevel level) {
        AABB area = this.m_20191_().m_82400_(SOCIAL_RANGE);
        return level.m_6443_(Player.class, area,
                        player -> player.m_6084_() && !player.m_5833_() && player.m_20280_(this) <= SOCIAL_RANGE * SOCIAL_RANGE)
                .stream()
                .min(Comparator.comparingDouble(player -> this.m_20280_(player)));
    }

    /**
     * Checks the cached player again with the same range and state rules, and clears it on
     * failure.
     */
    private Player resolvePeacePlayer(ServerLevel level) {
        if (this.peacePlayerUuid == null) {
            return null;
        }
        Entity entity = level.m_8791_(this.peacePlayerUuid);
        if (entity instanceof Player player
                && player.m_6084_()
                && !player.m_5833_()
                && player.m_20280_(this) <= SOCIAL_RANGE * SOCIAL_RANGE) {
            return player;
        }
        this.peacePlayerUuid = null;
        return null;
    }

    /**
     * Scans 64 blocks for dancing KaiserEntity instances; each one supplies its own aura radius
     * through ArchonEntity, with 9.0 passed as an argument.
     */
    private boolean isInsideKaiserDanceAura(ServerLevel level) {
        List<KaiserEntity> dancers = level.m_6443_(KaiserEntity.class,
                this.m_20191_().m_82400_(KAISER_SCAN_RANGE),
                candidate -> candidate.m_6084_() && candidate.isDancing());
        for (KaiserEntity kaiser : dancers) {
            double auraRadius = ArchonEntity.getKaiserDanceAuraRadius(level, kaiser, 9.0D);
            if (this.m_20280_(kaiser) <= auraRadius * auraRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first owned minion in set order that is alive, within 16 blocks and passes
     * m_142582_.
     */
    private AnthropomorphEntity findWaveTarget(ServerLevel level) {
        for (UUID anthropomorphUuid : this.ownedAnthropomorphs) {
            Entity entity = level.m_8791_(anthropomorphUuid);
            if (entity instanceof AnthropomorphEntity anthropomorph && anthropomorph.m_6084_()
                    && this.m_20280_(anthropomorph) <= SOCIAL_RANGE * SOCIAL_RANGE
                    && this.m_142582_(anthropomorph)) {
                return anthropomorph;
            }
        }
        return null;
    }

    private AnthropomorphEntity resolveWaveTarget(ServerLevel level) {
        if (this.waveTargetUuid == null) {
            return null;
        }
        Entity entity = level.m_8791_(this.waveTargetUuid);
        if (entity instanceof AnthropomorphEntity anthropomorph && anthropomorph.m_6084_()
                && this.ownsAnthropomorph(anthropomorph.m_20148_())) {
            return anthropomorph;
        }
        return null;
    }

    /**
     * Turns state into the synced look. Idle priority: laugh, beam or spawn cast, wave, peace,
     * clapping, default. Texture priority: hurt (nervous if below half), laugh, beam cast, peace,
     * clapping or waving, low health, default. For example, a hit during a laugh shows the nervous
     * or unamused texture with the laughing idle.
     */
    private void refreshPresentation() {
        boolean fighting = this.hasActiveCombatFocus();
        boolean peace = !fighting && this.peacePlayerUuid != null;
        boolean waving = !fighting && !this.kaiserClapping && this.waveTicks > 0;
        String idleAnimation;
        if (this.laughReactionTicks > 0) {
            idleAnimation = IDLE_LAUGHING;
        } else if (this.beamCasting || this.spawningPresentationTicks > 0) {
            idleAnimation = IDLE_CASTING;
        } else if (waving) {
            idleAnimation = IDLE_WAVE;
        } else if (peace) {
            idleAnimation = IDLE_PEACE;
        } else if (!fighting && this.kaiserClapping) {
            idleAnimation = IDLE_CLAPPING;
        } else {
            idleAnimation = IDLE_DEFAULT;
        }

        String texture;
        if (this.hurtReactionTicks > 0) {
            texture = this.hurtReactionNervous ? TEXTURE_NERVOUS : TEXTURE_UNAMUSED;
        } else if (this.laughReactionTicks > 0) {
            texture = TEXTURE_HAPPY;
        } else if (this.beamCasting) {
            texture = TEXTURE_CASTING;
        } else if (peace) {
            texture = TEXTURE_PEACE;
        } else if (!fighting && (this.kaiserClapping || waving)) {
            texture = TEXTURE_HAPPY;
        } else if (this.isBelowHalfHealth()) {
            texture = TEXTURE_LOW_HEALTH;
        } else {
            texture = TEXTURE_DEFAULT;
        }

        this.setIdleAnimationName(idleAnimation);
        this.setTexture(texture);
    }

    /**
     * Sends the glyph position and age to everyone tracking this mob; the final 80 equals
     * BEAM_TELEGRAPH_TICKS. Does nothing off the server or when DullingNetwork.CHANNEL is null.
     */
    private void sendGlyphUpdate(Vec3 position, int age) {
        if (!(this.m_9236_() instanceof ServerLevel) || DullingNetwork.CHANNEL == null) {
            return;
        }
        DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                HolyVassalGlyphS2CPacket.update(this.m_19879_(), position.f_82479_, position.f_82480_, position.f_82481_,
                        age, 80));
    }

    /**
     * Removal counterpart, sent on death, on KILLED or DISCARDED removal, when a telegraph fires,
     * and when a telegraph is cancelled while live.
     */
    private void sendGlyphRemove() {
        if (!(this.m_9236_() instanceof ServerLevel) || DullingNetwork.CHANNEL == null) {
            return;
        }
        DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                HolyVassalGlyphS2CPacket.remove(this.m_19879_()));
    }

    public static void init() {
    }

    /**
     * Starts from the base mob attributes and overrides six of them.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22284_, 20.0D)
                .m_22268_(Attributes.f_22281_, 0.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Loops the synced idle name while no procedure animation is set; otherwise this controller
     * stops and leaves playback to the procedure controller.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop(this.getIdleAnimationName()));
        }
        return PlayState.STOP;
    }

    /**
     * Plays animationprocedure once. A new name forces a reset so it starts from the beginning;
     * once the controller reports STOPPED, the name returns to "empty", which gives control back
     * to the idle controller. prevAnim records the last name to detect changes between calls.
     */
    private PlayState procedurePredicate(AnimationState event) {
        if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
                || (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(this.prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            this.prevAnim = "empty";
            return PlayState.STOP;
        }
        this.prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    /**
     * Counts f_20919_ up and, when it reaches 20, removes the entity with reason KILLED; that
     * override repeats colony deactivation and glyph removal, and the colony flag makes the second
     * deactivation return early.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Two controllers with 4-tick transitions: "movement" for the looping idle and "procedure"
        // for one-shot animations.
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class AnthromotherKillEvents {
        private AnthromotherKillEvents() {
        }

        /**
         * Starts the laugh when a live mother is the source entity of a death and the victim is
         * not dull-aligned; onKilledEnemy repeats the server and alive checks.
         */
        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            if (!(event.getSource().m_7639_() instanceof AnthromotherEntity mother)
                    || !mother.m_6084_() || isDullAligned(event.getEntity())) {
                return;
            }
            mother.onKilledEnemy();
        }

        /**
         * Frees a colony slot when a minion leaves a server level with a removal reason whose
         * m_146965_ check is true; other departures keep the UUID. The removal happens only if the
         * mother resolves in the same level.
         */
        @SubscribeEvent
        public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
            if (!(event.getEntity() instanceof AnthropomorphEntity anthropomorph)
                    || !(event.getLevel() instanceof ServerLevel level)
                    || anthropomorph.m_146911_() == null
                    || !anthropomorph.m_146911_().m_146965_()) {
                return;
            }
            anthropomorph.getAnthromotherUUID()
                    .map(level::m_8791_)
                    .ifPresent(entity -> {
                        if (entity instanceof AnthromotherEntity mother) {
                            mother.ownedAnthropomorphs.remove(anthropomorph.m_20148_());
                        }
                    });
        }
    }

    /**
     * Combat loop for a mob that stays in place. Shockwave and soul cooldowns are counted in units
     * that fall by 1 per tick, or by 2 below half health, while the beam cooldown falls by 1 per
     * tick. The shockwave fires independently of the other attacks. The soul cast and the beam
     * telegraph never run together: the soul is used within 16 blocks and the beam beyond.
     */
    private static final class AnthromotherCombatGoal extends Goal {
        private static final double SHOCKWAVE_RANGE = 3.0D;
        private static final double SOUL_ATTACK_RANGE = 16.0D;
        private static final int SHOCKWAVE_COOLDOWN_UNITS = 100;
        private static final int SOUL_COOLDOWN_UNITS = 50;
        private static final int BEAM_COOLDOWN_TICKS = 200;
        private static final int SOUL_CAST_TICKS = 20;
        private static final int SOUL_PROJECTILE_COUNT = 6;
        private static final float SOUL_PROJECTILE_SPEED = 0.85F;
        private static final float SOUL_CONE_HALF_ANGLE = 15.0F;
        private static final int BEAM_TELEGRAPH_TICKS = 80;
        private static final int BEAM_DURATION_TICKS = 100;
        private static final float BEAM_RADIUS = 2.0F;
        private static final double GLYPH_TRACK_SPEED = 0.15D;
        private static final int GLYPH_PACKET_INTERVAL = 4;

        private final AnthromotherEntity mob;
        /**
         * Shockwave and soul values are cooldown units; the beam value is plain ticks.
         */
        private int shockwaveCooldown;
        private int soulCooldown;
        private int beamCooldown;
        /**
         * -1 means no soul cast is running; otherwise it counts ticks since the cast began.
         */
        private int soulCastTick = -1;
        private UUID soulTargetUuid;
        private boolean beamTelegraph;
        private int beamTelegraphTick;
        /**
         * Current glyph centre during a telegraph; null otherwise.
         */
        private Vec3 glyphPosition;

        private AnthromotherCombatGoal(AnthromotherEntity mob) {
            this.mob = mob;
            // Claims only the look control, since movement is suppressed directly.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        /**
         * Can start whenever the current target passes the combat check with players allowed.
         */
        @Override
        public boolean m_8036_() {
            return this.mob.isValidCombatTarget(this.mob.m_5448_(), true);
        }

        /**
         * Continues under the same rule, so losing or invalidating the target ends the goal.
         */
        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        /**
         * Sets m_21561_ to true and stops any path; the stop method sets it back to false.
         */
        @Override
        public void m_8056_() {
            this.mob.m_21561_(true);
            this.mob.m_21573_().m_26573_();
        }

        /**
         * Resets the cast, the target UUID and the social window, and cancels a live telegraph
         * along with its glyph. The tick also calls this directly when the target becomes invalid.
         */
        @Override
        public void m_8041_() {
            this.mob.m_21561_(false);
            this.mob.m_21573_().m_26573_();
            this.soulCastTick = -1;
            this.soulTargetUuid = null;
            this.mob.setBeamCooldownSocialWindow(false);
            this.stopBeamTelegraph();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            if (!this.mob.isValidCombatTarget(target, true)) {
                this.m_8041_();
                return;
            }

            // Movement is cancelled each tick, as in the mob's own update, so the goal does not
            // chase the target.
            this.mob.m_21573_().m_26573_();
            Vec3 velocity = this.mob.m_20184_();
            this.mob.m_20334_(0.0D, velocity.f_82480_, 0.0D);

            // Below half health the shockwave and soul cooldowns run twice as fast
            int reducedCooldownRate = this.mob.isBelowHalfHealth() ? 2 : 1;
            this.shockwaveCooldown = Math.max(0, this.shockwaveCooldown - reducedCooldownRate);
            this.soulCooldown = Math.max(0, this.soulCooldown - reducedCooldownRate);
            // Example: below half health a fresh shockwave cooldown of 100 clears in 50 ticks and
            // the soul cooldown of 50 in 25, while the beam's 200 still takes 200 ticks.
            this.beamCooldown = Math.max(0, this.beamCooldown - 1);

            double distanceSqr = this.mob.m_20280_(target);
            // The window opens only when the target is beyond 16 blocks, the beam is cooling, and
            // no cast or telegraph is running; the mob then stops staring at the target so the
            // social idle can play.
            boolean beamCooldownSocialWindow = distanceSqr > SOUL_ATTACK_RANGE * SOUL_ATTACK_RANGE
                    && this.beamCooldown > 0
                    && this.soulCastTick < 0
                    && !this.beamTelegraph;
            this.mob.setBeamCooldownSocialWindow(beamCooldownSocialWindow);
            if (!beamCooldownSocialWindow) {
                this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }

            // Checked before the cast branches, so a target within 3 blocks is knocked back even
            // during a cast.
            if (distanceSqr <= SHOCKWAVE_RANGE * SHOCKWAVE_RANGE && this.shockwaveCooldown <= 0) {
                this.doShockwave();
                this.shockwaveCooldown = SHOCKWAVE_COOLDOWN_UNITS;
            }

            // A running cast or telegraph finishes before range decides the next attack.
            if (this.soulCastTick >= 0) {
                this.tickSoulCast();
                return;
            }
            if (this.beamTelegraph) {
                this.tickBeamTelegraph(target);
                return;
            }
            // Inside soul range this method does not start the beam, even while the soul is
            // cooling.
            if (distanceSqr <= SOUL_ATTACK_RANGE * SOUL_ATTACK_RANGE) {
                if (this.soulCooldown <= 0) {
                    this.startSoulCast(target);
                }
                return;
            }
            if (this.beamCooldown <= 0) {
                this.startBeamTelegraph(target);
            }
        }

        /**
         * Starts a 20-tick charge: stores the target UUID, then plays the charge sound and spawns
         * a collapse effect at the orb above the mob's head.
         */
        private void startSoulCast(LivingEntity target) {
            this.soulCastTick = 0;
            this.soulTargetUuid = target.m_20148_();
            if (this.mob.m_9236_() instanceof ServerLevel level) {
                Vec3 orbPosition = this.soulOrbPosition();
                SoundEvent charge = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "shadowcharge"));
                if (charge != null) {
                    level.m_6263_(null, orbPosition.f_82479_, orbPosition.f_82480_, orbPosition.f_82481_, charge,
                            SoundSource.HOSTILE, 1.0F, 1.1F + this.mob.m_217043_().m_188501_() * 0.1F);
                }
                NullifierCollapseVfxEntity effect = new NullifierCollapseVfxEntity(
                        ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), level);
                effect.configureCoreOnly(0.50F, 15, 5);
                effect.m_7678_(orbPosition.f_82479_, orbPosition.f_82480_, orbPosition.f_82481_, this.mob.m_146908_(), this.mob.m_146909_());
                level.m_7967_(effect);
            }
        }

        /**
         * Resolves the target again each tick; a lost or invalid target aborts the cast with a
         * short 10-unit cooldown. Otherwise the counter rises and the volley fires when it reaches
         * 20.
         */
        private void tickSoulCast() {
            if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
                this.soulCastTick = -1;
                return;
            }
            Entity entity = this.soulTargetUuid == null ? null : level.m_8791_(this.soulTargetUuid);
            if (!(entity instanceof LivingEntity target) || !this.mob.isValidCombatTarget(target, true)) {
                this.soulCastTick = -1;
                this.soulTargetUuid = null;
                this.soulCooldown = 10;
                return;
            }
            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
            this.soulCastTick++;
            if (this.soulCastTick >= SOUL_CAST_TICKS) {
                this.fireSoulVolley(level, target);
                this.soulCastTick = -1;
                this.soulTargetUuid = null;
                this.soulCooldown = SOUL_COOLDOWN_UNITS;
            }
        }

        /**
         * The orb sits 0.75 blocks above the top of the mob's height.
         */
        private Vec3 soulOrbPosition() {
            return new Vec3(this.mob.m_20185_(), this.mob.m_20186_() + this.mob.m_20206_() + 0.75D, this.mob.m_20189_());
        }

        /**
         * Aims from the orb toward the target's m_146892_ point and fires six projectiles in a
         * 15-degree cone at speed 0.85. The sound plays before the direction check, so a target
         * that overlaps the orb hears it but no shots are fired.
         */
        private void fireSoulVolley(ServerLevel level, LivingEntity target) {
            Vec3 orbPosition = this.soulOrbPosition();
            SoundEvent explosion = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "shadowexplosion"));
            if (explosion != null) {
                level.m_6263_(null, orbPosition.f_82479_, orbPosition.f_82480_, orbPosition.f_82481_, explosion,
                        SoundSource.HOSTILE, 1.0F, 1.1F + this.mob.m_217043_().m_188501_() * 0.1F);
            }
            Vec3 baseDirection = target.m_146892_().m_82546_(orbPosition);
            if (baseDirection.m_82556_() < 1.0E-4D)
                return;
            baseDirection = baseDirection.m_82541_();

            for (int index = 0; index < SOUL_PROJECTILE_COUNT; index++) {
                Entity raw = ThedullingModEntities.TORTURED_SOUL.get().m_20615_(level);
                // Entities of the soul type that are not projectiles are skipped.
                if (!(raw instanceof Projectile projectile))
                    continue;
                Vec3 shotDirection = this.randomDirectionInCone(baseDirection, SOUL_CONE_HALF_ANGLE);
                projectile.m_5602_(this.mob);
                projectile.m_6034_(orbPosition.f_82479_, orbPosition.f_82480_, orbPosition.f_82481_);
                projectile.m_6686_(shotDirection.f_82479_, shotDirection.f_82480_, shotDirection.f_82481_, SOUL_PROJECTILE_SPEED, 0.0F);
                level.m_7967_(projectile);
            }
        }

        /**
         * Builds an orthonormal frame around the forward direction, using the X axis as helper
         * when forward is nearly vertical so the cross product stays non-zero. It then tilts by up
         * to the half angle and spins around forward. Example: a 15-degree tilt gives forward
         * weight cos 15° ≈ 0.966 and sideways weight sin 15° ≈ 0.259.
         */
        private Vec3 randomDirectionInCone(Vec3 baseDirection, float halfAngleDegrees) {
            Vec3 forward = baseDirection.m_82541_();
            Vec3 helper = Math.abs(forward.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
            Vec3 right = forward.m_82537_(helper).m_82541_();
            Vec3 up = right.m_82537_(forward).m_82541_();
            double maxAngle = Math.toRadians(halfAngleDegrees);
            double angle = this.mob.m_217043_().m_188500_() * maxAngle;
            double spin = this.mob.m_217043_().m_188500_() * Math.PI * 2.0D;
            double radial = Math.sin(angle);
            double forwardScale = Math.cos(angle);
            Vec3 offset = right.m_82490_(Math.cos(spin) * radial).m_82549_(up.m_82490_(Math.sin(spin) * radial));
            return forward.m_82490_(forwardScale).m_82549_(offset).m_82541_();
        }

        /**
         * Opens the telegraph at the target's mid-height, flags casting for the outer class, plays
         * the warning sound and sends the first glyph update with age 0.
         */
        private void startBeamTelegraph(LivingEntity target) {
            this.mob.setBeamCooldownSocialWindow(false);
            this.beamTelegraph = true;
            this.beamTelegraphTick = 0;
            this.glyphPosition = this.targetGlyphPosition(target);
            this.mob.setBeamCasting(true);
            this.mob.playVirtueTelegraphSound(target);
            this.mob.sendGlyphUpdate(this.glyphPosition, this.beamTelegraphTick);
        }

        /**
         * Particles appear every 8 ticks and glyph packets every 4 ticks before tick 80. At tick
         * 80 the glyph is removed, the beam fires at the glyph's position rather than the
         * target's, and the 200-tick cooldown starts. At 0.15 blocks per tick the glyph can move
         * at most 12 blocks during the telegraph.
         */
        private void tickBeamTelegraph(LivingEntity target) {
            this.beamTelegraphTick++;
            // The glyph drifts after the target at a limited speed
            this.glyphPosition = moveTowards(this.glyphPosition,
                    this.targetGlyphPosition(target), GLYPH_TRACK_SPEED);
            if (this.beamTelegraphTick % (GLYPH_PACKET_INTERVAL * 2) == 0) {
                this.mob.spawnSparseEffectParticle();
            }

            if (this.beamTelegraphTick < BEAM_TELEGRAPH_TICKS) {
                if (this.beamTelegraphTick % GLYPH_PACKET_INTERVAL == 0) {
                    this.mob.sendGlyphUpdate(this.glyphPosition, this.beamTelegraphTick);
                }
                return;
            }

            this.mob.sendGlyphRemove();
            if (this.mob.m_9236_() instanceof ServerLevel level) {
                AngelicBeamManager.trigger(level, this.glyphPosition, BEAM_DURATION_TICKS,
                        BEAM_RADIUS);
            }
            // Clearing beamCasting lets the outer class drop the casting look and allow waves
            // again.
            this.beamTelegraph = false;
            this.beamTelegraphTick = 0;
            this.glyphPosition = null;
            this.mob.setBeamCasting(false);
            this.beamCooldown = BEAM_COOLDOWN_TICKS;
        }

        /**
         * Sends a removal only if a telegraph was live, then clears state without firing the beam
         * or setting its cooldown.
         */
        private void stopBeamTelegraph() {
            if (this.beamTelegraph) {
                this.mob.sendGlyphRemove();
            }
            this.beamTelegraph = false;
            this.beamTelegraphTick = 0;
            this.glyphPosition = null;
            this.mob.setBeamCasting(false);
        }

        private Vec3 targetGlyphPosition(LivingEntity target) {
            return new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_());
        }

        /**
         * Steps at most maximumStep toward the target, and jumps straight to it when already that
         * close. Example: from (0,0,0) toward (3,0,4) the distance is 5, so the step is (3,0,4) *
         * 0.15 / 5 = (0.09, 0, 0.12).
         */
        private static Vec3 moveTowards(Vec3 current, Vec3 target, double maximumStep) {
            Vec3 difference = target.m_82546_(current);
            double distance = difference.m_82553_();
            if (distance <= maximumStep || distance < 1.0E-4D) {
                return target;
            }
            return current.m_82549_(difference.m_82490_(maximumStep / distance));
        }

        /**
         * Plays the sound and particles, then pushes each entity within 3 blocks of the bounding
         * box that canShockwaveHit allows. The push adds 1.8 per unit of horizontal direction away
         * from the mob to the current velocity and raises upward velocity to at least 0.75; an
         * entity at the exact centre gets a random direction.
         */
        private void doShockwave() {
            if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
                return;
            }
            level.m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.5F);
            level.m_8767_(ParticleTypes.f_123812_, this.mob.m_20185_(), this.mob.m_20186_() + 0.2D, this.mob.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);

            ParticleType<?> rawRipple = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "ripple"));
            if (rawRipple instanceof SimpleParticleType ripple) {
                level.m_8767_(ripple, this.mob.m_20185_(), this.mob.m_20186_() + 0.7D, this.mob.m_20189_(), 32, 3.0D, 1.0D, 3.0D, 0.02D);
            }

            // Knock nearby non-dull entities outward and upward
            AABB area = this.mob.m_20191_().m_82400_(3.0D);
            for (Entity entity : level.m_6249_(this.mob, area, this::canShockwaveHit)) {
                Vec3 push = entity.m_20182_().m_82546_(this.mob.m_20182_());
                push = new Vec3(push.f_82479_, 0.0D, push.f_82481_);
                if (push.m_82556_() < 1.0E-8D) {
                    double angle = this.mob.m_217043_().m_188500_() * Math.PI * 2.0D;
                    push = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
                }
                push = push.m_82541_();

                Vec3 current = entity.m_20184_();
                entity.m_20334_(
                        current.f_82479_ + push.f_82479_ * 1.8D,
                        Math.max(current.f_82480_, 0.75D),
                        current.f_82481_ + push.f_82481_ * 1.8D);
                entity.f_19864_ = true;
                entity.f_19812_ = true;
            }
        }

        /**
         * The tag test also spares non-living dull entities; living ones are additionally checked
         * for a veil and the DULL attribute.
         */
        private boolean canShockwaveHit(Entity entity) {
            return entity != null
                    && entity != this.mob
                    && entity.m_6084_()
                    && !entity.m_6095_().m_204039_(DULL_ENTITY_TAG)
                    && (!(entity instanceof LivingEntity living) || !isDullAligned(living));
        }
    }

    /**
     * The sound is placed at the target's block rather than at the mob.
     */
    private void playVirtueTelegraphSound(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("thedulling", "virtuesound"));
        if (sound != null) {
            level.m_5594_(null, target.m_20183_(), sound, SoundSource.HOSTILE,
                    1.5F, 0.92F + this.m_217043_().m_188501_() * 0.16F);
        }
    }

    /**
     * Spawns one particle, spread 2 blocks each way around the mob's mid-height; nothing happens
     * if the registered type is not a SimpleParticleType.
     */
    private void spawnSparseEffectParticle() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        ParticleType<?> rawParticle = ForgeRegistries.PARTICLE_TYPES.getValue(
                new ResourceLocation("thedulling", "effect"));
        if (rawParticle instanceof SimpleParticleType particle) {
            level.m_8767_(particle, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D,
                    this.m_20189_(), 1, 2.0D, 2.0D, 2.0D, 0.0D);
        }
    }
}
