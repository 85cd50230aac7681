/*
 * Defines a flying monster that, while its NUTRITION attribute is under 20, flies to blocks whose
 * registry path contains a keyword from HARVEST_KEYS and breaks them. Each break adds 1 to that
 * attribute, and reaching 20 spawns one DULLHOVER entity and sets it back to 0. HarvestGoal keeps
 * a queue of bookmarked positions, saved and loaded with the entity, and tries them before
 * scanning the area around it. Target goals and a melee goal run alongside it. GeckoLib animation
 * is driven by the animationprocedure field, which the procedure controller clears once a clip
 * finishes.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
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

public class CollectorEntity extends Monster implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(CollectorEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced strings. TEXTURE also goes into the saved tag under "Texture" and is restored from it
     * on load.
     */
    public static final EntityDataAccessor<String> ANIMATION =SynchedEntityData.m_135353_(CollectorEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(CollectorEntity.class, EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Name of the one-shot clip for the "procedure" controller. "empty" means none, and only in
     * that state does the "movement" controller loop idle.
     */
    public String animationprocedure = "empty";
    /**
     * The animationprocedure value seen on the previous procedurePredicate call, used to detect
     * that a new clip was requested.
     */
    private String prevAnim = "empty";

    // ===== Collector 行为参数 =====
    private static final double NUTRITION_THRESHOLD = 20.0;

    // 书签
    private static final int BOOKMARK_LIMIT = 64;
    /**
     * FIFO of positions to try before a full scan, capped at BOOKMARK_LIMIT. Every add and remove
     * also updates bookmarkSet so the two stay in step.
     */
    private final ArrayDeque<BlockPos> nutrientBookmarks = new ArrayDeque<>();
    /**
     * Packed long keys of the queued positions, used to reject duplicates without walking the
     * deque.
     */
    private final HashSet<Long> bookmarkSet = new HashSet<>();

    // Harvest tuning
    private static final int HARVEST_REPATH_TICKS = 20;
    private static final int HARVEST_RESELECT_TICKS = 20;
    /**
     * stuckTicks rises by 1 on each tick without progress and by 5 more while navigation is done
     * short of the target. At 40 the goal backs off.
     */
    private static final int HARVEST_STUCK_LIMIT = 40;
    /**
     * Ticks spent on one target before giving up. Switching to a closer target resets this count.
     */
    private static final int HARVEST_MAX_CHASE = 200;
    /**
     * Number of entry checks that return false after a give-up. The counter is only decremented
     * inside that check.
     */
    private static final int HARVEST_FAIL_BACKOFF = 40;

    // 寻路节点上限：全域目标 / 书签与附近候选
    private static final int HARVEST_MAX_NODES = 256;
    /**
     * Node cap for bookmarks and switch candidates. It is stricter than the 256 used for the
     * result of a full scan.
     */
    private static final int HARVEST_MAX_NODES_NEAR = 160;

    // 全域扫描范围
    private static final int SCAN_RX = 24, SCAN_RY = 6, SCAN_RZ = 24;

    // 更换目标上限：只在附近 Top-K 里再 path-check，避免每 20 tick 全域昂贵计算
    private static final int NEAR_RX = 12, NEAR_RY = 3, NEAR_RZ = 12;
    /**
     * The margin is subtracted from the squared distance. At distSq 100 (10 blocks), a candidate
     * must be under 84 (about 9.2 blocks). At distSq 16 or less, no switch is possible.
     */
    private static final double SWITCH_IMPROVEMENT_BLOCKS = 4.0;
    private static final double SWITCH_IMPROVEMENT_SQ = SWITCH_IMPROVEMENT_BLOCKS * SWITCH_IMPROVEMENT_BLOCKS;

    /**
     * How many nearest candidates findCloserBlockThan keeps and path-checks.
     */
    private static final int TOPK_PATH_CANDIDATES = 4;

    // “可采集”匹配：注册名路径关键字
    private static final String[] HARVEST_KEYS = new String[]{
            "crop","melon","pumpkin",
            "leaves","fern",
            "sugar_cane","cactus",
            "carrot","potato","wheat",
            "log","planks",
            "grass",
            "oak","spruce","birch",
            "moss","vine",
            "flesh","biomass","bone",
            "sculk","infested",
            "infestation","root","nidus","mound","soul","wither"
    };

    /**
     * Client-spawn constructor. It ignores the packet and builds the entity from the registered
     * COLLECTOR type.
     */
    public CollectorEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.COLLECTOR.get(), world);
    }

    public CollectorEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        m_21557_(false);
        m_274367_(2.1f);
        // Flying move control, paired with the FlyingPathNavigation that m_6037_ returns.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting values for the three synced keys. The texture defaults to "collectorfinal".
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "collectorfinal");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Builds the flying navigator with three flags set. m_6037_ at the end of the class is its
     * only caller.
     */
    protected FlyingPathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        // Returns false whatever the distance, multiplier or source.
        return false;
    }

    @Override
    public void m_20242_(boolean flag) {
        // Passes true to super whatever flag the caller gives, so this setting cannot be turned
        // off through this method.
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Re-applies the forced true value on every call of this method.
        m_20242_(true);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();

        // Priority 1 with the MOVE flag, so while hungry and holding a target this goal takes
        // movement ahead of melee (3) and strolling (8).
        this.f_21345_.m_25352_(1, new HarvestGoal());

        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.2, false) {
            // Attack reach is fixed at a squared distance of 9 (3 blocks), whatever the target's
            // size.
            @Override protected double m_6639_(LivingEntity entity) { return 3.0 * 3.0; }
        });

        this.f_21345_.m_25352_(8, new RandomStrollGoal(this, 1));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Animal.class, false, false));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, TamableAnimal.class, false, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Villager.class, false, false));
        // Last-resort target filter. It rejects other collectors, entities blocked by
        // NoTargetNamespaceData and veiled mobs.
        this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
            if (entity == null) return false;
            if (entity.m_6095_() == this.m_6095_()) return false;
            if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
            if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) return false;

            // An entity that has the DULL attribute is a target only while its value is 0 or less.
            // Entities without the attribute pass.
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
            }
            return true;
        }));
    }

    @Override
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public SoundEvent m_7515_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrumble"));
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
        // Two damage types, plus any source whose id is "inWall", are rejected before super, so
        // they never reach the normal damage path.
        if (source.m_276093_(DamageTypes.f_268671_)
                || source.m_276093_(DamageTypes.f_268722_)
                || "inWall".equals(source.m_19385_())) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    // =========================================================
    // 书签持久化
    // =========================================================
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Texture", getTexture());

        // Bookmarks are written as NB0 … NB(n-1) longs followed by NBCount. An empty queue writes
        // neither key.
        if (!nutrientBookmarks.isEmpty()) {
            int i = 0;
            for (BlockPos p : nutrientBookmarks) {
                tag.m_128356_("NB" + (i++), p.m_121878_());
            }
            tag.m_128405_("NBCount", nutrientBookmarks.size());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Texture")) setTexture(tag.m_128461_("Texture"));

        // Both structures are cleared first so that only the saved entries remain, still in step.
        bookmarkSet.clear();
        nutrientBookmarks.clear();

        // The loop runs NBCount times. Duplicate keys are skipped, and loading stops once 64
        // entries are queued, which keeps the cap even on a tag with more.
        int n = tag.m_128451_("NBCount");
        for (int i = 0; i < n; i++) {
            long v = tag.m_128454_("NB" + i);
            BlockPos p = BlockPos.m_122022_(v);
            if (bookmarkSet.add(v)) {
                nutrientBookmarks.addLast(p);
                if (nutrientBookmarks.size() >= BOOKMARK_LIMIT) break;
            }
        }
    }

    // =========================================================
    // 动画 / 纹理
    // =========================================================
    public void setTexture(String texture) { this.f_19804_.m_135381_(TEXTURE, texture); }
    public String getTexture() { return this.f_19804_.m_135370_(TEXTURE); }

    public String getSyncedAnimation() { return this.f_19804_.m_135370_(ANIMATION); }
    public void setAnimation(String animation) { this.f_19804_.m_135381_(ANIMATION, animation); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Two controllers, each with a 4-tick transition. "movement" loops idle, and "procedure"
        // plays the requested one-shot clip.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    private PlayState movementPredicate(AnimationState event) {
        // Stops idle whenever a procedure clip is pending, so the two controllers don't play at
        // once.
        if ("empty".equals(animationprocedure))
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        return PlayState.STOP;
    }

    private PlayState procedurePredicate(AnimationState event) {
        // Enters when a clip is pending and the controller has stopped, or when a new non-empty
        // name differs from the last one seen. For example, setting "attack" while prevAnim is
        // "empty" resets the controller, plays "attack" and records it.
        if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            // Forcing a reset only on a change lets a new clip start from its first frame, while
            // repeat calls for the same clip leave it running.
            if (!animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();

            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
            // A stopped controller after setting the clip means it has finished. The name reverts
            // to "empty", so idle resumes on the next frame.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }

            prevAnim = animationprocedure;
        } else if (animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        } else {
            prevAnim = animationprocedure;
        }
        return PlayState.CONTINUE;
    }

    // =========================================================
    // 死亡与 terracube 生成
    // =========================================================
    @Override
    protected void m_6153_() {
        // The death counter ticks up once per call. At exactly 20 the entity is removed with
        // reason KILLED and m_21226_ runs, so the body lingers for 20 ticks.
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    /**
     * Runs only on a server level. It spawns one DULLHOVER at this entity's position and rotation,
     * and quietly does nothing if the type or the created entity is null.
     */
    private void spawnTerracube() {
        if (!(this.m_9236_() instanceof ServerLevel server)) return;

        EntityType<?> type = ThedullingModEntities.DULLHOVER.get();
        if (type == null) return;

        Entity e = type.m_20615_(server);
        if (e == null) return;
        e.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        server.m_7967_(e);
    }

    // =========================================================
    // Spawn placement / attributes
    // =========================================================
    public static void init() {
        // Spawning is allowed only off Peaceful and when both the Monster and Mob checks pass for
        // that position.
        SpawnPlacements.m_21754_(
                ThedullingModEntities.COLLECTOR.get(),
                SpawnPlacements.Type.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, world, reason, pos, random) ->
                        (world.m_46791_() != Difficulty.PEACEFUL
                                && Monster.m_219009_(world, pos, random)
                                && Mob.m_217057_(type, world, reason, pos, random))
        );
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22280_, 0.36)
                .m_22268_(Attributes.f_22276_, 20)
                .m_22268_(Attributes.f_22284_, 5)
                .m_22268_(Attributes.f_22281_, 7)
                .m_22268_(Attributes.f_22277_, 16)
                .m_22268_(Attributes.f_22278_, 0.9)
                .m_22268_(Attributes.f_22282_, 0.30);
    }

    // =========================================================
    // 核心：收集 AI
    // =========================================================
    private class HarvestGoal extends Goal {
        /**
         * The current block to reach. Null means no target. It is cleared after a break, on any
         * give-up and when the goal stops.
         */
        private BlockPos targetBlock;

        private int stuckTicks = 0;
        /**
         * Squared distance on the previous tick, compared with the current one to detect progress.
         */
        private double lastDistSq = Double.MAX_VALUE;

        /**
         * Counts down each tick. At 0 or below the path is rebuilt.
         */
        private int repathCooldown = 0;
        /**
         * Counts down each tick. At 0 or below a closer target is searched for.
         */
        private int reselectCooldown = 0;
        private int failCooldown = 0;

        private int chaseTicks = 0;

        HarvestGoal() {
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        /**
         * A missing NUTRITION attribute counts as hungry, so such an entity never stops
         * harvesting. Otherwise the value must be under 20.
         */
        private boolean hungry() {
            AttributeInstance nutrition = CollectorEntity.this.m_21051_(ThedullingModAttributes.NUTRITION.get());
            return nutrition == null || nutrition.m_22135_() < NUTRITION_THRESHOLD;
        }

        @Override
        public boolean m_8036_() {
            // The order matters. A fed entity leaves failCooldown untouched, so the backoff only
            // runs down while it is hungry. Bookmarks are tried before the costly area scan.
            if (!hungry()) return false;

            if (failCooldown > 0) {
                failCooldown--;
                return false;
            }

            if (useBookmark()) return true;
            return findTargetBlock();
        }

        @Override
        public boolean m_8045_() {
            // The goal continues only while hungry, with a target still present and not cleared,
            // and under both the stuck and chase limits.
            return hungry()
                    && targetBlock != null
                    && !CollectorEntity.this.m_9236_().m_8055_(targetBlock).m_60795_()
                    && stuckTicks < HARVEST_STUCK_LIMIT
                    && chaseTicks < HARVEST_MAX_CHASE;
        }

        @Override
        public void m_8056_() {
            stuckTicks = 0;
            chaseTicks = 0;
            repathCooldown = 0;
            // Starts the progress comparison from the current distance. With no target, distSq
            // gives Double.MAX_VALUE.
            lastDistSq = distSq();

            // A path is only started here if the navigator is not already moving, so an ongoing
            // path is kept.
            if (targetBlock != null && !CollectorEntity.this.m_21573_().m_26572_()) {
                CollectorEntity.this.m_21573_().m_26519_(
                        targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(),
                        1.0
                );
            }
        }

        @Override
        public void m_8041_() {
            // Dropping the target also makes the continue check fail on the next evaluation.
            targetBlock = null;
            CollectorEntity.this.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (targetBlock == null) return;
            if (!hungry()) { m_8041_(); return; }

            chaseTicks++;

            // 目标已消失：短退避重算
            if (CollectorEntity.this.m_9236_().m_8055_(targetBlock).m_60795_()) {
                // A cleared target gets no cooldown, so a new one can be picked on the very next
                // entry check.
                giveUpShort();
                return;
            }

            // 节流寻路：每 20 tick 或未在寻路才重算
            if (--repathCooldown <= 0 || !CollectorEntity.this.m_21573_().m_26572_()) {
                repathCooldown = HARVEST_REPATH_TICKS;

                PathNavigation nav = CollectorEntity.this.m_21573_();
                Path p = nav.m_26524_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(), 0);

                // No path, or one over 256 nodes, counts as unreachable and starts the 40-tick
                // backoff.
                if (p == null || p.m_77398_() > HARVEST_MAX_NODES) {
                    giveUpBackoff();
                    return;
                }
                nav.m_26536_(p, 1.0);
            }

            // 寻路已结束但仍未到达：加快卡住计数
            if (CollectorEntity.this.m_21573_().m_26571_()
                    && !CollectorEntity.this.m_20183_().m_123314_(targetBlock, 1.75)) {
                stuckTicks += HARVEST_REPATH_TICKS / 4;
            }

            // 距离过远：退避
            if (distSq() > 48.0 * 48.0) {
                giveUpBackoff();
                return;
            }

            // stuck：距离几乎不变
            double now = distSq();
            // Progress means the squared distance fell by at least 0.25 since the last tick.
            // Anything less adds one stuck tick.
            if (now <= lastDistSq - 0.25) stuckTicks = 0;
            else stuckTicks++;
            lastDistSq = now;

            if (--reselectCooldown <= 0) {
                reselectCooldown = HARVEST_RESELECT_TICKS;

                if (targetBlock != null) {
                    // Only a candidate closer by the SWITCH_IMPROVEMENT_SQ margin can replace the
                    // target. The counters then reset as if the goal had just started on it.
                    BlockPos closer = findCloserBlockThan(now - SWITCH_IMPROVEMENT_SQ);
                    if (closer != null) {
                        targetBlock = closer;
                        stuckTicks = 0;
                        chaseTicks = 0;
                        repathCooldown = 0;
                        lastDistSq = distSq();

                        CollectorEntity.this.m_21573_().m_26519_(
                                targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(),
                                1.0
                        );
                    }
                }
            }

            // 破坏动作
            if (CollectorEntity.this.m_20183_().m_123314_(targetBlock, 2.5)) {
                BlockState state = CollectorEntity.this.m_9236_().m_8055_(targetBlock);
                if (!state.m_60795_()) {
                    CollectorEntity.this.m_9236_().m_46796_(2001, targetBlock, Block.m_49956_(state));
                    CollectorEntity.this.m_9236_().m_7471_(targetBlock, false);

                    // Runs after removal, so the centre position is queued only if the block now
                    // there still matches a keyword.
                    bookmarkNeighborhood(targetBlock);

                    AttributeInstance nutrition = CollectorEntity.this.m_21051_(ThedullingModAttributes.NUTRITION.get());
                    if (nutrition != null) {
                        // Each break adds 1 to the stored value. The value that reaches 20 spawns
                        // one DULLHOVER and is written back as 0, so every 20 breaks yield one
                        // spawn.
                        double newVal = nutrition.m_22115_() + 1.0;
                        nutrition.m_22100_(newVal);
                        if (newVal >= NUTRITION_THRESHOLD) {
                            spawnTerracube();
                            nutrition.m_22100_(0.0);
                        }
                    }
                }
                // The target is cleared even if the block was already gone, so the continue check
                // ends the goal and the next entry check picks again.
                targetBlock = null;
            }

            // 卡住/追太久：退避
            if (stuckTicks >= HARVEST_STUCK_LIMIT || chaseTicks >= HARVEST_MAX_CHASE) {
                giveUpBackoff();
            }
        }

        /**
         * Clears the target and counters without setting failCooldown.
         */
        private void giveUpShort() {
            targetBlock = null;
            stuckTicks = 0;
            chaseTicks = 0;
            repathCooldown = 0;
        }

        /**
         * Same as giveUpShort, and it also blocks the entry check for the next 40 hungry
         * evaluations.
         */
        private void giveUpBackoff() {
            giveUpShort();
            failCooldown = HARVEST_FAIL_BACKOFF;
        }

        /**
         * Squared distance to the block centre (+0.5 on each axis). It is Double.MAX_VALUE when
         * there is no target.
         */
        private double distSq() {
            if (targetBlock == null) return Double.MAX_VALUE;
            return CollectorEntity.this.m_20275_(targetBlock.m_123341_() + 0.5, targetBlock.m_123342_() + 0.5, targetBlock.m_123343_() + 0.5);
        }

        /**
         * Matches on substrings of the registry path only, ignoring the namespace, so blocks from
         * any mod count. For example, "oak_log" matches through "oak" and "log", and "soul_sand"
         * through "soul".
         */
        private boolean isHarvestable(Block b) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(b);
            if (key == null) return false;
            String name = key.m_135815_();

            // 关键字命中
            for (String s : HARVEST_KEYS) {
                if (name.contains(s)) return true;
            }
            return false;
        }

        /**
         * Tries the queue from the front. Cleared entries, and entries with no path or one over
         * 160 nodes, are removed from both structures. The first usable one becomes the target but
         * stays queued until it is cleared.
         */
        private boolean useBookmark() {
            while (!nutrientBookmarks.isEmpty()) {
                BlockPos cand = nutrientBookmarks.peekFirst();
                if (cand == null || CollectorEntity.this.m_9236_().m_8055_(cand).m_60795_()) {
                    long k = (cand == null) ? 0L : cand.m_121878_();
                    nutrientBookmarks.pollFirst();
                    bookmarkSet.remove(k);
                    continue;
                }

                // 书签需可达且路径较短才使用，否则丢弃
                Path path = CollectorEntity.this.m_21573_().m_26524_(cand.m_123341_(), cand.m_123342_(), cand.m_123343_(), 0);
                if (path != null && path.m_77398_() <= HARVEST_MAX_NODES_NEAR) {
                    targetBlock = cand;
                    return true;
                }

                long k = cand.m_121878_();
                nutrientBookmarks.pollFirst();
                bookmarkSet.remove(k);
            }
            return false;
        }

        /**
         * Bookmarks the broken position and its four horizontal neighbours. Blocks above and below
         * are not considered.
         */
        private void bookmarkNeighborhood(BlockPos center) {
            // +自身 +北南东西
            tryAddBookmark(center);
            tryAddBookmark(center.m_122012_());
            tryAddBookmark(center.m_122019_());
            tryAddBookmark(center.m_122029_());
            tryAddBookmark(center.m_122024_());
        }

        /**
         * Skips blocks that don't match a keyword and positions already queued. On overflow,
         * entries are dropped from the front, oldest first, along with their keys, so the queue
         * holds at most 64.
         */
        private void tryAddBookmark(BlockPos p) {
            Block b = CollectorEntity.this.m_9236_().m_8055_(p).m_60734_();
            if (!isHarvestable(b)) return;

            long k = p.m_121878_();
            if (bookmarkSet.add(k)) {
                nutrientBookmarks.addLast(p.m_7949_());
                while (nutrientBookmarks.size() > BOOKMARK_LIMIT) {
                    BlockPos drop = nutrientBookmarks.pollFirst();
                    if (drop != null) bookmarkSet.remove(drop.m_121878_());
                }
            }
        }

        /**
         * 全域搜索最近可采集方块，只对最近点做 path-check。
         */
        private boolean findTargetBlock() {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;

            // The scan origin is the floored entity position.
            int ox = Mth.m_14107_(CollectorEntity.this.m_20185_());
            int oy = Mth.m_14107_(CollectorEntity.this.m_20186_());
            int oz = Mth.m_14107_(CollectorEntity.this.m_20189_());

            for (int dx = -SCAN_RX; dx <= SCAN_RX; dx++) {
                for (int dy = -SCAN_RY; dy <= SCAN_RY; dy++) {
                    for (int dz = -SCAN_RZ; dz <= SCAN_RZ; dz++) {
                        pos.m_122178_(ox + dx, oy + dy, oz + dz);
                        Block b = CollectorEntity.this.m_9236_().m_8055_(pos).m_60734_();
                        if (!isHarvestable(b)) continue;

                        double d = CollectorEntity.this.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                        if (d < bestDist) {
                            bestDist = d;
                            best = pos.m_7949_();
                        }
                    }
                }
            }

            if (best == null) return false;

            // 最近点做一次 path-check（避免被围）
            Path path = CollectorEntity.this.m_21573_().m_26524_(best.m_123341_(), best.m_123342_(), best.m_123343_(), 0);
            if (path == null || path.m_77398_() > HARVEST_MAX_NODES) return false;

            targetBlock = best;
            return true;
        }

        /**
         * Top-K 最近候选池 + path-check 选 best（规模更小：NEAR 半径）
         */
        private BlockPos findCloserBlockThan(double maxAllowedSq) {
            // A limit of zero or less (current distSq at most 16) cannot be beaten, so the scan is
            // skipped.
            if (maxAllowedSq <= 0.0) return null;

            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            int ox = Mth.m_14107_(CollectorEntity.this.m_20185_());
            int oy = Mth.m_14107_(CollectorEntity.this.m_20186_());
            int oz = Mth.m_14107_(CollectorEntity.this.m_20189_());

            // Top-K（K小，轻量）
            BlockPos[] top = new BlockPos[TOPK_PATH_CANDIDATES];
            // Empty slots hold Double.MAX_VALUE, so they are treated as the worst entries and
            // filled first.
            double[] topD = new double[TOPK_PATH_CANDIDATES];
            java.util.Arrays.fill(topD, Double.MAX_VALUE);

            for (int dx = -NEAR_RX; dx <= NEAR_RX; dx++) {
                for (int dy = -NEAR_RY; dy <= NEAR_RY; dy++) {
                    for (int dz = -NEAR_RZ; dz <= NEAR_RZ; dz++) {
                        pos.m_122178_(ox + dx, oy + dy, oz + dz);

                        Block b = CollectorEntity.this.m_9236_().m_8055_(pos).m_60734_();
                        if (!isHarvestable(b)) continue;

                        double dsq = CollectorEntity.this.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                        if (dsq >= maxAllowedSq) continue;

                        // Replaces the farthest kept entry when the new one is nearer. For
                        // example, with kept distances {5, 9, 20, 7}, a new 8 replaces the 20.
                        int worst = -1;
                        double worstVal = -1.0;
                        for (int i = 0; i < TOPK_PATH_CANDIDATES; i++) {
                            if (topD[i] > worstVal) {
                                worstVal = topD[i];
                                worst = i;
                            }
                        }
                        if (dsq < worstVal) {
                            top[worst] = pos.m_7949_();
                            topD[worst] = dsq;
                        }
                    }
                }
            }

            // 对 Top-K 做 path-check，在可达者中按直线距离选最优
            PathNavigation nav = CollectorEntity.this.m_21573_();
            int bestIdx = -1;
            double bestVal = Double.MAX_VALUE;

            // Among the candidates with a path of at most 160 nodes, the one with the smallest
            // straight-line squared distance wins, not the shortest path.
            for (int i = 0; i < TOPK_PATH_CANDIDATES; i++) {
                BlockPos cand = top[i];
                if (cand == null) continue;

                Path path = nav.m_26524_(cand.m_123341_(), cand.m_123342_(), cand.m_123343_(), 0);
                if (path == null || path.m_77398_() > HARVEST_MAX_NODES_NEAR) continue;

                if (topD[i] < bestVal) {
                    bestVal = topD[i];
                    bestIdx = i;
                }
            }

            return (bestIdx >= 0) ? top[bestIdx] : null;
        }
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Makes the entity use the flying navigator built by createNavigation.
        return createNavigation(level);
    }
}
