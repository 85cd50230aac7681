/*
 * A GeckoLib-animated Monster boss that, besides melee, marks a ring under its target and later
 * hits that spot with lightning and area damage. The timing runs only in m_8119_ on the server.
 * TELEGRAPH_TICKS and the ring coordinates are synced so clients can see the telegraph through
 * shouldPlayElectricLoopClient and getTelegraphRingPosition. The server-only strikeCooldown is
 * saved to NBT along with the telegraph state. Animation uses the same two controllers and
 * animationprocedure hand-off as the other monsters.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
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

public class WarEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * TELEGRAPH_TICKS counts down to the strike; the ring's position is split into three synced
	 * floats because each synced entry holds one value.
	 */
	public static final EntityDataAccessor<Integer> TELEGRAPH_TICKS = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Float> RING_X = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135029_);
	public static final EntityDataAccessor<Float> RING_Y = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135029_);
	public static final EntityDataAccessor<Float> RING_Z = SynchedEntityData.m_135353_(WarEntity.class, EntityDataSerializers.f_135029_);
	/** A ring is telegraphed under the target for 40 ticks, then struck; a new one every 100 ticks. */
	public static final int TELEGRAPH_DURATION = 40;
	public static final int STRIKE_INTERVAL = 100;
	/**
	 * The area is the ring point's box inflated by 3 on every side: a 6×6×6 cube, not a sphere.
	 */
	public static final double STRIKE_RADIUS = 3.0;
	/**
	 * This is not synced; only the server reads it, and it is kept across saves under
	 * "StrikeCooldown".
	 */
	private int strikeCooldown = STRIKE_INTERVAL;

	public WarEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.WAR.get(), world);
	}

	public WarEntity(EntityType<WarEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "war");
		this.f_19804_.m_135372_(TELEGRAPH_TICKS, 0);
		this.f_19804_.m_135372_(RING_X, 0.0F);
		this.f_19804_.m_135372_(RING_Y, 0.0F);
		this.f_19804_.m_135372_(RING_Z, 0.0F);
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
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		// Melee runs at speed modifier 1.2 and wins over strolling; the lightning attack is not a
		// goal, so it runs alongside these.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// The ring is written as doubles but comes from floats, so a save and reload keeps exactly
		// the float precision.
		compound.m_128405_("TelegraphTicks", this.getTelegraphTicks());
		compound.m_128405_("StrikeCooldown", this.strikeCooldown);
		Vec3 ring = this.getTelegraphRingPosition();
		compound.m_128347_("RingX", ring.f_82479_);
		compound.m_128347_("RingY", ring.f_82480_);
		compound.m_128347_("RingZ", ring.f_82481_);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// These are read without key checks; a missing key reads as 0. With "StrikeCooldown" at 0,
		// the first tick with a live target decrements to -1 and starts a telegraph at once.
		this.f_19804_.m_135381_(TELEGRAPH_TICKS, compound.m_128451_("TelegraphTicks"));
		this.strikeCooldown = compound.m_128451_("StrikeCooldown");
		this.setRing(new Vec3(compound.m_128459_("RingX"), compound.m_128459_("RingY"), compound.m_128459_("RingZ")));
	}

	// War telegraphs an electric ring on the ground under its target (the client plays a loop at
	// the ring while it lasts) and strikes it with lightning when the telegraph runs out.
	public int getTelegraphTicks() {
		return this.f_19804_.m_135370_(TELEGRAPH_TICKS);
	}

	public Vec3 getTelegraphRingPosition() {
		return new Vec3(this.f_19804_.m_135370_(RING_X), this.f_19804_.m_135370_(RING_Y), this.f_19804_.m_135370_(RING_Z));
	}

	private void setRing(Vec3 pos) {
		// Narrowing to float drops precision; the stored ring can sit a tiny distance off the
		// target's exact double position.
		this.f_19804_.m_135381_(RING_X, (float) pos.f_82479_);
		this.f_19804_.m_135381_(RING_Y, (float) pos.f_82480_);
		this.f_19804_.m_135381_(RING_Z, (float) pos.f_82481_);
	}

	public boolean shouldPlayElectricLoopClient() {
		// This is false on a dead War even if ticks remain, so the client loop stops as soon as it
		// dies.
		return this.m_6084_() && this.getTelegraphTicks() > 0;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// The client returns here and only mirrors the synced values; all countdowns advance on
		// the server.
		if (!(this.m_9236_() instanceof ServerLevel level))
			return;
		int telegraph = this.getTelegraphTicks();
		// Trace: a telegraph set to 40 is read as 40, 39 … 1 on successive ticks, and the strike
		// fires on the tick that reads 1 and writes 0, 40 ticks after it was set. The early return
		// freezes strikeCooldown during the telegraph, so a steady target sees a telegraph every
		// 140 ticks (100 + 40).
		if (telegraph > 0) {
			this.f_19804_.m_135381_(TELEGRAPH_TICKS, telegraph - 1);
			if (telegraph == 1)
				this.strike(level, this.getTelegraphRingPosition());
			return;
		}
		LivingEntity target = this.m_5448_();
		// Losing the target resets the cooldown to a full 100, so a newly chosen target always
		// waits the whole interval.
		if (target == null || !target.m_6084_()) {
			this.strikeCooldown = STRIKE_INTERVAL;
			return;
		}
		if (--this.strikeCooldown <= 0) {
			this.strikeCooldown = STRIKE_INTERVAL;
			// The ring is fixed at the target's position on this tick and does not follow it
			// afterwards.
			this.setRing(target.m_20182_());
			this.f_19804_.m_135381_(TELEGRAPH_TICKS, TELEGRAPH_DURATION);
		}
	}

	private void strike(ServerLevel level, Vec3 pos) {
		// If the bolt cannot be created, nothing visible appears but the area damage below still
		// applies.
		LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
		if (bolt != null) {
			bolt.m_146884_(pos);
			bolt.m_20874_(true);
			level.m_7967_(bolt);
		}
		// Every living entity in the cube takes 14 damage except War itself, including its own
		// target's allies and other mobs; the lightning bolt's own effects come on top of this.
		for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(pos, pos).m_82400_(STRIKE_RADIUS), e -> e != this && e.m_6084_()))
			e.m_6469_(this.m_269291_().m_269333_(this), 14.0F);
	}

	/**
	 * These are the same five attributes the other monsters set, with larger values.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.28);
		builder = builder.m_22268_(Attributes.f_22276_, 600);
		builder = builder.m_22268_(Attributes.f_22284_, 12);
		builder = builder.m_22268_(Attributes.f_22281_, 16);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Idle needs no movement and a limb swing strictly between -0.15 and 0.15; otherwise
			// walk loops.
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A queued name plays only once the procedure controller is STOPPED; if it is still
		// STOPPED right after being set, the name goes back to "empty" and the controller is
		// reset.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			return PlayState.STOP;
		}
		return PlayState.CONTINUE;
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The movement and procedure controllers both use a 4-tick blend.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
