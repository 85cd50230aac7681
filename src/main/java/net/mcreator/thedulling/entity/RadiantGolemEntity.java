/*
 * Defines a hostile golem mob with three player-set command modes, a timed melee swing and a
 * ranged arrow shot, harmful-effect immunity, repair with an item and GeckoLib animation. The
 * command mode lives in a synced int that every AI goal reads through getMode, so a sneak
 * right-click in m_6071_ changes following, standing and strolling at once. Target goals pick
 * enemies in this order: a non-player attacker, entities tagged dull, then MONSTER-category mobs
 * tied to a nearby guarded player. RadiantGolemDelayedMeleeGoal then chases and swings, and fires
 * arrows whenever the line of fire is clear. Animation state is kept apart: the animationprocedure
 * string and the swing latch decide which of the three controllers plays.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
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

public class RadiantGolemEntity extends Monster implements GeoEntity {

    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(RadiantGolemEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(RadiantGolemEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(RadiantGolemEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Stores the CommandMode ordinal as a raw int; the value is not range-checked when loaded from
     * NBT, so every read goes through CommandMode.fromInt.
     */
    private static final EntityDataAccessor<Integer> MODE =
            SynchedEntityData.m_135353_(RadiantGolemEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ordinal order matters: sneak-clicking moves to ordinal plus one, so the cycle is FOLLOW,
     * STAY, WANDER, then back to FOLLOW.
     */
    private enum CommandMode {
        FOLLOW, STAY, WANDER;
        /**
         * Math.floorMod wraps any int onto the three values, for example 3 gives FOLLOW and -1
         * gives WANDER, so an out-of-range saved mode cannot throw.
         */
        public static CommandMode fromInt(int v) { return values()[Math.floorMod(v, values().length)]; }
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    public String animationprocedure = "empty";

    /**
     * Entity-type tag under the minecraft namespace; the priority-1 target goal and
     * canNormallyTargetForArrow treat types in it as targets.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /**
     * Passed to m_20254_ on each melee hit that m_7327_ reports as landed.
     */
    private static final int FIRE_SECONDS = 4;

    /**
     * Health added per alloy use, capped at m_21233_ in m_6071_.
     */
    private static final float HEAL_AMOUNT = 20.0f;

    /**
     * The spawn packet's contents are not read; the golem is rebuilt from the registered
     * RADIANT_GOLEM type and the level.
     */
    public RadiantGolemEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.RADIANT_GOLEM.get(), world);
    }

    // Flag-based melee (start-swing)
    private static class RadiantGolemDelayedMeleeGoal extends Goal {
        private final RadiantGolemEntity mob;
        private final double speed;
        private final boolean longMemory;

        /**
         * animTicks is the full swing length in goal ticks and hitTick the tick within it at which
         * damage is tried; both are fixed by the constructor.
         */
        private final int animTicks;
        private final int hitTick;

        private final int cooldownTicks;
        /**
         * Per-run counters: animTick counts ticks inside a swing, cooldown counts down between
         * swings, and arrowCooldown counts down between arrow attempts.
         */
        private int animTick = 0;
        private int cooldown = 0;
        private int arrowCooldown = 0;

        /**
         * While inAttack is true the goal keeps running and the golem stands still until the swing
         * ends; didHit makes sure the damage attempt happens once per swing.
         */
        private boolean inAttack = false;
        private boolean didHit = false;

        /**
         * Starting a swing needs m_20280_ at or below 12.25, while the hit itself allows up to 16.
         * A target that backs off a little during the wind-up is still struck.
         */
        private static final double ATTACK_START_REACH_SQR = 3.5d * 3.5d;
        private static final double HIT_REACH_SQR = 4.0d * 4.0d;

        private RadiantGolemDelayedMeleeGoal(RadiantGolemEntity mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
            this.mob = mob;
            this.speed = speed;
            this.longMemory = longMemory;

            // Clamping makes a swing at least one tick long and keeps hitTick inside it. With the
            // values from m_8099_ (20, 10, 10) damage is tried at tick 10 and the swing ends at
            // tick 20.
            this.animTicks = Math.max(1, animTicks);
            this.hitTick = Mth.m_14045_(hitTick, 0, this.animTicks);

            this.cooldownTicks = Math.max(0, cooldownTicks);

            // Claims MOVE and LOOK, so while this priority-1 goal runs, the follow goal at
            // priority 2 cannot steer the golem.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) return false;

            // In STAY the goal starts only for targets whose m_20280_ is at most 36, so a standing
            // golem does not start chasing far targets.
            if (mob.getMode() == CommandMode.STAY) {
                return mob.m_20280_(target) <= (6.0d * 6.0d);
            }
            return true;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) return false;

            // A started swing is always allowed to finish while the target is still there,
            // whatever the mode or distance.
            if (inAttack) return true;

            // Keeping the goal needs 49 in STAY, more than the 36 needed to start it, so a target
            // near that edge does not toggle the goal every tick.
            if (mob.getMode() == CommandMode.STAY) {
                return mob.m_20280_(target) <= (7.0d * 7.0d);
            }

            // Without longMemory the goal holds only while navigation is still busy or the target
            // is already inside swing reach.
            if (!longMemory) {
                return !mob.m_21573_().m_26571_() || mob.m_20280_(target) <= ATTACK_START_REACH_SQR;
            }

            return true;
        }

        @Override
        public void m_8056_() {
            this.animTick = 0;
            this.cooldown = 0;
            // The first arrow attempt is delayed by 10 plus m_188503_(10) ticks, so golems that
            // engage together do not all fire on the same tick.
            this.arrowCooldown = 10 + mob.m_217043_().m_188503_(10);
            this.inAttack = false;
            this.didHit = false;

            mob.m_21561_(true);
        }

        @Override
        public void m_8041_() {
            this.animTick = 0;
            this.inAttack = false;
            this.didHit = false;

            // Clears the flag set at start and halts any path still queued toward the target.
            mob.m_21561_(false);
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            if (target == null || !target.m_6084_()) return;

            // The flag is set again each tick because other code may have cleared it since the
            // goal started.
            mob.m_21561_(true);
            mob.m_21563_().m_24960_(target, 30.0f, 30.0f);

            // The cooldown is decremented before the swing check. After a swing sets it to 10, a
            // new swing can start on the tenth following tick.
            if (cooldown > 0) cooldown--;

            // Arrow support runs before the swing branch, so the golem can still shoot while it is
            // in the middle of a melee swing.
            tickSpectralArrowSupport(target);

            if (inAttack) {
                tickDelayedAttack(target);
                return;
            }

            // In STAY the golem does not path toward the target; it swings only when the target
            // comes within reach on its own.
            if (mob.getMode() == CommandMode.STAY) {
                mob.m_21573_().m_26573_();
            } else {
                mob.m_21573_().m_5624_(target, speed);
            }

            if (cooldown <= 0 && mob.m_20280_(target) <= ATTACK_START_REACH_SQR) {
                startDelayedAttack();
            }
        }

        /**
         * Resets the swing counters, stops movement and calls m_6674_ on the main hand; that call
         * drives the attack animation in attackingPredicate.
         */
        private void startDelayedAttack() {
            this.inAttack = true;
            this.animTick = 0;
            this.didHit = false;

            mob.m_21573_().m_26573_();
            mob.m_6674_(InteractionHand.MAIN_HAND);
        }

        /**
         * Navigation is stopped on every tick of the swing so the golem stays planted until
         * animTicks is reached.
         */
        private void tickDelayedAttack(LivingEntity target) {
            animTick++;
            mob.m_21573_().m_26573_();

            // The reach and m_6084_ are checked again at hit time rather than at swing start, so a
            // target that left or died in between is not damaged.
            if (!didHit && animTick >= hitTick) {
                if (target.m_6084_() && mob.m_20280_(target) <= HIT_REACH_SQR) {
                    mob.m_7327_(target);
                }
                // didHit is set even when the hit was skipped, so a swing never tries damage
                // twice.
                didHit = true;
            }

            // At the end of the swing the state is cleared and cooldownTicks starts the wait
            // before the next swing.
            if (animTick >= animTicks) {
                inAttack = false;
                animTick = 0;
                didHit = false;
                cooldown = cooldownTicks;
            }
        }

        /**
         * Counts down arrowCooldown; when it reaches zero the shot is tried and the next delay
         * chosen.
         */
        private void tickSpectralArrowSupport(LivingEntity target) {
            if (arrowCooldown > 0) {
                arrowCooldown--;
                return;
            }

            // If m_142582_ fails or the path is blocked, the goal retries after a short 8-tick
            // wait rather than the full reload delay.
            if (!mob.m_142582_(target)) {
                arrowCooldown = 8;
                return;
            }

            if (mob.isShotBlockedByInvalidEntity(target)) {
                arrowCooldown = 8;
                return;
            }

            mob.fireThoriumArrowAt(target);

            // After a shot the wait is 30 plus m_188503_(21) ticks.
            arrowCooldown = 30 + mob.m_217043_().m_188503_(21);
        }
    }


    /**
     * Last procedure animation seen by procedurePredicate; comparing against it detects a newly
     * requested animation.
     */
    private String prevAnim = "empty";

    public RadiantGolemEntity(EntityType<RadiantGolemEntity> type, Level world) {
        super(type, world);
        f_21364_ = 0;

        this.m_21557_(false);

        m_274367_(1.6F);
        m_21530_();
    }

    /**
     * Registers synced defaults. A new golem starts with TEXTURE "radiant11", ANIMATION
     * "undefined" and MODE 0, which is FOLLOW.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "radiant11");

        this.f_19804_.m_135372_(MODE, CommandMode.FOLLOW.ordinal());
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Reads the synced int and wraps it, so callers always get a valid CommandMode even after
     * loading a stray value.
     */
    private CommandMode getMode() {
        return CommandMode.fromInt(this.f_19804_.m_135370_(MODE));
    }

    private void setMode(CommandMode m) {
        this.f_19804_.m_135381_(MODE, m.ordinal());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Lower numbers run first in both selectors. Melee outranks following, following outranks
     * mode-aware strolling, and looking around comes last.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();

        this.f_21345_.m_25352_(1, new RadiantGolemDelayedMeleeGoal(
                this, 1.05D, false, 20, 10, 10
        ));

        // Follow speed 1.0, stops within 3 and starts only beyond 10 blocks, measured with
        // m_20270_.
        this.f_21345_.m_25352_(2, new FollowNearestPlayerGoal(this, 1.0D, 3.0D, 10.0D));

        this.f_21345_.m_25352_(6, new ModeAwareRandomStrollGoal(this, 0.8D));

        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Retaliation outranks all other targeting, but never aims at a player or another golem.
        // Unlike the goals below, it does not check STAY.
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                if (!super.m_8036_()) return false;
                LivingEntity a = f_26135_.m_21188_();
                if (a == null || !a.m_6084_()) return false;
                if (a instanceof Player) return false;
                if (a instanceof RadiantGolemEntity) return false;
                return true;
            }
        });

        // Priority-1 target: any living entity whose type is in DULL_TAG, except players and
        // golems, and only when the mode is not STAY.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                20,
                true,
                false,
                e -> e != null
                        && e.m_6084_()
                        && getMode() != CommandMode.STAY
                        && !(e instanceof Player)
                        && !(e instanceof RadiantGolemEntity)
                        && e.m_6095_().m_204039_(DULL_TAG)
        ));

        // Priority-2 target: a MONSTER-category mob whose own m_5448_ target is a guarded player
        // within 24 blocks, checked only while such a player is near the golem.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                20,
                true,
                false,
                e -> e != null
                        && e.m_6084_()
                        && getMode() != CommandMode.STAY
                        && !(e instanceof Player)
                        && !(e instanceof RadiantGolemEntity)
                        && hasValidPlayerNearby(24.0D)
                        && e.m_6095_().m_20674_() == MobCategory.MONSTER
                        && enemyTargetsNearbyValidPlayer(e)
        ));

        // Priority-3 target: a MONSTER-category mob whose m_21188_ is a Player, with the same
        // nearby-player and mode conditions.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                20,
                true,
                false,
                e -> e != null
                        && e.m_6084_()
                        && getMode() != CommandMode.STAY
                        && !(e instanceof Player)
                        && !(e instanceof RadiantGolemEntity)
                        && hasValidPlayerNearby(24.0D)
                        && e.m_6095_().m_20674_() == MobCategory.MONSTER
                        && lastHurtTargetWasPlayer(e)
        ));

        // Priority-4 target: a MONSTER-category mob whose m_21214_ is a Player, with the same
        // conditions.
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                20,
                true,
                false,
                e -> e != null
                        && e.m_6084_()
                        && getMode() != CommandMode.STAY
                        && !(e instanceof Player)
                        && !(e instanceof RadiantGolemEntity)
                        && hasValidPlayerNearby(24.0D)
                        && e.m_6095_().m_20674_() == MobCategory.MONSTER
                        && targetHasRecentlyHitByPlayer(e)
        ));
    }

    private static boolean isPlayer(Entity e) {
        return e instanceof Player;
    }

    /**
     * True only when the entity's m_21188_ value is a Player; the target goals and arrow checks
     * use it.
     */
    private static boolean lastHurtTargetWasPlayer(LivingEntity e) {
        LivingEntity last = e.m_21188_();
        return last instanceof Player;
    }

    /**
     * True only when the entity's m_21214_ value is a Player.
     */
    private static boolean targetHasRecentlyHitByPlayer(LivingEntity e) {
        LivingEntity victim = e.m_21214_();
        return victim instanceof Player;
    }

    /**
     * Only Mob instances have an m_5448_ target to read; any other living entity returns false.
     */
    private boolean enemyTargetsNearbyValidPlayer(LivingEntity e) {
        if (!(e instanceof Mob m)) return false;
        LivingEntity t = m.m_5448_();
        if (!(t instanceof Player p)) return false;
        if (!isValidGuardedPlayer(p)) return false;

        // The player must be within 24 blocks of the golem, compared as 576 against m_20280_, not
        // just within the player search box.
        return this.m_20280_(p) <= (24.0D * 24.0D);
    }

    /**
     * Wraps the vanilla stroll so it starts and continues only in WANDER; switching modes stops an
     * ongoing stroll on its next continuation check.
     */
    private static class ModeAwareRandomStrollGoal extends RandomStrollGoal {
        private final RadiantGolemEntity mob;

        public ModeAwareRandomStrollGoal(RadiantGolemEntity mob, double speed) {
            super(mob, speed);
            this.mob = mob;
        }

        @Override
        public boolean m_8036_() {
            return mob.getMode() == CommandMode.WANDER && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return mob.getMode() == CommandMode.WANDER && super.m_8045_();
        }
    }

    /**
     * Moves the golem toward the closest guarded player in FOLLOW mode, with a start distance
     * larger than the stop distance to avoid rapid starts and stops.
     */
    private static class FollowNearestPlayerGoal extends Goal {
        private final RadiantGolemEntity mob;
        private final double speed;
        private final double stopDist;
        private final double startDist;
        /**
         * Chosen once when the goal starts and kept until it stops, even if another guarded player
         * comes closer.
         */
        @Nullable private Player target;

        public FollowNearestPlayerGoal(RadiantGolemEntity mob, double speed, double stopDist, double startDist) {
            this.mob = mob;
            this.speed = speed;
            this.stopDist = stopDist;
            this.startDist = startDist;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (mob.getMode() != CommandMode.FOLLOW) return false;
            target = nearestValidPlayer();
            // Starts only when the chosen player is more than startDist away; a player within 10
            // blocks does not trigger following.
            return target != null && mob.m_20270_(target) > startDist;
        }

        @Override
        public boolean m_8045_() {
            // Continues until the golem is within stopDist of the player, the player stops passing
            // isValidGuardedPlayer, or the mode changes.
            return mob.getMode() == CommandMode.FOLLOW && target != null && isValidGuardedPlayer(target) && mob.m_20270_(target) > stopDist;
        }

        @Override
        public void m_8037_() {
            if (target == null) return;
            mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
            if (mob.m_20270_(target) > stopDist) {
                mob.m_21573_().m_5624_(target, speed);
            } else {
                mob.m_21573_().m_26573_();
            }
        }

        @Override
        public void m_8041_() {
            target = null;
            mob.m_21573_().m_26573_();
        }

        @Nullable
        private Player nearestValidPlayer() {
            // The search box grows by 20 horizontally and 10 vertically around the golem, and only
            // players passing isValidGuardedPlayer are kept.
            List<Player> players = mob.m_9236_().m_6443_(
                    Player.class,
                    mob.m_20191_().m_82377_(20.0D, 10.0D, 20.0D),
                    RadiantGolemEntity::isValidGuardedPlayer
            );
            if (players.isEmpty()) return null;
            // Sorting by m_20280_ ascending puts the closest player first.
            players.sort(Comparator.comparingDouble(mob::m_20280_));
            return players.get(0);
        }
    }

    /**
     * Decides whether an entity in the line of fire may be hit by an arrow. The order matters:
     * exclusions come first, then direct reasons to hit, then the same player-guarding rules as
     * target priorities 2 to 4.
     */
    private boolean canNormallyTargetForArrow(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return false;
        if (!living.m_6084_()) return false;
        if (living instanceof Player) return false;
        if (living instanceof RadiantGolemEntity) return false;
        // Entities that m_7307_ counts as allies, which include players and golems, are never
        // acceptable arrow victims.
        if (m_7307_(living)) return false;
        // The current target, dull-tagged entities and the golem's own m_21188_ attacker are
        // accepted before the STAY check, so they can still be hit while standing.
        if (living == m_5448_()) return true;
        if (living.m_6095_().m_204039_(DULL_TAG)) return true;
        LivingEntity lastAttacker = m_21188_();
        if (living == lastAttacker && !(living instanceof Player) && !(living instanceof RadiantGolemEntity)) return true;
        if (getMode() == CommandMode.STAY) return false;
        if (living.m_6095_().m_20674_() != MobCategory.MONSTER) return false;
        if (!hasValidPlayerNearby(24.0D)) return false;

        // Same three guarding conditions as target priorities 2 to 4.
        return enemyTargetsNearbyValidPlayer(living)
                || lastHurtTargetWasPlayer(living)
                || targetHasRecentlyHitByPlayer(living);
    }

    /**
     * Returns true when the first entity along the shot path is not the target and may not be hit,
     * such as a player standing between golem and target. A null target counts as blocked.
     */
    private boolean isShotBlockedByInvalidEntity(LivingEntity target) {
        if (target == null) return true;

        Vec3 start = m_146892_();
        Vec3 end = target.m_146892_();
        // The search box covers the golem's box swept along the path to the target, plus 0.75 on
        // every side, so entities near the line are found.
        AABB box = m_20191_().m_82369_(end.m_82546_(start)).m_82400_(0.75D);

        EntityHitResult hit = ProjectileUtil.m_37304_(
                m_9236_(),
                this,
                start,
                end,
                box,
                entity -> entity != null && entity.m_6084_() && entity != RadiantGolemEntity.this
        );

        // With nothing in between, the shot is clear.
        if (hit == null) return false;

        Entity first = hit.m_82443_();

        if (first == target) return false;

        // Something other than the target is in the way; the shot proceeds only if that entity
        // would itself be a valid arrow target.
        return !canNormallyTargetForArrow(first);
    }

    /**
     * Server-side only: spawns a ThoriumArrowProjectileEntity owned by the golem, aims it at the
     * target and plays a sound.
     */
    private void fireThoriumArrowAt(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        if (target == null || !target.m_6084_()) return;

        ThoriumArrowProjectileEntity arrow =
                new ThoriumArrowProjectileEntity(
                        ThedullingModEntities.THORIUM_ARROW_PROJECTILE.get(),
                        this,
                        serverLevel
                );

        double sx = m_20185_();
        // The arrow starts 0.10 below m_20188_ at the golem's x and z.
        double sy = m_20188_() - 0.10D;
        double sz = m_20189_();
        arrow.m_6034_(sx, sy, sz);

        Vec3 aim = target.m_146892_();
        double dx = aim.f_82479_ - sx;
        double dy = aim.f_82480_ - sy;
        double dz = aim.f_82481_ - sz;

        // The aim vector runs from the spawn point to the target's m_146892_ point.
        arrow.m_6686_(dx, dy, dz, 1.6F, 0.7F);

        arrow.m_36781_(2.0D);
        arrow.m_36735_(0);
        arrow.m_36762_(false);

        serverLevel.m_7967_(arrow);

        // The pitch varies around 1.0; for example, m_188501_ returning 0.75 gives 1.0 + 0.25 *
        // 0.2 = 1.05.
        serverLevel.m_6263_(
                null,
                m_20185_(),
                m_20186_(),
                m_20189_(),
                SoundEvents.f_11687_,
                SoundSource.HOSTILE,
                1.0f,
                1.0f + (this.m_217043_().m_188501_() - 0.5f) * 0.2f
        );
    }

    /**
     * Refuses any effect whose category is HARMFUL; null and non-harmful effects go to the default
     * handling.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effectInstance) {
        if (effectInstance != null) {
            if (effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                return false;
            }
        }

        return super.m_7301_(effectInstance);
    }



    /**
     * On the server this removes any HARMFUL effect already active, covering effects that reached
     * the golem without passing through m_7301_.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        if (!this.m_9236_().f_46443_) {
            if (!this.m_21220_().isEmpty()) {
                // Iterating a List.copyOf snapshot keeps the loop independent of removals made by
                // m_21195_.
                for (MobEffectInstance inst : List.copyOf(this.m_21220_())) {
                    if (inst.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                        this.m_21195_(inst.m_19544_());
                    }
                }
            }
        }
    }


    /**
     * Radiant alloy in either hand repairs the golem; otherwise sneaking cycles the command mode.
     * The alloy check comes first, so sneaking with alloy repairs rather than switching mode.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();

        // Both hands are checked whatever hand was used; when both hold alloy, the main-hand stack
        // is the one consumed.
        boolean mainIsAlloy = !main.m_41619_() && main.m_150930_(ThedullingModItems.RADIANT_ALLOY.get());
        boolean offIsAlloy = !off.m_41619_() && off.m_150930_(ThedullingModItems.RADIANT_ALLOY.get());

        if (mainIsAlloy || offIsAlloy) {
            if (!m_9236_().f_46443_) {
                float cur = this.m_21223_();
                float max = this.m_21233_();

                // The 0.001 tolerance treats health within a rounding error of max as full; the
                // player gets a message and no item is used.
                if (cur >= max - 0.001f) {
                    player.m_5661_(Component.m_237113_("Radiant Golem is fully repaired."), true);
                    return InteractionResult.SUCCESS;
                }

                ItemStack stack = mainIsAlloy ? main : off;

                // For example, cur 75 and max 90 give min(90, 95) = 90, while cur 50 gives 70.
                float newHp = Math.min(max, cur + HEAL_AMOUNT);
                this.m_21153_(newHp);

                // The stack is not shrunk when the player's f_35937_ ability flag is set.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }

                this.m_5496_(SoundEvents.f_12009_, 1.0f, 1.0f);

                // The particle burst plays only when this repair brought health to full, using the
                // same tolerance as the full check.
                if (newHp >= max - 0.001f && this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(
                            ParticleTypes.f_123748_,
                            this.m_20185_(),
                            this.m_20186_() + this.m_20206_() * 0.6,
                            this.m_20189_(),
                            18,
                            0.35, 0.45, 0.35,
                            0.12
                    );
                }
            }

            // Health changes and messages happen only on the server, but both sides return this
            // result so the client also counts the click as handled.
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        if (player.m_6144_()) {
            if (!m_9236_().f_46443_) {
                // Advances to the next ordinal via fromInt, for example STAY (1) becomes WANDER
                // (2) and WANDER (2) wraps to FOLLOW (0).
                CommandMode next = CommandMode.fromInt(getMode().ordinal() + 1);
                setMode(next);

                switch (next) {
                    case FOLLOW -> player.m_5661_(Component.m_237113_("Radiant Golem set to: FOLLOW"), true);
                    case STAY -> {
                        // Switching to STAY also halts the current path right away instead of
                        // waiting for the goals to react.
                        this.m_21573_().m_26573_();
                        player.m_5661_(Component.m_237113_("Radiant Golem set to: STAY"), true);
                    }
                    case WANDER -> player.m_5661_(Component.m_237113_("Radiant Golem set to: WANDER"), true);
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        return super.m_6071_(player, hand);
    }

    /**
     * Players and other Radiant Golems are treated as allies.
     */
    @Override
    public boolean m_7307_(Entity other) {
        if (other instanceof Player) return true;
        if (other instanceof RadiantGolemEntity) return true;
        return super.m_7307_(other);
    }

    /**
     * Damage caused by a Player is always passed to the default handling. From other causes, the
     * three listed damage types and hits whose direct source is an AreaEffectCloud are ignored.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7639_() instanceof Player) {
            return super.m_6469_(source, amount);
        }

        if (source.m_276093_(DamageTypes.f_268631_)) return false;
        if (source.m_7640_() instanceof AreaEffectCloud) return false;
        if (source.m_276093_(DamageTypes.f_268671_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;

        return super.m_6469_(source, amount);
    }

    /**
     * Golems and m_7307_ allies are refused before the default attack runs, so neither the melee
     * goal nor other callers can damage them.
     */
    @Override
    public boolean m_7327_(Entity victim) {
        if (victim == null) return false;

        if (victim instanceof RadiantGolemEntity) return false;
        if (m_7307_(victim)) return false;

        boolean hit = super.m_7327_(victim);

        // The fire is applied only when the default attack reported a hit on a living victim.
        if (hit && victim instanceof LivingEntity le) {
            le.m_20254_(FIRE_SECONDS);
        }

        return hit;
    }

    /**
     * A player counts as guarded only when non-null, m_6084_ is true, m_5833_ is false and the
     * f_35937_ ability flag is false.
     */
    private static boolean isValidGuardedPlayer(Player p) {
        return p != null && p.m_6084_() && !p.m_5833_() && !p.m_150110_().f_35937_;
    }

    /**
     * The search box grows by radius horizontally and by half the radius vertically, for example
     * 24, 12, 24 for a radius of 24.
     */
    private boolean hasValidPlayerNearby(double radius) {
        return !this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82377_(radius, radius * 0.5, radius),
                RadiantGolemEntity::isValidGuardedPlayer
        ).isEmpty();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Sounds are looked up by ResourceLocation without a namespace, which means the minecraft
     * namespace; the step sound plays at volume 0.15.
     */
    @Override
    public void m_7355_(BlockPos position, BlockState blockState) {
        this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.iron_golem.step")), 0.15f, 1);
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.iron_golem.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.iron_golem.death"));
    }

    /**
     * Saves the texture name and the raw mode int beside the default data.
     */
    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        nbt.m_128359_("Texture", this.getTexture());

        nbt.m_128405_("Mode", this.f_19804_.m_135370_(MODE));
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // Each key is read only when present, so a tag without it keeps the synced default from
        // m_8097_.
        if (nbt.m_128441_("Texture")) this.setTexture(nbt.m_128461_("Texture"));

        // The stored int is written back unchanged; getMode wraps it when read.
        if (nbt.m_128441_("Mode")) this.f_19804_.m_135381_(MODE, nbt.m_128451_("Mode"));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1f);
    }

    public static void init() {
    }

    /**
     * Builds the attribute set by adding fixed values onto the Mob.m_21552_ builder; the
     * registration code elsewhere consumes it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 90);
        builder = builder.m_22268_(Attributes.f_22284_, 9);
        builder = builder.m_22268_(Attributes.f_22281_, 20);
        builder = builder.m_22268_(Attributes.f_22277_, 24);
        builder = builder.m_22268_(Attributes.f_22278_, 1);
        builder = builder.m_22268_(Attributes.f_22282_, 2);
        return builder;
    }

    /**
     * Swing latch shared across attackingPredicate calls: swinging marks an attack in progress and
     * lastSwing holds the m_46467_ time it began.
     */
    private boolean swinging;
    private long lastSwing;

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    /**
     * Walk or idle loops play only while no procedure animation is set; otherwise STOP leaves the
     * pose to the procedure controller.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (this.animationprocedure.equals("empty")) {
            // Limb swing outside the open range -0.15 to 0.15 counts as walking even when isMoving
            // is false, for example a value of 0.2.
            if (event.isMoving() || !(event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    /**
     * m_21324_ above zero marks a swing starting. The latch holds for 20 units of m_46467_, so the
     * attack clip is started once per swing rather than on every frame.
     */
    private PlayState attackingPredicate(AnimationState event) {
        if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }
        // Once 20 units of m_46467_ have passed since the latch was set, it clears and a later
        // swing can trigger the clip again.
        if (this.swinging && this.lastSwing + 20L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }
        // The clip is restarted only after the controller has stopped, so a running attack clip is
        // not cut short.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
        }
        return PlayState.CONTINUE;
    }

    /**
     * Plays the animation named in animationprocedure once, then sets the field back to "empty" so
     * movement animations resume.
     */
    private PlayState procedurePredicate(AnimationState event) {
        // Plays when a requested animation is not yet running, meaning the controller has stopped,
        // or when the requested name differs from prevAnim.
        if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || !this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty")) {
            // A new name forces a reset so the clip starts from its first frame instead of
            // blending from the previous one.
            if (!this.animationprocedure.equals(prevAnim)) {
                event.getController().forceAnimationReset();
            }
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            // STOPPED after setting means the clip has finished. Clearing to "empty" here hands
            // control back to movementPredicate on its next evaluation.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            // Resetting prevAnim means a later request for the same name is seen as new and starts
            // from the beginning.
            prevAnim = "empty";
            return PlayState.STOP;
        }
        // Remembering the current name lets the next call tell an ongoing animation from a newly
        // requested one.
        prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    /**
     * Counts f_20919_ up once per call. When it reaches exactly 20, the golem is removed with
     * KILLED and m_21226_ runs, so this happens only once.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    /**
     * Three controllers run side by side: movement and procedure blend over 4 ticks, and attacking
     * switches at once with 0.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController(this, "attacking", 0, this::attackingPredicate));
        data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
