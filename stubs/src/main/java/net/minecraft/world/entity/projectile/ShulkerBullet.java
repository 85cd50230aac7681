// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ShulkerBullet extends Projectile {
	private Entity finalTarget;

	public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
		super(type, level);
		m_20242_(true);
	}

	/**
	 * The axis argument is ignored. The host's bullet uses it to choose its first step and then
	 * flies in axis-aligned steps, while this stub starts along the shooter's look and homes
	 * smoothly.
	 */
	public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
		this(EntityType.SHULKER_BULLET, level);
		m_5602_(shooter);
		m_7678_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20206_() * 0.5, shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
		this.finalTarget = target;
		m_20256_(shooter.m_20154_().m_82490_(0.15));
	}

	@Override
	public void tick() {
		super.tick();
		if (finalTarget != null && finalTarget.m_6084_()) {
			Vec3 to = finalTarget.m_20182_().m_82520_(0.0, finalTarget.m_20206_() * 0.5, 0.0).m_82546_(m_20182_());
			if (to.m_82556_() > 1.0E-4) m_20256_(m_20184_().m_82490_(0.8).m_82549_(to.m_82541_().m_82490_(0.05)));
		}
		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		if (hit.m_6662_() != HitResult.Type.MISS && !net.minecraftforge.event.ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
		if (m_213877_()) return;
		Vec3 v = m_20184_();
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		ProjectileUtil.m_37284_(this, 0.5f);
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		Entity target = result.m_82443_();
		Entity owner = m_19749_();
		LivingEntity l = owner instanceof LivingEntity le ? le : null;
		if (target.m_6469_(m_269291_().m_269299_(net.minecraft.world.damagesource.DamageTypes.MOB_PROJECTILE, this, l), 4.0f) && target instanceof LivingEntity living) {
			living.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 200), this);
		}
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		m_146870_();
	}

	/**
	 * Damage does not destroy this stub's bullet, unlike the host's.
	 */
	@Override
	public boolean m_6087_() {
		return true;
	}
}
