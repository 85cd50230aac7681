/*
 * Runs timed area blasts on the server. start records an ActiveWave in a per-dimension map, plays
 * a start sound and sends a start packet to nearby players. onLevelTick then advances every wave
 * in that level once per tick. Each wave waits out a telegraph period, then an eased front expands
 * from the origin over the blast ticks: it clears replaceable blocks and fluids in precomputed
 * distance shells and damages each eligible living entity once, when the front reaches the
 * entity's body center. Finished waves are removed, and the whole map is cleared when the server
 * stops.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DefenseWaveManager {

    /**
     * Timeline in ticks: ages 1 to 20 are the telegraph, ages 21 to 40 are blast ticks 0 to 19,
     * and a wave is removed once its age reaches TOTAL_TICKS, which is 40.
     */
    public static final int TELEGRAPH_TICKS = 20;
    public static final int BLAST_TICKS = 20;
    public static final int TOTAL_TICKS = TELEGRAPH_TICKS + BLAST_TICKS;

    public static final double TELEGRAPH_RADIUS = 24.0D;
    public static final double TELEGRAPH_RING_THICKNESS = 1.0D;

    public static final double BLAST_MAX_RADIUS = 9.0D;
    public static final float BLAST_DAMAGE = 20.0F;

    /**
     * Players farther than this from the origin get no start packet; the squared form lets
     * sendFxPacket compare squared distances without a square root.
     */
    private static final double FX_PACKET_RANGE = 160.0D;
    private static final double FX_PACKET_RANGE_SQR = FX_PACKET_RANGE * FX_PACKET_RANGE;

    /**
     * Fixed ids: types in the entity tag are exempt from damage (see canAffect), blocks in the
     * block tag may be cleared, and the damage type is resolved in makeDamageSource.
     */
    private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
    private static final TagKey<Block> REPLACEABLE_BLOCK_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "replaceable"));
    private static final ResourceKey<DamageType> ENERGYWAVE_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "energywave_damage"));

    /**
     * Running waves grouped by dimension key, so each level tick touches only its own waves; a
     * dimension's entry is dropped once its list empties.
     */
    private static final Map<ResourceKey<Level>, List<ActiveWave>> ACTIVE_BY_DIMENSION = new HashMap<>();

    private DefenseWaveManager() {
    }

    public static void start(ServerLevel level, Vec3 origin) {
        start(level, origin, null);
    }

    /**
     * The owner may be null, and only its UUID is stored, so the owner is looked up again on each
     * blast tick; the start game time goes to clients in the packet.
     */
    public static void start(ServerLevel level, Vec3 origin, Entity owner) {
        ActiveWave wave = new ActiveWave(UUID.randomUUID(), origin, owner == null ? null : owner.m_20148_(), level.m_46472_(), level.m_46467_());
        ACTIVE_BY_DIMENSION.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(wave);

        playStartSound(level, origin);
        sendFxPacket(level, wave);
    }

    private static void playStartSound(ServerLevel level, Vec3 origin) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "defensewave"));
        // If the sound id is not registered, the wave still runs, only without this sound.
        if (sound == null) return;

        // The pitch falls between 0.96 and just under 1.06.
        float pitch = 0.96F + level.f_46441_.m_188501_() * 0.10F;
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, sound, SoundSource.HOSTILE, 2.0F, pitch);
    }

    private static void sendFxPacket(ServerLevel level, ActiveWave wave) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(wave.origin) > FX_PACKET_RANGE_SQR) continue;

            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new DefenseWaveStartS2CPacket(
                            wave.id,
                            level.m_46472_().m_135782_(),
                            wave.origin.f_82479_,
                            wave.origin.f_82480_,
                            wave.origin.f_82481_,
                            wave.startGameTime
                    ));
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The event fires in both phases, so keeping only the server END phase advances each wave
        // exactly once per game tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        List<ActiveWave> active = ACTIVE_BY_DIMENSION.get(level.m_46472_());
        if (active == null || active.isEmpty()) return;

        Iterator<ActiveWave> it = active.iterator();
        while (it.hasNext()) {
            ActiveWave wave = it.next();
            wave.tick(level);
            // Removing through the iterator lets finished waves drop out while the list is being
            // walked.
            if (wave.finished()) it.remove();
        }

        if (active.isEmpty()) {
            ACTIVE_BY_DIMENSION.remove(level.m_46472_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears the static map so that waves from a stopped server do not carry into a later one
        // in the same process.
        ACTIVE_BY_DIMENSION.clear();
    }

    /**
     * Excludes null, dead or removed entities, the owner (matched by UUID), types in the dull tag,
     * and creative or spectator players.
     */
    private static boolean canAffect(LivingEntity entity, UUID ownerUuid) {
        if (entity == null || !entity.m_6084_() || entity.m_213877_()) return false;
        if (ownerUuid != null && ownerUuid.equals(entity.m_20148_())) return false;
        if (entity.m_6095_().m_204039_(DULL_ENTITY_TAG)) return false;
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        return true;
    }

    private static DamageSource makeDamageSource(ServerLevel level, Entity owner) {
        // The damage type holder is looked up from the level's registry access on every call; with
        // no owner, the source has no attacker.
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(ENERGYWAVE_DAMAGE);
        return owner == null ? new DamageSource(holder) : new DamageSource(holder, owner);
    }

    /**
     * Maps t, clamped to 0..1, to 1 - (1 - t)^3, which rises fast and then flattens; for example,
     * t = 0.5 gives 0.875.
     */
    private static float easeOutCubic(float t) {
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /**
     * Progress is (i + 1) / 20, so tick 0 already has a front: 0.05 eases to about 0.1426, a
     * radius of about 1.28; tick 9 gives 7.875, and tick 19 reaches the full 9.
     */
    private static double blastFrontRadiusForTick(int blastTick) {
        float progress = (blastTick + 1) / (float) BLAST_TICKS;
        return BLAST_MAX_RADIUS * easeOutCubic(progress);
    }

    /**
     * Returns the first blast tick whose front covers the distance: a distance of 5 is past tick 3
     * (about 4.39) but inside tick 4 (about 5.20), so it lands in shell 4. Distances past every
     * front go to the last shell.
     */
    private static int shellForDistance(double distance) {
        for (int i = 0; i < BLAST_TICKS; i++) {
            if (distance <= blastFrontRadiusForTick(i)) {
                return i;
            }
        }
        return BLAST_TICKS - 1;
    }

    /**
     * Only blocks in the replaceable tag or positions holding fluid are queued; other blocks never
     * enter a shell.
     */
    private static boolean shouldProcessBlock(BlockState state, FluidState fluid) {
        if (state.m_204336_(REPLACEABLE_BLOCK_TAG)) {
            return true;
        }

        return !fluid.m_76178_();
    }

    private static void clearOrBreakBlock(ServerLevel level, BlockPos pos, Entity owner) {
        // The position is re-read here because the level may have changed since the shells were
        // built.
        BlockState state = level.m_8055_(pos);
        FluidState fluid = level.m_6425_(pos);

        if (state.m_60795_() && fluid.m_76178_()) {
            return;
        }

        // Replaceable blocks are destroyed without drops, crediting the owner if there is one;
        // state and fluid are then read again because the position may still hold fluid.
        if (state.m_204336_(REPLACEABLE_BLOCK_TAG)) {
            level.m_46953_(pos, false, owner);
            state = level.m_8055_(pos);
            fluid = level.m_6425_(pos);
        }

        if (fluid.m_76178_()) {
            return;
        }

        // A waterlogged block keeps its block and only loses its water; flag 3 updates neighbours
        // and clients.
        if (state.m_61138_(BlockStateProperties.f_61362_) && Boolean.TRUE.equals(state.m_61143_(BlockStateProperties.f_61362_))) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, Boolean.FALSE), 3);
            return;
        }

        // Otherwise the fluid is cleared by setting air only for liquid blocks, air or replaceable
        // states, so fluid inside any other block stays.
        if (state.m_60734_() instanceof LiquidBlock || state.m_60795_() || state.m_247087_()) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Per-wave state: age counts ticks since start, the shells are filled once on the first blast
     * tick, and hitTargets holds UUIDs already damaged, so an entity is hit at most once per wave.
     */
    private static final class ActiveWave {
        private final UUID id;
        private final Vec3 origin;
        private final UUID ownerUuid;
        private final ResourceKey<Level> dimension;
        private final long startGameTime;

        private int age = 0;

        private boolean blockShellsPrepared = false;
        /**
         * Index i holds the positions to clear on blast tick i.
         */
        private final List<BlockPos>[] blockShells = new ArrayList[BLAST_TICKS];
        private final HashSet<UUID> hitTargets = new HashSet<>();

        private ActiveWave(UUID id, Vec3 origin, UUID ownerUuid, ResourceKey<Level> dimension, long startGameTime) {
            this.id = id;
            this.origin = origin;
            this.ownerUuid = ownerUuid;
            this.dimension = dimension;
            this.startGameTime = startGameTime;

            for (int i = 0; i < BLAST_TICKS; i++) {
                this.blockShells[i] = new ArrayList<>();
            }
        }

        private void tick(ServerLevel level) {
            age++;

            // Because age is incremented first, blastTick is 0 at age 21 and 19 at age 40, the
            // same tick finished() turns true, so all 20 blast ticks run before removal.
            int blastTick = age - TELEGRAPH_TICKS - 1;

            /*
             * Only act during the blast phase.
             */
            if (blastTick < 0 || blastTick >= BLAST_TICKS) {
                return;
            }

            if (blastTick == 0) {
                level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F + level.f_46441_.m_188501_() * 0.10F);
            }

            // Shells are built here on the first blast tick, not at start, so they reflect the
            // blocks present when the blast begins.
            if (!blockShellsPrepared) {
                prepareBlockShells(level);
            }

            processBlockShell(level, blastTick);
            processDamage(level, blastTick);
        }

        /**
         * Scans the block cube from floor(origin - 9) to floor(origin + 9) on each axis, keeps
         * blocks whose centers lie within 9 and pass shouldProcessBlock, and files each under the
         * first blast tick whose front reaches it.
         */
        private void prepareBlockShells(ServerLevel level) {
            int minX = Mth.m_14107_(origin.f_82479_ - BLAST_MAX_RADIUS);
            int maxX = Mth.m_14107_(origin.f_82479_ + BLAST_MAX_RADIUS);
            int minY = Mth.m_14107_(origin.f_82480_ - BLAST_MAX_RADIUS);
            int maxY = Mth.m_14107_(origin.f_82480_ + BLAST_MAX_RADIUS);
            int minZ = Mth.m_14107_(origin.f_82481_ - BLAST_MAX_RADIUS);
            int maxZ = Mth.m_14107_(origin.f_82481_ + BLAST_MAX_RADIUS);

            double radiusSqr = BLAST_MAX_RADIUS * BLAST_MAX_RADIUS;

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos pos = new BlockPos(x, y, z);

                        double dx = (x + 0.5D) - origin.f_82479_;
                        double dy = (y + 0.5D) - origin.f_82480_;
                        double dz = (z + 0.5D) - origin.f_82481_;

                        double distSqr = dx * dx + dy * dy + dz * dz;
                        if (distSqr > radiusSqr) continue;

                        BlockState state = level.m_8055_(pos);
                        FluidState fluid = level.m_6425_(pos);
                        if (!shouldProcessBlock(state, fluid)) continue;

                        int shell = shellForDistance(Math.sqrt(distSqr));
                        blockShells[shell].add(pos.m_7949_());
                    }
                }
            }

            blockShellsPrepared = true;
        }

        private void processBlockShell(ServerLevel level, int blastTick) {
            // Owner becomes null if the entity is not found in this level, and breaking then
            // credits no entity.
            Entity owner = ownerUuid == null ? null : level.m_8791_(ownerUuid);

            for (BlockPos pos : blockShells[blastTick]) {
                clearOrBreakBlock(level, pos, owner);
            }
        }

        /**
         * The entity query covers a cube whose half-width is the front radius; the distance check
         * below keeps only targets whose body center, position plus half height, lies inside the
         * sphere.
         */
        private void processDamage(ServerLevel level, int blastTick) {
            double frontRadius = blastFrontRadiusForTick(blastTick);

            AABB box = new AABB(origin.f_82479_ - frontRadius, origin.f_82480_ - frontRadius, origin.f_82481_ - frontRadius, origin.f_82479_ + frontRadius, origin.f_82480_ + frontRadius, origin.f_82481_ + frontRadius);

            Entity owner = ownerUuid == null ? null : level.m_8791_(ownerUuid);
            DamageSource source = makeDamageSource(level, owner);

            for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> canAffect(e, ownerUuid))) {
                // The front only grows, so an entity that stays in place is hit on the first tick
                // the front reaches it and skipped afterwards.
                if (hitTargets.contains(target.m_20148_())) continue;

                Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
                double distance = center.m_82554_(origin);

                if (distance <= frontRadius) {
                    hitTargets.add(target.m_20148_());
                    target.m_6469_(source, BLAST_DAMAGE);
                }
            }
        }

        private boolean finished() {
            return age >= TOTAL_TICKS;
        }
    }
}
