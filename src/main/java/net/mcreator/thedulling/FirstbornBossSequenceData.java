/*
 * Holds persistent state for a boss encounter sequence: whether an invitation was delivered, a
 * beacon unlocked, a spawn sequence or fight running, a target player UUID, and a spawn tick
 * count. get obtains the shared instance by passing load, the no-argument constructor and
 * DATA_NAME to m_164861_. m_7176_ writes the same keys that load reads. The fields are private and
 * every setter returns early when the value is unchanged, otherwise calling m_77762_, so all
 * changes must go through the setters.
 */
package net.mcreator.thedulling;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class FirstbornBossSequenceData extends SavedData {
    /**
     * Storage key for this data; changing its text means existing saves are no longer found under
     * it.
     */
    private static final String DATA_NAME = "thedulling_firstborn_boss_sequence";
    /**
     * These keys are shared by load and m_7176_; changing one string's text makes previously saved
     * values for that field unreadable.
     */
    private static final String INVITATION_DELIVERED_TAG = "InvitationDelivered";
    private static final String BEACON_UNLOCKED_TAG = "BeaconUnlocked";
    private static final String SPAWN_SEQUENCE_ACTIVE_TAG = "SpawnSequenceActive";
    private static final String FIGHT_ACTIVE_TAG = "FightActive";
    private static final String TARGET_PLAYER_UUID_TAG = "TargetPlayerUuid";
    private static final String SPAWN_SEQUENCE_TICKS_TAG = "SpawnSequenceTicks";

    private boolean invitationDelivered = false;
    private boolean beaconUnlocked = false;
    private boolean spawnSequenceActive = false;
    private boolean fightActive = false;
    private UUID targetPlayerUuid = null;
    private int spawnSequenceTicks = 0;

    // The sequence state is always stored in the overworld, whichever level asks for it
    public static FirstbornBossSequenceData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        // Throws instead of returning an unshared instance, so callers cannot silently work on
        // state that would not persist.
        if (overworld == null)
            throw new IllegalStateException("Overworld not present while accessing FirstbornBossSequenceData");
        return overworld.m_8895_().m_164861_(FirstbornBossSequenceData::load, FirstbornBossSequenceData::new,
            DATA_NAME);
    }

    private static FirstbornBossSequenceData load(CompoundTag tag) {
        FirstbornBossSequenceData data = new FirstbornBossSequenceData();
        data.invitationDelivered = tag.m_128471_(INVITATION_DELIVERED_TAG);
        data.beaconUnlocked = tag.m_128471_(BEACON_UNLOCKED_TAG);
        data.spawnSequenceActive = tag.m_128471_(SPAWN_SEQUENCE_ACTIVE_TAG);
        data.fightActive = tag.m_128471_(FIGHT_ACTIVE_TAG);
        // Negative stored counts are clamped to 0, the same floor setSpawnSequenceTicks enforces;
        // for example a stored -5 loads as 0.
        data.spawnSequenceTicks = Math.max(0, tag.m_128451_(SPAWN_SEQUENCE_TICKS_TAG));
        // The UUID is read only when its key is present; otherwise the field stays null, matching
        // m_7176_, which omits the key for a null target.
        if (tag.m_128403_(TARGET_PLAYER_UUID_TAG))
            data.targetPlayerUuid = tag.m_128342_(TARGET_PLAYER_UUID_TAG);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(INVITATION_DELIVERED_TAG, this.invitationDelivered);
        tag.m_128379_(BEACON_UNLOCKED_TAG, this.beaconUnlocked);
        tag.m_128379_(SPAWN_SEQUENCE_ACTIVE_TAG, this.spawnSequenceActive);
        tag.m_128379_(FIGHT_ACTIVE_TAG, this.fightActive);
        tag.m_128405_(SPAWN_SEQUENCE_TICKS_TAG, this.spawnSequenceTicks);
        // Skipping the write for null lets a cleared target round-trip as absent rather than as
        // some placeholder value.
        if (this.targetPlayerUuid != null)
            tag.m_128362_(TARGET_PLAYER_UUID_TAG, this.targetPlayerUuid);
        return tag;
    }

    public boolean hasInvitationDelivered() {
        return this.invitationDelivered;
    }

    public void setInvitationDelivered(boolean invitationDelivered) {
        // The early return avoids calling m_77762_ when nothing changed; each setter below follows
        // the same pattern.
        if (this.invitationDelivered == invitationDelivered)
            return;
        this.invitationDelivered = invitationDelivered;
        this.m_77762_();
    }

    public boolean isBeaconUnlocked() {
        return this.beaconUnlocked;
    }

    public void setBeaconUnlocked(boolean beaconUnlocked) {
        if (this.beaconUnlocked == beaconUnlocked)
            return;
        this.beaconUnlocked = beaconUnlocked;
        this.m_77762_();
    }

    public boolean isSpawnSequenceActive() {
        return this.spawnSequenceActive;
    }

    public void setSpawnSequenceActive(boolean spawnSequenceActive) {
        if (this.spawnSequenceActive == spawnSequenceActive)
            return;
        this.spawnSequenceActive = spawnSequenceActive;
        this.m_77762_();
    }

    public boolean isFightActive() {
        return this.fightActive;
    }

    public void setFightActive(boolean fightActive) {
        if (this.fightActive == fightActive)
            return;
        this.fightActive = fightActive;
        this.m_77762_();
    }

    public UUID getTargetPlayerUuid() {
        return this.targetPlayerUuid;
    }

    public void setTargetPlayerUuid(UUID targetPlayerUuid) {
        // A null argument is routed to clearTargetPlayer, so setting null and clearing behave
        // identically, including the no-op when already null.
        if (targetPlayerUuid == null) {
            clearTargetPlayer();
            return;
        }
        // equals compares UUID values, so passing a different but equal UUID object leaves the
        // field untouched and skips m_77762_.
        if (targetPlayerUuid.equals(this.targetPlayerUuid))
            return;
        this.targetPlayerUuid = targetPlayerUuid;
        this.m_77762_();
    }

    public int getSpawnSequenceTicks() {
        return this.spawnSequenceTicks;
    }

    public void setSpawnSequenceTicks(int spawnSequenceTicks) {
        // The clamp happens before the comparison: with a stored 0, passing -3 becomes 0 and
        // returns early without calling m_77762_.
        spawnSequenceTicks = Math.max(0, spawnSequenceTicks);
        if (this.spawnSequenceTicks == spawnSequenceTicks)
            return;
        this.spawnSequenceTicks = spawnSequenceTicks;
        this.m_77762_();
    }

    public void clearTargetPlayer() {
        // Already cleared, so there is nothing to change and m_77762_ is not called.
        if (this.targetPlayerUuid == null)
            return;
        this.targetPlayerUuid = null;
        this.m_77762_();
    }

}
