// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
	private UUID ownerUUID;
	private Entity cachedOwner;
	private boolean leftOwner;
	private boolean hasBeenShot;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void m_5602_(Entity owner) {
		if (owner != null) {
			this.ownerUUID = owner.m_20148_();
			this.cachedOwner = owner;
		} else {
			this.ownerUUID = null;
			this.cachedOwner = null;
		}
	}

	public void setOwner(Entity owner) {
		m_5602_(owner);
	}

	public Entity m_19749_() {
		if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
		if (ownerUUID != null && m_9236_() instanceof ServerLevel sl) {
			cachedOwner = sl.m_8791_(ownerUUID);
			return cachedOwner;
		}
		return null;
	}

	public Entity getOwner() {
		return m_19749_();
	}

	@Override
	public void tick() {
		// The host's projectile also emits the projectile-shoot game event on its first tick. This
		// stub only sets the flag.
		if (!hasBeenShot) hasBeenShot = true;
		if (!leftOwner) leftOwner = checkLeftOwner();
		super.tick();
	}

	private boolean checkLeftOwner() {
		Entity owner = m_19749_();
		// The host's check instead looks for the owner's root vehicle among entities in the box
		// swept by this tick's motion, grown by a block. This stub tests the owner against this
		// entity with a single threshold of 4.0, ignoring vehicles and motion.
		return owner == null || owner.m_20280_(this) > 4.0;
	}

	public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
		double len = Math.sqrt(x * x + y * y + z * z);
		if (len < 1.0E-7) len = 1.0;
		Vec3 v = new Vec3(x / len + f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy), y / len + f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy), z / len + f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy));
		v = new Vec3(v.f_82479_ * velocity, v.f_82480_ * velocity, v.f_82481_ * velocity);
		m_20256_(v);
		double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
		m_146926_((float) (Math.atan2(v.f_82480_, h) * 180.0 / Math.PI));
		f_19859_ = m_146908_();
		f_19860_ = m_146909_();
	}

	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		m_6686_(x, y, z, velocity, inaccuracy);
	}

	public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
		float fx = -(float) Math.sin(yRot * Math.PI / 180.0) * (float) Math.cos(xRot * Math.PI / 180.0);
		float fy = -(float) Math.sin((xRot + roll) * Math.PI / 180.0);
		float fz = (float) Math.cos(yRot * Math.PI / 180.0) * (float) Math.cos(xRot * Math.PI / 180.0);
		m_6686_(fx, fy, fz, velocity, inaccuracy);
		Vec3 sv = shooter.m_20184_();
		m_20256_(m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0 : sv.f_82480_, sv.f_82481_));
	}

	protected void m_6532_(HitResult result) {
		HitResult.Type type = result.m_6662_();
		if (type == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
		else if (type == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
	}

	protected void m_5790_(EntityHitResult result) {
	}

	/**
	 * Empty in this stub. The host's version passes the hit to the struck block's state so
	 * reacting blocks respond, and its onHit also emits a projectile-land game event.
	 */
	protected void m_8060_(BlockHitResult result) {
	}

	protected boolean m_5603_(Entity target) {
		if (!target.m_5833_() && target.m_6084_() && target.m_6087_()) {
			Entity owner = m_19749_();
			return owner == null || leftOwner || !owner.m_20365_(target);
		}
		return false;
	}

	protected void m_37283_() {
		Vec3 v = m_20184_();
		double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		m_146926_((float) (Math.atan2(v.f_82480_, h) * 180.0 / Math.PI));
		// The host's version eases each angle a fifth of the way from the previous tick's angle.
		// This stub snaps straight to the new angles.
		m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
		if (leftOwner) tag.m_128379_("LeftOwner", true);
		tag.m_128379_("HasBeenShot", hasBeenShot);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
		leftOwner = tag.m_128471_("LeftOwner");
		hasBeenShot = tag.m_128471_("HasBeenShot");
	}
}
