/*
 * Defines a gravity-free arrow-type projectile that replaces arrow damage with its own hit logic.
 * shoot and shootAt build it through the shooter constructor, aim it at BASE_SPEED and add it to
 * the world, and every constructor runs initBolt. In flight it emits one particle per update and
 * is discarded after LIFETIME_TICKS or on any block hit. On an entity hit it skips the owner and,
 * for non-player shooters, DULL-tagged types. It then plays a splat, gives living targets 10
 * heretic damage and a 200-tick curse, and discards itself.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class TorturedSoulEntity extends AbstractArrow implements ItemSupplier {

    /** Client-side display item for the flying projectile */
    public static final ItemStack PROJECTILE_ITEM =
            new ItemStack(ThedullingModBlocks.YVXZBLOCK.get());

    // Shot speed
    private static final float BASE_SPEED = 0.35F;

    // Auto-despawn if no hit (ticks). 300 = 15s
    private static final int LIFETIME_TICKS = 300;

    /** DULL entity type tag (non-player shots skip these entities). */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /** Heretic damage type dealt on hit. */
    private static final ResourceKey<DamageType> HERETIC_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "heretic_damage"));

    /**
     * Resolved through ForgeRegistries.SOUND_EVENTS on each entity hit; an unregistered id only
     * silences the sound.
     */
    private static final ResourceLocation SPLAT_SOUND_ID =
            new ResourceLocation("thedulling", "splat");

    // ---------- Spawner constructor ----------
    public TorturedSoulEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.TORTURED_SOUL.get(), world);
    }

    // ---------- Basic constructors ----------
    public TorturedSoulEntity(EntityType<? extends TorturedSoulEntity> type, Level world) {
        super(type, world);
        initBolt();
    }

    public TorturedSoulEntity(EntityType<? extends TorturedSoulEntity> type,
                              double x, double y, double z, Level world) {
        super(type, x, y, z, world);
        initBolt();
    }

    public TorturedSoulEntity(EntityType<? extends TorturedSoulEntity> type,
                              LivingEntity shooter, Level world) {
        super(type, shooter, world);
        initBolt();
    }

    /**
     * With no owner, m_19749_ is not a Player, so the shot counts as entity-owned and avoids
     * DULL-tagged types.
     */
    private boolean isPlayerOwned() {
        return this.m_19749_() instanceof Player;
    }

    /**
     * Called from every constructor, so each way of creating the bolt starts with the same flight
     * and hit settings.
     */
    private void initBolt() {
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED; // no stealing it
        this.m_36781_(0.0D);                             // no base arrow damage
        this.m_36735_(0);                                // no knockback
        this.m_36762_(false);                            // not critical visuals/logic
        this.m_36767_((byte)0);                          // no piercing
        this.m_20242_(true);                             // no gravity while flying
        this.m_6210_();                                  // refresh hitbox dimensions
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public ItemStack m_7846_() {
        // Client-only renderer queries this
        return PROJECTILE_ITEM;
    }

    @Override
    protected ItemStack m_7941_() {
        // Returns an empty stack, in line with the DISALLOWED pickup setting in initBolt.
        return ItemStack.f_41583_;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Hitbox scale (1.0 = unchanged)
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    // Hit filtering
    @Override
    protected boolean m_5603_(Entity entity) {
        // The parent's checks run first, so the owner and DULL rules can only narrow what it
        // accepts.
        if (!super.m_5603_(entity)) return false;

        // Never hit the owner (player *or* entity)
        Entity owner = this.m_19749_();
        if (owner != null && entity == owner) return false;

        // If the shooter is a real player: hit anything
        if (isPlayerOwned()) return true;

        // Entity shooter: don't touch DULL-tagged types
        return !entity.m_6095_().m_204039_(DULL_TAG);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Auto-despawn to avoid world spam
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // Just one tiny soul wisp
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        // Any block hit discards the bolt with no sound, damage or effect.
        if (!this.m_9236_().f_46443_) this.m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        // All hit effects run only where f_46443_ is false.
        if (this.m_9236_().f_46443_) return;

        Entity target = hit.m_82443_();

        // Never hit the owner
        Entity owner = this.m_19749_();
        // These checks repeat those in m_5603_; keep both in step when changing which targets the
        // bolt may hit.
        if (owner != null && target == owner) return;

        // If the shooter is not a player, avoid DULL targets
        if (!isPlayerOwned() && target.m_6095_().m_204039_(DULL_TAG)) return;

        // Wet splat SFX
        var splat = ForgeRegistries.SOUND_EVENTS.getValue(SPLAT_SOUND_ID);
        if (splat != null) {
            this.m_9236_().m_5594_(null, this.m_20183_(), splat, SoundSource.PLAYERS, 0.2F, 0.2F);
        }

        // Non-living targets still get the splat and use up the bolt, but take no damage or
        // effect.
        if (target instanceof LivingEntity living) {
            // Heretic damage
            living.m_6469_(makeHereticDamage(), 10.0F);

            // Tenebrous Curse for 200 ticks
            living.m_7292_(new MobEffectInstance(ThedullingModMobEffects.TENEBROUS_CURSE.get(), 200, 0, false, true, true));
        }

        // Discarding here ends the bolt after its first accepted entity hit.
        this.m_146870_();
    }

    private DamageSource makeHereticDamage() {
        // The damage type is looked up through HERETIC_DAMAGE in the level's registry access on
        // every hit.
        Holder.Reference<DamageType> holder = this.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(HERETIC_DAMAGE);

        // (direct=this projectile, causing=owner)
        Entity owner = this.m_19749_();
        return new DamageSource(holder, this, owner);
    }

    // Fires along the shooter's view direction
    public static TorturedSoulEntity shoot(Level world, LivingEntity shooter) {
        TorturedSoulEntity bolt = new TorturedSoulEntity(ThedullingModEntities.TORTURED_SOUL.get(), shooter, world);
        // The direction comes from the shooter's m_20252_ vector at 1.0F, passed with BASE_SPEED
        // and a final 0.0F.
        Vec3 look = shooter.m_20252_(1.0F);
        bolt.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, BASE_SPEED, 0.0F);
        bolt.m_20225_(true);
        world.m_7967_(bolt);
        return bolt;
    }

    // Fires from the shooter's eyes towards the target's eyes
    public static TorturedSoulEntity shootAt(LivingEntity shooter, LivingEntity target) {
        Level world = shooter.m_9236_();
        TorturedSoulEntity bolt = new TorturedSoulEntity(ThedullingModEntities.TORTURED_SOUL.get(), shooter, world);
        // A shooter at (0,64,0) with m_20192_ 1.5 and a target at (10,66,0) with 0.5 give (10, 1,
        // 0), since 66.5 - 65.5 = 1.
        double dx = target.m_20185_() - shooter.m_20185_();
        double dy = (target.m_20186_() + target.m_20192_()) - (shooter.m_20186_() + shooter.m_20192_());
        double dz = target.m_20189_() - shooter.m_20189_();
        bolt.m_6686_(dx, dy, dz, BASE_SPEED, 0.0F);
        bolt.m_20225_(true);
        // The bolt is added to the shooter's own level and also returned to the caller.
        world.m_7967_(bolt);
        return bolt;
    }
}
