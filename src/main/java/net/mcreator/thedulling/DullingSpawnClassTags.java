package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * The spawn roles of a Dulling mob, read from entity-type tags: its attack class
 * ("thedulling:spawn_class/attack/NAME") and its utility class ("thedulling:spawn_class/util/NAME"). A type
 * in none of them has no class (null); one in several gets the first in the order listed here.
 */
public final class DullingSpawnClassTags {
	/**
	 * Order is priority: a type with several class tags gets the earliest name, so grunt plus tank
	 * gives grunt. The tag lists are built in this same order, so tags.get(i) belongs to names[i].
	 */
	private static final String[] ATTACK_CLASSES = {"grunt", "bruiser", "tank", "artillery", "controller", "assassin", "passive"};
	private static final String[] UTIL_CLASSES = {"fodder", "support", "sabotage", "interceptor", "siege", "anchor", "progenitor", "commander"};
	private static final List<TagKey<EntityType<?>>> ATTACK_TAGS = tags("attack", ATTACK_CLASSES);
	private static final List<TagKey<EntityType<?>>> UTIL_TAGS = tags("util", UTIL_CLASSES);

	private DullingSpawnClassTags() {
	}

	public static String getAttackClass(EntityType<?> type) {
		return find(type, ATTACK_TAGS, ATTACK_CLASSES);
	}

	public static String getUtilClass(EntityType<?> type) {
		return find(type, UTIL_TAGS, UTIL_CLASSES);
	}

	/**
	 * Null for a null type or a type in none of the tags, never an empty string.
	 */
	private static String find(EntityType<?> type, List<TagKey<EntityType<?>>> tags, String[] names) {
		if (type == null)
			return null;
		for (int i = 0; i < names.length; i++)
			if (type.m_204039_(tags.get(i)))
				return names[i];
		return null;
	}

	private static List<TagKey<EntityType<?>>> tags(String group, String[] names) {
		List<TagKey<EntityType<?>>> result = new ArrayList<>();
		for (String name : names)
			result.add(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "spawn_class/" + group + "/" + name)));
		return result;
	}
}
