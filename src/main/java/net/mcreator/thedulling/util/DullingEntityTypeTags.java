package net.mcreator.thedulling.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Entity type tags shared by the Dulling systems.
 */
public class DullingEntityTypeTags {
	/**
	 * Special Dulling mobs (bosses and the like) that the evolution and replacement systems leave
	 * alone.
	 */
	public static final TagKey<EntityType<?>> SPECIAL = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "special"));

	/**
	 * Null yields false. Membership comes from the "thedulling:special" tag data, so editing the
	 * tag changes the result without code changes.
	 */
	public static boolean isSpecial(Entity entity) {
		return entity != null && entity.m_6095_().m_204039_(SPECIAL);
	}
}
