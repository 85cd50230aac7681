package net.mcreator.thedulling.util;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * How much damage a projectile swallowed by a shadow orb adds to the orb's store.
 */
public final class ShadowOrbDamageHelper {
	private ShadowOrbDamageHelper() {
	}

	/**
	 * An arrow-like projectile brings the damage it would have dealt: its speed times its base
	 * damage, rounded up. Other projectiles carry no damage of their own and bring 0.
	 */
	public static float resolveDamage(Projectile projectile) {
		if (projectile instanceof AbstractArrow arrow) {
			double speed = arrow.m_20184_().m_82553_();
			// Base damage is scaled by the arrow's current speed, so 1.5 × 2.0 gives 3 and 1.2 ×
			// 2.0 = 2.4 rounds up to 3. Negative products count as 0.
			return (float) Math.ceil(Math.max(0.0D, speed * arrow.m_36789_()));
		}
		return 0F;
	}
}
