/*
 * Marks living entities as charged through a boolean in their persistent data, and while charged
 * gives them speed and knockback-resistance modifiers, cancels their knockback and cancels some
 * damage. On the server tick each level is rescanned every 15 ticks. The scan collects charged
 * entities with a positive DULL attribute, pairs them into links of at most 6 blocks, copies
 * enragement across links, caches the result per dimension and sends nearby players the links to
 * draw. Between scans the cached links are walked every tick. Enemies whose box the segment
 * between two linked units crosses take electron damage every 5 ticks, or every 4 when both ends
 * are enraged. A permission-level-2 command charges every unit in a 16-block cube around the
 * caller.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingChargeSystem {
    /**
     * Key of the boolean in each entity's persistent data that marks it charged; isCharged reads
     * it and setCharged writes it.
     */
    private static final String CHARGED_TAG = "DullingCharged";

    private static final double LINK_RANGE = 6.0D;
    /**
     * Squared so checks can compare squared distances directly: 6 blocks gives 36.
     */
    private static final double LINK_RANGE_SQR = LINK_RANGE * LINK_RANGE;

    /**
     * Cap used by buildLinks; with 2, a group of charged units forms chains or rings instead of
     * linking every pair.
     */
    private static final int MAX_LINKS_PER_UNIT = 2;
    /**
     * A normal link hurts on ticks divisible by 5, a fully enraged link on ticks divisible by 4,
     * so at tick 20 both fire and at tick 15 only normal links do.
     */
    private static final int NORMAL_DAMAGE_INTERVAL_TICKS = 5;
    private static final int ENRAGED_DAMAGE_INTERVAL_TICKS = 4;
    private static final int LINK_SCAN_INTERVAL_TICKS = 15;
    /**
     * Only checked inside a scan, which already needs a multiple of 15, so the refresh lands on
     * game times that are multiples of 60, such as 0, 60 and 120.
     */
    private static final int CHARGE_MODIFIER_REFRESH_INTERVAL_TICKS = 20;

    private static final float LINK_DAMAGE = 4.0F;

    private static final double VISUAL_RANGE = 96.0D;
    /**
     * 96 blocks gives 9216; a link is left out of a player's packet only when both of its ends are
     * farther than this.
     */
    private static final double VISUAL_RANGE_SQR = VISUAL_RANGE * VISUAL_RANGE;

    /**
     * Fixed UUIDs let each modifier be looked up, so it is added once and removed by identity.
     */
    private static final java.util.UUID CHARGED_SPEED_UUID = java.util.UUID.fromString("c98e7f0d-74e6-4385-8843-45d340f6e825");
    private static final java.util.UUID CHARGED_KNOCKBACK_UUID = java.util.UUID.fromString("f49d98cf-19a8-486d-b4e6-d4819de8ccf0");

    /**
     * Latest scan result per dimension, replaced on each scan and read on every tick by
     * onServerTick.
     */
    private static final Map<ResourceKey<Level>, CachedChargeState> CACHED_STATES = new HashMap<>();

    /**
     * Key of thedulling:electron_damage in the damage type registry, resolved into a DamageSource
     * by electronDamage.
     */
    private static final ResourceKey<DamageType> ELECTRON_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("thedulling", "electron_damage")
    );

    /**
     * A null entity counts as not charged.
     */
    public static boolean isCharged(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(CHARGED_TAG);
    }

    public static void addCharge(LivingEntity entity) {
        setCharged(entity, true);
    }

    public static void removeCharge(LivingEntity entity) {
        setCharged(entity, false);
    }

    /**
     * Writes the flag first, then adds or removes the modifiers to match it; null is ignored.
     */
    public static void setCharged(LivingEntity entity, boolean charged) {
        if (entity == null) {
            return;
        }

        entity.getPersistentData().m_128379_(CHARGED_TAG, charged);

        if (charged) {
            ensureChargeModifiers(entity);
        } else {
            removeChargeModifiers(entity);
        }
    }

    /**
     * An entity without the DULL attribute is never a unit; one with it is a unit only while its
     * value is above zero.
     */
    public static boolean isDullingUnit(LivingEntity entity) {
        if (entity == null) {
            return false;
        }

        if (!entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
            return false;
        }

        return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
    }

    /**
     * Decides who a link may hurt; any target that passes every check and lacks DULL counts as an
     * enemy.
     */
    public static boolean isEnemyOfDulling(LivingEntity source, LivingEntity target) {
        if (source == null || target == null) {
            return false;
        }

        if (!target.m_6084_()) {
            return false;
        }

        // Entities of the same type as the source are never hit.
        if (target.m_6095_() == source.m_6095_()) {
            return false;
        }

        if (NoTargetNamespaceData.isEntityBlocked(source.m_9236_(), target)) {
            return false;
        }

        if (target instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
            return false;
        }

        // Mirrors isDullingUnit: a target with DULL is an enemy only when its value is zero or
        // below.
        if (target.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
            return target.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
        }

        return true;
    }

    /**
     * Does nothing on the client side. Each modifier is added only when none with its UUID exists,
     * so repeated calls from joins, setCharged and the periodic refresh never stack. Speed is
     * multiplied on the total by 1.2, so 0.1 becomes 0.12, and 1.0 is added to knockback
     * resistance.
     */
    private static void ensureChargeModifiers(LivingEntity entity) {
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(CHARGED_SPEED_UUID) == null) {
            speed.m_22125_(new AttributeModifier(
                    CHARGED_SPEED_UUID,
                    "Dulling charged speed",
                    0.20D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        AttributeInstance knockback = entity.m_21051_(Attributes.f_22278_);
        if (knockback != null && knockback.m_22111_(CHARGED_KNOCKBACK_UUID) == null) {
            knockback.m_22125_(new AttributeModifier(
                    CHARGED_KNOCKBACK_UUID,
                    "Dulling charged knockback immunity",
                    1.0D,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    /**
     * Removes each modifier only when its UUID is present, so calling this on an uncharged entity
     * changes nothing.
     */
    private static void removeChargeModifiers(LivingEntity entity) {
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(CHARGED_SPEED_UUID) != null) {
            speed.m_22120_(CHARGED_SPEED_UUID);
        }

        AttributeInstance knockback = entity.m_21051_(Attributes.f_22278_);
        if (knockback != null && knockback.m_22111_(CHARGED_KNOCKBACK_UUID) != null) {
            knockback.m_22120_(CHARGED_KNOCKBACK_UUID);
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Re-applies the modifiers to charged entities as they enter a level, on the server only.
        if (event.getLevel().m_5776_()) {
            return;
        }

        if (event.getEntity() instanceof LivingEntity living && isCharged(living)) {
            ensureChargeModifiers(living);
        }
    }

    /**
     * Cancels the event and also zeroes the amount when a charged entity is hurt by the vanilla
     * damage type checked here or by a source whose entity is a lightning bolt.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();

        if (!isCharged(entity)) {
            return;
        }

        DamageSource source = event.getSource();

        if (source.m_276093_(DamageTypes.f_268450_) || source.m_7640_() instanceof LightningBolt) {
            event.setCanceled(true);
            event.setAmount(0.0F);
        }
    }

    /**
     * Charged entities are never knocked back, on top of their knockback-resistance modifier.
     */
    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        if (!isCharged(event.getEntity())) {
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        for (ServerLevel level : server.m_129785_()) {
            long gameTime = level.m_46467_();

            // The rebuild comes before damage, so a scan tick damages through fresh links; a level
            // with no scan yet or no links is skipped.
            if (gameTime % LINK_SCAN_INTERVAL_TICKS == 0L) {
                rebuildLevelChargeState(level, gameTime);
            }

            CachedChargeState cachedState = CACHED_STATES.get(level.m_46472_());
            if (cachedState == null || cachedState.links.isEmpty()) {
                continue;
            }

            damageThroughLinks(level, cachedState.links, gameTime);
        }
    }

    /**
     * Every later step works from the single list of units found in this scan.
     */
    private static void rebuildLevelChargeState(ServerLevel level, long gameTime) {
        List<LivingEntity> chargedUnits = collectChargedDullingUnits(level);

        if (gameTime % CHARGE_MODIFIER_REFRESH_INTERVAL_TICKS == 0L) {
            for (LivingEntity charged : chargedUnits) {
                ensureChargeModifiers(charged);
            }
        }

        List<ChargeLink> links = buildLinks(chargedUnits);
        // Runs after buildLinks, so enragement only travels along links that exist in this scan.
        spreadEnragementThroughLinks(links);

        CACHED_STATES.put(level.m_46472_(), new CachedChargeState(chargedUnits, links));

        sendVisualPackets(level, chargedUnits, links);
    }

    /**
     * Walks every entity in the level and keeps the charged units; a charged entity without a
     * positive DULL is left out and so never links.
     */
    private static List<LivingEntity> collectChargedDullingUnits(ServerLevel level) {
        List<LivingEntity> result = new ArrayList<>();

        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }

            if (!living.m_6084_()) {
                continue;
            }

            if (!isCharged(living)) {
                continue;
            }

            if (!isDullingUnit(living)) {
                continue;
            }

            result.add(living);
        }

        return result;
    }

    /**
     * For each link with exactly one enraged end, EnragementManager.start is called on the other
     * end; links where both or neither end is enraged are left alone.
     */
    private static void spreadEnragementThroughLinks(List<ChargeLink> links) {
        for (ChargeLink link : links) {
            LivingEntity a = link.a;
            LivingEntity b = link.b;

            if (!a.m_6084_() || !b.m_6084_()) {
                continue;
            }

            boolean aEnraged = EnragementManager.isEnraged(a);
            boolean bEnraged = EnragementManager.isEnraged(b);

            if (aEnraged && !bEnraged) {
                EnragementManager.start(b);
            } else if (bEnraged && !aEnraged) {
                EnragementManager.start(a);
            }
        }
    }

    // Links the closest pairs first, giving each unit at most MAX_LINKS_PER_UNIT links.
    private static List<ChargeLink> buildLinks(List<LivingEntity> chargedUnits) {
        // The j > i loop considers each unordered pair once and never pairs a unit with itself;
        // only pairs within 36 squared blocks become candidates.
        List<LinkCandidate> candidates = new ArrayList<>();

        for (int i = 0; i < chargedUnits.size(); i++) {
            LivingEntity a = chargedUnits.get(i);

            for (int j = i + 1; j < chargedUnits.size(); j++) {
                LivingEntity b = chargedUnits.get(j);
                double distSqr = a.m_20280_(b);

                if (distSqr <= LINK_RANGE_SQR) {
                    candidates.add(new LinkCandidate(a, b, distSqr));
                }
            }
        }

        // Greedy pass, nearest first. Example: A-B at 2 blocks, A-C at 3, A-D at 4, B-C at 5: A-B
        // and A-C link, A-D is skipped because A has 2, and B-C links because B and C have 1 each.
        candidates.sort(Comparator.comparingDouble(candidate -> candidate.distanceSqr));

        List<ChargeLink> links = new ArrayList<>();
        LinkCounter counter = new LinkCounter();

        for (LinkCandidate candidate : candidates) {
            int aId = candidate.a.m_19879_();
            int bId = candidate.b.m_19879_();

            // Counts are keyed by entity id and only grow when a link is accepted.
            if (counter.get(aId) >= MAX_LINKS_PER_UNIT || counter.get(bId) >= MAX_LINKS_PER_UNIT) {
                continue;
            }

            counter.add(aId);
            counter.add(bId);
            links.add(new ChargeLink(candidate.a, candidate.b));
        }

        return links;
    }

    /**
     * Runs every tick on cached links, so it rechecks what may have changed since the scan: both
     * ends must still pass the check below, still be charged and still be within 6 blocks.
     */
    private static void damageThroughLinks(ServerLevel level, List<ChargeLink> links, long gameTime) {
        for (ChargeLink link : links) {
            LivingEntity a = link.a;
            LivingEntity b = link.b;

            if (!a.m_6084_() || !b.m_6084_()) {
                continue;
            }

            if (!isCharged(a) || !isCharged(b)) {
                continue;
            }

            if (a.m_20280_(b) > LINK_RANGE_SQR) {
                continue;
            }

            // One enraged end keeps the 5-tick beat; only both ends enraged give 4.
            boolean enragedLink = EnragementManager.isEnraged(a) && EnragementManager.isEnraged(b);
            int interval = enragedLink ? ENRAGED_DAMAGE_INTERVAL_TICKS : NORMAL_DAMAGE_INTERVAL_TICKS;

            if (gameTime % interval != 0L) {
                continue;
            }

            Vec3 start = linkPoint(a);
            Vec3 end = linkPoint(b);

            // The segment's box is grown by one block on each side so that entities whose bodies
            // stick out past the segment are still found; the exact test comes below.
            AABB searchBox = makeSegmentBox(start, end).m_82400_(1.0D);

            List<LivingEntity> targets = level.m_6443_(
                    LivingEntity.class,
                    searchBox,
                    target -> target != a
                            && target != b
                            && isEnemyOfDulling(a, target)
            );

            for (LivingEntity target : targets) {
                // Hits only targets whose bounding box, grown by 0.35, the segment from start to
                // end passes through, sparing entities beside the line. Each link is handled on
                // its own, so a target crossed by two links that fire on the same tick gets
                // m_6469_ called twice.
                if (target.m_20191_().m_82400_(0.35D).m_82371_(start, end).isPresent()) {
                    target.m_6469_(electronDamage(level), LINK_DAMAGE);
                }
            }
        }
    }

    /**
     * Raises the position by half of m_20206_, so links run between mid-body points.
     */
    private static Vec3 linkPoint(LivingEntity entity) {
        return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
    }

    /**
     * Takes the min and max on each axis, so argument order doesn't matter: (0,1,0) and (4,2,-3)
     * give a box from (0,1,-3) to (4,2,0).
     */
    private static AABB makeSegmentBox(Vec3 a, Vec3 b) {
        return new AABB(
                Math.min(a.f_82479_, b.f_82479_),
                Math.min(a.f_82480_, b.f_82480_),
                Math.min(a.f_82481_, b.f_82481_),
                Math.max(a.f_82479_, b.f_82479_),
                Math.max(a.f_82480_, b.f_82480_),
                Math.max(a.f_82481_, b.f_82481_)
        );
    }

    /**
     * Resolves the key through the level's registry access on each call.
     */
    private static DamageSource electronDamage(ServerLevel level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ELECTRON_DAMAGE));
    }

    private static void sendVisualPackets(
            ServerLevel level,
            List<LivingEntity> chargedUnits,
            List<ChargeLink> links
    ) {
        // Called only on scan ticks, so clients get a new state every 15 ticks; nothing is sent
        // while the channel is null.
        if (DullingNetwork.CHANNEL == null) {
            return;
        }

        // Every player in the level gets a packet on every scan, even when both collections are
        // empty.
        for (ServerPlayer player : level.m_6907_()) {
            Set<Integer> visibleCharged = new HashSet<>();
            List<ChargeLightningStateS2CPacket.LinkData> visibleLinks = new ArrayList<>();

            for (LivingEntity charged : chargedUnits) {
                if (player.m_20280_(charged) <= VISUAL_RANGE_SQR) {
                    visibleCharged.add(charged.m_19879_());
                }
            }

            // A link is sent when either end is in range, and both end ids join the charged set,
            // so the client has both endpoints even when one lies beyond 96 blocks.
            for (ChargeLink link : links) {
                boolean aVisible = player.m_20280_(link.a) <= VISUAL_RANGE_SQR;
                boolean bVisible = player.m_20280_(link.b) <= VISUAL_RANGE_SQR;

                if (!aVisible && !bVisible) {
                    continue;
                }

                visibleCharged.add(link.a.m_19879_());
                visibleCharged.add(link.b.m_19879_());
                visibleLinks.add(new ChargeLightningStateS2CPacket.LinkData(
                        link.a.m_19879_(),
                        link.b.m_19879_()
                ));
            }

            DullingNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ChargeLightningStateS2CPacket(visibleCharged, visibleLinks)
            );
        }
    }

    /**
     * Needs permission level 2. Charges every unit in a cube reaching 16 blocks each way from the
     * source position, including units already charged, and returns that count as the command
     * result.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("chargedulling")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            ServerLevel level = context.getSource().m_81372_();

                            Vec3 pos = context.getSource().m_81371_();

                            AABB box = new AABB(pos, pos)
                                    .m_82400_(16.0D);

                            List<LivingEntity> targets = level.m_6443_(
                                    LivingEntity.class,
                                    box,
                                    DullingChargeSystem::isDullingUnit
                            );

                            int count = 0;

                            for (LivingEntity target : targets) {
                                addCharge(target);
                                count++;
                            }

                            int finalCount = count;

                            context.getSource().m_288197_(
                                    () -> Component.m_237113_("Charged "
                                            + finalCount
                                            + " Dulling units within 16 blocks."),
                                    true
                            );

                            return finalCount;
                        })
        );
    }

    /**
     * Unordered pair of linked units; links are rebuilt on each scan and never edited.
     */
    private static class ChargeLink {
        private final LivingEntity a;
        private final LivingEntity b;

        private ChargeLink(LivingEntity a, LivingEntity b) {
            this.a = a;
            this.b = b;
        }
    }

    /**
     * A pair and its squared distance, kept only so buildLinks can sort nearest first.
     */
    private static class LinkCandidate {
        private final LivingEntity a;
        private final LivingEntity b;
        private final double distanceSqr;

        private LinkCandidate(LivingEntity a, LivingEntity b, double distanceSqr) {
            this.a = a;
            this.b = b;
            this.distanceSqr = distanceSqr;
        }
    }

    /**
     * Result of one scan of one level, replaced whole on the next scan.
     */
    private static class CachedChargeState {
        private final List<LivingEntity> chargedUnits;
        private final List<ChargeLink> links;

        private CachedChargeState(List<LivingEntity> chargedUnits, List<ChargeLink> links) {
            this.chargedUnits = chargedUnits;
            this.links = links;
        }
    }

    /**
     * Link count per entity id for one buildLinks call; ids not yet seen read as 0.
     */
    private static class LinkCounter {
        private final Map<Integer, Integer> counts = new HashMap<>();

        private int get(int id) {
            return counts.getOrDefault(id, 0);
        }

        private void add(int id) {
            counts.put(id, get(id) + 1);
        }
    }
}
