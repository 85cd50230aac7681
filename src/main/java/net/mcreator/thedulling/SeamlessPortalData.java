/*
 * Stores two-way links between portal blocks, along with expiry and privacy data for each portal,
 * as saved data keyed by dimension and block position. get fetches the one shared instance from
 * the overworld's data storage, passing load to rebuild it from the "Links", "TemporaryPortals"
 * and "PortalFlags" lists; m_7176_ writes those lists back. Each link is held in both directions,
 * so a lookup from either end is a single map get, and link, unlink, load and m_7176_ all keep or
 * rely on that symmetry. Methods that change state call m_77762_.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class SeamlessPortalData extends SavedData {
    private static final String DATA_NAME = "thedulling_seamless_portals";
    /**
     * Symmetric map: every A->B entry has a matching B->A entry, so each portal has at most one
     * partner.
     */
    private final Map<PortalRef, PortalRef> links = new HashMap<>();
    /**
     * Expiry data is kept apart from links, so a portal can be temporary whether or not it is
     * linked.
     */
    private final Map<PortalRef, TemporaryPortal> temporaryPortals = new HashMap<>();
    /**
     * Holds only private portals, because both setPrivate(false) and load leave false out. A
     * missing key therefore reads as public in isPrivate.
     */
    private final Map<PortalRef, PortalFlags> portalFlags = new HashMap<>();

    // Immutable portal key: (dimension + block position)
    public record PortalRef(ResourceLocation dimension, BlockPos pos) {
        public PortalRef {
            // The compact constructor passes pos through m_7949_, so every key is built from that
            // result however the record is created.
            pos = pos.m_7949_();
        }
    }

    /**
     * getExpiredTemporaryPortals compares expireAtGameTime using <=, so a portal with 1000 is
     * reported from game time 1000 onward.
     */
    public record TemporaryPortal(long expireAtGameTime, boolean destroyBlock, boolean unlinkOnExpire) {
    }

    // Availability flags for portal blocks. Absence means public.
    public record PortalFlags(boolean privatePortal) {
    }

    public static SeamlessPortalData get(MinecraftServer server) {
        // All dimensions share the one instance kept in the overworld's storage, whichever
        // dimension their portals are in.
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null)
            throw new IllegalStateException("Overworld missing; cannot load SeamlessPortalData.");
        return overworld.m_8895_().m_164861_(SeamlessPortalData::load, SeamlessPortalData::new,
                DATA_NAME);
    }

    public static SeamlessPortalData load(CompoundTag tag) {
        SeamlessPortalData data = new SeamlessPortalData();
        // 10 is the NBT compound type id, so only compound entries in the list are read.
        ListTag list = tag.m_128437_("Links", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            PortalRef a = readRef(entry.m_128469_("A"));
            PortalRef b = readRef(entry.m_128469_("B"));
            // Each saved pair is expanded into both directions, restoring the symmetry that
            // m_7176_ folds into one entry. A pair with an unreadable end is dropped.
            if (a != null && b != null) {
                data.links.put(a, b);
                data.links.put(b, a);
            }
        }
        ListTag temporaryList = tag.m_128437_("TemporaryPortals", 10);
        for (int i = 0; i < temporaryList.size(); i++) {
            CompoundTag entry = temporaryList.m_128728_(i);
            PortalRef ref = readRef(entry.m_128469_("Portal"));
            if (ref != null) {
                long expireAt = entry.m_128454_("ExpireAtGameTime");
                // When a key is missing the value defaults to true, so an entry without these
                // booleans destroys its block and unlinks on expiry. A key that is present uses
                // its stored value.
                boolean destroyBlock = !entry.m_128441_("DestroyBlock") || entry.m_128471_("DestroyBlock");
                boolean unlinkOnExpire = !entry.m_128441_("UnlinkOnExpire") || entry.m_128471_("UnlinkOnExpire");
                data.temporaryPortals.put(ref, new TemporaryPortal(expireAt, destroyBlock, unlinkOnExpire));
            }
        }
        ListTag flagsList = tag.m_128437_("PortalFlags", 10);
        for (int i = 0; i < flagsList.size(); i++) {
            CompoundTag entry = flagsList.m_128728_(i);
            PortalRef ref = readRef(entry.m_128469_("Portal"));
            if (ref != null) {
                boolean privatePortal = entry.m_128471_("PrivatePortal");
                // False flags are not stored, which keeps the rule that a missing entry means
                // public.
                if (privatePortal)
                    data.portalFlags.put(ref, new PortalFlags(true));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // links holds each pair twice. Recording both ends here writes the pair once: entries A->B
        // and B->A produce a single {A, B} tag.
        ArrayList<PortalRef> alreadySaved = new ArrayList<>();
        for (Map.Entry<PortalRef, PortalRef> entry : this.links.entrySet()) {
            PortalRef a = entry.getKey(), b = entry.getValue();
            if (alreadySaved.contains(a) || alreadySaved.contains(b))
                continue;
            CompoundTag linkTag = new CompoundTag();
            linkTag.m_128365_("A", writeRef(a));
            linkTag.m_128365_("B", writeRef(b));
            list.add(linkTag);
            alreadySaved.add(a);
            alreadySaved.add(b);
        }
        tag.m_128365_("Links", list);

        ListTag temporaryList = new ListTag();
        for (Map.Entry<PortalRef, TemporaryPortal> entry : this.temporaryPortals.entrySet()) {
            CompoundTag temporaryTag = new CompoundTag();
            temporaryTag.m_128365_("Portal", writeRef(entry.getKey()));
            temporaryTag.m_128356_("ExpireAtGameTime", entry.getValue().expireAtGameTime());
            temporaryTag.m_128379_("DestroyBlock", entry.getValue().destroyBlock());
            temporaryTag.m_128379_("UnlinkOnExpire", entry.getValue().unlinkOnExpire());
            temporaryList.add(temporaryTag);
        }
        tag.m_128365_("TemporaryPortals", temporaryList);

        ListTag flagsList = new ListTag();
        for (Map.Entry<PortalRef, PortalFlags> entry : this.portalFlags.entrySet()) {
            CompoundTag flagsTag = new CompoundTag();
            flagsTag.m_128365_("Portal", writeRef(entry.getKey()));
            flagsTag.m_128379_("PrivatePortal", entry.getValue().privatePortal());
            flagsList.add(flagsTag);
        }
        tag.m_128365_("PortalFlags", flagsList);
        return tag;
    }

    // Link two portals bidirectionally.
    public void link(ServerLevel level, BlockPos a, BlockPos b) {
        ResourceLocation dim = level.m_46472_().m_135782_();
        PortalRef refA = new PortalRef(dim, a.m_7949_());
        PortalRef refB = new PortalRef(dim, b.m_7949_());
        // Clearing both ends first drops any old partner. If A-B exists and A is linked to C, both
        // A->B and B->A are removed, so B no longer points at A. Both refs use level's dimension,
        // so this links within one dimension only.
        unlinkLinksOnly(refA);
        unlinkLinksOnly(refB);
        this.links.put(refA, refB);
        this.links.put(refB, refA);
        m_77762_();
    }

    // Remove all links and metadata that involve this portal.
    public void unlink(ServerLevel level, BlockPos pos) {
        unlink(new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_()));
    }

    public void unlink(PortalRef ref) {
        // |= runs both removals and keeps the result true if either one changed anything.
        boolean changed = unlinkLinksOnly(ref);
        changed |= clearPortalMetadata(ref);
        if (changed)
            m_77762_();
    }

    /**
     * Removes links only and keeps temporary and privacy data. After the direct pair is removed, a
     * sweep deletes any remaining entry that names ref as key or value, including an entry whose
     * reverse is missing.
     */
    private boolean unlinkLinksOnly(PortalRef ref) {
        boolean changed = false;
        PortalRef linked = this.links.remove(ref);
        if (linked != null) {
            this.links.remove(linked);
            changed = true;
        }
        Iterator<Map.Entry<PortalRef, PortalRef>> iterator = this.links.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PortalRef, PortalRef> entry = iterator.next();
            if (Objects.equals(entry.getKey(), ref) || Objects.equals(entry.getValue(), ref)) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns true when either the temporary map or the flags map held ref.
     */
    public boolean clearPortalMetadata(PortalRef ref) {
        boolean changed = false;
        if (this.temporaryPortals.remove(ref) != null)
            changed = true;
        if (this.portalFlags.remove(ref) != null)
            changed = true;
        return changed;
    }

    public PortalRef getLinked(ServerLevel level, BlockPos pos) {
        // Returns null when the position has no partner.
        return this.links.get(new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_()));
    }

    // Returns all link entries whose source portal lies in the given dimension.
    public List<Map.Entry<PortalRef, PortalRef>> linksInDimension(ResourceLocation dimension) {
        List<Map.Entry<PortalRef, PortalRef>> result = new ArrayList<>();
        for (Map.Entry<PortalRef, PortalRef> entry : this.links.entrySet()) {
            if (entry.getKey().dimension().equals(dimension))
                result.add(entry);
        }
        return result;
    }

    public void setTemporary(ServerLevel level, BlockPos pos, long expireAtGameTime, boolean destroyBlock,
            boolean unlinkOnExpire) {
        PortalRef ref = new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_());
        // Replaces any earlier expiry already set for the same portal.
        this.temporaryPortals.put(ref, new TemporaryPortal(expireAtGameTime, destroyBlock, unlinkOnExpire));
        m_77762_();
    }

    public void clearTemporary(ServerLevel level, BlockPos pos) {
        PortalRef ref = new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_());
        if (this.temporaryPortals.remove(ref) != null)
            m_77762_();
    }

    /**
     * Works like clearTemporary but takes a ref directly, such as one returned by
     * getExpiredTemporaryPortals.
     */
    public void removeTemporary(PortalRef ref) {
        if (this.temporaryPortals.remove(ref) != null)
            m_77762_();
    }

    public TemporaryPortal getTemporary(PortalRef ref) {
        return this.temporaryPortals.get(ref);
    }

    /**
     * Only reports matches and does not remove them; the caller must clear each one, or it is
     * reported again on later calls.
     */
    public List<PortalRef> getExpiredTemporaryPortals(ResourceLocation dimension, long gameTime) {
        List<PortalRef> result = new ArrayList<>();
        for (Map.Entry<PortalRef, TemporaryPortal> entry : this.temporaryPortals.entrySet()) {
            if (entry.getKey().dimension().equals(dimension)
                    && entry.getValue().expireAtGameTime() <= gameTime)
                result.add(entry.getKey());
        }
        return result;
    }

    public void setPrivate(ServerLevel level, BlockPos pos, boolean privatePortal) {
        PortalRef ref = new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_());
        // A false value removes the entry instead of storing it, so the flags map keeps only
        // private portals.
        if (privatePortal)
            this.portalFlags.put(ref, new PortalFlags(true));
        else
            this.portalFlags.remove(ref);
        // Calls m_77762_ even when nothing changed, for example when a public portal is set public
        // again.
        m_77762_();
    }

    public boolean isPrivate(ServerLevel level, BlockPos pos) {
        return isPrivate(new PortalRef(level.m_46472_().m_135782_(), pos.m_7949_()));
    }

    public boolean isPrivate(PortalRef ref) {
        PortalFlags flags = this.portalFlags.get(ref);
        return flags != null && flags.privatePortal();
    }

    private static CompoundTag writeRef(PortalRef ref) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", ref.dimension().toString());
        tag.m_128405_("X", ref.pos().m_123341_());
        tag.m_128405_("Y", ref.pos().m_123342_());
        tag.m_128405_("Z", ref.pos().m_123343_());
        return tag;
    }

    private static PortalRef readRef(CompoundTag tag) {
        ResourceLocation dim = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        // A null from m_135820_ marks the ref as unreadable, and load skips that entry.
        if (dim == null)
            return null;
        BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        return new PortalRef(dim, pos);
    }
}
