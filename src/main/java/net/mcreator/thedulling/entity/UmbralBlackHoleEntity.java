/*
 * A moving black-hole entity that travels along a fixed motion vector for 300 ticks, carves a
 * sphere out of the terrain, draws nearby entities inward and then explodes. Each m_8119_ call
 * moves it on both sides. The client side only starts UmbralBlackHoleSoundInstance at f_19797_ 1.
 * The server side clears blocks, advances the orbiting block displays, pulls entities and, every
 * fifth tick, launches a TorturedSoulEntity at the owner's target. Cleared solid blocks become
 * Display.BlockDisplay entities that carry this entity's UUID, radius, angle, height offset, spin
 * and age in their persistent data, and that data is read and rewritten on every tick. The owner
 * field is shared by the pull filter, which spares it, and the soul launcher, which needs it to be
 * a Mob with a live target.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.client.sounds.UmbralBlackHoleSoundInstance;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Projétil de Buraco Negro Umbral: puxa entidades, dispara almas torturadas no alvo do dono e destrói o terreno de onde passa.
 */
public class UmbralBlackHoleEntity extends Entity {
    /**
     * Once f_19797_ reaches this, the entity explodes and is removed. With SOUL_FIRE_INTERVAL at
     * 5, that allows at most 60 soul launches, at ticks 5 through 300.
     */
    private static final int LIFETIME_TICKS = 300;
    /**
     * Blocks are cleared within a sphere of this radius around the entity's block position, and
     * the check compares squared offsets against 25.
     */
    private static final int BLOCK_CLEAR_RADIUS = 5;

    private static final int SOUL_FIRE_INTERVAL = 5;
    private static final double DEFAULT_SPEED = 0.55D;
    /**
     * This value also sizes the search box for every entity. Players inside that box are then held
     * to the shorter PULL_RANGE_PLAYER distance.
     */
    private static final double PULL_RANGE_NON_PLAYER = 15.0D;
    private static final double PULL_RANGE_PLAYER = 9.0D;
    /**
     * Living entities at most this far from the center get the Heretic effect or are removed,
     * depending on whether they are players.
     */
    private static final double INNER_RADIUS = 2.5D;

    /**
     * getVisualScale reaches 1.0 at this age and stays there.
     */
    public static final int VISUAL_GROW_TICKS = 60;
    public static final float VISUAL_START_SCALE = 0.1F;

    private static final int BLOCK_DISPLAY_LIFETIME = 20;
    /**
     * Displays are only found, moved and discarded inside a box grown by this amount around this
     * entity, so any that lie further out are left untouched.
     */
    private static final double BLOCK_DISPLAY_TRACK_RANGE = 192.0D;
    /**
     * These multipliers are applied every tick to a display's stored horizontal radius and height
     * offset, so each display spirals inward geometrically.
     */
    private static final double BLOCK_DISPLAY_RADIUS_SHRINK = 0.68D;
    private static final double BLOCK_DISPLAY_Y_SHRINK = 0.72D;
    /**
     * A display is discarded early once both its radius and its absolute height offset fall to
     * this value.
     */
    private static final double BLOCK_DISPLAY_DELETE_RADIUS = 0.35D;

    /**
     * Entity types in this tag are never pulled.
     */
    private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(
            Registries.f_256939_, new ResourceLocation("minecraft", "dull")
    );

    private static final String TAG_DISPLAY_OWNER = "UmbralBHOwner";
    private static final String TAG_DISPLAY_LIFE = "UmbralBHLife";
    private static final String TAG_DISPLAY_RADIUS = "UmbralBHRadius";
    private static final String TAG_DISPLAY_ANGLE = "UmbralBHAngle";
    private static final String TAG_DISPLAY_YOFF = "UmbralBHYOff";
    private static final String TAG_DISPLAY_SPIN = "UmbralBHSpin";

    private LivingEntity owner;

    /**
     * t is (f_19797_ + partialTicks) / VISUAL_GROW_TICKS, held in 0..1, and is then mapped between
     * VISUAL_START_SCALE and 1.0. At age 30 t is 0.5, and from age 60 on the scale is 1.0.
     */
    public float getVisualScale(float partialTicks) {
        float age = (float) f_19797_ + partialTicks;
        float t = Mth.m_14036_(age / VISUAL_GROW_TICKS, 0.0F, 1.0F);
        return Mth.m_14179_(t, VISUAL_START_SCALE, 1.0F);
    }

