/*
 * Defines an arrow-type projectile that, on the server side, lays Swardtangle blocks where it
 * lands and then calls m_146870_ on itself. A block hit seeds the cell beside the struck face. A
 * hit on a player that passes m_6084_ seeds the block under their feet. Each seed spreads to its
 * four horizontal neighbours, and each of those five positions settles at the same height, one up
 * or one down. Static shoot methods build, aim, configure and spawn the shot and play its sound,
 * while m_6351_ picks the nearest entity the shot crosses.
 */
package net.mcreator.thedulling.entity;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * With Forge's _interface form, ItemSupplier is kept only on the client dist, matching the
 * client-only m_7846_ below.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class WyrdshotEntity extends AbstractArrow implements ItemSupplier {
    /**
     * Built once when the class initializes, from the WYRD_BLOOM registry entry, so that entry
     * must be resolvable before this class loads; m_7846_ hands out this one shared stack.
     */
    public static final ItemStack PROJECTILE_ITEM = new ItemStack((ItemLike) ThedullingModBlocks.WYRD_BLOOM.get());

    private static final float WYRDSHOT_VELOCITY  = 2.8F;
    private static final float WYRDSHOT_INACCURACY = 6.0F;
    private static final double WYRDSHOT_DAMAGE   = 4.0;
    private static final int WYRDSHOT_KNOCKBACK   = 2;
    private static final int MAX_LIFETIME_TICKS   = 70;

    /**
     * Counts server-side m_8119_ calls made after super and is compared against
     * MAX_LIFETIME_TICKS.
     */
    private int age;

    /**
     * The spawn packet's contents are not read; the type always comes from the WYRDSHOT registry
     * entry.
     */
    public WyrdshotEntity(PlayMessages.SpawnEntity packet, Level world) {
        super((EntityType<WyrdshotEntity>) ThedullingModEntities.WYRDSHOT.get(), world);
    }

    public WyrdshotEntity(EntityType<? extends WyrdshotEntity> type, Level world) {
        super((EntityType<? extends AbstractArrow>) type, world);
    }

    public WyrdshotEntity(EntityType<? extends WyrdshotEntity> type, double x, double y, double z, Level world) {
        super((EntityType<? extends AbstractArrow>) type, x, y, z, world);
    }

    public WyrdshotEntity(EntityType<? extends WyrdshotEntity> type, LivingEntity entity, Level world) {
        super((EntityType<? extends AbstractArrow>) type, entity, world);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public ItemStack m_7846_() {
        return PROJECTILE_ITEM;
    }

    @Override
    protected ItemStack m_7941_() {
        // Returns ItemStack.f_41583_ instead of PROJECTILE_ITEM, so this stack differs from the
        // one m_7846_ shows.
        return ItemStack.f_41583_;
    }

    // Remove one stuck arrow from the target after the hit
    @Override
    protected void m_7761_(LivingEntity entity) {
        super.m_7761_(entity);
        // Clamped at zero: a count of 3 becomes 2, and a count of 0 stays 0 rather than going
        // negative.
        entity.m_21317_(Math.max(0, entity.m_21234_() - 1));
    }

    // Entity projectile hit: place Swardtangle around a hit player's feet
    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // Where f_46443_ is true, only super runs; block placement and m_146870_ happen only where
        // it is false.
        if(!m_9236_().f_46443_) {
            Entity victim = hit.m_82443_();
            // Only players passing m_6084_ get Swardtangle; any other entity hit still reaches
            // m_146870_ below with nothing placed.
            if(victim instanceof Player player && player.m_6084_()) {
                placeSwardtanglePlusAdjacents(footBlockOf(player));
            }
            m_146870_();
        }
    }

    // Block projectile hit: place Swardtangle on the impacted face (+ a little spread)
    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if(!m_9236_().f_46443_) {
            // m_121945_ steps one block from the struck block toward the hit face, so a hit on the
            // top face of the block at y 64 seeds y 65.
            BlockPos center = hit.m_82425_().m_121945_(hit.m_82434_()); // shot face
            placeSwardtanglePlusAdjacents(center);
            m_146870_();
        }
    }

    // --- Helpers ------------------------------------------------------------

    /** Block position sampled slightly below the player's feet. */
    private static BlockPos footBlockOf(Player player) {
        // Taking 0.2 below the feet means a player standing on a block top at y 64.0 samples 63.8,
        // which lands in the block they stand on.
        return BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.2D, player.m_20189_());
    }

    /** Place Swardtangle at the center, N/S/E/W neighbors (best-effort). */
    private void placeSwardtanglePlusAdjacents(BlockPos center) {
        // The five positions are tried independently, so a blocked one does not stop the rest, and
        // one hit places at most five blocks.
        BlockPos[] targets = new BlockPos[] {
            center,
            center.m_122029_(), // +X
            center.m_122024_(), // -X
            center.m_122012_(), // -Z
            center.m_122019_()  // +Z
        };

        for(BlockPos base : targets) {
            tryPlaceSwardtangleNearY(base);
        }
    }

    /** Try (base), then (base.up), then (base.down) so we can "settle" onto uneven ground. */
    private void tryPlaceSwardtangleNearY(BlockPos base) {
        BlockState tangle = ThedullingModBlocks.SWARDTANGLE.get().m_49966_();
        BlockPos[] tries = new BlockPos[] {
            base,
            base.m_7494_(), // up
            base.m_7495_()  // down
        };

        // The first candidate, in the order base, up, down, that passes all three checks gets the
        // block; if none passes, this position places nothing.
        for(BlockPos pos : tries) {
            if(!m_9236_().m_46739_(pos)) continue;           // inside world bounds
            if(!m_9236_().m_46859_(pos)) continue;           // empty (air) only
            if(!tangle.m_60710_(m_9236_(), pos)) continue;   // obey its own survival rules

            m_9236_().m_7731_(pos, tangle, 3);               // update neighbours and clients
            break;                                           // done with this neighbor
        }
    }

    // --- Movement / hit detection ------------------------------------------

    @Nullable
    @Override
    protected EntityHitResult m_6351_(Vec3 projectilePosition, Vec3 deltaPosition) {
        // Gathers candidates in a swept box, drops the shooter, keeps those whose box, grown by
        // 0.3, is crossed by the segment from projectilePosition to deltaPosition, and returns the
        // closest.
        Entity shooter = this.m_19749_();
        double bestDist = Double.MAX_VALUE;
        Entity hitEntity = null;
        // The projectile's own box is stretched by deltaPosition minus projectilePosition and
        // grown 1.0 on every side, a coarse filter applied before the exact segment test.
        AABB sweep = this.m_20191_()
            .m_82369_(deltaPosition.m_82546_(projectilePosition))
            .m_82400_(1.0D);

        for(Entity candidate : this.m_9236_().m_6249_(this, sweep, entity -> this.m_5603_(entity))) {
            // The shooter is skipped on every step of flight, so the shot never reports the entity
            // that fired it.
            if(candidate == shooter) continue;

            AABB entityBox = candidate.m_20191_();
            if(!entityBox.m_82400_(0.3D).m_82371_(projectilePosition, deltaPosition).isPresent()) continue;

            // Squared distance from the shot to each candidate's position; the nearest one wins.
            double d = projectilePosition.m_82557_(candidate.m_20182_());
            // Strict less-than keeps the first-found candidate when two are equally far.
            if(d < bestDist) {
                bestDist = d;
                hitEntity = candidate;
            }
        }

        // Null means no entity was crossed in this step.
        return (hitEntity == null) ? null : new EntityHitResult(hitEntity);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if(!this.m_9236_().f_46443_) {
            // The f_36703_ check runs first and returns, so a shot with that flag set ends at once
            // without counting age.
            if(this.f_36703_) {
                this.m_146870_();
                return;
            }
            // Pre-increment: age reaches 71 on the 71st server call, the first call that exceeds
            // 70.
            if(++this.age > MAX_LIFETIME_TICKS) {
                this.m_146870_();
            }
        }
    }

    // --- Shooters (mob & plain) --------------------------------------------

    public static WyrdshotEntity shoot(LivingEntity shooter, LivingEntity target) {
        // Mob variant: aims from shooter to target and spawns into the shooter's own level.
        WyrdshotEntity proj = new WyrdshotEntity((EntityType<WyrdshotEntity>) ThedullingModEntities.WYRDSHOT.get(),
            shooter, shooter.m_9236_());

        double dx = target.m_20185_() - shooter.m_20185_();
        double dz = target.m_20189_() - shooter.m_20189_();
        // Aims at the target's y plus m_20192_ less 0.1, measured from the shooter's m_20188_; a
        // target at 64 with 1.62 and a shooter at 65.62 give dy = -0.1.
        double dy = target.m_20186_() + target.m_20192_() - 0.1D - shooter.m_20188_();
        // Fires straight along the aim line; no height is added for drop.
        proj.m_6686_(dx, dy, dz, WYRDSHOT_VELOCITY, WYRDSHOT_INACCURACY);

        // Silences the shot; gravity still acts on it, so it drops a little on the way.
        proj.m_20225_(true);
        // Calls m_36762_(false), then sets the fixed damage 4.0 and knockback 2 on this instance.
        proj.m_36762_(false);
        proj.m_36781_(WYRDSHOT_DAMAGE);
        proj.m_36735_(WYRDSHOT_KNOCKBACK);

        // The projectile is added to the level before the sound plays at the shooter's position.
        shooter.m_9236_().m_7967_(proj);
        // Pitch uses a fresh RandomSource.m_216327_() instead of a caller-supplied source; a draw
        // of 0.5 gives 0.95 + 0.05 = 1.0.
        shooter.m_9236_().m_6263_(null,
            shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
            (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")),
            SoundSource.PLAYERS, 0.9F, 0.95F + RandomSource.m_216327_().m_188501_() * 0.1F);

        return proj;
    }

    /**
     * Plain variant with base velocity 2.8, damage 4.0 and knockback 2.
     */
    public static WyrdshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng) {
        return shootWorld(world, shooter, rng, WYRDSHOT_VELOCITY, WYRDSHOT_DAMAGE, WYRDSHOT_KNOCKBACK);
    }

    public static WyrdshotEntity shoot(Level world, LivingEntity shooter, RandomSource rng, float pullingPower) {
        // Each unit of pullingPower adds 0.3, up to a cap of 3.6: power 1 gives 3.1, while power 3
        // would give 3.7 and is capped; there is no lower bound, so negative power falls below
        // 2.8.
        float vel = Math.min(WYRDSHOT_VELOCITY + pullingPower * 0.3F, 3.6F);
        return shootWorld(world, shooter, rng, vel, WYRDSHOT_DAMAGE, WYRDSHOT_KNOCKBACK);
    }

    private static WyrdshotEntity shootWorld(Level world, LivingEntity shooter, RandomSource rng,
        float velocity, double damage, int knockback) {

        // Unlike the mob variant, the shot is spawned into the given world, which need not be the
        // shooter's level.
        WyrdshotEntity proj = new WyrdshotEntity((EntityType<WyrdshotEntity>) ThedullingModEntities.WYRDSHOT.get(),
            shooter, world);

        // The direction is the shooter's m_20252_ vector at partial tick 1.0; m_6686_ then applies
        // the velocity and the 6.0 inaccuracy.
        Vec3 look = shooter.m_20252_(1.0F);
        proj.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, velocity, WYRDSHOT_INACCURACY);
        proj.m_20225_(true);
        proj.m_36762_(false);
        proj.m_36781_(damage);
        proj.m_36735_(knockback);

        world.m_7967_(proj);

        // Pitch draws from the caller's rng, so the caller controls the variation.
        world.m_6263_(null,
            shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
            (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")),
            SoundSource.PLAYERS, 0.9F, 0.95F + rng.m_188501_() * 0.1F);

        return proj;
    }
}
