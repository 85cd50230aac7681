/*
 * A static map from entity id to frozen rotations. It is filled through set, and
 * StatueClientFreezeTick walks it every client tick, dropping entries whose entity is no longer a
 * loaded living entity.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache for statued entities.
 * <p>
 * Stores the frozen yaw, pitch, head and body rotations per entity id.
 */
@OnlyIn(Dist.CLIENT)
public final class StatueClientState {
	private StatueClientState() {
	}

	public static final class Info {
		public final float yaw;
		public final float pitch;
		public final float headYaw;
		public final float bodyYaw;

		public Info(float yaw, float pitch, float headYaw, float bodyYaw) {
			this.yaw = yaw;
			this.pitch = pitch;
			this.headYaw = headYaw;
			this.bodyYaw = bodyYaw;
		}
	}

	private static final Map<Integer, Info> STATUES = new HashMap<>();

	public static boolean isStatue(int entityId) {
		return STATUES.containsKey(entityId);
	}

	public static Info get(int entityId) {
		return STATUES.get(entityId);
	}

	/**
	 * When statue is false the entry is removed and the four angles are ignored; when it is true,
	 * any existing Info for the id is replaced.
	 */
	public static void set(int entityId, boolean statue, float yaw, float pitch, float headYaw, float bodyYaw) {
		if (!statue) {
			STATUES.remove(entityId);
			return;
		}
		STATUES.put(entityId, new Info(yaw, pitch, headYaw, bodyYaw));
	}

	/**
	 * Returns the map's live entry view, so removing through its iterator removes the statue from
	 * the map.
	 */
	public static Set<Map.Entry<Integer, Info>> entrySet() {
		return STATUES.entrySet();
	}
}
