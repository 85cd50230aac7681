/*
 * Projectile that flies in a straight line at a held speed and detonates once, on its first entity
 * or block hit, but only in a ServerLevel. On detonation it spawns a NebulaBoomEntity that carries
 * its size and colour, damages and knocks back living entities in a sphere, breaks eligible blocks
 * in the same sphere when a game rule allows, plays a registered sound and sends a screen-shake
 * packet to nearby players. The nebula size scales both the blast radius and the shake range.
 * Callers use shoot or shootAt, which set the owner, visuals, position and velocity and record
 * desiredSpeed before adding the entity to the level. After each superclass update, m_8119_
 * rescales the motion back to that speed.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class NebulaChargeEntity extends ThrowableProjectile {
	/**
	 * Base radius in blocks. getScaledBlastRadius multiplies it by the nebula size, so size 2.0
	 * gives 6.0 and the smallest size, 0.15, gives 0.45.
	 */
	private static final float BLAST_RADIUS = 3.0f;
	private static final float BLAST_DAMAGE = 20.0f;
	/**
	 * Applied along the unit horizontal direction away from the blast, so every entity that is hit
	 * gets the same 1.75 push whatever its distance. The vertical part is a fixed 0.65.
	 */
	private static final double HORIZONTAL_KNOCKBACK = 1.75d;
	private static final double VERTICAL_KNOCKBACK = 0.65d;
	public static final float DEFAULT_NEBULA_SIZE = 1.0f;
	public static final int DEFAULT_OUTER_RED = 255;
	public static final int DEFAULT_OUTER_GREEN = 122;
	public static final int DEFAULT_OUTER_BLUE = 28;
	private static final float MIN_NEBULA_SIZE = 0.15f;
	private static final float MAX_NEBULA_SIZE = 12.0f;

	private static final EntityDataAccessor<Float> DATA_NEBULA_SIZE = SynchedEntityData.m_135353_(NebulaChargeEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_RED = SynchedEntityData.m_135353_(NebulaChargeEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_GREEN = SynchedEntityData.m_135353_(NebulaChargeEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_OUTER_BLUE = SynchedEntityData.m_135353_(NebulaChargeEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Speed that maintainSpeed restores after each update. Any value at or below zero means the
	 * speed is not yet known, and the first motion length above 1e-6 is captured in its place.
	 */
	private double desiredSpeed = -1.0d;
	/**
	 * Set before any effect runs, so a later hit, in the same update or another, cannot detonate
	 * again. It is also saved with the entity.
	 */
	private boolean exploded = false;

	public NebulaChargeEntity(EntityType<? extends NebulaChargeEntity> type, Level level) {
		super(type, level);
		this.f_19794_ = false;
	}

	public NebulaChargeEntity(Level level, LivingEntity shooter) {
		super(ThedullingModEntities.NEBULA_CHARGE.get(), shooter, level);
		this.f_19794_ = false;
	}

	public NebulaChargeEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.NEBULA_CHARGE.get(), level);
	}

	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_NEBULA_SIZE, DEFAULT_NEBULA_SIZE);
		this.f_19804_.m_135372_(DATA_OUTER_RED, DEFAULT_OUTER_RED);
		this.f_19804_.m_135372_(DATA_OUTER_GREEN, DEFAULT_OUTER_GREEN);
		this.f_19804_.m_135372_(DATA_OUTER_BLUE, DEFAULT_OUTER_BLUE);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	protected float m_7139_() {
		// No gravity: the charge flies in a straight line.
		return 0.0f;
	}

	public boolean m_20068_() {
		return true;
	}

	public boolean m_6051_() {
		return false;
	}

	/**
	 * Capturing the speed before the superclass update means a charge given velocity without
	 * setDesiredSpeed locks in its launch speed before that update can alter the motion.
	 * maintainSpeed is skipped when m_213877_ is true.
	 */
	public void m_8119_() {
		if (this.desiredSpeed <= 0.0d) {
			double len = this.m_20184_().m_82553_();
			if (len > 0.000001d) {
				this.desiredSpeed = len;
			}
		}

		super.m_8119_();

		if (!this.m_213877_()) {
			this.maintainSpeed();
		}
	}

	/**
	 * Rescales the current motion to desiredSpeed while keeping its direction. For example,
	 * desiredSpeed 1.5 with motion length 0.5 gives a factor of 3, so the motion becomes length
	 * 1.5. Lengths of 1e-6 or less count as stopped.
	 */
	private void maintainSpeed() {
		Vec3 motion = this.m_20184_();
		double len = motion.m_82553_();

		if (this.desiredSpeed <= 0.0d && len > 0.000001d) {
			this.desiredSpeed = len;
		}

		if (this.desiredSpeed <= 0.0d) {
			return;
		}

		if (len > 0.000001d) {
			this.m_20256_(motion.m_82490_(this.desiredSpeed / len));
		} else {
			// With no usable motion, the direction comes from m_20154_, normalised and scaled to
			// desiredSpeed. If that vector is also near zero, the motion is left as it is.
			Vec3 fallback = this.m_20154_();
			if (fallback.m_82556_() > 0.000001d) {
				this.m_20256_(fallback.m_82541_().m_82490_(this.desiredSpeed));
			}
		}
	}

	/**
	 * Besides the superclass checks, this rejects the owner and any entity whose type is in the
	 * minecraft:dull entity-type tag.
	 */
	protected boolean m_5603_(Entity entity) {
		if (!super.m_5603_(entity)) {
			return false;
		}

		if (entity == this.m_19749_()) {
			return false;
		}

		return !entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull")));
	}

	/**
	 * Both hit handlers detonate at the hit location. The exploded flag makes any second call do
	 * nothing.
	 */
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		this.explode(result.m_82450_());
	}

	protected void m_8060_(BlockHitResult result) {
		super.m_8060_(result);
		this.explode(result.m_82450_());
	}

	private void explode(Vec3 center) {
		if (this.exploded) {
			return;
		}
		this.exploded = true;

		// Outside a ServerLevel the charge only calls m_146870_, so there is no visual, damage,
		// block breaking, sound or shake there.
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			this.m_146870_();
			return;
		}

		// The boom is spawned first with the charge's current visuals, and the later steps read
		// the same nebula size. m_146870_ runs only after all the effects.
		this.spawnBoomVisual(serverLevel, center);
		this.damageAndKnockback(serverLevel, center);
		this.destroyBlocks(serverLevel, center);
		this.playBoomSound(serverLevel, center);
		this.sendImpactScreenShake(serverLevel, center);

		this.m_146870_();
	}

	private float getScaledBlastRadius() {
		return BLAST_RADIUS * this.getNebulaSize();
	}

	private void sendImpactScreenShake(ServerLevel level, Vec3 center) {
		// The range is 14 blocks for sizes up to 1.0 and grows linearly above that. For example,
		// size 3.0 gives 42, which is compared as 1764 against each player's squared distance from
		// the impact point.
		double shakeRange = 14.0d * Math.max(1.0d, this.getNebulaSize());
		double shakeRangeSqr = shakeRange * shakeRange;

		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_20238_(center) > shakeRangeSqr) {
				continue;
			}

			// Each player in range gets a packet of its own, addressed only to that player.
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new ScreenShakeS2CPacket(10, 0.45f));
		}
	}

	private void spawnBoomVisual(ServerLevel level, Vec3 center) {
		NebulaBoomEntity boom = new NebulaBoomEntity(ThedullingModEntities.NEBULA_BOOM.get(), level);
		boom.setNebulaVisuals(this.getNebulaSize(), this.getOuterRed(), this.getOuterGreen(), this.getOuterBlue());
		boom.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, 0.0f, 0.0f);
		level.m_7967_(boom);
	}

	private void damageAndKnockback(ServerLevel level, Vec3 center) {
		float blastRadius = this.getScaledBlastRadius();
		// Entities are first gathered from a cube of half-width blastRadius. They are then
		// filtered to the sphere inside it by the squared distance m_20238_ gives, so an entity
		// near a cube corner, at about radius·√3, is excluded.
		AABB area = new AABB(
				center.f_82479_ - blastRadius, center.f_82480_ - blastRadius, center.f_82481_ - blastRadius,
				center.f_82479_ + blastRadius, center.f_82480_ + blastRadius, center.f_82481_ + blastRadius);

		Entity sourceOwner = this.m_19749_();
		for (LivingEntity living : level.m_45976_(LivingEntity.class, area)) {
			if (!living.m_6084_()) {
				continue;
			}

			double distSqr = living.m_20238_(center);
			if (distSqr > blastRadius * blastRadius) {
				continue;
			}

			// Damage is a flat 20 for every living entity inside the radius, with no falloff. The
			// owner is passed only when it is a LivingEntity, and null otherwise. Unlike in
			// m_5603_, the owner is not excluded here.
			living.m_6469_(
					level.m_269111_().m_269036_(this, sourceOwner instanceof LivingEntity owner ? owner : null),
					BLAST_DAMAGE);

			// The push direction runs from the impact point to the entity's mid-height, its
			// position plus half of m_20206_. Only the horizontal part of that direction is used.
			Vec3 push = living.m_20182_().m_82520_(0.0d, living.m_20206_() * 0.5d, 0.0d).m_82546_(center);
			double horizontalLen = Math.sqrt(push.f_82479_ * push.f_82479_ + push.f_82481_ * push.f_82481_);
			double xPush = 0.0d;
			double zPush = 0.0d;
			// An entity centred directly above or below the blast has no horizontal direction, so
			// it gets only the vertical 0.65.
			if (horizontalLen > 0.000001d) {
				xPush = (push.f_82479_ / horizontalLen) * HORIZONTAL_KNOCKBACK;
				zPush = (push.f_82481_ / horizontalLen) * HORIZONTAL_KNOCKBACK;
			}
			living.m_5997_(xPush, VERTICAL_KNOCKBACK, zPush);
			living.f_19864_ = true;
		}
	}

	private void destroyBlocks(ServerLevel level, Vec3 center) {
		// Blocks are broken only when the boolean game rule f_46132_ is on. Damage, knockback,
		// sound and shake do not depend on it.
		if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
			return;
		}

		float blastRadius = this.getScaledBlastRadius();
		// The bounds are floored, so the loop covers every block cell that overlaps the cube, and
		// each block is kept only if its centre lies within blastRadius. For example, centre x
		// 10.3 with radius 3 gives x from 7 to 13.
		int minX = Mth.m_14107_(center.f_82479_ - blastRadius);
		int minY = Mth.m_14107_(center.f_82480_ - blastRadius);
		int minZ = Mth.m_14107_(center.f_82481_ - blastRadius);
		int maxX = Mth.m_14107_(center.f_82479_ + blastRadius);
		int maxY = Mth.m_14107_(center.f_82480_ + blastRadius);
		int maxZ = Mth.m_14107_(center.f_82481_ + blastRadius);

		for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
			Vec3 blockCenter = Vec3.m_82512_(pos);
			if (blockCenter.m_82557_(center) > blastRadius * blastRadius) {
				continue;
			}

			BlockState state = level.m_8055_(pos);
			if (!this.canDestroy(level, pos, state)) {
				continue;
			}

			level.m_46953_(pos, false, this);
		}
	}

	/**
	 * A block is skipped when m_60795_ is true, when m_60800_ gives a negative hardness, or when
	 * any block entity exists at the position. Any other block qualifies, however large its
	 * hardness.
	 */
	private boolean canDestroy(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.m_60795_()) {
			return false;
		}

		float hardness = state.m_60800_(level, pos);
		if (hardness < 0.0f) {
			return false;
		}

		BlockEntity be = level.m_7702_(pos);
		if (be != null) {
			return false;
		}

		return true;
	}

	private void playBoomSound(ServerLevel level, Vec3 center) {
		// The sound is looked up by id on every blast. If nothing is registered under
		// thedulling:nebulaboom, the blast is silent rather than failing.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "nebulaboom"));
		if (sound != null) {
			level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, sound, SoundSource.HOSTILE, 1.0f, 1.0f);
		}
	}

	/**
	 * A value at or below zero makes m_8119_ capture the next nonzero motion length instead.
	 */
	public void setDesiredSpeed(double speed) {
		this.desiredSpeed = speed;
	}

	/**
	 * Uses the same clamps as NebulaBoomEntity, so the values spawnBoomVisual copies to the boom
	 * are already in range.
	 */
	public NebulaChargeEntity setNebulaVisuals(float size, int outerRed, int outerGreen, int outerBlue) {
		this.f_19804_.m_135381_(DATA_NEBULA_SIZE, sanitizeSize(size));
		this.f_19804_.m_135381_(DATA_OUTER_RED, sanitizeColor(outerRed));
		this.f_19804_.m_135381_(DATA_OUTER_GREEN, sanitizeColor(outerGreen));
		this.f_19804_.m_135381_(DATA_OUTER_BLUE, sanitizeColor(outerBlue));
		return this;
	}

	public float getNebulaSize() {
		return sanitizeSize(this.f_19804_.m_135370_(DATA_NEBULA_SIZE));
	}

	public int getOuterRed() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_RED));
	}

	public int getOuterGreen() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_GREEN));
	}

	public int getOuterBlue() {
		return sanitizeColor(this.f_19804_.m_135370_(DATA_OUTER_BLUE));
	}

	/**
	 * NaN and infinities fall back to DEFAULT_NEBULA_SIZE; finite values are clamped to 0.15..12.
	 */
	private static float sanitizeSize(float size) {
		if (Float.isNaN(size) || Float.isInfinite(size)) {
			return DEFAULT_NEBULA_SIZE;
		}
		return Mth.m_14036_(size, MIN_NEBULA_SIZE, MAX_NEBULA_SIZE);
	}

	private static int sanitizeColor(int value) {
		return Math.max(0, Math.min(255, value));
	}

	/**
	 * desiredSpeed is stored raw, including the -1 sentinel, while the visuals are stored clamped.
	 */
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128347_("DesiredSpeed", this.desiredSpeed);
		tag.m_128379_("Exploded", this.exploded);
		tag.m_128350_("NebulaSize", this.getNebulaSize());
		tag.m_128405_("OuterRed", this.getOuterRed());
		tag.m_128405_("OuterGreen", this.getOuterGreen());
		tag.m_128405_("OuterBlue", this.getOuterBlue());
	}

	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// These two are read without a presence check, unlike the visuals below, which overwrite
		// the defaults only when their key exists. A loaded desiredSpeed at or below zero is
		// recaptured from the motion on the next update.
		this.desiredSpeed = tag.m_128459_("DesiredSpeed");
		this.exploded = tag.m_128471_("Exploded");

		if (tag.m_128441_("NebulaSize")) {
			this.f_19804_.m_135381_(DATA_NEBULA_SIZE, sanitizeSize(tag.m_128457_("NebulaSize")));
		}
		if (tag.m_128441_("OuterRed")) {
			this.f_19804_.m_135381_(DATA_OUTER_RED, sanitizeColor(tag.m_128451_("OuterRed")));
		}
		if (tag.m_128441_("OuterGreen")) {
			this.f_19804_.m_135381_(DATA_OUTER_GREEN, sanitizeColor(tag.m_128451_("OuterGreen")));
		}
		if (tag.m_128441_("OuterBlue")) {
			this.f_19804_.m_135381_(DATA_OUTER_BLUE, sanitizeColor(tag.m_128451_("OuterBlue")));
		}
	}

	/**
	 * Overload that uses the DEFAULT_ visuals.
	 */
	public static NebulaChargeEntity shoot(ServerLevel level, LivingEntity shooter, float speed, float inaccuracy) {
		return shoot(level, shooter, speed, inaccuracy, DEFAULT_NEBULA_SIZE, DEFAULT_OUTER_RED, DEFAULT_OUTER_GREEN, DEFAULT_OUTER_BLUE);
	}

	/**
	 * The charge starts at the shooter's x and z, 0.12 below m_20188_. desiredSpeed is taken from
	 * the motion left by m_37251_, so maintainSpeed holds exactly that launch speed. The entity is
	 * added to the level only after all of this is set.
	 */
	public static NebulaChargeEntity shoot(ServerLevel level, LivingEntity shooter, float speed, float inaccuracy,
			float size, int outerRed, int outerGreen, int outerBlue) {
		NebulaChargeEntity charge = new NebulaChargeEntity(level, shooter);
		charge.m_5602_(shooter);
		charge.setNebulaVisuals(size, outerRed, outerGreen, outerBlue);
		charge.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.12d, shooter.m_20189_());
		charge.m_37251_(shooter, shooter.m_146909_(), shooter.m_146908_(), 0.0f, speed, inaccuracy);
		charge.setDesiredSpeed(charge.m_20184_().m_82553_());
		level.m_7967_(charge);
		return charge;
	}

	public static NebulaChargeEntity shootAt(ServerLevel level, LivingEntity shooter, Vec3 from, Vec3 target, float speed) {
		return shootAt(level, shooter, from, target, speed, DEFAULT_NEBULA_SIZE, DEFAULT_OUTER_RED, DEFAULT_OUTER_GREEN, DEFAULT_OUTER_BLUE);
	}

	public static NebulaChargeEntity shootAt(ServerLevel level, LivingEntity shooter, Vec3 from, Vec3 target, float speed,
			float size, int outerRed, int outerGreen, int outerBlue) {
		NebulaChargeEntity charge = new NebulaChargeEntity(level, shooter);
		charge.m_5602_(shooter);
		charge.setNebulaVisuals(size, outerRed, outerGreen, outerBlue);
		charge.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);

		// The direction is normalised and then scaled by speed, so desiredSpeed equals speed for
		// any target distinct from from.
		Vec3 dir = target.m_82546_(from).m_82541_().m_82490_(speed);
		charge.m_20256_(dir);
		charge.setDesiredSpeed(dir.m_82553_());

		// Yaw comes from m_14136_ of x and z, and pitch from the negated m_14136_ of y and the
		// horizontal length. Both are converted from radians to degrees by 180/π.
		double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
		charge.m_146922_((float) (Mth.m_14136_(dir.f_82479_, dir.f_82481_) * (180.0d / Math.PI)));
		charge.m_146926_((float) (-(Mth.m_14136_(dir.f_82480_, horizontal) * (180.0d / Math.PI))));

		level.m_7967_(charge);
		return charge;
	}
}
