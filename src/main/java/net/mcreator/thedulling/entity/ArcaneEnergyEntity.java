/*
 * A gravity-free homing projectile built on Monster and animated through GeckoLib. On the server,
 * each tick advances a life counter and removes the entity once it runs out. It then turns the
 * velocity toward a live target, looked up from TARGET_UUID, with a capped turn and speed. Next it
 * sweeps the tick's path for blocks and living entities. A hit deals HIT_DAMAGE, credited to the
 * owner resolved from OWNER_UUID, plays impact effects and removes the entity. Target and owner
 * are kept only as UUIDs in synced data, are saved to and loaded from NBT, and are resolved again
 * on every lookup. initFromShooter sets owner, target and starting velocity in one call.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ArcaneEnergyEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ArcaneEnergyEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * Defaults to "arcaneenergy" and is saved under the NBT key "Texture".
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ArcaneEnergyEntity.class,
			EntityDataSerializers.f_135030_);

	/** Synced homing target; also stored to disk. Set/clear via methods. */
	public static final EntityDataAccessor<Optional<UUID>> TARGET_UUID = SynchedEntityData.m_135353_(ArcaneEnergyEntity.class,
			EntityDataSerializers.f_135041_);

	/** Synced binding for damage credit; empty = environment/unknown. */
	public static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(ArcaneEnergyEntity.class,
			EntityDataSerializers.f_135041_);

	/**
	 * Cap on velocity length, in blocks per tick, while homing; steering clamps any larger result
	 * back to this.
	 */
	private static final double SPEED = 0.22D;
	/**
	 * Largest change to the velocity vector per tick; a full reversal at SPEED (a change of length
	 * 0.44) takes about 18 ticks, ignoring drag.
	 */
	private static final double MAX_STEER_DELTA = 0.025D;
	/**
	 * Multiplied into the velocity after every move, on both client and server.
	 */
	private static final double DRAG = 0.99D;
	/**
	 * lifeTicks is incremented before the comparison, so the entity is discarded on the tick the
	 * counter reaches 201.
	 */
	private static final int MAX_LIFETIME_TICKS = 200;
	private static final float HIT_DAMAGE = 4.0f;

	/**
	 * Entity types in this tag are rejected by canHitEntity and so are never damaged.
	 */
	private static final TagKey<EntityType<?>> DULL_TYPES = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of a one-shot clip for the "procedure" controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once the clip stops.
	 */
	public String animationprocedure = "empty";

	/**
	 * Counted only on the server and not written to NBT, so a loaded entity starts again from
	 * zero.
	 */
	private int lifeTicks;

	/**
	 * Client spawn path: the packet is ignored and the registered type is used.
	 */
	public ArcaneEnergyEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.ARCANE_ENERGY.get(), world);
	}

	public ArcaneEnergyEntity(EntityType<? extends ArcaneEnergyEntity> type, Level world) {
		super(type, world);
		lifeTicks = 0;
		f_21364_ = 0;
		m_21557_(true);
		m_274367_(0.0F);
		// m_20242_ is overridden below to always pass true.
		m_20242_(true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		f_19804_.m_135372_(ANIMATION, "undefined");
		f_19804_.m_135372_(TEXTURE, "arcaneenergy");

		f_19804_.m_135372_(TARGET_UUID, Optional.empty());
		f_19804_.m_135372_(OWNER_UUID, Optional.empty());
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1.0f).m_22268_(Attributes.f_22279_, 0.0f)
				.m_22268_(Attributes.f_22277_, 0.0f);
	}

	/**
	 * Returns this for chaining; a null owner makes hits use the ownerless damage source, and a
	 * null target makes the tick damp the velocity instead of steering it.
	 */
	public ArcaneEnergyEntity initFromShooter(@Nullable LivingEntity owner, @Nullable LivingEntity target, Vec3 initialVelocity) {
		setOwnerEntity(owner);
		setHomingTarget(target);
		m_20256_(initialVelocity);
		return this;
	}

	public void setOwnerEntity(@Nullable LivingEntity owner) {
		// Only the UUID is kept, so an owner who dies or unloads stops being credited without any
		// extra cleanup.
		this.f_19804_.m_135381_(OWNER_UUID, owner == null ? Optional.empty() : Optional.of(owner.m_20148_()));
	}

	@Nullable
	private LivingEntity getOwnerServer() {
		if (this.m_9236_().f_46443_)
			return null;
		Optional<UUID> opt = this.f_19804_.m_135370_(OWNER_UUID);
		if (opt.isEmpty())
			return null;

		Entity e = ((ServerLevel) this.m_9236_()).m_8791_(opt.get());
		return (e instanceof LivingEntity le && le.m_6084_()) ? le : null;
	}

	public void setHomingTarget(@Nullable LivingEntity target) {
		this.f_19804_.m_135381_(TARGET_UUID, target == null ? Optional.empty() : Optional.of(target.m_20148_()));
	}

	@Nullable
	private LivingEntity getHomingTargetServer() {
		if (this.m_9236_().f_46443_)
			return null;
		Optional<UUID> opt = this.f_19804_.m_135370_(TARGET_UUID);
		if (opt.isEmpty())
			return null;
		Entity e = ((ServerLevel) this.m_9236_()).m_8791_(opt.get());
		return (e instanceof LivingEntity le && le.m_6084_()) ? le : null;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Reasserted every tick alongside the override, so nothing can leave the entity with
		// gravity.
		m_20242_(true);

		if (!this.m_9236_().f_46443_) {
			lifeTicks++;
			if (lifeTicks > MAX_LIFETIME_TICKS) {
				m_146870_();
				// Returning here skips steering and movement on the tick of removal.
				return;
			}
		}

		if (!this.m_9236_().f_46443_) {
			LivingEntity target = getHomingTargetServer();
			Vec3 vel = this.m_20184_();

			if (target != null) {
				// Aims at half the target's height rather than its feet.
				Vec3 aimAt = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
				Vec3 desiredDir = aimAt.m_82546_(this.m_20182_()).m_82541_();
				Vec3 desiredVel = desiredDir.m_82490_(SPEED);
				// The steering change is desired minus current velocity. Example: moving
				// (0.22,0,0) with the target along +z gives delta (-0.22,0,0.22), length about
				// 0.311, which is scaled to 0.025 and yields a new velocity of about
				// (0.202,0,0.018).
				Vec3 delta = desiredVel.m_82546_(vel);

				// Limit how sharply the velocity can turn per tick
				double dLen = delta.m_82553_();
				if (dLen > MAX_STEER_DELTA) {
					delta = delta.m_82490_(MAX_STEER_DELTA / dLen);
				}

				Vec3 newVel = vel.m_82549_(delta);

				double nLen = newVel.m_82553_();
				// Adding a capped delta can still push the length past SPEED, so it is scaled back
				// down here.
				if (nLen > SPEED) {
					newVel = newVel.m_82490_(SPEED / nLen);
				}
				this.m_20256_(newVel);
			} else {
				// Without a target the velocity shrinks by 0.8 per tick, and by 0.792 once drag is
				// applied. It snaps to zero when its length drops under 0.001; from 0.22 that
				// takes about 24 ticks.
				Vec3 damp = vel.m_82490_(0.8D);
				if (damp.m_82556_() < 1.0E-6D)
					damp = Vec3.f_82478_;
				this.m_20256_(damp);
			}
		}

		// Read after steering; on the client this is whatever velocity the client currently holds.
		Vec3 motion = this.m_20184_();

		if (!this.m_9236_().f_46443_) {
			Vec3 start = this.m_20182_();
			Vec3 end = start.m_82549_(motion);

			BlockHitResult bhr = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, this));
			boolean hitBlock = bhr.m_6662_() != HitResult.Type.MISS;
			// When a block is struck, the entity sweep stops at the impact point, so entities
			// behind the block are not hit.
			Vec3 endForEntities = hitBlock ? bhr.m_82450_() : end;

			LivingEntity hit = findHitLiving(start, endForEntities);
			// An entity hit takes precedence over a block hit found on the same tick.
			if (hit != null) {
				applyHitDamage(hit);
				impactFx();
				this.m_146870_();
				return;
			}

			if (hitBlock) {
				impactFx();
				this.m_146870_();
				return;
			}
		}

		// Moves first and then applies drag, so drag shapes the next tick's motion rather than
		// this one.
		this.m_6478_(MoverType.SELF, motion);
		this.m_20256_(this.m_20184_().m_82490_(DRAG));
		updateRotationFromMotion();
	}

	@Nullable
	private LivingEntity findHitLiving(Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);

		AABB sweep = this.m_20191_().m_82369_(delta).m_82400_(0.5D);

		List<Entity> candidates = this.m_9236_().m_6249_(this, sweep, this::canHitEntity);

		double bestDist = Double.MAX_VALUE;
		LivingEntity best = null;

		for (Entity e : candidates) {
			if (!(e instanceof LivingEntity le))
				continue;

			AABB bb = e.m_20191_().m_82400_(0.2D);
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

	/**
	 * Used as the filter for the entity query; rejects anything not living, failing m_6084_,
	 * tagged DULL_TYPES, or equal to the resolved owner.
	 */
	private boolean canHitEntity(Entity e) {
		if (!(e instanceof LivingEntity))
			return false;
		if (!e.m_6084_())
			return false;

		if (e.m_6095_().m_204039_(DULL_TYPES))
			return false;

		LivingEntity owner = getOwnerServer();
		if (owner != null && e == owner)
			return false;

		return true;
	}

	private void applyHitDamage(LivingEntity target) {
		LivingEntity owner = getOwnerServer();
		// With a live owner the source is built from this entity and the owner; otherwise a source
		// with no owner argument is used.
		DamageSource src = (owner != null)
				? this.m_9236_().m_269111_().m_269104_(this, owner)
				: this.m_9236_().m_269111_().m_269425_();

		// The result is ignored, because the caller discards the entity whether or not damage
		// landed.
		target.m_6469_(src, HIT_DAMAGE);
	}

	private void updateRotationFromMotion() {
		Vec3 v = this.m_20184_();
		// Near-zero velocity would give meaningless angles, so the last facing is kept instead.
		if (v.m_82556_() < 1.0E-8D)
			return;

		double horiz = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		// Yaw is atan2(x, z) in degrees, so motion along +x gives 90 and along +z gives 0; pitch
		// is atan2(y, horizontal length).
		float yaw = (float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180.0F / (float) Math.PI));
		float pitch = (float) (Mth.m_14136_(v.f_82480_, horiz) * (180.0F / (float) Math.PI));

		this.m_146922_(yaw);
		this.m_146926_(pitch);

		// Setting the previous angles too keeps the renderer from interpolating between the old
		// and new facing.
		this.f_19859_ = yaw;
		this.f_19860_ = pitch;
	}

	private void impactFx() {
		// Effects are sent from the server side only; the call emits 8 particles with a spread of
		// 0.5 on each axis and speed 0.02.
		if (this.m_9236_() instanceof ServerLevel sl) {
			sl.m_5594_(null, this.m_20183_(), SoundEvents.f_144242_, SoundSource.NEUTRAL, 1.0f, 1.0f);
			sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, 0.5D, 0.5D, 0.5D, 0.02D);
		}
	}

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
		return false;
	}

	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	@Override
	public void m_7023_(Vec3 travelVector) {
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());

		// The UUID keys are written only when present, and the load below treats a missing key as
		// empty.
		Optional<UUID> t = this.f_19804_.m_135370_(TARGET_UUID);
		if (t.isPresent())
			compound.m_128362_("HomingTarget", t.get());
		Optional<UUID> o = this.f_19804_.m_135370_(OWNER_UUID);
		if (o.isPresent())
			compound.m_128362_("Owner", o.get());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		// A missing key clears the slot, so a loaded entity never keeps the target left over from
		// its constructor or an earlier state.
		if (compound.m_128403_("HomingTarget"))
			this.f_19804_.m_135381_(TARGET_UUID, Optional.of(compound.m_128342_("HomingTarget")));
		else
			this.f_19804_.m_135381_(TARGET_UUID, Optional.empty());

		if (compound.m_128403_("Owner"))
			this.f_19804_.m_135381_(OWNER_UUID, Optional.of(compound.m_128342_("Owner")));
		else
			this.f_19804_.m_135381_(OWNER_UUID, Optional.empty());
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Loops "idle" while no procedure clip is pending and stops this controller otherwise.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Last procedure clip seen, used to spot when animationprocedure changes to a new name.
	 */
	String prevAnim = "empty";

	/**
	 * Starts the named clip when the controller has stopped or the name differs from prevAnim; a
	 * changed name forces a reset so the new clip plays from its start. Once the clip stops,
	 * animationprocedure returns to "empty" and the movement controller's idle loop takes over
	 * again.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a transition length of 1 tick.
		data.add(new AnimationController<>(this, "movement", 1, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 1, this::procedurePredicate));

	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
