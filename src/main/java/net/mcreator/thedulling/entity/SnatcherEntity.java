/*
 * A hostile mob that hunts other creatures and, while its nutrition attribute is under ten, walks
 * to nearby blocks whose registry path names crops, plants, wood or grass and breaks them. Each
 * block broken adds one to nutrition's base value, and reaching ten spawns a Shambling at the
 * mob's position and resets nutrition to zero. The inner goal keeps stuck, chase, repath, reselect
 * and fail counters that its tick advances and its give-up helpers reset. Three GeckoLib
 * controllers play walk or idle, a timed attack swing, and one-shot clips named by
 * animationprocedure. The texture string is synced and saved to NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.IdentityHashMap;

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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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

public class SnatcherEntity extends Monster implements GeoEntity {
    /**
     * Keys into the entity's SynchedEntityData; ANIMATION and TEXTURE are read and written through
     * the accessor methods further down.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SnatcherEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SnatcherEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SnatcherEntity.class, EntityDataSerializers.f_135030_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Attack-swing state for attackingPredicate: swinging turns on when a swing starts and turns
     * off 7 level-time units after lastSwing.
     */
    private boolean swinging;
    private long lastSwing;
    /**
     * Name of a one-shot clip for the "procedure" controller, where "empty" means none. While it
     * is not "empty", movementPredicate stops, and procedurePredicate sets it back to "empty" once
     * the clip has stopped.
     */
    public String animationprocedure = "empty";
    /**
     * Value of animationprocedure seen on the previous procedure predicate call, used to detect a
     * new clip and force a reset.
     */
    private String prevAnim = "empty";

    // 营养阈值
    private static final double NUTRITION_THRESHOLD = 10.0;

    /**
     * Builds the entity from the registered SNATCHER type; the packet's contents are not read.
     */
    public SnatcherEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.SNATCHER.get(), world);
    }

    public SnatcherEntity(EntityType<SnatcherEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 0;
        m_21557_(false);
        m_274367_(2.1F);
    }

    /**
     * Uses Forge's NetworkHooks spawning packet rather than the vanilla one.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
        // ANIMATION starts as "undefined" and TEXTURE as "snatcherfinal"; a "Texture" NBT tag
        // replaces the latter on load.
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "snatcherfinal");
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();

        // The block-breaking goal at priority 1 takes only the MOVE flag. A hungry snatcher with a
        // reachable food block therefore outranks the melee goal at 3 for movement.
        this.f_21345_.m_25352_(1, new SnatcherBlockBreakingGoal(this));

        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected double m_6639_(LivingEntity entity) {
                // Fixed squared reach of 9, meaning a 3 block radius, whatever the mob's width.
                return 3.0 * 3.0;
            }
        });

        this.f_21345_.m_25352_(8, new RandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        // Retaliation comes first, then animals, tamables and villagers, and finally any living
        // entity that passes the filter below.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Animal.class, false, false));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, TamableAnimal.class, false, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Villager.class, false, false));
        // Rejects null entities, the snatcher's own type, entities that NoTargetNamespaceData
        // blocks for this level, and veiled mobs. An entity with a DULL value of 0.0 stays
        // targetable, while one at 0.5 is skipped.
        this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
            if (entity == null) return false;
            if (entity.m_6095_() == this.m_6095_()) return false;
            if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
            if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
                return false;
            }
            // Presence is checked first, so DULL is read only from entities that carry it;
            // entities without it fall through to true.
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
            }
            return true;
        }));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public SoundEvent m_7515_() {
        // Each sound is looked up in the Forge registry by id on every call, with no caching.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrumble"));
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    // 伤害免疫
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Two damage types and any source whose id is "inWall" are refused before the superclass
        // sees them. Returning false reports the hit as not taken, so health is untouched.
        if (source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268722_) || "inWall".equals(source.m_19385_())) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    // NBT
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Only the texture is added on top of the superclass data; the animation strings are not
        // saved.
        compound.m_128359_("Texture", this.getTexture());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Applied only when the key exists, so data without it keeps the "snatcherfinal" default.
        if (compound.m_128441_("Texture")) {
            this.setTexture(compound.m_128461_("Texture"));
        }
    }

    /**
     * Writing through the synced data, rather than a plain field, lets the value reach clients
     * that track the entity.
     */
    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    // ---------------------------
    // 方块破坏逻辑
    // ---------------------------

    class SnatcherBlockBreakingGoal extends Goal {
        private final SnatcherEntity snatcher;
        /**
         * May be null when the entity lacks NUTRITION. In that case needsFood is always true and
         * broken blocks add nothing.
         */
        private final AttributeInstance nutrition;
        /**
         * Null means no current target: tick returns at once and the continue check fails.
         */
        private BlockPos targetBlock;

        // 卡住检测
        private int stuckTicks = 0;
        /**
         * Squared distance from the previous tick. A drop of less than 0.25 counts as no progress.
         */
        private double lastDistSq = Double.MAX_VALUE;

        /**
         * Ticks until the path to the target is recomputed; it is reset to 20 after each
         * recompute.
         */
        private int repathCooldown = 0;
        /**
         * Counts down every tick, so every 20 ticks the goal looks for a markedly closer block.
         */
        private int reselectCooldown = 0;
        private static final int RESELECT_PERIOD = 20;
        /**
         * Linear blocks subtracted from the current distance before the nearby search. For
         * example, at 10 blocks only candidates nearer than 6, a squared distance of 36, qualify.
         */
        private static final double SWITCH_IMPROVEMENT = 4.0;

        // 目标失败后的冷却
        private int failCooldown = 0;
        /**
         * After 200 ticks on one target the goal gives up with backoff, even while it is still
         * making progress.
         */
        private int chaseTicks = 0;
        private static final int MAX_CHASE_TICKS = 200;

        // 近处搜索参数
        private static final int TOPK_PATH_CANDIDATES = 4;
        /**
         * Nearby window of 25×7×25 = 4375 positions, against 49×13×49 = 31213 for the full scan.
         */
        private static final int NEAR_RX = 12, NEAR_RY = 3, NEAR_RZ = 12;

        // 方块可采集性缓存
        private final IdentityHashMap<Block, Boolean> harvestableCache = new IdentityHashMap<>();

        public SnatcherBlockBreakingGoal(SnatcherEntity snatcher) {
            this.snatcher = snatcher;
            this.nutrition = snatcher.m_21051_(ThedullingModAttributes.NUTRITION.get());
            // Only MOVE is claimed, so look and target goals keep running alongside this goal.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        private boolean needsFood() {
            // Strictly below 10 counts as hungry; a null attribute always counts as hungry.
            return nutrition == null || nutrition.m_22135_() < NUTRITION_THRESHOLD;
        }

        @Override
        public boolean m_8036_() {
            if (!needsFood()) return false;
            if (failCooldown > 0) {
                failCooldown--;
                return false;
            }
            return findTargetBlock();
        }

        @Override
        public boolean m_8045_() {
            // Fails once the mob is sated, the target is cleared or has become air, stuckTicks
            // reaches 40, or chaseTicks reaches 200. Tick clears targetBlock after a break, so the
            // next check ends the goal.
            return needsFood()
                    && targetBlock != null
                    && !snatcher.m_9236_().m_8055_(targetBlock).m_60795_()
                    && stuckTicks < 40
                    && chaseTicks < MAX_CHASE_TICKS;
        }

        @Override
        public void m_8056_() {
            stuckTicks = 0;
            chaseTicks = 0;
            repathCooldown = 0;
            lastDistSq = distSqToTarget();
            if (targetBlock != null && !snatcher.m_21573_().m_26572_()) {
                snatcher.m_21573_().m_26519_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(), 1.0);
            }
        }

        @Override
        public void m_8041_() {
            targetBlock = null;
            snatcher.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (targetBlock == null) return;
            chaseTicks++;

            // The block became air, for example because something else broke it. A short give-up
            // sets no cooldown, so the next start check can scan again at once.
            if (snatcher.m_9236_().m_8055_(targetBlock).m_60795_()) {
                giveUpShort();
                return;
            }

            PathNavigation nav = snatcher.m_21573_();

            // 移动刷新
            if (--repathCooldown <= 0 || !nav.m_26572_()) {
                repathCooldown = 20;
                Path path = nav.m_26524_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(), 0);
                if (path == null || path.m_77398_() > 256) {
                    giveUpBackoff();
                    return;
                }
                nav.m_26536_(path, 1.0);
            }

            // Navigation has finished but the mob is not within 1.75 blocks, so it adds 5 to
            // stuckTicks. With the +1 for no progress below that is usually 6 per tick, so about 7
            // such ticks reach 40.
            if (nav.m_26571_() && !snatcher.m_20183_().m_123314_(targetBlock, 1.75)) {
                stuckTicks += 5;
            }

            // Beyond 48 blocks (squared 2304) the target is dropped. The scan reaches only 24
            // blocks, so this happens only after the mob has drifted away.
            if (distSqToTarget() > 48.0 * 48.0) {
                giveUpBackoff();
                return;
            }

            double now = distSqToTarget();
            // Any tick that closes at least 0.25 of squared distance clears the stuck count;
            // otherwise it grows by one.
            if (now <= lastDistSq - 0.25) {
                stuckTicks = 0;
            } else {
                stuckTicks++;
            }
            lastDistSq = now;

            // reselectCooldown starts at 0, so the first tick already searches. A closer reachable
            // block replaces the target and resets every counter as if the goal had just started.
            if (--reselectCooldown <= 0 && targetBlock != null) {
                reselectCooldown = RESELECT_PERIOD;
                double curDist = Math.sqrt(distSqToTarget());
                BlockPos closer = findCloserBlockThan(curDist - SWITCH_IMPROVEMENT);
                if (closer != null) {
                    targetBlock = closer;
                    stuckTicks = 0;
                    chaseTicks = 0;
                    repathCooldown = 0;
                    lastDistSq = distSqToTarget();
                    snatcher.m_21573_().m_26519_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_(), 1.0);
                }
            }

            // Within 2.5 blocks the block is broken: level event 2001 is raised with the block's
            // state id and the block is removed.
            if (snatcher.m_20183_().m_123314_(targetBlock, 2.5)) {
                BlockState state = snatcher.m_9236_().m_8055_(targetBlock);
                if (!state.m_60795_()) {
                    snatcher.m_9236_().m_46796_(2001, targetBlock, Block.m_49956_(state));
                    snatcher.m_9236_().m_7471_(targetBlock, false);

                    if (nutrition != null) {
                        // Adds 1 to the base value. For example, base 9 becomes 10, reaches the
                        // threshold, spawns one Shambling and resets to 0, so every ten blocks
                        // broken yield one spawn.
                        double newVal = nutrition.m_22115_() + 1.0;
                        nutrition.m_22100_(newVal);

                        if (newVal >= NUTRITION_THRESHOLD) {
                            snatcher.spawnTerracube();
                            nutrition.m_22100_(0.0);
                        }
                    }
                }
                // Cleared even when the block was already air, so the goal ends and the next start
                // performs a fresh scan.
                targetBlock = null;
                return;
            }

            // The final give-up applies the backoff after the break check, so a block reached on
            // the 200th tick is still eaten.
            if (stuckTicks >= 40 || chaseTicks >= MAX_CHASE_TICKS) {
                giveUpBackoff();
            }
        }

        /**
         * Clears the target and counters but sets no failCooldown.
         */
        private void giveUpShort() {
            targetBlock = null;
            stuckTicks = 0;
            chaseTicks = 0;
            repathCooldown = 0;
        }

        /**
         * Same as giveUpShort, plus a 40-check pause before the next scan.
         */
        private void giveUpBackoff() {
            giveUpShort();
            failCooldown = 40;
        }

        // ---- 工具 ----

        private double distSqToTarget() {
            // Measured to the block's center (+0.5 on each axis). With no target it returns
            // MAX_VALUE, so the first comparison always counts as progress.
            if (targetBlock == null) return Double.MAX_VALUE;
            return snatcher.m_20275_(targetBlock.m_123341_() + 0.5, targetBlock.m_123342_() + 0.5, targetBlock.m_123343_() + 0.5);
        }

        /**
         * A block qualifies when its registry path contains any listed substring. For example,
         * "oak_log" matches "log" and "grass_block" matches "grass". Results are cached per Block
         * identity for the life of this goal.
         */
        private boolean isHarvestable(BlockState state) {
            Block b = state.m_60734_();
            Boolean known = harvestableCache.get(b);
            if (known != null) return known;

            // A block with no registry key counts as not harvestable, and that result is cached
            // too.
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(b);
            boolean ok = key != null && (
                    key.m_135815_().contains("crop")
                            || key.m_135815_().contains("melon")
                            || key.m_135815_().contains("pumpkin")
                            || key.m_135815_().contains("leaves")
                            || key.m_135815_().contains("fern")
                            || key.m_135815_().contains("sugar_cane")
                            || key.m_135815_().contains("cactus")
                            || key.m_135815_().contains("carrot")
                            || key.m_135815_().contains("potato")
                            || key.m_135815_().contains("wheat")
                            || key.m_135815_().contains("log")
                            || key.m_135815_().contains("planks")
                            || key.m_135815_().contains("grass")
            );
            harvestableCache.put(b, ok);
            return ok;
        }

        // ---------- 首选：线性最近 + 可达 ----------
        private boolean findTargetBlock() {
            // Scans a 49×13×49 box around the floored position and keeps the nearest qualifying
            // block by squared distance to its center. Ties keep the first found because the
            // comparison is strict.
            final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;

            final int RX = 24, RY = 6, RZ = 24;
            final int ox = (int) Math.floor(snatcher.m_20185_());
            final int oy = (int) Math.floor(snatcher.m_20186_());
            final int oz = (int) Math.floor(snatcher.m_20189_());

            for (int dx = -RX; dx <= RX; dx++)
                for (int dy = -RY; dy <= RY; dy++)
                    for (int dz = -RZ; dz <= RZ; dz++) {
                        pos.m_122178_(ox + dx, oy + dy, oz + dz);
                        BlockState state = snatcher.m_9236_().m_8055_(pos);
                        if (state.m_60795_() || !isHarvestable(state)) continue;
                        double d = snatcher.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                        if (d < bestDist) {
                            // An immutable copy is needed because pos is reused on every
                            // iteration.
                            best = pos.m_7949_();
                            bestDist = d;
                        }
                    }

            // Only the single nearest candidate is path-tested. With no path, or one longer than
            // 256 nodes, the start check fails.
            if (best == null) return false;

            PathNavigation nav = snatcher.m_21573_();
            Path path = nav.m_26524_(best.m_123341_(), best.m_123342_(), best.m_123343_(), 0);
            if (path == null) return false;
            if (path.m_77398_() > 256) return false;

            targetBlock = best;
            return true;
        }

        // ---------- 近处：前K个最近候选中取可达且最近者 ----------
        private BlockPos findCloserBlockThan(double maxAllowedDistanceFromSnatcher) {
            // Double.MAX_VALUE is kept as is instead of squared; any other limit is squared to
            // compare with squared distances.
            final double maxDsq = (maxAllowedDistanceFromSnatcher == Double.MAX_VALUE) ? Double.MAX_VALUE
                    : maxAllowedDistanceFromSnatcher * maxAllowedDistanceFromSnatcher;

            final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            final int ox = (int) Math.floor(snatcher.m_20185_());
            final int oy = (int) Math.floor(snatcher.m_20186_());
            final int oz = (int) Math.floor(snatcher.m_20189_());

            // Unsorted top-4 list of the nearest candidates, with slots at MAX_VALUE standing for
            // empty.
            BlockPos[] top = new BlockPos[TOPK_PATH_CANDIDATES];
            double[] topD = new double[TOPK_PATH_CANDIDATES];
            Arrays.fill(topD, Double.MAX_VALUE);

            for (int dx = -NEAR_RX; dx <= NEAR_RX; dx++)
                for (int dy = -NEAR_RY; dy <= NEAR_RY; dy++)
                    for (int dz = -NEAR_RZ; dz <= NEAR_RZ; dz++) {
                        pos.m_122178_(ox + dx, oy + dy, oz + dz);
                        BlockState state = snatcher.m_9236_().m_8055_(pos);
                        if (state.m_60795_() || !isHarvestable(state)) continue;

                        double dsq = snatcher.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                        if (dsq >= maxDsq) continue;

                        // Finds the slot holding the largest distance, where empty MAX_VALUE slots
                        // win. For example, with {4, 9, MAX, MAX} a new 6 goes into index 2, the
                        // first MAX found by the strict comparison.
                        int worst = -1;
                        double worstVal = -1.0;
                        for (int i = 0; i < TOPK_PATH_CANDIDATES; i++)
                            if (topD[i] > worstVal) {
                                worstVal = topD[i];
                                worst = i;
                            }
                        if (dsq < worstVal) {
                            top[worst] = pos.m_7949_();
                            topD[worst] = dsq;
                        }
                    }

            PathNavigation nav = snatcher.m_21573_();
            int bestIdx = -1;
            double bestVal = Double.MAX_VALUE;

            // Path-tests up to four candidates, allowing at most 160 nodes, stricter than the 256
            // in the main scan. It returns the nearest reachable candidate, or null.
            for (int i = 0; i < TOPK_PATH_CANDIDATES; i++) {
                BlockPos cand = top[i];
                if (cand == null) continue;

                Path path = nav.m_26524_(cand.m_123341_(), cand.m_123342_(), cand.m_123343_(), 0);
                if (path == null || path.m_77398_() > 160) continue;

                double dsq = topD[i];
                if (dsq < bestVal) {
                    bestVal = dsq;
                    bestIdx = i;
                }
            }

            return (bestIdx >= 0) ? top[bestIdx] : null;
        }
    }

    // ---------------------------
    // 动画注册
    // ---------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Three independent controllers, each with a 4-tick transition, so movement, attack and
        // procedure clips can overlap.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    private PlayState movementPredicate(AnimationState event) {
        // Walks when moving or when limb swing exceeds 0.15, and idles otherwise. It stops
        // entirely while a procedure clip is named.
        if (animationprocedure.equals("empty")) {
            if (event.isMoving() || Math.abs(event.getLimbSwingAmount()) > 0.15F) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState attackingPredicate(AnimationState event) {
        // A positive value from m_21324_ at this partial tick opens a swing window lasting 7
        // level-time units. The clip is restarted only when the controller has stopped, so a swing
        // during playback does not restart it.
        if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }

        if (this.swinging && this.lastSwing + 7 <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }

        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
        }
        return PlayState.CONTINUE;
    }

    private PlayState procedurePredicate(AnimationState event) {
        // Plays the named clip when it is new or the controller has stopped. A change forces a
        // reset first, and a clip found stopped after being set clears animationprocedure back to
        // "empty".
        if (!animationprocedure.equals("empty")
                && event.getController().getAnimationState() == AnimationController.State.STOPPED
                || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            if (!animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();

            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        prevAnim = animationprocedure;
        return PlayState.CONTINUE;
    }

    @Override
    protected void m_6153_() {
        // The counter triggers removal with reason KILLED, followed by m_21226_, only on the tick
        // it equals exactly 20.
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    // 营养满后在原地生成 Shambling
    private void spawnTerracube() {
        // Runs only on a server level. A null type or null created entity is skipped silently, and
        // the spawned entity copies this mob's position and both rotation values.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            EntityType<?> type = ThedullingModEntities.SHAMBLING.get();
            if (type == null) return;

            Entity spawned = type.m_20615_(serverLevel);
            if (spawned == null) return;

            spawned.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
            serverLevel.m_7967_(spawned);
        }
    }

    public static void init() {
        // Ground spawns use a heightmap that ignores leaves. They are refused on Peaceful, and
        // both the Monster and Mob checks must also pass.
        SpawnPlacements.m_21754_(ThedullingModEntities.SNATCHER.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base Mob attribute set and overrides seven entries; neither NUTRITION
        // nor DULL is set here.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 20)
                .m_22268_(Attributes.f_22284_, 5)
                .m_22268_(Attributes.f_22281_, 7)
                .m_22268_(Attributes.f_22277_, 16)
                .m_22268_(Attributes.f_22278_, 0.9)
                .m_22268_(Attributes.f_22282_, 0.3);
    }
}