    public UmbralBlackHoleEntity(EntityType<? extends UmbralBlackHoleEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public void setTravelDirection(Vec3 direction) {
        setTravelDirection(direction, DEFAULT_SPEED);
    }

    /**
     * Only the direction of the vector counts, since it is normalized and then scaled by speed:
     * (0, 0, 3) with the default speed gives (0, 0, 0.55). A null or near-zero vector leaves the
     * current motion as it was.
     */
    public void setTravelDirection(Vec3 direction, double speed) {
        if (direction != null && direction.m_82556_() > 1.0E-6D) {
            m_20256_(direction.m_82541_().m_82490_(speed));
        }
    }

    public boolean m_6051_() {
        return false;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Motion is added to the position on both sides before the side check, so client and
        // server move the entity alike. The motion itself is never changed here, so travel is a
        // straight line at constant speed.
        Vec3 motion = this.m_20184_();
        if (motion.m_82556_() > 0.0D) {
            this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
        }

        // The client side stops here. Everything below runs only where the level can be cast to
        // ServerLevel.
        if (this.m_9236_().f_46443_) {
            if (this.f_19797_ == 1) {
                UmbralBlackHoleSoundInstance.play(this);
            }
            return;
        }

        ServerLevel sl = (ServerLevel) this.m_9236_();

        clearBlocksAndLiquids(sl);
        tickOwnedBlockDisplays(sl);

        pullAndAffectEntities();

        // Launches happen at ticks 5, 10, 15 and so on, including tick 300 just before the
        // explosion.
        if (this.f_19797_ % SOUL_FIRE_INTERVAL == 0) {
            fireTorturedSoulAtOwnerTarget();
        }

        // At the end of the lifetime the explosion of power 10 at the mid-height point comes
        // first. Owned displays are discarded next, because once this entity is removed nothing in
        // this class finds or moves them again.
        if (this.f_19797_ >= LIFETIME_TICKS) {
            this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 10.0F, Level.ExplosionInteraction.MOB);
            discardOwnedBlockDisplays(sl);
            this.m_146870_();
        }
    }

    /**
     * Walks every offset in a cube of side 11 and keeps only those inside the sphere. For example,
     * (3, 4, 0) has squared distance 25 and is cleared, while (3, 4, 1) has 26 and is skipped.
     */
    private void clearBlocksAndLiquids(ServerLevel sl) {
        BlockPos center = this.m_20183_();
        int r = BLOCK_CLEAR_RADIUS;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq > r * r) {
                        continue;
                    }

                    pos.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (!sl.m_46805_(pos)) {
                        continue;
                    }

