// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
	public static final TargetingConditions f_26872_ = m_148352_();
	private final boolean isCombat;
	private double range = -1.0D;
	private boolean checkLineOfSight = true;
	private Predicate<LivingEntity> selector;

	private TargetingConditions(boolean isCombat) {
		this.isCombat = isCombat;
	}

	public static TargetingConditions m_148352_() {
		return new TargetingConditions(true);
	}

	public static TargetingConditions m_148353_() {
		return new TargetingConditions(false);
	}

	public TargetingConditions m_26883_(double range) {
		this.range = range;
		return this;
	}

	public TargetingConditions m_148355_() {
		this.checkLineOfSight = false;
		return this;
	}

	public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
		this.selector = selector;
		return this;
	}

	public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
		if (target == null || attacker == target)
			return false;
		if (!target.m_6084_() || target.m_5833_())
			return false;
		if (this.isCombat && target instanceof Player player && player.m_7500_())
			return false;
		if (this.selector != null && !this.selector.test(target))
			return false;
		if (attacker != null) {
			if (this.isCombat && (!attacker.m_6779_(target) || attacker.m_7307_(target)))
				return false;
			// Minecraft first scales the range by how visible the target is to the attacker (lower
			// when invisible or crouching) before applying the two-block floor; this stub always
			// uses the full range.
			if (this.range > 0.0D) {
				double max = Math.max(this.range, 2.0D);
				if (attacker.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) > max * max)
					return false;
			}
			if (this.checkLineOfSight && attacker instanceof Mob mob && !mob.m_21574_().m_148306_(target))
				return false;
		}
		return true;
	}
}
