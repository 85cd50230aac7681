// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Moves its mob in a straight line toward the wanted position when ticked (m_8126_, called each tick by the mob):
 * the step per tick is speedModifier * MOVEMENT_SPEED, horizontal only (ground movement); subclasses that fly or swim move in 3D.
 */
public class MoveControl {
	protected final Mob f_24974_;
	protected double f_24975_;
	protected double f_24976_;
	protected double f_24977_;
	protected double f_24978_;
	protected float f_24979_;
	protected float f_24980_;
	protected Operation f_24981_ = Operation.WAIT;

	public MoveControl(Mob mob) {
		this.f_24974_ = mob;
	}

	public boolean m_24995_() {
		return this.f_24981_ == Operation.MOVE_TO;
	}

	public double m_24999_() {
		return this.f_24978_;
	}

	public void m_6849_(double x, double y, double z, double speed) {
		this.f_24975_ = x;
		this.f_24976_ = y;
		this.f_24977_ = z;
		this.f_24978_ = speed;
		if (this.f_24981_ != Operation.JUMPING)
			this.f_24981_ = Operation.MOVE_TO;
	}

	public void setWantedPosition(double x, double y, double z, double speed) {
		this.m_6849_(x, y, z, speed);
	}

	public void m_24988_(float forward, float right) {
		this.f_24981_ = Operation.STRAFE;
		this.f_24979_ = forward;
		this.f_24980_ = right;
		this.f_24978_ = 0.25D;
	}

	/** Blocks per tick at the current speed modifier. */
	protected double stepLength(boolean flying) {
		AttributeInstance instance = flying ? this.f_24974_.m_21051_(Attributes.f_22280_) : null;
		if (instance == null)
			instance = this.f_24974_.m_21051_(Attributes.f_22279_);
		double attribute = instance == null ? 0.0D : instance.m_22135_();
		return Math.max(0.0D, this.f_24978_ * attribute);
	}

	/** Turns toward and moves a step of at most the given length toward (dx, dy, dz); returns true on arrival. */
	protected boolean stepToward(double dx, double dy, double dz, double step, float maxTurn) {
		double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (dx * dx + dz * dz > 1.0E-7D) {
			float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
			float newYaw = this.m_24991_(this.f_24974_.m_146908_(), yaw, maxTurn);
			this.f_24974_.m_146922_(newYaw);
			this.f_24974_.m_5618_(newYaw);
		}
		if (dist < 1.0E-4D || step <= 0.0D)
			return dist < 1.0E-4D;
		double scale = Math.min(step, dist) / dist;
		this.f_24974_.m_6478_(MoverType.SELF, new Vec3(dx * scale, dy * scale, dz * scale));
		return step >= dist;
	}

	/**
	 * Unlike the game, which sets the mob's speed and forward input and lets its travel step apply
	 * motion, friction and collision, this stub moves the mob directly by speed modifier times
	 * attribute value; strafing also skips the game's walkable-ground check.
	 */
	public void m_8126_() {
		Mob mob = this.f_24974_;
		mob.m_21564_(0.0F);
		if (this.f_24981_ == Operation.STRAFE) {
			double step = this.stepLength(false);
			float forward = this.f_24979_;
			float right = this.f_24980_;
			double len = Math.sqrt(forward * forward + right * right);
			if (len > 1.0E-4D) {
				double yawRad = mob.m_146908_() * (Math.PI / 180.0D);
				double sin = Math.sin(yawRad);
				double cos = Math.cos(yawRad);
				double fx = forward / len;
				double rx = right / len;
				double mx = (rx * cos - fx * sin) * step;
				double mz = (fx * cos + rx * sin) * step;
				mob.m_6478_(MoverType.SELF, new Vec3(mx, 0.0D, mz));
			}
			this.f_24981_ = Operation.WAIT;
		} else if (this.f_24981_ == Operation.MOVE_TO) {
			this.f_24981_ = Operation.WAIT;
			double dx = this.f_24975_ - mob.m_20185_();
			double dz = this.f_24977_ - mob.m_20189_();
			double dy = this.f_24976_ - mob.m_20186_();
			if (dx * dx + dy * dy + dz * dz < 2.5E-7D)
				return;
			if (!this.stepToward(dx, 0.0D, dz, this.stepLength(false), 90.0F)) {
				// A fixed 0.6 and an on-ground check are used where the game compares with the
				// mob's own step height; the jump then sets 0.42 upward motion directly instead of
				// using the jump control.
				if (dy > 0.6D && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_()) && mob.m_20096_())
					this.f_24981_ = Operation.JUMPING;
			}
		} else if (this.f_24981_ == Operation.JUMPING) {
			if (mob.m_20096_()) {
				Vec3 motion = mob.m_20184_();
				mob.m_20256_(new Vec3(motion.f_82479_, 0.42D, motion.f_82481_));
			}
			this.f_24981_ = Operation.WAIT;
		}
	}

	protected float m_24991_(float from, float to, float maxTurn) {
		float delta = to - from;
		delta = delta % 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		delta = Math.max(-maxTurn, Math.min(maxTurn, delta));
		float result = from + delta;
		if (result < 0.0F)
			result += 360.0F;
		else if (result > 360.0F)
			result -= 360.0F;
		return result;
	}

	public enum Operation {
		WAIT, MOVE_TO, STRAFE, JUMPING
	}
}
