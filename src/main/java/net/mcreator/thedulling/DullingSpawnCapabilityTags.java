package net.mcreator.thedulling;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * What a Dulling mob can do, read from entity-type tags "thedulling:spawn_capability/NAME" (e.g. healer,
 * cleanser, anti_air, flying, stationary, long_range, block_breaking, anti_heal).
 */
public final class DullingSpawnCapabilityTags {
	/**
	 * Tag keys are built once per capability name and reused. Names are not checked against any
	 * list; any non-empty name makes a key.
	 */
	private static final Map<String, TagKey<EntityType<?>>> TAGS = new ConcurrentHashMap<>();

	private DullingSpawnCapabilityTags() {
	}

	public static boolean has(EntityType<?> type, String capability) {
		// A null or empty name answers false without building a tag.
		if (type == null || capability == null || capability.isEmpty())
			return false;
		TagKey<EntityType<?>> tag = TAGS.computeIfAbsent(capability,
				name -> TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "spawn_capability/" + name)));
		return type.m_204039_(tag);
	}
}
