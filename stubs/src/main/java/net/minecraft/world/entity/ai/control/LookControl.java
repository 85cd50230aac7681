// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns its mob's head (and pitch) toward the wanted point when ticked (m_8128_, called each tick by the mob). */
public class LookControl {
	protected final Mob f_24937_;
	protected float f_24938_;
	protected float f_24939_;
	protected int f_24940_;
	protected double f_24941_;
	protected double f_24942_;
	protected double f_24943_;

	public LookControl(Mob mob) {
		this.f_24937_ = mob;
	}

	public void m_24964_(Vec3 pos) {
		this.m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public void m_148051_(Entity entity) {
		this.m_24946_(entity.m_20185_(), getWantedY(entity), entity.m_20189_());
	}

	public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
		this.m_24950_(entity.m_20185_(), getWantedY(entity), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
	}

	public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
		this.m_24960_(entity, yMaxRotSpeed, xMaxRotAngle);
	}

	public void m_24946_(double x, double y, double z) {
		// This stub uses a fixed 10 and 40 degrees, where the game asks the mob for its head turn
		// speed and its maximum pitch.
		this.m_24950_(x, y, z, 10.0F, 40.0F);
	}

	public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
		this.f_24941_ = x;
		this.f_24942_ = y;
		this.f_24943_ = z;
		this.f_24938_ = yMaxRotSpeed;
		this.f_24939_ = xMaxRotAngle;
		this.f_24940_ = 2;
	}

	public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
		this.m_24950_(x, y, z, yMaxRotSpeed, xMaxRotAngle);
	}

	private static double getWantedY(Entity entity) {
		return entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
	}

	/**
	 * Unlike the game, this tick never resets pitch to zero first and never clamps head yaw to
	 * body yaw while the mob's path is unfinished.
	 */
	public void m_8128_() {
		Mob mob = this.f_24937_;
		if (this.f_24940_ > 0) {
			this.f_24940_--;
			double dx = this.f_24941_ - mob.m_20185_();
			double dy = this.f_24942_ - mob.m_20188_();
			double dz = this.f_24943_ - mob.m_20189_();
			double horizontal = Math.sqrt(dx * dx + dz * dz);
			if (Math.abs(dz) > 1.0E-5D || Math.abs(dx) > 1.0E-5D) {
				float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
				mob.m_5616_(this.rotateTowards(mob.m_6080_(), yaw, this.f_24938_));
			}
			float pitch = (float) (-(Math.atan2(dy, horizontal) * (180.0D / Math.PI)));
			mob.m_146926_(this.rotateTowards(mob.m_146909_(), pitch, this.f_24939_));
		} else {
			mob.m_5616_(this.rotateTowards(mob.m_6080_(), mob.f_20883_, 10.0F));
		}
	}

	protected float rotateTowards(float from, float to, float maxDelta) {
		float delta = (to - from) % 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		return from + Math.max(-maxDelta, Math.min(maxDelta, delta));
	}
}
