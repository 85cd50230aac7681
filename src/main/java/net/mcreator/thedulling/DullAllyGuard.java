package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModAttributes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * The one check of whether an entity belongs to the Dulling: its type is in the "dull" entity-type tag (of
 * this mod or the "minecraft" namespace the older files use), or it is living and its DULL attribute is above 0.
 */
public final class DullAllyGuard {
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "dull"));
	private static final TagKey<EntityType<?>> DULL_TAG_MINECRAFT = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	private DullAllyGuard() {
	}

	public static boolean isDull(Entity entity) {
		if (entity == null)
			return false;
		// The tag test comes first and works for any entity, living or not.
		if (entity.m_6095_().m_204039_(DULL_TAG) || entity.m_6095_().m_204039_(DULL_TAG_MINECRAFT))
			return true;
		// A living entity without the DULL attribute is not Dull; the value is never read in that
		// case. A value of 0 or below also means not Dull.
		if (!(entity instanceof LivingEntity living) || living.m_21204_() == null)
			return false;
		if (!living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return false;
		return living.m_21133_(ThedullingModAttributes.DULL.get()) > 0.0D;
	}
}
