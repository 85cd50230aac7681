/*
 * Defines a gravity-free arrow that cannot be picked up and, when it hits a block or an entity,
 * causes a TNT-style explosion and gives Levitation II to nearby living entities whose DULL
 * attribute is not positive. The shoot helpers build the bolt, aim it, spawn it and play the
 * arrow-shot sound. The nested event subscriber sets explosion damage to zero for entities with
 * positive DULL when the bolt is the source or direct entity of that damage. isDull is shared by
 * the levitation filter and the damage handler, so one DULL check decides both immunities. If
 * nothing is hit, the server discards the bolt after 200 ticks.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(
    value = Dist.CLIENT,
    _interface = ItemSupplier.class
)
public class ObsidianBlastEntity extends AbstractArrow implements ItemSupplier {
    /**
     * One shared stack is returned every time the client asks for the item to render.
     */
    public static final ItemStack PROJECTILE_ITEM = new ItemStack((ItemLike)ThedullingModBlocks.EXOTIC_OBSIDIAN.get());

    // --- Damage/behavior tunables ---
    private static final float EXPLOSION_POWER = 2.0f;        // explosion power
    /**
     * Half-width of a cube, not a sphere: the box is 8 blocks per side and its corners reach about
     * 6.9 blocks from the impact.
     */
    private static final double EFFECT_RADIUS = 4.0;          // radius to apply levitation
    /**
     * At 20 ticks per second, 80 ticks is 4 seconds.
     */
    private static final int LEVITATION_DURATION_TICKS = 80;  // 4 seconds
    private static final int LEVITATION_AMPLIFIER = 1;        // level 2 => amplifier 1
    private static final int MAX_LIFETIME_TICKS = 200;        // despawn fallback

    private int life; // age in ticks

    public ObsidianBlastEntity(PlayMessages.SpawnEntity packet, Level world) {
        super(ThedullingModEntities.OBSIDIAN_BLAST.get(), world);
        initBoltDefaults();
    }

    public ObsidianBlastEntity(EntityType<? extends ObsidianBlastEntity> type, Level world) {
        super(type, world);
        initBoltDefaults();
    }

    public ObsidianBlastEntity(EntityType<? extends ObsidianBlastEntity> type,
                               double x, double y, double z, Level world) {
        super(type, x, y, z, world);
        initBoltDefaults();
    }

    public ObsidianBlastEntity(EntityType<? extends ObsidianBlastEntity> type,
                               LivingEntity entity, Level world) {
        super(type, entity, world);
        initBoltDefaults();
    }

    // Common defaults: bolt-like physics
    private void initBoltDefaults() {
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED; // can't be picked up
        this.m_20242_(true);   // no gravity (straight line)
        this.m_36762_(false);  // not a critical arrow
        this.m_36767_((byte) 0);
        this.life = 0;
    }

    // Spawn packet
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @OnlyIn(Dist.CLIENT)
    public ItemStack m_7846_() {
        return PROJECTILE_ITEM;
    }

    // Don't drop anything
    protected ItemStack m_7941_() {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Age is counted only on the server; the bolt is discarded on the tick life becomes 201.
        if (!this.m_9236_().f_46443_) {
            this.life++;
            if (this.life > MAX_LIFETIME_TICKS) {
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        // Super is not called, so the base arrow's block-hit handling never runs; discarding right
        // after the explosion keeps the bolt from exploding twice.
        if (!this.m_9236_().f_46443_) {
            explodeAndLevitate();
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        // Entity hits also skip the base arrow handling, so no normal arrow damage is dealt here;
        // the explosion does the harm.
        if (!this.m_9236_().f_46443_) {
            explodeAndLevitate();
            this.m_146870_();
        }
    }

    /**
     * Explodes first, then applies levitation to whatever living entities are still in the box.
     */
    private void explodeAndLevitate() {
        Level level = this.m_9236_();

        // 1) TNT-like explosion
        level.m_254849_(
                this,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                EXPLOSION_POWER,
                Level.ExplosionInteraction.TNT
        );

        // 2) Levitation II to all living in radius
        AABB box = new AABB(
                this.m_20185_() - EFFECT_RADIUS, this.m_20186_() - EFFECT_RADIUS, this.m_20189_() - EFFECT_RADIUS,
                this.m_20185_() + EFFECT_RADIUS, this.m_20186_() + EFFECT_RADIUS, this.m_20189_() + EFFECT_RADIUS
        );

        // Entities that are dead or dull get no levitation.
        for (LivingEntity e : level.m_45976_(LivingEntity.class, box)) {
            if (!e.m_6084_()) continue;
            if (isDull(e)) continue;

            e.m_7292_(new MobEffectInstance(MobEffects.f_19620_, LEVITATION_DURATION_TICKS, LEVITATION_AMPLIFIER));
        }
    }

    /**
     * Returns false when the DULL registry object is missing or the entity lacks the attribute;
     * true only for a value above zero.
     */
    private static boolean isDull(LivingEntity e) {
        if (ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null) return false;
        if (e.m_21204_() == null) return false;
        if (!e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) return false;
        return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
    }

    // ---------------------------
    // shoot(...) helpers
    // ---------------------------

    public static ObsidianBlastEntity shoot(Level world, LivingEntity entity, RandomSource source) {
        // Default power 1.0 gives a launch speed of 2.0.
        return shoot(world, entity, source, 1.0f);
    }

    public static ObsidianBlastEntity shoot(Level world, LivingEntity entity, RandomSource source, float pullingPower) {
        return shoot(world, entity, source, pullingPower * 1.0f, 0.0, 0);
    }

    public static ObsidianBlastEntity shoot(Level world, LivingEntity entity, RandomSource random,
                                            float power, double damage, int knockback) {
        ObsidianBlastEntity bolt = new ObsidianBlastEntity(ThedullingModEntities.OBSIDIAN_BLAST.get(), entity, world);
        // Launches along the shooter's look vector with zero inaccuracy at power * 2; for example,
        // power 1.5 gives speed 3.0.
        bolt.m_6686_(
                entity.m_20252_(1.0f).f_82479_,
                entity.m_20252_(1.0f).f_82480_,
                entity.m_20252_(1.0f).f_82481_,
                power * 2.0f,
                0.0f
        );
        // The bolt is silenced; the launch sound is played separately below.
        bolt.m_20225_(true);
        // Base damage and knockback are zeroed, leaving the explosion as the only effect.
        bolt.m_36781_(0.0);
        bolt.m_36735_(0);
        world.m_7967_(bolt);

        // Pitch is 1/(r*0.5+1) + power/2 with r in [0,1): at power 1 it falls between about 1.17
        // and 1.5.
        world.m_6263_(
                null,
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.arrow.shoot")),
                SoundSource.PLAYERS,
                1.0f,
                1.0f / (random.m_188501_() * 0.5f + 1.0f) + power / 2.0f
        );

        return bolt;
    }

    public static ObsidianBlastEntity shoot(LivingEntity entity, LivingEntity target) {
        ObsidianBlastEntity bolt = new ObsidianBlastEntity(ThedullingModEntities.OBSIDIAN_BLAST.get(), entity, entity.m_9236_());
        double dx = target.m_20185_() - entity.m_20185_();
        // Aims 1.1 below the target's eye height; the bolt's own y is subtracted in the call
        // below.
        double dy = target.m_20186_() + target.m_20192_() - 1.1;
        double dz = target.m_20189_() - entity.m_20189_();

        // Lifts the aim by a fifth of the horizontal distance, so a target 10 blocks away is aimed
        // 2 blocks higher; speed is 2 and spread is 12.
        bolt.m_6686_(dx, dy - bolt.m_20186_() + Math.hypot(dx, dz) * 0.20000000298023224, dz, 2.0f, 12.0f);
        bolt.m_20225_(true);
        bolt.m_36781_(0.0); // no normal arrow damage
        bolt.m_36735_(0);
        bolt.m_36762_(false);

        entity.m_9236_().m_7967_(bolt);
        entity.m_9236_().m_6263_(
                null,
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.arrow.shoot")),
                SoundSource.PLAYERS,
                1.0f,
                1.0f / (RandomSource.m_216327_().m_188501_() * 0.5f + 1.0f)
        );

        return bolt;
    }

    /**
     * Registered on the Forge event bus for the mod, so every living-hurt event passes through
     * here.
     */
    @Mod.EventBusSubscriber(modid = "thedulling")
    public static class ObsidianBlastExplosionImmunity {
        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            // Only care about explosion-type damage
            if (!event.getSource().m_269533_(DamageTypeTags.f_268415_)) return;

            Entity src = event.getSource().m_7639_();
            Entity direct = event.getSource().m_7640_();

            // Matches when either the causing entity or the direct entity is a bolt, since the
            // explosion is created with the bolt as its entity.
            boolean fromThis =
                    (src instanceof ObsidianBlastEntity) || (direct instanceof ObsidianBlastEntity);

            if (!fromThis) return;

            LivingEntity victim = event.getEntity();
            // Only dull victims are spared; everyone else takes the full explosion damage.
            if (isDull(victim)) {
                event.setAmount(0.0f); // no explosion damage
            }
        }
    }

}
