/*
 * Persists, in overworld saved data, how many kills have been recorded for each entity type, and
 * turns a kill count into a bonus level through growing thresholds. Each tier costs 50 more kills
 * than the one before it. The static helpers work from a raw count, giving the bonus, the next
 * threshold and the progress within the current tier, while the instance methods feed them the
 * stored count for a type.
 */
package net.mcreator.thedulling.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class CosmicGoldMemoryData extends SavedData {

	public static final String DATA_NAME = "thedulling_cosmic_gold_memory";
	private final Map<String, Integer> killCounts = new HashMap<>();

	public CosmicGoldMemoryData() {
	}

	public static CosmicGoldMemoryData load(CompoundTag tag) {
		CosmicGoldMemoryData data = new CosmicGoldMemoryData();
		CompoundTag killsTag = tag.m_128469_("Kills");
		for (String key : killsTag.m_128431_()) {
			data.killCounts.put(key, killsTag.m_128451_(key));
		}
		return data;
	}

	public static CosmicGoldMemoryData get(ServerLevel level) {
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		if (overworld == null) {
			// Unlike the Burgeoning counter, a missing overworld falls back to the given level's
			// own storage instead of an unsaved instance.
			overworld = level;
		}
		return overworld.m_8895_().m_164861_(CosmicGoldMemoryData::load,
				CosmicGoldMemoryData::new, DATA_NAME);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag killsTag = new CompoundTag();
		for (Map.Entry<String, Integer> entry : killCounts.entrySet()) {
			killsTag.m_128405_(entry.getKey(), entry.getValue());
		}
		tag.m_128365_("Kills", killsTag);
		return tag;
	}

	private static String getEntityKey(EntityType<?> type) {
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
		// A type with no registry id is counted under the pig key and shares the pig's tally.
		return id != null ? id.toString() : "minecraft:pig";
	}

	public int getKills(EntityType<?> type) {
		return this.killCounts.getOrDefault(getEntityKey(type), 0);
	}

	public int addKill(EntityType<?> type) {
		String key = getEntityKey(type);
		// Marks the data dirty so the new total gets saved, and returns the updated count.
		int current = this.killCounts.getOrDefault(key, 0) + 1;
		this.killCounts.put(key, current);
		this.m_77762_();
		return current;
	}

	public int getBonusAgainst(EntityType<?> type) {
		return getBonusFromTotalKills(getKills(type));
	}

	public int getNextThresholdTotal(EntityType<?> type) {
		return getNextThresholdTotalForKills(getKills(type));
	}

	public static int getBonusFromTotalKills(int totalKills) {
		int bonus = 0;
		int spentForPreviousThresholds = 0;
		int nextRequirement = 50;

		// For 160 kills, 50 is reached (bonus 1, next cost 100), then 150 is reached (bonus 2,
		// next cost 150), but 300 is not, so the result is 2.
		while (totalKills >= spentForPreviousThresholds + nextRequirement) {
			spentForPreviousThresholds += nextRequirement;
			nextRequirement += 50;
			bonus++;
		}

		return bonus;
	}

	public static int getTotalKillsRequiredForBonus(int bonusLevel) {
		// Threshold to reach: 1 -> 50, 2 -> 150, 3 -> 300, 4 -> 500
		return 25 * bonusLevel * (bonusLevel + 1);
	}

	public static int getNextThresholdTotalForKills(int totalKills) {
		int currentBonus = getBonusFromTotalKills(totalKills);
		// For 160 kills the bonus is 2, so the next threshold is 25*3*4 = 300.
		return getTotalKillsRequiredForBonus(currentBonus + 1);
	}

	public static int getCurrentTierProgress(int totalKills) {
		int currentBonus = getBonusFromTotalKills(totalKills);
		int tierStart = getTotalKillsRequiredForBonus(currentBonus);
		// For 160 kills this gives 160 - 150 = 10 kills into the current tier.
		return totalKills - tierStart;
	}

	public static int getCurrentTierRequirement(int totalKills) {
		int currentBonus = getBonusFromTotalKills(totalKills);
		// For 160 kills the current tier needs 150 kills, matching the gap from 150 to 300.
		return 50 * (currentBonus + 1);
	}
}
