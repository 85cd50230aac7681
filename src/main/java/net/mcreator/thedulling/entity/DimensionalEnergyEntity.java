/*
 * A homing projectile built on a monster entity. On the server side, each tick it counts its
 * lifetime, steers its velocity a bounded step toward a stored target, and sweeps the path ahead
 * for blocks and living entities. On its first hit it deals damage, plays impact effects and
 * removes itself. Owner and target are kept only as synced UUIDs and are looked up in the server
 * level whenever needed, and the save and load methods carry them across reloads. Shooters call
 * initFromShooter after construction to set owner, target and starting velocity, while two
 * GeckoLib controllers read the animationprocedure field.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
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

/**
 * Magic projectile with server-side homing toward a target.
 */
public class DimensionalEnergyEntity extends Monster implements GeoEntity {

	// ==== Tuning ====
	private static final double SPEED = 0.40D;
	/**
	 * Largest change in the length of the velocity vector per tick; ignoring drag, a full reversal
	 * at SPEED (a change of 0.8) takes about 67 ticks.
	 */
	private static final double MAX_STEER_DELTA = 0.012D;
	/**
	 * Applied after each move, so every tick loses 0.5% of its speed, which steering then has to
	 * win back.
	 */
	private static final double DRAG = 0.995D;
	/**
	 * Counted only on the server, and lifeTicks is not written to NBT, so a reloaded projectile
	 * starts a fresh 200-tick count.
	 */
	private static final int MAX_LIFETIME_TICKS = 200;
	private static final float HIT_DAMAGE = 8.0F;

