package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.SculkDiscipleEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class SculkDiscipleDelayedMeleeGoal extends Goal {
	private final SculkDiscipleEntity mob;
	private final double speed;

	private final boolean longMemory;

	private final int animTicks;

	private final int hitTick;

	private final int cooldownTicks;
	private int animTick = 0;
	private int cooldown = 0;
	private boolean inAttack = false;
	private boolean didHit = false;

	/**
	 * The reach value is squared, about 2.45 blocks, for starting an attack; the hit itself allows
	 * up to 15 squared, about 3.9 blocks.
	 */
	private final double reachSqr = 6.0;

	public SculkDiscipleDelayedMeleeGoal(SculkDiscipleEntity mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
		this.mob = mob;
		this.speed = speed;
		this.longMemory = longMemory;
		this.animTicks = Math.max(1, animTicks);
		// The hit tick is clamped to between 0 and animTicks, so the hit always happens within the
		// swing.
		this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
		this.cooldownTicks = Math.max(0, cooldownTicks);
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_183429_() {
		// Ticking every game tick keeps animTick counting in real ticks.
		return true;
	}

	@Override
	public boolean m_8036_() {
		LivingEntity t = mob.m_5448_();
		return t != null && t.m_6084_();
	}

	@Override
	public boolean m_8045_() {
		LivingEntity t = mob.m_5448_();
		if (t == null || !t.m_6084_())
			return false;
		if (inAttack || cooldown > 0)
			return true;
		// Without long memory, the goal stops once the path is finished or lost, but never in the
		// middle of a swing or its cooldown.
		if (!longMemory)
			return !mob.m_21573_().m_26571_();
		return true;
	}

	@Override
	public void m_8056_() {
		animTick = 0;
		// The cooldown is cleared on start, so a newly selected goal can attack right away.
		cooldown = 0;
		inAttack = false;
		didHit = false;
	}

	@Override
	public void m_8041_() {
		animTick = 0;
		inAttack = false;
		didHit = false;
		mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = mob.m_5448_();
		if (target == null)
			return;

		// Look at the target so the attack doesn't feel weird.
		mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

		// The cooldown also counts down during a swing, but it is only set when a swing ends, so
		// this has no effect until after that.
		if (cooldown > 0)
			cooldown--;

		if (inAttack) {
			animTick++;

			// Deliver hit at hitTick (with a looser reach than the one needed to start)
			if (!didHit && animTick >= hitTick) {
				if (target.m_6084_() && mob.m_20280_(target) <= 15.0) {
					mob.m_7327_(target);
				}
				didHit = true;
			}

			if (animTick >= animTicks) {
				inAttack = false;
				animTick = 0;
				didHit = false;
				cooldown = cooldownTicks;
			}
			return;
		}

		// Not attacking: chase
		mob.m_21573_().m_5624_(target, speed);

		// Try start attack
		if (cooldown == 0 && isInRange(target)) {
			inAttack = true;
			animTick = 0;
			didHit = false;

			// Server -> client: trigger one-shot attack animation
			mob.m_21011_(InteractionHand.MAIN_HAND, true);

			// Stop pathing while attacking.
			mob.m_21573_().m_26573_();
		}
	}

	private boolean isInRange(LivingEntity target) {
		return mob.m_20280_(target) <= reachSqr;
	}
}
