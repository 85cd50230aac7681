package net.mcreator.thedulling;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class DestroyerDelayedMeleeGoal extends Goal {
	private final Mob mob;
	private final double speed;
	private final boolean longMemory;

	private final int animTicks;
	private final int hitTick;
	private final int cooldownTicks;

	private int animTick = 0;
	private int cooldown = 0;

	private boolean inAttack = false;
	private boolean didHit = false;

	// squared distance at which a swing may start
	private final double reachSqr = 8.0;

	/**
	 * Runs on the hit frame of every swing, told whether the hit landed.
	 */
	@FunctionalInterface
	public interface HitTickAction {
		void onHitTick(Mob mob, LivingEntity target, boolean hitConnected);
	}

	private HitTickAction hitTickAction = null;

	public DestroyerDelayedMeleeGoal setHitTickAction(HitTickAction action) {
		this.hitTickAction = action;
		return this;
	}

	public DestroyerDelayedMeleeGoal(Mob mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
		this.mob = mob;
		this.speed = speed;
		this.longMemory = longMemory;

		this.animTicks = Math.max(1, animTicks);
		// The hit tick is clamped into 0..animTicks, so the hit always lands before the swing
		// ends.
		this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
		this.cooldownTicks = Math.max(0, cooldownTicks);

		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_183429_() {
		return true; // tick every game tick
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

		// Important: once started, never cancel mid-attack (true delay)
		if (inAttack)
			return true;

		if (!longMemory)
			return cooldown > 0 || !mob.m_21573_().m_26571_();

		return true;
	}

	@Override
	public void m_8056_() {
		animTick = 0;
		cooldown = 0;
		inAttack = false;
		didHit = false;
		mob.m_21561_(true);
	}

	@Override
	public void m_8041_() {
		animTick = 0;
		inAttack = false;
		didHit = false;
		mob.m_21561_(false);
		mob.m_21573_().m_26573_();

		// turn off animation state
		if (mob instanceof DelayedMeleeState d) {
			d.stopDelayedMelee();
			d.setDelayedMeleeTick(0);
		}
	}

	@Override
	public void m_8037_() {
		LivingEntity target = mob.m_5448_();
		if (target == null)
			return;

		mob.m_21561_(true);
		mob.m_21563_().m_24960_(target, 30f, 30f);

		// Important: cooldown always decrements, even while inAttack
		if (cooldown > 0)
			cooldown--;

		// If currently swinging, we only tick the swing (no movement that changes facing/position)
		if (inAttack) {
			animTick++;

			// sync animation tick for Destroyer
			if (mob instanceof DelayedMeleeState d) {
				d.setDelayedMeleeTick(animTick);
			}

			// Apply hit at a fixed frame
			if (!didHit && animTick >= hitTick) {
				// only land the hit if the target is still reasonably close
				boolean hitConnected = false;
				if (target.m_6084_() && mob.m_20280_(target) <= 17.0) {
					hitConnected = mob.m_7327_(target);
				}
				if (hitTickAction != null)
					hitTickAction.onHitTick(mob, target, hitConnected);
				// Set even when the hit is skipped, so each swing deals at most one hit.
				didHit = true;
			}

			// Finish swing
			if (animTick >= animTicks) {
				inAttack = false;
				animTick = 0;
				didHit = false;
				cooldown = cooldownTicks;

				// release ATTACK state so it can return to normal movement/animations
				if (mob instanceof DelayedMeleeState d) {
					d.stopDelayedMelee();
					d.setDelayedMeleeTick(0);
				}
			}
			return;
		}

		// Not in delayed swing; behave like vanilla chase
		mob.m_21573_().m_5624_(target, speed * 2);

		if (cooldown == 0 && isInRange(target)) {
			inAttack = true;
			animTick = 0;
			didHit = false;

			if (mob instanceof DelayedMeleeState d) {
				d.startDelayedMelee();
				d.setDelayedMeleeTick(0);
			}

			mob.m_6674_(InteractionHand.MAIN_HAND);
			// Navigation stops once the swing starts, so the mob stands still for the whole
			// animation.
			mob.m_21573_().m_26573_();
		}
	}

	private boolean isInRange(LivingEntity target) {
		return mob.m_20280_(target) <= reachSqr;
	}
}
