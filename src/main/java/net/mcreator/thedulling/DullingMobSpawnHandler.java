package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Which Dulling mobs may spawn at each infection tier (0 to 4), read from entity-type tags: land mobs in
 * "thedulling:spawn_tier/N", water mobs in "thedulling:aquatic_spawn_tier/N". A mob of a lower tier keeps
 * appearing at higher tiers, less often: its weight is 10 at its own tier and drops by 2 per tier above, to at
 * least 2.
 */
public final class DullingMobSpawnHandler {
	/**
	 * Sets both how many tier tags are built (0 to 4, five each) and the clamp on requested tiers.
	 */
	public static final int MAX_TIER = 4;
	private static final List<TagKey<EntityType<?>>> LAND_TIERS = tierTags("spawn_tier/");
	private static final List<TagKey<EntityType<?>>> AQUATIC_TIERS = tierTags("aquatic_spawn_tier/");

	private DullingMobSpawnHandler() {
	}

	/**
	 * Fills the two parallel lists with the land mobs of the tiers up to maxTier (or of maxTier alone when
	 * includeLowerTiers is false) and their weights.
	 */
	public static void fillLandEventPool(ServerLevel level, int maxTier, boolean includeLowerTiers, List<EntityType<? extends Mob>> outTypes, List<Integer> outWeights) {
		fillPool(LAND_TIERS, maxTier, includeLowerTiers, outTypes, outWeights);
	}

	public static boolean isAquaticReplacementType(ServerLevel level, EntityType<?> type) {
		if (type == null)
			return false;
		for (TagKey<EntityType<?>> tag : AQUATIC_TIERS)
			if (type.m_204039_(tag))
				return true;
		return false;
	}

	/**
	 * A weighted water mob for the tier (clamped to 0..4) and below; null when none is tagged.
	 */
	public static EntityType<? extends Mob> pickAquaticReplacementForTier0to4(ServerLevel level, int tier, RandomSource random) {
		List<EntityType<? extends Mob>> types = new ArrayList<>();
		List<Integer> weights = new ArrayList<>();
		fillPool(AQUATIC_TIERS, tier, true, types, weights);
		int total = 0;
		for (int weight : weights)
			total += weight;
		if (total <= 0)
			return null;
		// The roll falls in [0, total) and weights are subtracted in list order. With weights 10
		// and 8, rolls 0–9 pick the first and 10–17 the second.
		int roll = random.m_188503_(total);
		for (int i = 0; i < types.size(); i++) {
			roll -= weights.get(i);
			if (roll < 0)
				return types.get(i);
		}
		// Not reached when total > 0, since the roll is always below the sum of the weights.
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void fillPool(List<TagKey<EntityType<?>>> tiers, int maxTier, boolean includeLowerTiers, List<EntityType<? extends Mob>> outTypes, List<Integer> outWeights) {
		// The requested tier is clamped to 0..4, so 7 acts as 4 and -1 as 0.
		int top = Math.max(0, Math.min(MAX_TIER, maxTier));
		for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
			int typeTier = -1;
			// A type counts at the lowest tier it is tagged in, up to top. Tags above top are
			// ignored.
			for (int tier = 0; tier <= top; tier++)
				if (type.m_204039_(tiers.get(tier))) {
					typeTier = tier;
					break;
				}
			// Without lower tiers, only types whose lowest tier equals top remain.
			if (typeTier < 0 || (!includeLowerTiers && typeTier != top))
				continue;
			// Every type in these tags is taken to be a Mob type; the cast is not checked.
			outTypes.add((EntityType<? extends Mob>) type);
			// Weight = 10 - 2*(top - own tier), at least 2. At top 4: own tier 4 gives 10, tier 3
			// gives 8, tier 1 gives 4, tier 0 gives 2.
			outWeights.add(Math.max(2, 10 - 2 * (top - typeTier)));
		}
	}

	private static List<TagKey<EntityType<?>>> tierTags(String prefix) {
		List<TagKey<EntityType<?>>> tags = new ArrayList<>();
		for (int tier = 0; tier <= MAX_TIER; tier++)
			tags.add(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", prefix + tier)));
		return tags;
	}
}
