package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

/**
 * Server-side mob driven by two mutually exclusive Grasper modes (carried and thrown) on top of
 * its normal rolling pursuit. m_6075_ checks the carrier and steps the throw physics every server
 * tick. m_8107_ either re-pins the carried body, skips for the thrown one, or keeps the body
 * facing its travel direction. Two GeckoLib controllers pick between looping movement animations
 * and a one-shot animation named by animationprocedure.
 */
public class RollerEntity extends Monster implements GeoEntity {
	/**
	 * Synced values registered for this class; m_8097_ gives their starting values and they must
	 * be defined there before getTexture or setTexture read or write them.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(RollerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(RollerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(RollerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; the string "empty" means none is
	 * pending, and both animation predicates test for it.
	 */
	public String animationprocedure = "empty";

	// When carried, the Roller is "owned" by a GrasperEntity and should not
	// move on its own.

	// --- GRASPER CARRYING (DO NOT MOVE WHILE CARRIED) ---
	private boolean carriedByGrasper = false;
	private UUID grasperCarrierUUID = null;

	// --- GRASPER THROWN ---
	private UUID grasperThrowerUUID = null;
	private int grasperThrownTicks = 0;

	public boolean isCarriedByGrasper() {
		return this.carriedByGrasper;
	}
	public boolean isThrownByGrasper() {
		return this.thrownByGrasper;
	}
	public UUID getGrasperCarrierUUID() {
		return this.grasperCarrierUUID;
	}
	// --- THROWN BY GRASPER (momentum + explode on impact) ---
	private boolean thrownByGrasper = false;

	/**
	 * Enters carry mode and clears all throw state, so carried and thrown are never both true
	 * after this call; a null carrier or a Roller already in flight is ignored.
	 */
	public void startGrasperCarry(Entity carrier) {
		// A Roller that is already thrown cannot be picked up.
		if (carrier == null || this.thrownByGrasper) {
			return;
		}
		this.carriedByGrasper = true;
		// Only the carrier's UUID is kept; m_6075_ looks it up every tick and leaves carry mode
		// when it no longer resolves to a live GrasperEntity.
		this.grasperCarrierUUID = carrier.m_20148_();
		this.thrownByGrasper = false;
		this.grasperThrowerUUID = null;
		this.grasperThrownTicks = 0;
		// Lock in place while carried (no independent locomotion).
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_21557_(true);
		this.m_6710_(null);
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.f_19864_ = true;
	}

	/**
	 * Clears carry state and flips the same flags back to false with zero velocity; it does not
	 * touch throw state or restore a target, so targeting resumes through the normal goals.
	 */
	public void stopGrasperCarry() {
		this.carriedByGrasper = false;
		this.grasperCarrierUUID = null;
		// Restore normal movement behavior.
		this.f_19794_ = false;
		this.m_20242_(false);
		this.m_21557_(false);
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.f_19864_ = true;
	}

	/**
	 * Seeds the launch velocity as given; the per-tick flight in tickGrasperThrown then moves,
	 * drags and detonates it. A null thrower is allowed, but then isThrower matches nothing and
	 * the thrower can trigger the impact check.
	 */
	public void startGrasperThrow(Entity thrower, Vec3 velocity) {
		// Throw supersedes carrying.
		this.carriedByGrasper = false;
		this.grasperCarrierUUID = null;
		this.thrownByGrasper = true;
		this.grasperThrowerUUID = thrower == null ? null : thrower.m_20148_();
		// Resetting the counter restarts the 4-tick grace period during which neither the stall
		// nor the impact check can detonate.
		this.grasperThrownTicks = 0;
		// Roller flies like a projectile while thrown.
		// Let gravity act again, AI stays off.
		this.f_19794_ = false;
		this.m_20242_(false);
		this.m_21557_(true);
		this.m_6710_(null);
		this.m_21573_().m_26573_();
		this.m_6853_(false);
		// Seed motion directly (preserves momentum cleanly).
		this.m_20256_(velocity);
		// Force the engine to treat us as moving.
		this.f_19812_ = true;
		this.f_19864_ = true;
		this.f_19789_ = 0.0F;
	}

