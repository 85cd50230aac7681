/*
 * A mob that, while it has a living target, switches into a floating combat mode: it circles the
 * target and alternates a dash strike with a fan of lightning orbs. Synced data fields hold the
 * floating flag, the active attack id, its tick and the float animation name so the GeckoLib
 * controllers can pick animations. m_6075_ derives the floating flag from the target when the
 * level's f_46443_ is false. The nested SalacianCombatGoal drives motion and attack phases through
 * beginManagedAttack, tickManagedAttack and endManagedAttack, and m_7023_ damps and caps the
 * floating motion. Outside combat the mob walks, and in liquid it sinks and moves slowly unless it
 * stands on a solid block.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.EnragementManager;
import net.mcreator.thedulling.NoTargetNamespaceData;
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
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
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

public class SalacianEntity extends BaseDullingUnit implements GeoEntity {

    /**
     * Set true by the combat goal only on ticks when an orb is fired; endManagedAttack, m_7378_
     * and the non-floating branch of m_6075_ all clear it.
     */
    public static final EntityDataAccessor<Boolean> SHOOT;
    public static final EntityDataAccessor<String> ANIMATION;
    /**
     * Default "abyssalsoldier3" from m_8097_; it is one of the two values written to and read from
     * saved data.
     */
    public static final EntityDataAccessor<String> TEXTURE;

    /**
     * Kept true while the goal runs; m_6075_ also keeps it true once set, until the goal's m_8041_
     * clears it.
     */
    private static final EntityDataAccessor<Boolean> FLOATING_COMBAT;
    private static final EntityDataAccessor<Boolean> PERFORMING_ATTACK;
    private static final EntityDataAccessor<String> FLOAT_ANIM;
    /**
     * Holds one of the SALACIAN_ATTACK_* ids; the goal dispatches on it each tick to continue a
     * dash or a cast.
     */
    private static final EntityDataAccessor<Integer> CURRENT_ATTACK;
    /**
     * Mirrors the goal's dashTick or castTick; setSalacianAttackTick clamps it to zero or more.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICK;

    /**
     * NONE means the goal orbits and counts down its cooldown; DASH and ORB_CAST route each tick
     * to the matching tick method.
     */
    public static final int SALACIAN_ATTACK_NONE = 0;
    public static final int SALACIAN_ATTACK_DASH = 1;
    public static final int SALACIAN_ATTACK_ORB_CAST = 2;

    /**
     * A dash runs for 40 ticks; a single hit attempt is made on the first tick at or past 25.
     */
    private static final int DASH_ANIM_TICKS = 40;
    private static final int DASH_HIT_TICK = 25;

    static {
        // Each accessor is created once here and given its starting value in m_8097_.
        SHOOT = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135035_);
        ANIMATION = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135030_);
        TEXTURE = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135030_);

        FLOATING_COMBAT = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135035_);
        PERFORMING_ATTACK = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135035_);
        FLOAT_ANIM = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135030_);
        CURRENT_ATTACK = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135028_);
        ATTACK_TICK = SynchedEntityData.m_135353_(SalacianEntity.class, EntityDataSerializers.f_135028_);
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * swinging and lastSwing latch a swing seen by attackingPredicate so floatattack is restarted
     * for up to 40 game-time units after it starts.
     */
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;

    /**
     * "empty" means no one-shot animation is requested; procedurePredicate plays any other value
     * once and then sets it back to "empty".
     */
    public String animationprocedure = "empty";
    /**
     * Previous value of animationprocedure, compared by procedurePredicate to detect a newly
     * requested animation.
     */
    String prevAnim = "empty";

    /**
     * Id of the living target seen on the previous m_6075_ call, or -1 for none; a change to a new
     * id triggers the take-off hop.
     */
    private int lastCombatTargetId = -1;

    public SalacianEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.SALACIAN.get(), world);
    }

    public SalacianEntity(EntityType<SalacianEntity> type, Level worldIn) {
        super(type, worldIn);
        f_21364_ = 100;
        m_21557_(false);
        m_274367_(2.6F);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0.0F);
    }

    @Override
    protected void m_8097_() {
        // These defaults match the state endManagedAttack restores, so a fresh entity starts with
        // no attack running.
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "abyssalsoldier3");

        this.f_19804_.m_135372_(FLOATING_COMBAT, false);
        this.f_19804_.m_135372_(PERFORMING_ATTACK, false);
        this.f_19804_.m_135372_(FLOAT_ANIM, "float");
        this.f_19804_.m_135372_(CURRENT_ATTACK, 0);
        this.f_19804_.m_135372_(ATTACK_TICK, 0);
    }

    private boolean isSalacianEnraged() {
        return EnragementManager.isEnraged(this);
    }

    private boolean isInNetherDimension() {
        return this.m_9236_().m_46472_().equals(Level.f_46429_);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public boolean isFloatingCombat() {
        return this.f_19804_.m_135370_(FLOATING_COMBAT);
    }

    private void setFloatingCombat(boolean value) {
        this.f_19804_.m_135381_(FLOATING_COMBAT, value);
    }

    public boolean isPerformingAttack() {
        return this.f_19804_.m_135370_(PERFORMING_ATTACK);
    }

    private void setPerformingAttack(boolean value) {
        this.f_19804_.m_135381_(PERFORMING_ATTACK, value);
    }

    public String getFloatAnimName() {
        return this.f_19804_.m_135370_(FLOAT_ANIM);
    }

    public void setFloatAnimName(String name) {
        // A null or blank name stores "float", so the movement controller always has a name to
        // loop; for example "  " becomes "float".
        if (name == null || name.isBlank()) {
            this.f_19804_.m_135381_(FLOAT_ANIM, "float");
        } else {
            this.f_19804_.m_135381_(FLOAT_ANIM, name);
        }
    }

    public void useDefaultFloatAnim() {
        setFloatAnimName("float");
    }

    public void useCastingFloatAnim() {
        setFloatAnimName("castingfloat");
    }

    public int getCurrentSalacianAttack() {
        return this.f_19804_.m_135370_(CURRENT_ATTACK);
    }

    private void setCurrentSalacianAttack(int attack) {
        this.f_19804_.m_135381_(CURRENT_ATTACK, attack);
    }

    public int getSalacianAttackTick() {
        return this.f_19804_.m_135370_(ATTACK_TICK);
    }

    private void setSalacianAttackTick(int tick) {
        // Negative ticks are stored as 0, e.g. -3 becomes 0.
        this.f_19804_.m_135381_(ATTACK_TICK, Math.max(0, tick));
    }

    /**
     * The id set here makes the goal's next ticks go to tickDashAttack or tickOrbCastAttack until
     * endManagedAttack sets NONE; the tick restarts at 0.
     */
    private void beginManagedAttack(int attackId, String floatAnim) {
        setPerformingAttack(true);
        setCurrentSalacianAttack(attackId);
        setSalacianAttackTick(0);
        setFloatAnimName(floatAnim);
    }

    private void tickManagedAttack(int tick) {
        setSalacianAttackTick(tick);
    }

    /**
     * Returning CURRENT_ATTACK to NONE is what sends the goal back to orbiting on its next tick;
     * SHOOT and the float animation are reset with it.
     */
    private void endManagedAttack() {
        setPerformingAttack(false);
        setCurrentSalacianAttack(SALACIAN_ATTACK_NONE);
        setSalacianAttackTick(0);
        this.f_19804_.m_135381_(SHOOT, false);
        useDefaultFloatAnim();
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The combat goal takes priority 0; the stroll and look-around goals below also refuse to
        // start while a target exists or floating combat is on.
        this.f_21345_.m_25352_(0, new SalacianCombatGoal(this));
        this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1) {
            @Override
            public boolean m_8036_() {
                // Strolling starts only with no target, outside floating combat, and either out of
                // liquid or in liquid while standing on a solid block.
                return SalacianEntity.this.m_5448_() == null
                        && !SalacianEntity.this.isFloatingCombat()
                        && (!SalacianEntity.this.isTouchingAnyLiquid() || SalacianEntity.this.isStandingOnSolidBlock())
                        && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return SalacianEntity.this.m_5448_() == null
                        && !SalacianEntity.this.isFloatingCombat()
                        && (!SalacianEntity.this.isTouchingAnyLiquid() || SalacianEntity.this.isStandingOnSolidBlock())
                        && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return SalacianEntity.this.m_5448_() == null
                        && !SalacianEntity.this.isFloatingCombat()
                        && super.m_8036_();
            }
        });
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public SoundEvent m_7515_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:seagrowl"));
    }

    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Nine listed damage types and a source whose m_19385_ is "inWall" return false without
        // calling super; every other source goes to super.
        if (source.m_276093_(DamageTypes.f_268631_)) return false;
        if (source.m_276093_(DamageTypes.f_268468_)) return false;
        if (source.m_276093_(DamageTypes.f_268546_)) return false;
        if (source.m_276093_(DamageTypes.f_268434_)) return false;
        if (source.m_276093_(DamageTypes.f_268671_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;
        if (source.m_276093_(DamageTypes.f_268450_)) return false;
        if (source.m_276093_(DamageTypes.f_268565_)) return false;
        if (source.m_276093_(DamageTypes.f_268612_)) return false;

        if ("inWall".equals(source.m_19385_())) return false;

        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Only texture and float animation name are saved; floating and attack state are not
        // written.
        compound.m_128359_("Texture", getTexture());
        compound.m_128359_("FloatAnim", getFloatAnimName());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        // A saved blank float animation name falls back to "float" through setFloatAnimName; a
        // missing key uses the default directly.
        super.m_7378_(compound);

        if (compound.m_128441_("Texture")) {
            setTexture(compound.m_128461_("Texture"));
        }

        if (compound.m_128441_("FloatAnim")) {
            setFloatAnimName(compound.m_128461_("FloatAnim"));
        } else {
            useDefaultFloatAnim();
        }

        // Forces the combat fields back to their defaults after loading, so no half-finished dash
        // or cast carries over; the goal starts fresh from m_8056_.
        setFloatingCombat(false);
        setPerformingAttack(false);
        setCurrentSalacianAttack(SALACIAN_ATTACK_NONE);
        setSalacianAttackTick(0);
        this.f_19804_.m_135381_(SHOOT, false);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();

        if (!this.m_9236_().f_46443_) {
            LivingEntity target = this.m_5448_();
            // A missing target or one for which m_6084_ is false both yield -1.
            int targetId = target != null && target.m_6084_() ? target.m_19879_() : -1;

            // Hop off the ground when a new target is acquired
            if (targetId != -1 && lastCombatTargetId != targetId && this.m_20096_()) {
                // The hop needs a changed id and m_20096_ true; motion (0.2, -0.1, 0.4) becomes
                // (0.07, 0.48, 0.14), keeping 35% horizontally and raising vertical to at least
                // 0.48.
                Vec3 motion = this.m_20184_();
                this.m_20334_(motion.f_82479_ * 0.35, Math.max(motion.f_82480_, 0.48), motion.f_82481_ * 0.35);
                this.f_19812_ = true;
            }

            lastCombatTargetId = targetId;

            // The flag stays true while isFloatingCombat is true even without a target; once the
            // goal's m_8041_ clears it and no target is left, this yields false.
            boolean floating = targetId != -1 || this.isFloatingCombat();
            setFloatingCombat(floating);

            // The same flag goes to m_20242_ on each call, matching what the goal's m_8056_,
            // m_8037_ and m_8041_ pass.
            this.m_20242_(floating);

            // While not floating, all attack fields are cleared on every call, so attack state
            // never lasts outside combat.
            if (!floating) {
                useDefaultFloatAnim();
                setPerformingAttack(false);
                setCurrentSalacianAttack(SALACIAN_ATTACK_NONE);
                setSalacianAttackTick(0);
                this.f_19804_.m_135381_(SHOOT, false);
            }
        }
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // In floating combat travelVector is ignored: the mob moves by its current motion, then
        // motion is damped by 0.91 and capped; e.g. length 0.6 becomes 0.546, which is over 0.48
        // and is rescaled to 0.48.
        if (this.m_21515_() && this.isFloatingCombat()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());

            Vec3 motion = this.m_20184_().m_82490_(0.91D);

            double max = 0.48D;
            // A dash raises the cap to 0.58, or 0.82 when enraged, so damped dash speeds (0.36 ×
            // 0.91 ≈ 0.33, 0.54 × 0.91 ≈ 0.49) are not cut.
            if (this.getCurrentSalacianAttack() == SALACIAN_ATTACK_DASH) {
                max = this.isSalacianEnraged() ? 0.82D : 0.58D;
            }

            if (motion.m_82556_() > max * max) {
                motion = motion.m_82541_().m_82490_(max);
            }

            this.m_20256_(motion);
            return;
        }

        // In liquid on a solid block, movement uses m_19920_ with m_6113_ and travelVector, then
        // damps only horizontal motion by 0.91 and leaves vertical untouched.
        if (this.m_21515_() && this.isTouchingAnyLiquid() && this.isStandingOnSolidBlock()) {
            this.m_19920_(this.m_6113_(), travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_ * 0.91, motion.f_82480_, motion.f_82481_ * 0.91);
        } else {
            super.m_7023_(travelVector);
        }
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        WaterBoundPathNavigation pathnavigatewaterbound = new WaterBoundPathNavigation(this, level);
        pathnavigatewaterbound.m_7008_(false);
        return pathnavigatewaterbound;
    }

    @Override
    protected float m_6108_() {
        // Returns 1.0 on a solid block and 0.25 otherwise.
        return this.isStandingOnSolidBlock() ? 1.0F : 0.25F;
    }

    @Override
    protected void m_203347_(TagKey<Fluid> tag) {
        // Overridden to do nothing for any fluid tag.
        return;
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    public boolean m_6914_(LevelReader world) {
        return world.m_45784_(this);
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Sink through liquids while not in floating combat
        if (!this.isFloatingCombat() && this.isTouchingAnyLiquid() && !this.isStandingOnSolidBlock()) {
            Vec3 dm = this.m_20184_();
            // Horizontal motion keeps only 5%; the extra downward push is -0.08 when m_20077_ is
            // true, else -0.14.
            dm = new Vec3(dm.f_82479_ * 0.05, dm.f_82480_, dm.f_82481_ * 0.05);

            double extraDown = this.m_20077_() ? -0.08D : -0.14D;
            dm = new Vec3(dm.f_82479_, dm.f_82480_ + extraDown, dm.f_82481_);

            // Sinking is capped; e.g. vertical -1.0 with m_20077_ false becomes -1.14 and is
            // clamped to -1.10.
            double maxSink = this.m_20077_() ? -0.60D : -1.10D;
            if (dm.f_82480_ < maxSink) {
                dm = new Vec3(dm.f_82479_, maxSink, dm.f_82481_);
            }

            this.m_20256_(dm);
        }
    }

    /**
     * Returns false early only when m_20096_ is false and m_45756_ is true for the box moved 0.12
     * down; otherwise it tests the block directly below m_20183_ with m_60838_.
     */
    private boolean isStandingOnSolidBlock() {
        if (!this.m_20096_() && this.m_9236_().m_45756_(this, this.m_20191_().m_82386_(0, -0.12, 0))) {
            return false;
        }

        BlockPos below = this.m_20183_().m_7495_();
        BlockState st = this.m_9236_().m_8055_(below);
        return st.m_60838_(this.m_9236_(), below);
    }

    private boolean isTouchingAnyLiquid() {
        // Inflating by 0.001 makes a box ending exactly on a block face reach into the next cell;
        // e.g. max x 1.0 becomes 1.001, so cell 1 is scanned too.
        AABB box = this.m_20191_().m_82406_(0.001D);

        int minX = (int) Math.floor(box.f_82288_);
        int minY = (int) Math.floor(box.f_82289_);
        int minZ = (int) Math.floor(box.f_82290_);
        int maxX = (int) Math.floor(box.f_82291_);
        int maxY = (int) Math.floor(box.f_82292_);
        int maxZ = (int) Math.floor(box.f_82293_);

        // Scans every block cell the inflated box overlaps and returns true at the first whose
        // fluid state fails m_76178_.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (!this.m_9236_().m_6425_(new BlockPos(x, y, z)).m_76178_()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    public static void init() {
        // Spawning needs all three checks; on PEACEFUL difficulty the first one fails.
        SpawnPlacements.m_21754_(
                ThedullingModEntities.SALACIAN.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) ->
                        world.m_46791_() != Difficulty.PEACEFUL
                                && Monster.m_219009_(world, pos, random)
                                && Mob.m_217057_(entityType, world, reason, pos, random)
        );
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22284_, 20.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Runs while the target is alive; each tick it either continues the active attack or orbits at
     * 7.5 and counts down a cooldown, alternating dash and orb cast when it reaches zero.
     */
    private static class SalacianCombatGoal extends Goal {

        private final SalacianEntity mob;

        /**
         * Smoothed direction of travel that driveOrbit turns at most 6 degrees per call toward the
         * desired direction.
         */
        private Vec3 orbitHeading = Vec3.f_82478_;
        private int orbitDirection = 1;
        /**
         * Reset from getAttackCooldownTicks on start and after each finished attack.
         */
        private int attackCooldown = 30;
        /**
         * Not reset in m_8041_, so the dash/cast alternation carries across stops and restarts of
         * this goal instance.
         */
        private int nextAttack = SALACIAN_ATTACK_DASH;

        private int dashTick = 0;
        private boolean dashHitDone = false;
        private Vec3 dashDirection = Vec3.f_82478_;

        private int castTick = 0;
        /**
         * 3 orbs normally, 5 when enraged at cast start; it also sets the cast length in
         * getOrbCastEndTick.
         */
        private int activeOrbCount = 3;

        private static final double ORBIT_RADIUS = 7.5D;
        private static final double ORBIT_RADIUS_CASTING = 10.0D;
        private static final double ORBIT_RADIUS_CASTING_ENRAGED = 12.5D;
        private static final double ORBIT_Y_OFFSET = 0.25D;

        private static final double MIN_SPEED = 0.10D;
        private static final double MAX_SPEED = 0.40D;
        /**
         * Each driveOrbit call keeps 85.5% of the current velocity and adds 14.5% of the desired
         * one.
         */
        private static final double VELOCITY_BLEND = 0.145D;

        private static final double DASH_SPEED = 0.36D;
        private static final double DASH_SPEED_ENRAGED = 0.54D;
        /**
         * Compared with the squared distance from m_20280_, so the reach is 3 blocks.
         */
        private static final double DASH_HIT_REACH_SQR = 9.0D;

        private SalacianCombatGoal(SalacianEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.mob.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = this.mob.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        /**
         * Picks a random orbit direction; the heading starts from current motion when it is not
         * near zero, else from a vector built from the mob's yaw.
         */
        @Override
        public void m_8056_() {
            this.mob.m_21573_().m_26573_();
            this.mob.setFloatingCombat(true);
            this.mob.m_20242_(true);
            this.mob.useDefaultFloatAnim();
            this.orbitDirection = this.mob.m_217043_().m_188499_() ? 1 : -1;
            this.attackCooldown = getAttackCooldownTicks();

            Vec3 motion = this.mob.m_20184_();
            if (motion.m_82556_() > 1.0E-5D) {
                this.orbitHeading = motion.m_82541_();
            } else {
                this.orbitHeading = Vec3.m_82498_(0.0F, this.mob.m_146908_()).m_82541_();
            }
        }

        /**
         * Clears floating and any running attack; nextAttack and orbitDirection are kept for the
         * next start.
         */
        @Override
        public void m_8041_() {
            this.mob.setFloatingCombat(false);
            this.mob.m_20242_(false);
            this.mob.endManagedAttack();
            this.mob.useDefaultFloatAnim();
            this.mob.m_21573_().m_26573_();

            this.dashTick = 0;
            this.castTick = 0;
            this.activeOrbCount = 3;
            this.dashHitDone = false;
            this.dashDirection = Vec3.f_82478_;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            if (target == null || !target.m_6084_()) {
                return;
            }

            this.mob.setFloatingCombat(true);
            this.mob.m_20242_(true);
            this.mob.m_21573_().m_26573_();
            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // An active attack takes the whole tick, so the cooldown does not count down during
            // it; the cast steers its own orbit.
            if (this.mob.getCurrentSalacianAttack() == SALACIAN_ATTACK_DASH) {
                tickDashAttack(target);
                return;
            }

            if (this.mob.getCurrentSalacianAttack() == SALACIAN_ATTACK_ORB_CAST) {
                tickOrbCastAttack(target);
                return;
            }

            this.mob.useDefaultFloatAnim();

            // Clamping lets a change to enraged shorten a running countdown, e.g. 25 left becomes
            // 15.
            int desiredCooldown = getAttackCooldownTicks();
            if (this.attackCooldown > desiredCooldown) {
                this.attackCooldown = desiredCooldown;
            }

            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }

            driveOrbit(target, ORBIT_RADIUS);

            // Alternate between dash and orb cast
            if (this.attackCooldown <= 0) {
                if (this.nextAttack == SALACIAN_ATTACK_DASH) {
                    startDashAttack(target);
                    this.nextAttack = SALACIAN_ATTACK_ORB_CAST;
                } else {
                    startOrbCastAttack();
                    this.nextAttack = SALACIAN_ATTACK_DASH;
                }
            }
        }

        private int getAttackCooldownTicks() {
            return this.mob.isSalacianEnraged() ? 15 : 30;
        }

        private double getDashSpeed() {
            return this.mob.isSalacianEnraged() ? DASH_SPEED_ENRAGED : DASH_SPEED;
        }

        private double getCastingOrbitRadius() {
            return this.mob.isSalacianEnraged() ? ORBIT_RADIUS_CASTING_ENRAGED : ORBIT_RADIUS_CASTING;
        }

        /**
         * Cast length is 40 + 4 per orb: 52 ticks for 3 orbs, 60 for 5; the last orb fires at 48
         * or 56, four ticks before the end.
         */
        private int getOrbCastEndTick() {
            return 40 + this.activeOrbCount * 4;
        }

        private void startDashAttack(LivingEntity target) {
            this.dashTick = 0;
            this.dashHitDone = false;

            // Direction is fixed once from the mob's mid-height point to the target's; a near-zero
            // vector falls back to a yaw-based one.
            Vec3 mobCenter = this.mob.m_20182_().m_82520_(0.0D, this.mob.m_20206_() * 0.5D, 0.0D);
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);

            Vec3 dir = targetCenter.m_82546_(mobCenter);
            if (dir.m_82556_() < 1.0E-6D) {
                dir = Vec3.m_82498_(0.0F, this.mob.m_146908_());
            }

            this.dashDirection = dir.m_82541_();
            this.mob.beginManagedAttack(SALACIAN_ATTACK_DASH, "float");
            this.mob.m_6674_(InteractionHand.MAIN_HAND);

            // Pitch ranges from 0.90 to 1.10 via playSalacianSound.
            this.mob.playSalacianSound(new ResourceLocation("thedulling:rage_growl"), 1.25F, 0.90F, 0.20F);
        }

        private void tickDashAttack(LivingEntity target) {
            this.dashTick++;
            this.mob.tickManagedAttack(this.dashTick);

            // Fallback when the stored direction is zero, using feet positions without the
            // half-height offset.
            if (this.dashDirection.m_82556_() < 1.0E-6D) {
                Vec3 dir = target.m_20182_().m_82546_(this.mob.m_20182_());
                this.dashDirection = dir.m_82556_() > 1.0E-6D ? dir.m_82541_() : Vec3.m_82498_(0.0F, this.mob.m_146908_());
            }

            // Velocity is overwritten every dash tick, so the target moving after the start does
            // not steer the dash.
            this.mob.m_20256_(this.dashDirection.m_82490_(getDashSpeed()));
            this.mob.f_19812_ = true;
            faceMovement(this.mob.m_20184_());

            // dashHitDone allows a single attempt: a miss at tick 25 because the target was beyond
            // 3 blocks is not retried at tick 26.
            if (!this.dashHitDone && this.dashTick >= DASH_HIT_TICK) {
                boolean hitConnected = false;

                if (target.m_6084_() && this.mob.m_20280_(target) <= DASH_HIT_REACH_SQR) {
                    hitConnected = this.mob.m_7327_(target);
                }

                // Bleeding is applied only when m_7327_ returned true.
                if (hitConnected) {
                    applyBleeding(target);
                }

                this.dashHitDone = true;
            }

            // At tick 40 a magma boulder is fired when isInNetherDimension is true, then the
            // attack ends and the cooldown restarts.
            if (this.dashTick >= DASH_ANIM_TICKS) {
                if (target.m_6084_() && this.mob.isInNetherDimension()) {
                    fireMagmaBoulderAt(target);
                }

                this.mob.endManagedAttack();
                this.dashTick = 0;
                this.dashHitDone = false;
                this.dashDirection = Vec3.f_82478_;
                this.attackCooldown = getAttackCooldownTicks();
            }
        }

        private void startOrbCastAttack() {
            this.castTick = 0;
            // Enragement is read once here, so the orb count stays fixed for the whole cast.
            this.activeOrbCount = this.mob.isSalacianEnraged() ? 5 : 3;
            this.mob.beginManagedAttack(SALACIAN_ATTACK_ORB_CAST, "castingfloat");
            this.mob.f_19804_.m_135381_(SHOOT, false);
        }

        private void tickOrbCastAttack(LivingEntity target) {
            this.castTick++;
            this.mob.tickManagedAttack(this.castTick);

            // Ticks 1 to 40 orbit at the wider casting radius (10, or 12.5 enraged) with
            // particles; later ticks return to 7.5.
            if (this.castTick <= 40) {
                this.mob.useCastingFloatAnim();
                driveOrbit(target, getCastingOrbitRadius());
                emitCastingParticles();
            } else {
                this.mob.useCastingFloatAnim();
                driveOrbit(target, ORBIT_RADIUS);
            }

            boolean shotTick = false;

            // After the wind-up, fire one orb every 4 ticks
            if (this.castTick >= 40 && (this.castTick - 40) % 4 == 0) {
                // e.g. castTick 48 gives (48 - 40) / 4 = 2, the third orb; with 3 orbs tick 52
                // gives index 3, which fires nothing and ends the cast.
                int shotIndex = (this.castTick - 40) / 4;

                if (shotIndex >= 0 && shotIndex < this.activeOrbCount) {
                    if (shotIndex == 0) {
                        this.mob.playSalacianSound(new ResourceLocation("thedulling:electricity"), 1.65F, 1.20F, 0.20F);
                    }

                    fireLightningOrbFan(target, shotIndex);
                    shotTick = true;
                }
            }

            // SHOOT is true only on a tick that fired an orb and false on all others.
            this.mob.f_19804_.m_135381_(SHOOT, shotTick);

            if (this.castTick >= getOrbCastEndTick()) {
                this.mob.endManagedAttack();
                this.castTick = 0;
                this.activeOrbCount = 3;
                this.attackCooldown = getAttackCooldownTicks();
            }
        }

        private void driveOrbit(LivingEntity target, double desiredRadius) {
            // Orbit centre is the target's mid-height plus 0.25.
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D + ORBIT_Y_OFFSET, 0.0D);
            Vec3 fromTarget = this.mob.m_20182_().m_82546_(targetCenter);

            Vec3 flatFromTarget = new Vec3(fromTarget.f_82479_, 0.0D, fromTarget.f_82481_);
            if (flatFromTarget.m_82556_() < 1.0E-6D) {
                flatFromTarget = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                flatFromTarget = flatFromTarget.m_82541_();
            }

            // Tangent is the flat outward direction turned 90 degrees; orbitDirection flips the
            // side, e.g. outward (1,0,0) with direction 1 gives (0,0,1).
            Vec3 tangent = new Vec3(-flatFromTarget.f_82481_ * this.orbitDirection, 0.0D, flatFromTarget.f_82479_ * this.orbitDirection);

            double currentRadius = Math.sqrt(fromTarget.f_82479_ * fromTarget.f_82479_ + fromTarget.f_82481_ * fromTarget.f_82481_);
            double radiusError = currentRadius - desiredRadius;
            // Radial pull is the radius error relative to the desired radius, clamped to ±1; e.g.
            // at 12.5 with desired 7.5 it is 0.667 inward, weighted 0.78 below.
            Vec3 radiusCorrection = flatFromTarget.m_82490_(-Mth.m_14008_(radiusError / desiredRadius, -1.0D, 1.0D));

            double yError = targetCenter.f_82480_ - this.mob.m_20186_();
            // Vertical error is clamped to ±1 and weighted 0.34, so height is corrected more
            // gently than radius.
            Vec3 verticalCorrection = new Vec3(0.0D, Mth.m_14008_(yError, -1.0D, 1.0D), 0.0D);

            Vec3 desired = tangent.m_82490_(1.0D)
                    .m_82549_(radiusCorrection.m_82490_(0.78D))
                    .m_82549_(verticalCorrection.m_82490_(0.34D));

            if (desired.m_82556_() < 1.0E-6D) {
                desired = tangent;
            }

            desired = desired.m_82541_();

            if (this.orbitHeading.m_82556_() < 1.0E-6D) {
                this.orbitHeading = desired;
            }

            this.orbitHeading = rotateToward(this.orbitHeading, desired, Math.toRadians(6.0D)).m_82541_();

            // Speed grows with distance error: error 5 gives 0.30 + 0.075 = 0.375, kept within
            // 0.10 to 0.40.
            double desiredSpeed = Mth.m_14008_(0.30D + Math.abs(radiusError) * 0.015D, MIN_SPEED, MAX_SPEED);
            Vec3 desiredVelocity = this.orbitHeading.m_82490_(desiredSpeed);

            Vec3 current = this.mob.m_20184_();
            // Starting from rest with desired speed 0.375, the first blended step has length about
            // 0.054.
            Vec3 blended = current.m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredVelocity.m_82490_(VELOCITY_BLEND));

            if (blended.m_82556_() > MAX_SPEED * MAX_SPEED) {
                blended = blended.m_82541_().m_82490_(MAX_SPEED);
            }

            this.mob.m_20256_(blended);
            this.mob.f_19812_ = true;

            faceMovement(blended);
        }

        private void faceMovement(Vec3 velocity) {
            // Near-zero velocity leaves the facing unchanged.
            if (velocity.m_82556_() < 1.0E-5D) {
                return;
            }

            double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);

            // Yaw comes from the horizontal components converted from radians to degrees minus 90;
            // pitch from vertical against horizontal speed, clamped to ±45.
            float yaw = (float)(Mth.m_14136_(velocity.f_82481_, velocity.f_82479_) * (180F / Math.PI)) - 90.0F;
            float pitch = -(float)(Mth.m_14136_(velocity.f_82480_, horizontal) * (180F / Math.PI));
            pitch = Mth.m_14036_(pitch, -45.0F, 45.0F);

            this.mob.m_146922_(yaw);
            this.mob.m_5616_(yaw);
            this.mob.f_20883_ = yaw;
            this.mob.m_146926_(pitch);
        }

        private void applyBleeding(LivingEntity target) {
            MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:bleeding"));
            if (bleeding == null) {
                return;
            }

            // 400 ticks at amplifier 0; if the effect is not registered nothing happens.
            target.m_7292_(new MobEffectInstance(bleeding, 400, 0, false, false, false));
        }

        private void emitCastingParticles() {
            if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }

            // Particles are emitted only on every fifth cast tick, and then only when the random
            // float is at most 0.75; each burst spawns 2.
            if (this.castTick % 5 != 0) {
                return;
            }

            if (this.mob.m_217043_().m_188501_() > 0.75F) {
                return;
            }

            ParticleType<?> particle = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling:effect"));
            if (!(particle instanceof SimpleParticleType simple)) {
                return;
            }

            serverLevel.m_8767_(
                    simple,
                    this.mob.m_20185_(),
                    this.mob.m_20186_() + this.mob.m_20206_() * 0.55D,
                    this.mob.m_20189_(),
                    2,
                    this.mob.m_20205_() * 0.45D,
                    this.mob.m_20206_() * 0.25D,
                    this.mob.m_20205_() * 0.45D,
                    0.015D
            );
        }

        private void fireLightningOrbFan(LivingEntity target, int index) {
            if (this.mob.m_9236_().f_46443_) {
                return;
            }

            // count is at least 1 and the index is clamped into range, so the angle formula never
            // divides by zero.
            int count = Math.max(1, this.activeOrbCount);
            int safeIndex = Mth.m_14045_(index, 0, count - 1);

            // Spread the shots evenly across a horizontal cone
            double coneDegrees = count >= 5 ? 90.0D : 60.0D;
            // With 3 orbs the angles are -30, 0 and 30 degrees; with 5 orbs they are -45, -22.5,
            // 0, 22.5 and 45.
            double angleDegrees = count == 1 ? 0.0D : (-coneDegrees * 0.5D) + ((coneDegrees / (double)(count - 1)) * safeIndex);

            Vec3 origin = this.mob.m_146892_();
            Vec3 targetCenter = target.m_146892_();
            Vec3 toTarget = targetCenter.m_82546_(origin);

            if (toTarget.m_82556_() < 1.0E-6D) {
                return;
            }

            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            if (flat.m_82556_() < 1.0E-6D) {
                flat = Vec3.m_82498_(0.0F, this.mob.m_146908_());
            }

            flat = flat.m_82541_();

            Vec3 rotatedFlat = rotateY(flat, Math.toRadians(angleDegrees));
            // Vertical slope is height difference over horizontal distance, at least 1, clamped to
            // ±0.45; e.g. dy 2 at 10 gives 0.2, dy 5 at 4 gives 0.45.
            double vertical = Mth.m_14008_(toTarget.f_82480_ / Math.max(1.0D, Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_)), -0.45D, 0.45D);
            Vec3 dir = new Vec3(rotatedFlat.f_82479_, vertical, rotatedFlat.f_82481_).m_82541_();

            // Orb starts 1.15 blocks along its direction from the m_146892_ point.
            Vec3 start = origin.m_82549_(dir.m_82490_(1.15D));
            LightningOrbEntity.shoot(this.mob.m_9236_(), this.mob, start, dir);
        }

        /**
         * Spawns a magma boulder 1.25 blocks toward the target's m_146892_ point; a Projectile
         * gets this mob as owner and m_6686_ with 1.35 and 0.35, anything else gets motion of
         * direction × 1.25.
         */
        private void fireMagmaBoulderAt(LivingEntity target) {
            if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }

            Entity ent = ThedullingModEntities.MAGMA_BOULDER.get().m_20615_(serverLevel);
            if (ent == null) {
                return;
            }

            Vec3 origin = this.mob.m_146892_();
            Vec3 aim = target.m_146892_();
            Vec3 dir = aim.m_82546_(origin);

            if (dir.m_82556_() < 1.0E-6D) {
                return;
            }

            dir = dir.m_82541_();
            Vec3 start = origin.m_82549_(dir.m_82490_(1.25D));

            ent.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            ent.m_146922_((float)(Mth.m_14136_(dir.f_82479_, dir.f_82481_) * (180F / Math.PI)));

            if (ent instanceof Projectile projectile) {
                projectile.m_5602_(this.mob);
                projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.35F, 0.35F);
            } else {
                ent.m_20256_(dir.m_82490_(1.25D));
            }

            serverLevel.m_7967_(ent);
        }
    }

    /**
     * Rotates around the vertical axis and keeps y; e.g. (1,0,0) by 90 degrees gives (0,0,1).
     */
    private static Vec3 rotateY(Vec3 vec, double radians) {
        double c = Math.cos(radians);
        double s = Math.sin(radians);
        return new Vec3(vec.f_82479_ * c - vec.f_82481_ * s, vec.f_82480_, vec.f_82479_ * s + vec.f_82481_ * c);
    }

    // Turns "from" toward "to" by at most maxRadians
    private static Vec3 rotateToward(Vec3 from, Vec3 to, double maxRadians) {
        // A zero input falls back to the other vector, so callers may pass an unset heading.
        Vec3 a = from.m_82556_() > 1.0E-6D ? from.m_82541_() : to.m_82541_();
        Vec3 b = to.m_82556_() > 1.0E-6D ? to.m_82541_() : a;

        double dot = Mth.m_14008_(a.m_82526_(b), -1.0D, 1.0D);
        double angle = Math.acos(dot);

        // Within the limit the target direction is returned exactly; e.g. 4 degrees apart with a 6
        // degree limit gives b.
        if (angle <= maxRadians || angle < 1.0E-5D) {
            return b;
        }

        // The part of b perpendicular to a gives the turn plane; for exactly opposite vectors it
        // is zero and b is returned outright.
        Vec3 relative = b.m_82546_(a.m_82490_(dot));
        if (relative.m_82556_() < 1.0E-6D) {
            return b;
        }

        Vec3 orth = relative.m_82541_();
        double c = Math.cos(maxRadians);
        double s = Math.sin(maxRadians);
        // Result is a turned by exactly maxRadians in that plane; e.g. 90 degrees apart with 6
        // degrees max gives a turned 6 degrees toward b.
        return a.m_82490_(c).m_82549_(orth.m_82490_(s)).m_82541_();
    }

    /**
     * Rejects null or dead entities, itself, players for whom m_7500_ or m_5833_ is true, allies,
     * blocked namespaces and veiled mobs; passive aquatic mobs are rejected unless retaliation is
     * true.
     */
    private static boolean isValidSalacianTarget(SalacianEntity self, LivingEntity entity, boolean retaliation) {
        if (self == null || entity == null || !entity.m_6084_()) {
            return false;
        }

        if (entity == self) {
            return false;
        }

        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }

        if (isDullAlly(entity)) {
            return false;
        }

        if (NoTargetNamespaceData.isEntityBlocked(self.m_9236_(), entity)) {
            return false;
        }

        if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
            return false;
        }

        if (!retaliation && isVanillaPassiveAquaticCategory(entity)) {
            return false;
        }

        if (entity.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
            // An entity with the DULL attribute is a valid target only when its value is 0 or
            // less, the opposite of isDullAlly's test, so value 0 counts as not allied.
            return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
        }

        return true;
    }

    private static boolean isVanillaPassiveAquaticCategory(LivingEntity entity) {
        if (entity == null || entity.m_6095_() == null) {
            return false;
        }

        // Four water-related categories count as passive aquatic.
        MobCategory category = entity.m_6095_().m_20674_();
        return category == MobCategory.WATER_AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS;
    }

    /**
     * Any Salacian, any veiled mob, or any entity whose DULL attribute value is above 0 counts as
     * an ally.
     */
    private static boolean isDullAlly(LivingEntity entity) {
        if (entity == null) {
            return false;
        }

        if (entity instanceof SalacianEntity) {
            return true;
        }

        if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
            return true;
        }

        if (entity.m_21204_() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
            return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
        }

        return false;
    }

    private PlayState movementPredicate(AnimationState event) {
        // This controller acts only when no procedure animation is set; otherwise STOP leaves it
        // to the procedure controller.
        if (this.animationprocedure.equals("empty")) {
            if (this.isFloatingCombat()) {
                return event.setAndContinue(RawAnimation.begin().thenLoop(this.getFloatAnimName()));
            }

            // Idle plays when limb swing is within ±0.15 and not moving, or whenever m_20096_ is
            // false; otherwise walk.
            if ((!event.isMoving()
                    && event.getLimbSwingAmount() > -0.15F
                    && event.getLimbSwingAmount() < 0.15F) || !this.m_20096_()) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }

            return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }

        return PlayState.STOP;
    }

    private PlayState attackingPredicate(AnimationState event) {
        double swingProgress = this.m_21324_(event.getPartialTick());

        // A positive swing progress from m_21324_ starts the latch and records the game time.
        if (swingProgress > 0D && !swinging) {
            swinging = true;
            lastSwing = this.m_9236_().m_46467_();
        }

        if (swinging && lastSwing + 40L <= this.m_9236_().m_46467_()) {
            swinging = false;
        }

        // floatattack is restarted only after the controller has stopped, so one swing does not
        // restart it mid-play.
        if (swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("floatattack"));
        }

        return PlayState.CONTINUE;
    }

    private PlayState procedurePredicate(AnimationState event) {
        // Plays when a requested animation has stopped or a new one differs from prevAnim; a
        // changed name resets the controller first.
        if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
                || (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(this.prevAnim)) {
                event.getController().forceAnimationReset();
            }

            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));

            // Once the one-shot animation has stopped, the request is cleared so the movement
            // controller resumes.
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

    @Override
    protected void m_6153_() {
        this.f_20919_++;
        // Removal happens once, on the tick the counter reaches exactly 20.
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
        // The movement and procedure controllers blend over 4 ticks; the attacking controller
        // switches at once.
        data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController(this, "attacking", 0, this::attackingPredicate));
        data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    private void playSalacianSound(ResourceLocation id, float volume, float minPitch, float randomPitchAdd) {
        // Runs only when f_46443_ is false; an unregistered sound id is ignored.
        if (this.m_9236_().f_46443_) {
            return;
        }

        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
        if (sound == null) {
            return;
        }

        // Pitch is minPitch plus a random share of randomPitchAdd, e.g. 1.20 to 1.40 for the
        // electricity sound.
        float pitch = minPitch + this.m_217043_().m_188501_() * randomPitchAdd;

        this.m_9236_().m_6263_(
                null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                sound,
                this.m_5720_(),
                volume,
                pitch
        );
    }
}
