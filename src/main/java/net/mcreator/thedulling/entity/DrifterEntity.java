/*
 * A hostile GeckoLib mob that teleports on the server: away from projectiles, toward a live
 * target, or at random when idle. Each tick m_8107_ runs client particles or the server teleport
 * logic. The server logic tries a projectile dodge first, then target teleports, then idle
 * teleports. Every teleport goes through tryDrifterTeleport, which needs
 * findSafeTeleportDestination to find standable, fluid-free, collision-free ground, then emits
 * particles and sound at both ends. Taking damage from a projectile can also trigger a dodge that
 * cancels the hit. The texture name is synced and saved, and three animation controllers pick
 * clips from swing state and animationprocedure.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.List;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DrifterEntity extends Monster implements GeoEntity {
	/**
	 * Synced values shared with the client; m_8097_ gives their starting values ("drifter" for
	 * TEXTURE), and TEXTURE is also written to and read from the save tag.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DrifterEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DrifterEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DrifterEntity.class, EntityDataSerializers.f_135030_);
	private static final ResourceLocation DRIFTER_WARP_PARTICLE_ID = new ResourceLocation("thedulling", "drifterwarp");
	private static final ResourceLocation DRIFTER_TELEPORT_SOUND_ID = new ResourceLocation("thedulling", "drifterteleport");
	/**
	 * Ticks between successful projectile dodges; both the per-tick scan and the on-hit dodge set
	 * it.
	 */
	private static final int PROJECTILE_DODGE_COOLDOWN = 10;
	/**
	 * Scan grows the bounding box by 8 in every direction; a projectile must also be within 8
	 * blocks ahead along its path to count.
	 */
	private static final double PROJECTILE_DODGE_SCAN_RADIUS = 8;
	private static final double PROJECTILE_DODGE_LOOKAHEAD_DISTANCE = 8;
	/**
	 * Idle teleport delay is 200 plus a random part up to 240, so 200 to 440 ticks.
	 */
	private static final int IDLE_TELEPORT_MIN_COOLDOWN = 200;
	private static final int IDLE_TELEPORT_RANDOM_COOLDOWN = 240;
	/**
	 * Squared distances, so 49 is 7 blocks and 196 is 14 blocks.
	 */
	private static final int TARGET_TELEPORT_COOLDOWN = 40;
	private static final double TARGET_TELEPORT_DISTANCE_SQR = 49.0;
	private static final double TARGET_FAR_DISTANCE_SQR = 196.0;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Attack-animation latch: set when a swing starts, cleared 30 ticks after lastSwing (game
	 * time).
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot clip for the "procedure" controller; "empty" means none, and
	 * movementPredicate only plays idle/walk while it is "empty".
	 */
	public String animationprocedure = "empty";
	/**
	 * Countdowns in ticks; all are changed only on the server path, except
	 * idleWarpParticleCooldown, which is client-only.
	 */
	private int idleTeleportCooldown = 80;
	private int targetTeleportCooldown = 0;
	private int idleWarpParticleCooldown = 0;
	private int projectileDodgeCooldown = 0;

	/**
	 * Spawn-packet constructor; it delegates with the registered DRIFTER type so both paths share
	 * the same setup.
	 */
	public DrifterEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DRIFTER.get(), world);
	}

	public DrifterEntity(EntityType<DrifterEntity> type, Level world) {
		super(type, world);
		f_21364_ = 10;
		m_21557_(false);
		m_274367_(1.6F);
		// Replaces the field's starting 80 with a random 200–440 ticks, so freshly made drifters
		// do not teleport in sync.
		this.idleTeleportCooldown = nextIdleTeleportCooldown();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "drifter");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		final int ANIM_TICKS = 30;
		final int HIT_TICK = 15;
		final int COOLDOWN_TICKS = 40;

		// The melee goal takes 30 animation ticks, a hit on tick 15 and a 40-tick cooldown;
		// ANIM_TICKS matches the 30-tick swing window in attackingPredicate.
		this.f_21345_.m_25352_(1, new DestroyerDelayedMeleeGoal(this, 0.6, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0));
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(5, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		// Each sound is looked up by id in the Forge registry on every call, so an unregistered id
		// yields null here.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:drifteridle"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:drifterhurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:drifterdeath"));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Persists the texture name under "Texture" so a reloaded drifter keeps its skin.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Guarded by a key check so tags without "Texture" keep the default "drifter".
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Only on the non-client side (the same flag m_8107_ branches on) and while m_6084_ holds;
		// this dodge ignores projectileDodgeCooldown and only sets it.
		if (!this.m_9236_().f_46443_ && this.m_6084_()) {
			Entity direct = source.m_7640_();
			// A successful teleport returns false, so the projectile does no damage; if every
			// teleport attempt fails, damage goes through normally.
			if (direct instanceof Projectile projectile && tryTeleportAwayFromProjectile(projectile)) {
				this.projectileDodgeCooldown = PROJECTILE_DODGE_COOLDOWN;
				return false;
			}
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// The client only shows ambient particles; all teleport decisions run on the server, whose
		// position then reaches the client.
		if (this.m_9236_().f_46443_) {
			spawnIdleWarpParticlesClient();
			return;
		}
		tickServerTeleportLogic();
	}

	private void tickServerTeleportLogic() {
		// No teleporting when m_6084_ is false or m_21525_ is true.
		if (!this.m_6084_() || this.m_21525_())
			return;
		// Decremented before the dodge check, so after a dodge sets 10 the next scan can happen 10
		// ticks later.
		if (projectileDodgeCooldown > 0)
			projectileDodgeCooldown--;
		// A dodge outranks everything else and uses up this tick's teleport.
		if (tryDodgeIncomingProjectile())
			return;
		// While m_21324_(1) is positive (the value attackingPredicate uses to start the attack
		// clip), the drifter holds still so target and idle teleports do not cut its attack short.
		if (this.m_21324_(1) > 0)
			return;
		LivingEntity target = this.m_5448_();
		// Counts down even with no target, so a cooldown from an earlier chase keeps running out.
		if (targetTeleportCooldown > 0)
			targetTeleportCooldown--;
		if (target != null && target.m_6084_()) {
			// Keeps re-rolling the idle delay while a target lives, so an idle jump cannot fire
			// right after the target is lost.
			this.idleTeleportCooldown = nextIdleTeleportCooldown();
			tickTargetTeleport(target);
			return;
		}
		tickIdleTeleport();
	}

	/**
	 * Three bands: beyond 14 blocks it tries every tick, between 7 and 14 it tries with a 1-in-20
	 * chance per tick, and within 7 it never teleports; the 40-tick cooldown is set only on
	 * success, so a failed try retries next tick.
	 */
	private void tickTargetTeleport(LivingEntity target) {
		double distSqr = this.m_20280_(target);
		if (targetTeleportCooldown > 0)
			return;
		if (distSqr > TARGET_FAR_DISTANCE_SQR) {
			if (teleportTowards(target))
				targetTeleportCooldown = TARGET_TELEPORT_COOLDOWN;
			return;
		}
		if (distSqr > TARGET_TELEPORT_DISTANCE_SQR && this.f_19796_.m_188503_(20) == 0) {
			if (teleportTowards(target))
				targetTeleportCooldown = TARGET_TELEPORT_COOLDOWN;
		}
	}

	/**
	 * The idle countdown pauses, without decrementing, while m_21573_().m_26572_() is true.
	 */
	private void tickIdleTeleport() {
		if (this.m_21573_().m_26572_())
			return;
		idleTeleportCooldown--;
		if (idleTeleportCooldown > 0)
			return;
		// Re-armed before trying, so eight failed attempts still wait a full new delay instead of
		// retrying every tick.
		idleTeleportCooldown = nextIdleTeleportCooldown();
		for (int i = 0; i < 8; i++) {
			// Random point in a 64×64 horizontal square centred on the drifter, with y from −32 to
			// +31 relative to its feet.
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 64.0D;
			double y = this.m_20186_() + (this.f_19796_.m_188503_(64) - 32);
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 64.0D;
			if (tryDrifterTeleport(x, y, z))
				return;
		}
	}

	/**
	 * Checks projectiles nearest first, so the most urgent threat decides the escape direction.
	 */
	private boolean tryDodgeIncomingProjectile() {
		if (projectileDodgeCooldown > 0)
			return false;
		AABB scanBox = this.m_20191_().m_82400_(PROJECTILE_DODGE_SCAN_RADIUS);
		List<Projectile> projectiles = this.m_9236_().m_6443_(Projectile.class, scanBox, this::isDangerousIncomingProjectile);
		if (projectiles.isEmpty())
			return false;
		// Sorted in place by m_20280_ distance from the drifter; the list is built fresh by
		// m_6443_ each call.
		projectiles.sort(Comparator.comparingDouble(this::m_20280_));
		for (Projectile projectile : projectiles) {
			if (tryTeleportAwayFromProjectile(projectile)) {
				this.projectileDodgeCooldown = PROJECTILE_DODGE_COOLDOWN;
				return true;
			}
		}
		return false;
	}

	/**
	 * Projectiles fired by the drifter itself, removed ones and ones whose squared speed is below
	 * 0.001 are ignored.
	 */
	private boolean isDangerousIncomingProjectile(Projectile projectile) {
		if (!projectile.m_6084_() || projectile.m_213877_() || projectile.m_19749_() == this)
			return false;
		Vec3 velocity = projectile.m_20184_();
		if (velocity.m_82556_() < 0.001D)
			return false;
		Vec3 projectilePos = projectile.m_20182_();
		// Aims at the drifter's mid-height, not its feet, so shots at the body count.
		Vec3 drifterCenter = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
		Vec3 toDrifter = drifterCenter.m_82546_(projectilePos);
		Vec3 direction = velocity.m_82541_();
		// Projects the offset to the drifter onto the unit velocity: negative means it is moving
		// away, and above 8 means too far ahead to react yet.
		double forwardDistance = toDrifter.m_82526_(direction);
		if (forwardDistance < 0.0D || forwardDistance > PROJECTILE_DODGE_LOOKAHEAD_DISTANCE)
			return false;
		Vec3 closestPoint = projectilePos.m_82549_(direction.m_82490_(forwardDistance));
		double missDistanceSqr = closestPoint.m_82557_(drifterCenter);
		// The closest point on the flight line must fall inside this radius; for a 0.6-wide box
		// 0.54 is below 0.8, so 0.8 is used, giving a squared limit of 0.64.
		double dodgeRadius = Math.max(0.8D, this.m_20205_() * 0.9D);
		return missDistanceSqr <= dodgeRadius * dodgeRadius;
	}

	/**
	 * Jumps sideways and back along the incoming path; a near-zero velocity gives no usable
	 * direction, so it falls back to a random jump.
	 */
	private boolean tryTeleportAwayFromProjectile(Projectile projectile) {
		Vec3 velocity = projectile.m_20184_();
		if (velocity.m_82556_() < 0.001D)
			return tryRandomDefensiveTeleport();
		Vec3 direction = velocity.m_82541_();
		// (−dz, dx) is horizontal and perpendicular to the flight; it is not renormalised, so
		// steep shots shrink the sideways step.
		double sideX = -direction.f_82481_;
		double sideZ = direction.f_82479_;
		for (int i = 0; i < 16; i++) {
			double sideSign = this.f_19796_.m_188499_() ? 1.0D : -1.0D;
			// Sideways 10–24 blocks to a random side, plus 4–14 blocks against the projectile's
			// travel, with ±2 jitter on x and z and y from −6 to +5.
			double sideDistance = 10.0D + this.f_19796_.m_188500_() * 14.0D;
			double backDistance = 4.0D + this.f_19796_.m_188500_() * 10.0D;
			double x = this.m_20185_() + sideX * sideSign * sideDistance - direction.f_82479_ * backDistance + (this.f_19796_.m_188500_() - 0.5D) * 4.0D;
			double y = this.m_20186_() + (this.f_19796_.m_188503_(12) - 6);
			double z = this.m_20189_() + sideZ * sideSign * sideDistance - direction.f_82481_ * backDistance + (this.f_19796_.m_188500_() - 0.5D) * 4.0D;
			if (tryDrifterTeleport(x, y, z))
				return true;
		}
		// After 16 failed directed picks, the random fallback gets 16 more tries.
		return tryRandomDefensiveTeleport();
	}

	/**
	 * Up to 16 random spots within ±16 blocks horizontally and −8 to +7 vertically; false if none
	 * is safe.
	 */
	private boolean tryRandomDefensiveTeleport() {
		for (int i = 0; i < 16; i++) {
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 32.0D;
			double y = this.m_20186_() + (this.f_19796_.m_188503_(16) - 8);
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 32.0D;
			if (tryDrifterTeleport(x, y, z))
				return true;
		}
		return false;
	}

	private boolean teleportTowards(LivingEntity target) {
		// Points from the target's eye height to the drifter's mid-height; it is negated below, so
		// the jump goes toward the target.
		Vec3 awayFromTarget = new Vec3(this.m_20185_() - target.m_20185_(), this.m_20227_(0.5D) - target.m_20188_(), this.m_20189_() - target.m_20189_());
		// Guards normalising a zero-length vector when the two points coincide.
		if (awayFromTarget.m_82556_() < 1.0E-6D)
			return false;
		awayFromTarget = awayFromTarget.m_82541_();
		// Base point is 16 blocks along the unit vector toward the target, plus ±4 jitter on x and
		// z and y from −8 to +7.
		double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 8.0D - awayFromTarget.f_82479_ * 16.0D;
		double y = this.m_20186_() + (this.f_19796_.m_188503_(16) - 8) - awayFromTarget.f_82480_ * 16.0D;
		double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 8.0D - awayFromTarget.f_82481_ * 16.0D;
		// Up to 8 samples within ±3 horizontally and −4 to +3 vertically of that base point.
		for (int i = 0; i < 8; i++) {
			double ox = x + (this.f_19796_.m_188500_() - 0.5D) * 6.0D;
			double oy = y + (this.f_19796_.m_188503_(8) - 4);
			double oz = z + (this.f_19796_.m_188500_() - 0.5D) * 6.0D;
			if (tryDrifterTeleport(ox, oy, oz))
				return true;
		}
		return false;
	}

	/**
	 * Only acts in a ServerLevel; elsewhere it reports failure without moving.
	 */
	private boolean tryDrifterTeleport(double targetX, double targetY, double targetZ) {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			// The old position is captured before moving, because the departure particles and
			// sound need it.
			double oldX = this.m_20185_();
			double oldY = this.m_20186_();
			double oldZ = this.m_20189_();
			TeleportDestination destination = findSafeTeleportDestination(targetX, targetY, targetZ);
			if (destination == null)
				return false;
			spawnWarpParticlesServer(serverLevel, oldX, oldY, oldZ, 36);
			// m_21573_ is cleared with m_26573_ before the move, then velocity is set to
			// Vec3.f_82478_ and f_19812_ is set.
			this.m_21573_().m_26573_();
			this.m_6021_(destination.x, destination.y, destination.z);
			this.m_20256_(Vec3.f_82478_);
			this.f_19812_ = true;
			spawnWarpParticlesServer(serverLevel, destination.x, destination.y, destination.z, 36);
			// Sound plays at both the source and the destination
			playDrifterTeleportSound(serverLevel, oldX, oldY, oldZ);
			playDrifterTeleportSound(serverLevel, destination.x, destination.y, destination.z);
			return true;
		}
		return false;
	}

	/**
	 * Returns a spot with unchanged x and z and y snapped to the top of the first qualifying block
	 * at or below the request, or null. Example: request y 70.4 with ground at 63 walks down to
	 * 63, steps up to 64, and returns y 64.0.
	 */
	private TeleportDestination findSafeTeleportDestination(double x, double y, double z) {
		int minY = this.m_9236_().m_141937_();
		int maxY = this.m_9236_().m_151558_();
		BlockPos.MutableBlockPos mutable = BlockPos.m_274561_(x, y, z).m_122032_();

		// Clamp starting search space vertically
		if (mutable.m_123342_() >= maxY) {
			// Starting height is kept strictly between the world's min and max build limits so the
			// downward walk starts inside the world.
			mutable.m_142448_(maxY - 1);
		}
		if (mutable.m_123342_() <= minY) {
			mutable.m_142448_(minY + 1);
		}

		// Find solid ground below
		while (mutable.m_123342_() > minY && !this.m_9236_().m_8055_(mutable).m_280555_()) {
			// Walks down until a block passes m_280555_ or minY is reached.
			mutable.m_122173_(Direction.DOWN);
		}

		BlockState supportState = this.m_9236_().m_8055_(mutable);
		// Reaching minY without finding support means there is no ground in this column.
		if (!supportState.m_280555_()) {
			return null;
		}

		// The destination is the cell just above the support block.
		mutable.m_122173_(Direction.UP);

		// Ensure destination is within build height
		if (mutable.m_123342_() <= minY || mutable.m_123342_() >= maxY) {
			return null;
		}

		// Avoid destinations inside fluids
		if (!this.m_9236_().m_6425_(mutable).m_76178_()) {
			return null;
		}

		// x and z stay fractional, so the drifter lands exactly at the sampled point rather than
		// at a block centre.
		double finalX = x;
		double finalY = mutable.m_123342_();
		double finalZ = z;
		// Shifts the current bounding box by the move offset; m_45756_ must report the shifted box
		// free for the spot to be used.
		AABB movedBox = this.m_20191_().m_82386_(finalX - this.m_20185_(), finalY - this.m_20186_(), finalZ - this.m_20189_());
		if (!this.m_9236_().m_45756_(this, movedBox)) {
			return null;
		}

		return new TeleportDestination(finalX, finalY, finalZ);
	}

	private void spawnIdleWarpParticlesClient() {
		if (idleWarpParticleCooldown > 0) {
			idleWarpParticleCooldown--;
			return;
		}
		// Keep visibly rare: average ~5s spacing (100 ticks) with ±2s randomness
		this.idleWarpParticleCooldown = 60 + this.f_19796_.m_188503_(81);
		SimpleParticleType particle = getDrifterWarpParticle();
		if (particle == null)
			return;
		// Spawned at a random point inside the bounding box, drifting slowly upward at 0.015–0.04
		// per tick.
		double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
		double y = this.m_20186_() + this.f_19796_.m_188500_() * this.m_20206_();
		double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
		double vx = (this.f_19796_.m_188500_() - 0.5D) * 0.025D;
		double vy = 0.015D + this.f_19796_.m_188500_() * 0.025D;
		double vz = (this.f_19796_.m_188500_() - 0.5D) * 0.025D;
		this.m_9236_().m_7106_(particle, x, y, z, vx, vy, vz);
	}

	/**
	 * Burst centred at mid-height with spreads of 0.65× width horizontally and 0.55× height
	 * vertically, and speed 0.08; skipped if the particle type is missing.
	 */
	private void spawnWarpParticlesServer(ServerLevel level, double x, double y, double z, int count) {
		SimpleParticleType particle = getDrifterWarpParticle();
		if (particle == null)
			return;
		level.m_8767_(particle, x, y + this.m_20206_() * 0.5D, z, count, this.m_20205_() * 0.65D, this.m_20206_() * 0.55D, this.m_20205_() * 0.65D, 0.08D);
	}

	private void playDrifterTeleportSound(ServerLevel level, double x, double y, double z) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(DRIFTER_TELEPORT_SOUND_ID);
		if (sound == null)
			return;
		// Randomized pitch
		float pitch = 0.85F + this.f_19796_.m_188501_() * 0.35F;
		// Pitch is 0.85 to 1.2, with null as the excluded player, at full volume in the hostile
		// category.
		level.m_6263_(null, x, y, z, sound, SoundSource.HOSTILE, 1.0F, pitch);
	}

	/**
	 * Null when the id is unregistered or not a SimpleParticleType; both particle spawners then do
	 * nothing.
	 */
	private static SimpleParticleType getDrifterWarpParticle() {
		ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(DRIFTER_WARP_PARTICLE_ID);
		return type instanceof SimpleParticleType simpleParticleType ? simpleParticleType : null;
	}

	/**
	 * The +1 lets the random part reach 240, giving 200 to 440 ticks.
	 */
	private int nextIdleTeleportCooldown() {
		return IDLE_TELEPORT_MIN_COOLDOWN + this.f_19796_.m_188503_(IDLE_TELEPORT_RANDOM_COOLDOWN + 1);
	}

	private record TeleportDestination(double x, double y, double z) {
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1f returns the dimensions from super unchanged; another factor would resize
		// the box for every pose.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
		// Ground spawns are allowed only off Peaceful, and only when both library checks pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.DRIFTER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos,
						random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 4);
		builder = builder.m_22268_(Attributes.f_22281_, 20);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// The idle clip is used only when not moving and limb swing stays within ±0.15;
			// otherwise walk plays.
			if (!(event.isMoving()) && ((event.getLimbSwingAmount() > -0.15f) && (event.getLimbSwingAmount() < 0.15f))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		// Stopping here while a procedure clip is set leaves the procedure controller as the only
		// one showing it.
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// Latches the swing once on the first frame m_21324_ turns positive, stamping the game
		// time.
		if ((this.m_21324_(event.getPartialTick()) > 0f) && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		// The 30-tick window matches the melee goal's ANIM_TICKS, so one attack plays per swing.
		if (this.swinging && this.lastSwing + 30L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// Plays "attack" only after the previous clip has stopped, resetting first so it restarts
		// from frame zero.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen; a change forces a reset so a new clip starts cleanly.
	 */
	String prevAnim = "empty";

	/**
	 * Starts animationprocedure when it is first set or changed, and keeps it going until the
	 * controller stops; then the name goes back to "empty" and movementPredicate resumes.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// Checked right after setAnimation: a stopped state here means the one-shot clip has
			// finished.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// Cleared here so setting the same name again counts as a change and restarts the
			// clip.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * Counts f_20919_ up by one per call; at exactly 20 the entity is removed with reason KILLED
	 * and m_21226_ is called.
	 */
	@Override
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Reads the synced ANIMATION string; procedurePredicate reads the local animationprocedure
	 * field instead.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Transition ticks are 5, 0 and 5, so only the attack clip cuts in with no blend.
		data.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