                    BlockState state = sl.m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }

                    // States returning -1.0F from m_60800_ are left in place. Every other non-air
                    // state in the sphere is replaced.
                    if (state.m_60800_(sl, pos) == -1.0F) {
                        continue;
                    }

                    // Só blocos sem líquido viram uma exibição puxada para o centro
                    if (state.m_60819_().m_76178_()) {
                        spawnPulledBlockDisplay(sl, pos, state);
                    }
                    // Each cleared position, including one holding a fluid, is set to the default
                    // state of Blocks.f_50016_ with flag 3.
                    sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Creates a display of the removed state at the block's center and records its position
     * relative to this entity as radius, angle and height offset, so tickOwnedBlockDisplays can
     * move it along a shrinking spiral. If the created entity is not a Display.BlockDisplay,
     * nothing is added.
     */
    private void spawnPulledBlockDisplay(ServerLevel sl, BlockPos pos, BlockState state) {
        Entity e = EntityType.f_268573_.m_20615_(sl);
        if (!(e instanceof Display.BlockDisplay bd)) {
            return;
        }

        initPulledBlockDisplay(bd, state);

        double sx = pos.m_123341_() + 0.5D;
        double sy = pos.m_123342_() + 0.5D;
        double sz = pos.m_123343_() + 0.5D;
        bd.m_7678_(sx, sy, sz, 0.0F, 0.0F);

        bd.m_20242_(true);
        bd.m_20331_(true);
        bd.m_20225_(true);

        // Offsets are measured from the point m_20227_(0.5D), the same center that the display
        // update and the pull use.
        Vec3 center = new Vec3(this.m_20185_(), this.m_20227_(0.5D), this.m_20189_());
        Vec3 offset = new Vec3(sx, sy, sz).m_82546_(center);
        double horizontalRadius = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_);
        double baseAngle = Math.atan2(offset.f_82481_, offset.f_82479_);
        // Spin is the angle in radians added per tick. Its sign is random and its size is 0.55
        // plus 0.35 times a random double.
        double spin = (this.f_19796_.m_188499_() ? 1.0D : -1.0D) * (0.55D + this.f_19796_.m_188500_() * 0.35D);

        // The owner UUID stored here is the only link back to this entity, and every lookup
        // matches on it.
        CompoundTag data = bd.getPersistentData();
        data.m_128362_("UmbralBHOwner", this.m_20148_());
        data.m_128405_("UmbralBHLife", 0);
        data.m_128347_("UmbralBHRadius", horizontalRadius);
        data.m_128347_("UmbralBHAngle", baseAngle);
        data.m_128347_("UmbralBHYOff", offset.f_82480_);
        data.m_128347_("UmbralBHSpin", spin);

        sl.m_7967_(bd);
    }

    /**
     * Writes the display's current data into a fresh tag, overrides the block state, teleport
     * duration, size and view range, and then loads the tag back, so the other fields keep their
     * values.
     */
    private static void initPulledBlockDisplay(Display.BlockDisplay bd, BlockState state) {
        CompoundTag tag = bd.m_20240_(new CompoundTag());
        tag.m_128365_("block_state", NbtUtils.m_129202_(state));
        tag.m_128405_("teleport_duration", 1);
        tag.m_128350_("width", 1.0F);
        tag.m_128350_("height", 1.0F);
        tag.m_128350_("view_range", 1.0F);
        bd.m_20258_(tag);
    }

    /**
     * On each tick, every owned display within the track box is aged by one, its radius and height
     * offset are shrunk and its angle is advanced. The new values are written back before the
     * display's position is set from them.
     */
    private void tickOwnedBlockDisplays(ServerLevel sl) {
        AABB box = this.m_20191_().m_82400_(BLOCK_DISPLAY_TRACK_RANGE);
        List<Display.BlockDisplay> displays = sl.m_6443_(Display.BlockDisplay.class, box, bd ->
                bd.getPersistentData().m_128403_("UmbralBHOwner")
                        && this.m_20148_().equals(bd.getPersistentData().m_128342_("UmbralBHOwner"))
        );

        Vec3 center = new Vec3(this.m_20185_(), this.m_20227_(0.5D), this.m_20189_());
        for (Display.BlockDisplay bd : displays) {
            CompoundTag data = bd.getPersistentData();

            // Lifetime cap: a display is discarded at age 20 even if it is still far from the
            // center.
            int life = data.m_128451_("UmbralBHLife") + 1;
            data.m_128405_("UmbralBHLife", life);

            double radius = data.m_128459_("UmbralBHRadius") * BLOCK_DISPLAY_RADIUS_SHRINK;
            double angle = data.m_128459_("UmbralBHAngle") + data.m_128459_("UmbralBHSpin");
            double yOff = data.m_128459_("UmbralBHYOff") * BLOCK_DISPLAY_Y_SHRINK;

            data.m_128347_("UmbralBHRadius", radius);
            data.m_128347_("UmbralBHAngle", angle);
            data.m_128347_("UmbralBHYOff", yOff);

            // Example: a display starting 5 blocks out and 5 above the center reaches radius 5 ×
            // 0.68^7 ≈ 0.34 on its 7th update, but its height offset only drops to 5 × 0.72^9 ≈
            // 0.26 on the 9th. It is therefore discarded on the 9th update.
            if (life >= BLOCK_DISPLAY_LIFETIME
                    || (radius <= BLOCK_DISPLAY_DELETE_RADIUS && Math.abs(yOff) <= BLOCK_DISPLAY_DELETE_RADIUS)) {
                bd.m_146870_();
                continue;
            }

            // The display is placed relative to the current center, so it also follows this entity
            // as it travels.
            double nx = center.f_82479_ + Math.cos(angle) * radius;
            double ny = center.f_82480_ + yOff;
            double nz = center.f_82481_ + Math.sin(angle) * radius;
            bd.m_6034_(nx, ny, nz);
        }
    }

    /**
     * Uses the same UUID match as tickOwnedBlockDisplays and runs once, when the lifetime ends.
     */
    private void discardOwnedBlockDisplays(ServerLevel sl) {
        AABB box = this.m_20191_().m_82400_(BLOCK_DISPLAY_TRACK_RANGE);
        List<Display.BlockDisplay> displays = sl.m_6443_(Display.BlockDisplay.class, box, bd -> {
            CompoundTag data = bd.getPersistentData();
            return data.m_128403_("UmbralBHOwner") && this.m_20148_().equals(data.m_128342_("UmbralBHOwner"));
        });
        for (Display.BlockDisplay bd : displays) {
            bd.m_146870_();
        }
    }

    /**
     * Does nothing unless the owner is a Mob whose target is present, passes m_6084_ and is not
     * flagged by m_213877_.
     */
    private void fireTorturedSoulAtOwnerTarget() {
        if (!(this.owner instanceof Mob mobOwner)) {
            return;
        }

        LivingEntity target = mobOwner.m_5448_();
        if (target == null || !target.m_6084_() || target.m_213877_()) {
            return;
        }

        TorturedSoulEntity soul = new TorturedSoulEntity(ThedullingModEntities.TORTURED_SOUL.get(), this.m_9236_());
        soul.m_5602_(owner);
        // The soul starts at the black hole's center, and owner is passed to m_5602_.
        soul.m_6034_(this.m_20185_(), this.m_20227_(0.5D), this.m_20189_());

        Vec3 aim = target.m_146892_().m_82546_(soul.m_20182_());
        // If the target point coincides with the spawn point, the soul is never added to the
        // level, since there is no direction to normalize.
        if (aim.m_82556_() <= 1.0E-6D) {
            return;
        }

        // The soul is launched at a fixed speed of 0.35 along the unit aim vector.
        soul.m_20256_(aim.m_82541_().m_82490_(0.35D));
        this.m_9236_().m_7967_(soul);
    }

    /**
     * Adds to each eligible entity's motion a pull toward the center that weakens linearly with
     * distance, and handles entities inside INNER_RADIUS.
     */
    private void pullAndAffectEntities() {
        AABB box = this.m_20191_().m_82400_(PULL_RANGE_NON_PLAYER);
        // The filter spares the owner, displays, other black holes, entities of tagged types,
        // players for which m_7500_ or m_5833_ is true, and living entities with a positive DULL
        // attribute value.
        List<Entity> entities = this.m_9236_().m_6249_(this, box, entity -> {
            if (!entity.m_6084_() || entity == this) {
                return false;
            }

            if (entity == this.owner) {
                return false;
            }

            if (entity instanceof Display) {
                return false;
            }

            if (entity instanceof UmbralBlackHoleEntity) {
                return false;
            }

            if (entity.m_6095_().m_204039_(DULL_ENTITY_TAG)) {
                return false;
            }

            if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                return false;
            }

            if (entity instanceof LivingEntity living && living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
                    && living.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D) {
                return false;
            }

            return true;
        });

        Vec3 center = new Vec3(this.m_20185_(), this.m_20227_(0.5D), this.m_20189_());
        for (Entity entity : entities) {
            // Players are pulled over 9 blocks at a quarter of the strength, and others over 15.
            // Example: a mob 5 blocks away gets 1 × (1 − 5/15) ≈ 0.67, while a player 4.5 away
            // gets 0.25 × (1 − 0.5) = 0.125.
            double range = entity instanceof Player ? PULL_RANGE_PLAYER : PULL_RANGE_NON_PLAYER;
            Vec3 delta = center.m_82546_(entity.m_20182_());
            double distance = delta.m_82553_();
            // Entities almost exactly at the center are skipped because the delta has no direction
            // to normalize. Such an entity also misses the inner-zone handling.
            if (distance > range || distance <= 1.0E-4D) {
                continue;
            }

            double baseStrength = entity instanceof Player ? 0.25D : 1.0D;
            double strength = baseStrength * (1.0D - distance / range);
            Vec3 pull = delta.m_82541_().m_82490_(strength);

            // The pull is added to the existing motion, so it builds up over successive ticks.
            entity.m_20256_(entity.m_20184_().m_82549_(pull));
            entity.f_19864_ = true;

            // Na zona central do buraco negro, aplica o efeito Heretic aos jogadores
            // ou remove mobs instantaneamente.
            if (distance <= INNER_RADIUS && entity instanceof LivingEntity living) {
                if (living instanceof Player) {
                    // Aplica o efeito Heretic por 5 segundos
                    living.m_7292_(new MobEffectInstance(
                            ThedullingModMobEffects.HERETIC.get(),
                            100, // 5 segundos (20 ticks por segundo)
                            0,
                            false,
                            true));
                } else {
                    // Mob morre instantaneamente
                    living.m_142687_(Entity.RemovalReason.KILLED);
                }
            }
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
