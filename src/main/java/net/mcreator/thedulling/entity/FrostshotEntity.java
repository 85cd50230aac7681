/*
 * A thrown projectile that flies without gravity (m_20242_(true) is set on every construction path
 * and again every tick) and passes through entities, because m_5603_ always rejects them. Each
 * tick on the server it is removed once it reaches DESPAWN_TICKS, and otherwise may emit one
 * particle. When it hits a block on the server it plays a sound, then frostImpact replaces air and
 * liquid in a rough sphere and damages and slows living entities in a surrounding box. The static
 * shoot methods build, aim, add and sound a new projectile, either along the shooter's view or
 * toward a target.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class FrostshotEntity extends ThrowableItemProjectile {
    /**
     * Tick limit compared against f_19797_ in m_8119_; at 20 ticks per second, 100 ticks is five
     * seconds.
     */
    private static final int DESPAWN_TICKS = 100;
    /*
     * Constructor used when spawning from a network packet.
     */
    public FrostshotEntity(PlayMessages.SpawnEntity packet, Level world) {
        // The packet's contents are not read; the entity type always comes from the registered
        // FROSTSHOT entry.
        this(ThedullingModEntities.FROSTSHOT.get(), world);
    }
    public FrostshotEntity(EntityType<? extends FrostshotEntity> type, Level world) {
        super(type, world);
        this.m_20242_(true);
    }
    public FrostshotEntity(EntityType<? extends FrostshotEntity> type, double x, double y, double z, Level world) {
        super(type, x, y, z, world);
        this.m_20242_(true);
    }
    public FrostshotEntity(EntityType<? extends FrostshotEntity> type, LivingEntity shooter, Level world) {
        super(type, shooter, world);
        this.m_20242_(true);
    }
    @Override
    protected Item m_7881_() {
        return Items.f_42363_;
    }
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
    @Override
    public void m_8119_() {
        // Keep the projectile free of gravity
        this.m_20242_(true);
        // The flag is set before super.m_8119_() so that the parent's movement for this tick
        // already runs with it.
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= DESPAWN_TICKS) {
            this.m_146870_();
            // Returning here keeps a removed projectile from spawning a particle.
            return;
        }
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel _level) {
            // The roll has three possible values and only 0 is skipped, so about two ticks in
            // three emit a particle.
            if (this.f_19796_.m_188503_(3) != 0) {
                _level.m_8767_(ParticleTypes.f_175821_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }
    @Override
    protected void m_6532_(HitResult result) {
        // Only block hits do anything; any other hit type returns without removing the projectile.
        if (result.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }
        if (!this.m_9236_().f_46443_) {
            // Amethyst cluster break sound, pitched down.
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_cluster.break")), SoundSource.HOSTILE, 1, 0.5f);
            frostImpact();
        }
        // Removal runs on both sides, while the sound and the freezing run only when f_46443_ is
        // false.
        this.m_146870_();
    }
    @Override
    protected boolean m_5603_(Entity entity) {
        // Explicitly ignore all entities (no collision / no entity damage).
        return false;
    }
    /**
     * Every missing link (entity, attribute map, registry holder, attribute instance) yields
     * false, so this never throws; it is true only for a strictly positive value, so 0.0 and
     * negatives both count as not dull.
     */
    private static boolean isDull(LivingEntity e) {
        if (e == null) return false;
        if (e.m_21204_() == null) return false;
        if (ThedullingModAttributes.DULL == null) return false;
        if (ThedullingModAttributes.DULL.get() == null) return false;
        if (!e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) return false;
        if (e.m_21051_(ThedullingModAttributes.DULL.get()) == null) return false;
        return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
    }
    private static boolean dullEntityOccupiesBlock(Level level, BlockPos pos) {
        AABB blockBox = new AABB(pos);
        // The search box is exactly the one-block cube at pos, so only entities overlapping that
        // block are counted.
        return !level.m_6443_(LivingEntity.class, blockBox, FrostshotEntity::isDull).isEmpty();
    }
    private void frostImpact() {
        Level level = this.m_9236_();
        BlockPos center = this.m_20183_();
        RandomSource rand = this.f_19796_;
        // Radius of 1 or 2 blocks.
        int r = 1 + rand.m_188503_(2);
        // The loops scan a cube of side 2r+1 (27 or 125 positions), and the distance test below
        // trims it to a sphere.
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double d2 = dx * dx + dy * dy + dz * dz;
                    // Use a slight radius check for cleaner edges
                    if (d2 > (r * r) + 0.25) continue;
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    // Positions failing m_46749_ are skipped before their state is read.
                    if (!level.m_46749_(pos)) continue;
                    BlockState state = level.m_8055_(pos);
                    boolean isAir = state.m_60795_();
                    boolean isLiquidBlock = state.m_60734_() instanceof LiquidBlock;
                    // Only air and LiquidBlock states are replaced; solid blocks in the sphere
                    // stay as they are.
                    if (isAir || isLiquidBlock) {
                        BlockState toPlace;
                        // Water freezes into blue ice.
                        if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                            toPlace = Blocks.f_50354_.m_49966_(); // Blue Ice
                        }
                        // Lava hardens into obsidian.
                        else if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                            toPlace = Blocks.f_50080_.m_49966_(); // Obsidian
                        } else {
                            toPlace = Blocks.f_50126_.m_49966_(); // Ice
                        }
                        // Flag 3 is passed with every placement, including each of the one or two
                        // dozen blocks a single impact can change.
                        level.m_7731_(pos, toPlace, 3);
                        // Light particle feedback so the frozen area is visible.
                        if (level instanceof ServerLevel serverLevel) {
                            serverLevel.m_8767_(
                                    ParticleTypes.f_175821_,
                                    pos.m_123341_() + 0.5,
                                    pos.m_123342_() + 0.5,
                                    pos.m_123343_() + 0.5,
                                    1,
                                    0.1, 0.1, 0.1,
                                    0.0
                            );
                        }
                    }
                }
            }
        }
        // Deal 1.5 hearts AND apply Slowness II to living entities in radius
        AABB box = new AABB(center).m_82400_(r + 0.5);
        // The box is a cube, not the sphere used for blocks: the centre block grown by r + 0.5 on
        // every side, 4 blocks wide when r = 1 and 6 when r = 2, so corner entities are hit too.
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class, box, e -> e.m_6084_());
        Entity owner = this.m_19749_();
        for (LivingEntity le : victims) {
            // With an owner the damage source credits both the projectile and the owner; without
            // one a source that names neither is used.
            DamageSource dmg = owner != null
                    ? this.m_269291_().m_269104_(this, owner)
                    : this.m_269291_().m_269425_();
            le.m_6469_(dmg, 3.0f);
            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 1)); // 6 seconds, slowness II
        }
    }
    public static FrostshotEntity shoot(Level world, LivingEntity shooter, RandomSource random) {
        // Uses power 1.0, giving a launch speed of 2.0.
        return shoot(world, shooter, random, 1.0f);
    }
    public static FrostshotEntity shoot(Level world, LivingEntity shooter, RandomSource random, float power) {
        FrostshotEntity proj = new FrostshotEntity(ThedullingModEntities.FROSTSHOT.get(), shooter, world);
        // Starts just below the shooter's eye height so the projectile leaves from the face.
        proj.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        // Extra safety: no gravity
        proj.m_20242_(true);
        // The view vector gives the direction and power * 2.0 the speed, with zero spread; for
        // example power 1.5 launches at 3.0.
        proj.m_6686_(
                shooter.m_20252_(1.0f).f_82479_,
                shooter.m_20252_(1.0f).f_82480_,
                shooter.m_20252_(1.0f).f_82481_,
                power * 2.0f,
                0.0f
        );
        proj.m_20225_(true);
        world.m_7967_(proj);
        world.m_6263_(
                null,
                shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.snowball.throw")),
                SoundSource.PLAYERS,
                1.0f,
                1.0f / (random.m_188501_() * 0.4f + 0.8f)
        );
        return proj;
    }
    public static FrostshotEntity shoot(LivingEntity shooter, LivingEntity target) {
        Level world = shooter.m_9236_();
        FrostshotEntity proj = new FrostshotEntity(ThedullingModEntities.FROSTSHOT.get(), shooter, world);
        proj.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        // Extra safety: no gravity
        proj.m_20242_(true);
        // Aim at target.
        double dx = target.m_20185_() - shooter.m_20185_();
        // The vertical offset is measured from the projectile's own start height to the target's
        // eyes, while the horizontal offsets use the shooter's position, so the shot heads at the
        // target's eyes.
        double dy = target.m_20188_() - proj.m_20186_();
        double dz = target.m_20189_() - shooter.m_20189_();
        // Speed is fixed at 2.0 with zero spread, since this overload takes no power argument.
        proj.m_6686_(dx, dy, dz, 2.0f, 0.0f);
        proj.m_20225_(true);
        world.m_7967_(proj);
        world.m_6263_(
                null,
                shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.snowball.throw")),
                SoundSource.PLAYERS,
                1.0f,
                1.0f / (RandomSource.m_216327_().m_188501_() * 0.4f + 0.8f)
        );
        return proj;
    }
}
