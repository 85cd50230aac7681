/*
 * Runs a delayed-hit melee swing for a mob chasing its target, and coordinates with boss attacks
 * through the mob's persistent data tags. While idle it paths toward the target. Within reach and
 * off cooldown, it commits to a fixed-length swing, deals damage once at the hit frame, then
 * starts a cooldown and extends a lock tick. It reads the boss-attack flag and next-attack tick so
 * it never starts a swing that would overlap a boss attack, and it writes its own active flag and
 * lock-until tick.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class DevastatorMeleeGoal extends Goal {
	private final Mob mob;
	private final double speed;
	private final boolean longMemory;

	private final int animTicks;
	private final int hitTick;
	private final int cooldownTicks;

	/**
	 * Padding added to animTicks for the lock and the yield window. It also serves as the floor
	 * for the cooldown.
	 */
	private static final int TRANSITION_BUFFER_TICKS = 5;

	private int animTick = 0;
	private int cooldown = 0;

	private boolean inAttack = false;
	private boolean didHit = false;

	/**
	 * Squared distance, so a swing starts within about 2.83 blocks. The hit itself still lands out
	 * to 17.0 squared, about 4.12 blocks.
	 */
	private final double reachSqr = 8.0;

	public DevastatorMeleeGoal(Mob mob, double speed, boolean longMemory) {
		// Defaults to a 31-tick swing that hits on tick 20, followed by a 5-tick cooldown.
		this(mob, speed, longMemory, 31, 20, 5);
	}

	public DevastatorMeleeGoal(Mob mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
		this.mob = mob;
		this.speed = speed;
		this.longMemory = longMemory;

		this.animTicks = Math.max(1, animTicks);
		// Clamping hitTick to 0..animTicks ensures the hit frame is reached before the swing ends.
		this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
		// The cooldown never drops below the buffer, so a requested 0 becomes 5.
		this.cooldownTicks = Math.max(TRANSITION_BUFFER_TICKS, Math.max(0, cooldownTicks));

		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public boolean m_8036_() {
		LivingEntity t = mob.m_5448_();
		if (t == null || !t.m_6084_())
			return false;

		if (isBossAttackActive())
			return false;

		return true;
	}

	@Override
	public boolean m_8045_() {
		LivingEntity t = mob.m_5448_();
		if (t == null || !t.m_6084_())
			return false;

		// A running swing always finishes, even if a boss attack has begun meanwhile, so the flags
		// and lock are settled at its end.
		if (inAttack)
			return true;

		if (isBossAttackActive())
			return false;

		if (!longMemory)
			return !mob.m_21573_().m_26571_();

		return true;
	}

	@Override
	public void m_8056_() {
		animTick = 0;
		cooldown = 0;
		inAttack = false;
		didHit = false;
		mob.m_21561_(true);
		ensureSentinels();
	}

	@Override
	public void m_8041_() {
		animTick = 0;
		inAttack = false;
		didHit = false;
		mob.m_21561_(false);
		mob.m_21573_().m_26573_();
		// Clears the active flag in case the goal stops mid-swing.
		mob.getPersistentData().m_128379_("thedulling_melee_active", false);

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

		ensureSentinels();

		// World game time is the shared clock for the lock and next-attack ticks.
		long now = mob.m_9236_().m_46467_();

		mob.m_21561_(true);
		mob.m_21563_().m_24960_(target, 30f, 30f);

		if (cooldown > 0)
			cooldown--;

		if (inAttack) {
			mob.getPersistentData().m_128379_("thedulling_melee_active", true);

			animTick++;

			if (mob instanceof DelayedMeleeState d) {
				d.setDelayedMeleeTick(animTick);
			}

			// didHit limits damage to one application per swing.
			if (!didHit && animTick >= hitTick) {
				if (target.m_6084_() && mob.m_20280_(target) <= 17.0) {
					mob.m_7327_(target);
				}
				didHit = true;
			}

			if (animTick >= animTicks) {
				inAttack = false;
				animTick = 0;
				didHit = false;

				cooldown = cooldownTicks;

				// Finishing at now=1000 raises the lock to at least 1005. A later lock already
				// stored is kept.
				long lockMin = now + TRANSITION_BUFFER_TICKS;
				long curLock = mob.getPersistentData().m_128454_("thedulling_melee_lock_until");
				if (curLock < lockMin) {
					mob.getPersistentData().m_128356_("thedulling_melee_lock_until", lockMin);
				}

				mob.getPersistentData().m_128379_("thedulling_melee_active", false);

				if (mob instanceof DelayedMeleeState d) {
					d.stopDelayedMelee();
					d.setDelayedMeleeTick(0);
				}
			}
			return;
		}

		// This check runs before pathing, so the mob halts rather than closing in while a boss
		// attack is pending.
		if (shouldYieldToBossAttack(now)) {
			mob.m_21573_().m_26573_();
			return;
		}

		mob.m_21573_().m_5624_(target, speed * 2);

		if (cooldown == 0 && isInRange(target)) {
			if (shouldYieldToBossAttack(now))
				return;

			inAttack = true;
			animTick = 0;
			didHit = false;

			mob.getPersistentData().m_128379_("thedulling_melee_active", true);

			// Starting at now=1000 with defaults gives a lock of 1000+31+5 = 1036.
			long lockUntil = now + animTicks + TRANSITION_BUFFER_TICKS;
			mob.getPersistentData().m_128356_("thedulling_melee_lock_until", lockUntil);

			if (mob instanceof DelayedMeleeState d) {
				d.startDelayedMelee();
				d.setDelayedMeleeTick(0);
			}

			mob.m_6674_(InteractionHand.MAIN_HAND);
			mob.m_21573_().m_26573_();
		}
	}

	private boolean isInRange(LivingEntity target) {
		return mob.m_20280_(target) <= reachSqr;
	}

	private boolean isBossAttackActive() {
		return mob.getPersistentData().m_128471_("thedulling_attack_active");
	}

	// Don't start a swing that would still be running when the next scheduled boss attack begins.
	private boolean shouldYieldToBossAttack(long now) {
		if (isBossAttackActive())
			return true;

		long next = getNextAttackTickOrNeg1(now);
		if (next >= 0) {
			long meleeWindow = animTicks + TRANSITION_BUFFER_TICKS;
			// With a 36-tick window at now=1000 and the next attack at 1030, 1036 > 1030, so the
			// swing is skipped.
			if (now + meleeWindow > next)
				return true;
		}

		return false;
	}

	private long getNextAttackTickOrNeg1(long now) {
		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.m_128441_("thedulling_next_attack_tick"))
			return -1L;

		long t = nbt.m_128454_("thedulling_next_attack_tick");
		// A stored tick at or before now counts as no scheduled attack, so a stale value never
		// blocks swings.
		return (t >= 0 && t > now) ? t : -1L;
	}

	private void ensureSentinels() {
		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.m_128441_("thedulling_next_attack_tick"))
			nbt.m_128356_("thedulling_next_attack_tick", -1L);
		if (!nbt.m_128441_("thedulling_melee_lock_until"))
			nbt.m_128356_("thedulling_melee_lock_until", 0L);
	}
}
