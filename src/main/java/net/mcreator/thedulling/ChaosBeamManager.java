/*
 * Runs at most one chaos beam per player on the server, keyed by the player's UUID. start
 * registers a beam, plays a sound and tells clients; stop marks it as releasing and sends a stop
 * packet, and the server tick then keeps it for OUTRO_TICKS before removing it. On each END-phase
 * server tick a beam is stopped once its owner no longer uses the Rod of Chaos (or, for externally
 * started beams, no longer holds the Rod of Ultimate Power in CHAOS mode). Live beams damage
 * living entities crossed by a ray traced from a hand-side origin. Login, respawn and
 * dimension-change events resend live beams so newly arrived clients can draw them.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.RodOfUltimatePowerItem;
import net.mcreator.thedulling.network.ChaosBeamStartS2CPacket;
import net.mcreator.thedulling.network.ChaosBeamStopS2CPacket;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side chaos beam state: damages along the beam every DAMAGE_INTERVAL_TICKS
 * and syncs start/stop to clients.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class ChaosBeamManager {

    /**
     * Distances are in blocks: the beam reaches at most 32 blocks before the first solid block
     * cuts it short, and BEAM_RADIUS grows each target's box when testing for a hit.
     */
    public static final double MAX_RANGE = 32.0D;
    public static final float BEAM_RADIUS = 0.30F;
    /**
     * ageTicks is incremented before the modulo test, so with an interval of 2 a beam pulses on
     * its 2nd, 4th and 6th tick and so on, which is 10 pulses of 2.0 per second at 20 ticks per
     * second.
     */
    public static final int DAMAGE_INTERVAL_TICKS = 2;
    public static final float DAMAGE_PER_TICK_PULSE = 2.0F;
    public static final int INTRO_TICKS = 5;
    /**
     * Counted by releaseTicks: after stop the beam stays in ACTIVE_BEAMS for this many ticks, with
     * no damage, before the tick removes it.
     */
    public static final int OUTRO_TICKS = 5;

    // Defines a damage type to distinguish "damage from beam"
    private static final ResourceKey<DamageType> CHAOS_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("thedulling", "chaos_damage")
    );

    /**
     * Holds at most one beam per player; an entry lasts from start until its outro ends, its owner
     * is gone, or the server stops.
     */
    private static final Map<UUID, ActiveChaosBeam> ACTIVE_BEAMS = new HashMap<>();
    /**
     * Players whose beam came through startExternal; for them the tick also counts the Rod of
     * Ultimate Power in CHAOS mode as still using the beam. The entry is cleared whenever the beam
     * stops or is removed.
     */
    private static final Set<UUID> EXTERNAL_ACTIVE = new HashSet<>();

    private ChaosBeamManager() {
    }

    // A beam that is still active is not restarted; a releasing one is replaced
    public static void start(ServerPlayer player, boolean mainHand) {
        ActiveChaosBeam existing = ACTIVE_BEAMS.get(player.m_20148_());
        // A live beam makes the call a no-op, so no second sound or start packet goes out; a
        // releasing beam is replaced below with fresh counters (age 0, not releasing), which cuts
        // its outro short.
        if (existing != null && !existing.releasing) {
            return;
        }

        ActiveChaosBeam beam = new ActiveChaosBeam(player.m_20148_(), mainHand);

        ACTIVE_BEAMS.put(player.m_20148_(), beam);

        // Pitch is 0.70 plus the level's random value scaled by 0.10, so with a value in [0, 1) it
        // falls between 0.70 and 0.80.
        float pitch = 0.70F + player.m_9236_().f_46441_.m_188501_() * 0.10F;
        player.m_9236_().m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_11894_,
                SoundSource.PLAYERS,
                1.8F,
                pitch
        );

        // Sent to the owner and to every client tracking the owner, so each of them can render the
        // beam.
        DullingNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ChaosBeamStartS2CPacket(player.m_20148_(), mainHand)
        );
    }

    public static void startExternal(ServerPlayer player, boolean mainHand) {
        // The flag is set before start runs, so it is set even when start returns early for a beam
        // that is already live.
        EXTERNAL_ACTIVE.add(player.m_20148_());
        start(player, mainHand);
    }

    public static void stopExternal(ServerPlayer player) {
        EXTERNAL_ACTIVE.remove(player.m_20148_());
        stop(player);
    }

    /**
     * Returns early when there is no beam or it is already releasing, so repeat calls send only
     * one stop packet. The entry stays in the map until the server tick ends its outro.
     */
    public static void stop(ServerPlayer player) {
        ActiveChaosBeam beam = ACTIVE_BEAMS.get(player.m_20148_());
        if (beam == null || beam.releasing) {
            return;
        }
        EXTERNAL_ACTIVE.remove(player.m_20148_());
        beam.releasing = true;
        beam.releaseTicks = 0;

        DullingNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ChaosBeamStopS2CPacket(player.m_20148_())
        );
    }

    // Login, respawn and dimension change: resend active beams in the same level to this player
    public static void syncToPlayer(ServerPlayer player) {
        // Only non-releasing beams whose owner is online and in the same level as the receiver are
        // sent; the receiver's own beam is included.
        for (ActiveChaosBeam beam : ACTIVE_BEAMS.values()) {
            ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(beam.ownerId);
            if (owner != null && owner.m_284548_() == player.m_284548_() && !beam.releasing) {
                DullingNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ChaosBeamStartS2CPacket(owner.m_20148_(), beam.mainHand)
                );
            }
        }
    }

    /**
     * Stops beams whose rod is no longer in use, damages every DAMAGE_INTERVAL_TICKS
     * and removes released beams after OUTRO_TICKS.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works once per server tick, in the END phase; an empty map skips the server lookup
        // entirely.
        if (event.phase != TickEvent.Phase.END || ACTIVE_BEAMS.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        Iterator<Map.Entry<UUID, ActiveChaosBeam>> it = ACTIVE_BEAMS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ActiveChaosBeam> entry = it.next();
            ActiveChaosBeam beam = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(beam.ownerId);
            // A missing, dead or removed owner drops the beam at once through the iterator, with
            // no stop packet and no outro.
            if (player == null || !player.m_6084_() || player.m_213877_()) {
                it.remove();
                EXTERNAL_ACTIVE.remove(beam.ownerId);
                continue;
            }

            if (!beam.releasing) {
                // In use means the player is actively using the Rod of Chaos, or the beam was
                // started externally and the main hand still holds the Rod of Ultimate Power in
                // CHAOS mode.
                boolean usingOriginalRod = player.m_6117_()
                        && player.m_21211_().m_150930_(ThedullingModItems.ROD_OF_CHAOS.get());
                ItemStack mainHand = player.m_21205_();
                boolean usingUltimateChaos = EXTERNAL_ACTIVE.contains(player.m_20148_())
                        && mainHand.m_150930_(ThedullingModItems.ROD_OF_ULTIMATE_POWER.get())
                        && RodOfUltimatePowerItem.getMode(mainHand) == RodOfUltimatePowerItem.SpellMode.CHAOS;
                boolean stillUsing = usingOriginalRod || usingUltimateChaos;

                if (!stillUsing) {
                    // stop changes only the beam and EXTERNAL_ACTIVE, not ACTIVE_BEAMS, so the
                    // iterator stays usable. It also sets releasing, so this same tick skips
                    // damage and counts as the first outro tick.
                    stop(player);
                }
            }

            beam.ageTicks++;
            if (!beam.releasing && beam.ageTicks % DAMAGE_INTERVAL_TICKS == 0) {
                damageAlongBeam(player, beam.mainHand);
            }

            if (beam.releasing) {
                beam.releaseTicks++;
                // Counting the first tick after stop as 1, the entry is removed on the fifth tick.
                if (beam.releaseTicks >= OUTRO_TICKS) {
                    it.remove();
                    EXTERNAL_ACTIVE.remove(beam.ownerId);
                }
            }
        }
    }

    /**
     * The beam is traced again for each pulse, so it follows the owner's current aim and is cut
     * short by any block in the way.
     */
    private static void damageAlongBeam(ServerPlayer player, boolean mainHand) {
        ServerLevel level = player.m_284548_();
        BeamTrace trace = traceBeam(level, player, mainHand);
        DamageSource source = chaosDamage(level);
        // A broad box spanning the segment, grown by BEAM_RADIUS + 1.0 = 1.30 blocks, so entities
        // whose boxes sit beside the line are still gathered.
        AABB hitbox = new AABB(trace.start, trace.end).m_82400_(BEAM_RADIUS + 1.0D);

        // Collect candidates around the whole beam, then hit only those whose
        // inflated bounding box is crossed by the beam segment
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                hitbox,
                e -> e.m_6084_() && e != player && !e.m_213877_()
        )) {
            // A target is hit only if the start-to-end segment enters its box grown by 0.30. An
            // entity whose box edge is 0.2 blocks from the line is damaged; one 1.0 block away is
            // gathered but not hit.
            if (target.m_20191_().m_82400_(BEAM_RADIUS).m_82371_(trace.start, trace.end).isPresent()) {
                target.m_6469_(source, DAMAGE_PER_TICK_PULSE);
            }
        }
    }

    public static BeamTrace traceBeam(Level level, Player player, boolean mainHand) {
        // Starts at the hand origin and runs MAX_RANGE along the normalized look vector, using
        // partial tick 1.0. The first collider block hit, with fluids ignored, becomes the end.
        Vec3 start = computeBeamOrigin(player, mainHand, 1.0F);
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(MAX_RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            end = blockHit.m_82450_();
        }

        return new BeamTrace(start, end);
    }

    /**
     * Places the origin 0.34 to the hand's side, 0.28 forward along the look and 0.12 below the
     * eye. Right is the horizontal look turned a quarter turn: facing +Z gives look (0, 0, 1) and
     * right (-1, 0, 0).
     */
    public static Vec3 computeBeamOrigin(Player player, boolean mainHand, float partialTick) {
        Vec3 eye = player.m_20299_(partialTick);
        Vec3 look = player.m_20252_(partialTick).m_82541_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);

        Vec3 right;
        // Looking almost straight up or down leaves no horizontal direction, so right comes from
        // yaw instead: yaw 0 gives (-1, 0, 0), which matches the facing +Z case.
        if (horizontalLook.m_82556_() < 1.0E-6D) {
            float yawRad = (float) Math.toRadians(player.m_146908_());
            right = new Vec3(-Mth.m_14089_(yawRad), 0.0D, -Mth.m_14031_(yawRad));
        } else {
            horizontalLook = horizontalLook.m_82541_();
            right = new Vec3(-horizontalLook.f_82481_, 0.0D, horizontalLook.f_82479_);
        }

        int handSign;
        // On a right-handed player the main hand is the right side (+1) and the off hand the
        // opposite side; a left-handed player flips both.
        if (mainHand) {
            handSign = player.m_5737_() == HumanoidArm.RIGHT ? 1 : -1;
        } else {
            handSign = player.m_5737_() == HumanoidArm.RIGHT ? -1 : 1;
        }

        Vec3 sideOffset = right.m_82490_(0.34D * handSign);
        Vec3 forwardOffset = look.m_82490_(0.28D);
        Vec3 downOffset = new Vec3(0.0D, -0.12D, 0.0D);

        return eye.m_82549_(sideOffset).m_82549_(forwardOffset).m_82549_(downOffset);
    }

    /*
    Builds a damage source of the chaos damage type from the level's registry
     */
    private static DamageSource chaosDamage(ServerLevel level) {
        // The holder is looked up in the level's registry access on every pulse, so the
        // chaos_damage key must be registered as a damage type.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(CHAOS_DAMAGE));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncToPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncToPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncToPlayer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static maps outlive a single server in the same process, so they are emptied when
        // the server stops.
        ACTIVE_BEAMS.clear();
        EXTERNAL_ACTIVE.clear();
    }

    /**
     * Endpoints in world coordinates; end is either the block that was hit or the full MAX_RANGE
     * point.
     */
    public static final class BeamTrace {
        public final Vec3 start;
        public final Vec3 end;

        public BeamTrace(Vec3 start, Vec3 end) {
            this.start = start;
            this.end = end;
        }
    }

    private static final class ActiveChaosBeam {
        private final UUID ownerId;
        private final boolean mainHand;
        /**
         * Ticks since start, including outro ticks; drives the damage interval.
         */
        private int ageTicks;
        private boolean releasing;
        private int releaseTicks;

        private ActiveChaosBeam(UUID ownerId, boolean mainHand) {
            this.ownerId = ownerId;
            this.mainHand = mainHand;
            this.ageTicks = 0;
            this.releasing = false;
            this.releaseTicks = 0;
        }
    }
}
