/*
 * Drives a server-side lance projectile for the Ker entities in one of two modes chosen by
 * initVolley or initOverhead. Each tick advances localTick and runs tickVolley or tickOverhead.
 * Both move through moveProjectile, which sweeps blocks and then living entities and calls impact.
 * impact is guarded by didImpact and sets the synced IMPACTED flag. After that, tick only counts
 * OUTRO_TICKS up to removal, and the renderer reads SCALE, IMPACTED and OUTRO_TICKS through the
 * public getters.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.KerAttackUtil;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;

public class KeresLanceEntity extends Entity {
	/**
	 * These synced values are read on both sides. MODE selects the tick branch, and an instance
	 * left at the default 0 is removed on its first server tick.
	 */
	private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(KeresLanceEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(KeresLanceEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Boolean> LARGE = SynchedEntityData.m_135353_(KeresLanceEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> IMPACTED = SynchedEntityData.m_135353_(KeresLanceEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Integer> OUTRO_TICKS = SynchedEntityData.m_135353_(KeresLanceEntity.class, EntityDataSerializers.f_135028_);

	public static final int MODE_VOLLEY = 1;
	public static final int MODE_OVERHEAD = 2;

	private static final double SCREEN_SHAKE_RANGE = 56.0D;

	/**
	 * Compares squared distance against 56² = 3136 so no square root is taken per player. Each
	 * player inside the radius gets its own packet.
	 */
	private static void sendShakeNearby(ServerLevel level, Vec3 pos, int duration, float intensity) {
		final double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr)
				DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(duration, intensity));
		}
	}

	private static final TagKey<EntityType<?>> STONY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "stony"));

	/**
	 * Owner and target are kept as UUIDs and resolved again through the server level on each use,
	 * so a despawned entity shows up as null rather than a stale reference.
	 */
	private UUID ownerId;
	private UUID targetId;
	private Vec3 startPos = Vec3.f_82478_;
	private Vec3 hoverPos = Vec3.f_82478_;
	private Vec3 lockedAim = Vec3.f_82478_;
	private Vec3 impactPos = Vec3.f_82478_;
	/**
	 * Counts ticks since spawn, and every phase threshold (20-tick rise, captureTick, throwTick,
	 * windupTicks, the 120-tick cap) is measured against it.
	 */
	private int localTick = 0;
	private int captureTick = 0;
	private int throwTick = 0;
	private int windupTicks = 0;
	private boolean capturedAim = false;
	private boolean launched = false;
	private boolean didImpact = false;
	private float explosionPower = 1.0F;
	private boolean lightning = false;
	public KeresLanceEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.KERES_LANCE.get(), world);
	}

	public KeresLanceEntity(EntityType<? extends KeresLanceEntity> type, Level world) {
		super(type, world);
		this.f_19794_ = true;
		m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(MODE, 0);
		this.f_19804_.m_135372_(SCALE, 1.0F);
		this.f_19804_.m_135372_(LARGE, false);
		this.f_19804_.m_135372_(IMPACTED, false);
		this.f_19804_.m_135372_(OUTRO_TICKS, 0);
	}

	/**
	 * captureTick and throwTick only take effect after the 20-tick rise, because tickVolley
	 * returns early through tick 20. A captureTick of 20 or less therefore locks the aim at tick
	 * 21. lockedAim is pre-set to the target's mid-height so a throw still has a point if no
	 * capture refresh happens.
	 */
	public void initVolley(KerEntity owner, LivingEntity target, int ignoredIndex, Vec3 start, Vec3 hover, int captureTick, int throwTick) {
		this.ownerId = owner.m_20148_();
		this.targetId = target.m_20148_();
		this.startPos = start;
		this.hoverPos = hover;
		this.lockedAim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		this.captureTick = captureTick;
		this.throwTick = throwTick;
		this.explosionPower = 1.0F;
		this.lightning = false;
		this.f_19804_.m_135381_(MODE, MODE_VOLLEY);
		this.f_19804_.m_135381_(SCALE, 0.85F);
		this.f_19804_.m_135381_(LARGE, false);
		m_146884_(start);
		updateRotation(new Vec3(0, 1, 0));
	}

	/**
	 * A large lance starts 8.5 above the impact point, winds up for 18 ticks and carries power 2
	 * with lightning. A small one uses 6.0, 5 ticks, power 1 and no lightning.
	 */
	public void initOverhead(KerEntity owner, LivingEntity target, Vec3 impact, boolean large) {
		this.ownerId = owner.m_20148_();
		this.targetId = target.m_20148_();
		this.impactPos = impact;
		this.windupTicks = large ? 18 : 5;
		this.explosionPower = large ? 2.0F : 1.0F;
		this.lightning = large;
		double height = large ? 8.5 : 6.0;
		this.startPos = impact.m_82520_(0.0, height, 0.0);
		this.hoverPos = this.startPos;
		this.f_19804_.m_135381_(MODE, MODE_OVERHEAD);
		this.f_19804_.m_135381_(SCALE, large ? 1.55F : 1.0F);
		this.f_19804_.m_135381_(LARGE, large);
		m_146884_(this.startPos);
		updateRotation(new Vec3(0, -1, 0));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// All movement and damage run on the server only. The client only renders the synced
		// values.
		if (m_9236_().f_46443_)
			return;
		if (this.f_19804_.m_135370_(IMPACTED)) {
			// The outro lasts five ticks after impact: the counter goes 1 through 5 and the entity
			// is removed on reaching 5.
			int outro = this.f_19804_.m_135370_(OUTRO_TICKS) + 1;
			this.f_19804_.m_135381_(OUTRO_TICKS, outro);
			if (outro >= 5)
				m_146870_();
			return;
		}

		this.localTick++;
		int mode = this.f_19804_.m_135370_(MODE);
		if (mode == MODE_VOLLEY)
			tickVolley();
		else if (mode == MODE_OVERHEAD)
			tickOverhead();
		else
			m_146870_();
	}

	private void tickVolley() {
		LivingEntity target = getTarget();
		// During ticks 0–20 the lance eases from startPos to hoverPos. It turns from straight up
		// toward the live target, or toward a point 8 blocks along +Z from hover if there is none.
		// For example, at tick 10 smooth(0.5) = 0.5, so it is halfway and half-turned.
		if (this.localTick <= 20) {
			float t = smooth(this.localTick / 20.0F);
			Vec3 pos = this.startPos.m_165921_(this.hoverPos, t);
			m_146884_(pos);
			Vec3 aim = (target != null && target.m_6084_()) ? target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D) : this.hoverPos.m_82520_(0.0D, 0.0D, 8.0D);
			Vec3 up = new Vec3(0, 1, 0);
			Vec3 toTarget = aim.m_82546_(pos);
			// When the lance sits on the aim point the direction would be zero length and could
			// not be normalized, so it keeps pointing up.
			if (toTarget.m_82556_() < 1.0E-6D)
				toTarget = up;
			Vec3 visual = up.m_165921_(toTarget.m_82541_(), t);
			updateRotation(visual);
			return;
		}
		if (!this.capturedAim && this.localTick >= this.captureTick) {
			this.capturedAim = true;
			// If the target is dead or missing at capture time, the aim set in initVolley is kept.
			if (target != null && target.m_6084_())
				this.lockedAim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		}
		if (!this.launched && this.localTick >= this.throwTick) {
			this.launched = true;
			Vec3 dir = this.lockedAim.m_82546_(m_20182_());
			// If the lance already sits on the locked aim, it falls back to its current look
			// vector so the throw still has a direction.
			if (dir.m_82556_() < 1.0E-6D)
				dir = m_20252_(1.0F);
			dir = dir.m_82541_();
			// Flies at 1.65 blocks per tick along the fixed direction. It does not home after
			// launch.
			m_20256_(dir.m_82490_(1.65D));
			updateRotation(dir);
		}
		if (this.launched) {
			moveProjectile();
		} else {
			// Until the throw the lance is pinned at hoverPos each tick and keeps facing
			// lockedAim.
			m_146884_(this.hoverPos);
			Vec3 dir = this.lockedAim.m_82546_(m_20182_());
			if (dir.m_82556_() > 1.0E-6D)
				updateRotation(dir.m_82541_());
		}
	}

	private void tickOverhead() {
		if (this.localTick <= this.windupTicks) {
			// Max(1, …) avoids division by zero for a zero windup. For a large lance at tick 9, t
			// = smooth(0.5) = 0.5, so it has risen 2.25 × 0.5 = 1.125 above start.
			float t = smooth(this.localTick / (float) Math.max(1, this.windupTicks));
			double rise = this.f_19804_.m_135370_(LARGE) ? 2.25D : 0.75D;
			Vec3 pos = this.startPos.m_82520_(0.0D, rise * t, 0.0D);
			m_146884_(pos);
			updateRotation(new Vec3(0, -1, 0));
			return;
		}
		Vec3 toImpact = this.impactPos.m_82546_(m_20182_());
		// The check uses squared length, so 0.45 means within about 0.67 blocks of impactPos.
		if (toImpact.m_82556_() < 0.45D) {
			impact(this.impactPos);
			return;
		}
		Vec3 dir = toImpact.m_82541_();
		// Velocity is recomputed every tick toward impactPos, so the overhead lance homes on that
		// fixed point.
		double speed = this.f_19804_.m_135370_(LARGE) ? 2.25D : 1.85D;
		m_20256_(dir.m_82490_(speed));
		updateRotation(dir);
		moveProjectile();
	}

	private void moveProjectile() {
		if (!(m_9236_() instanceof ServerLevel level))
			return;
		Vec3 old = m_20182_();
		Vec3 motion = m_20184_();
		if (motion.m_82556_() < 1.0E-8D)
			return;
		Vec3 next = old.m_82549_(motion);
		// The block sweep runs before the entity sweep, so within one step a block collision takes
		// precedence.
		BlockHitResult blockHit = level.m_45547_(new ClipContext(old, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
			impact(blockHit.m_82450_());
			return;
		}
		LivingEntity entityHit = findEntityHit(old, next);
		if (entityHit != null) {
			entityHit.m_6469_(KerAttackUtil.plasmaDamage(level, getOwnerEntity()), 10.0F);
			impact(entityHit.m_20182_().m_82520_(0.0D, entityHit.m_20206_() * 0.5D, 0.0D));
			return;
		}
		m_146884_(next);
		// The proximity check to lockedAim applies only to launched volley lances. Overhead lances
		// rely on tickOverhead's own distance check.
		if (this.launched && m_20182_().m_82557_(this.lockedAim) < 1.0D)
			impact(this.lockedAim);
		// Past 120 ticks the lance detonates wherever it is, which bounds its lifetime if it never
		// hits anything.
		if (this.localTick > 120)
			impact(m_20182_());
	}

	private LivingEntity findEntityHit(Vec3 old, Vec3 next) {
		// The broad scan box grows the step's bounds by 0.75. Each candidate's box then grows by
		// 0.35 and counts as hit if it contains the end point or the segment crosses it.
		AABB scan = new AABB(old, next).m_82400_(0.75D);
		for (LivingEntity entity : m_9236_().m_6443_(LivingEntity.class, scan, e -> e != null && e.m_6084_())) {
			if (!isValidVictim(entity))
				continue;
			AABB hitbox = entity.m_20191_().m_82400_(0.35D);
			if (hitbox.m_82390_(next) || hitbox.m_82371_(old, next).isPresent())
				return entity;
		}
		return null;
	}

	/**
	 * Excludes the owner, every KerEntity, entity types in the thedulling:stony tag, and anything
	 * KerAttackUtil.isDullAlly accepts.
	 */
	private boolean isValidVictim(LivingEntity entity) {
		if (entity == null || !entity.m_6084_())
			return false;
		Entity owner = getOwnerEntity();
		if (entity == owner)
			return false;
		if (entity instanceof KerEntity)
			return false;
		if (entity.m_6095_().m_204039_(STONY_TAG))
			return false;
		if (KerAttackUtil.isDullAlly(entity))
			return false;
		return true;
	}

	private Entity getOwnerEntity() {
		if (this.ownerId != null && m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(this.ownerId);
			if (entity != null)
				return entity;
		}
		// Falls back to the lance itself when the owner can't be resolved. Damage and explosion
		// are then attributed to the lance, and the leader shake tier is not used.
		return this;
	}

	private LivingEntity getTarget() {
		if (this.targetId != null && m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(this.targetId);
			if (entity instanceof LivingEntity living)
				return living;
		}
		return null;
	}

	private void impact(Vec3 pos) {
		// Guarded so a step that reaches several impact paths only explodes once.
		if (this.didImpact)
			return;
		this.didImpact = true;
		this.f_19804_.m_135381_(IMPACTED, true);
		this.f_19804_.m_135381_(OUTRO_TICKS, 0);
		m_20256_(Vec3.f_82478_);
		m_146884_(pos);
		if (m_9236_() instanceof ServerLevel level) {
			// Shake picks from four tiers. For example, a large lance owned by a KeresLeaderEntity
			// sends duration 22 and intensity 1.45, and a small lance from another owner sends 10
			// and 0.85.
			boolean largeImpact = (Boolean) this.f_19804_.m_135370_(LARGE) || this.lightning;
			boolean leaderImpact = getOwnerEntity() instanceof KeresLeaderEntity;
			sendShakeNearby(level, pos,
					leaderImpact ? (largeImpact ? 22 : 14) : (largeImpact ? 16 : 10),
					leaderImpact ? (largeImpact ? 1.45F : 1.15F) : (largeImpact ? 1.05F : 0.85F));
			KerAttackUtil.lanceImpact(level, getOwnerEntity(), pos, this.explosionPower, this.lightning);
		}
	}

	/**
	 * Yaw comes from the x/z heading offset by 90 degrees. Pitch comes from the vertical part
	 * against the horizontal length and is negated, so straight up gives pitch -90. Near-zero
	 * vectors are ignored and the previous rotation stays.
	 */
	private void updateRotation(Vec3 dir) {
		if (dir.m_82556_() < 1.0E-8D)
			return;
		dir = dir.m_82541_();
		double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
		float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
		float pitch = -(float) (Mth.m_14136_(dir.f_82480_, horizontal) * (180.0D / Math.PI));
		m_146922_(yaw);
		m_146926_(pitch);
	}

	/**
	 * Smoothstep on t clamped to 0..1. For example, 0.25 becomes 0.0625 × 2.5 = 0.15625, giving a
	 * slow start and end.
	 */
	private static float smooth(float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	public float getRenderScale() {
		return this.f_19804_.m_135370_(SCALE);
	}

	public boolean isImpactOutro() {
		return this.f_19804_.m_135370_(IMPACTED);
	}

	public int getOutroTicks() {
		return this.f_19804_.m_135370_(OUTRO_TICKS);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.localTick = tag.m_128451_("LocalTick");
		this.f_19804_.m_135381_(MODE, tag.m_128451_("Mode"));
		this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
		this.f_19804_.m_135381_(LARGE, tag.m_128471_("Large"));
		this.explosionPower = tag.m_128457_("ExplosionPower");
		this.lightning = tag.m_128471_("Lightning");
		if (tag.m_128403_("Owner"))
			this.ownerId = tag.m_128342_("Owner");
		if (tag.m_128403_("Target"))
			this.targetId = tag.m_128342_("Target");
		this.startPos = getVec(tag, "Start");
		this.hoverPos = getVec(tag, "Hover");
		this.lockedAim = getVec(tag, "Aim");
		this.impactPos = getVec(tag, "Impact");
		this.localTick = tag.m_128451_("LocalTick");
		this.captureTick = tag.m_128451_("CaptureTick");
		this.throwTick = tag.m_128451_("ThrowTick");
		this.windupTicks = tag.m_128451_("WindupTicks");
		this.capturedAim = tag.m_128471_("CapturedAim");
		this.launched = tag.m_128471_("Launched");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128405_("LocalTick", this.localTick);
		tag.m_128405_("Mode", this.f_19804_.m_135370_(MODE));
		tag.m_128350_("Scale", this.f_19804_.m_135370_(SCALE));
		tag.m_128379_("Large", this.f_19804_.m_135370_(LARGE));
		tag.m_128350_("ExplosionPower", this.explosionPower);
		tag.m_128379_("Lightning", this.lightning);
		if (this.ownerId != null)
			tag.m_128362_("Owner", this.ownerId);
		if (this.targetId != null)
			tag.m_128362_("Target", this.targetId);
		putVec(tag, "Start", this.startPos);
		putVec(tag, "Hover", this.hoverPos);
		putVec(tag, "Aim", this.lockedAim);
		putVec(tag, "Impact", this.impactPos);
		tag.m_128405_("LocalTick", this.localTick);
		tag.m_128405_("CaptureTick", this.captureTick);
		tag.m_128405_("ThrowTick", this.throwTick);
		tag.m_128405_("WindupTicks", this.windupTicks);
		tag.m_128379_("CapturedAim", this.capturedAim);
		tag.m_128379_("Launched", this.launched);
	}

	/**
	 * Each vector is stored as three double entries with the key plus an X, Y or Z suffix, such as
	 * StartX.
	 */
	private static void putVec(CompoundTag tag, String key, Vec3 v) {
		tag.m_128347_(key + "X", v.f_82479_);
		tag.m_128347_(key + "Y", v.f_82480_);
		tag.m_128347_(key + "Z", v.f_82481_);
	}

	private static Vec3 getVec(CompoundTag tag, String key) {
		return new Vec3(tag.m_128459_(key + "X"), tag.m_128459_(key + "Y"), tag.m_128459_(key + "Z"));
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
