/*
 * Defines a hostile boss mob, animated with GeckoLib, whose server-side AI step hands its ability
 * logic to UmbraphileBossLogic. That logic works through the public cooldown, telegraph and
 * black-hole accessors declared here. The telegraph tick count also drives animation: when it
 * rises from zero the server triggers the "judgement" animation, and while it is positive the
 * movement and attack controllers stop. Its melee hit is an area slam around the target that
 * damages living entities in a box, may call lightning and applies an armor-crush effect.
 * Targeting and the slam both pass over entities whose DULL attribute is above zero. Texture and
 * animation name are kept in synced entity data, and the two cooldowns go to NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.UmbraphileBossLogic;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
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

public class UmbraphileEntity extends Monster implements GeoEntity {
    /**
     * Synced boolean, registered with a false default in m_8097_.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(UmbraphileEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced animation name, registered with the default "undefined"; getProcedureAnim treats
     * "undefined" and "empty" alike as no procedure animation.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(UmbraphileEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Synced texture name, registered with the default "umbraphile2" and saved under the "Texture"
     * key.
     */
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(UmbraphileEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Per-instance GeckoLib cache, handed back from getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by attackingPredicate when a swing starts and cleared 7 game ticks after lastSwing, so
     * that the attack animation is started at most once per swing.
     */
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    public String animationprocedure = "empty";

    // ===== Umbraphile runtime state (SERVER AUTHORITATIVE) =====
    private int blackHoleCooldown = 0;
    /**
     * Saved to and loaded from NBT together with blackHoleCooldown; nothing in this class counts
     * it down, so only outside callers change it.
     */
    private int teleportCooldown = 0;
    /**
     * Positive while a black-hole telegraph is running. It is not written to NBT, so a reloaded
     * entity starts at 0 with no telegraph.
     */
    private int blackHoleTelegraphTicks = 0;
    /**
     * Telegraph count from the previous server AI step, kept so that m_8024_ can see the step
     * where the count goes from zero or less to positive.
     */
    private int lastTelegraphTicks = 0;
    /**
     * Cleared together with spawnedHoleId only by resetTelegraphSpawnState; an id of -1 stands for
     * no hole.
     */
    private boolean spawnedHoleThisTelegraph = false;
    private int spawnedHoleId = -1;

    // ===== Black Hole cast state (SERVER AUTHORITATIVE) =====
    private boolean blackHoleSpawnedThisCast = false;
    /**
     * An id of -1 stands for no active black hole; resetBlackHoleCastState restores it to -1 and
     * clears the cast flag.
     */
    private int activeBlackHoleId = -1;

    public boolean isBlackHoleSpawnedThisCast() {
        return blackHoleSpawnedThisCast;
    }

    public void setBlackHoleSpawnedThisCast(boolean v) {
        this.blackHoleSpawnedThisCast = v;
    }

    public int getActiveBlackHoleId() {
        return activeBlackHoleId;
    }

    public void setActiveBlackHoleId(int id) {
        this.activeBlackHoleId = id;
    }

    /** Clears the black hole cast flag and active black hole id */
    public void resetBlackHoleCastState() {
        this.blackHoleSpawnedThisCast = false;
        this.activeBlackHoleId = -1;
    }

    /** Reset only the telegraph spawn flag and id */
    public void resetTelegraphSpawnState() {
        this.spawnedHoleThisTelegraph = false;
        this.spawnedHoleId = -1;
    }

    // Cooldown accessors
    public int getBlackHoleCooldown() {
        return blackHoleCooldown;
    }

    /**
     * Stores any int with no clamping; the stored value is what m_7380_ writes to NBT.
     */
    public void setBlackHoleCooldown(int v) {
        this.blackHoleCooldown = v;
    }

    public int getTeleportCooldown() {
        return teleportCooldown;
    }

    public void setTeleportCooldown(int v) {
        this.teleportCooldown = v;
    }

    public int getBlackHoleTelegraphTicks() {
        return blackHoleTelegraphTicks;
    }

    /**
     * Whatever is set here is what the animation predicates and the start check in m_8024_ compare
     * against zero.
     */
    public void setBlackHoleTelegraphTicks(int v) {
        this.blackHoleTelegraphTicks = v;
    }

    /**
     * The spawn packet's contents are ignored; the entity is built from the registered UMBRAPHILE
     * type.
     */
    public UmbraphileEntity(PlayMessages.SpawnEntity packet, Level world) {
        this((EntityType<UmbraphileEntity>) ThedullingModEntities.UMBRAPHILE.get(), world);
    }

    public UmbraphileEntity(EntityType<UmbraphileEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 450;
        this.m_21557_(false);
        this.m_274367_(3.6f);
        this.m_21530_();
    }

    /**
     * Calls super first so that the base entity data exists before the three accessors of this
     * class are added with their defaults.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "umbraphile2");
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return (String) this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Uses the Forge spawning packet, which goes with the PlayMessages.SpawnEntity constructor
     * above.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    protected void m_8099_() {
        super.m_8099_();
        // Melee goal at priority 1 with speed modifier 1.2; the overridden reach below sets how
        // close the target must be.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2d, true) {
            @Override
            protected double m_6639_(LivingEntity entity) {
                // Returned squared so it can be compared with a squared distance: 5.5 × 5.5 =
                // 30.25.
                double dist = 5.5d;
                return (dist * dist);
            }

            @Override
            protected int m_25566_() {
                return m_183277_(20);
            }
        });
        this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0d));
        // Target filter, checked in order: null, same entity type, blocked by
        // NoTargetNamespaceData, veiled mob, then DULL. Entities without the DULL attribute are
        // always accepted once past the earlier checks.
        this.f_21346_.m_25352_(3,
                new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
                    if (entity == null)
                        return false;
                    if (entity.m_6095_() == this.m_6095_())
                        return false; // prevent mobs from targeting others of same type
                    if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
                        return false;

                    // Do not target mind-controlled mobs
                    if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
                        return false;

                    // Only target entities that are not dulled
                    if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
                        // Only a DULL value of zero or less stays targetable: 0.0 is accepted, 0.5
                        // is refused.
                        return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
                    }
                    return true;
                }));
        // An empty class array is passed as the constructor's class list.
        this.f_21346_.m_25352_(4, new HurtByTargetGoal(this, new Class[0]));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * The sound methods look up their ids in the Forge sound registry on every call and do not
     * cache the result.
     */
    public SoundEvent m_7515_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("thedulling:dullmoan"));
    }

    public void m_7355_(BlockPos pos, BlockState blockIn) {
        // Step sound played at volume 0.15 and pitch 1.0.
        m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1.0f);
    }

    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /**
     * Damage filter. The first damage type is refused from any source. Damage whose m_7640_ entity
     * is a thrown potion or an area effect cloud is always refused. Any other source is refused
     * for five further types or for the "inWall" message id, and the rest goes to super.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268631_))
            return false;
        if (!(source.m_7640_() instanceof ThrownPotion)
                && !(source.m_7640_() instanceof AreaEffectCloud)) {
            if (source.m_276093_(DamageTypes.f_268671_))
                return false;
            if (source.m_276093_(DamageTypes.f_268585_))
                return false;
            if (source.m_276093_(DamageTypes.f_268722_))
                return false;
            if (source.m_276093_(DamageTypes.f_268450_))
                return false;
            if (source.m_276093_(DamageTypes.f_268565_))
                return false;
            // This check matches the message id string, not a damage-type tag.
            if ("inWall".equals(source.m_19385_()))
                return false;
            return super.m_6469_(source, amount);
        }
        // Reached only when the source entity is a ThrownPotion or an AreaEffectCloud.
        return false;
    }

    /**
     * Melee slam. On the client it returns false at once. On the server it hits an area around the
     * target instead of the target alone, so anything standing beside it can be hit too.
     */
    public boolean m_7327_(Entity rawTarget) {
        if (this.m_9236_().f_46443_)
            return false;

        // =====================================================
        // SERVER ONLY
        // =====================================================
        if (this.m_9236_() instanceof ServerLevel serverLevel) {

            // Falls back to the current target from m_5448_ when the passed entity is not living;
            // a dead or missing target ends the attack with false.
            LivingEntity primaryTarget = rawTarget instanceof LivingEntity le ? le : this.m_5448_();

            if (primaryTarget == null || !primaryTarget.m_6084_())
                return false;

            // --- Visual animation (server authoritative) ---
            this.m_6674_(InteractionHand.MAIN_HAND);

            // --- Slam center ---
            double centerX = primaryTarget.m_20185_();
            // The slam is centered on the target's position, not on the Umbraphile's own.
            double centerZ = primaryTarget.m_20189_();
            double centerY = primaryTarget.m_20186_();

            // --- Hitbox ---
            double halfSize = 2.5d;
            // Box of 5 × 3 × 5 blocks around the target's feet; a target at (10, 64, 10) gives the
            // box (7.5, 63, 7.5) to (12.5, 66, 12.5).
            AABB slamBox = new AABB(
                    centerX - halfSize, centerY - 1, centerZ - halfSize,
                    centerX + halfSize, centerY + 2, centerZ + halfSize);

            // --- Block-break particles on the 5x5 area below the target ---
            BlockPos baseCenter = BlockPos.m_274561_(centerX, primaryTarget.m_20186_() - 1, centerZ);
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos pos = baseCenter.m_7918_(dx, 0, dz);
                    BlockState state = serverLevel.m_8055_(pos);
                    // Positions whose state returns true from m_60795_ get no level event.
                    if (!state.m_60795_()) {
                        serverLevel.m_46796_(2001, pos, Block.m_49956_(state));
                    }
                }
            }

            // --- Slam sound (server broadcast) ---
            serverLevel.m_6263_(
                    null,
                    centerX, centerY, centerZ,
                    SoundEvents.f_11913_,
                    SoundSource.HOSTILE,
                    2.0f,
                    0.8f + this.f_19796_.m_188501_() * 0.4f);

            // --- Damage ---
            List<LivingEntity> victims = serverLevel.m_6443_(
                    LivingEntity.class,
                    slamBox,
                    e -> e.m_6084_() && e != this && m_6779_(e));

            // Lightning and damage happen only when at least one candidate was found.
            if (!victims.isEmpty()) {

                // 50/50 lightning, spawned on the server
                if (this.f_19796_.m_188499_()) {
                    // Lightning is spawned only when m_188499_ returns true and the created bolt
                    // is not null; it strikes the slam center.
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
                    if (bolt != null) {
                        bolt.m_6027_(centerX, centerY, centerZ);
                        serverLevel.m_7967_(bolt);
                    }
                }

                // Read once before the loop, so every victim in this slam is offered the same
                // amount.
                float damage = (float) m_21133_(Attributes.f_22281_);

                for (LivingEntity target : victims) {
                    // Skip already Dulled targets
                    if (target.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())
                            && target.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0) {
                        continue;
                    }

                    boolean hurt = target.m_6469_(
                            this.m_269291_().m_269333_(this),
                            damage);

                    // Enchantment effects, last-hurt bookkeeping and Armor Crush apply only when
                    // the hurt call reports success; refused damage gives none of them.
                    if (hurt) {
                        // Enchantment effects + last-hurt bookkeeping
                        this.m_19970_(this, target);
                        this.m_21335_(target);

                        // Armor Crush debuff
                        target.m_7292_(new MobEffectInstance(
                                (MobEffect) ThedullingModMobEffects.ARMOR_CRUSH.get(),
                                200, // 10 seconds
                                0 // Level I
                        ));
                    }
                }

            }

            // Returns true once the slam has run on the server, even when the box held no victim.
            return true;
        }

        return false;
    }

    /**
     * Saves the texture and both cooldowns. Telegraph ticks and the black-hole ids and flags are
     * not saved.
     */
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
        compound.m_128405_("BlackHoleCooldown", this.blackHoleCooldown);
        compound.m_128405_("TeleportCooldown", this.teleportCooldown);

    }

    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Each key is read only when present, so a missing key leaves the value already in the
        // field.
        if (compound.m_128441_("Texture"))
            this.setTexture(compound.m_128461_("Texture"));
        if (compound.m_128441_("BlackHoleCooldown"))
            this.blackHoleCooldown = compound.m_128451_("BlackHoleCooldown");
        if (compound.m_128441_("TeleportCooldown"))
            this.teleportCooldown = compound.m_128451_("TeleportCooldown");

    }

    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    /**
     * Scaling by 1.0f leaves the dimensions from super unchanged.
     */
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public boolean m_6072_() {
        return false;
    }

    /**
     * Server AI step. Super runs first. The client, or any level that is not a ServerLevel,
     * returns before the boss logic.
     */
    @Override
    public void m_8024_() {
        super.m_8024_();

        if (m_9236_().f_46443_)
            return;

        if (!(m_9236_() instanceof ServerLevel serverLevel))
            return;

        // RUNTIME LOGIC ONLY
        UmbraphileBossLogic.tick(this, serverLevel);

        // SERVER-ONLY animation trigger when the telegraph starts
        int now = getBlackHoleTelegraphTicks();
        // Fires only on the rising edge: if last was 0 and the logic set 40, "judgement" plays; on
        // the next step 39 is compared with 40 and nothing fires.
        if (now > 0 && lastTelegraphTicks <= 0) {
            this.triggerAnim("procedure", "judgement");
        }
        // Updated on every server step that gets this far, so a telegraph that ends and starts
        // again fires again.
        lastTelegraphTicks = now;
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base mob attribute builder and overrides seven attribute defaults.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3d);
        builder = builder.m_22268_(Attributes.f_22276_, 350.0d);
        builder = builder.m_22268_(Attributes.f_22284_, 12.0d);
        builder = builder.m_22268_(Attributes.f_22281_, 12.0d);
        builder = builder.m_22268_(Attributes.f_22277_, 64.0d);
        builder = builder.m_22268_(Attributes.f_22278_, 100.0d);
        builder = builder.m_22268_(Attributes.f_22282_, 5.0d);
        return builder;
    }

    /**
     * Movement controller. It stops while a telegraph is counted or a procedure animation is set.
     * Otherwise it loops "run" when m_5912_ holds and the entity moves, and "idle" when it is
     * still with a limb swing strictly between -0.15 and 0.15.
     */
    private PlayState movementPredicate(AnimationState event) {

        // Freeze movement animations during black hole cast
        if (getBlackHoleTelegraphTicks() > 0) {
            return PlayState.STOP;
        }

        if (getProcedureAnim().equals("empty")) {

            if (this.m_5912_() && event.isMoving())
                return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
            if (!event.isMoving()
                    && (event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f))
                return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            // Also reached when the entity is still but its limb swing is outside the idle range,
            // e.g. 0.2.
            return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }

        return PlayState.STOP;
    }

    /**
     * Attack controller. It stops during a telegraph or a procedure animation, and otherwise
     * tracks the swing window to play "attack" once per swing.
     */
    private PlayState attackingPredicate(AnimationState event) {

        // HARD FREEZE during black hole cast
        if (getBlackHoleTelegraphTicks() > 0) {
            return PlayState.STOP;
        }

        if (!getProcedureAnim().equals("empty")) {
            return PlayState.STOP;
        }

        double d1 = this.m_20185_() - this.f_19790_;
        double d0 = this.m_20189_() - this.f_19792_;
        float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

        // A swing starts when m_21324_ is above zero at this partial tick while none is being
        // tracked; the game time is recorded then.
        if (this.m_21324_(event.getPartialTick()) > 0.0f && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }
        // Ends the window after 7 game ticks: a swing recorded at time 100 is cleared at time 107
        // or later.
        if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }
        // "attack" is restarted only when the controller has stopped, so a swing never cuts off an
        // attack that is still playing.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();

            return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));

        }
        return PlayState.CONTINUE;
    }

    String prevAnim = "empty";

    private PlayState procedurePredicate(AnimationState event) {
        String proc = getProcedureAnim();

        // nothing active
        if (proc.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }

        // animation changed OR finished -> replay it
        if (!proc.equals(prevAnim) || event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(proc));
        }

        prevAnim = proc;
        return PlayState.CONTINUE;
    }

    /**
     * Increments the counter on each call; removal with KILLED and the m_21226_ call happen once,
     * when it reaches exactly 20.
     */
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ == 20) {
            m_142687_(Entity.RemovalReason.KILLED);

            m_21226_();
        }
    }

    /**
     * Normalises the synced name: null, "undefined" and "empty" all become "empty", and any other
     * name is returned as it is.
     */
    private String getProcedureAnim() {
        String syncedAnim = getSyncedAnimation();
        if (syncedAnim != null && !"undefined".equals(syncedAnim) && !"empty".equals(syncedAnim)) {
            return syncedAnim;
        }
        return "empty";
    }

    private void playProcedureAnim(String anim) {
        setAnimation(anim);
        this.swinging = false;
        this.lastSwing = 0;
    }

    public String getSyncedAnimation() {
        return (String) this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Movement blends over 4 ticks and attacking switches over 0 ticks; both are driven by
        // their predicates.
        data.add(new AnimationController[] { new AnimationController(this, "movement", 4,
                this::movementPredicate) });
        data.add(new AnimationController[] { new AnimationController(this, "attacking", 0,
                this::attackingPredicate) });

        // Procedure animations are started through triggerAnim
        AnimationController<UmbraphileEntity> proc = new AnimationController<>(
                this, "procedure", 0,
                state -> PlayState.CONTINUE);

        proc.triggerableAnim("judgement", RawAnimation.begin().thenPlay("judgement"));

        data.add(proc);
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
