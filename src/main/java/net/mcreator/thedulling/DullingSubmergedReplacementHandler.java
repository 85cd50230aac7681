package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.util.DullingEntityTypeTags;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dulling mobs that stay fully submerged are replaced by aquatic forms.
 *
 * Implementation:
 * - Every 1s, check living mobs that are considered Dull and are fully submerged in water.
 * - If they remain fully submerged for 30s continuously, despawn them and spawn an
 *   aquatic replacement picked for the current Dulling tier.
 * - If no replacement is picked, the mob stays as-is.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingSubmergedReplacementHandler {

    /**
     * 600 ticks at 20 ticks per second; since the counter only grows in steps of
     * CHECK_INTERVAL_TICKS, replacement happens on the 30th consecutive submerged check.
     */
    private static final int DESPAWN_DELAY_TICKS = 30 * 20; // 30 seconds
    /**
     * Must divide DESPAWN_DELAY_TICKS evenly, or the threshold is reached one check later than 30
     * seconds.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;     // every 1 second

    // Track how long each "dull" mob has been fully submerged (ticks).
    private static final Map<UUID, Integer> submergedTicks = new HashMap<>();

    // Entity type tags that mark a mob as Dull.
    private static final TagKey<EntityType<?>> DULL_TAG_MINECRAFT =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "submerge"));
    /**
     * Either this tag or the one above is enough to count a mob as Dull; see isDullTagged.
     */
    private static final TagKey<EntityType<?>> DULL_TAG_MOD =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "dull"));

    // Exception types listed by registry path name (case-insensitive).
    private static final Set<String> SPECIAL_EXCEPTION_DULL_TYPES = Set.of(
            // Exceptions by entity type name.
            "stain", "warpmind", "terracube", "dullwyrm_head", "dullwyrm_body",
            "sycophant", "warble", "harvester", "retribute", "exploding_pillar",
            "dullcube", "colossus", "terraformer", "umbraphile", "skycaller",
            "the_incredidull", "bone_hoarder", "dull_priest", "priest_reliquary",
            "veil", "meteor", "yvxz", "prophet", "the_adapticon", "probe",
            "demigod"
    );

    /**
     * Matches only the registry path, so a type with one of these names from any namespace is also
     * treated as an exception.
     */
    private static boolean isSpecialExceptionDullType(Mob mob) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        // An unregistered type never counts as an exception.
        if (key == null) return false;
        String path = key.m_135815_().toLowerCase(Locale.ROOT);
        return SPECIAL_EXCEPTION_DULL_TYPES.contains(path);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity on both sides, so the cheap server and Mob checks come
        // first.
        LivingEntity ent = event.getEntity();
        if (!(ent.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!(ent instanceof Mob mob)) {
            return;
        }

        // Throttle checks.
        if ((mob.f_19797_ % CHECK_INTERVAL_TICKS) != 0) {
            return;
        }

        // If the mob is already an aquatic replacement, clear any tracking and stop.
        if (DullingMobSpawnHandler.isAquaticReplacementType(level, mob.m_6095_())) {
            // Replacements are removed from tracking so they can never be replaced again in a
            // loop.
            submergedTicks.remove(mob.m_20148_());
            return;
        }

        if (!isDullTagged(mob)) {
            submergedTicks.remove(mob.m_20148_());
            return;
        }

        if (DullingEntityTypeTags.isSpecial(mob)) {
            submergedTicks.remove(mob.m_20148_());
            return;
        }

        boolean fullySubmergedInWater = isFullySubmergedInWater(level, mob);

        // Progress is keyed by UUID, so one mob's count survives between checks but is never
        // shared with another mob.
        UUID id = mob.m_20148_();
        // Any check out of water resets the count; the 30 seconds must be continuous.
        if (!fullySubmergedInWater) {
            submergedTicks.remove(id);
            return;
        }

        // Example: after 29 submerged checks t is 580 and is stored; on the 30th, t reaches 600
        // and the mob is replaced.
        int t = submergedTicks.getOrDefault(id, 0) + CHECK_INTERVAL_TICKS;
        if (t < DESPAWN_DELAY_TICKS) {
            submergedTicks.put(id, t);
            return;
        }

        // 30s elapsed: replace mob with aquatic equivalent.
        submergedTicks.remove(id);

        int tier = DullingWorldData.get(level).getInfectionTier();
        RandomSource random = level.m_213780_();
        EntityType<? extends Mob> replacementType = DullingMobSpawnHandler.pickAquaticReplacementForTier0to4(level, tier, random);
        if (replacementType == null) {
            // No replacement picked; mob stays.
            return;
        }

        // Creation can return null; the original mob is then kept.
        Mob replacement = replacementType.m_20615_(level);
        if (replacement == null) {
            return;
        }

        BlockPos pos = mob.m_20183_();
        // Copies position and facing so the swap happens in place.
        replacement.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_146908_(), mob.m_146909_());
        replacement.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);

        // Add the replacement before discarding the original, so a failed step leaves the old mob
        // in the world.
        level.m_7967_(replacement);
        mob.m_146870_();
    }

    /**
     * Drops the entry for any living entity that leaves the level, so unloaded or removed mobs do
     * not stay in the map.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity livingEntity) {
            submergedTicks.remove(livingEntity.m_20148_());
        }
    }

    private static boolean isDullTagged(Mob mob) {
        EntityType<?> type = mob.m_6095_();
        return type.m_204039_(DULL_TAG_MINECRAFT) || type.m_204039_(DULL_TAG_MOD);
    }

    private static boolean isFullySubmergedInWater(ServerLevel level, LivingEntity e) {
        // Two-sample test to avoid being "fully submerged" while still standing at water surface.
        // Require both feet and eye blocks to be water.
        BlockPos feet = e.m_20183_();
        // Eye height is taken from the entity, so tall and short mobs are sampled at their own
        // head block.
        BlockPos eyes = BlockPos.m_274561_(e.m_20185_(), e.m_20188_(), e.m_20189_());
        return level.m_6425_(feet).m_205070_(FluidTags.f_13131_) && level.m_6425_(eyes).m_205070_(FluidTags.f_13131_);
    }
}
