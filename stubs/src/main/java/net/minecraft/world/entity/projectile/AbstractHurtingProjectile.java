// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
	public double f_36813_;
	public double f_36814_;
	public double f_36815_;

	protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
		super(type, level);
	}

	public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
		this(type, level);
		m_7678_(x, y, z, m_146908_(), m_146909_());
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (len != 0.0) {
			f_36813_ = dx / len * 0.1;
			f_36814_ = dy / len * 0.1;
			f_36815_ = dz / len * 0.1;
		}
	}

	public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
		this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), dx, dy, dz, level);
		m_5602_(shooter);
		m_19915_(shooter.m_146908_(), shooter.m_146909_());
	}

	protected float m_6884_() {
		return 0.95f;
	}

	@Override
	public void tick() {
		super.tick();
		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		// Minecraft discards the projectile on the server once its owner is removed or its chunk
		// is unloaded, and can set it burning. Neither happens in this stub.
		if (hit.m_6662_() != HitResult.Type.MISS && !net.minecraftforge.event.ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
		if (m_213877_()) return;
		Vec3 v = m_20184_();
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		ProjectileUtil.m_37284_(this, 0.2f);
		float inertia = m_20069_() ? 0.8f : m_6884_();
		m_20256_(v.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(inertia));
	}

	@Override
	public boolean m_6087_() {
		return true;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128347_("xPower", f_36813_);
		tag.m_128347_("yPower", f_36814_);
		tag.m_128347_("zPower", f_36815_);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		f_36813_ = tag.m_128459_("xPower");
		f_36814_ = tag.m_128459_("yPower");
		f_36815_ = tag.m_128459_("zPower");
	}
}
