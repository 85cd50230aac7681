package net.mcreator.thedulling;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client copy of which entities are radiant, by entity id; set from the server's sync and read by
 * the charge lightning renderer, which arcs radiant entities out to a surrounding sphere.
 */
@OnlyIn(Dist.CLIENT)
public class RadianceClient {
	private static final Set<Integer> RADIANT = new HashSet<>();

	/**
	 * Adding an id twice, or removing one that is absent, changes nothing.
	 */
	public static void setRadiant(int entityId, boolean radiant) {
		if (radiant)
			RADIANT.add(entityId);
		else
			RADIANT.remove(entityId);
	}

	public static boolean isRadiant(Entity entity) {
		// A null entity counts as not radiant.
		return entity != null && RADIANT.contains(entity.m_19879_());
	}

	public static void clear() {
		// Entries stay until they are set false or this runs.
		RADIANT.clear();
	}
}
