/*
 * A self-driving blade mob whose motion is chosen on the server. Each server tick it makes sure a
 * travel direction exists, faces along it, and once its tick counter reaches MAX_LIFE_TICKS it
 * calls m_146870_ and skips the rest of the tick. Otherwise it sets its motion to drive flat,
 * climb a wall or bounce off a lip, then runs the superclass tick. After that, on every even tick,
 * it damages living entities in a slightly inflated box, and it spawns dust and scrape sounds off
 * the surface it touches. Owner id, direction and the ally flag live in synched entity data and
 * are saved to NBT under "Saw*" keys. Two GeckoLib controllers play an idle loop or one-shot
 * animations named by animationprocedure.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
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

import java.util.List;

/**
 * On the client only the superclass tick and the animation controllers run; driving, damage and
 * effects are all guarded by the server check in m_8119_.
 */
public class SawbladeEntity extends Monster implements GeoEntity {

	// --- Tunables ---
	private static final int MAX_LIFE_TICKS = 300; // ~15s
	/**
	 * Also the look-ahead distance used by isForwardBlocked and isWallInFront, so raising it makes
	 * the blade detect obstacles earlier.
	 */
	private static final double DRIVE_SPEED = 0.55; // forward push (blocks/tick)
	/**
	 * Also the probe height for the anti-stuck test while climbing.
	 */
	private static final double CLIMB_SPEED = 0.55; // upward push (blocks/tick) when blocked
	/**
	 * At 0.03 against 0.55 upward, a climbing blade keeps touching the wall while barely moving
	 * forward.
	 */
	private static final double WALL_PRESS = 0.03; // pushing into wall to hold latch
	/**
	 * Subtracted along the heading: a blade moving east at 0.55 drops to 0.33 after one bounce.
	 */
	private static final double BOUNCE_BACK = 0.22; // push away from wall
	/**
	 * The cooldown counts down only on latched ticks, so a value of 5 gives one sound every sixth
	 * latched tick.
	 */
	private static final int DIG_SOUND_INTERVAL = 5; // ticks between dig/scrape sounds
	/**
	 * Grows the hit box by 0.10 on every side, 0.20 in total along each axis.
	 */
	private static final double DAMAGE_BOX_INFLATE = 0.10; // slightly enlarged damage box

