/*
 * Keeps a small, non-colliding entity parked on a tether anchor so clients can draw a link from
 * that anchor to a heart entity. setLinks writes the anchor and heart UUIDs into synced entity
 * data, which the two getters read back. Each server tick looks both UUIDs up and checks that the
 * pair still forms one of two allowed pairings: a shadow-form NullifierEntity with a non-totem
 * heart, or a player who owns a totem heart, is within 64 blocks of it and carries the totem item.
 * A valid pairing moves the entity to the anchor's mid-height; anything else discards it.
 */
package net.mcreator.thedulling.entity;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * Pure visual link between:
 *  - Nullifier (either a spawned NullifierEntity, or a held Nullifier Totem owner)
 *  - A NullifierHeartEntity
 *
 * The two UUIDs are synced to clients. The server updates our position to follow
 * the "anchor" (the nullifier entity, or the totem holder) and auto-dies if either side is invalid.
 */
public class NullifierTetherVfxEntity extends Entity {

    // Netcode-safe (nullable) values
    public static final EntityDataAccessor<Optional<UUID>> NULLIFIER_UUID =
            SynchedEntityData.m_135353_(NullifierTetherVfxEntity.class, EntityDataSerializers.f_135041_);

    public static final EntityDataAccessor<Optional<UUID>> HEART_UUID =
            SynchedEntityData.m_135353_(NullifierTetherVfxEntity.class, EntityDataSerializers.f_135041_);

    /**
     * The packet's contents are not read; the registered type is used, and the linked UUIDs reach
     * the client through the synced data.
     */
    public NullifierTetherVfxEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.NULLIFIER_TETHER_VFX.get(), world);
    }

    public NullifierTetherVfxEntity(EntityType<NullifierTetherVfxEntity> type, Level world) {
        super(type, world);
        // The no-physics flag is set here and set again every tick so that block collision never
        // moves the tether.
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        // Both links start empty, and the tick discards an incomplete link, so setLinks has to be
        // called before the entity's first server tick.
        this.f_19804_.m_135372_(NULLIFIER_UUID, Optional.empty());
        this.f_19804_.m_135372_(HEART_UUID, Optional.empty());
    }

    public void setLinks(UUID nullifierUUID, UUID heartUUID) {
        // A null argument becomes an empty slot, which makes the next server tick discard the
        // entity.
        this.f_19804_.m_135381_(NULLIFIER_UUID, nullifierUUID == null ? Optional.empty() : Optional.of(nullifierUUID));
        this.f_19804_.m_135381_(HEART_UUID, heartUUID == null ? Optional.empty() : Optional.of(heartUUID));
    }

    public Optional<UUID> getNullifierUUID() {
        return this.f_19804_.m_135370_(NULLIFIER_UUID);
    }

    public Optional<UUID> getHeartUUID() {
        return this.f_19804_.m_135370_(HEART_UUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        // Velocity is zeroed each tick so that the server-side setPos below is the only thing that
        // moves it.
        this.m_20334_(0, 0, 0);

        // Clients run only the base tick and take the position the server sends.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Optional<UUID> anchorUUID = this.getNullifierUUID();
        Optional<UUID> heartUUID = this.getHeartUUID();

        if (anchorUUID.isPresent() && heartUUID.isPresent()) {
            Entity anchorEntity = serverLevel.m_8791_(anchorUUID.get());
            Entity heartEntity = serverLevel.m_8791_(heartUUID.get());

            // A missing, dead or wrong-type heart skips the block and reaches the discard at the
            // bottom.
            if (heartEntity instanceof NullifierHeartEntity heart && heart.m_6084_()) {
                // Validate anchor based on type
                boolean valid = false;

                // Any other anchor, including null when the UUID resolves to nothing, leaves valid
                // false.
                if (anchorEntity instanceof NullifierEntity nullifier) {
                    valid = nullifier.m_6084_() && nullifier.isShadowForm() && !heart.isTotemHeart();

                } else if (anchorEntity instanceof ServerPlayer player) {
                    // Distance is compared squared: 64 * 64 = 4096, so a player more than 64
                    // blocks from the heart breaks the link.
                    valid = player.m_6084_()
                            && heart.isTotemHeart()
                            && heart.getTotemOwnerUUID().isPresent()
                            && heart.getTotemOwnerUUID().get().equals(player.m_20148_())
                            && heart.m_20280_(player) <= 64.0 * 64.0
                            && playerHasNullifierTotem(player);
                }

                if (!valid) {
                    this.m_146870_();
                    return;
                }

                // Follow the anchor (middle of its body)
                this.m_6034_(
                        anchorEntity.m_20185_(),
                        anchorEntity.m_20186_() + anchorEntity.m_20206_() * 0.5,
                        anchorEntity.m_20189_()
                );
                return;
            }
        }

        // If the link is incomplete or the heart is gone, die.
        this.m_146870_();
    }

    /**
     * Returns true at the first non-empty stack whose item is the totem, searching two of the
     * inventory's stack lists in turn.
     */
    private static boolean playerHasNullifierTotem(ServerPlayer player) {
        var totem = ThedullingModItems.NULLIFIER_TOTEM.get();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() == totem) return true;
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (!stack.m_41619_() && stack.m_41720_() == totem) return true;
        }
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {}

    @Override
    protected void m_7380_(CompoundTag compound) {}

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Returning false rejects every damage source.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A fixed 0.1 by 0.1 box whatever the pose.
        return EntityDimensions.m_20395_(0.1F, 0.1F);
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // Render distance is checked squared: 8192 is about 90.5 squared, so the tether is drawn
        // up to roughly 90 blocks away.
        return distanceSqr < 8192.0;
    }
}
