/*
 * Keeps a persistent set of entity namespaces that must not be targeted, stored once in the
 * Level.f_46428_ level's saved data so every dimension shares it. The static helpers normalize
 * input to trimmed lowercase and reject invalid strings before reading or changing the set.
 * isEntityBlocked combines that set with one fixed entity type to decide whether an entity may be
 * hit.
 */
package net.mcreator.thedulling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class NoTargetNamespaceData extends SavedData {
    private static final String DATA_NAME = "thedulling_no_target_namespaces";
    private static final String TAG_NAMESPACES = "Namespaces";

    /**
     * Holds lowercase namespaces; a duplicate add collapses into the existing entry.
     */
    private final Set<String> blockedNamespaces = new HashSet<>();

    public static NoTargetNamespaceData load(CompoundTag tag) {
        NoTargetNamespaceData data = new NoTargetNamespaceData();
        // 8 = string tag type
        ListTag list = tag.m_128437_(TAG_NAMESPACES, 8);
        for (int i = 0; i < list.size(); i++) {
            String ns = list.m_128778_(i);
            if (ns != null && !ns.isBlank()) {
                data.blockedNamespaces.add(ns.toLowerCase(Locale.ROOT));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (String ns : blockedNamespaces) {
            list.add(StringTag.m_129297_(ns));
        }
        tag.m_128365_(TAG_NAMESPACES, list);
        return tag;
    }

    public static NoTargetNamespaceData get(ServerLevel level) {
        // The data always comes from the Level.f_46428_ level, whatever level is passed, so calls
        // from any dimension see one set; if that level is absent the call throws.
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is unavailable");
        }

        return overworld.m_8895_().m_164861_(
                NoTargetNamespaceData::load,
                NoTargetNamespaceData::new,
                DATA_NAME
        );
    }

    public static boolean addNamespace(ServerLevel level, String namespace) {
        String ns = normalize(namespace);
        if (ns == null) {
            return false;
        }
        NoTargetNamespaceData data = get(level);
        // add returns false for a namespace already present, so m_77762_ runs only when the set
        // really changed, and the result tells the caller which case happened.
        boolean changed = data.blockedNamespaces.add(ns);
        if (changed) {
            data.m_77762_();
        }
        return changed;
    }

    public static boolean removeNamespace(ServerLevel level, String namespace) {
        String ns = normalize(namespace);
        if (ns == null) {
            return false;
        }
        NoTargetNamespaceData data = get(level);
        boolean changed = data.blockedNamespaces.remove(ns);
        if (changed) {
            data.m_77762_();
        }
        return changed;
    }

    public static boolean contains(ServerLevel level, String namespace) {
        String ns = normalize(namespace);
        if (ns == null) {
            return false;
        }
        return get(level).blockedNamespaces.contains(ns);
    }

    public static Set<String> getAll(ServerLevel level) {
        // The result is a read-only view of the live set, so later adds and removes show through
        // it.
        return Collections.unmodifiableSet(get(level).blockedNamespaces);
    }

    public static boolean isEntityBlocked(Level level, Entity entity) {
        if (entity == null) {
            return false;
        }

        // This entity type is always blocked.
        if (entity.m_6095_() == EntityType.f_20529_) {
            return true;
        }

        // The fixed type check above runs before this test, so that type is blocked even on a
        // client level, where every other entity returns false.
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (key == null) {
            return false;
        }

        // Only the namespace part of the type id is tested: a type "examplemod:ghost" is blocked
        // when "examplemod" is in the set.
        return contains(serverLevel, key.m_135827_());
    }

    public static String normalize(String namespace) {
        if (namespace == null) {
            return null;
        }

        // Example: " My_Mod " becomes "my_mod" and passes, while "my mod" fails the pattern
        // because of the space and yields null, as do null and all-whitespace input.
        String ns = namespace.trim().toLowerCase(Locale.ROOT);
        if (ns.isEmpty()) {
            return null;
        }

        // Namespace validation: same character set rules used by Minecraft namespace ids.
        if (!ns.matches("[a-z0-9_.-]+")) {
            return null;
        }

        return ns;
    }

    /**
     * Checks if a namespace is "minecraft" or the id of a loaded mod.
     */
    public static boolean isKnownNamespace(MinecraftServer server, String namespace) {
        // Normalizing first means " MINECRAFT " is accepted as "minecraft", and a string that
        // fails normalize is never reported as known.
        String ns = normalize(namespace);
        if (ns == null) {
            return false;
        }

        if ("minecraft".equals(ns)) {
            return true;
        }

        // Validate against the ids of loaded mods.
        return ModList.get().getMods().stream()
                .anyMatch(mod -> ns.equals(mod.getModId()));
    }
}
