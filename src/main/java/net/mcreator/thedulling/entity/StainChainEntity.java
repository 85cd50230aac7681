/*
 * A chain projectile that flies in a slightly randomized direction from its thrower, damages the
 * first living entity it meets, then bounces briefly and flies back to the thrower. All movement
 * runs on the server in the tick method. The forward phase steps along fixedDir and checks blocks,
 * then entities. A hit, or reaching the range limit, switches to the retract phase, which first
 * plays out any bounce ticks and then homes on the owner until close enough to be discarded. If
 * the owner is still using a chains item when retraction starts, a follow-up chain is spawned,
 * throttled by a game-time stamp kept in the player's persistent data.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.item.ChainsOfStainsItem;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class StainChainEntity extends Projectile {

    // --- настройки ---
    public static final double CHAIN_SPEED = 1.3;
    /**
     * Forward travel grows by CHAIN_SPEED per step, so at 1.3 per tick the total passes 16 on the
     * 13th step (16.9), which is when retraction begins.
     */
    public static final double MAX_RANGE = 16.0;
    /**
     * Minimum game-time gap between follow-up chains from one player: with a last spawn at tick
     * 100, a retraction at tick 101 spawns nothing and one at tick 102 does.
     */
    public static final int MIN_SPAWN_INTERVAL_TICKS = 2;

    /**
     * Counted only on the server; once life exceeds this the chain is discarded in whatever phase
     * it is in.
     */
    private static final int MAX_LIFE_TICKS = 200;

    // разброс одиночного броска
    private static final float SPREAD_MIN_DEG = 5f;
    /**
     * Bounds, in degrees, of the angle between the look direction and the thrown direction; each
     * throw picks a value uniformly between them.
     */
    private static final float SPREAD_MAX_DEG = 15f;

    // --- рикошет (после удара) ---
    private static final int BOUNCE_TICKS = 3;
    private static final double BOUNCE_SPEED = 0.55;
    private static final float BOUNCE_RANDOM_DEG = 25f;
    /**
     * Each bounce tick moves by bounceVel and then scales it by this factor, so the three ticks
     * move 0.55, 0.33 and 0.198 blocks, about 1.08 in total.
     */
    private static final double BOUNCE_DAMPING = 0.60;

    /**
     * While positive, the retract phase drifts along bounceVel instead of homing on the owner.
     */
    private int bounceTicks = 0;
    private Vec3 bounceVel = Vec3.f_82478_;

    /**
     * These keys live in the player's persistent data, shared by every chain that player owns, so
     * the spawn throttle applies across chains rather than per entity.
     */
    private static final String PDATA_LAST_SPAWN = "thedulling_chain_last_spawn";
    private static final String PDATA_PENDING_SPAWN = "thedulling_chain_pending_spawn";

    private static final ResourceKey<DamageType> CHAIN_DAMAGE_KEY =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "chain_damage"));

    /**
     * Unlike the other state, which only the server reads and writes, the owner's entity id is
     * synced to clients.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.m_135353_(StainChainEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Unit direction of forward flight, set at launch. A chain never given one stays in place, but
     * traveled still grows each tick, so it starts retracting after 13 ticks.
     */
    private Vec3 fixedDir = Vec3.f_82478_;
    private boolean retracting = false;
    private double traveled = 0.0;
    private int life = 0;
    /**
     * Kept beside the owner reference so the owner can be found again by UUID, for example after
     * loading from save.
     */
    private UUID ownerUUID = null;

    /**
     * Ignores the packet contents and builds a default chain of the registered type.
     */
    public StainChainEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.STAIN_CHAIN.get(), world);
    }

    /**
     * Block physics and gravity are off, so the chain moves only through the explicit setPos calls
     * in the tick.
     */
    public StainChainEntity(EntityType<? extends StainChainEntity> type, Level world) {
        super(type, world);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, 0);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(0.25f, 0.25f);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Call before adding the chain to the level: it records the owner as a reference, a UUID and a
     * synced id, and tilts the shooter's look vector by a random 5 to 15 degrees.
     */
    public void initFromShooter(LivingEntity shooter) {
        this.m_5602_(shooter);
        this.ownerUUID = shooter.m_20148_();
        this.f_19804_.m_135381_(OWNER_ID, shooter.m_19879_());

        Vec3 base = shooter.m_20154_().m_82541_();
        this.fixedDir = applyConeSpread(base, shooter.m_217043_(), SPREAD_MIN_DEG, SPREAD_MAX_DEG);
    }

    /**
     * Builds two unit vectors p1 and p2, perpendicular to dir and to each other, and combines them
     * by cos(phi) and sin(phi) into a radial direction. It then mixes dir and radial by cos(theta)
     * and sin(theta). Example: a theta of 10 degrees gives about 0.985 of dir plus 0.174 of
     * radial. dir must be unit length for the angle to hold.
     */
    private static Vec3 applyConeSpread(Vec3 dir, RandomSource rng, float minDeg, float maxDeg) {
        float thetaDeg = minDeg + rng.m_188501_() * (maxDeg - minDeg);
        double theta = Math.toRadians(thetaDeg);
        double phi = rng.m_188500_() * (Math.PI * 2.0);

        Vec3 up = new Vec3(0, 1, 0);
        // Near-vertical directions would make the cross product with straight up almost zero, so
        // the helper axis switches to X when the dot product exceeds 0.98.
        if (Math.abs(dir.m_82526_(up)) > 0.98) up = new Vec3(1, 0, 0);

        Vec3 p1 = dir.m_82537_(up).m_82541_();
        Vec3 p2 = dir.m_82537_(p1).m_82541_();

        Vec3 radial = p1.m_82490_(Math.cos(phi)).m_82549_(p2.m_82490_(Math.sin(phi)));
        Vec3 out = dir.m_82490_(Math.cos(theta)).m_82549_(radial.m_82490_(Math.sin(theta)));
        return out.m_82541_();
    }

    /**
     * A null or near-zero direction gives no bounce, so retraction homes on the owner at once.
     */
    private void beginBounce(Vec3 baseDir) {
        if (baseDir == null || baseDir.m_82556_() < 1.0e-6) return;
        Vec3 dir = baseDir.m_82541_();
        Vec3 bounced = applyConeSpread(dir, this.f_19796_, 0f, BOUNCE_RANDOM_DEG);
        this.bounceVel = bounced.m_82490_(BOUNCE_SPEED);
        this.bounceTicks = BOUNCE_TICKS;
    }

    private void beginBounceFromBlock(BlockHitResult bhr) {
        // рикошет от блока вдоль нормали задетой грани
        Vec3 n = new Vec3(bhr.m_82434_().m_122429_(), bhr.m_82434_().m_122430_(), bhr.m_82434_().m_122431_());
        // The face normal is an axis unit vector, for example (0, 1, 0) for a block's top face, so
        // the bounce leaves within 25 degrees of it.
        beginBounce(n);
    }

    private void beginBounceFromEntity(LivingEntity target) {
        // Pushes away from the target's vertical middle; if the chain sits exactly there, it
        // reverses its flight direction instead.
        Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 away = this.m_20182_().m_82546_(targetCenter);
        if (away.m_82556_() < 1.0e-6) away = fixedDir.m_82490_(-1.0);
        beginBounce(away);
    }

    public int getOwnerIdSynced() {
        return this.f_19804_.m_135370_(OWNER_ID);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server; clients just show the synced position.
        if (this.m_9236_().f_46443_) return;

        life++;
        if (life > MAX_LIFE_TICKS) {
            m_146870_();
            return;
        }

        // A missing or dead owner discards the chain.
        LivingEntity owner = getOwnerLivingServer();
        if (owner == null || !owner.m_6084_()) {
            m_146870_();
            return;
        }

        // Sampled once per tick, before any hit, and passed to startRetract to decide whether a
        // follow-up chain is thrown.
        boolean ownerStillUsingChains = isOwnerStillUsingChains(owner);

        if (!retracting) {
            Vec3 curr = this.m_20182_();
            Vec3 step = fixedDir.m_82490_(CHAIN_SPEED);
            Vec3 next = curr.m_82549_(step);

            // блоки
            BlockHitResult bhr = this.m_9236_().m_45547_(new ClipContext(
                    curr, next,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this
            ));
            // The clip ran from the current position to the next one against block collision
            // shapes, ignoring fluids, before any entity test, so a wall in front shields entities
            // behind it.
            if (bhr.m_6662_() != HitResult.Type.MISS) {
                // Snaps to the hit point so the bounce starts from the block face rather than from
                // past it.
                this.m_6034_(bhr.m_82450_().f_82479_, bhr.m_82450_().f_82480_, bhr.m_82450_().f_82481_);

                beginBounceFromBlock(bhr);
                startRetract(owner, ownerStillUsingChains);
                return;
            }

            // сущности
            EntityHitResult ehr = findEntityHit(curr, next, owner);
            // Only living targets count, and only when no block was hit on this step.
            if (ehr != null && ehr.m_82443_() instanceof LivingEntity target && target.m_6084_()) {
                // ВАЖНО: ставим чеин ТОЧНО в точку попадания.
                this.m_6034_(ehr.m_82450_().f_82479_, ehr.m_82450_().f_82480_, ehr.m_82450_().f_82481_);

                hitEntity(owner, target);

                // после попадания — рикошет, затем возврат к владельцу
                beginBounceFromEntity(target);
                startRetract(owner, ownerStillUsingChains);
                return;
            }

            // Nothing was hit: advance a full step and count it toward the range.
            this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            traveled += CHAIN_SPEED;
            if (traveled >= MAX_RANGE) {
                startRetract(owner, ownerStillUsingChains);
                return;
            }

        } else {
            Vec3 curr = this.m_20182_();

            // After a hit, bounce ticks run first; homing begins only when they run out.
            if (bounceTicks > 0) {
                Vec3 next = curr.m_82549_(bounceVel);
                this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
                bounceVel = bounceVel.m_82490_(BOUNCE_DAMPING);
                bounceTicks--;
                return;
            }

            // Homes on a point three quarters up the owner's height, the same height a follow-up
            // chain starts from.
            Vec3 target = new Vec3(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.75, owner.m_20189_());
            Vec3 to = target.m_82546_(curr);
            double d = to.m_82553_();
            // Discards within 1.43 blocks (one step plus 10 percent), so the last step cannot
            // overshoot and swing back and forth around the target point.
            if (d <= CHAIN_SPEED * 1.1) {
                m_146870_();
                return;
            }

            // Scales the offset to exactly CHAIN_SPEED long, moving straight at the owner.
            Vec3 step = to.m_82490_(CHAIN_SPEED / d);
            this.m_6034_(curr.f_82479_ + step.f_82479_, curr.f_82480_ + step.f_82480_, curr.f_82481_ + step.f_82481_);
        }
    }

    private EntityHitResult findEntityHit(Vec3 curr, Vec3 next, LivingEntity owner) {
        // The search box is the current box stretched along the step and grown by 0.6 on each
        // side; the filter drops the owner and any dead or non-living entity.
        AABB box = this.m_20191_().m_82369_(next.m_82546_(curr)).m_82400_(0.6);
        return ProjectileUtil.m_37304_(
                this.m_9236_(),
                this,
                curr,
                next,
                box,
                e -> e instanceof LivingEntity le && le.m_6084_() && e != owner
        );
    }

    /**
     * Deals a fixed 5 damage credited to both the chain and the owner, plays a sound at the
     * target's block, and wears the owner's chains by one point.
     */
    private void hitEntity(LivingEntity owner, LivingEntity target) {
        DamageSource src = makeChainDamage(owner);
        target.m_6469_(src, 5.0f);

        this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 2.0f, 1.0f);

        // каждое попадание тратит прочность цепей
        damageOwnerChains(owner);
    }

    /**
     * Only players are charged durability. The stack is chosen in this order: the item in use if
     * it is a chains item, then the main hand, then the off hand. If no hand holds chains, nothing
     * is charged.
     */
    private void damageOwnerChains(LivingEntity owner) {
        if (!(owner instanceof Player player)) return;

        ItemStack stack = ItemStack.f_41583_;
        InteractionHand hand = InteractionHand.MAIN_HAND;

        // чаще всего это активный item
        if (player.m_6117_()) {
            ItemStack using = player.m_21211_();
            if (using.m_41720_() instanceof ChainsOfStainsItem) {
                stack = using;
                hand = player.m_7655_();
            }
        }

        // fallback, если не угадали
        if (stack.m_41619_()) {
            if (player.m_21205_().m_41720_() instanceof ChainsOfStainsItem) {
                stack = player.m_21205_();
                hand = InteractionHand.MAIN_HAND;
            } else if (player.m_21206_().m_41720_() instanceof ChainsOfStainsItem) {
                stack = player.m_21206_();
                hand = InteractionHand.OFF_HAND;
            } else {
                return;
            }
        }

        // Copied into an effectively final local so the break callback can capture it; that
        // callback broadcasts the break for the chosen hand.
        InteractionHand finalHand = hand;
        stack.m_41622_(1, player, p -> p.m_21190_(finalHand));
    }

    private DamageSource makeChainDamage(LivingEntity owner) {
        // Looks up the holder on every hit; the lookup throws if the damage type key is not
        // registered.
        Registry<DamageType> reg = this.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        Holder.Reference<DamageType> holder = reg.m_246971_(CHAIN_DAMAGE_KEY);
        return new DamageSource(holder, this, owner);
    }

    /**
     * Returns early after the first call, so each chain triggers at most one follow-up.
     */
    private void startRetract(LivingEntity owner, boolean spawnNext) {
        if (retracting) return;
        retracting = true;

        if (spawnNext && owner instanceof Player p) {
            p.getPersistentData().m_128379_(PDATA_PENDING_SPAWN, true);
            trySpawnNextChain(owner);
        }
    }

    /**
     * Spawns only on a server level and only if the last recorded spawn is at least
     * MIN_SPAWN_INTERVAL_TICKS old; a missing timestamp reads as 0.
     */
    private void trySpawnNextChain(LivingEntity owner) {
        if (!(owner instanceof Player player)) return;
        if (!(this.m_9236_() instanceof ServerLevel sLevel)) return;

        long now = sLevel.m_46467_();
        CompoundTag pData = player.getPersistentData();
        long last = pData.m_128454_(PDATA_LAST_SPAWN);
        if (now - last < MIN_SPAWN_INTERVAL_TICKS) return;

        pData.m_128356_(PDATA_LAST_SPAWN, now);
        pData.m_128379_(PDATA_PENDING_SPAWN, false);

        // The new chain starts 0.6 blocks along the player's look direction, measured from three
        // quarters of their height.
        Vec3 chest = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.75, player.m_20189_());
        Vec3 start = chest.m_82549_(player.m_20154_().m_82490_(0.6));

        StainChainEntity chain = new StainChainEntity(ThedullingModEntities.STAIN_CHAIN.get(), sLevel);
        chain.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        // initFromShooter runs after setPos and before the entity is added, so the chain has its
        // owner and direction before its first tick.
        chain.initFromShooter(player);

        sLevel.m_7967_(chain);
    }

    /**
     * True only for a player currently using a chains item.
     */
    private boolean isOwnerStillUsingChains(LivingEntity owner) {
        if (!(owner instanceof Player p)) return false;
        if (!p.m_6117_()) return false;
        return p.m_21211_().m_41720_() instanceof ChainsOfStainsItem;
    }

    /**
     * Prefers the cached owner reference and falls back to a UUID lookup in the server level;
     * returns null on the client or when nothing living is found.
     */
    private LivingEntity getOwnerLivingServer() {
        Entity o = this.m_19749_();
        if (o instanceof LivingEntity le) return le;

        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(ownerUUID);
            if (e instanceof LivingEntity le2) return le2;
        }
        return null;
    }

    /**
     * Saves the flight state but not bounceTicks or bounceVel, so a chain loaded mid-bounce starts
     * homing straight away.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("Retracting", retracting);
        tag.m_128347_("Traveled", traveled);
        tag.m_128405_("Life", life);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128347_("DirX", fixedDir.f_82479_);
        tag.m_128347_("DirY", fixedDir.f_82480_);
        tag.m_128347_("DirZ", fixedDir.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read as false, 0 or a zero vector, and ownerUUID keeps its prior value when
        // no UUID is stored.
        retracting = tag.m_128471_("Retracting");
        traveled = tag.m_128459_("Traveled");
        life = tag.m_128451_("Life");
        if (tag.m_128403_("OwnerUUID")) ownerUUID = tag.m_128342_("OwnerUUID");
        fixedDir = new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ"));
    }
}
