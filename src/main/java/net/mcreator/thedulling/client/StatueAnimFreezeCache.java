/*
 * A single static map, shared by every caller, holds at most one FrozenAnim per entity id. put
 * replaces any earlier entry, and entries stay until remove or clear is called.
 */
package net.mcreator.thedulling.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Stores per-statue frozen animation parameters, keyed by entity id.
 */
@OnlyIn(Dist.CLIENT)
public final class StatueAnimFreezeCache {
	private StatueAnimFreezeCache() {}

	/**
	 * All fields are final, so a stored snapshot cannot change after put.
	 */
	public static final class FrozenAnim {
		public final float limbSwing;
		public final float limbSwingAmount;
		public final float ageInTicks;
		public final float netHeadYaw;
		public final float headPitch;

		public FrozenAnim(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
			this.limbSwing = limbSwing;
			this.limbSwingAmount = limbSwingAmount;
			this.ageInTicks = ageInTicks;
			this.netHeadYaw = netHeadYaw;
			this.headPitch = headPitch;
		}
	}

	private static final Map<Integer, FrozenAnim> MAP = new HashMap<>();

	/**
	 * Returns null when no snapshot is stored for the id.
	 */
	public static FrozenAnim get(int entityId) {
		return MAP.get(entityId);
	}

	public static void put(int entityId, FrozenAnim anim) {
		MAP.put(entityId, anim);
	}

	public static void remove(int entityId) {
		MAP.remove(entityId);
	}

	public static void clear() {
		MAP.clear();
	}
}
