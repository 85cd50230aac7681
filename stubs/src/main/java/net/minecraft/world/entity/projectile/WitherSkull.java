// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class WitherSkull extends AbstractHurtingProjectile {
	/**
	 * This flag is not synced to clients, unlike vanilla's entity data flag.
	 */
	private boolean dangerous;

	public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
		super(type, level);
	}

	public WitherSkull(Level level, LivingEntity shooter, double dx, double dy, double dz) {
		super(EntityType.WITHER_SKULL, shooter, dx, dy, dz, level);
	}

	@Override
	protected float m_6884_() {
		return dangerous ? 0.73f : super.m_6884_();
	}

	public void m_37629_(boolean dangerous) {
		this.dangerous = dangerous;
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		if (m_9236_().f_46443_) return;
		Entity target = result.m_82443_();
		Entity owner = m_19749_();
		boolean hurt;
		if (owner instanceof LivingEntity l) {
			hurt = target.m_6469_(m_269291_().m_269299_(net.minecraft.world.damagesource.DamageTypes.WITHER_SKULL, this, l), 8.0f);
			if (hurt && !target.m_6084_()) l.m_5634_(5.0f);
		} else {
			hurt = target.m_6469_(m_269291_().m_269264_(), 5.0f);
		}
		// Always lasts 200 ticks; vanilla gives 10 seconds on normal, 40 on hard and none on other
		// difficulties.
		if (hurt && target instanceof LivingEntity living) living.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 200, 1), m_19749_());
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (!m_9236_().f_46443_) {
			m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), 1.0f, false, Level.ExplosionInteraction.MOB);
			m_146870_();
		}
	}
}
