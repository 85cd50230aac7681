package net.mcreator.thedulling.procedures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Runs the demigod's special moves, once per server tick. The running move is kept in the
 * persistent data: "dg_attack" holds its number (0 = none) and "dg_attack_t" its tick, which this
 * director advances after each call of the move; each move clears "dg_attack" itself when it is
 * done. Between moves the target's position is copied into dg_ltx/dg_lty/dg_ltz every tick.
 *
 * Moves: 1 roar, 2 charge, 3 gelbomb, 4 spray, 5 meteor, 6 lightning line, 7 teleport boom,
 * 8 meteor shower. A new move never repeats the last one ("dg_last_attack"), and the meteor only
 * starts while the target stands under open sky.
 */
public class DemigodBossAttackDirectorProcedure {
	private static final String K_ATTACK = "dg_attack";
	private static final String K_T = "dg_attack_t";
	private static final String K_LAST = "dg_last_attack";
	private static final String K_INTRO_DONE = "dg_intro_done";
	private static final String K_INTRO_T = "dg_intro_t";
	private static final String K_COOLDOWN = "dg_cooldown";
	private static final String K_MELEE_ACTIVE = "dg_melee_active";

	/**
	 * The intro roar lasts this long after the first target is seen; no move starts before.
	 */
	private static final int INTRO_TICKS = 60;
	private static final int COOLDOWN_MIN = 60;
	private static final int COOLDOWN_SPREAD = 41;
	private static final int MOVE_COUNT = 8;

	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		if (!(entity instanceof Mob mob))
			return;
		CompoundTag pd = entity.getPersistentData();
		LivingEntity target = mob.m_5448_();
		// A target that fails m_6084_ counts as none: the intro pauses and no new move is picked.
		boolean hasTarget = target != null && target.m_6084_();

		// Until the intro flag is set, nothing below runs, so no move can start during the intro.
		if (!pd.m_128471_(K_INTRO_DONE)) {
			if (!hasTarget)
				return;
			int introT = pd.m_128451_(K_INTRO_T);
			// A count of 0 means the intro has not begun, so the roar plays once. The count only
			// advances while a target exists.
			if (introT == 0)
				DemigodroarProcedure.execute(entity);
			introT++;
			pd.m_128405_(K_INTRO_T, introT);
			if (introT >= INTRO_TICKS) {
				pd.m_128379_(K_INTRO_DONE, true);
				pd.m_128405_(K_COOLDOWN, COOLDOWN_MIN);
			}
			return;
		}

		if (hasTarget) {
			pd.m_128347_("dg_ltx", target.m_20185_());
			pd.m_128347_("dg_lty", target.m_20186_());
			pd.m_128347_("dg_ltz", target.m_20189_());
		}

		// A running move keeps being driven even with no target; only the move itself clears
		// K_ATTACK.
		int attack = pd.m_128451_(K_ATTACK);
		if (attack != 0) {
			runMove(attack, entity);
			// Read again after runMove, because the move may have cleared K_ATTACK during this
			// call.
			if (pd.m_128451_(K_ATTACK) != 0) {
				pd.m_128405_(K_T, pd.m_128451_(K_T) + 1);
			} else {
				// The move ended this tick: reset its counter and wait before the next one.
				pd.m_128405_(K_T, 0);
				pd.m_128405_(K_COOLDOWN, COOLDOWN_MIN + level.m_213780_().m_188503_(COOLDOWN_SPREAD));
			}
			return;
		}

		// The tick on which the cooldown reaches 0 is spent here. A cooldown of 60 therefore picks
		// a move on the 61st call.
		int cooldown = pd.m_128451_(K_COOLDOWN);
		if (cooldown > 0) {
			pd.m_128405_(K_COOLDOWN, cooldown - 1);
			return;
		}
		// A melee swing in progress keeps new moves from starting until it ends.
		if (!hasTarget || pd.m_128471_(K_MELEE_ACTIVE))
			return;

		// Dropping the last move and, at most, the meteor leaves at least six choices, so the list
		// is never empty.
		int last = pd.m_128451_(K_LAST);
		List<Integer> choices = new ArrayList<>();
		for (int move = 1; move <= MOVE_COUNT; move++) {
			if (move == last)
				continue;
			if (move == 5 && !DemigodAttackMeteorProcedure.canUse(entity, target))
				continue;
			choices.add(move);
		}
		int chosen = choices.get(level.m_213780_().m_188503_(choices.size()));
		// The move itself starts on the next tick, at tick 0.
		pd.m_128405_(K_ATTACK, chosen);
		// Reset here as well, so a stale count cannot carry into the new move.
		pd.m_128405_(K_T, 0);
	}

	private static void runMove(int move, Entity entity) {
		switch (move) {
			case 1 -> DemigodAttackRoarProcedure.execute(entity);
			case 2 -> DemigodAttackChargeProcedure.execute(entity);
			case 3 -> DemigodAttackGelbombProcedure.execute(entity);
			case 4 -> DemigodAttackSprayProcedure.execute(entity);
			case 5 -> DemigodAttackMeteorProcedure.execute(entity);
			case 6 -> DemigodAttackLightningLineProcedure.execute(entity);
			case 7 -> DemigodAttackTeleportBoomProcedure.execute(entity);
			case 8 -> DemigodAttackMeteorShowerProcedure.execute(entity);
			// An unknown number ends at once, so a bad saved value cannot lock the director.
			default -> entity.getPersistentData().m_128405_(K_ATTACK, 0);
		}
	}
}
