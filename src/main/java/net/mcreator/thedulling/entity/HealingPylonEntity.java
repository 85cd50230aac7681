/*
 * A Monster that acts as a stationary pylon and gives up to three nearby allies a beam-linked
 * effect chosen by its pylon type. Healing pylons restore health on a fixed interval. Speed, armor
 * and strength pylons add attribute modifiers when a target is linked and remove them when it is
 * unlinked. On the server, each tick first checks whether a carrier still holds the pylon, then
 * runs a one-time spawn-crowding check, then hands off to HealingPylonNetworkManager, then
 * validates, acquires and affects targets. Beam slots, type, stored experience and animation
 * strings live in synced entity data so clients can draw beams and animations.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.HealingPylonNetworkManager;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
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
 * Beam targets are tracked by UUID and resolved through the server level each time they are
 * needed. An entity that cannot be found is treated as gone.
 */
public class HealingPylonEntity extends Monster implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Five synced beam slots exist, but only slots below MAX_BEAM_TARGETS are filled. Slots 3 and
     * 4 are read and written by index through the same switch statements as the others.
     */
    public static final EntityDataAccessor<Optional<UUID>> HEAL_TARGET_0 = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);
    public static final EntityDataAccessor<Optional<UUID>> HEAL_TARGET_1 = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);
    public static final EntityDataAccessor<Optional<UUID>> HEAL_TARGET_2 = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);
    public static final EntityDataAccessor<Optional<UUID>> HEAL_TARGET_3 = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);
    public static final EntityDataAccessor<Optional<UUID>> HEAL_TARGET_4 = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);

    /**
     * This value is only stored and returned here; nothing in this class reads it for its own
     * logic.
     */
    public static final EntityDataAccessor<Optional<UUID>> NETWORK_TARGET = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Holds the PylonType id, not the enum. getPylonType decodes it with PylonType.byId, and load
     * writes it back directly.
     */
    public static final EntityDataAccessor<Integer> PYLON_TYPE = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> TASK_TICKS_REMAINING = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Every accessor clamps this value to zero or more before storing or returning it.
     */
    public static final EntityDataAccessor<Integer> STORED_EXPERIENCE = SynchedEntityData.m_135353_(HealingPylonEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Added to the y coordinate in getHealingOrbWorldPos so the beam origin sits above the
     * entity's position.
     */
    public static final double HEAL_ORB_Y_OFFSET = 1.9D;
    /**
     * Upper bound for every slot loop. Validation, acquisition, effects, save and clearing all
     * cover slots 0 to 2 only.
     */
    public static final int MAX_BEAM_TARGETS = 3;
    /**
     * Passed to HealingPylonNetworkManager.getEffectiveBaseRadius, which returns the radius
     * actually used for targeting.
     */
    public static final double BASE_EFFECT_RADIUS = 7.0D;

    /**
     * Both intervals are 10, so on every tick where the counter is divisible by 10, acquisition
     * runs first and the healing effect runs right after it.
     */
    private static final int SCAN_INTERVAL_TICKS = 10;
    private static final int EFFECT_INTERVAL_TICKS = 10;
    /**
     * Used both for each healing beam pulse and for the pylon's own regeneration every 20 ticks.
     */
    private static final float HEAL_AMOUNT = 1.0F;
    /**
     * Compared squared, so any live pylon within 36 squared distance blocks a newly spawned one.
     */
    private static final double PYLON_SPAWN_BLOCK_RADIUS = 6.0D;

    /**
     * Fixed UUIDs let the add and remove helpers find their own modifier on a target. The add
     * helpers check for it first, so a second modifier with the same UUID is never added.
     */
    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("dd66f3e6-8d9e-4f8c-9d67-3cb1d5a1d811");
    private static final UUID SPEED_KNOCKBACK_MODIFIER_UUID = UUID.fromString("d1c4cb32-ec23-4b6b-bc88-3d2fb0b2b71b");
    private static final UUID ARMOR_MODIFIER_UUID = UUID.fromString("fd7ec8cc-5b68-4c5b-9e7c-d3a09dd94f7b");
    private static final UUID STRENGTH_DAMAGE_MODIFIER_UUID = UUID.fromString("8e2e4c3b-0875-46b2-96f3-1f64a79c7a74");
    private static final UUID STRENGTH_KNOCKBACK_MODIFIER_UUID = UUID.fromString("6cdb993e-9d02-4a73-a10a-f56e0d799f6f");

    /**
     * Keys in each target's persistent data that count how many pylons of each type currently link
     * that target.
     */
    private static final String SPEED_LINK_COUNT_KEY = "DullingPylonSpeedLinks";
    private static final String ARMOR_LINK_COUNT_KEY = "DullingPylonArmorLinks";
    private static final String STRENGTH_LINK_COUNT_KEY = "DullingPylonStrengthLinks";

    /**
     * Entity types in this tag are never chosen as base-effect recipients; see
     * isBaseEffectException.
     */
    private static final TagKey<EntityType<?>> BOSS_ENTITY_TYPE_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "boss"));

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Saved to NBT, so the crowding check in the tick runs once per entity, not again after a
     * reload.
     */
    private boolean checkedNearbyPylonsOnSpawn = false;
    /**
     * While false, the first server tick picks a random base type. Saved so a loaded pylon keeps
     * its type.
     */
    private boolean pylonTypeInitialized = false;
    public int localDullAllyCount = 0;
    public int localDullEnemyCount = 0;

    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    /**
     * "empty" means no procedure animation is playing. procedurePredicate resets it to "empty"
     * once the controller stops.
     */
    public String animationprocedure = "empty";
    /**
     * Carry state is not synced entity data. It is kept server-side and written to NBT in the save
     * method.
     */
    private boolean carriedByGrasper = false;
    private UUID grasperCarrierUUID = null;
    private boolean carriedByHeavyCarrier = false;
    private UUID heavyCarrierUUID = null;

    /**
     * Spawn-packet constructor; it delegates to the registered HEALING_PYLON type.
     */
    public HealingPylonEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.HEALING_PYLON.get(), world);
    }

    /**
     * m_21557_ is set false here, set true by both carry starts, and set false by both carry
     * stops.
     */
    public HealingPylonEntity(EntityType<HealingPylonEntity> type, Level world) {
        super(type, world);
        f_21364_ = 10;
        m_21557_(false);
        m_274367_(0.6F);
        m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "healingpylon2");

        this.f_19804_.m_135372_(HEAL_TARGET_0, Optional.empty());
        this.f_19804_.m_135372_(HEAL_TARGET_1, Optional.empty());
        this.f_19804_.m_135372_(HEAL_TARGET_2, Optional.empty());
        this.f_19804_.m_135372_(HEAL_TARGET_3, Optional.empty());
        this.f_19804_.m_135372_(HEAL_TARGET_4, Optional.empty());

        this.f_19804_.m_135372_(NETWORK_TARGET, Optional.empty());
        this.f_19804_.m_135372_(PYLON_TYPE, HealingPylonNetworkManager.PylonType.HEALING.id);
        this.f_19804_.m_135372_(TASK_TICKS_REMAINING, 0);
        this.f_19804_.m_135372_(STORED_EXPERIENCE, 0);
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public HealingPylonNetworkManager.PylonType getPylonType() {
        return HealingPylonNetworkManager.PylonType.byId(this.f_19804_.m_135370_(PYLON_TYPE));
    }

    /**
     * A null type falls back to HEALING. On the server, beams are cleared while the old type is
     * still stored, because setBeamTargetUUID reads getPylonType to pick which modifiers to
     * release. Writing PYLON_TYPE first would release the new type's modifiers instead and leave
     * the old ones on the targets.
     */
    public void setPylonType(HealingPylonNetworkManager.PylonType type) {
        if (type == null) {
            type = HealingPylonNetworkManager.PylonType.HEALING;
        }
        HealingPylonNetworkManager.PylonType old = getPylonType();
        if (old != type && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            clearAllBeamTargets(serverLevel);
        }
        this.f_19804_.m_135381_(PYLON_TYPE, type.id);
        this.pylonTypeInitialized = true;
    }

    public int getStoredExperience() {
        return Math.max(0, this.f_19804_.m_135370_(STORED_EXPERIENCE));
    }

    /**
     * Non-positive amounts change nothing and return the current total. Otherwise it returns the
     * new total; a sum that wraps below zero is stored as 0 by the clamp.
     */
    public int addStoredExperience(int amount) {
        if (amount <= 0) {
            return getStoredExperience();
        }

        int next = Math.max(0, getStoredExperience() + amount);
        this.f_19804_.m_135381_(STORED_EXPERIENCE, next);
        return next;
    }

    /**
     * Returns how much was actually taken, not the remaining total. For example, with 5 stored and
     * a request of 8, it removes 5, stores 0 and returns 5.
     */
    public int subtractStoredExperience(int amount) {
        if (amount <= 0) {
            return getStoredExperience();
        }

        int current = getStoredExperience();
        int removed = Math.min(current, amount);
        this.f_19804_.m_135381_(STORED_EXPERIENCE, current - removed);
        return removed;
    }

    public void setStoredExperience(int amount) {
        this.f_19804_.m_135381_(STORED_EXPERIENCE, Math.max(0, amount));
    }

    public int getPylonTypeId() {
        return this.f_19804_.m_135370_(PYLON_TYPE);
    }

    public int getTaskTicksRemaining() {
        return this.f_19804_.m_135370_(TASK_TICKS_REMAINING);
    }

    public void setTaskTicksRemaining(int ticks) {
        this.f_19804_.m_135381_(TASK_TICKS_REMAINING, Math.max(0, ticks));
    }

    public Optional<UUID> getNetworkTargetUUID() {
        return this.f_19804_.m_135370_(NETWORK_TARGET);
    }

    public void setNetworkTargetUUID(UUID uuid) {
        this.f_19804_.m_135381_(NETWORK_TARGET, uuid == null ? Optional.empty() : Optional.of(uuid));
    }

    /**
     * An index outside 0 to 4 returns an empty Optional instead of throwing.
     */
    public Optional<UUID> getHealTargetUUID(int index) {
        return switch (index) {
            case 0 -> this.f_19804_.m_135370_(HEAL_TARGET_0);
            case 1 -> this.f_19804_.m_135370_(HEAL_TARGET_1);
            case 2 -> this.f_19804_.m_135370_(HEAL_TARGET_2);
            case 3 -> this.f_19804_.m_135370_(HEAL_TARGET_3);
            case 4 -> this.f_19804_.m_135370_(HEAL_TARGET_4);
            default -> Optional.empty();
        };
    }

    /**
     * Writes a slot without touching any modifier link counts. The load method uses it; the same
     * switch silently ignores an index outside 0 to 4.
     */
    public void setRawBeamTargetUUID(int index, UUID uuid) {
        Optional<UUID> value = uuid == null ? Optional.empty() : Optional.of(uuid);
        switch (index) {
            case 0 -> this.f_19804_.m_135381_(HEAL_TARGET_0, value);
            case 1 -> this.f_19804_.m_135381_(HEAL_TARGET_1, value);
            case 2 -> this.f_19804_.m_135381_(HEAL_TARGET_2, value);
            case 3 -> this.f_19804_.m_135381_(HEAL_TARGET_3, value);
            case 4 -> this.f_19804_.m_135381_(HEAL_TARGET_4, value);
            default -> {}
        }
    }

    /**
     * Releases the old target's link only when the slot held a different UUID, then stores the new
     * value, then links the new target under the current type. A UUID the level cannot resolve to
     * a LivingEntity leaves that entity's link count unchanged.
     */
    private void setBeamTargetUUID(int index, UUID uuid, ServerLevel serverLevel) {
        Optional<UUID> old = getHealTargetUUID(index);
        HealingPylonNetworkManager.PylonType currentType = getPylonType();

        if (old.isPresent() && !old.get().equals(uuid)) {
            Entity oldEntity = serverLevel.m_8791_(old.get());
            if (oldEntity instanceof LivingEntity living) {
                releaseBaseLink(living, currentType);
            }
        }

        setRawBeamTargetUUID(index, uuid);

        if (uuid != null) {
            Entity newEntity = serverLevel.m_8791_(uuid);
            if (newEntity instanceof LivingEntity living) {
                applyBaseLink(living, currentType);
            }
        }
    }

    /**
     * Setting each slot to null through setBeamTargetUUID releases every linked target's
     * modifiers, unlike writing the slots raw.
     */
    public void clearAllBeamTargets(ServerLevel serverLevel) {
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            setBeamTargetUUID(i, null, serverLevel);
        }
    }

    /**
     * Each coordinate is computed from partialTick, a stored previous-position field and the
     * current coordinate, so the orb moves smoothly between ticks. HEAL_ORB_Y_OFFSET is then added
     * to y.
     */
    public Vec3 getHealingOrbWorldPos(float partialTick) {
        double x = Mth.m_14139_((double)partialTick, this.f_19790_, this.m_20185_());
        double y = Mth.m_14139_((double)partialTick, this.f_19791_, this.m_20186_()) + HEAL_ORB_Y_OFFSET;
        double z = Mth.m_14139_((double)partialTick, this.f_19792_, this.m_20189_());
        return new Vec3(x, y, z);
    }

    /**
     * Returns true for either kind of carry, exactly like isBeingCarriedByAnyEntity.
     */
    public boolean isCarriedByGrasper() {
        return this.carriedByGrasper || this.carriedByHeavyCarrier;
    }

    public boolean isBeingCarriedByAnyEntity() {
        return this.carriedByGrasper || this.carriedByHeavyCarrier;
    }

    public boolean isCarriedByHeavyCarrier() {
        return this.carriedByHeavyCarrier;
    }

    public UUID getHeavyCarrierUUID() {
        return this.heavyCarrierUUID;
    }

    public UUID getGrasperCarrierUUID() {
        return this.grasperCarrierUUID;
    }

    /**
     * A null carrier is ignored. On the server, beams are cleared and the manager is told about
     * the carry before the flags change. The method then stores the carrier UUID and clears the
     * target, the navigation, the velocity and f_19789_ so the pylon stops acting on its own.
     */
    public void startGrasperCarry(Entity carrier) {
        if (carrier == null) {
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            clearAllBeamTargets(serverLevel);
            HealingPylonNetworkManager.onPylonCarried(this);
        }

        this.carriedByGrasper = true;
        this.grasperCarrierUUID = carrier.m_20148_();
        m_20242_(true);
        m_21557_(true);
        m_6710_(null);
        m_21573_().m_26573_();
        m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
    }

    /**
     * m_20242_ stays on if the heavy carrier still holds the pylon, so ending one carry does not
     * drop a pylon the other still holds.
     */
    public void stopGrasperCarry() {
        this.carriedByGrasper = false;
        this.grasperCarrierUUID = null;
        m_20242_(this.carriedByHeavyCarrier);
        m_21557_(false);
        m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
    }

    public void startHeavyCarrierCarry(Entity carrier) {
        // A grasper carry takes precedence; a heavy carrier cannot pick up a pylon a grasper
        // already holds.
        if (carrier == null || this.carriedByGrasper) {
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            clearAllBeamTargets(serverLevel);
            HealingPylonNetworkManager.onPylonCarried(this);
        }

        this.carriedByHeavyCarrier = true;
        this.heavyCarrierUUID = carrier.m_20148_();
        m_20242_(true);
        m_21557_(true);
        m_6710_(null);
        m_21573_().m_26573_();
        m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
    }

    public void stopHeavyCarrierCarry() {
        this.carriedByHeavyCarrier = false;
        this.heavyCarrierUUID = null;
        // Mirrors stopGrasperCarry: the flag stays on while the grasper carry is still active.
        m_20242_(this.carriedByGrasper);
        m_21557_(false);
        m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268631_)) return false;
        if (source.m_276093_(DamageTypes.f_268671_)) return false;
        if (source.m_276093_(DamageTypes.f_268585_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;
        if (source.m_276093_(DamageTypes.f_268450_)) return false;
        if (source.m_276093_(DamageTypes.f_268565_)) return false;
        if (source.m_276093_(DamageTypes.f_268526_)) return false;
        if ("inWall".equals(source.m_19385_())) return false;

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            double resistance = HealingPylonNetworkManager.getPylonDamageResistance(serverLevel, this);
            // With a resistance of 0.75, a 4.0 hit becomes 1.0. With a resistance of 1.0 it
            // becomes 0 and the hit is refused by the check below.
            amount *= (float) (1.0D - resistance);
            if (amount <= 0.01F) {
                return false;
            }
        }

        // The scaled amount is passed on, so resistance applies before armor and any other
        // handling in the parent class.
        boolean result = super.m_6469_(source, amount);

        if (result && !this.m_9236_().f_46443_) {
            Entity attackerEntity = source.m_7639_();
            if (attackerEntity instanceof LivingEntity attacker && attacker.m_6084_()) {
                HealingPylonNetworkManager.onPylonHurt(this, attacker);
                commandBeamRecipientsToAttack(attacker);
            }
        }

        return result;
    }

    /**
     * The box search is inflated by 6 on each side and is then narrowed by the squared-distance
     * test, so only pylons within a sphere of radius 6 count. The pylon itself and dead or removed
     * pylons are excluded.
     */
    private boolean shouldDespawnBecauseNearbyPylonExists(ServerLevel serverLevel) {
        AABB box = this.m_20191_().m_82400_(PYLON_SPAWN_BLOCK_RADIUS);

        List<HealingPylonEntity> nearbyPylons = serverLevel.m_6443_(
                HealingPylonEntity.class,
                box,
                pylon -> pylon != this
                        && pylon.m_6084_()
                        && !pylon.m_213877_()
                        && this.m_20280_(pylon) <= PYLON_SPAWN_BLOCK_RADIUS * PYLON_SPAWN_BLOCK_RADIUS
        );

        return !nearbyPylons.isEmpty();
    }

    /**
     * Non-base types keep every slot empty. For base types, validation runs every tick, so an
     * invalid target is dropped at once, while scanning and effects run only on interval ticks.
     */
    private void tickPylonBaseEffects(ServerLevel serverLevel) {
        HealingPylonNetworkManager.PylonType type = getPylonType();

        if (!type.baseType) {
            clearAllBeamTargets(serverLevel);
            clearUnusedLegacyBeamTargets(serverLevel);
            return;
        }

        // Runs before validation so slots 3 and 4 never keep a link while slots 0 to 2 are
        // checked.
        clearUnusedLegacyBeamTargets(serverLevel);
        validateBeamTargets(serverLevel);

        if (this.f_19797_ % SCAN_INTERVAL_TICKS == 0) {
            acquireBeamTargets(serverLevel);
        }

        if (this.f_19797_ % EFFECT_INTERVAL_TICKS == 0) {
            applyCurrentBaseEffect(serverLevel);
        }
    }

    // Slots 3 and 4 are no longer used; keep them empty.
    private void clearUnusedLegacyBeamTargets(ServerLevel serverLevel) {
        setBeamTargetUUID(3, null, serverLevel);
        setBeamTargetUUID(4, null, serverLevel);
    }

    /**
     * Drops a target that is not a LivingEntity, is no longer a valid recipient, is beyond the
     * effective radius, or is already beamed by another same-type pylon. Healing pylons also drop
     * targets at full health. When two pylons hold the same target, the first one to validate
     * frees its slot, and the second then finds the first no longer beaming.
     */
    private void validateBeamTargets(ServerLevel serverLevel) {
        double radius = HealingPylonNetworkManager.getEffectiveBaseRadius(serverLevel, this, BASE_EFFECT_RADIUS);
        double radiusSqr = radius * radius;

        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            Optional<UUID> uuid = getHealTargetUUID(i);
            if (uuid.isEmpty()) {
                continue;
            }

            Entity entity = serverLevel.m_8791_(uuid.get());
            if (!(entity instanceof LivingEntity living)
                    || !isValidBaseEffectRecipient(living)
                    || this.m_20280_(living) > radiusSqr
                    || isAffectedBySameTypePylon(serverLevel, living)) {
                setBeamTargetUUID(i, null, serverLevel);
            } else if (getPylonType() == HealingPylonNetworkManager.PylonType.HEALING && living.m_21223_() >= living.m_21233_()) {
                setBeamTargetUUID(i, null, serverLevel);
            }
        }
    }

    /**
     * Returns at once when all three slots are full. Otherwise it gathers valid, in-range
     * candidates that are not already beamed by this pylon or any same-type pylon, sorts them, and
     * fills the first open slots in order until they run out.
     */
    private void acquireBeamTargets(ServerLevel serverLevel) {
        int openSlots = countOpenBeamSlots();
        if (openSlots <= 0) {
            return;
        }

        double radius = HealingPylonNetworkManager.getEffectiveBaseRadius(serverLevel, this, BASE_EFFECT_RADIUS);
        double radiusSqr = radius * radius;
        AABB box = this.m_20191_().m_82400_(radius);

        List<LivingEntity> candidates = serverLevel.m_6443_(
                LivingEntity.class,
                box,
                entity -> isValidBaseEffectRecipient(entity)
                        && this.m_20280_(entity) <= radiusSqr
                        && !isAlreadyBeaming(entity)
                        && !isAffectedBySameTypePylon(serverLevel, entity)
                        && shouldAcquireForCurrentType(entity)
        );

        HealingPylonNetworkManager.PylonType type = getPylonType();
        if (type == HealingPylonNetworkManager.PylonType.HEALING) {
            // Lowest health fraction first, then most missing health, then nearest.
            candidates.sort((a, b) -> {
                double aFrac = healthFraction(a);
                double bFrac = healthFraction(b);

                int byFraction = Double.compare(aFrac, bFrac);
                if (byFraction != 0) {
                    return byFraction;
                }

                double aMissing = a.m_21233_() - a.m_21223_();
                double bMissing = b.m_21233_() - b.m_21223_();
                int byMissing = Double.compare(bMissing, aMissing);
                if (byMissing != 0) {
                    return byMissing;
                }

                return Double.compare(this.m_20280_(a), this.m_20280_(b));
            });
        } else {
            candidates.sort((a, b) -> Double.compare(this.m_20280_(a), this.m_20280_(b)));
        }

        for (LivingEntity candidate : candidates) {
            int slot = firstOpenBeamSlot();
            if (slot < 0) {
                return;
            }
            setBeamTargetUUID(slot, candidate.m_20148_(), serverLevel);
        }
    }

    /**
     * A null entity or one with a max health of zero or less counts as full (1.0), so it sorts
     * last and avoids a division by zero.
     */
    private static double healthFraction(LivingEntity entity) {
        if (entity == null || entity.m_21233_() <= 0.0F) {
            return 1.0D;
        }

        return entity.m_21223_() / entity.m_21233_();
    }

    /**
     * Healing pylons pick up only damaged entities. Speed, armor and strength pylons never pick up
     * a DullchestEntity. Any other type returns false.
     */
    private boolean shouldAcquireForCurrentType(LivingEntity entity) {
        HealingPylonNetworkManager.PylonType type = getPylonType();

        if (type == HealingPylonNetworkManager.PylonType.HEALING) {
            return entity.m_21223_() < entity.m_21233_();
        }

        if (entity instanceof DullchestEntity) {
            return false;
        }

        return type == HealingPylonNetworkManager.PylonType.SPEED
                || type == HealingPylonNetworkManager.PylonType.ARMOR
                || type == HealingPylonNetworkManager.PylonType.STRENGTH;
    }

    /**
     * Only HEALING does work on each interval; the other base types act through modifiers added
     * when the target is linked. For example, a target at 19/20 gains 1.0, reaches 20/20, and its
     * slot is freed on the same tick.
     */
    private void applyCurrentBaseEffect(ServerLevel serverLevel) {
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            Optional<UUID> uuid = getHealTargetUUID(i);
            if (uuid.isEmpty()) {
                continue;
            }

            Entity entity = serverLevel.m_8791_(uuid.get());
            if (!(entity instanceof LivingEntity living)) {
                setBeamTargetUUID(i, null, serverLevel);
                continue;
            }

            if (!isValidBaseEffectRecipient(living)) {
                setBeamTargetUUID(i, null, serverLevel);
                continue;
            }

            HealingPylonNetworkManager.PylonType type = getPylonType();

            if (type == HealingPylonNetworkManager.PylonType.HEALING) {
                if (living.m_21223_() >= living.m_21233_()) {
                    setBeamTargetUUID(i, null, serverLevel);
                    continue;
                }

                living.m_5634_(HEAL_AMOUNT);

                if (living.m_21223_() >= living.m_21233_()) {
                    setBeamTargetUUID(i, null, serverLevel);
                }
            }
        }
    }

    /**
     * Checks run in order: null, dead or self; any pylon; then DullchestEntity, which qualifies
     * only for a healing pylon and only while damaged; then the exception list. Anything left must
     * pass HealingPylonNetworkManager.isDullAlly.
     */
    private boolean isValidBaseEffectRecipient(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity == this) {
            return false;
        }

        if (entity instanceof HealingPylonEntity) {
            return false;
        }

        if (entity instanceof DullchestEntity) {
            return getPylonType() == HealingPylonNetworkManager.PylonType.HEALING
                    && entity.m_21223_() < entity.m_21233_();
        }

        if (isBaseEffectException(entity)) {
            return false;
        }

        return HealingPylonNetworkManager.isDullAlly(entity);
    }

    /**
     * Entities with no type, types in the boss tag, and the thedulling types veil, probe and
     * healing_pylon are excluded from base effects.
     */
    private boolean isBaseEffectException(LivingEntity entity) {
        if (entity.m_6095_() == null) {
            return true;
        }

        if (entity.m_6095_().m_204039_(BOSS_ENTITY_TYPE_TAG)) {
            return true;
        }

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null && "thedulling".equals(id.m_135827_())) {
            String path = id.m_135815_();

            return "veil".equals(path)
                    || "probe".equals(path)
                    || "healing_pylon".equals(path);
        }

        return false;
    }

    private boolean isAlreadyBeaming(LivingEntity entity) {
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            Optional<UUID> uuid = getHealTargetUUID(i);
            if (uuid.isPresent() && uuid.get().equals(entity.m_20148_())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches around the entity using this pylon's radius plus 2, not the other pylon's radius.
     * Only live, uncarried pylons of the same type count. A carried pylon has already cleared its
     * slots, so skipping it changes nothing.
     */
    private boolean isAffectedBySameTypePylon(ServerLevel serverLevel, LivingEntity entity) {
        double radius = HealingPylonNetworkManager.getEffectiveBaseRadius(serverLevel, this, BASE_EFFECT_RADIUS);
        HealingPylonNetworkManager.PylonType myType = getPylonType();

        List<HealingPylonEntity> nearbyPylons = serverLevel.m_6443_(
                HealingPylonEntity.class,
                entity.m_20191_().m_82400_(radius + 2.0D),
                pylon -> pylon != this
                        && pylon.m_6084_()
                        && !pylon.m_213877_()
                        && !pylon.isBeingCarriedByAnyEntity()
                        && pylon.getPylonType() == myType
        );

        for (HealingPylonEntity pylon : nearbyPylons) {
            if (pylon.isAlreadyBeaming(entity)) {
                return true;
            }
        }

        return false;
    }

    private int countOpenBeamSlots() {
        int count = 0;
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            if (getHealTargetUUID(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns -1 when all three slots are taken, which stops the acquisition loop.
     */
    private int firstOpenBeamSlot() {
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            if (getHealTargetUUID(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean isCurrentlyBeaming() {
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            if (getHealTargetUUID(i).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only live Mob recipients react. Each one gets the attacker set as its target and in a second
     * call, and a third setter is called with true. Other living recipients are skipped.
     */
    private void commandBeamRecipientsToAttack(LivingEntity attacker) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            Optional<UUID> uuid = getHealTargetUUID(i);
            if (uuid.isEmpty()) {
                continue;
            }

            Entity entity = serverLevel.m_8791_(uuid.get());
            if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                continue;
            }

            mob.m_6710_(attacker);
            mob.m_6703_(attacker);
            mob.m_21561_(true);
        }
    }

    /**
     * HEALING has no branch, so healing beams never touch the link counts or modifiers.
     */
    private static void applyBaseLink(LivingEntity living, HealingPylonNetworkManager.PylonType type) {
        if (living == null || type == null) {
            return;
        }

        if (type == HealingPylonNetworkManager.PylonType.SPEED) {
            incrementLinkedModifier(living, SPEED_LINK_COUNT_KEY, () -> addSpeedModifiers(living));
        } else if (type == HealingPylonNetworkManager.PylonType.ARMOR) {
            incrementLinkedModifier(living, ARMOR_LINK_COUNT_KEY, () -> addArmorModifiers(living));
        } else if (type == HealingPylonNetworkManager.PylonType.STRENGTH) {
            incrementLinkedModifier(living, STRENGTH_LINK_COUNT_KEY, () -> addStrengthModifiers(living));
        }
    }

    private static void releaseBaseLink(LivingEntity living, HealingPylonNetworkManager.PylonType type) {
        if (living == null || type == null) {
            return;
        }

        if (type == HealingPylonNetworkManager.PylonType.SPEED) {
            decrementLinkedModifier(living, SPEED_LINK_COUNT_KEY, () -> removeSpeedModifiers(living));
        } else if (type == HealingPylonNetworkManager.PylonType.ARMOR) {
            decrementLinkedModifier(living, ARMOR_LINK_COUNT_KEY, () -> removeArmorModifiers(living));
        } else if (type == HealingPylonNetworkManager.PylonType.STRENGTH) {
            decrementLinkedModifier(living, STRENGTH_LINK_COUNT_KEY, () -> removeStrengthModifiers(living));
        }
    }

    // Counts linked pylons so the modifiers are added on the first link and removed after the last.
    private static void incrementLinkedModifier(LivingEntity living, String key, Runnable add) {
        CompoundTag pd = living.getPersistentData();
        // A missing key reads as 0, so the first link adds the modifiers. With two speed pylons,
        // the count goes 0 to 1 (modifiers added), then 1 to 2, then back down to 1, and the last
        // release removes both the key and the modifiers.
        int current = pd.m_128451_(key);

        if (current <= 0) {
            add.run();
        }

        pd.m_128405_(key, current + 1);
    }

    private static void decrementLinkedModifier(LivingEntity living, String key, Runnable remove) {
        // Counts of 1 or less, including a missing key, remove the key and the modifiers, so an
        // unmatched release still clears them.
        CompoundTag pd = living.getPersistentData();
        int current = pd.m_128451_(key);

        if (current <= 1) {
            pd.m_128473_(key);
            remove.run();
        } else {
            pd.m_128405_(key, current - 1);
        }
    }

    /**
     * Movement gets +20% as a MULTIPLY_TOTAL modifier, and knockback resistance gets +0.10 added.
     * Each is skipped if the target lacks the attribute or already has the modifier.
     */
    private static void addSpeedModifiers(LivingEntity living) {
        AttributeInstance movement = living.m_21051_(Attributes.f_22279_);
        if (movement != null && movement.m_22111_(SPEED_MODIFIER_UUID) == null) {
            movement.m_22118_(new AttributeModifier(
                    SPEED_MODIFIER_UUID,
                    "Speed Pylon movement bonus",
                    0.20D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        AttributeInstance knockback = living.m_21051_(Attributes.f_22278_);
        if (knockback != null && knockback.m_22111_(SPEED_KNOCKBACK_MODIFIER_UUID) == null) {
            knockback.m_22118_(new AttributeModifier(
                    SPEED_KNOCKBACK_MODIFIER_UUID,
                    "Speed Pylon knockback resistance bonus",
                    0.10D,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    /**
     * Removes only the modifiers with this class's UUIDs; any other modifiers on the same
     * attributes are kept.
     */
    private static void removeSpeedModifiers(LivingEntity living) {
        AttributeInstance movement = living.m_21051_(Attributes.f_22279_);
        if (movement != null && movement.m_22111_(SPEED_MODIFIER_UUID) != null) {
            movement.m_22120_(SPEED_MODIFIER_UUID);
        }

        AttributeInstance knockback = living.m_21051_(Attributes.f_22278_);
        if (knockback != null && knockback.m_22111_(SPEED_KNOCKBACK_MODIFIER_UUID) != null) {
            knockback.m_22120_(SPEED_KNOCKBACK_MODIFIER_UUID);
        }
    }

    /**
     * Adds a flat 4.0 to armor, unless the attribute is missing or the modifier is already
     * present.
     */
    private static void addArmorModifiers(LivingEntity living) {
        AttributeInstance armor = living.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(ARMOR_MODIFIER_UUID) == null) {
            armor.m_22118_(new AttributeModifier(
                    ARMOR_MODIFIER_UUID,
                    "Armor Pylon armor bonus",
                    4.0D,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    private static void removeArmorModifiers(LivingEntity living) {
        AttributeInstance armor = living.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(ARMOR_MODIFIER_UUID) != null) {
            armor.m_22120_(ARMOR_MODIFIER_UUID);
        }
    }

    /**
     * Adds 4.0 attack damage and 1.0 attack knockback as flat additions. Targets without those
     * attributes, such as many passive mobs, simply skip the missing one.
     */
    private static void addStrengthModifiers(LivingEntity living) {
        AttributeInstance damage = living.m_21051_(Attributes.f_22281_);
        if (damage != null && damage.m_22111_(STRENGTH_DAMAGE_MODIFIER_UUID) == null) {
            damage.m_22118_(new AttributeModifier(
                    STRENGTH_DAMAGE_MODIFIER_UUID,
                    "Strength Pylon damage bonus",
                    4.0D,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        AttributeInstance knockback = living.m_21051_(Attributes.f_22282_);
        if (knockback != null && knockback.m_22111_(STRENGTH_KNOCKBACK_MODIFIER_UUID) == null) {
            knockback.m_22118_(new AttributeModifier(
                    STRENGTH_KNOCKBACK_MODIFIER_UUID,
                    "Strength Pylon attack knockback bonus",
                    1.0D,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    private static void removeStrengthModifiers(LivingEntity living) {
        AttributeInstance damage = living.m_21051_(Attributes.f_22281_);
        if (damage != null && damage.m_22111_(STRENGTH_DAMAGE_MODIFIER_UUID) != null) {
            damage.m_22120_(STRENGTH_DAMAGE_MODIFIER_UUID);
        }

        AttributeInstance knockback = living.m_21051_(Attributes.f_22282_);
        if (knockback != null && knockback.m_22111_(STRENGTH_KNOCKBACK_MODIFIER_UUID) != null) {
            knockback.m_22120_(STRENGTH_KNOCKBACK_MODIFIER_UUID);
        }
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
        compound.m_128379_("CheckedNearbyPylonsOnSpawn", this.checkedNearbyPylonsOnSpawn);
        compound.m_128379_("PylonTypeInitialized", this.pylonTypeInitialized);
        compound.m_128405_("PylonType", getPylonTypeId());
        compound.m_128405_("TaskTicksRemaining", getTaskTicksRemaining());
        compound.m_128379_("CarriedByGrasper", this.carriedByGrasper);

        if (this.grasperCarrierUUID != null) {
            compound.m_128362_("GrasperCarrierUUID", this.grasperCarrierUUID);
        }

        compound.m_128379_("CarriedByHeavyCarrier", this.carriedByHeavyCarrier);
        if (this.heavyCarrierUUID != null) {
            compound.m_128362_("HeavyCarrierUUID", this.heavyCarrierUUID);
        }

        compound.m_128405_("StoredExperience", getStoredExperience());

        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            Optional<UUID> target = getHealTargetUUID(i);
            if (target.isPresent()) {
                compound.m_128362_("HealTarget" + i, target.get());
            }
        }
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("Texture")) {
            this.setTexture(compound.m_128461_("Texture"));
        }
        this.checkedNearbyPylonsOnSpawn = compound.m_128471_("CheckedNearbyPylonsOnSpawn");
        this.pylonTypeInitialized = compound.m_128471_("PylonTypeInitialized");

        if (compound.m_128441_("PylonType")) {
            // The type id is written directly instead of through setPylonType, so loading neither
            // clears beams nor sets pylonTypeInitialized; that flag comes from its own key above.
            this.f_19804_.m_135381_(PYLON_TYPE, compound.m_128451_("PylonType"));
        }

        if (compound.m_128441_("TaskTicksRemaining")) {
            setTaskTicksRemaining(compound.m_128451_("TaskTicksRemaining"));
        }

        this.carriedByGrasper = compound.m_128471_("CarriedByGrasper");
        this.grasperCarrierUUID = compound.m_128403_("GrasperCarrierUUID") ? compound.m_128342_("GrasperCarrierUUID") : null;
        this.carriedByHeavyCarrier = compound.m_128471_("CarriedByHeavyCarrier");
        this.heavyCarrierUUID = compound.m_128403_("HeavyCarrierUUID") ? compound.m_128342_("HeavyCarrierUUID") : null;
        // Reapplies the carried physics flags, because they are not part of this class's saved
        // data.
        if (this.carriedByGrasper || this.carriedByHeavyCarrier) {
            m_20242_(true);
            m_21557_(true);
        }

        if (compound.m_128441_("StoredExperience")) {
            setStoredExperience(compound.m_128451_("StoredExperience"));
        }

        // Slots are restored raw; the targets' saved link counts already include these links.
        for (int i = 0; i < MAX_BEAM_TARGETS; i++) {
            setRawBeamTargetUUID(i, compound.m_128403_("HealTarget" + i) ? compound.m_128342_("HealTarget" + i) : null);
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();

        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!this.pylonTypeInitialized) {
            setPylonType(HealingPylonNetworkManager.randomBaseType(this.m_217043_()));
            this.pylonTypeInitialized = true;
        }

        // The pylon regains HEAL_AMOUNT, which is 1.0, once every 20 ticks while it is below max
        // health.
        if (this.f_19797_ % 20 == 0 && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(HEAL_AMOUNT);
        }

        if (this.carriedByGrasper) {
            Entity carrier = this.grasperCarrierUUID == null ? null : serverLevel.m_8791_(this.grasperCarrierUUID);

            // The carry ends if the stored UUID is null, no longer resolves to a GrasperEntity, or
            // the carrier is dead or removed.
            if (!(carrier instanceof GrasperEntity) || !carrier.m_6084_() || carrier.m_213877_()) {
                stopGrasperCarry();
            }
        }

        if (this.carriedByHeavyCarrier) {
            Entity carrier = this.heavyCarrierUUID == null ? null : serverLevel.m_8791_(this.heavyCarrierUUID);

            if (!(carrier instanceof DullwarkEntity || carrier instanceof PraetorianEntity) || !carrier.m_6084_() || carrier.m_213877_()) {
                stopHeavyCarrierCarry();
            } else {
                // Reapplied every tick while held, so any motion or fall accumulated during the
                // tick does not build up.
                m_20242_(true);
                m_21573_().m_26573_();
                m_20256_(Vec3.f_82478_);
                this.f_19789_ = 0.0F;
            }
        }

        // The flag is set before the check, so the pylon survives a later check even if another
        // pylon moves close. A pylon removed here returns before the network tick.
        if (!this.checkedNearbyPylonsOnSpawn) {
            this.checkedNearbyPylonsOnSpawn = true;

            if (shouldDespawnBecauseNearbyPylonExists(serverLevel)) {
                this.m_146870_();
                return;
            }
        }

        HealingPylonNetworkManager.serverTickPylon(this, serverLevel);
        tickPylonBaseEffects(serverLevel);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Mob attribute defaults and sets six base values on top of them,
        // including a movement value of 0.
        AttributeSupplier.Builder builder = Mob.m_21552_();

        builder = builder.m_22268_(Attributes.f_22279_, 0.0D);
        builder = builder.m_22268_(Attributes.f_22276_, 20.0D);
        builder = builder.m_22268_(Attributes.f_22284_, 0.0D);
        builder = builder.m_22268_(Attributes.f_22281_, 0.0D);
        builder = builder.m_22268_(Attributes.f_22277_, 16.0D);
        builder = builder.m_22268_(Attributes.f_22278_, 1.0D);

        return builder;
    }

    /**
     * The looping "idle" animation plays only while no procedure animation is set; otherwise this
     * controller stops.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    /**
     * Holds the procedure animation seen on the previous call, so a change of name can be
     * detected.
     */
    String prevAnim = "empty";

    /**
     * A new name, or a stopped controller with a name still set, starts that animation once, and a
     * changed name forces a reset first. When the controller reports STOPPED after this, the name
     * returns to "empty" so the idle controller takes over on its next call.
     */
    private PlayState procedurePredicate(AnimationState event) {
        if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
                || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
                clearAllBeamTargets(serverLevel);
                HealingPylonNetworkManager.onPylonCarried(this);
            }

            if (!this.m_9236_().f_46443_ && getStoredExperience() > 0) {
                ExperienceOrb orb = new ExperienceOrb(
                        this.m_9236_(),
                        this.m_20185_(),
                        this.m_20186_() + 0.5D,
                        this.m_20189_(),
                        getStoredExperience()
                );
                this.m_9236_().m_7967_(orb);
                // Zeroing the store means a repeated call cannot drop the same experience twice.
                setStoredExperience(0);
            }

            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    /**
     * Writes the synced ANIMATION string. The animation predicates in this class read
     * animationprocedure, not this value.
     */
    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
