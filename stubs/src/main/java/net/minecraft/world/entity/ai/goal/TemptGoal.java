// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

/** Follows the nearest player within 10 blocks who holds an item of the ingredient. */
public class TemptGoal extends Goal {
	private final PathfinderMob temptedMob;
	private final double speedModifier;
	private final Ingredient items;
	private Player player;
	private int calmDown;

	/**
	 * canScare is ignored in this stub, unlike Minecraft, where it ends the goal when a player
	 * within 6 blocks moves or turns abruptly.
	 */
	public TemptGoal(PathfinderMob mob, double speedModifier, Ingredient items, boolean canScare) {
		this.temptedMob = mob;
		this.speedModifier = speedModifier;
		this.items = items;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	private boolean tempts(Player p) {
		return this.items.test(p.m_21205_()) || this.items.test(p.m_21206_());
	}

	@Override
	public boolean canUse() {
		if (this.calmDown > 0) {
			this.calmDown--;
			return false;
		}
		this.player = null;
		double best = 100.0D;
		for (Player p : this.temptedMob.m_9236_().m_6443_(Player.class, this.temptedMob.m_20191_().m_82377_(10.0D, 10.0D, 10.0D), e -> true)) {
			if (!p.m_6084_() || p.m_5833_() || !this.tempts(p))
				continue;
			double dist = this.temptedMob.m_20280_(p);
			if (dist <= best) {
				best = dist;
				this.player = p;
			}
		}
		return this.player != null;
	}

	@Override
	public boolean canContinueToUse() {
		return this.player != null && this.player.m_6084_() && this.tempts(this.player) && this.temptedMob.m_20280_(this.player) <= 100.0D;
	}

	@Override
	public void stop() {
		this.player = null;
		this.temptedMob.m_21573_().m_26573_();
		this.calmDown = 100;
	}

	@Override
	public void tick() {
		this.temptedMob.m_21563_().m_24960_(this.player, (float) (this.temptedMob.m_8085_() + 20), (float) this.temptedMob.m_8132_());
		if (this.temptedMob.m_20280_(this.player) < 6.25D)
			this.temptedMob.m_21573_().m_26573_();
		else
			this.temptedMob.m_21573_().m_5624_(this.player, this.speedModifier);
	}
}