	// Entity types in this tag are ignored (the projectile passes through them)
	private static final TagKey<EntityType<?>> DULL_TYPES = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));
	/**
	 * Resolved through the level's registry access at each hit, in applyHitDamage.
	 */
	private static final ResourceKey<DamageType> HERETIC_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("thedulling", "heretic_damage"));

	// ==== Entity data ====
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DimensionalEnergyEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DimensionalEnergyEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DimensionalEnergyEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * Holds only a UUID, so the target is looked up again each tick; an empty value, or a target
	 * that cannot be found or is dead, makes the projectile slow to a stop.
	 */
	public static final EntityDataAccessor<Optional<UUID>> TARGET_UUID = SynchedEntityData.m_135353_(DimensionalEnergyEntity.class,
			EntityDataSerializers.f_135041_);
	public static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(DimensionalEnergyEntity.class,
			EntityDataSerializers.f_135041_);

	// ==== GeckoLib/animation state ====
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of a one-shot animation for the "procedure" controller; "empty" means none, and only
	 * then does the "movement" controller loop "idle".
	 */
	public String animationprocedure = "empty";

	/**
	 * Last value procedurePredicate saw, used to tell when a new animation name arrives so the
	 * controller can be reset.
	 */
	String prevAnim = "empty";
	private int lifeTicks = 0;

	/**
	 * Ignores the packet contents and builds the entity from the registered type.
	 */
	public DimensionalEnergyEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DIMENSIONAL_ENERGY.get(), world);
	}

	public DimensionalEnergyEntity(EntityType<? extends DimensionalEnergyEntity> type, Level world) {
		super((EntityType) type, world);
		f_21364_ = 0;
		m_21557_(true);
		m_274367_(0.0F);
		// This reaches the override further down, which forces gravity off whatever the argument.
		m_20242_(true);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Synced defaults must be defined here, before any getter or setter touches these
		// accessors.
		f_19804_.m_135372_(SHOOT, false);
		f_19804_.m_135372_(ANIMATION, "undefined");
		f_19804_.m_135372_(TEXTURE, "arcaneenergy");
		f_19804_.m_135372_(TARGET_UUID, Optional.empty());
		f_19804_.m_135372_(OWNER_UUID, Optional.empty());
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1.0D).m_22268_(Attributes.f_22279_, 0.0D)
				.m_22268_(Attributes.f_22277_, 0.0D);
	}

	// ----- SHOOTER API -----
	public DimensionalEnergyEntity initFromShooter(@Nullable LivingEntity owner, @Nullable LivingEntity target, Vec3 initialVelocity) {
		// A null target is allowed; the projectile then keeps initialVelocity only until the first
		// server tick starts damping it.
		setOwnerEntity(owner);
		setHomingTarget(target);
		m_20256_(initialVelocity);
		return this;
	}

	public void setOwnerEntity(@Nullable LivingEntity owner) {
		// Only the UUID is stored, and null clears it.
		this.f_19804_.m_135381_(OWNER_UUID, owner == null ? Optional.empty() : Optional.of(owner.m_20148_()));
	}

	@Nullable
	private LivingEntity getOwnerServer() {
		// UUID lookup needs the server level, so on the client this always yields null.
		if (m_9236_().f_46443_)
			return null;
		Optional<UUID> opt = this.f_19804_.m_135370_(OWNER_UUID);
		if (opt.isEmpty())
			return null;
		Entity e = ((ServerLevel) m_9236_()).m_8791_(opt.get());
		// A dead or non-living match also yields null, so damage then names no attacking owner and
		// the owner is no longer excluded from hits.
		return (e instanceof LivingEntity le && le.m_6084_()) ? le : null;
	}

	public void setHomingTarget(@Nullable LivingEntity target) {
		this.f_19804_.m_135381_(TARGET_UUID, target == null ? Optional.empty() : Optional.of(target.m_20148_()));
	}

	@Nullable
	private LivingEntity getHomingTargetServer() {
		if (m_9236_().f_46443_)
			return null;
		Optional<UUID> opt = this.f_19804_.m_135370_(TARGET_UUID);
		if (opt.isEmpty())
			return null;
		Entity e = ((ServerLevel) m_9236_()).m_8791_(opt.get());
		return (e instanceof LivingEntity le && le.m_6084_()) ? le : null;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	// ----- TICK -----
	@Override
	public void m_8119_() {
		super.m_8119_();

		// Gravity is re-applied each tick on top of the constructor call.
		m_20242_(true);

		if (!m_9236_().f_46443_) {
			// Pre-increment: the tick that raises lifeTicks to 201 discards the entity and returns
			// before any movement.
			if (++lifeTicks > MAX_LIFETIME_TICKS) {
				m_146870_();
				return;
			}
			emitTrailParticles();
		}

		if (!m_9236_().f_46443_) {
			LivingEntity target = getHomingTargetServer();
			Vec3 vel = m_20184_();

			if (target != null) {
				// Aims at the target's mid-height rather than its feet.
				Vec3 aimAt = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0);
				Vec3 desiredDir = aimAt.m_82546_(m_20182_()).m_82541_();
				Vec3 desiredVel = desiredDir.m_82490_(SPEED);

				// Example: moving at (0.4,0,0) with the target straight along +z, the desired
				// vector is (0,0,0.4), so delta is (-0.4,0,0.4) with length 0.566, scaled down to
				// length 0.012 giving (-0.0085,0,0.0085) and a new velocity of (0.3915,0,0.0085).
				Vec3 delta = desiredVel.m_82546_(vel);
				double dLen = delta.m_82553_();
				if (dLen > MAX_STEER_DELTA)
					delta = delta.m_82490_(MAX_STEER_DELTA / dLen);

				Vec3 newVel = vel.m_82549_(delta);
				double nLen = newVel.m_82553_();
				// Caps speed at SPEED, so a faster initial velocity is cut to 0.40 on the first
				// homing tick; the no-target branch has no such cap.
				if (nLen > SPEED)
					newVel = newVel.m_82490_(SPEED / nLen);

				m_20256_(newVel);
			} else {
				// Without a target, speed falls by a factor of 0.8 per tick and snaps to zero
				// below a length of 0.001; ignoring drag, 0.4 gets there after 27 ticks.
				Vec3 damp = vel.m_82490_(0.8D);
				if (damp.m_82556_() < 1.0E-6D)
					damp = Vec3.f_82478_;
				m_20256_(damp);
			}
		}

		// Read after steering, so the same vector drives the sweep, the move and the drag.
		Vec3 motion = m_20184_();

		if (!m_9236_().f_46443_) {
			Vec3 start = m_20182_();
			Vec3 end = start.m_82549_(motion);

			// Ray from the current position to the next one against block colliders; fluids are
			// ignored.
			BlockHitResult bhr = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
			boolean hitBlock = bhr.m_6662_() != HitResult.Type.MISS;
			// The entity sweep is cut short at the block hit point, so entities behind a wall are
			// not struck.
			Vec3 endForEntities = hitBlock ? bhr.m_82450_() : end;

			// Entities are checked before blocks, so an entity in front of the block wins and
			// deals damage.
			LivingEntity hit = findHitLiving(start, endForEntities);
			if (hit != null) {
				applyHitDamage(hit);
				impactFx();
				m_146870_();
				return;
			}
			if (hitBlock) {
				impactFx();
				m_146870_();
				return;
			}
		}

		// On the client the collision block is skipped and the entity simply moves by its synced
		// motion.
		m_6478_(MoverType.SELF, motion);
		m_20256_(m_20184_().m_82490_(DRAG));
		updateRotationFromMotion();
	}

	private void emitTrailParticles() {
		if (!(m_9236_() instanceof ServerLevel sl))
			return;
		for (int i = 0; i < 2; i++) {
			// Two particles per tick, each offset randomly within ±0.5 on every axis.
			double px = m_20185_() + (f_19796_.m_188500_() - 0.5D) * 1.0D;
			double py = m_20186_() + (f_19796_.m_188500_() - 0.5D) * 1.0D;
			double pz = m_20189_() + (f_19796_.m_188500_() - 0.5D) * 1.0D;
			sl.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0, 0, 0, 0);
		}
	}

	@Nullable
	private LivingEntity findHitLiving(Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);
		// Broad phase: this entity's box stretched along the path and grown by 0.5, with
		// candidates filtered through canHitEntity.
		AABB sweep = this.m_20191_().m_82369_(delta).m_82400_(0.5D);
		List<Entity> candidates = m_9236_().m_6249_(this, sweep, this::canHitEntity);

		double bestDist = Double.MAX_VALUE;
		LivingEntity best = null;

		for (Entity e : candidates) {
			if (!(e instanceof LivingEntity le))
				continue;
			AABB bb = e.m_20191_().m_82400_(0.2D);
			// Each candidate box is grown by 0.2; a start already inside it counts as a hit at
			// distance zero, otherwise the ray's entry point is used, and the smallest squared
			// distance wins.
			Optional<Vec3> hit = bb.m_82390_(start) ? Optional.of(start) : bb.m_82371_(start, end);
			if (hit.isPresent()) {
				double d = start.m_82557_(hit.get());
				if (d < bestDist) {
					bestDist = d;
					best = le;
				}
			}
		}
		return best;
	}

	private boolean canHitEntity(Entity e) {
		if (!(e instanceof LivingEntity))
			return false;
		if (!e.m_6084_())
			return false;
		if (e.m_6095_().m_204039_(DULL_TYPES))
			return false;
		// The owner is looked up again for each candidate, so the shooter never hits itself while
		// it is alive and loaded.
		LivingEntity owner = getOwnerServer();
		if (owner != null && e == owner)
			return false;
		return true;
	}

	private void applyHitDamage(LivingEntity target) {
		LivingEntity owner = getOwnerServer();
		// This projectile is the direct source and the owner, possibly null, the causing entity.
		DamageSource src = new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(HERETIC_DAMAGE), this, owner);
		target.m_6469_(src, HIT_DAMAGE);
	}

	private void updateRotationFromMotion() {
		Vec3 v = m_20184_();
		// A near-zero velocity keeps the last facing instead of snapping to a meaningless angle.
		if (v.m_82556_() < 1.0E-8D)
			return;

		double horiz = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		// Angles are converted from radians to degrees by the factor 180/π; a velocity of
		// (0,0,0.4) gives a yaw of 0 and (0.4,0,0) gives 90.
		float yaw = (float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * 57.2957763671875D);
		float pitch = (float) (Mth.m_14136_(v.f_82480_, horiz) * 57.2957763671875D);

		m_146922_(yaw);
		m_146926_(pitch);
		// Previous rotation is set to match, so the facing is not blended between ticks.
		f_19859_ = yaw;
		f_19860_ = pitch;
	}

	private void impactFx() {
		if (!(m_9236_() instanceof ServerLevel sl))
			return;
		sl.m_5594_(null, m_20183_(), SoundEvents.f_144242_, SoundSource.NEUTRAL, 1.0F, 0.9F);
		// The particle is looked up by id; if it is missing or not a simple type, only the sound
		// plays.
		ParticleType<?> eyeParticle = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "eye"));
		if (eyeParticle instanceof SimpleParticleType simple) {
			sl.m_8767_(simple, m_20185_(), m_20186_(), m_20189_(), 12, 0.35D, 0.35D, 0.35D, 0.02D);
		}
	}

	// ----- Flags / overrides -----
	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public void m_7334_(Entity other) {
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
	public boolean m_6469_(DamageSource source, float amount) {
		// Returning false means the projectile itself ignores every incoming damage.
		return false;
	}

	// Gravity always stays off, whatever is requested
	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		// Returns false for every distance.
		return false;
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Half the size of the base dimensions for every pose.
		return super.m_6972_(pose).m_20388_(0.5F);
	}

	// ----- Save/Load -----
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// UUID keys are written only when present; loading clears any key that is absent, so the
		// two sides mirror each other.
		compound.m_128359_("Texture", this.getTexture());
		Optional<UUID> t = this.f_19804_.m_135370_(TARGET_UUID);
		t.ifPresent(uuid -> compound.m_128362_("HomingTarget", uuid));
		Optional<UUID> o = this.f_19804_.m_135370_(OWNER_UUID);
		o.ifPresent(uuid -> compound.m_128362_("Owner", uuid));
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Texture is replaced only when the key exists; otherwise the default "arcaneenergy"
		// stays.
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		if (compound.m_128403_("HomingTarget")) {
			this.f_19804_.m_135381_(TARGET_UUID, Optional.of(compound.m_128342_("HomingTarget")));
		} else {
			this.f_19804_.m_135381_(TARGET_UUID, Optional.empty());
		}
		if (compound.m_128403_("Owner")) {
			this.f_19804_.m_135381_(OWNER_UUID, Optional.of(compound.m_128342_("Owner")));
		} else {
			this.f_19804_.m_135381_(OWNER_UUID, Optional.empty());
		}
	}

	// ----- Texture helpers -----
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	// ----- GeckoLib -----
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Runs when a procedure is set and the controller has stopped, or when a new non-empty
		// name differs from prevAnim.
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// Once the one-shot play has finished, the field returns to "empty" so the idle loop
			// can take over.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		// Records the current name, so the same name on the next call does not force another
		// reset.
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a transition length of 1 and run side by side: "movement" for idle,
		// "procedure" for one-shot animations.
		data.add(new AnimationController[]{new AnimationController(this, "movement", 1, this::movementPredicate)});
		data.add(new AnimationController[]{new AnimationController(this, "procedure", 1, this::procedurePredicate)});
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
