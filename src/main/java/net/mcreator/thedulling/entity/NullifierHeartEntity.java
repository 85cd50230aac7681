/*
 * Defines a stationary monster that acts as a heart in one of two modes, chosen by the synced
 * TOTEM_HEART flag. In linked mode it stores a NullifierEntity UUID, and once per second the
 * server checks that the nullifier exists, is alive, is in shadow form and names this heart back.
 * If any check fails, the server calls m_146870_. When the heart's m_6153_ runs, it tells that
 * nullifier to die. In totem mode, set by configureAsTotemHeart, it refuses damage and instead
 * checks its owner's presence, distance and totem. Two GeckoLib controllers play an idle loop or
 * the one-shot animation named by animationprocedure.
 */
package net.mcreator.thedulling.entity;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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

public class NullifierHeartEntity extends Monster implements GeoEntity {

    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135035_);

    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Empty when no nullifier is linked; configureAsTotemHeart clears it.
     */
    public static final EntityDataAccessor<Optional<UUID>> LINKED_NULLIFIER_UUID =
            SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135041_);

    public static final EntityDataAccessor<Optional<UUID>> TOTEM_OWNER_UUID =
            SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135041_);

    public static final EntityDataAccessor<Boolean> TOTEM_HEART =
            SynchedEntityData.m_135353_(NullifierHeartEntity.class, EntityDataSerializers.f_135035_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;

    /**
     * Name of a one-shot animation for the procedure controller; "empty" means none, and
     * procedurePredicate sets it back to "empty" once the controller reports STOPPED.
     */
    public String animationprocedure = "empty";
    /**
     * Set just before m_146870_ in discardFromNullifierExit so that killLinkedNullifier and
     * validateLinkServer do nothing for a heart its nullifier let go.
     */
    private boolean releasedByNullifierExit = false;

    /**
     * Keeps dieBecauseHeartWasDestroyed from being called twice on the same nullifier by this
     * heart.
     */
    private boolean alreadyKilledLinkedNullifier = false;

    public NullifierHeartEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.NULLIFIER_HEART.get(), world);
    }

    public NullifierHeartEntity(EntityType<NullifierHeartEntity> type, Level world) {
        super(type, world);
        f_21364_ = 0;
        m_21557_(false);
        m_274367_(0.6F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();

        this.f_19804_.m_135372_(SHOOT, false);

        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "black");

        this.f_19804_.m_135372_(LINKED_NULLIFIER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TOTEM_OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TOTEM_HEART, false);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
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
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.sculk.break"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.sculk_sensor.break"));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Totem hearts refuse every hit. Other hearts ignore the six listed damage types and the
        // "inWall" message id, and pass everything else to the superclass.
        if (isTotemHeart()) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268631_)) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268671_)) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268585_)) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268722_)) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268450_)) {
            return false;
        }

        if (source.m_276093_(DamageTypes.f_268565_)) {
            return false;
        }

        if ("inWall".equals(source.m_19385_())) {
            return false;
        }

        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Totem hearts report invulnerable to every source, matching the early return in m_6469_.
        if (isTotemHeart()) {
            return true;
        }

        return super.m_6673_(source);
    }

    public boolean isTotemHeart() {
        return this.f_19804_.m_135370_(TOTEM_HEART);
    }

    public Optional<UUID> getTotemOwnerUUID() {
        return this.f_19804_.m_135370_(TOTEM_OWNER_UUID);
    }

    /**
     * Stores the owner's UUID for validateTotemHeartServer to look up and clears any nullifier
     * link. m_6075_ picks the totem check by TOTEM_HEART alone.
     */
    public void configureAsTotemHeart(ServerPlayer owner) {
        this.f_19804_.m_135381_(TOTEM_HEART, true);
        this.f_19804_.m_135381_(TOTEM_OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(LINKED_NULLIFIER_UUID, Optional.empty());

        this.m_20331_(true);
        this.m_21557_(true);
        this.m_21530_();
        this.setTexture("black");
    }

    public void discardFromTotemUse() {
        this.m_146870_();
    }

    // A totem heart only persists while its owner is alive, within 64 blocks and still carrying a totem
    private void validateTotemHeartServer() {
        // Each failed check calls m_146870_ and returns, so later checks never run. A missing
        // owner UUID, an owner not found, or an owner that is not a live ServerPlayer all count as
        // failure.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Optional<UUID> ownerId = getTotemOwnerUUID();

        if (ownerId.isEmpty()) {
            this.m_146870_();
            return;
        }

        Entity ownerEntity = serverLevel.m_8791_(ownerId.get());

        if (!(ownerEntity instanceof ServerPlayer player) || !player.m_6084_()) {
            this.m_146870_();
            return;
        }

        // Compares squared distances, so the limit is 64 * 64 = 4096 and no square root is needed.
        if (this.m_20280_(player) > 64.0 * 64.0) {
            this.m_146870_();
            return;
        }

        if (!playerHasNullifierTotem(player)) {
            this.m_146870_();
        }
    }

    /**
     * Scans the f_35974_ and f_35976_ lists of the inventory for a non-empty stack of the totem
     * item, matching by item identity; other lists of the inventory object are not scanned.
     */
    private static boolean playerHasNullifierTotem(ServerPlayer player) {
        Item totem = ThedullingModItems.NULLIFIER_TOTEM.get();

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() == totem) {
                return true;
            }
        }

        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (!stack.m_41619_() && stack.m_41720_() == totem) {
                return true;
            }
        }

        return false;
    }

    public Optional<UUID> getLinkedNullifierUUID() {
        return this.f_19804_.m_135370_(LINKED_NULLIFIER_UUID);
    }

    public void setLinkedNullifierUUID(UUID uuid) {
        this.f_19804_.m_135381_(LINKED_NULLIFIER_UUID, uuid == null ? Optional.empty() : Optional.of(uuid));
    }

    public void discardFromNullifierExit() {
        this.releasedByNullifierExit = true;
        this.m_146870_();
    }

    /**
     * Returns null when no UUID is stored, when the UUID finds no entity, and when the entity
     * found is not a NullifierEntity.
     */
    private NullifierEntity getLinkedNullifier(ServerLevel serverLevel) {
        Optional<UUID> uuid = getLinkedNullifierUUID();

        if (uuid.isEmpty()) {
            return null;
        }

        Entity entity = serverLevel.m_8791_(uuid.get());

        if (entity instanceof NullifierEntity nullifier) {
            return nullifier;
        }

        return null;
    }

    private void killLinkedNullifier() {
        // Acts at most once per heart. It skips a heart its nullifier released, a heart that
        // already told its nullifier to die, and any heart not on the server.
        if (this.releasedByNullifierExit || this.alreadyKilledLinkedNullifier) {
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        NullifierEntity nullifier = getLinkedNullifier(serverLevel);

        if (nullifier != null && nullifier.m_6084_()) {
            // The flag is set before the call, so a re-entrant call into killLinkedNullifier
            // during dieBecauseHeartWasDestroyed returns early.
            this.alreadyKilledLinkedNullifier = true;
            nullifier.dieBecauseHeartWasDestroyed();
        }
    }

    private void validateLinkServer() {
        if (this.releasedByNullifierExit) {
            return;
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        NullifierEntity nullifier = getLinkedNullifier(serverLevel);

        // A null result from getLinkedNullifier fails here too, as does a nullifier that is dead
        // or not in shadow form.
        if (nullifier == null || !nullifier.m_6084_() || !nullifier.isShadowForm()) {
            this.m_146870_();
            return;
        }

        // The link must be mutual: if the nullifier names another heart, or none, this one is
        // dropped, so of two hearts naming the same nullifier only the one it names back survives.
        if (nullifier.getLinkedHeartUUID().isEmpty() || !nullifier.getLinkedHeartUUID().get().equals(this.m_20148_())) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);

        // UUIDs are written only when present; m_7378_ reads a missing key back as
        // Optional.empty().
        compound.m_128359_("Texture", this.getTexture());
        compound.m_128379_("TotemHeart", this.isTotemHeart());

        this.getLinkedNullifierUUID().ifPresent(uuid -> compound.m_128362_("LinkedNullifierUUID", uuid));
        this.getTotemOwnerUUID().ifPresent(uuid -> compound.m_128362_("TotemOwnerUUID", uuid));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);

        if (compound.m_128441_("Texture")) {
            this.setTexture(compound.m_128461_("Texture"));
        }

        // A missing key resets the link to empty instead of keeping whatever value the entity held
        // before loading.
        if (compound.m_128403_("LinkedNullifierUUID")) {
            this.f_19804_.m_135381_(LINKED_NULLIFIER_UUID, Optional.of(compound.m_128342_("LinkedNullifierUUID")));
        } else {
            this.f_19804_.m_135381_(LINKED_NULLIFIER_UUID, Optional.empty());
        }

        this.f_19804_.m_135381_(TOTEM_HEART, compound.m_128471_("TotemHeart"));

        if (compound.m_128403_("TotemOwnerUUID")) {
            this.f_19804_.m_135381_(TOTEM_OWNER_UUID, Optional.of(compound.m_128342_("TotemOwnerUUID")));
        } else {
            this.f_19804_.m_135381_(TOTEM_OWNER_UUID, Optional.empty());
        }

        // Re-applies the m_20331_ and m_21557_ flags from the loaded TOTEM_HEART value, so they
        // match configureAsTotemHeart for totem hearts and are false otherwise.
        this.m_20331_(this.isTotemHeart());
        this.m_21557_(this.isTotemHeart());
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();

        // Re-check the heart's link once per second on the server
        if (!this.m_9236_().f_46443_ && this.m_6084_() && this.f_19797_ % 20 == 0) {
            // Each pass checks the heart in one mode only, chosen by TOTEM_HEART; with f_19797_ %
            // 20, checks land at ages 0, 20, 40 and so on.
            if (this.isTotemHeart()) {
                validateTotemHeartServer();
            } else {
                validateLinkServer();
            }
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1f);
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Mob.m_21552_ builder and overrides six attributes, setting f_22279_,
        // f_22284_ and f_22281_ to 0.
        AttributeSupplier.Builder builder = Mob.m_21552_();

        builder = builder.m_22268_(Attributes.f_22279_, 0);
        builder = builder.m_22268_(Attributes.f_22276_, 20);
        builder = builder.m_22268_(Attributes.f_22284_, 0);
        builder = builder.m_22268_(Attributes.f_22281_, 0);
        builder = builder.m_22268_(Attributes.f_22277_, 16);
        builder = builder.m_22268_(Attributes.f_22278_, 1);

        return builder;
    }

    private PlayState movementPredicate(AnimationState event) {
        // Plays the idle loop only while no one-shot animation is set; otherwise it stops so the
        // procedure controller's animation shows.
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }

        return PlayState.STOP;
    }

    String prevAnim = "empty";

    private PlayState procedurePredicate(AnimationState event) {
        // Starts the named one-shot animation when the controller has stopped or the name differs
        // from the last pass. A new name forces a reset so the animation plays from its start. For
        // example, setting animationprocedure to "spin" plays it once, then sets it back to
        // "empty" and the movement controller resumes idle.
        if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
                || (!(this.animationprocedure.equals(prevAnim)) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(prevAnim)) {
                event.getController().forceAnimationReset();
            }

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
        // Totem hearts skip the death sequence and call m_146870_ at once.
        if (this.isTotemHeart()) {
            this.m_146870_();
            return;
        }

        this.f_20919_++;

        // Telling the nullifier at the first count means a linked nullifier is told once, before
        // the removal at 20.
        if (this.f_20919_ == 1) {
            this.killLinkedNullifier();
        }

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
    public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
        // Both controllers use a transition length of 4; movement drives the idle loop and
        // procedure drives the one-shot animations.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

}
