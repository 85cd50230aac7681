package net.mcreator.thedulling.util;

import net.mcreator.thedulling.entity.ShadowOrbEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Starts the shadow orb that the Rod of Shadows casts; the orb then runs its own phases.
 */
public final class ShadowOrbManager {
	private ShadowOrbManager() {
	}

	/**
	 * The orb is placed and given its owner before it is added to the level, so it is never in the
	 * level unplaced or without an owner.
	 */
	public static ShadowOrbEntity start(ServerLevel level, Vec3 pos, Player owner) {
		ShadowOrbEntity orb = new ShadowOrbEntity(ThedullingModEntities.SHADOW_ORB.get(), level);
		orb.m_146884_(pos);
		orb.setOwnerEntity(owner);
		level.m_7967_(orb);
		return orb;
	}
}