	/**
	 * Server-side flight step for a thrown Roller, called from m_6075_ after the carry check.
	 * Order per tick: stall check, move, impact check, then drag and gravity for the next tick,
	 * then a slow-stop check.
	 */
	private void tickGrasperThrown() {
		if (this.m_9236_().f_46443_)
			return;
		if (!this.thrownByGrasper)
			return;
		if (!this.m_6084_())
			return;
		this.grasperThrownTicks++;
		this.f_19794_ = false;
		this.m_20242_(false);
		this.m_21557_(true);
		Vec3 v = this.m_20184_();
		// Detonate if the throw has stalled.
		if (this.grasperThrownTicks > 4 && v.m_82556_() < 0.0025D) {
			explodeNowFromGrasperThrow();
			return;
		}
		// Apply wall-safe movement (no phasing).
		if (v.m_82556_() > 1.0E-6D) {
			// Moving through m_6478_ with the current velocity lets collision stop the body
			// instead of passing through blocks; vectors with a squared length of 1.0E-6 or less
			// skip the move.
			this.m_6478_(MoverType.SELF, v);
			this.f_19812_ = true;
			this.f_19864_ = true;
		}
		// Impact check after we move.
		// Give the projectile a few ticks to clear the thrower before detonating.
		if (this.grasperThrownTicks > 4 && (this.hasThrownImpact())) {
			explodeNowFromGrasperThrow();
			return;
		}
		// Re-read velocity after the move so drag/gravity reflect what actually
		// happened.
		Vec3 next = this.m_20184_();
		if (next.m_82556_() < 1.0E-6D) {
			// Fall back to the pre-move velocity.
			next = v;
		}
		// Example in air: velocity (0.5, 0.2, 0) becomes (0.49, (0.2 - 0.05) * 0.98 = 0.147, 0).
		// When m_20072_ is true the 0.80 factor is used instead of 0.98.
		double drag = this.m_20072_() ? 0.80D : 0.98D;
		double gravity = 0.05D;
		next = new Vec3(next.f_82479_ * drag, (next.f_82480_ - gravity) * drag, next.f_82481_ * drag);
		this.m_20256_(next);
		// Detonate if it has nearly stopped without an impact.
		if (this.grasperThrownTicks > 20 && next.m_82556_() < 0.01D) {
			explodeNowFromGrasperThrow();
			return;
		}
	}

