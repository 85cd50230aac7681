// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Fireball {
	public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
		super(type, level);
	}

	public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
		super(EntityType.SMALL_FIREBALL, shooter, dx, dy, dz, level);
	}

	public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
		super(EntityType.SMALL_FIREBALL, x, y, z, dx, dy, dz, level);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		if (m_9236_().f_46443_) return;
		Entity target = result.m_82443_();
		Entity owner = m_19749_();
		int fire = target.m_20094_();
		target.m_20254_(5);
		if (!target.m_6469_(m_269291_().m_269453_(this, owner), 5.0f)) target.m_7311_(fire);
	}

	/**
	 * This stub has no block-hit handler, so unlike the host's, striking a block never sets fire
	 * beside it and only discards the fireball.
	 */
	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (!m_9236_().f_46443_) m_146870_();
	}
}
