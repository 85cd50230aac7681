/*
 * Fires a gravity-bound mortar shot whose starting velocity is solved so it lands on a chosen
 * point after a set number of ticks, then turns it into a short-lived explosion. The server owns
 * the flight: each tick it ages the shot, sweeps that tick's path for blocks and living entities,
 * and subtracts gravity from a velocity kept in synced entity data. The client moves by that same
 * synced velocity and records a trail of recent positions for rendering. beginExplosion is the
 * single switch from flight to explosion: it pins the orb, sets the synced exploding flag, and on
 * the server breaks fragile blocks and damages and launches nearby living entities. The explosion
 * then ages on the server until EXPLOSION_TICKS, when the entity is removed, while renderers read
 * getExplosionRadius and getExplosionAlpha for the same age.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

// MortarOrbEntity:
// - 중력 포물선 탄: flightTicks 후 목표 좌표에 도달하도록 초기 속도를 정한다.
// - 클라이언트는 최근 위치를 모아 뒤로 이어지는 트레일을 만든다.
// - 블록이나 개체에 닿으면(또는 수명이 다하면) 폭발:
//   반경 내 replaceable/hardness 0 블록을 부수고,
//   범위 내 살아있는 엔티티에 피해와 넉백을 준다.
// - 발사자(소유자)는 무시한다.
public class MortarOrbEntity extends Entity {
	public static final float BASE_RADIUS = 0.48F;
	public static final float EXPLOSION_MAX_RADIUS = 3F;
	/**
	 * Length of the explosion phase in ticks; both the removal in tickExplosionState and the
	 * radius and alpha easing scale by it.
	 */
	public static final int EXPLOSION_TICKS = 5;
	// 틱당 중력 가속도.
	private static final double GRAVITY_PER_TICK = 0.05D;
	private static final int MAX_LIFETIME_TICKS = 200;
	/**
	 * Extra margin added around both the orb's swept box and each candidate's box, so passes
	 * within 0.35 blocks of an entity still count as hits.
	 */
	private static final double IMPACT_INFLATION = 0.35D;
	private static final float MIN_DAMAGE = 25F;
	private static final float MAX_DAMAGE = 35F;
	private static final double HEAVY_KNOCKBACK = 2.25D;
	private static final double VERTICAL_KNOCKBACK = 0.65D;
	private static final String NBT_OWNER = "Owner";
	private static final String NBT_LIFE = "LifeTicks";
	private static final String NBT_EXPLODING = "Exploding";
	private static final String NBT_EXPLOSION_AGE = "ExplosionAge";
	private static final TagKey<EntityType<?>> ANGEL_IMMUNE = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("thedulling", "angelimmune"));
	private static final TagKey<Block> REPLACEABLE = TagKey.m_203882_(Registries.f_256747_,
			new ResourceLocation("minecraft", "replaceable"));
	private static final ResourceKey<DamageType> PLASMA_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("thedulling", "plasma_damage"));
	/**
	 * Velocity is synced as three floats, separate from the entity's own motion, so the client can
	 * run the same per-tick step the server runs; values lose precision when narrowed from double.
	 */
	private static final EntityDataAccessor<Float> DATA_VX = SynchedEntityData.m_135353_(MortarOrbEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_VY = SynchedEntityData.m_135353_(MortarOrbEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_VZ = SynchedEntityData.m_135353_(MortarOrbEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Boolean> DATA_EXPLODING = SynchedEntityData.m_135353_(MortarOrbEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Integer> DATA_EXPLOSION_AGE = SynchedEntityData.m_135353_(MortarOrbEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Kept as a UUID and resolved through the server level only when needed; null means no entity
	 * is exempt from impact.
	 */
	private UUID ownerUuid;
	private int lifeTicks;
	/**
	 * Client-side list of recent positions, oldest first, capped at 12 by tickClientTrail.
	 */
	private final Deque<Vec3> clientTrail = new ArrayDeque<>();

	/**
	 * The packet's contents are not read here; the orb is built from the registered mortar orb
	 * type.
	 */
	public MortarOrbEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.MORTAR_ORB.get(), level);
	}

	public MortarOrbEntity(EntityType<? extends MortarOrbEntity> type, Level level) {
		super(type, level);
		// Physics and vanilla gravity are both off: the orb moves through terrain unhindered and
		// applies its own GRAVITY_PER_TICK, while hits are found by the manual sweep in the tick.
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		// The orb starts at rest and not exploding; on the server an uninitialized orb simply
		// begins falling under the manual gravity.
		this.f_19804_.m_135372_(DATA_VX, 0F);
		this.f_19804_.m_135372_(DATA_VY, 0F);
		this.f_19804_.m_135372_(DATA_VZ, 0F);
		this.f_19804_.m_135372_(DATA_EXPLODING, false);
		this.f_19804_.m_135372_(DATA_EXPLOSION_AGE, 0);
	}

	// 발사: 매 틱 중력이 적용될 때 flightTicks(최소 10) 후 targetPosition에 도달하도록 초기 속도를 계산한다.
	public void initialize(@Nullable Entity owner, Vec3 targetPosition, int flightTicks) {
		this.ownerUuid = owner == null ? null : owner.m_20148_();
		int ticks = Math.max(10, flightTicks);
		Vec3 start = this.m_20182_();
		double vx = (targetPosition.f_82479_ - start.f_82479_) / ticks;
		double vz = (targetPosition.f_82481_ - start.f_82481_) / ticks;
		// Because velocity is reduced only after each move, the drop after n ticks is g·n(n−1)/2,
		// so vy adds that back. Example: a target 10 blocks away on level ground with flightTicks
		// 20 gives vx 0.5 and vy (0 + 0.5·0.05·20·19)/20 = 0.475; a request of 3 ticks is raised
		// to 10.
		double vy = (targetPosition.f_82480_ - start.f_82480_ + 0.5D * GRAVITY_PER_TICK * ticks * (ticks - 1)) / ticks;
		this.setBallisticVelocity(new Vec3(vx, vy, vz));
	}

	public boolean isExplodingVisual() {
		return this.f_19804_.m_135370_(DATA_EXPLODING);
	}

	public int getExplosionAge() {
		return this.f_19804_.m_135370_(DATA_EXPLOSION_AGE);
	}

	public float visualScale() {
		return 1F;
	}

	// 외곽 셸 색상: 어두운 빨강.
	public float outerRed() {
		return 0.95F;
	}

	public float outerGreen() {
		return 0.05F;
	}

	public float outerBlue() {
		return 0.08F;
	}

	// 중간 셸 색상: 밝은 분홍빛 빨강.
	public float middleRed() {
		return 1F;
	}

	public float middleGreen() {
		return 0.28F;
	}

	public float middleBlue() {
		return 0.25F;
	}

	// 클라이언트와 동기화되는 탄도 비행 속도.
	public Vec3 getBallisticVelocity() {
		return new Vec3(this.f_19804_.m_135370_(DATA_VX), this.f_19804_.m_135370_(DATA_VY), this.f_19804_.m_135370_(DATA_VZ));
	}

	/**
	 * Writes all three synced components and also the entity's own motion, so code reading the
	 * motion sees the same value.
	 */
	private void setBallisticVelocity(Vec3 velocity) {
		this.f_19804_.m_135381_(DATA_VX, (float) velocity.f_82479_);
		this.f_19804_.m_135381_(DATA_VY, (float) velocity.f_82480_);
		this.f_19804_.m_135381_(DATA_VZ, (float) velocity.f_82481_);
		super.m_20256_(velocity);
	}

	/**
	 * Returns a copy so a renderer can iterate while the tick keeps editing the deque.
	 */
	public List<Vec3> getClientTrailSnapshot() {
		return new ArrayList<>(this.clientTrail);
	}

	/**
	 * Cubic ease-out of age over EXPLOSION_TICKS, clamped to 0..1: age 1 gives progress 0.2, eased
	 * 1 − 0.8³ = 0.488, radius 1.464, and age 5 or more gives the full 3.
	 */
	public static float getExplosionRadius(float age) {
		float progress = Mth.m_14036_(age / (float) EXPLOSION_TICKS, 0F, 1F);
		float eased = 1F - (float) Math.pow(1F - progress, 3D);
		return EXPLOSION_MAX_RADIUS * eased;
	}

	/**
	 * Fades as the cube of the remaining progress, mirroring the radius curve: age 1 gives 0.512,
	 * age 5 gives 0.
	 */
	public static float getExplosionAlpha(float age) {
		float progress = Mth.m_14036_(age / (float) EXPLOSION_TICKS, 0F, 1F);
		return (float) Math.pow(1F - progress, 3D);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Re-asserted every tick so collision physics and vanilla gravity stay off for the whole
		// flight.
		this.f_19794_ = true;
		this.m_20242_(true);
		// The trail is updated before the exploding check so it is cleared on the first client
		// tick that sees the flag.
		if (this.m_9236_().f_46443_)
			this.tickClientTrail();
		// Once exploding, no movement or collision is done; only the age advances.
		if (this.isExplodingVisual()) {
			this.tickExplosionState();
			return;
		}
		Vec3 velocity = this.getBallisticVelocity();
		// Lifetime, collisions and gravity are decided on the server; the client goes straight to
		// moving.
		if (!this.m_9236_().f_46443_) {
			this.lifeTicks++;
			// At MAX_LIFETIME_TICKS, 200 ticks or 10 seconds at 20 ticks per second, the shot
			// explodes where it is, even in midair.
			if (this.lifeTicks >= MAX_LIFETIME_TICKS) {
				this.beginExplosion(this.m_20182_());
				return;
			}
			// 이번 틱의 이동 구간을 블록과 개체에 대해 충돌 검사한다.
			Vec3 start = this.m_20182_();
			Vec3 end = start.m_82549_(velocity);
			BlockHitResult blockHit = this.m_9236_().m_45547_(
					new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
			boolean hitBlock = blockHit.m_6662_() != HitResult.Type.MISS;
			// Entities are searched only up to the block hit point, so nothing behind a wall is
			// struck, and an entity in front of the block wins over the block.
			Vec3 entityEnd = hitBlock ? blockHit.m_82450_() : end;
			Vec3 entityImpact = this.findEntityImpact(start, entityEnd);
			if (entityImpact != null) {
				// 개체 피격 -> 그 지점에서 폭발.
				this.beginExplosion(entityImpact);
				return;
			}
			if (hitBlock) {
				// 블록 충돌 -> 충돌 지점에서 폭발.
				this.beginExplosion(blockHit.m_82450_());
				return;
			}
		}
		// 탄도 비행은 클라이언트도 동일 속도 델타로 돌려, 서버 프레임만 움직일 때의 끊김/순간이동이 없게 함.
		this.m_6478_(MoverType.SELF, velocity);
		// Only the server subtracts gravity; the new synced value reaches clients, which apply it
		// unchanged, so both sides step by the same delta.
		if (!this.m_9236_().f_46443_)
			this.setBallisticVelocity(velocity.m_82520_(0, -GRAVITY_PER_TICK, 0));
		else
			super.m_20256_(velocity);
	}

	private void tickClientTrail() {
		if (this.isExplodingVisual()) {
			this.clientTrail.clear();
			return;
		}
		Vec3 current = this.m_20182_();
		// A point is added only after moving more than 0.05 blocks (0.0025 squared), so a slow or
		// stalled orb doesn't fill the trail with near-duplicates.
		if (this.clientTrail.isEmpty() || this.clientTrail.peekLast().m_82557_(current) > 0.0025D)
			this.clientTrail.addLast(current);
		// Trims from the front, keeping the 12 newest points.
		while (this.clientTrail.size() > 12)
			this.clientTrail.removeFirst();
	}

	// 폭발 중에는 서버가 나이만 올리고, EXPLOSION_TICKS에 도달하면 제거한다.
	private void tickExplosionState() {
		if (this.m_9236_().f_46443_)
			return;
		// Age starts at 0 in beginExplosion, so the orb is discarded on the fifth explosion tick.
		int age = this.getExplosionAge() + 1;
		this.f_19804_.m_135381_(DATA_EXPLOSION_AGE, age);
		if (age >= EXPLOSION_TICKS)
			this.m_146870_();
	}

	@Nullable
	private Vec3 findEntityImpact(Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);
		// The orb's box stretched along this tick's path and widened, used only to gather
		// candidates; each candidate then gets an exact segment test.
		AABB sweep = this.m_20191_().m_82369_(delta).m_82400_(IMPACT_INFLATION);
		List<Entity> candidates = this.m_9236_().m_6249_(this, sweep, this::canImpact);
		double bestDistance = Double.MAX_VALUE;
		Vec3 best = null;
		for (Entity candidate : candidates) {
			AABB box = candidate.m_20191_().m_82400_(IMPACT_INFLATION);
			// A start already inside an inflated box counts as a hit at the start itself.
			Optional<Vec3> hit = box.m_82390_(start) ? Optional.of(start) : box.m_82371_(start, end);
			if (hit.isEmpty())
				continue;
			// Squared distance is enough to pick the nearest entry point along the segment; null
			// is returned when no box is crossed.
			double distance = start.m_82557_(hit.get());
			if (distance < bestDistance) {
				bestDistance = distance;
				best = hit.get();
			}
		}
		return best;
	}

	/**
	 * Only living, alive entities other than the owner stop the shot; the angelimmune tag is not
	 * checked here, so such entities still trigger the explosion but take no damage from it.
	 */
	private boolean canImpact(Entity entity) {
		if (entity instanceof LivingEntity living && living.m_6084_())
			return this.ownerUuid == null || !this.ownerUuid.equals(entity.m_20148_());
		return false;
	}

	protected void beginExplosion(Vec3 center) {
		// A second call is a no-op, so a shot can't explode twice.
		if (this.isExplodingVisual())
			return;
		// Moves the orb to the impact point and stops it, so the explosion shows where the hit
		// happened.
		this.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
		this.setBallisticVelocity(Vec3.f_82478_);
		this.f_19804_.m_135381_(DATA_EXPLODING, true);
		this.f_19804_.m_135381_(DATA_EXPLOSION_AGE, 0);
		this.clientTrail.clear();
		// Side effects run only on the server, in this order: sound, block breaking, damage, then
		// the subclass hook.
		if (this.m_9236_() instanceof ServerLevel level) {
			this.playImpactSound(level, center);
			this.destroyFragileBlocks(level, center);
			this.damageAndKnockback(level, center);
			this.afterImpact(level, center);
		}
	}

	// 충돌 직후 서브클래스가 추가 효과(예: 화재)를 얹을 수 있는 훅.
	protected void afterImpact(ServerLevel level, Vec3 center) {
	}

	// 블록 파괴와 피해에 쓰는 반경. 서브클래스가 재정의할 수 있다.
	protected float impactRadius() {
		return EXPLOSION_MAX_RADIUS;
	}

	private void playImpactSound(ServerLevel level, Vec3 center) {
		// Looked up by id at impact time; if that sound isn't registered the explosion is silent.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "mortar_boom"));
		if (sound == null)
			return;
		// Pitch varies randomly from 0.9 to 1.1; volume is fixed at 2.
		float pitch = 0.9F + level.m_213780_().m_188501_() * 0.2F;
		level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, sound, SoundSource.HOSTILE, 2F, pitch);
	}

	private void destroyFragileBlocks(ServerLevel level, Vec3 center) {
		float impactRadius = this.impactRadius();
		// Integer bounds of the cube around the sphere; with center x 0.5 and radius 3, x runs
		// from floor(−2.5) = −3 to floor(3.5) = 3.
		int minX = Mth.m_14107_(center.f_82479_ - impactRadius);
		int maxX = Mth.m_14107_(center.f_82479_ + impactRadius);
		int minY = Mth.m_14107_(center.f_82480_ - impactRadius);
		int maxY = Mth.m_14107_(center.f_82480_ + impactRadius);
		int minZ = Mth.m_14107_(center.f_82481_ - impactRadius);
		int maxZ = Mth.m_14107_(center.f_82481_ + impactRadius);
		double radiusSqr = impactRadius * impactRadius;
		Entity owner = this.getOwnerServer();
		for (int x = minX; x <= maxX; x++)
			for (int y = minY; y <= maxY; y++)
				for (int z = minZ; z <= maxZ; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					double dx = x + 0.5D - center.f_82479_;
					double dy = y + 0.5D - center.f_82480_;
					double dz = z + 0.5D - center.f_82481_;
					// Each block is tested by its center against the radius, so corner blocks of
					// the cube are skipped.
					if (dx * dx + dy * dy + dz * dz > radiusSqr)
						continue;
					BlockState state = level.m_8055_(pos);
					if (state.m_60795_())
						continue;
					// Unbreakable blocks report negative hardness, so they fail the exact zero
					// test below unless they carry the replaceable tag.
					float hardness = state.m_60800_(level, pos);
					// replaceable 태그이거나 hardness 0인 블록만 파괴한다.
					if (state.m_204336_(REPLACEABLE) || Float.compare(hardness, 0F) == 0)
						level.m_46953_(pos, true, owner);
				}
	}

	private void damageAndKnockback(ServerLevel level, Vec3 center) {
		float impactRadius = this.impactRadius();
		// A cube of side 2·radius gathers candidates; the real test is the distance to each
		// target's nearest box point.
		AABB area = new AABB(center, center).m_82400_(impactRadius);
		for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
				entity -> entity.m_6084_() && !entity.m_213877_() && !entity.m_6095_().m_204039_(ANGEL_IMMUNE))) {
			// Distance is 0 when the center lies inside the target's box, so large entities are
			// reached by their edge, not their middle.
			double distance = distanceToAabb(center, target.m_20191_());
			if (distance > impactRadius)
				continue;
			// MIN_DAMAGE ~ MAX_DAMAGE 사이의 랜덤 피해.
			float damage = MIN_DAMAGE + this.f_19796_.m_188501_() * (MAX_DAMAGE - MIN_DAMAGE);
			// Damage is applied before knockback, with the random factor drawn from the orb's own
			// random source.
			target.m_6469_(this.plasmaDamage(level), damage);
			// Pushes away from the target's mid-height; a target centered on the explosion gets a
			// random tilt, and one straight above or below falls back to the +X direction.
			Vec3 outward = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0).m_82546_(center);
			if (outward.m_82556_() < 1.0E-6D)
				outward = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.25D, this.f_19796_.m_188500_() - 0.5D);
			Vec3 horizontal = new Vec3(outward.f_82479_, 0D, outward.f_82481_);
			if (horizontal.m_82556_() < 1.0E-6D)
				horizontal = new Vec3(1D, 0D, 0D);
			// Normalized so the horizontal push added is 2.25 whatever the distance, plus a fixed
			// 0.65 upward.
			horizontal = horizontal.m_82541_();
			// 폭발 중심 반대쪽으로 강하게 밀어내고 위로 띄운다.
			target.m_5997_(horizontal.f_82479_ * HEAVY_KNOCKBACK, VERTICAL_KNOCKBACK, horizontal.f_82481_ * HEAVY_KNOCKBACK);
			// Marks the target's motion as changed so the new velocity is sent to clients.
			target.f_19864_ = true;
		}
	}

	private DamageSource plasmaDamage(ServerLevel level) {
		// The orb is the direct source and the resolved owner, possibly null, the causing entity;
		// the registry lookup throws if the plasma damage type isn't present.
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLASMA_DAMAGE), this,
				this.getOwnerServer());
	}

	@Nullable
	private Entity getOwnerServer() {
		// Null on the client, and null when the owner isn't loaded in this level.
		if (this.m_9236_() instanceof ServerLevel level && this.ownerUuid != null)
			return level.m_8791_(this.ownerUuid);
		return null;
	}

	private static double distanceToAabb(Vec3 point, AABB box) {
		// Clamping the point into the box gives the box's nearest point; for a point inside, that
		// is the point itself and the distance is 0.
		double x = Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_);
		double y = Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_);
		double z = Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_);
		return point.m_82554_(new Vec3(x, y, z));
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (this.ownerUuid != null)
			tag.m_128362_(NBT_OWNER, this.ownerUuid);
		tag.m_128405_(NBT_LIFE, this.lifeTicks);
		tag.m_128379_(NBT_EXPLODING, this.isExplodingVisual());
		tag.m_128405_(NBT_EXPLOSION_AGE, this.getExplosionAge());
		// Velocity is saved as doubles but comes from synced floats, so it round-trips at float
		// precision.
		Vec3 velocity = this.getBallisticVelocity();
		tag.m_128347_("VX", velocity.f_82479_);
		tag.m_128347_("VY", velocity.f_82480_);
		tag.m_128347_("VZ", velocity.f_82481_);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.ownerUuid = tag.m_128403_(NBT_OWNER) ? tag.m_128342_(NBT_OWNER) : null;
		this.lifeTicks = tag.m_128451_(NBT_LIFE);
		// Restoring the exploding flag and age lets a saved explosion finish its remaining ticks
		// after loading.
		this.f_19804_.m_135381_(DATA_EXPLODING, tag.m_128471_(NBT_EXPLODING));
		this.f_19804_.m_135381_(DATA_EXPLOSION_AGE, tag.m_128451_(NBT_EXPLOSION_AGE));
		// Sets both the synced velocity and the entity's motion, so flight resumes with the saved
		// step.
		this.setBallisticVelocity(new Vec3(tag.m_128459_("VX"), tag.m_128459_("VY"), tag.m_128459_("VZ")));
	}

	/**
	 * These overrides keep the orb from being picked, pushed, collided with or hurt; it acts on
	 * the world only through its own sweep and explosion.
	 */
	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return false;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	@Override
	public void m_7334_(Entity entity) {
	}

	/**
	 * Pushes are ignored, so only this class changes the ballistic path.
	 */
	@Override
	public void m_5997_(double x, double y, double z) {
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}
}
