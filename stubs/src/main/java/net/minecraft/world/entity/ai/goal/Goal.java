// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Each goal method exists under its intermediate name (called by the GoalSelector) and its plain name;
 * the intermediate one calls the plain one, so a subclass may override either.
 */
public abstract class Goal {
	private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

	public boolean m_8036_() {
		return this.canUse();
	}

	public boolean canUse() {
		return false;
	}

	public boolean m_8045_() {
		return this.canContinueToUse();
	}

	public boolean canContinueToUse() {
		return this.m_8036_();
	}

	public boolean m_6767_() {
		return this.isInterruptable();
	}

	public boolean isInterruptable() {
		return true;
	}

	public void m_8056_() {
		this.start();
	}

	public void start() {
	}

	public void m_8041_() {
		this.stop();
	}

	public void stop() {
	}

	public boolean m_183429_() {
		return this.requiresUpdateEveryTick();
	}

	public boolean requiresUpdateEveryTick() {
		return false;
	}

	public void m_8037_() {
		this.tick();
	}

	public void tick() {
	}

	public void m_7021_(EnumSet<Flag> flags) {
		this.flags.clear();
		this.flags.addAll(flags);
	}

	public void setFlags(EnumSet<Flag> flags) {
		this.m_7021_(flags);
	}

	public EnumSet<Flag> m_7684_() {
		return this.flags;
	}

	/** The GoalSelector of the stand-in updates every goal every tick, so a delay needs no adjustment. */
	protected int m_183277_(int ticks) {
		return ticks;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	public enum Flag {
		MOVE, LOOK, JUMP, TARGET
	}
}
