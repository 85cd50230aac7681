/*
 * A hostile mob that chases and melees players and, on the server each tick, aims an upper torso
 * and two barrels at its current target. It publishes the joint angles and a firing flag through
 * synced entity data, so the client can read them from the getters. Both sides compute a spin
 * value locally from that firing flag. While the target stays in range, a DullshotEntity shot is
 * launched every few ticks. Two GeckoLib controllers share the plain animationprocedure field: one
 * loops idle or walk while it is "empty", and the other plays a named one-shot animation and then
 * clears it.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

public class EvisceratorEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and both
	 * predicates compare against that exact string.
	 */
	public String animationprocedure = "empty";
	private static final EntityDataAccessor<Float> TORSO_YAW = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> TORSO_PITCH = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> BARREL_YAW = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> BARREL_PITCH = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Boolean> FIRING = SynchedEntityData.m_135353_(EvisceratorEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Limits in degrees: the torso turns at most 60 either side of the body and pitches at most
	 * 45, and the barrels add at most 30 on top of the torso, for both yaw and pitch.
	 */
	private static final float MAX_TORSO_YAW = 60.0F;
	private static final float MAX_PITCH = 45.0F;
	private static final float MAX_BARREL_YAW = 30.0F;
	/**
	 * Compared with a squared distance, so the range is 24 blocks and needs no square root.
	 */
	private static final double FIRE_RANGE_SQR = 24.0 * 24.0;
	private static final int FIRE_INTERVAL = 6;
	/**
	 * Spin state is local to each side and never saved or synced; only FIRING crosses the network.
	 */
	private float spinDeg = 0.0F;
	private float spinSpeed = 0.0F;
	private int fireTicks = 0;

	/**
	 * The packet is not read; the entity type comes from the mod's registry.
	 */
	public EvisceratorEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.EVISCERATOR.get(), world);
	}

	public EvisceratorEntity(EntityType<EvisceratorEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Every synced key gets its starting value here; the angles start at zero and FIRING at
		// false, so a new mob starts with its joints at rest.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "eviscerator");
		this.f_19804_.m_135372_(TORSO_YAW, 0.0F);
		this.f_19804_.m_135372_(TORSO_PITCH, 0.0F);
		this.f_19804_.m_135372_(BARREL_YAW, 0.0F);
		this.f_19804_.m_135372_(BARREL_PITCH, 0.0F);
		this.f_19804_.m_135372_(FIRING, false);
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
		// Lower numbers win when goals compete: floating beats melee, which beats wandering and
		// looking; for targets, whoever hurt it comes before the nearest player.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, false));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.8));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture is stored, so angles, spin and the fire counter restart from their
		// defaults after a reload.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	// The upper torso turns (within 60 degrees of the body) and pitches towards the target; the
	// barrel joints take up the rest of the aim (within 30 degrees of the torso), spin up while
	// firing and shoot dullshots in turn.
	public float getUpperTorsoYawDeg() {
		return this.f_19804_.m_135370_(TORSO_YAW);
	}

	public float getUpperTorsoPitchDeg() {
		return this.f_19804_.m_135370_(TORSO_PITCH);
	}

	public float getRightBarrelYawDeg() {
		return this.f_19804_.m_135370_(BARREL_YAW);
	}

	public float getRightBarrelPitchDeg() {
		return this.f_19804_.m_135370_(BARREL_PITCH);
	}

	/**
	 * Both barrels read the same synced yaw and pitch, so they always point alike; only their spin
	 * directions differ.
	 */
	public float getLeftBarrelYawDeg() {
		return this.f_19804_.m_135370_(BARREL_YAW);
	}

	public float getLeftBarrelPitchDeg() {
		return this.f_19804_.m_135370_(BARREL_PITCH);
	}

	public float getRightSpinDeg() {
		return this.spinDeg;
	}

	public float getLeftSpinDeg() {
		return -this.spinDeg;
	}

	public boolean isFiring() {
		return this.f_19804_.m_135370_(FIRING);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Spin runs on both sides from the synced firing flag.
		this.spinSpeed = Mth.m_14036_(this.spinSpeed + (this.isFiring() ? 3.0F : -1.5F), 0.0F, 45.0F);
		// Speed is never negative, so the remainder keeps the angle within 0 to 360.
		this.spinDeg = (this.spinDeg + this.spinSpeed) % 360.0F;
		// Target tracking, the synced writes and shooting all happen past this early return, on
		// the server side of the check.
		if (this.m_9236_().f_46443_)
			return;
		LivingEntity target = this.m_5448_();
		// With no target or a dead one, every angle shrinks by a fifth each tick: a 60-degree
		// torso yaw becomes 48, then 38.4, and is about 6.4 after ten ticks.
		if (target == null || !target.m_6084_()) {
			this.f_19804_.m_135381_(TORSO_YAW, this.getUpperTorsoYawDeg() * 0.8F);
			this.f_19804_.m_135381_(TORSO_PITCH, this.getUpperTorsoPitchDeg() * 0.8F);
			this.f_19804_.m_135381_(BARREL_YAW, this.f_19804_.m_135370_(BARREL_YAW) * 0.8F);
			this.f_19804_.m_135381_(BARREL_PITCH, this.f_19804_.m_135370_(BARREL_PITCH) * 0.8F);
			this.f_19804_.m_135381_(FIRING, false);
			return;
		}
		Vec3 diff = target.m_146892_().m_82546_(this.m_146892_());
		// Horizontal angle in degrees minus 90: a target along +z gives 90 - 90 = 0, and one along
		// +x gives 0 - 90 = -90.
		float aimYaw = (float) (Mth.m_14136_(diff.f_82481_, diff.f_82479_) * (180.0 / Math.PI)) - 90.0F;
		// Elevation over the horizontal distance, negated so that a target above gives a negative
		// pitch; 3 up and 3 across gives -45.
		float aimPitch = (float) -(Mth.m_14136_(diff.f_82480_, Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_)) * (180.0 / Math.PI));
		// Aim relative to the body yaw in f_20883_, wrapped so the turn is taken the short way
		// round.
		float relYaw = Mth.m_14177_(aimYaw - this.f_20883_);
		float yaw = Mth.m_14036_(relYaw, -MAX_TORSO_YAW, MAX_TORSO_YAW);
		float pitch = Mth.m_14036_(aimPitch, -MAX_PITCH, MAX_PITCH);
		this.f_19804_.m_135381_(TORSO_YAW, yaw);
		this.f_19804_.m_135381_(TORSO_PITCH, pitch);
		// The barrels take what the torso could not: relYaw 80 gives torso 60 and barrel 20, while
		// relYaw 100 gives torso 60 and barrel 30, leaving 10 degrees unreached.
		this.f_19804_.m_135381_(BARREL_YAW, Mth.m_14036_(relYaw - yaw, -MAX_BARREL_YAW, MAX_BARREL_YAW));
		// Pitch overflow uses the same 30-degree limit: an aim pitch of -50 gives torso -45 and
		// barrel -5.
		this.f_19804_.m_135381_(BARREL_PITCH, Mth.m_14036_(aimPitch - pitch, -MAX_BARREL_YAW, MAX_BARREL_YAW));
		boolean inRange = this.m_20280_(target) <= FIRE_RANGE_SQR && this.m_21574_().m_148306_(target);
		this.f_19804_.m_135381_(FIRING, inRange);
		// The counter advances only while in range and is not reset when range is lost. A shot can
		// therefore come sooner than six ticks after the target returns; held in range, the mob
		// fires on every sixth tick.
		if (inRange && ++this.fireTicks >= FIRE_INTERVAL) {
			this.fireTicks = 0;
			DullshotEntity.shoot(this, target);
		}
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the base mob attributes and sets five values in order: 0.25, 20, 2, 4 and
		// 32.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 2);
		builder = builder.m_22268_(Attributes.f_22281_, 4);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle loops when the mob is not moving and its limb swing lies strictly between -0.15 and
		// 0.15; anything else loops walk.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		// Stopping leaves the model to the procedure controller while a named animation is set.
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A new one-shot starts only on a stopped controller, so a running one is never cut off.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// If the controller still reports stopped right after the animation was set, the name
			// is cleared and the controller reset, handing play back to the movement controller.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			return PlayState.STOP;
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Reads the synced ANIMATION string; the predicates read the unsynced animationprocedure field
	 * instead.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 and are each driven by one predicate above.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
