/*
 * Defines a flying hostile mob whose size, beam radius and maximum health grow with a synced
 * merge-point counter. Its AI runs three movement goals in priority order: merging with nearby
 * vassals of the same type, hovering near a living target and periodically beaming it, and
 * hovering over a leader when it has no live target. setMergeSizePoints feeds onMergeSizeChanged,
 * which rebuilds the health modifier and refreshes dimensions, while getMergeScale and
 * getAngelicBeamRadius read the same counter. The attack goal shows a glyph to tracking clients by
 * packet for a fixed number of ticks, then removes it and triggers a beam through
 * AngelicBeamManager at the glyph's last position.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.DullingLeaderFollowerManager;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.HolyVassalGlyphS2CPacket;
import net.mcreator.thedulling.IMergeSizeEntity;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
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

public class HolyVassalEntity extends Monster implements GeoEntity, IMergeSizeEntity {
    /**
     * Client-synced entity data keys; each one gets its default value in m_8097_, and save and
     * load keep TEXTURE and MERGE_SIZE_POINTS across restarts.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData
            .m_135353_(HolyVassalEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData
            .m_135353_(HolyVassalEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData
            .m_135353_(HolyVassalEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<Integer> MERGE_SIZE_POINTS = SynchedEntityData
            .m_135353_(HolyVassalEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Number of ticks the glyph is tracked and broadcast before the beam fires; it is also sent in
     * each glyph update so clients know the full telegraph length.
     */
    private static final int TELEGRAPH_TICKS = 80;
    private static final int BEAM_DURATION_TICKS = 100;
    /**
     * getAngelicBeamRadius uses the literals 2.0f and 0.1f rather than these two fields.
     */
    private static final float BEAM_RADIUS = 2.0f;
    public static final float BEAM_RADIUS_PER_MERGE_POINT = 0.1f;
    private static final int ATTACK_COOLDOWN_TICKS = 100;
    /**
     * Furthest the glyph can move toward the target's mid-body in one tick; over the 80-tick
     * telegraph it can travel at most 12 blocks in total.
     */
    private static final double GLYPH_TRACK_SPEED_PER_TICK = 0.15;
    /**
     * The glyph position goes out on every 4th attack tick, so an 80-tick telegraph sends 19
     * updates (ticks 4 to 76) plus the first one at tick 0.
     */
    private static final int GLYPH_PACKET_INTERVAL_TICKS = 4;
    /**
     * Horizontal distance bands used by tickHoverMovement: beyond 13 or inside 5.5 blocks the
     * vassal heads for a point 9 blocks out and 5 blocks above the target's feet, and in between
     * it only drifts.
     */
    private static final double IDEAL_TARGET_DISTANCE = 9.0;
    private static final double MIN_TARGET_DISTANCE = 5.5;
    private static final double MAX_TARGET_DISTANCE = 13.0;
    private static final double HOVER_ABOVE_TARGET = 5.0;
    private static final double MAX_MOVE_SPEED = 0.065;
    /**
     * The fixed UUID lets onMergeSizeChanged remove the previous merge modifier before adding a
     * new one, so repeated size changes replace the bonus rather than stack it.
     */
    private static final UUID MERGE_HEALTH_MOD_UUID = UUID.fromString("c6d7cf22-8ab1-4658-97c0-52a1e7361c6d");

    /**
     * Tuning for HolyVassalHoverOverLeaderGoal, read on every tick, so changing a value on a live
     * entity takes effect at once. The goal clamps the search radius to at least 1, the orbit
     * radius to at least 0, the speed to at least 0.01 and the recheck interval to at least 1
     * tick.
     */
    public double leaderHoverSearchRadius = 48.0;
    public double leaderHoverAboveTarget = 5.0;
    public double leaderHoverOrbitRadius = 1.25;
    public double leaderHoverMaxMoveSpeed = 0.065;
    public double leaderHoverVerticalSpeed = 0.08;
    public int leaderHoverRecheckTicks = 20;

    /**
     * Tuning for HolyVassalFastMergeGoal: the seek radius is clamped to at least 1, the recheck
     * interval to at least 1 tick, and the velocity blend to the range 0.05 to 1.0 where it is
     * used.
     */
    public double holyVassalMergeSeekRadius = 32.0;
    public double holyVassalMergeMaxMoveSpeed = 0.24;
    public double holyVassalMergeVerticalSpeed = 0.20;
    public double holyVassalMergeContactDistance = 1.35;
    public double holyVassalMergeVelocityBlend = 0.45;
    public int holyVassalMergeRecheckTicks = 8;

    @Override
    public int getMergeSizePoints() {
        return this.f_19804_.m_135370_(MERGE_SIZE_POINTS);
    }

    @Override
    public void setMergeSizePoints(int points) {
        // Negative input is stored as 0.
        if (points < 0) {
            points = 0;
        }

        int current = this.f_19804_.m_135370_(MERGE_SIZE_POINTS);
        this.f_19804_.m_135381_(MERGE_SIZE_POINTS, points);
        // Size effects are recomputed only on an actual change, which is why the load method calls
        // onMergeSizeChanged again explicitly.
        if (current != points) {
            this.onMergeSizeChanged();
        }
    }

    /**
     * Each merge point adds 20% to the base scale; for example, 3 points give 1.6.
     */
    public float getMergeScale() {
        return 1.0f + 0.20f * (float) this.getMergeSizePoints();
    }

    /**
     * The beam radius grows by 0.1 block per point from a base of 2.0, so 5 points give 2.5. The
     * 0.1 floor could only take effect for a negative count.
     */
    public float getAngelicBeamRadius() {
        float points = 0.1f * (float) this.getMergeSizePoints();
        return Math.max(0.1f, 2.0f + points);
    }

    @Override
    public void onMergeSizeChanged() {
        // Removes the old modifier by its fixed UUID, then adds 0.2 per point as MULTIPLY_BASE.
        // With the base of 20 from createAttributes and 3 points, the maximum becomes 20 + 20 *
        // 0.6 = 32.
        AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22120_(MERGE_HEALTH_MOD_UUID);

            int points = this.getMergeSizePoints();
            if (points > 0) {
                maxHealth.m_22125_(new AttributeModifier(
                        MERGE_HEALTH_MOD_UUID,
                        "Holy Vassal merge max health",
                        0.20 * (double) points,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        // Current health is lowered to the new maximum, which matters when the points drop and the
        // maximum shrinks.
        if (this.m_21223_() > this.m_21233_()) {
            this.m_21153_(this.m_21233_());
        }

        // Recomputes the bounding box so the scaled size from m_6972_ takes effect at once.
        this.m_6210_();
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Client spawn constructor used with the packet from m_5654_; it ignores the packet's contents
     * and delegates with the registered entity type.
     */
    public HolyVassalEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.HOLY_VASSAL.get(), world);
    }

    public HolyVassalEntity(EntityType<HolyVassalEntity> type, Level world) {
        super(type, world);
        f_21364_ = 20;
        m_21557_(false);
        m_274367_(0.6f);
        // The flying move control matches the FlyingPathNavigation from m_6037_, though the goals
        // below mostly steer by writing velocity directly.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "holyvassal1");
        this.f_19804_.m_135372_(MERGE_SIZE_POINTS, 0);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is what makes clients construct the entity through the
        // PlayMessages constructor above.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // All three movement goals claim MOVE and LOOK, so at these priorities merging pre-empts
        // attacking, and attacking pre-empts leader hovering.
        this.f_21345_.m_25352_(0, new HolyVassalFastMergeGoal(this));
        this.f_21345_.m_25352_(1, new HolyVassalBehaviorGoal(this));
        this.f_21345_.m_25352_(3, new HolyVassalHoverOverLeaderGoal(this));
        // The target filter rejects null entities, the vassal's own type, entities blocked by
        // NoTargetNamespaceData and veiled mobs; entities without the DULL attribute pass.
        this.f_21346_.m_25352_(1, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false, entity -> {
            if (entity == null) {
                return false;
            }
            if (entity.m_6095_() == this.m_6095_()) {
                return false;
            }
            if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
                return false;
            }
            if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
                return false;
            }
            // An entity that has the DULL attribute is a target only while its value is 0 or less;
            // a value of 0.5, for example, makes it ignored.
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
            }
            return true;
        }));
        // Retaliation against attackers comes second, behind the filtered nearest-target search.
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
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
    public boolean m_142535_(float l, float d, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Five damage types, plus any source whose message id is inWall, are refused before the
        // superclass runs, so they never hurt the vassal.
        if (source.m_276093_(DamageTypes.f_268631_))
            return false;
        if (source.m_276093_(DamageTypes.f_268671_))
            return false;
        if (source.m_276093_(DamageTypes.f_268722_))
            return false;
        if (source.m_276093_(DamageTypes.f_268450_))
            return false;
        if (source.m_276093_(DamageTypes.f_268565_))
            return false;
        if ("inWall".equals(source.m_19385_()))
            return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Persists the texture and merge count next to the superclass data; m_7378_ reads the same
        // keys back.
        compound.m_128359_("Texture", this.getTexture());
        compound.m_128405_("MergeSizePoints", this.getMergeSizePoints());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // A missing texture key keeps the current texture, while a missing merge key resets the
        // count to 0.
        if (compound.m_128441_("Texture"))
            this.setTexture(compound.m_128461_("Texture"));
        if (compound.m_128441_("MergeSizePoints"))
            this.setMergeSizePoints(compound.m_128451_("MergeSizePoints"));
        else
            this.setMergeSizePoints(0);

        // Runs again unconditionally because setMergeSizePoints skips it when the loaded value
        // equals the current one, for example 0 on a fresh entity, so health and dimensions are
        // reconciled after every load.
        this.onMergeSizeChanged();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Recomputes dimensions after the superclass logic on each call, so clients that only
        // receive the synced merge points still get the scaled size.
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scales the superclass dimensions by getMergeScale; a 2-point vassal is 1.4 times larger
        // in each dimension.
        return super.m_6972_(pose).m_20388_(this.getMergeScale());
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
    }

    @Override
    public void m_20242_(boolean ignored) {
        // Whatever value the caller passes is replaced with true.
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_20242_(true);
        // Regeneration runs only on the server: every 40 ticks below maximum it heals 1 point,
        // which is one point every 2 seconds at 20 ticks per second.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 40 == 0 && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(1.0f);
        }
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The health base of 20 set here is the value that the merge modifier in
        // onMergeSizeChanged multiplies.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.16);
        builder = builder.m_22268_(Attributes.f_22276_, 20);
        builder = builder.m_22268_(Attributes.f_22284_, 0);
        builder = builder.m_22268_(Attributes.f_22281_, 0);
        builder = builder.m_22268_(Attributes.f_22277_, 32);
        builder = builder.m_22268_(Attributes.f_22278_, 1);
        builder = builder.m_22268_(Attributes.f_22280_, 0.08);
        return builder;
    }

    private PlayState movementPredicate(AnimationState event) {
        // Loops idle only while no procedure animation is pending; otherwise this controller stops
        // and leaves the clip to procedurePredicate.
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private String prevAnim = "empty";

    public String animationprocedure = "empty";

    private PlayState procedurePredicate(AnimationState event) {
        // Plays animationprocedure once when it is newly set, or when a name is pending and the
        // controller has stopped. A change of name forces a reset so the new clip starts from its
        // beginning.
        if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            // Once the controller reports stopped, the name is cleared to empty, which hands
            // control back to the idle loop in movementPredicate.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        // Records the name seen this frame so that a later change can be detected and reset.
        prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    @Override
    protected void m_6153_() {
        // Counts death ticks and removes the entity on the 20th, one second after dying at 20
        // ticks per second.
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
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Two controllers run side by side, each with a 4-tick transition: one for the idle loop
        // and one for one-shot procedure clips.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    private void sendGlyphUpdate(Vec3 pos, int age) {
        // Runs only on the server. Tracking clients receive the entity id, glyph position, current
        // age and total telegraph length, and nothing is sent while the network channel is unset.
        if (!(this.m_9236_() instanceof ServerLevel))
            return;
        if (DullingNetwork.CHANNEL == null)
            return;
        DullingNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                HolyVassalGlyphS2CPacket.update(this.m_19879_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, age, TELEGRAPH_TICKS));
    }

    private void sendGlyphRemove() {
        // Tells the same tracking clients to drop this entity's glyph; it is called both when the
        // beam fires and when the attack goal stops.
        if (!(this.m_9236_() instanceof ServerLevel))
            return;
        if (DullingNetwork.CHANNEL == null)
            return;
        DullingNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
                HolyVassalGlyphS2CPacket.remove(this.m_19879_()));
    }

    private void fireAngelicBeam(Vec3 pos) {
        // Fires on the server only, lasting 100 ticks, with the merge-scaled radius.
        if (this.m_9236_() instanceof ServerLevel serverLevel)
            AngelicBeamManager.trigger(serverLevel, pos, BEAM_DURATION_TICKS, this.getAngelicBeamRadius());
        else
            return;
    }

    private void playVirtueTelegraphSound(LivingEntity target) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "virtuesound"));
            if (sound == null)
                return;
            // The pitch varies randomly between 0.92 and 1.08, and the sound plays at the target's
            // block position rather than at the vassal.
            float pitch = 0.92f + this.m_217043_().m_188501_() * 0.16f;
            serverLevel.m_5594_(null, target.m_20183_(), sound, SoundSource.HOSTILE, 1.5f, pitch);
        } else
            return;
    }

    private void spawnSparseEffectParticle() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ParticleType<?> raw = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "effect"));
            if (!(raw instanceof SimpleParticleType particle))
                return;

            double x = this.m_20185_();
            // Emits one particle at mid-height with a 2-block spread on each axis; tickAttack
            // calls this every 8th attack tick.
            double y = this.m_20186_() + this.m_20206_() * 0.5;
            double z = this.m_20189_();
            serverLevel.m_8767_(particle, x, y, z, 1, 2.0, 2.0, 2.0, 0.0);
        } else
            return;
    }

    private void spawnMergeParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ParticleType<?> raw = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "effect"));
            if (!(raw instanceof SimpleParticleType effect))
                return;
            // Sixteen particles, with a spread based on the vassal's current width and height, so
            // a freshly grown absorber shows a wider burst.
            serverLevel.m_8767_(
                    effect,
                    this.m_20185_(),
                    this.m_20186_() + this.m_20206_() * 0.5,
                    this.m_20189_(),
                    16,
                    this.m_20205_() * 0.7,
                    this.m_20206_() * 0.35,
                    this.m_20205_() * 0.7,
                    0.04);
        } else
            return;
    }

    /**
     * Flies above a leader while the vassal has no live target. The anchor is the closest valid
     * leader within the search radius, and PROPHET entities are favoured because their squared
     * distance is scaled by 0.65.
     */
    private static final class HolyVassalHoverOverLeaderGoal extends Goal {
        private final HolyVassalEntity mob;
        private LivingEntity anchor;
        private int recheckCooldown = 0;

        private HolyVassalHoverOverLeaderGoal(HolyVassalEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Yields whenever a live target exists, so the attack goal at priority 1 takes over.
            if (this.mob.m_5448_() != null && this.mob.m_5448_().m_6084_())
                return false;

            this.anchor = this.findBestAnchor();
            return this.anchor != null;
        }

        @Override
        public boolean m_8045_() {
            if (this.mob.m_5448_() != null && this.mob.m_5448_().m_6084_())
                return false;

            // An invalid anchor is replaced rather than ending the goal; the goal stops only when
            // no replacement is found.
            if (!this.isValidAnchor(this.anchor)) {
                this.anchor = this.findBestAnchor();
            }
            return this.anchor != null;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            this.recheckCooldown = 0;
        }

        @Override
        public void m_8041_() {
            // On stop it clears the anchor, halts navigation and damps velocity to 35%, so the
            // vassal does not coast on.
            this.anchor = null;
            this.mob.m_21573_().m_26573_();
            this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.35));
        }

        @Override
        public void m_8037_() {
            // Every leaderHoverRecheckTicks ticks (20 by default) it rescans and switches to a
            // better anchor if one exists; a scan that finds nothing keeps the current anchor.
            if (this.recheckCooldown > 0) {
                this.recheckCooldown--;
            }
            if (this.recheckCooldown <= 0) {
                this.recheckCooldown = Math.max(1, this.mob.leaderHoverRecheckTicks);
                LivingEntity better = this.findBestAnchor();
                if (better != null) {
                    this.anchor = better;
                }
            }

            // Between rescans the anchor is still checked on every tick, so a leader that dies is
            // replaced at once instead of after the interval.
            if (!this.isValidAnchor(this.anchor)) {
                this.anchor = this.findBestAnchor();
                if (this.anchor == null)
                    return;
            }

            this.mob.m_21563_().m_24960_(this.anchor, 20.0f, 20.0f);
            this.tickHoverAboveAnchor();
        }

        private LivingEntity findBestAnchor() {
            double radius = Math.max(1.0, this.mob.leaderHoverSearchRadius);
            double radiusSqr = radius * radius;
            // Searches a box inflated by the radius, then filters by squared distance so that the
            // search area is a sphere.
            List<LivingEntity> candidates = this.mob.m_9236_().m_6443_(
                    LivingEntity.class,
                    this.mob.m_20191_().m_82400_(radius),
                    entity -> this.isValidAnchor(entity) && this.mob.m_20280_(entity) <= radiusSqr);

            LivingEntity best = null;
            double bestScore = Double.MAX_VALUE;
            for (LivingEntity candidate : candidates) {
                double score = this.mob.m_20280_(candidate);
                // Scaling favours prophets only up to a point: a prophet at 10 blocks scores 65,
                // which loses to another leader at 8 blocks scoring 64.
                if (candidate.m_6095_() == ThedullingModEntities.PROPHET.get()) {
                    score *= 0.65;
                }
                if (best == null || score < bestScore) {
                    best = candidate;
                    bestScore = score;
                }
            }
            return best;
        }

        private boolean isValidAnchor(LivingEntity entity) {
            if (entity == null)
                return false;
            // Rejects null, dead or removed entities, the vassal itself and other vassals;
            // prophets are always accepted, and other entities depend on
            // DullingLeaderFollowerManager.
            if (!entity.m_6084_() || entity.m_213877_())
                return false;
            if (entity == this.mob)
                return false;
            if (entity.m_6095_() == this.mob.m_6095_())
                return false;
            if (entity.m_6095_() == ThedullingModEntities.PROPHET.get())
                return true;
            return DullingLeaderFollowerManager.isViableLeader(entity);
        }

        private void tickHoverAboveAnchor() {
            Vec3 current = this.mob.m_20182_();
            // The orbit angle advances 0.025 radians per tick, so a full circle takes about 251
            // ticks. The id-based phase offset spreads several vassals around the same leader.
            double orbit = this.mob.f_19797_ * 0.025 + this.mob.m_19879_() * 0.37;
            double orbitX = Math.cos(orbit) * Math.max(0.0, this.mob.leaderHoverOrbitRadius);
            double orbitZ = Math.sin(orbit) * Math.max(0.0, this.mob.leaderHoverOrbitRadius);
            // The target point is above the anchor's head by leaderHoverAboveTarget, shifted by
            // the orbit offset.
            Vec3 desired = new Vec3(
                    this.anchor.m_20185_() + orbitX,
                    this.anchor.m_20186_() + this.anchor.m_20206_() + this.mob.leaderHoverAboveTarget,
                    this.anchor.m_20189_() + orbitZ);

            Vec3 diff = desired.m_82546_(current);
            // Vertical speed is 8% of the height gap, clamped to the vertical limit; a gap of 3
            // blocks gives 0.24, which is clamped to the default 0.08.
            Vec3 wanted = new Vec3(
                    diff.f_82479_,
                    HolyVassalBehaviorGoal.clamp(
                            diff.f_82480_ * 0.08,
                            -this.mob.leaderHoverVerticalSpeed,
                            this.mob.leaderHoverVerticalSpeed),
                    diff.f_82481_);

            // The whole horizontal gap is the raw wish, and it is scaled down to the maximum speed
            // with its direction kept.
            double horizontal = Math.sqrt(wanted.f_82479_ * wanted.f_82479_ + wanted.f_82481_ * wanted.f_82481_);
            double maxSpeed = Math.max(0.01, this.mob.leaderHoverMaxMoveSpeed);
            if (horizontal > maxSpeed) {
                double scale = maxSpeed / horizontal;
                wanted = new Vec3(wanted.f_82479_ * scale, wanted.f_82480_, wanted.f_82481_ * scale);
            }

            Vec3 old = this.mob.m_20184_();
            // Blends 72% of the old velocity with 28% of the wanted one, so the vassal accelerates
            // smoothly instead of snapping to the new speed.
            Vec3 blended = old.m_82490_(0.72).m_82549_(wanted.m_82490_(0.28));
            this.mob.m_20256_(blended);
            this.mob.f_19812_ = true;
        }
    }

    /**
     * Seeks another vassal of the same type in the same level, flies into contact with it, then on
     * the server folds one into the other so that the survivor grows.
     */
    private static final class HolyVassalFastMergeGoal extends Goal {
        private final HolyVassalEntity mob;
        private HolyVassalEntity partner;
        private int recheckCooldown = 0;

        private HolyVassalFastMergeGoal(HolyVassalEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Runs whenever any valid partner is in range; at priority 0 it pre-empts both
            // attacking and leader hovering.
            this.partner = this.findBestMergePartner();
            return this.partner != null;
        }

        @Override
        public boolean m_8045_() {
            if (!this.isValidPartner(this.partner)) {
                this.partner = this.findBestMergePartner();
            }
            return this.partner != null;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            this.recheckCooldown = 0;
        }

        @Override
        public void m_8041_() {
            this.partner = null;
            // Damps velocity to 35% on stop so the high merge speed does not carry the vassal past
            // where it was.
            this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.35));
        }

        @Override
        public void m_8037_() {
            if (this.recheckCooldown > 0) {
                this.recheckCooldown--;
            }
            // Rescans every holyVassalMergeRecheckTicks ticks (8 by default) to switch to a better
            // partner, and keeps the current one if the scan finds nothing.
            if (this.recheckCooldown <= 0) {
                this.recheckCooldown = Math.max(1, this.mob.holyVassalMergeRecheckTicks);
                HolyVassalEntity better = this.findBestMergePartner();
                if (better != null) {
                    this.partner = better;
                }
            }

            if (!this.isValidPartner(this.partner)) {
                this.partner = this.findBestMergePartner();
                if (this.partner == null)
                    return;
            }

            this.mob.m_21563_().m_24960_(this.partner, 30.0f, 30.0f);

            // Contact distance is the larger of the configured distance and half the summed widths
            // plus 0.35; two vassals 2.0 wide, for example, give 2.35 instead of 1.35.
            double contact = Math.max(
                    this.mob.holyVassalMergeContactDistance,
                    (this.mob.m_20205_() + this.partner.m_20205_()) * 0.5 + 0.35);
            // Compares squared distances, which avoids a square root.
            if (this.mob.m_20280_(this.partner) <= contact * contact) {
                // After the merge one of the pair is discarded, so on the next tick the partner
                // check fails and a new partner is sought or the goal ends.
                this.tryMergeWithPartner();
                return;
            }

            this.flyTowardPartner();
        }

        private HolyVassalEntity findBestMergePartner() {
            double radius = Math.max(1.0, this.mob.holyVassalMergeSeekRadius);
            double radiusSqr = radius * radius;
            List<HolyVassalEntity> candidates = this.mob.m_9236_().m_6443_(
                    HolyVassalEntity.class,
                    this.mob.m_20191_().m_82400_(radius),
                    entity -> this.isValidPartner(entity) && this.mob.m_20280_(entity) <= radiusSqr);

            HolyVassalEntity best = null;
            double bestScore = Double.MAX_VALUE;
            for (HolyVassalEntity candidate : candidates) {
                // The score is the squared distance minus 2 per merge point: a 4-point vassal at 5
                // blocks scores 25 - 8 = 17 and beats a 0-point vassal at 4.5 blocks, which scores
                // 20.25.
                double score = this.mob.m_20280_(candidate);
                // Partners with a larger merge size are preferred.
                score -= candidate.getMergeSizePoints() * 2.0;
                if (best == null || score < bestScore) {
                    best = candidate;
                    bestScore = score;
                }
            }
            return best;
        }

        private boolean isValidPartner(HolyVassalEntity entity) {
            if (entity == null)
                return false;
            if (entity == this.mob)
                return false;
            // A partner must be alive, not removed, of exactly the same type and in the same
            // level.
            if (!entity.m_6084_() || entity.m_213877_())
                return false;
            if (entity.m_6095_() != this.mob.m_6095_())
                return false;
            if (entity.m_9236_() != this.mob.m_9236_())
                return false;
            return true;
        }

        private void flyTowardPartner() {
            // Measures between mid-height centres so that vassals of different sizes line up.
            Vec3 mobCenter = this.mob.m_20182_().m_82520_(0.0, this.mob.m_20206_() * 0.5, 0.0);
            Vec3 partnerCenter = this.partner.m_20182_().m_82520_(0.0, this.partner.m_20206_() * 0.5, 0.0);
            Vec3 diff = partnerCenter.m_82546_(mobCenter);
            // Skips the tick when the centres coincide, since normalising a zero vector has no
            // direction.
            if (diff.m_82556_() < 1.0E-6)
                return;

            Vec3 dir = diff.m_82541_();
            // The direction is normalised in 3D, so a partner far above or below shrinks the
            // horizontal part. Vertical speed is 12% of the gap, clamped to
            // holyVassalMergeVerticalSpeed.
            Vec3 wanted = new Vec3(
                    dir.f_82479_ * this.mob.holyVassalMergeMaxMoveSpeed,
                    HolyVassalBehaviorGoal.clamp(
                            diff.f_82480_ * 0.12,
                            -this.mob.holyVassalMergeVerticalSpeed,
                            this.mob.holyVassalMergeVerticalSpeed),
                    dir.f_82481_ * this.mob.holyVassalMergeMaxMoveSpeed);

            Vec3 old = this.mob.m_20184_();
            // With the default blend of 0.45, each tick keeps 55% of the old velocity, which is
            // much more responsive than the 0.28 blend used for hovering.
            double blend = HolyVassalBehaviorGoal.clamp(this.mob.holyVassalMergeVelocityBlend, 0.05, 1.0);
            Vec3 blended = old.m_82490_(1.0 - blend).m_82549_(wanted.m_82490_(blend));
            this.mob.m_20256_(blended);
            this.mob.f_19812_ = true;
        }

        private void tryMergeWithPartner() {
            // Merging happens only on the server, and the partner is checked again because it may
            // have changed since the distance test.
            if (!(this.mob.m_9236_() instanceof ServerLevel))
                return;
            if (!this.isValidPartner(this.partner))
                return;

            HolyVassalEntity absorber = this.chooseAbsorber(this.mob, this.partner);
            HolyVassalEntity absorbed = absorber == this.mob ? this.partner : this.mob;
            if (absorber == null
                    || absorbed == null
                    || !absorber.m_6084_()
                    || !absorbed.m_6084_())
                return;

            // Gains 1 plus the absorbed points, so the count always equals the number of vassals
            // folded in: absorbing a 2-point vassal adds 3.
            int gainedPoints = 1 + Math.max(0, absorbed.getMergeSizePoints());
            absorber.setMergeSizePoints(absorber.getMergeSizePoints() + gainedPoints);
            // Healing comes after the point update so that the raised maximum is already in place;
            // it heals by the absorbed vassal's health, or by at least 1.
            absorber.m_5634_(Math.max(1.0f, absorbed.m_21223_()));
            absorbed.m_146870_();
            // Particles spawn after the size change, so their spread uses the absorber's new
            // dimensions.
            absorber.spawnMergeParticles();
        }

        private HolyVassalEntity chooseAbsorber(HolyVassalEntity a, HolyVassalEntity b) {
            // The absorber is the one with more points, then more health, then the smaller UUID;
            // the choice does not depend on argument order, so both vassals pick the same
            // survivor.
            if (a.getMergeSizePoints() != b.getMergeSizePoints()) {
                return a.getMergeSizePoints() > b.getMergeSizePoints() ? a : b;
            }
            if (a.m_21223_() != b.m_21223_()) {
                return a.m_21223_() > b.m_21223_() ? a : b;
            }
            return a.m_20148_().compareTo(b.m_20148_()) <= 0 ? a : b;
        }
    }

    /**
     * Attack cycle against the current target: hover at range, telegraph a tracking glyph for 80
     * ticks, fire a beam at the glyph, then cool down. After the first attack, beams land 181
     * ticks apart (100 cooldown ticks, one start tick and 80 telegraph ticks).
     */
    private static final class HolyVassalBehaviorGoal extends Goal {
        private final HolyVassalEntity mob;
        /**
         * The first attack comes 20 ticks after the goal starts. The cooldown is not reset on
         * stop, so it carries over to the next target.
         */
        private int attackCooldown = 20;
        private int attackTick = 0;
        private Vec3 glyphPos = null;
        private boolean attacking = false;

        private HolyVassalBehaviorGoal(HolyVassalEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.mob.m_5448_();
            return this.isValidTarget(target);
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = this.mob.m_5448_();
            return this.isValidTarget(target);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8041_() {
            this.attacking = false;
            this.attackTick = 0;
            this.glyphPos = null;
            this.mob.sendGlyphRemove();
            this.mob.m_21573_().m_26573_();
            this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.25));
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            if (!this.isValidTarget(target)) {
                // Calls stop directly so the glyph is removed as soon as the target becomes
                // invalid.
                this.m_8041_();
                return;
            }

            this.mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
            // Movement runs on every tick, including during the telegraph, so the vassal keeps its
            // range while charging.
            this.tickHoverMovement(target);

            if (this.attacking) {
                this.tickAttack(target);
                return;
            }

            // The cooldown counts down only while no attack is in progress.
            if (this.attackCooldown > 0) {
                this.attackCooldown--;
                return;
            }

            this.startAttack(target);
        }

        private void startAttack(LivingEntity target) {
            this.attacking = true;
            this.attackTick = 0;
            // The glyph starts at the target's mid-body, and the telegraph sound marks the
            // target's position.
            this.glyphPos = targetGlyphPosition(target);
            this.mob.playVirtueTelegraphSound(target);
            this.mob.sendGlyphUpdate(this.glyphPos, this.attackTick);
        }

        private void tickAttack(LivingEntity target) {
            this.attackTick++;

            Vec3 desired = targetGlyphPosition(target);
            // The glyph trails the target at up to 0.15 blocks per tick, so a target moving faster
            // than that pulls away from where the beam will land.
            this.glyphPos = moveTowards(this.glyphPos, desired, GLYPH_TRACK_SPEED_PER_TICK);
            if (this.attackTick % 8 == 0) {
                this.mob.spawnSparseEffectParticle();
            }

            if (this.attackTick < TELEGRAPH_TICKS) {
                if (this.attackTick % GLYPH_PACKET_INTERVAL_TICKS == 0) {
                    this.mob.sendGlyphUpdate(this.glyphPos, this.attackTick);
                }
                return;
            }

            // Removes the glyph and fires at its last tracked position, then resets the state and
            // starts the 100-tick cooldown.
            this.mob.sendGlyphRemove();
            this.mob.fireAngelicBeam(this.glyphPos);
            this.attacking = false;
            this.glyphPos = null;
            this.attackTick = 0;
            this.attackCooldown = ATTACK_COOLDOWN_TICKS;
        }

        private void tickHoverMovement(LivingEntity target) {
            Vec3 current = this.mob.m_20182_();
            Vec3 targetPos = target.m_20182_();

            double dx = this.mob.m_20185_() - target.m_20185_();
            double dz = this.mob.m_20189_() - target.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            Vec3 desired;
            // Worked case: with the mob 20 blocks east of the target, the desired point is 9
            // blocks east of it and 5 above its feet.
            if (horizontalDist > MAX_TARGET_DISTANCE) {
                // Too far: move back toward the ideal ring radius.
                Vec3 fromTarget = new Vec3(dx, 0.0, dz);
                // If the mob is directly above the target there is no horizontal direction, so
                // positive x is used instead of normalising zero.
                if (fromTarget.m_82556_() < 1.0E-4)
                    fromTarget = new Vec3(1.0, 0.0, 0.0);
                fromTarget = fromTarget.m_82541_();
                desired = new Vec3(
                        target.m_20185_() + fromTarget.f_82479_ * IDEAL_TARGET_DISTANCE,
                        target.m_20186_() + HOVER_ABOVE_TARGET,
                        target.m_20189_() + fromTarget.f_82481_ * IDEAL_TARGET_DISTANCE);
            } else if (horizontalDist < MIN_TARGET_DISTANCE) {
                // Too close (including directly under mob): move to the ring edge.
                Vec3 away = new Vec3(dx, 0.0, dz);
                if (away.m_82556_() < 1.0E-4)
                    away = new Vec3(1.0, 0.0, 0.0);
                away = away.m_82541_();
                desired = new Vec3(
                        target.m_20185_() + away.f_82479_ * IDEAL_TARGET_DISTANCE,
                        target.m_20186_() + HOVER_ABOVE_TARGET,
                        target.m_20189_() + away.f_82481_ * IDEAL_TARGET_DISTANCE);
            } else {
                // Keep a gentle sideways drift.
                double orbit = this.mob.f_19797_ * 0.03;
                double sideX = Math.cos(orbit) * 0.75;
                double sideZ = Math.sin(orbit) * 0.75;
                desired = new Vec3(
                        this.mob.m_20185_() + sideX,
                        targetPos.f_82480_ + HOVER_ABOVE_TARGET,
                        this.mob.m_20189_() + sideZ);
            }

            Vec3 diff = desired.m_82546_(current);
            // The vertical step is 8% of the height gap, clamped to ±0.08; the horizontal gap is
            // capped to MAX_MOVE_SPEED below with its direction kept.
            Vec3 wanted = new Vec3(
                    diff.f_82479_,
                    clamp(diff.f_82480_ * 0.08, -0.08, 0.08),
                    diff.f_82481_);

            double horizontal = Math.sqrt(wanted.f_82479_ * wanted.f_82479_ + wanted.f_82481_ * wanted.f_82481_);
            if (horizontal > MAX_MOVE_SPEED) {
                double scale = MAX_MOVE_SPEED / horizontal;
                wanted = new Vec3(wanted.f_82479_ * scale, wanted.f_82480_, wanted.f_82481_ * scale);
            }

            Vec3 old = this.mob.m_20184_();
            // Uses the same 72/28 velocity blend as leader hovering.
            Vec3 blended = old.m_82490_(0.72).m_82549_(wanted.m_82490_(0.28));
            this.mob.m_20256_(blended);
            this.mob.f_19812_ = true;
        }

        private boolean isValidTarget(LivingEntity target) {
            return target != null && target.m_6084_() && !target.m_213877_();
        }

        private Vec3 targetGlyphPosition(LivingEntity target) {
            return new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());
        }

        /**
         * Returns the target when it is within one step or almost equal to the current point;
         * otherwise it moves exactly maxStep, so a gap of 1 block closes by 0.15.
         */
        private Vec3 moveTowards(Vec3 current, Vec3 target, double maxStep) {
            Vec3 diff = target.m_82546_(current);
            double dist = diff.m_82553_();
            if (dist <= maxStep || dist < 1.0E-4)
                return target;
            return current.m_82549_(diff.m_82490_(maxStep / dist));
        }

        /**
         * Static so the other two goals can reuse it through the class name for their vertical
         * limits and blend factor.
         */
        private static double clamp(double value, double min, double max) {
            return Math.max(min, Math.min(max, value));
        }
    }

}