	/**
	 * Counts as an impact when m_20096_ is true, when either f_19862_ or f_19863_ is set, or when
	 * a live LivingEntity other than this one, the thrower or a dull ally overlaps the bounding
	 * box grown by 0.25 on every side.
	 */
	private boolean hasThrownImpact() {
		if (this.m_20096_()) return true;
		if (this.f_19862_ || this.f_19863_) return true;
		AABB box = this.m_20191_().m_82400_(0.25D);
		List<LivingEntity> hits = this.m_9236_().m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_() && !this.isThrower(e) && !this.isDullAlly(e));
		return !hits.isEmpty();
	}

	private boolean isThrower(Entity e) {
		return e != null && this.grasperThrowerUUID != null && this.grasperThrowerUUID.equals(e.m_20148_());
	}

	/**
	 * An entity is an ally if it is a veiled Mob, or if it has the DULL attribute with a value
	 * above 0. Any missing attribute map or registry entry falls through to false.
	 */
	private boolean isDullAlly(LivingEntity e) {
		if (e == null)
			return false;
		if (e instanceof Mob m && VeilMindControl.isVeiled(m))
			return true;
		if (e.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
		}
		return false;
	}

	/**
	 * Clears both mode flags before the 2.0-power explosion, so the next tick does not run throw
	 * logic again, then removes the entity as killed; on the client this does nothing.
	 */
	private void explodeNowFromGrasperThrow() {
		if (this.m_9236_().f_46443_)
			return;
		this.thrownByGrasper = false;
		this.carriedByGrasper = false;
		this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 2.0f, Level.ExplosionInteraction.MOB);
		this.m_142687_(Entity.RemovalReason.KILLED);
		this.m_21226_();
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Priority 1 lets the boulder attack win over strolling whenever a live target exists. The
	 * target selector runs the hurt-by goal at 4 ahead of the nearest-target search at 5.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new RollerBoulderAttackGoal(this, 1.15D, 6.0D));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0));
		// Target filter: rejects entities of the same type, entities blocked by
		// NoTargetNamespaceData, veiled mobs, and any entity whose DULL attribute value is above
		// 0. An entity without that attribute is a valid target.
		this.f_21346_.m_25352_(5, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false; // never target the exact same hostile type
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
				return false; // don't treat veiled mobs as enemies
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this) {
			// Same ally rule as the outer isDullAlly, copied here because the anonymous goal
			// cannot reach the outer private method through f_26135_.
			private boolean isDullAlly(LivingEntity e) {
				if (e == null)
					return false;
				if (e instanceof Mob m && VeilMindControl.isVeiled(m))
					return true;
				if (e.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
						&& e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
					return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
				}
				return false;
			}

			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;
				// If the entity from m_21188_ is an ally, both the stored attacker and the target
				// are cleared. Otherwise this retaliation would aim the Roller at a friend.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					// Ignore attacks from veiled/dull allies.
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				// The ally check is repeated at start as well, so an ally attacker is never
				// targeted or broadcast to nearby same-type mobs even if the use check passed.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				this.m_26047_(); // default pattern: alert same-type mobs
			}
		});
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}


	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:roll")), 0.15F, 1.0F);
	}

	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	/**
	 * Three damage sources are refused outright, two by DamageTypes and one by the "inWall"
	 * message id; everything else goes to normal handling.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// Mode flags and the tick counter are always written; UUIDs are written only when set, and
		// m_7378_ treats a missing key as null.
		compound.m_128379_("CarriedByGrasper", this.carriedByGrasper);
		if (this.grasperCarrierUUID != null)
			compound.m_128362_("GrasperCarrierUUID", this.grasperCarrierUUID);
		compound.m_128379_("ThrownByGrasper", this.thrownByGrasper);
		if (this.grasperThrowerUUID != null)
			compound.m_128362_("GrasperThrowerUUID", this.grasperThrowerUUID);
		compound.m_128405_("GrasperThrownTicks", this.grasperThrownTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		this.carriedByGrasper = compound.m_128471_("CarriedByGrasper");
		this.grasperCarrierUUID = compound.m_128403_("GrasperCarrierUUID") ? compound.m_128342_("GrasperCarrierUUID") : null;
		this.thrownByGrasper = compound.m_128471_("ThrownByGrasper");
		this.grasperThrowerUUID = compound.m_128403_("GrasperThrowerUUID") ? compound.m_128342_("GrasperThrowerUUID") : null;
		this.grasperThrownTicks = compound.m_128451_("GrasperThrownTicks");
		// After loading, the same flags that the start methods set are applied again so a reloaded
		// Roller resumes the mode it was saved in; with neither mode active only f_19794_ is
		// reset.
		if (this.carriedByGrasper) {
			this.f_19794_ = true;
			this.m_20242_(true);
			this.m_21557_(true);
			this.m_20256_(Vec3.f_82478_);
			this.f_19789_ = 0.0F;
		}
		else if (this.thrownByGrasper) {
			this.f_19794_ = false;
			this.m_20242_(false);
			this.m_21557_(true);
		}
		else {
			this.f_19794_ = false;
		}
	}


	/**
	 * super runs first so that anything the base step changes is overridden below.
	 */
	@Override
	public void m_8107_() {
		// While carried by a GrasperEntity, do not let the Roller apply
		// its own locomotion; keep it attached to the grasp.
		super.m_8107_();
		// While carried, the lock is reapplied every tick with zero velocity and no target, so
		// nothing from the base step can drift the Roller away from the carrier.
		if (this.carriedByGrasper) {
			this.f_19794_ = true;
			this.m_20242_(true);
			this.m_21557_(true);
			this.m_6710_(null);
			this.m_21573_().m_26573_();
			this.m_20256_(Vec3.f_82478_);
			this.f_19789_ = 0.0F;
			this.f_19864_ = true;
			return;
		}
		if (this.thrownByGrasper) {
			// Thrown physics is driven in tickGrasperThrown().
			return;
		}
		// On the first call the current yaw becomes the held heading, so a Roller that spawns
		// standing still keeps its spawn facing instead of snapping to 0.
		if (!this.yawInit) {
			this.lockedYaw = this.m_146908_();
			this.yawInit = true;
		}
		if (this.driveIntentTicks > 0)
			this.driveIntentTicks--;
		// Face the direction of travel; hold the last heading while standing still.
		double dx = this.m_20185_() - this.f_19854_;
		double dz = this.m_20189_() - this.f_19856_;
		double movedSqr = dx * dx + dz * dz;
		if (movedSqr > MOVE_EPS_SQR) {
			float moveYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
			this.lockedYaw = moveYaw;
			this.m_146922_(moveYaw);
			this.m_5616_(moveYaw);
			// Every yaw field is set to the same value so the head, the body and their stored
			// copies do not visibly twist against the rolling direction.
			this.f_20883_ = moveYaw;
			this.f_19859_ = moveYaw;
			this.f_20886_ = moveYaw;
			this.f_20884_ = moveYaw;
		}
		else {
			this.m_146922_(this.lockedYaw);
			this.m_5616_(this.lockedYaw);
			this.f_20883_ = this.lockedYaw;
			this.f_19859_ = this.lockedYaw;
			this.f_20886_ = this.lockedYaw;
			this.f_20884_ = this.lockedYaw;
		}
	}
	private boolean yawInit = false;
	private static final double MOVE_EPS_SQR = 0.0005D;
	private static final float MAX_TURN_DEG_PER_TICK = 6.0f;
	private int driveIntentTicks = 0;

	/**
	 * The attack goal calls this every tick; m_8107_ counts the value back down by one per tick.
	 */
	public void markDriveIntent() {
		this.driveIntentTicks = 2;
	}

	private boolean isRollerActuallyMoving() {
		return this.m_20184_().m_165925_() > MOVE_EPS_SQR;
	}

	private float lockedYaw = 0f;

	private boolean isRollerMoving() {
		return this.driveIntentTicks > 0 || this.m_20184_().m_165925_() > MOVE_EPS_SQR || this.m_21573_() != null && !this.m_21573_().m_26571_();
	}

	private static float limitYaw(float from, float to, float maxDelta) {
		float delta = Mth.m_14177_(to - from);
		delta = Mth.m_14036_(delta, -maxDelta, maxDelta);
		return from + delta;
	}

	/**
	 * Spawn-packet constructor; it builds the entity using the ROLLER type from
	 * ThedullingModEntities.
	 */
	public RollerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this((EntityType) ThedullingModEntities.ROLLER.get(), world);
	}

	public RollerEntity(EntityType<RollerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 40;
		this.m_21557_(false);
		this.m_274367_(4.6F);
	}

	/**
	 * The synced defaults are "roller1" for TEXTURE and "undefined" for ANIMATION; a saved Texture
	 * replaces the texture default on load.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "roller1");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, (String) texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Carry validation runs before the throw step; both run only on the server, and a missing,
	 * dead, removed or non-Grasper carrier ends carry mode.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		if (!this.m_9236_().f_46443_) {
			if (this.carriedByGrasper && this.m_9236_() instanceof ServerLevel serverLevel) {
				Entity carrier = this.grasperCarrierUUID == null ? null : serverLevel.m_8791_(this.grasperCarrierUUID);
				if (!(carrier instanceof GrasperEntity) || !carrier.m_6084_() || carrier.m_213877_()) {
					// If the grasper is gone/despawned, fall out of carry mode so it can function
					// normally.
					this.stopGrasperCarry();
				}
			}
			this.tickGrasperThrown();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		EntityDimensions s = super.m_6972_(pose);
		// A scale of 1 keeps the base dimensions for every pose.
		return (s.m_20388_(1f));
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, (double) 0.4D);
		builder = builder.m_22268_(Attributes.f_22276_, (double) 20);
		builder = builder.m_22268_(Attributes.f_22284_, (double) 10);
		builder = builder.m_22268_(Attributes.f_22281_, (double) 5);
		builder = builder.m_22268_(Attributes.f_22277_, (double) 32);
		builder = builder.m_22268_(Attributes.f_22278_, (double) 0.50D);
		builder = builder.m_22268_(Attributes.f_22282_, (double) 1);
		return builder;
	}

	// Rolling-pin style attack: builds momentum, bleeds it on sharp turns,
	// and leads the target with a momentum-scaled prediction.
	public static class RollerBoulderAttackGoal extends Goal {
		/**
		 * Goal driven by a momentum value from 0 to 1: speed, turn rate and prediction lead are
		 * all interpolated from it, turning scrubs it, and each tick the goal writes the
		 * horizontal velocity directly.
		 */
		private final RollerEntity mob;
		private final double speed; // unused
		/**
		 * Upper bound on lead ticks; the constructor gets 6.0 from m_8099_, so the lead never
		 * exceeds 6 ticks even at full momentum.
		 */
		private final double lookAhead; // caps prediction ticks

		private LivingEntity target;
		private int attackCooldown = 0;

		// Momentum "rolling pin"
		private double momentum01 = 0.0; // 0..1
		private Vec3 heading = Vec3.f_82478_; // smoothed horizontal direction
		private Vec3 lastPos = Vec3.f_82478_;
		private int stuckTicks = 0;

		// Tuning
		private static final double MIN_ROLL_SPEED = 0.10D;
		private static final double MAX_ROLL_SPEED = 0.42D; // hard cap
		private static final double ACCEL_PER_TICK = 0.03D;
		private static final double BASE_DRAG = 0.005D; // passive bleed so it doesn't hold full speed forever
		private static final double TURN_SCRUB_PER_DEG= 0.0045D; // momentum loss by turning
		private static final double EXCESS_TURN_SCRUB_PER_DEG = 0.006D; // extra punishment for asking to turn too fast
		private static final float MAX_TURN_DEG_SLOW = 22.0f; // turning ability at standstill
		private static final float MAX_TURN_DEG_FAST = 4.5f; // turning ability at full momentum
		private static final double VELOCITY_BLEND = 0.40D; // small steering blend (keeps it arc-y)
		private static final double PREDICTION_MIN_TICKS = 2.0D;
		private static final double PREDICTION_MAX_TICKS = 8.0D;
		private static final int STUCK_CHECK_INTERVAL = 8;
		private static final double STUCK_MOVE_SQR_THRESHOLD = 0.0009D;

		public RollerBoulderAttackGoal(RollerEntity mob, double speed, double lookAhead) {
			this.mob = mob;
			this.speed = speed;
			this.lookAhead = lookAhead;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		/**
		 * Runs only when m_5448_ returns a live entity; it caches that entity in target, and the
		 * continue check keeps the goal only while it stays alive.
		 */
		public boolean m_8036_() {
			LivingEntity t = this.mob.m_5448_();
			if (t == null || !t.m_6084_()) {
				return false;
			}
			this.target = t;
			return true;
		}

		public boolean m_8045_() {
			return this.target != null && this.target.m_6084_();
		}

		public boolean m_183429_() {
			return true;
		}

		/**
		 * The starting momentum is derived from the speed the Roller already has, so a Roller that
		 * is still rolling keeps its pace. Example: a horizontal speed of 0.26 gives (0.26 - 0.10)
		 * / 0.32 = 0.5. A stationary Roller starts at 0 facing its yaw.
		 */
		public void m_8056_() {
			this.attackCooldown = 0;
			this.stuckTicks = 0;
			this.lastPos = this.mob.m_20182_();
			// Seed heading from current motion (fallback to yaw forward)
			Vec3 hv = horizontal(this.mob.m_20184_());
			if (hv.m_82556_() > 1.0E-6D) {
				this.heading = hv.m_82541_();
				double curSpeed = hv.m_82553_();
				this.momentum01 = speedToMomentum(curSpeed);
			}
			else {
				this.heading = flatForwardFromYaw(this.mob.m_146908_());
				this.momentum01 = 0.0D;
			}
			this.mob.m_21573_().m_26573_();
		}

		public void m_8041_() {
			this.target = null;
			this.mob.m_21573_().m_26573_();
			// Dampen momentum so it doesn't keep rolling at full speed
			this.momentum01 *= 0.35D;
		}

		/**
		 * Per-tick steering: predict the target, pick a desired direction, turn the heading toward
		 * it within a momentum-dependent limit, update momentum, blend the velocity, then try a
		 * hit and run the wedge check.
		 */
		public void m_8037_() {
			if (this.target == null)
				return;
			this.mob.markDriveIntent();
			this.mob.m_21573_().m_26573_();
			if (this.attackCooldown > 0)
				this.attackCooldown--;
			// Refresh target
			LivingEntity liveTarget = this.mob.m_5448_();
			if (liveTarget != null && liveTarget.m_6084_())
				this.target = liveTarget;
			// --- Target prediction ---
			Vec3 targetVel = horizontal(this.target.m_20184_());
			// Lead grows with momentum. At momentum 0.5 the lead is 2 + 6 * 0.5 = 5 ticks; at 1.0
			// it would be 8, but it is capped at max(2, lookAhead) = 6.
			double leadTicks = PREDICTION_MIN_TICKS + (PREDICTION_MAX_TICKS - PREDICTION_MIN_TICKS) * this.momentum01;
			leadTicks = Math.min(leadTicks, Math.max(PREDICTION_MIN_TICKS, this.lookAhead));
			Vec3 predictedTargetPos = new Vec3(this.target.m_20185_() + targetVel.f_82479_ * leadTicks, this.target.m_20186_(), this.target.m_20189_() + targetVel.f_82481_ * leadTicks);
			Vec3 toTarget = new Vec3(predictedTargetPos.f_82479_ - this.mob.m_20185_(), 0.0D, predictedTargetPos.f_82481_ - this.mob.m_20189_());
			double distSqr = this.mob.m_20280_(this.target);
			// If too close, prediction is overkill — aim straight
			if (distSqr < (3.0D * 3.0D)) {
				toTarget = new Vec3(this.target.m_20185_() - this.mob.m_20185_(), 0.0D, this.target.m_20189_() - this.mob.m_20189_());
			}
			Vec3 desiredDir;
			if (toTarget.m_82556_() > 1.0E-6D) {
				desiredDir = toTarget.m_82541_();
			}
			else if (this.heading.m_82556_() > 1.0E-6D) {
				desiredDir = this.heading;
			}
			else {
				desiredDir = flatForwardFromYaw(this.mob.m_146908_());
			}
			// --- Current planar motion / heading ---
			Vec3 curVel = this.mob.m_20184_();
			Vec3 curHVel = horizontal(curVel);
			// The heading is reset to the actual travel direction, so the turn limit is measured
			// from where the body is really going and not from the goal's last intent.
			if (curHVel.m_82556_() > 1.0E-6D) {
				this.heading = curHVel.m_82541_();
			}
			else if (this.heading.m_82556_() < 1.0E-6D) {
				this.heading = flatForwardFromYaw(this.mob.m_146908_());
			}
			// --- Turn towards desired direction with angular speed limit ---
			double signedAngleDeg = signedAngleDegrees(this.heading, desiredDir);
			// More momentum => worse turning.
			float maxTurnThisTick = lerpF((float) this.momentum01, MAX_TURN_DEG_SLOW, MAX_TURN_DEG_FAST);
			float appliedTurnDeg = (float) Mth.m_14008_(signedAngleDeg, -maxTurnThisTick, maxTurnThisTick);
			this.heading = rotateFlat(this.heading, appliedTurnDeg);
			if (this.heading.m_82556_() < 1.0E-6D) {
				this.heading = desiredDir;
			}
			else {
				this.heading = this.heading.m_82541_();
			}
			// --- Rolling pin momentum model ---
			// Accelerate gently, apply drag, and bleed momentum on turns (harder on sharper
			// turns).
			this.momentum01 += ACCEL_PER_TICK;
			this.momentum01 -= BASE_DRAG;
			double absApplied = Math.abs(appliedTurnDeg);
			double absRequested = Math.abs(signedAngleDeg);
			double excessTurn = Math.max(0.0D, absRequested - maxTurnThisTick);
			this.momentum01 -= absApplied * TURN_SCRUB_PER_DEG;
			this.momentum01 -= excessTurn * EXCESS_TURN_SCRUB_PER_DEG;
			// If we're close and we try a big angle, punish harder (prevents orbit hovering
			// spam)
			if (distSqr < (2.0D * 2.0D) && absRequested > 45.0D) {
				this.momentum01 -= 0.060D;
			}
			// The clamp keeps momentum between 0 and 1, so the speed below stays between 0.10 and
			// 0.42. At 0.365 the speed is 0.10 + 0.32 * 0.365, which is about 0.217.
			this.momentum01 = Mth.m_14008_(this.momentum01, 0.0D, 1.0D);
			double desiredSpeed = MIN_ROLL_SPEED + (MAX_ROLL_SPEED - MIN_ROLL_SPEED) * this.momentum01;
			// --- Blend current velocity toward desired heading (keeps arcs smooth) ---
			Vec3 desiredHVel = new Vec3(this.heading.f_82479_ * desiredSpeed, 0.0D, this.heading.f_82481_ * desiredSpeed);
			// 60% of the current horizontal velocity plus 40% of the desired one gives curved arcs
			// instead of instant turns; the result is then scaled down to desiredSpeed if it is
			// longer.
			Vec3 blendedHVel = curHVel.m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredHVel.m_82490_(VELOCITY_BLEND));
			// Clamp to the desired speed
			double bhLen = blendedHVel.m_82553_();
			if (bhLen > desiredSpeed && bhLen > 1.0E-6D) {
				blendedHVel = blendedHVel.m_82490_(desiredSpeed / bhLen);
			}
			// Only the horizontal part is replaced; the vertical velocity is carried over from the
			// current motion.
			this.mob.m_20334_(blendedHVel.f_82479_, curVel.f_82480_, blendedHVel.f_82481_);
			this.mob.f_19812_ = true;
			// Face movement direction (rolling body faces its travel direction)
			if (blendedHVel.m_82556_() > 1.0E-6D) {
				float moveYaw = (float) (Mth.m_14136_(blendedHVel.f_82481_, blendedHVel.f_82479_) * (180.0D / Math.PI)) - 90.0F;
				this.mob.m_146922_(moveYaw);
				this.mob.m_5616_(moveYaw);
				this.mob.f_20883_ = moveYaw;
			}
			// --- Attack (only while rolling and close enough) ---
			if (this.attackCooldown == 0 && this.mob.isRollerActuallyMoving() && this.mob.m_20280_(this.target) <= getAttackReachSqr(this.target)) {
				// Capture pre-hit velocity so the "rolling pin" momentum can be preserved through the hit tick
				Vec3 preHitVel = this.mob.m_20184_();
				Vec3 preHitH = new Vec3(preHitVel.f_82479_, 0.0D, preHitVel.f_82481_);
				this.mob.m_7327_(this.target);
				// Cooldown so it bonks once, then rolls away and comes back around
				this.attackCooldown = this.m_183277_(12);
				// After a hit, keep rolling instead of "parking" on the target;
				// clamp to a minimum speed floor to avoid full stalls.
				Vec3 post = this.mob.m_20184_();
				// After the hit the speed is at least 0.12, along the current heading, so a slow
				// contact still leaves the Roller moving through the target instead of stalling on
				// it.
				double keepSpeed = Math.max(preHitH.m_82553_(), 0.12D);
				Vec3 keepH = this.heading.m_82541_().m_82490_(keepSpeed);
				this.mob.m_20334_(keepH.f_82479_, post.f_82480_, keepH.f_82481_);
				this.mob.f_19812_ = true;
			}
			// --- Simple anti-corner-wedge: if barely moving for a bit, retarget direction ---
			if (this.mob.f_19797_ % STUCK_CHECK_INTERVAL == 0) {
				double movedSqr = horizontal(this.mob.m_20182_().m_82546_(this.lastPos)).m_82556_();
				this.lastPos = this.mob.m_20182_();
				if (movedSqr < STUCK_MOVE_SQR_THRESHOLD)
					this.stuckTicks += STUCK_CHECK_INTERVAL;
				else
					this.stuckTicks = 0;
				if (this.stuckTicks >= (STUCK_CHECK_INTERVAL * 2)) {
					this.stuckTicks = 0;
					// Hard "rolling pin" re-angle: rotate heading by a random 35-70 degrees
					// either way and shave momentum
					this.momentum01 *= 0.45D;
					// The kick angle is 35 plus a random 0 to 35 degrees, with a random sign;
					// rotateFlat then swings the heading away from the wall or corner.
					float kick = (this.mob.m_217043_().m_188499_()) ? (35.0f + this.mob.m_217043_().m_188501_() * 35.0f) : (-(35.0f + this.mob.m_217043_().m_188501_() * 35.0f));
					this.heading = rotateFlat(this.heading.m_82556_() > 1.0E-6D ? this.heading : desiredDir, kick).m_82541_();
					// small pop so we roll “off” the wedge
					if (this.mob.m_20096_())
						this.mob.m_21569_().m_24901_();
				}
			}
		}

		/**
		 * Sum of 0.85 times each m_20205_ value plus 0.5, squared. Example: with both values at
		 * 1.0 the reach is 2.2 and the squared reach is 4.84.
		 */
		private double getAttackReachSqr(LivingEntity target) {
			double reach = this.mob.m_20205_() * 0.85D + target.m_20205_() * 0.85D + 0.5D;
			return reach * reach;
		}

		// --- small helpers (cleanly scoped inside the Goal) ---
		private static Vec3 horizontal(Vec3 v) {
			return new Vec3(v.f_82479_, 0.0D, v.f_82481_);
		}

		/**
		 * Builds a flat unit vector from the yaw alone (pitch 0); if that vector has no length, +X
		 * is returned so callers always get a usable direction.
		 */
		private static Vec3 flatForwardFromYaw(float yawDeg) {
			Vec3 f = Vec3.m_82498_(0.0F, yawDeg);
			Vec3 h = new Vec3(f.f_82479_, 0.0D, f.f_82481_);
			if (h.m_82556_() < 1.0E-6D)
				return new Vec3(1, 0, 0);
			return h.m_82541_();
		}

		/**
		 * Returns -180 to 180 degrees, with the same sign convention as rotateFlat. Example: from
		 * (1,0,0) to (0,0,1) the dot product is 0 and crossY is 1, giving +90, and
		 * rotateFlat((1,0,0), 90) returns (0,0,1).
		 */
		private static double signedAngleDegrees(Vec3 from, Vec3 to) {
			Vec3 a = from.m_82541_();
			Vec3 b = to.m_82541_();
			double dot = Mth.m_14008_(a.m_82526_(b), -1.0D, 1.0D);
			double crossY = a.f_82479_ * b.f_82481_ - a.f_82481_ * b.f_82479_;
			return Math.toDegrees(Math.atan2(crossY, dot));
		}

		/**
		 * A standard 2D rotation in the x/z plane; y is always dropped to 0, and the vector length
		 * is kept.
		 */
		private static Vec3 rotateFlat(Vec3 v, float deg) {
			// Rotate on Y axis (top-down plane)
			double rad = Math.toRadians(deg);
			double c = Math.cos(rad);
			double s = Math.sin(rad);
			double x = v.f_82479_ * c - v.f_82481_ * s;
			double z = v.f_82479_ * s + v.f_82481_ * c;
			return new Vec3(x, 0.0D, z);
		}

		private static float lerpF(float t, float a, float b) {
			return a + (b - a) * t;
		}

		/**
		 * Linear inverse of the speed formula in m_8037_: speeds at or below 0.10 map to 0, speeds
		 * at or above 0.42 map to 1.
		 */
		private static double speedToMomentum(double speed) {
			if (speed <= MIN_ROLL_SPEED)
				return 0.0D;
			if (speed >= MAX_ROLL_SPEED)
				return 1.0D;
			return (speed - MIN_ROLL_SPEED) / (MAX_ROLL_SPEED - MIN_ROLL_SPEED);
		}
	}

	/**
	 * Movement controller: it plays only while no procedure animation is pending. Carried Rollers
	 * idle; otherwise the Roller idles when it is not moving and the limb swing amount is within
	 * ±0.15, and plays "roll" in every other case.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Carried Rollers play the idle animation.
			if (this.carriedByGrasper)
				return (event.setAndContinue(RawAnimation.begin().thenLoop("idle")));
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F) {
				return (event.setAndContinue(RawAnimation.begin().thenLoop("idle")));
			}
			return (event.setAndContinue(RawAnimation.begin().thenLoop("roll")));
		}
		return PlayState.STOP;
	}

	/**
	 * Procedure animation name seen on the previous call; a difference from animationprocedure
	 * marks a newly requested animation.
	 */
	String prevAnim = "empty";

	/**
	 * Starts the named animation when it is new or when the controller has stopped with a name
	 * still pending. A change of name forces a reset so the new clip starts from its beginning.
	 * When the controller reports STOPPED after setting it, the name goes back to "empty", which
	 * hands control back to the movement controller.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		// Play the procedure animation
		if ((!this.animationprocedure.equals("empty")
				&& (event.getController().getAnimationState() == AnimationController.State.STOPPED))
				|| ((!this.animationprocedure.equals(this.prevAnim)) && (!this.animationprocedure.equals("empty")))) {
			if (!this.animationprocedure.equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		}
		else if (this.animationprocedure.equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * f_20919_ counts death ticks. The sound is played once on the server at tick 1. At tick 20
	 * the server explodes with power 2.0 and removal runs on both sides.
	 */
	@Override
	protected void m_6153_() {
		// Custom death: play a sound, then explode after 20 ticks.
		this.f_20919_++;
		if (this.f_20919_ == 1 && !this.m_9236_().f_46443_) {
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), SoundEvents.f_12512_, this.m_5720_(), 1.0f, 1.2f);
		}
		if (this.f_20919_ == 20) {
			if (!this.m_9236_().f_46443_) {
				this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 2.0f, Level.ExplosionInteraction.MOB);
			}
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Both controllers use a 4-tick transition; they are coordinated only through the "empty"
	 * value of animationprocedure.
	 */
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
