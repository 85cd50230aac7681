/*
 * A straight-flying, gravity-free projectile that always moves at SPEED in the direction given to
 * shoot. Each tick it normalizes the velocity back to SPEED and asks ProjectileUtil for a block or
 * entity hit. It sends any hit to the matching handler, then sets its position directly one step
 * forward. An entity hit deals DAMAGE, credits the owner when one exists and restores the victim's
 * prior motion. Any hit, a near-zero velocity, or an age of MAX_LIFETIME removes the orb.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class ArcaneOrbEntity extends Projectile {
	private static final double SPEED = 0.85D;
	/**
	 * At 0.85 blocks per tick this gives a range of about 102 blocks.
	 */
	private static final int MAX_LIFETIME = 120;
	private static final float DAMAGE = 5.0F;

	public ArcaneOrbEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.ARCANE_ORB.get(), level);
	}

	public ArcaneOrbEntity(EntityType<? extends ArcaneOrbEntity> type, Level level) {
		super(type, level);
		this.m_20242_(true);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Example: direction (3,0,4) becomes (0.51,0,0.68). A near-zero direction sets the velocity to
	 * zero, so the next tick discards the orb.
	 */
	public void shoot(Vec3 direction) {
		if (direction.m_82556_() <= 1.0E-7D) {
			this.m_20256_(Vec3.f_82478_);
			return;
		}

		Vec3 vel = direction.m_82541_().m_82490_(SPEED);
		this.m_20256_(vel);
		updateRotationFromVelocity();
	}

	@Override
	public boolean m_20068_() {
		return true;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		Vec3 motion = this.m_20184_();
		if (motion.m_82556_() <= 1.0E-7D) {
			this.m_146870_();
			return;
		}

		// Normalizing every tick holds the speed at exactly SPEED, even if something else changed
		// the velocity.
		motion = motion.m_82541_().m_82490_(SPEED);
		this.m_20256_(motion);
		updateRotationFromVelocity();

		HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
		if (hit.m_6662_() != HitResult.Type.MISS) {
			this.m_6532_(hit);
		}

		// Hit handlers discard the orb, so a removed orb is not moved again.
		if (!this.m_213877_()) {
			Vec3 nextPos = this.m_20182_().m_82549_(this.m_20184_());
			// The position is set without collision movement; the hit test above does the
			// collision work.
			this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
		}

		this.m_20101_();

		if (this.f_19797_ >= MAX_LIFETIME) {
			this.m_146870_();
		}
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		if (!super.m_5603_(entity))
			return false;
		if (entity == this.m_19749_())
			return false;
		if (entity instanceof Projectile)
			return false;
		return true;
	}

	@Override
	protected void m_5790_(EntityHitResult hitResult) {
		super.m_5790_(hitResult);

		if (this.m_9236_().f_46443_)
			return;

		Entity hit = hitResult.m_82443_();
		if (hit instanceof LivingEntity living) {
			// Motion is saved before damage and restored after a successful hit, cancelling the
			// knockback.
			Vec3 oldMotion = living.m_20184_();
			boolean hurt = living.m_6469_(this.createDamageSource(), DAMAGE);
			if (hurt) {
				// Undo the knockback from the hit
				living.m_20256_(oldMotion);
				living.f_19812_ = false;
				living.f_19864_ = true;
			}
			this.m_146870_();
			return;
		}

		this.m_146870_();
	}

	@Override
	protected void m_8060_(BlockHitResult hitResult) {
		super.m_8060_(hitResult);
		this.m_146870_();
	}

	private DamageSource createDamageSource() {
		Entity owner = this.m_19749_();
		// Falls back to the orb itself as the credited entity when it has no owner.
		return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_), this, owner != null ? owner : this);
	}

	private void updateRotationFromVelocity() {
		Vec3 motion = this.m_20184_();
		double horiz = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
		this.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0F / (float) Math.PI)));
		this.m_146926_((float) (Mth.m_14136_(motion.f_82480_, horiz) * (180.0F / (float) Math.PI)));
		this.f_19859_ = this.m_146908_();
		this.f_19860_ = this.m_146909_();
	}

	@Override
	protected void m_7380_(CompoundTag compound) {
	}

	@Override
	protected void m_7378_(CompoundTag compound) {
	}
}