	// Tag of allies that are spared (#minecraft:dull)
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));

	// Damage type thedulling:sawblade_damage
	private static final ResourceKey<DamageType> SAWBLADE_DAMAGE_KEY = ResourceKey
			.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "sawblade_damage"));

	// --- Synched data ---
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * Default "undefined"; read and written only through getSyncedAnimation and setAnimation.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * Default "sawblade1"; saved under the "Texture" key.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135030_);

	/**
	 * Holds a numeric entity id rather than a reference, with -1 meaning no owner; getOwnerEntity
	 * resolves it on each call.
	 */
	private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135028_);
	/**
	 * Stays false until setTravelDirection accepts a non-zero vector; while false,
	 * ensureDirectionInitialized retries every server tick.
	 */
	private static final EntityDataAccessor<Boolean> HAS_DIR = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * DIR_X, DIR_Y and DIR_Z together hold a unit vector; the default (0, 0, 1) is replaced on the
	 * first accepted direction.
	 */
	private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(SawbladeEntity.class,
			EntityDataSerializers.f_135029_);

	/**
	 * When false, doPassThroughDamage skips any entity whose type is in DULL_TAG.
	 */
	private static final EntityDataAccessor<Boolean> HURT_DULL_ALLIES = SynchedEntityData.m_135353_(SawbladeEntity.class, EntityDataSerializers.f_135035_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	// Internal state
	private boolean climbing = false;
	/**
	 * Blocks the start of a new climb while above zero. It is set to 8 after a bounce, 6 after
	 * topping a wall and 12 after hitting an overhang, and drops by one on each server tick.
	 */
	private int climbCooldown = 0;
	private int digSoundCooldown = 0;

	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no one-shot animation is pending; any other value is played once by
	 * procedurePredicate, which then sets it back to "empty".
	 */
	public String animationprocedure = "empty";

	/**
	 * The packet's contents are not read; it only delegates with the registered entity type.
	 */
	public SawbladeEntity(PlayMessages.SpawnEntity packet, Level world) {
		this((EntityType<SawbladeEntity>) ThedullingModEntities.SAWBLADE.get(), world);
	}

	public SawbladeEntity(EntityType<SawbladeEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 0;
		this.m_21557_(false);
		// m_8107_ repeats this call on every step, so the setting here is not the only place it is
		// applied.
		this.m_20242_(false);
		this.m_274367_(0.0F);
		this.m_21530_();
	}

	/**
	 * Every synched key must be registered here with a default before any getter or setter in this
	 * class touches it.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "sawblade1");
		this.f_19804_.m_135372_(OWNER_ID, -1);
		this.f_19804_.m_135372_(HAS_DIR, false);
		this.f_19804_.m_135372_(DIR_X, 0.0F);
		this.f_19804_.m_135372_(DIR_Y, 0.0F);
		this.f_19804_.m_135372_(DIR_Z, 1.0F);
		this.f_19804_.m_135372_(HURT_DULL_ALLIES, false);
	}

	// --- API: owner / direction ---
	public void setOwnerEntity(LivingEntity owner) {
		// A null owner stores -1, which makes getOwnerEntity return null.
		this.f_19804_.m_135381_(OWNER_ID, owner == null ? -1 : owner.m_19879_());
	}

	public void setHurtDullAllies(boolean hurtDullAllies) {
		this.f_19804_.m_135381_(HURT_DULL_ALLIES, hurtDullAllies);
	}

	public boolean getHurtDullAllies() {
		return this.f_19804_.m_135370_(HURT_DULL_ALLIES);
	}

	public LivingEntity getOwnerEntity() {
		int id = this.f_19804_.m_135370_(OWNER_ID);
		if (id < 0) return null;
		// The id is looked up in the current level each time, so the result is null unless the
		// entity found is a LivingEntity.
		Entity e = this.m_9236_().m_6815_(id);
		return e instanceof LivingEntity le ? le : null;
	}

	public void setTravelDirection(Vec3 dir) {
		// Null input or a squared length below 1e-6 is ignored and keeps the previous direction,
		// so a zero vector is never normalised and stored.
		if (dir == null || dir.m_82556_() < 1.0E-6) return;
		Vec3 n = dir.m_82541_();
		this.f_19804_.m_135381_(DIR_X, (float) n.f_82479_);
		this.f_19804_.m_135381_(DIR_Y, (float) n.f_82480_);
		this.f_19804_.m_135381_(DIR_Z, (float) n.f_82481_);
		this.f_19804_.m_135381_(HAS_DIR, true);
		faceFromDirection(n);
	}

	private Vec3 getTravelDirection() {
		return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y),
				this.f_19804_.m_135370_(DIR_Z));
	}

	private boolean hasTravelDirection() {
		return this.f_19804_.m_135370_(HAS_DIR);
	}

	/**
	 * Called on each server tick, so the direction is fixed the first time a usable look vector
	 * exists: the owner's if it resolves, otherwise the blade's own.
	 */
	private void ensureDirectionInitialized() {
		if (hasTravelDirection()) return;
		LivingEntity owner = getOwnerEntity();
		Vec3 dir = (owner != null) ? owner.m_20154_() : this.m_20154_();
		setTravelDirection(dir);
	}

	// --- Textures ---
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	// Immortal & non-interactive
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Returns false for every source and amount and changes no state.
		return false;
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		// Returns true for every source.
		return true;
	}

	@Override
	public boolean m_6094_() {
		return false;
	} // not pushed

	protected void m_6138_() {
	}

	public void m_7334_(Entity entity) {
	}

	public boolean m_6063_() {
		return false;
	}

	public boolean m_5829_() {
		return false;
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	/**
	 * Returns false for any distance.
	 */
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
	}

	// --- NBT ---
	@Override
	public void m_7380_(CompoundTag compound) {
		// Writes all synched state except SHOOT and ANIMATION; the direction is stored as three
		// separate floats.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("SawOwnerId", this.f_19804_.m_135370_(OWNER_ID));
		compound.m_128379_("SawHasDir", this.f_19804_.m_135370_(HAS_DIR));
		compound.m_128350_("SawDirX", this.f_19804_.m_135370_(DIR_X));
		compound.m_128350_("SawDirY", this.f_19804_.m_135370_(DIR_Y));
		compound.m_128350_("SawDirZ", this.f_19804_.m_135370_(DIR_Z));
		compound.m_128379_("SawHurtDullAllies", this.f_19804_.m_135370_(HURT_DULL_ALLIES));
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		// Each key is optional, so a tag missing one keeps the default from m_8097_. A restored
		// SawHasDir of true stops ensureDirectionInitialized from replacing the stored direction.
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("SawOwnerId"))
			this.f_19804_.m_135381_(OWNER_ID, compound.m_128451_("SawOwnerId"));
		if (compound.m_128441_("SawHasDir"))
			this.f_19804_.m_135381_(HAS_DIR, compound.m_128471_("SawHasDir"));
		if (compound.m_128441_("SawDirX"))
			this.f_19804_.m_135381_(DIR_X, compound.m_128457_("SawDirX"));
		if (compound.m_128441_("SawDirY"))
			this.f_19804_.m_135381_(DIR_Y, compound.m_128457_("SawDirY"));
		if (compound.m_128441_("SawDirZ"))
			this.f_19804_.m_135381_(DIR_Z, compound.m_128457_("SawDirZ"));
		if (compound.m_128441_("SawHurtDullAllies"))
			this.f_19804_.m_135381_(HURT_DULL_ALLIES, compound.m_128471_("SawHurtDullAllies"));
	}

	// --- Tick ---
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_(); // recompute dimensions
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_20242_(false); // keep gravity on
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scales the superclass size by 2.5 in both width and height, so a 0.4 by 0.4 base becomes
		// 1.0 by 1.0; m_6075_ reapplies this every tick.
		return super.m_6972_(pose).m_20388_(2.5f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 10);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 0);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		return builder;
	}

	@Override
	public void m_8119_() {
		if (!this.m_9236_().f_46443_) {
			ensureDirectionInitialized();
			faceFromDirection(getTravelDirection());

			// The check comes before applyDriveMotion, so on its final tick the blade does not
			// move, hurt anything or make effects.
			if (this.f_19797_ >= MAX_LIFE_TICKS) {
				this.m_146870_();
				return;
			}
			// Motion is set before the superclass tick so that the physics step in super uses it
			// this same tick.
			applyDriveMotion(); // drive/climb logic (flat-first, latch if blocked)
		}

		super.m_8119_(); // physics apply

		if (!this.m_9236_().f_46443_) {
			// Even counter values only (0, 2, 4, ...), so with 4.0 damage a target inside the box
			// for 10 ticks receives five hit attempts.
			if ((this.f_19797_ & 1) == 0) // every 2 ticks
				doPassThroughDamage();
			doSurfaceEffects(); // particles, scrape sound
		}
	}

	// --- Movement / Climb ---
	private void applyDriveMotion() {
		// Decremented before any branch, so a cooldown of 8 reaches zero after eight calls unless
		// a branch sets it again.
		if (climbCooldown > 0)
			climbCooldown--;

		// Build horizontal direction (prefer travel dir; else face direction)
		Vec3 dir = getTravelDirection();
		Vec3 horiz = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
		// A travel direction that is straight up or down has no horizontal part, so the heading
		// falls back to yaw: yaw 0 gives an angle of 90 degrees, which is (0, 0, 1).
		if (horiz.m_82556_() < 1.0E-6) {
			float yawRad = (this.m_146908_() + 90.0f) * 0.017453292F;
			horiz = new Vec3(Math.cos(yawRad), 0.0, Math.sin(yawRad));
		}
		// Normalising makes DRIVE_SPEED the exact horizontal speed whatever the length of the
		// stored direction.
		horiz = horiz.m_82541_();

		// Latch only when touching something (ground or wall)
		Direction latchFace = computeLatchFace(horiz); // may be null (floating)
		boolean latched = (latchFace != null);

		// Motion is left untouched while not latched, so the previous velocity and gravity carry
		// the blade; clearing climbing stops a climb from resuming in mid-air.
		if (!latched) {
			// Floating: stop climb carry, allow gravity
			climbing = false;
			return;
		}

		// We are latched (touching something)
		if (!climbing) {
			// Try forward on the current surface
			if (isForwardBlocked(horiz)) {
				// Blocked directly ahead: start climb if the blocker is a wall
				if (climbCooldown == 0 && isWallInFront(horiz)) {
					// No force is applied on this tick; the climbing branch below takes over on
					// the next call.
					climbing = true; // start climbing next tick
					// no initial force; we’ll apply vertical force starting next tick
				} else {
					// Corner/lip: small bounce off this plane to avoid sticking
					Vec3 dm = this.m_20184_();
					// Only the part along the heading is reduced, keeping the vertical speed.
					// Because this branch also resets the cooldown to 8, a climb starts only when
					// the blade is blocked while the cooldown has already reached zero.
					this.m_20334_(dm.f_82479_ - horiz.f_82479_ * BOUNCE_BACK, dm.f_82480_,
							dm.f_82481_ - horiz.f_82481_ * BOUNCE_BACK);
					climbCooldown = 8;
				}
				// Returning here skips the drive step, so a blocked blade never pushes further
				// into the obstacle on this tick.
				return;
			}

			// Not blocked: continue straight at normal speed
			Vec3 dm = this.m_20184_();
			// Horizontal speed is replaced rather than added, so it stays at DRIVE_SPEED. When
			// grounded, y is capped at -0.05: 0 becomes -0.05, while -0.3 stays -0.3.
			double y = dm.f_82480_;
			// On ground, keep a tiny downward push so we don’t “walk on air”
			if (this.m_20096_())
				y = Math.min(y, -0.05);
			this.m_20334_(horiz.f_82479_ * DRIVE_SPEED, y, horiz.f_82481_ * DRIVE_SPEED);
			// Faces the flat heading, which overrides the pitch set from the full travel direction
			// earlier in m_8119_ and gives pitch 0 while driving.
			faceFromDirection(new Vec3(horiz.f_82479_, 0, horiz.f_82481_));
			return;
		}

		// --- Climbing mode: keep adding upward force as long as a wall is in front ---
		if (!isWallInFront(horiz)) {
			// Reached open space: stop climbing, continue flat movement on this new surface
			climbing = false;
			climbCooldown = 6;
			return;
		}

		// Anti-stuck: if upward motion collides, bounce back away from the wall and pause climbing
		if (wouldCollide(new Vec3(0.0, CLIMB_SPEED, 0.0))) {
			this.m_20334_(-horiz.f_82479_ * BOUNCE_BACK, -0.18, -horiz.f_82481_ * BOUNCE_BACK);
			climbing = false;
			climbCooldown = 12;
			return;
		}

		// Normal climb: keep pushing up
		this.m_20334_(horiz.f_82479_ * WALL_PRESS, CLIMB_SPEED, horiz.f_82481_ * WALL_PRESS);
		faceFromDirection(new Vec3(horiz.f_82479_, 0, horiz.f_82481_));
	}

	/* ---------- latch + collision helpers ---------- */

	/**
	 * Returns the face we should "latch" to:
	 * - If grounded: DOWN
	 * - Else if adjacent block in facing dir is solid: that face
	 * - Else any adjacent solid face (N/S/E/W) — wall contact
	 * - Else null (floating → allow gravity)
	 */
	private Direction computeLatchFace(Vec3 horizDirNorm) {
		if (this.m_20096_())
			return Direction.DOWN;

		Direction front = dirFromHorizontal(horizDirNorm);
		if (front != null && isSolidRelative(front))
			return front;

		// The order is fixed, so with solid blocks to the north and east, NORTH is returned.
		for (Direction d : new Direction[]{ Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST }) {
			if (isSolidRelative(d))
				return d;
		}
		return null; // floating
	}

	/**
	 * Air is rejected first; any other block counts as solid only if its collision shape is not
	 * empty, so blocks with no collision shape do not latch.
	 */
	private boolean isSolidRelative(Direction d) {
		BlockPos p = this.m_20183_().m_121945_(d);
		BlockState s = m_9236_().m_8055_(p);
		if (s.m_60795_())
			return false;
		return !s.m_60812_(this.m_9236_(), p).m_83281_(); // non-empty collision shape
	}

	private boolean isForwardBlocked(Vec3 horizDirNorm) {
		// The probe is a full drive step ahead along the heading, with no vertical part.
		Vec3 step = horizDirNorm.m_82490_(DRIVE_SPEED);
		return wouldCollide(new Vec3(step.f_82479_, 0.0, step.f_82481_));
	}

	/**
	 * Samples a single block DRIVE_SPEED ahead along the dominant axis only and 0.6 above the
	 * entity's y, so for a diagonal heading only the larger axis is checked.
	 */
	private boolean isWallInFront(Vec3 horizDirNorm) {
		Direction front = dirFromHorizontal(horizDirNorm);
		if (front == null)
			return false;
		// check block in front at chest height
		BlockPos check = BlockPos.m_274561_(this.m_20185_() + front.m_122429_() * DRIVE_SPEED,
				this.m_20186_() + 0.6, this.m_20189_() + front.m_122431_() * DRIVE_SPEED);
		BlockState s = m_9236_().m_8055_(check);
		return !s.m_60795_() && !s.m_60812_(this.m_9236_(), check).m_83281_();
	}

	private boolean wouldCollide(Vec3 motion) {
		// Only the box at the end of the step is tested, not the space in between.
		AABB next = this.m_20191_().m_82383_(motion);
		return !this.m_9236_().m_45756_(this, next);
	}

	private static Direction dirFromHorizontal(Vec3 horizDirNorm) {
		// A tie goes to the z axis, so (0.707, 0, 0.707) gives SOUTH; a purely vertical vector
		// gives null.
		double ax = Math.abs(horizDirNorm.f_82479_), az = Math.abs(horizDirNorm.f_82481_);
		if (ax < 1.0e-6 && az < 1.0e-6)
			return null;
		if (ax > az)
			return horizDirNorm.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
		return horizDirNorm.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
	}

	private void faceFromDirection(Vec3 dir) {
		if (dir == null)
			return;
		// A zero-length input leaves the rotation unchanged.
		Vec3 n = dir.m_82541_();
		if (n.m_82556_() < 1.0e-6)
			return;

		// The -90 here matches the +90 in the yaw fallback used by applyDriveMotion and
		// dirFromVecOrFacing, so turning a heading into yaw and back gives the same heading.
		float yaw = (float) (Mth.m_14136_(n.f_82481_, n.f_82479_) * 57.29577951308232) - 90.0f;
		double horiz = Math.sqrt(n.f_82479_ * n.f_82479_ + n.f_82481_ * n.f_82481_);
		float pitch = (float) -(Mth.m_14136_(n.f_82480_, horiz) * 57.29577951308232);

		// The rotation and all related fields get the same yaw, and pitch is set in both places,
		// so none of them trails behind the others.
		this.m_146922_(yaw);
		this.f_19859_ = yaw;
		this.m_146926_(pitch);
		this.f_19860_ = pitch;
		this.m_5616_(yaw);
		this.f_20886_ = yaw;
		this.f_20883_ = yaw;
		this.f_20884_ = yaw;
	}

	// --- Damage / VFX ---
	/** Pass-through damage against non-ally living entities. */
	private void doPassThroughDamage() {
		AABB box = this.m_20191_().m_82400_(DAMAGE_BOX_INFLATE);
		final LivingEntity owner = getOwnerEntity();

		// Only entities that pass m_6084_ are kept; the blade itself can be in this list, which is
		// why it is skipped below.
		List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, box, e -> e.m_6084_());

		for (LivingEntity target : targets) {
			if (target == this)
				continue;
			// The owner is resolved once per call, before the loop; an owner that does not resolve
			// spares no one.
			if (owner != null && target == owner)
				continue; // never hit owner
			if (!getHurtDullAllies() && target.m_6095_().m_204039_(DULL_TAG))
				continue; // skip #minecraft:dull allies

			// A new source is built for each target, with the blade as the direct entity and the
			// owner, possibly null, as the cause.
			DamageSource src = sawbladeDamageSource(owner);
			boolean hurt = target.m_6469_(src, 4.0F);
			if (hurt) {
				// The sound plays only when the hurt call returns true, so rejected hits stay
				// silent.
				this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11998_, SoundSource.HOSTILE, 0.55f, 0.75f + this.f_19796_.m_188501_() * 0.6f);
			}
		}
	}

	private DamageSource sawbladeDamageSource(LivingEntity owner) {
		// The damage type is looked up by key in the level's registry on every hit.
		Holder.Reference<DamageType> holder = this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(SAWBLADE_DAMAGE_KEY);
		return new DamageSource(holder, this, owner);
	}

	/** VFX + scrape sound when latched to a surface. */
	private void doSurfaceEffects() {
		// Check latch surface: ground or adjacent solid
		Direction latch = computeLatchFace(dirFromVecOrFacing());
		if (latch == null)
			return; // floating: no constant particles

		BlockPos latchPos = this.m_20183_().m_121945_(latch);
		BlockState latchState = m_9236_().m_8055_(latchPos);
		// A blade can be grounded while the block directly under its position is air, for example
		// at a ledge edge, and then no effects are produced.
		if (latchState.m_60795_())
			return;

		// Block dust puffs along scrape point (server-side particles, client-visible)
		if (this.m_9236_() instanceof ServerLevel sl) {
			Direction away = latch.m_122424_(); // outward from surface
			// Each component is 0.10 along the outward normal plus random jitter scaled by 0.05,
			// centred on zero for x and z but not for y.
			double vx = away.m_122429_() * 0.10 + (this.f_19796_.m_188500_() - 0.5) * 0.05;
			double vy = away.m_122430_() * 0.10 + (this.f_19796_.m_188500_()) * 0.05;
			double vz = away.m_122431_() * 0.10 + (this.f_19796_.m_188500_() - 0.5) * 0.05;

			// Small spread around the blade
			sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, latchState),
					this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(), 2,
					0.08, 0.04, 0.08, 0.0);

			// One puff pushed outward from the surface
			sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, latchState),
					this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(), 1,
					vx, vy, vz, 0.0);
		}

		// Scrape/dig sound gating
		if (digSoundCooldown > 0) {
			digSoundCooldown--;
			return;
		}
		digSoundCooldown = DIG_SOUND_INTERVAL;

		// Use the block’s hit sound, with variable pitch
		SoundType st = latchState.getSoundType(this.m_9236_(), latchPos, this);
		SoundEvent hit = st.m_56778_();
		m_9236_().m_5594_(null, this.m_20183_(), hit, SoundSource.BLOCKS, 0.45f, 0.7f + this.f_19796_.m_188501_() * 0.6f);
	}

	/**
	 * Gives the same heading that applyDriveMotion builds, with the same fallback to yaw when the
	 * travel direction is vertical.
	 */
	private Vec3 dirFromVecOrFacing() {
		Vec3 dir = getTravelDirection();
		Vec3 horiz = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
		if (horiz.m_82556_() > 1.0E-6)
			return horiz.m_82541_();
		float yawRad = (this.m_146908_() + 90.0f) * 0.017453292F;
		return new Vec3(Math.cos(yawRad), 0.0, Math.sin(yawRad)).m_82541_();
	}

	// ==================== Geckolib animations ====================
	private PlayState movementPredicate(AnimationState event) {
		// The idle loop plays only while no one-shot animation is pending; otherwise this
		// controller stops so the procedure controller alone drives the model.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * The animationprocedure value seen on the previous call, used to detect a newly requested
	 * animation.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Setting animationprocedure to "spin" first resets the controller and plays "spin", then
		// stores it as prevAnim. When the animation stops, the field is set back to "empty" and
		// prevAnim follows it, so the next call returns STOP.
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!(this.animationprocedure).equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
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
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ == 0) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * This synched string is separate from animationprocedure, which drives the controllers below.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(SawbladeEntity.ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(SawbladeEntity.ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a transition length of 0, so switching between idle and a one-shot
		// animation happens without blending.
		data.add(new AnimationController[]{new AnimationController(this, "movement", 0, this::movementPredicate) });
		data.add(new AnimationController[]{new AnimationController(this, "procedure", 0, this::procedurePredicate) });
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
