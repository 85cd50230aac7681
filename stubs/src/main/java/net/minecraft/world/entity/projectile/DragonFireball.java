// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class DragonFireball extends AbstractHurtingProjectile {
	public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
		super(type, level);
	}

	public DragonFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
		super(EntityType.DRAGON_FIREBALL, shooter, dx, dy, dz, level);
	}

	@Override
	protected void m_6532_(HitResult result) {
		// Minecraft ignores a hit on the fireball's own owner. Here, any hit makes the cloud.
		super.m_6532_(result);
		if (m_9236_().f_46443_) return;
		Entity owner = m_19749_();
		AreaEffectCloud cloud = new AreaEffectCloud(m_9236_(), m_20185_(), m_20186_(), m_20189_());
		if (owner instanceof LivingEntity l) cloud.m_19718_(l);
		cloud.m_19712_(3.0f);
		cloud.m_19734_(600);
		cloud.m_19738_((7.0f - cloud.m_19743_()) / cloud.m_19748_());
		cloud.m_19716_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19602_, 1, 1));
		m_9236_().m_7967_(cloud);
		m_146870_();
	}
}
