/*
 * Defines a projectile that flies without gravity, carries a dull slag item as its visible stack,
 * and on striking an entity tries to place a dullfire block where that entity stands before
 * hurting it. Static shoot factories build the shot from a shooter, set its damage and knockback,
 * spawn it and play a blaze shooting sound. Each tick the server removes it once its tick count
 * reaches 100, while the client emits a small particle every second tick. Entities whose type is
 * in the dull tag still get the fire attempt but take no damage or knockback.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class SlagshotEntity extends ThrowableItemProjectile {

    /**
     * One shared stack serves every instance; it is built when the class first loads, so the block
     * registry entry must already resolve by then.
     */
    public static final ItemStack PROJECTILE_ITEM = new ItemStack((ThedullingModBlocks.DULLSLAG.get()));
    /**
     * Entity-type tag checked on impact; members are spared damage and knockback.
     */
    private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /**
     * Defaults for shots made by the constructors alone; every shoot overload overwrites both.
     */
    private double baseDamage = 5.0D;
    private int knockback = 0;

    /**
     * Compared against the entity's tick count in the tick method; at 20 ticks per second this is
     * five seconds of flight.
     */
    private static final int DESPAWN_TICKS = 100;

    // --- Constructors ---
    public SlagshotEntity(PlayMessages.SpawnEntity packet, Level world) {
        // The packet's contents are not read; the type always comes from the mod's entity
        // registry.
        this(ThedullingModEntities.SLAGSHOT.get(), world);
    }

    public SlagshotEntity(EntityType<? extends SlagshotEntity> type, Level world) {
        super(type, world);
        // Each constructor repeats this same call, so a change to one should be copied to all
        // three.
        this.m_20242_(true);
    }

    public SlagshotEntity(EntityType<? extends SlagshotEntity> type, double x, double y, double z, Level world) {
        super(type, x, y, z, world);
        this.m_20242_(true);
    }

    public SlagshotEntity(EntityType<? extends SlagshotEntity> type, LivingEntity entity, Level world) {
        super(type, entity, world);
        this.m_20242_(true);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so the client rebuilds this entity through the packet
        // constructor.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected Item m_7881_() {
        return PROJECTILE_ITEM.m_41720_();
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public ItemStack m_7846_() {
        return PROJECTILE_ITEM;
    }

    // no gravity so the shot travels straight
    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    public SlagshotEntity setBaseDamage(double damage) {
        this.baseDamage = damage;
        return this;
    }

    public SlagshotEntity setKnockback(int knockback) {
        this.knockback = knockback;
        return this;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // after 100 ticks, despawn
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= DESPAWN_TICKS) {
            this.m_146870_();
            return;
        }

        // client-side small particle flare
        if (this.m_9236_().f_46443_ && (this.f_19797_ % 2 == 0)) {
            double ox = (this.f_19796_.m_188500_() - 0.5) * 0.15;
            double oy = (this.f_19796_.m_188500_() - 0.5) * 0.15;
            double oz = (this.f_19796_.m_188500_() - 0.5) * 0.15;
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_() + ox, this.m_20186_() + 0.1 + oy, this.m_20189_() + oz, 0.0D, 0.0D, 0.0D);
        }
    }

    // Helper that attempts to place dullfire on the target location if valid
    private void tryPlaceDullfireOnTarget(Entity target) {
        if (target == null)
            return;

        // server-side placement only
        if (this.m_9236_().f_46443_)
            return;

        // Uses the block holding the target's position, so any check below that fails leaves the
        // world unchanged and no other spot is tried.
        BlockPos pos = target.m_20183_(); // place where the mob currently occupies
        BlockState at = this.m_9236_().m_8055_(pos);
        FluidState fluidAt = this.m_9236_().m_6425_(pos);

        // require air or replaceable at target block
        if (!(at.m_60795_() || at.m_247087_()))
            return;

        // require no fluid at that location
        if (!fluidAt.m_76178_())
            return;

        // require solid-ish support below
        BlockPos belowPos = pos.m_7495_();
        BlockState below = this.m_9236_().m_8055_(belowPos);
        // The block below must offer a sturdy upward face; a target in mid-air or over a slab-like
        // edge gets no fire.
        if (!below.m_60783_(this.m_9236_(), belowPos, Direction.UP))
            return;

        // place the dullfire block
        this.m_9236_().m_7731_(pos, ThedullingModBlocks.DULLFIRE.get().m_49966_(), 3);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);

        Entity target = result.m_82443_();
        Entity owner = this.m_19749_();

        // first, try to place dull fire on the hit entity (if valid)
        tryPlaceDullfireOnTarget(target);

        // don't damage members of the dull tag
        if (target.m_6095_().m_204039_(DULL_TAG))
            return;

        // Knockback is applied only when the hurt call reports success.
        if (target.m_6469_(this.m_269291_().m_269390_(this, owner), (float) this.baseDamage)) {
            if (this.knockback > 0 && target instanceof LivingEntity livingEntity) {
                Vec3 horiz = this.m_20184_().m_82542_(1.0D, 0.0D, 1.0D);
                // Skips a near-zero horizontal velocity so normalising cannot divide by zero;
                // knockback 5 gives a push of length 3.0 along the flight direction plus 0.1
                // upward.
                if (horiz.m_82556_() > 1.0E-6D) {
                    Vec3 kb = horiz.m_82541_().m_82490_((double) this.knockback * 0.6D);
                    livingEntity.m_5997_(kb.f_82479_, 0.1D, kb.f_82481_);
                }
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Any hit, block or entity, removes the shot on the server after the superclass has
        // dispatched it.
        if (!m_9236_().f_46443_) {
            m_146870_();
        }
    }

    public static SlagshotEntity shoot(Level world, LivingEntity entity, RandomSource source) {
        // Defaults: power 1, damage 5, knockback 5.
        return shoot(world, entity, source, 1f, 5d, 5);
    }

    public static SlagshotEntity shoot(Level world, LivingEntity entity, RandomSource source, float pullingPower) {
        // Multiplying by 1 leaves the power unchanged; only the power differs from the
        // three-argument form.
        return shoot(world, entity, source, pullingPower * 1f, 5d, 5);
    }

    public static SlagshotEntity shoot(Level world, LivingEntity entity, RandomSource random, float power, double damage, int knockback) {
        SlagshotEntity bolt = new SlagshotEntity(ThedullingModEntities.SLAGSHOT.get(), entity, world);
        Vec3 look = entity.m_20252_(1.0f);
        // Launch speed is twice the power with no spread, e.g. power 1 gives speed 2.
        bolt.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, power * 2f, 0f);
        bolt.m_20225_(true);
        bolt.setBaseDamage(damage);
        bolt.setKnockback(knockback);
        bolt.m_20254_(100);
        world.m_7967_(bolt);
        world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.blaze.shoot")), SoundSource.PLAYERS, 1.0F,
                1.0F / (random.m_188501_() * 0.5F + 1.0F) + power / 2);
        return bolt;
    }

    // spawn directly targeted toward another living entity
    public static SlagshotEntity shoot(LivingEntity entity, LivingEntity target) {
        SlagshotEntity bolt = new SlagshotEntity(ThedullingModEntities.SLAGSHOT.get(), entity, entity.m_9236_());
        // The aim vector runs from the bolt's spawn point to the target; its length does not
        // matter because the shoot call sets the speed to 2.
        double dx = target.m_20185_() - bolt.m_20185_();
        double dy = target.m_20188_() - bolt.m_20186_();
        double dz = target.m_20189_() - bolt.m_20189_();
        bolt.m_6686_(dx, dy, dz, 2f, 0f);
        bolt.m_20225_(true);
        // Damage and knockback are fixed here rather than passed in.
        bolt.setBaseDamage(5.0D);
        bolt.setKnockback(5);
        bolt.m_20254_(100);
        entity.m_9236_().m_7967_(bolt);
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.blaze.shoot")), SoundSource.PLAYERS, 1, 1f / (RandomSource.m_216327_().m_188501_() * 0.5F + 1.0F));
        return bolt;
    }
}
