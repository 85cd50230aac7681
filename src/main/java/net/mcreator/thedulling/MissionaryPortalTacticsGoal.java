package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.MissionaryEntity;

import net.minecraft.server.level.ServerLevel;

/**
 * Portal tactics of the Missionary: it shrinks to pass through narrow corridors and portals, makes private
 * portals only the Dulling may use, respects its temporary portal lockout, and after escaping through a portal
 * recovers behind a healing pylon until it is well enough to fight again.
 */
public class MissionaryPortalTacticsGoal extends PortalTacticsGoal {
	private final MissionaryEntity missionary;

	public MissionaryPortalTacticsGoal(MissionaryEntity missionary) {
		super(missionary);
		this.missionary = missionary;
	}

	@Override
	public boolean canUse() {
		// When CanUsePortals is off, the whole goal is disabled before any of the base class
		// checks run.
		if (!this.missionary.CanUsePortals)
			return false;
		return super.canUse();
	}

	@Override
	protected boolean usesSizeChangingForCorridors() {
		return true;
	}

	@Override
	protected void requestSmall(int ticks) {
		this.missionary.requestMissionaryPortalShrink(ticks);
	}

	@Override
	protected void stopSmall() {
		this.missionary.stopMissionaryPortalShrink();
	}

	@Override
	protected boolean isSmallEnough() {
		return this.missionary.isMissionaryPortalSmallEnough();
	}

	@Override
	protected boolean isFullSizeAgain() {
		return this.missionary.isMissionaryFullSizeAgain();
	}

	@Override
	protected boolean shouldCreatePrivatePortals() {
		return true;
	}

	@Override
	protected void onEscapeBegin() {
		// This marks recovery. While it is set, MissionaryRangedAttackGoal does not run.
		this.missionary.setMissionaryEscapeRecovering(true);
	}

	@Override
	protected void onAfterPortalExit(ServerLevel level, boolean escape) {
		// The healing pylon appears only after an escape, not after an ordinary trip through a
		// portal.
		if (escape)
			this.missionary.spawnMissionaryHealingPylon();
	}
}
