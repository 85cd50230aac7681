package net.mcreator.thedulling;

import java.util.Map;

import net.mcreator.thedulling.block.SeamlessPortalBlock;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/**
 * Server-side movement checks near seamless portals. A player touching a linked portal moves through the
 * wall behind it and is moved across the world by a teleport, which the vanilla movement checks would take for
 * cheating; while this says the player is at a portal, the packet listener lets the movement pass.
 */
public final class SeamlessPortalCollision {
	/**
	 * How far around a portal sheet a player's box counts as at the portal.
	 */
	private static final double INTERACTION_PADDING = 1.5D;

	private SeamlessPortalCollision() {
	}

	public static boolean isPlayerInteractingWithPortal(ServerPlayer player) {
		// Without a server there is no portal data, so the player does not count as at a portal.
		if (player == null || player.m_20194_() == null)
			return false;
		ServerLevel level = player.m_284548_();
		AABB playerBox = player.m_20191_();
		for (Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef> link : SeamlessPortalData.get(player.m_20194_()).linksInDimension(level.m_46472_().m_135782_())) {
			// A stored link whose source block is no longer a portal is ignored.
			if (!(level.m_8055_(link.getKey().pos()).m_60734_() instanceof SeamlessPortalBlock))
				continue;
			SeamlessPortalMath.PortalPose pose = SeamlessPortalMath.poseFromBlock(level, link.getKey().pos());
			// Any overlap with the padded portal box counts, and the first match ends the search.
			if (SeamlessPortalMath.portalAabb(pose, INTERACTION_PADDING).m_82381_(playerBox))
				return true;
		}
		return false;
	}
}
