package net.mcreator.thedulling;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client copy of which entities are enraged, by entity id; set from the server's sync and read by
 * the charge lightning renderer to tint links and arcs red.
 */
@OnlyIn(Dist.CLIENT)
public class EnragementClient {
	/**
	 * Keyed by numeric entity id, the same id the server's sync sends.
	 */
	private static final Set<Integer> ENRAGED = new HashSet<>();

	/**
	 * Removing an id that is not there changes nothing.
	 */
	public static void setEnraged(int entityId, boolean enraged) {
		if (enraged)
			ENRAGED.add(entityId);
		else
			ENRAGED.remove(entityId);
	}

	public static boolean isEnraged(Entity entity) {
		return entity != null && ENRAGED.contains(entity.m_19879_());
	}

	public static void clear() {
		ENRAGED.clear();
	}
}
