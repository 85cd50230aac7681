package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModAttributes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Who may pass through seamless portals. Any entity may use public portals unless its type is in the
 * "thedulling:seamless_portal_blocked" tag; private portals (made by Dulling mobs) only let the Dulling
 * through: a living entity with a DULL value above 0, or a projectile one of them shot.
 */
public final class SeamlessPortalPermissions {
	/**
	 * Entity types in this tag cannot use any seamless portal, public or private.
	 */
	private static final TagKey<EntityType<?>> BLOCKED_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "seamless_portal_blocked"));

	private SeamlessPortalPermissions() {
	}

	public static boolean canUsePortals(Entity entity) {
		// A null entity is refused.
		return entity != null && !entity.m_6095_().m_204039_(BLOCKED_TAG);
	}

	public static boolean canUsePrivatePortal(Entity entity) {
		if (entity instanceof Projectile projectile)
			return projectile.m_19749_() != null && projectile.m_19749_() != projectile && canUsePrivatePortal(projectile.m_19749_());
		if (!(entity instanceof LivingEntity living))
			return false;
		// Entities without the DULL attribute are refused before its value is read.
		if (!living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return false;
		return living.m_21133_(ThedullingModAttributes.DULL.get()) > 0.0D;
	}
}
