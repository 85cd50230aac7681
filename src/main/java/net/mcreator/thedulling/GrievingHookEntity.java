/*
 * Implements a grappling-hook projectile that flies until it strikes a block or an entity, then
 * latches and moves either its shooting player or the struck entity. Owner id, state, latched
 * block, latched entity id and hand are kept in synced data, while the launch point, cost flag and
 * swing fields stay on the server. On each server update the hook checks that the owner is still
 * using a hook item in the recorded hand, enforces a 200 age limit and a 64-block range, and then
 * branches on its state. On the first latched update it charges one rope and one point of
 * durability, and a packet handler toggles taut-rope swinging, which lapses unless it is
 * refreshed.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.GrievingHookItem;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class GrievingHookEntity extends Projectile {

    // ===== states =====
    private static final byte STATE_FLYING = 0;
    /**
     * Set by handleHit on a block with a non-empty shape; swing mode is accepted only in this
     * state, and the owner is pulled toward the hook's own position.
     */
    private static final byte STATE_LATCHED_BLOCK = 1;
    /**
     * Set on an entity hit; the hook then follows that entity's centre, and the entity's knockback
     * resistance decides which side gets moved.
     */
    private static final byte STATE_LATCHED_ENTITY = 2;

    // ===== swing control (client -> server) =====
    private boolean swingMode = false;
    /**
     * Counts updates since the last swing packet; once it passes 10, swing mode turns off, so a
     * client that stops sending falls back to normal pulling.
     */
    private int swingPacketAge = 0;

    // rope length for taut swing
    private double swingRopeLen = 0.0;

    // ===== datawatchers =====
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.m_135353_(GrievingHookEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Holds one of the three STATE_ bytes; it stays STATE_FLYING until handleHit changes it, and
     * isLatched treats any other value as latched.
     */
    private static final EntityDataAccessor<Byte> DATA_STATE =
            SynchedEntityData.m_135353_(GrievingHookEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Recorded on a block latch and saved, but pulling and swinging use the hook's own position,
     * which is the exact hit point, not this block position.
     */
    private static final EntityDataAccessor<BlockPos> DATA_LATCHED_BLOCK =
            SynchedEntityData.m_135353_(GrievingHookEntity.class, EntityDataSerializers.f_135038_);

    /**
     * -1 means none; the id is resolved through the level on each read, so a target that has left
     * the level yields null and the hook retracts.
     */
    private static final EntityDataAccessor<Integer> DATA_LATCHED_ENTITY_ID =
            SynchedEntityData.m_135353_(GrievingHookEntity.class, EntityDataSerializers.f_135028_);

    /**
     * 0 for the main hand, 1 for the off hand; ownerStillUsingHook compares it with the hand the
     * owner is currently using.
     */
    private static final EntityDataAccessor<Byte> DATA_HAND =
            SynchedEntityData.m_135353_(GrievingHookEntity.class, EntityDataSerializers.f_135027_);

    // ===== limits =====
    private double launchX, launchY, launchZ;
    /**
     * Keeps the rope and durability cost to one charge per hook, even though payCostOnce runs on
     * every latched update.
     */
    private boolean costPaid = false;

    public GrievingHookEntity(EntityType<? extends GrievingHookEntity> type, Level level) {
        super((EntityType) type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Owner and latched-entity ids default to -1, which getOwnerEntity and getLatchedEntity
        // read as no entity.
        this.f_19804_.m_135372_(DATA_OWNER_ID, -1);
        this.f_19804_.m_135372_(DATA_STATE, (byte) STATE_FLYING);
        this.f_19804_.m_135372_(DATA_LATCHED_BLOCK, BlockPos.f_121853_);
        this.f_19804_.m_135372_(DATA_LATCHED_ENTITY_ID, -1);
        this.f_19804_.m_135372_(DATA_HAND, (byte) 0); // 0 = MAIN_HAND
    }

    // ===================== INIT =====================

    public void initFromShooter(Player owner, InteractionHand hand, Vec3 shootDir, double speed) {
        this.f_19804_.m_135381_(DATA_OWNER_ID, owner.m_19879_());
        this.f_19804_.m_135381_(DATA_HAND, (byte) (hand == InteractionHand.OFF_HAND ? 1 : 0));

        // The launch point is read from the current position, so the hook must already be placed
        // at the shooter before this call; the 64-block range is measured from here.
        this.launchX = this.m_20185_();
        this.launchY = this.m_20186_();
        this.launchZ = this.m_20189_();

        // Normalising first makes the speed independent of shootDir's length: a direction of
        // length 5 with speed 2 still gives a velocity of length 2.
        this.m_20256_(shootDir.m_82541_().m_82490_(speed));
    }

    public void initFromShooter(Player owner, Vec3 shootDir, double speed) {
        // Records the main hand, so the hook survives only while the owner uses an item in the
        // main hand.
        initFromShooter(owner, InteractionHand.MAIN_HAND, shootDir, speed);
    }

    // ===================== SWING PHYSICS (TAUT ROPE) =====================

    /**
     * Elastic rope behavior:
     * - Allows free motion inside rope length
     * - Only pulls when trying to exceed rope length
     * - Removes outward radial velocity ONLY when at the limit
     */
    private void applySwingConstraint(Player owner, Vec3 anchor) {
        // Uses the owner's vertical centre, position plus half height, as the rope end;
        // setSwingMode measures the starting length from the same point, so enabling swing causes
        // no snap.
        Vec3 ownerCenter = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.5, 0.0);
        Vec3 r = ownerCenter.m_82546_(anchor); // anchor -> player
        double dist = r.m_82553_();
        // Leaves velocity untouched when the owner sits on the anchor, which avoids dividing by a
        // near-zero length when normalising r.
        if (dist < 0.0001) return;

        // use stored rope length (fallback to current dist)
        double R = (swingRopeLen > 0.01) ? swingRopeLen : dist;

        Vec3 radial = r.m_82490_(1.0 / dist); // unit anchor->player
        Vec3 v = owner.m_20184_();
        double vRad = v.m_82526_(radial); // outward positive

        // If at the limit, kill outward radial velocity (prevents escaping)
        if (dist >= R - 0.05 && vRad > 0.0) {
            // Within 0.05 of the rope length, the outward component is removed and only tangential
            // and inward motion stays: with R=10, dist=9.97 and vRad=0.4, a velocity of 0.4 along
            // radial is subtracted.
            v = v.m_82546_(radial.m_82490_(vRad));
            vRad = 0.0;
        }

        // Elastic correction ONLY when stretched beyond R
        if (dist > R) {
            double error = (dist - R);
            // The pull grows with stretch and is capped at 1.4: an error of 0.5 gives
            // 0.35+0.45=0.8, and any error above about 1.17 reaches the cap.
            double pull = Math.min(1.4, 0.35 + error * 0.9);
            v = v.m_82546_(radial.m_82490_(pull));
        }

        // Very light air drag (doesn't make inside-motion stop)
        v = v.m_82490_(0.995);

        // Clamp
        double max = 2.3;
        // Compares squared length to avoid a square root; a speed of 3 is scaled down to 2.3 in
        // the same direction.
        if (v.m_82556_() > max * max) v = v.m_82541_().m_82490_(max);

        owner.m_20256_(v);
        owner.f_19864_ = true;
        owner.f_19789_ = 0.0F; // no fall damage spike
    }

    // Called by packet
    public void setSwingMode(boolean swinging) {
        // Swing state exists only on the server copy, so calls on the client side are ignored.
        if (this.m_9236_().f_46443_) return;

        // Server-side authoritative: only accept swing mode when actually latched to block
        boolean latchedBlock = (this.f_19804_.m_135370_(DATA_STATE) == STATE_LATCHED_BLOCK);

        // A packet that arrives while flying or while latched to an entity clears all swing state,
        // including the stored rope length.
        if (!latchedBlock) {
            swingMode = false;
            swingRopeLen = 0.0;
            swingPacketAge = 0;
            return;
        }

        // When enabling swing, start rope length based on current distance (prevents instant snap)
        if (swinging && !swingMode) {
            // The rope length is fixed only on the off-to-on change; if the owner can't be
            // resolved as a player, swingRopeLen stays as it was, and a value of 0.01 or less
            // makes applySwingConstraint use the current distance.
            Entity ownerEntity = this.getOwnerEntity();
            if (ownerEntity instanceof Player owner) {
                Vec3 anchor = this.m_20182_();
                Vec3 ownerCenter = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.5, 0.0);
                swingRopeLen = ownerCenter.m_82554_(anchor);
            }
        }

        swingMode = swinging;
        // Each accepted packet resets the age, so a steady stream of packets keeps swing mode
        // alive past the 10-update timeout.
        swingPacketAge = 0;
    }

    // ===================== HELPERS =====================

    public boolean isLatchedToBlock() {
        return this.f_19804_.m_135370_(DATA_STATE) == STATE_LATCHED_BLOCK;
    }

    public Entity getOwnerEntity() {
        int id = this.f_19804_.m_135370_(DATA_OWNER_ID);
        // An id of -1 returns null at once; any other id is looked up in the hook's own level.
        return id >= 0 ? this.m_9236_().m_6815_(id) : null;
    }

    public boolean isOwnedBy(Player player) {
        return player.m_19879_() == this.f_19804_.m_135370_(DATA_OWNER_ID);
    }

    public boolean isLatched() {
        return this.f_19804_.m_135370_(DATA_STATE) != STATE_FLYING;
    }

    /** cancel sem custo */
    public void retractNow(boolean stopMotion) {
        // Runs on the server only; with stopMotion, the owner and any latched entity get zero
        // velocity and zero fall distance before the hook is removed.
        if (this.m_9236_().f_46443_) return;

        Entity owner = this.getOwnerEntity();
        Entity latched = this.getLatchedEntity();

        if (stopMotion) {
            if (owner != null) {
                owner.m_20256_(Vec3.f_82478_);
                owner.f_19864_ = true;
                if (owner instanceof LivingEntity le) le.f_19789_ = 0.0F;
            }
            if (latched != null) {
                latched.m_20256_(Vec3.f_82478_);
                latched.f_19864_ = true;
                if (latched instanceof LivingEntity le) le.f_19789_ = 0.0F;
            }
        }

        this.m_146870_();
    }

    private Entity getLatchedEntity() {
        int id = this.f_19804_.m_135370_(DATA_LATCHED_ENTITY_ID);
        return id >= 0 ? this.m_9236_().m_6815_(id) : null;
    }

    private boolean ownerStillUsingHook(Player owner) {
        // Fails unless the owner's in-use check passes, the in-use stack holds a GrievingHookItem
        // and the hand in use matches DATA_HAND; any failure makes the update discard the hook.
        if (!owner.m_6117_()) return false;

        ItemStack using = owner.m_21211_();
        if (!(using.m_41720_() instanceof GrievingHookItem)) return false;

        byte hand = this.f_19804_.m_135370_(DATA_HAND);
        InteractionHand usedHand = owner.m_7655_();

        if (hand == 1 && usedHand != InteractionHand.OFF_HAND) return false;
        if (hand == 0 && usedHand != InteractionHand.MAIN_HAND) return false;

        return true;
    }

    private boolean ownerStillHoldingHook(Player player) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        return (main.m_41720_() instanceof GrievingHookItem) || (off.m_41720_() instanceof GrievingHookItem);
    }

    /**
     * Returns true when the rope cost is covered. Both inventory lists are searched for a loom
     * before any rope is taken, so a loom always covers the cost without consuming anything;
     * otherwise the first rope stack found loses one item, and false means neither item was found.
     */
    private boolean removeOneRope(Player player) {
        Item ropeItem = ThedullingModItems.GRIEVING_ROPE.get();
        Item loomItem = ThedullingModItems.GRIEVING_LOOM.get(); // infinite

        // loom anywhere in inventory => infinite rope
        for (ItemStack s : player.m_150109_().f_35974_) { // main inventory
            if (!s.m_41619_() && s.m_150930_(loomItem)) return true;
        }
        for (ItemStack s : player.m_150109_().f_35976_) { // offhand
            if (!s.m_41619_() && s.m_150930_(loomItem)) return true;
        }

        // normal rope consume
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.m_150930_(ropeItem)) {
                s.m_41774_(1);
                return true;
            }
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (!s.m_41619_() && s.m_150930_(ropeItem)) {
                s.m_41774_(1);
                return true;
            }
        }

        return false;
    }

    private void damageHookInHands(Player player) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();

        if (main.m_41720_() instanceof GrievingHookItem) {
            // Damages a single hook by 1, preferring the main hand, even when both hands hold one.
            main.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        } else if (off.m_41720_() instanceof GrievingHookItem) {
            off.m_41622_(1, player, p -> p.m_21190_(InteractionHand.OFF_HAND));
        }
    }

    private void payCostOnce(Player player) {
        if (costPaid) return;

        // creative players skip the rope cost
        if (!player.m_7500_() && !removeOneRope(player)) {
            // Without rope, the hook retracts without stopping motion and costPaid stays false, so
            // no durability is taken.
            this.retractNow(false);
            return;
        }

        damageHookInHands(player);
        // Set only after a successful charge, so later latched updates skip both the rope and the
        // durability cost.
        costPaid = true;
    }

    // ===================== MOVEMENT =====================

    private static void pullEntityToward(Entity mover, Vec3 target, double maxSpeed) {
        Vec3 delta = target.m_82546_(mover.m_20182_());
        double dist = delta.m_82553_();
        // Within 1 block, the mover's velocity is left as it is and only its fall distance is
        // reset.
        if (dist < 1.0) {
            if (mover instanceof LivingEntity le) le.f_19789_ = 0.0F;
            return;
        }

        // Speed rises with distance up to a cap: at 5 blocks it is 0.20+0.6=0.8, and with a
        // maximum of 1.6 the cap applies from about 11.7 blocks.
        double speed = Math.min(maxSpeed, 0.20 + dist * 0.12);
        Vec3 vel = delta.m_82541_().m_82490_(speed);

        // Velocity is replaced rather than added, so each call overrides the mover's own momentum.
        mover.m_20256_(vel);
        mover.f_19864_ = true;

        if (mover instanceof LivingEntity le) {
            le.f_19789_ = 0.0F;
        }
    }

    @Override
    public void m_8119_() {
        // Client copies stop after the superclass update; all state changes happen on the server
        // and reach clients through the synced data.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        Entity ownerEntity = this.getOwnerEntity();
        if (!(ownerEntity instanceof Player owner) || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        // must be still using it
        if (!ownerStillUsingHook(owner)) {
            this.m_146870_();
            return;
        }

        // swing mode expires unless refreshed by packets (prevents lock)
        if (swingMode) {
            swingPacketAge++;
            if (swingPacketAge > 10) { // ~0.5s timeout
                swingMode = false;
                swingPacketAge = 0;
            }
        }

        // Past 200 on the entity's age counter, the hook ends in any state, latched or not.
        if (this.f_19797_ > 200) { this.m_146870_(); return; }

        double dx = this.m_20185_() - launchX;
        double dy = this.m_20186_() - launchY;
        double dz = this.m_20189_() - launchZ;
        // Compares the squared distance from the launch point with 64*64=4096; the check also runs
        // while latched, so a hook carried more than 64 blocks by an entity ends.
        if (dx * dx + dy * dy + dz * dz > 64 * 64) { this.m_146870_(); return; }

        byte state = this.f_19804_.m_135370_(DATA_STATE);

        // ---------- FLYING ----------
        if (state == STATE_FLYING) {
            // Finds the first block or entity along this update's motion, using m_5603_ as the
            // entity filter.
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS) {
                // handleHit may latch and set zero velocity, so the move below then travels
                // nowhere during this update.
                handleHit(hit, owner);
            }

            Vec3 motion = this.m_20184_();
            this.m_6478_(MoverType.SELF, motion);
            // While flying, motion decays by 1% per update, and no gravity term is added here.
            this.m_20256_(motion.m_82490_(0.99D));
            return;
        }

        // ---------- LATCHED TO BLOCK (NORMAL HOOK MOVEMENT) ----------
        if (state == STATE_LATCHED_BLOCK) {
            payCostOnce(owner);

            Vec3 anchor = this.m_20182_();

            if (swingMode) {
                // taut rope swing
                applySwingConstraint(owner, anchor);
            } else {
                // normal hook constant pulling
                pullEntityToward(owner, anchor, 1.60);

                double dist = owner.m_20182_().m_82554_(anchor);
                // Ends the pull once the owner's position is within 1.7 blocks of the anchor,
                // before the 1-block dead zone in pullEntityToward is reached.
                if (dist < 1.70) this.retractNow(false);
            }
            return;
        }

        // ---------- LATCHED TO ENTITY ----------
        if (state == STATE_LATCHED_ENTITY) {
            Entity latched = getLatchedEntity();

            if (latched == null || !latched.m_6084_()) {
                this.retractNow(false);
                return;
            }

            // Keeps the hook at the latched entity's vertical centre, so the anchor moves with it.
            this.m_6034_(latched.m_20185_(), latched.m_20186_() + latched.m_20206_() * 0.5, latched.m_20189_());
            payCostOnce(owner);

            double kbRes = 0.0D;
            if (latched instanceof LivingEntity le) {
                kbRes = le.m_21133_(Attributes.f_22278_);
            }

            // Knockback resistance of 1 or more pulls the owner to the target; any lower value,
            // including 0 for non-living entities, drags the target to the owner with a lower cap
            // of 1.3.
            if (kbRes >= 1.0D) {
                Vec3 target = latched.m_20182_().m_82520_(0, latched.m_20206_() * 0.5, 0);
                pullEntityToward(owner, target, 1.6);

                // In both branches the hook retracts once owner and target are within 2.2 blocks.
                if (owner.m_20270_(latched) < 2.2) {
                    this.retractNow(false);
                }
            } else {
                Vec3 target = owner.m_20182_().m_82520_(0, owner.m_20206_() * 0.5, 0);
                pullEntityToward(latched, target, 1.3);

                if (owner.m_20270_(latched) < 2.2) {
                    this.retractNow(false);
                }
            }
        }
    }

    @Override
    protected boolean m_5603_(Entity e) {
        Entity owner = this.getOwnerEntity();
        // Excludes the owner, and entities failing either of the two checks below, from the hits
        // that the flight check can return.
        if (e == owner) return false;
        if (!e.m_6084_()) return false;
        if (e.m_5833_()) return false;
        return true;
    }

    private void handleHit(HitResult hit, Player owner) {
        if (hit instanceof EntityHitResult ehr) {
            Entity target = ehr.m_82443_();
            // A hit on the owner leaves the hook flying.
            if (target == null || target == owner) return;

            this.f_19804_.m_135381_(DATA_STATE, STATE_LATCHED_ENTITY);
            this.f_19804_.m_135381_(DATA_LATCHED_ENTITY_ID, target.m_19879_());
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        if (hit instanceof BlockHitResult bhr) {
            BlockPos pos = bhr.m_82425_();
            BlockState state = this.m_9236_().m_8055_(pos);
            // When the block's shape check reports it as empty, the hit is ignored and the hook
            // keeps flying.
            if (state.m_60812_(this.m_9236_(), pos).m_83281_()) return;

            this.f_19804_.m_135381_(DATA_STATE, STATE_LATCHED_BLOCK);
            this.f_19804_.m_135381_(DATA_LATCHED_BLOCK, pos);

            Vec3 loc = bhr.m_82450_();
            // Moves the hook to the exact hit point, which becomes the anchor for both pulling and
            // swinging.
            this.m_6034_(loc.f_82479_, loc.f_82480_, loc.f_82481_);

            this.m_20256_(Vec3.f_82478_);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Swing fields aren't written, so a reloaded hook starts with swing mode off.
        tag.m_128405_("OwnerId", this.f_19804_.m_135370_(DATA_OWNER_ID));
        tag.m_128344_("State", this.f_19804_.m_135370_(DATA_STATE));
        tag.m_128405_("LatchedEntityId", this.f_19804_.m_135370_(DATA_LATCHED_ENTITY_ID));
        // The block position is packed into a single long, and the read method unpacks it from the
        // same key.
        tag.m_128356_("LatchedBlock", this.f_19804_.m_135370_(DATA_LATCHED_BLOCK).m_121878_());
        tag.m_128347_("LaunchX", this.launchX);
        tag.m_128347_("LaunchY", this.launchY);
        tag.m_128347_("LaunchZ", this.launchZ);
        tag.m_128379_("CostPaid", this.costPaid);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_OWNER_ID, tag.m_128451_("OwnerId"));
        this.f_19804_.m_135381_(DATA_STATE, tag.m_128445_("State"));
        this.f_19804_.m_135381_(DATA_LATCHED_ENTITY_ID, tag.m_128451_("LatchedEntityId"));
        this.f_19804_.m_135381_(DATA_LATCHED_BLOCK, BlockPos.m_122022_(tag.m_128454_("LatchedBlock")));
        this.launchX = tag.m_128459_("LaunchX");
        this.launchY = tag.m_128459_("LaunchY");
        this.launchZ = tag.m_128459_("LaunchZ");
        this.costPaid = tag.m_128471_("CostPaid");
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through Forge's NetworkHooks, so clients create this entity type
        // when it spawns.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
