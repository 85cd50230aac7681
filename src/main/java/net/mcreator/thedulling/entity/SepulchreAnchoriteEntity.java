/*
 * A boss mob that stays dormant in place until it gets a living target, then wakes, shows a boss
 * bar, walks toward the target and cycles through three scripted attacks. On the server each tick,
 * updateAnchoriteState sets the awake state from the target and a 200-tick timeout, then
 * updateFrozenBehavior pins and heals a dormant mob, then the bar's progress is set from the
 * health ratio. The first wake stores the position and rotation as an origin, and when the timeout
 * expires the mob is moved back there and refrozen. Synced data carries texture, awake flag and
 * idle animation to clients, where three GeckoLib controllers choose what to play. The nested goal
 * runs the attack loop and shares awakeTimeout with the entity.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.AnchoriteAttack;
import net.mcreator.thedulling.AnchoriteCrushLineAttack;
import net.mcreator.thedulling.AnchoriteHexBeamAttack;
import net.mcreator.thedulling.AnchoriteTripleCollapseAttack;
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
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SepulchreAnchoriteEntity extends Monster implements GeoEntity {

	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SepulchreAnchoriteEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * String set through setAnimation; refreezing puts it back to "undefined".
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SepulchreAnchoriteEntity.class, EntityDataSerializers.f_135030_);
	
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SepulchreAnchoriteEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> AWAKE = SynchedEntityData.m_135353_(SepulchreAnchoriteEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Name of the loop the movement controller plays while awake and standing still.
	 */
	public static final EntityDataAccessor<String> IDLE_ANIMATION = SynchedEntityData.m_135353_(SepulchreAnchoriteEntity.class, EntityDataSerializers.f_135030_);

	/**
	 * Server ticks an awake mob may spend with no living target before it refreezes. Both
	 * updateAnchoriteState and the goal reset the counter to this value whenever a target is
	 * alive.
	 */
	private static final int AWAKE_TIMEOUT_TICKS = 200;
	/**
	 * Health added on each server tick while dormant and below maximum, so a dormant mob heals 100
	 * health per 20 ticks.
	 */
	private static final float FROZEN_REGEN_PER_TICK = 5.0F;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Swing state read and written only by attackingPredicate; lastSwing holds the game time at
	 * which the current swing began.
	 */
	private boolean swinging;
	private boolean playedAttackAnimation;
	private boolean lastloop;
	private long lastSwing;

	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none and lets the
	 * movement controller run.
	 */
	public String animationprocedure = "empty";

	/**
	 * Created hidden; it is shown only while awake, and players join or leave it as they begin or
	 * stop tracking the mob.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(m_5446_(), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);

	/**
	 * Set on the first wake and never cleared, so later wakes keep that first spot as the return
	 * point; it is saved and loaded with the origin fields.
	 */
	private boolean originLocked = false;
	private double originX;
	private double originY;
	private double originZ;
	private float originYRot;
	private float originXRot;

	/**
	 * Counts down while awake with no target; saved, so a reload keeps the remaining ticks.
	 */
	private int awakeTimeout = 0;

	/**
	 * Client spawn constructor; it ignores the packet and builds the registered entity type.
	 */
	public SepulchreAnchoriteEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SEPULCHRE_ANCHORITE.get(), world);
	}

	public SepulchreAnchoriteEntity(EntityType<SepulchreAnchoriteEntity> type, Level world) {
		super(type, world);

		this.f_21364_ = 500;
		this.m_21557_(false);
		this.m_274367_(1.6F);
		this.m_21530_();

		// The first of these four boss bar flags is the same call that later follows the awake
		// state, so the bar starts hidden.
		this.bossInfo.m_8321_(false);
		this.bossInfo.m_7003_(false);
		this.bossInfo.m_7006_(false);
		this.bossInfo.m_7005_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Initial synced values: not awake, texture "sepulcher1", idle loop "idle", animation
		// "undefined".
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");

		this.f_19804_.m_135372_(TEXTURE, "sepulcher1");
		this.f_19804_.m_135372_(AWAKE, false);
		this.f_19804_.m_135372_(IDLE_ANIMATION, "idle");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return (String) this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isSepulchreAnchoriteAwake() {
		return (Boolean) this.f_19804_.m_135370_(AWAKE);
	}

	private void setSepulchreAnchoriteAwake(boolean awake) {
		// Returning on an unchanged value matters because the goal asks to wake the mob every
		// tick; without it the wake sound would replay each tick.
		if (this.isSepulchreAnchoriteAwake() == awake)
			return;

		// The origin is captured only on the first wake, never on later ones.
		if (awake && !this.originLocked)
			this.lockOriginAtCurrentPosition();

		this.f_19804_.m_135381_(AWAKE, awake);
		this.bossInfo.m_8321_(awake);

		// The sound is played only when the level is not client side.
		if (awake && !this.m_9236_().f_46443_)
			this.playLowWardenSound();
	}

	private void lockOriginAtCurrentPosition() {
		this.originLocked = true;
		this.originX = this.m_20185_();
		this.originY = this.m_20186_();
		this.originZ = this.m_20189_();
		this.originYRot = this.m_146908_();
		this.originXRot = this.m_146909_();
	}

	private void playLowWardenSound() {
		if (this.m_9236_() instanceof ServerLevel level) {
			// Pitch falls between 0.55 and 0.65.
			float pitch = 0.55F + this.m_217043_().m_188501_() * 0.1F;
			level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_215776_, SoundSource.HOSTILE, 1.5F, pitch);
		}
	}

	public void setAnchoriteIdleAnimation(String animation) {
		// A null or empty name falls back to "idle" so the movement controller always has a loop
		// name.
		this.f_19804_.m_135381_(IDLE_ANIMATION, animation == null || animation.isEmpty() ? "idle" : animation);
	}

	public void resetAnchoriteIdleAnimation() {
		this.f_19804_.m_135381_(IDLE_ANIMATION, "idle");
	}

	public String getAnchoriteIdleAnimation() {
		return (String) this.f_19804_.m_135370_(IDLE_ANIMATION);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		this.f_21345_.m_25352_(1, new SepulchreAnchoriteBossGoal(this));

		// Retaliation is refused for attackers that fail isValidAnchoriteTarget, and both the
		// stored attacker and the current target are cleared so the mob does not go on chasing
		// them.
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;

				LivingEntity attacker = this.f_26135_.m_21188_();

				if (attacker != null && !SepulchreAnchoriteEntity.this.isValidAnchoriteTarget(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}

				return true;
			}
		});

		// Any living entity may be picked, but only when it passes the same filter as retaliation.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
			return entity != null && this.isValidAnchoriteTarget(entity);
		}));
	}

	/**
	 * Rejects null, itself, dead entities, its own type, entities blocked by NoTargetNamespaceData
	 * and veiled mobs. An entity carrying the DULL attribute is valid only when the value is at
	 * most zero: DULL 0 passes, DULL 0.5 is rejected.
	 */
	private boolean isValidAnchoriteTarget(LivingEntity entity) {
		if (entity == null || entity == this)
			return false;

		if (!entity.m_6084_())
			return false;

		if (entity.m_6095_() == this.m_6095_())
			return false;

		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
			return false;

		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return false;

		// The chain of null checks sends entities without an attribute map, or without DULL, on to
		// the final true.
		if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null && entity
				.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;

		return true;
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Always answers false, whatever the distance given.
	 */
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:anchorite"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15F, 1.0F);
	}

	public SoundEvent m_7975_(DamageSource source) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;

		if (source.m_276093_(DamageTypes.f_268671_))
			return false;

		if (source.m_276093_(DamageTypes.f_268722_))
			return false;

		if (source.m_276093_(DamageTypes.f_268450_))
			return false;

		if (source.m_276093_(DamageTypes.f_268565_))
			return false;

		if ("inWall".equals(source.m_19385_()))
			return false;

		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		// Texture, awake flag, timeout and the full origin are saved; the idle animation is not.
		super.m_7380_(compound);

		compound.m_128359_("Texture", this.getTexture());

		compound.m_128379_("SepulchreAnchoriteAwake", this.isSepulchreAnchoriteAwake());
		compound.m_128405_("AwakeTimeout", this.awakeTimeout);

		compound.m_128379_("AnchoriteOriginLocked", this.originLocked);
		compound.m_128347_("AnchoriteOriginX", this.originX);
		compound.m_128347_("AnchoriteOriginY", this.originY);
		compound.m_128347_("AnchoriteOriginZ", this.originZ);
		compound.m_128350_("AnchoriteOriginYRot", this.originYRot);
		compound.m_128350_("AnchoriteOriginXRot", this.originXRot);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		// Each key is read only when present, so a tag missing some keys keeps the current values.
		super.m_7378_(compound);

		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		if (compound.m_128441_("SepulchreAnchoriteAwake"))
			this.f_19804_.m_135381_(AWAKE, compound.m_128471_("SepulchreAnchoriteAwake"));

		if (compound.m_128441_("AwakeTimeout"))
			this.awakeTimeout = compound.m_128451_("AwakeTimeout");

		if (compound.m_128441_("AnchoriteOriginLocked"))
			this.originLocked = compound.m_128471_("AnchoriteOriginLocked");

		if (compound.m_128441_("AnchoriteOriginX"))
			this.originX = compound.m_128459_("AnchoriteOriginX");

		if (compound.m_128441_("AnchoriteOriginY"))
			this.originY = compound.m_128459_("AnchoriteOriginY");

		if (compound.m_128441_("AnchoriteOriginZ"))
			this.originZ = compound.m_128459_("AnchoriteOriginZ");

		if (compound.m_128441_("AnchoriteOriginYRot"))
			this.originYRot = compound.m_128457_("AnchoriteOriginYRot");

		if (compound.m_128441_("AnchoriteOriginXRot"))
			this.originXRot = compound.m_128457_("AnchoriteOriginXRot");

		// Boss bar visibility is synced to the loaded awake flag, and the idle loop returns to
		// "idle" because it is not saved.
		this.bossInfo.m_8321_(this.isSepulchreAnchoriteAwake());
		this.resetAnchoriteIdleAnimation();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// State is updated before frozen behaviour so that a target gained this tick wakes the mob
		// before it would be pinned again. Progress example: 90 of 180 health gives 0.5.
		if (!this.m_9236_().f_46443_) {
			this.updateAnchoriteState();
			this.updateFrozenBehavior();
			this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
		}
	}

	/**
	 * A living target wakes the mob and refills the timeout to 200. Without one, an awake mob
	 * counts down, and refreezes on the tick the counter reaches zero; a loaded timeout of 0 while
	 * awake refreezes on the next tick.
	 */
	private void updateAnchoriteState() {
		LivingEntity target = this.m_5448_();

		if (target != null && target.m_6084_()) {
			this.setSepulchreAnchoriteAwake(true);
			this.awakeTimeout = AWAKE_TIMEOUT_TICKS;
			return;
		}

		if (this.isSepulchreAnchoriteAwake()) {
			if (this.awakeTimeout > 0)
				this.awakeTimeout--;

			if (this.awakeTimeout <= 0)
				this.refreezeAndReturnToOrigin();
		}
	}

	// While dormant the entity stays in place without gravity and regenerates health
	private void updateFrozenBehavior() {
		if (this.isSepulchreAnchoriteAwake()) {
			this.m_20242_(false);
			return;
		}

		// Navigation is stopped, velocity zeroed and the idle loop reset on every dormant tick, so
		// nothing moves the mob between wakes.
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.m_6858_(false);
		this.m_20242_(true);
		this.resetAnchoriteIdleAnimation();

		if (this.m_21223_() < this.m_21233_())
			this.m_5634_(FROZEN_REGEN_PER_TICK);
	}

	/**
	 * The target is cleared first so the next updateAnchoriteState does not wake the mob again at
	 * once.
	 */
	private void refreezeAndReturnToOrigin() {
		this.m_6710_(null);
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.m_6858_(false);

		// Swing and procedure state are cleared so no attack or scripted animation carries over
		// into the frozen pose.
		this.swinging = false;
		this.playedAttackAnimation = false;
		this.animationprocedure = "empty";
		this.setAnimation("undefined");
		this.resetAnchoriteIdleAnimation();

		// Only a locked origin is restored; a mob that never woke stays where it is. Body and head
		// yaw are set too so the model faces the stored direction.
		if (this.originLocked) {
			this.m_6021_(this.originX, this.originY, this.originZ);
			this.m_146922_(this.originYRot);
			this.m_146926_(this.originXRot);
			this.f_20883_ = this.originYRot;
			this.f_20885_ = this.originYRot;
		}

		this.setSepulchreAnchoriteAwake(false);
		this.bossInfo.m_8321_(false);
	}

	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		this.bossInfo.m_6539_(player);
		super.m_6452_(player);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();

		builder = builder.m_22268_(Attributes.f_22279_, 0.2D);
		builder = builder.m_22268_(Attributes.f_22276_, 180.0D);
		builder = builder.m_22268_(Attributes.f_22284_, 20.0D);
		builder = builder.m_22268_(Attributes.f_22281_, 0.0D);
		builder = builder.m_22268_(Attributes.f_22277_, 16.0D);
		builder = builder.m_22268_(Attributes.f_22278_, 1.0D);

		return builder;
	}

	/**
	 * Runs only when no procedure animation is set. A dormant mob loops "idlefrozen"; an awake one
	 * loops its idle name when it is not moving and its velocity term is at most 1.0E-6, and
	 * "walk" otherwise.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!this.isSepulchreAnchoriteAwake())
				return event.setAndContinue(RawAnimation.begin().thenLoop("idlefrozen"));

			boolean standing = !event.isMoving() && !(this.m_20184_().m_165925_() > 1.0E-6D);

			if (standing)
				return event.setAndContinue(RawAnimation.begin().thenLoop(this.getAnchoriteIdleAnimation()));

			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}

		return PlayState.STOP;
	}

	/**
	 * A swing progress above zero starts a swing and records game time. "attack" is played once,
	 * only after the controller has stopped. The swing clears 25 ticks later, so a swing at time
	 * 1000 can be re-triggered from 1025 on.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		boolean swingActive = this.m_21324_(event.getPartialTick()) > 0.0F;

		if (swingActive && !this.swinging) {
			this.swinging = true;
			this.playedAttackAnimation = false;
			this.lastSwing = this.m_9236_().m_46467_();
		}

		if (this.swinging && !this.playedAttackAnimation
				&& event.getController().getAnimationState() == software.bernie.geckolib.core.animation.AnimationController.State.STOPPED) {
			this.playedAttackAnimation = true;
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}

		if (this.swinging && this.lastSwing + 25L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
			this.playedAttackAnimation = false;
		}

		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen, used to detect that a new one was requested.
	 */
	String prevAnim = "empty";

	/**
	 * Plays the procedure animation when a name is set and the controller has stopped, or when the
	 * name changed. A change forces a reset so the new clip starts from its first frame; once the
	 * controller reports stopped, the name returns to "empty" and movement takes over.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == software.bernie.geckolib.core.animation.AnimationController.State.STOPPED
				|| !this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty")) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();

			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));

			if (event.getController().getAnimationState() == software.bernie.geckolib.core.animation.AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}

		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// The dying counter rises each tick, and removal as killed happens exactly when it reaches
		// 20.
		++this.f_20919_;

		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return (String) this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new software.bernie.geckolib.core.animation.AnimationController[] {
				new software.bernie.geckolib.core.animation.AnimationController(this, "movement", 0, this::movementPredicate) });

		data.add(new software.bernie.geckolib.core.animation.AnimationController[] {
				new software.bernie.geckolib.core.animation.AnimationController(this, "attacking", 0, this::attackingPredicate) });

		data.add(new software.bernie.geckolib.core.animation.AnimationController[] {
				new software.bernie.geckolib.core.animation.AnimationController(this, "procedure", 0, this::procedurePredicate) });
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Claims MOVE and LOOK so that other movement and look goals do not run alongside it, and runs
	 * only while the target is alive.
	 */
	private static class SepulchreAnchoriteBossGoal extends Goal {
		private static final int ATTACK_NONE = 0;
		private static final int ATTACK_CRUSH_LINE = 1;
		private static final int ATTACK_TRIPLE_COLLAPSE = 2;
		private static final int ATTACK_HEX_BEAM = 3;

		private final SepulchreAnchoriteEntity mob;

		/**
		 * 20 ticks pass before the first attack; after each attack the wait is rerolled.
		 */
		private int attackCooldown = 20;
		private int currentAttackId = ATTACK_NONE;
		private int lastAttackId = ATTACK_NONE;
		private int attackTick = 0;

		private AnchoriteAttack currentAttack = null;

		SepulchreAnchoriteBossGoal(SepulchreAnchoriteEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_183429_() {
			// Asks to be ticked every tick, which the tick counts in cooldowns and attack
			// durations rely on.
			return true;
		}

		@Override
		public void m_8056_() {
			this.mob.setSepulchreAnchoriteAwake(true);
			this.mob.awakeTimeout = AWAKE_TIMEOUT_TICKS;
		}

		@Override
		public void m_8041_() {
			this.mob.m_21573_().m_26573_();
			this.mob.resetAnchoriteIdleAnimation();

			if (this.currentAttack != null)
				this.currentAttack.stop(this.mob);

			this.currentAttack = null;
			this.currentAttackId = ATTACK_NONE;
			this.attackTick = 0;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();

			if (target == null || !target.m_6084_())
				return;

			this.mob.setSepulchreAnchoriteAwake(true);
			this.mob.awakeTimeout = AWAKE_TIMEOUT_TICKS;

			if (this.currentAttack != null) {
				this.tickCurrentAttack(target);
				return;
			}

			this.updateMovement(target);
			this.faceTargetSmoothly(target, 6.0F);

			if (this.attackCooldown > 0) {
				this.attackCooldown--;
				return;
			}

			this.startRandomAttack(target);
		}

		/**
		 * Beyond 4 blocks horizontally (squared 16) it paths to the target: dx 3 and dz 3 give 18,
		 * so it walks. Inside that range it stops and drops horizontal velocity while keeping
		 * vertical velocity.
		 */
		private void updateMovement(LivingEntity target) {
			double dx = target.m_20185_() - this.mob.m_20185_();
			double dz = target.m_20189_() - this.mob.m_20189_();
			double horizontalDistSqr = dx * dx + dz * dz;

			if (horizontalDistSqr > 16.0D) {
				this.mob.m_21573_().m_5624_(target, 1.0D);
			} else {
				this.mob.m_21573_().m_26573_();
				this.mob.m_20256_(this.mob.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
			}
		}

		/**
		 * The first pick is one of three; after that the last attack is removed, leaving two at
		 * even odds. The Integer cast makes remove work by value rather than by index.
		 */
		private void startRandomAttack(LivingEntity target) {
			List<Integer> choices = new ArrayList<>();
			choices.add(ATTACK_CRUSH_LINE);
			choices.add(ATTACK_TRIPLE_COLLAPSE);
			choices.add(ATTACK_HEX_BEAM);

			if (this.lastAttackId != ATTACK_NONE && choices.size() > 1)
				choices.remove((Integer) this.lastAttackId);

			int chosen = choices.get(this.mob.m_217043_().m_188503_(choices.size()));

			this.currentAttackId = chosen;
			this.lastAttackId = chosen;
			this.attackTick = 0;

			if (chosen == ATTACK_CRUSH_LINE)
				this.currentAttack = new AnchoriteCrushLineAttack();
			else if (chosen == ATTACK_TRIPLE_COLLAPSE)
				this.currentAttack = new AnchoriteTripleCollapseAttack();
			else
				this.currentAttack = new AnchoriteHexBeamAttack();

			this.currentAttack.start(this.mob, target);
		}

		/**
		 * attackTick is incremented before the attack's tick, so the first call sees 1, and the
		 * attack ends on the tick the count reaches its duration. The cooldown then becomes 15
		 * plus a random bound of 11, which gives 15 to 25 ticks.
		 */
		private void tickCurrentAttack(LivingEntity target) {
			this.attackTick++;
			this.mob.m_21573_().m_26573_();

			this.currentAttack.tick(this.mob, target, this.attackTick);

			if (this.attackTick >= this.currentAttack.getDurationTicks()) {
				this.currentAttack.stop(this.mob);
				this.currentAttack = null;
				this.currentAttackId = ATTACK_NONE;
				this.attackTick = 0;
				this.attackCooldown = 15 + this.mob.m_217043_().m_188503_(11);
			}
		}

		/**
		 * Yaw is derived from atan2(dz, dx) in degrees minus 90: a target straight along +z gives
		 * 90 minus 90, which is 0. The turn is capped at maxTurnDegrees, and targets within 0.001
		 * blocks horizontally are skipped because they have no direction.
		 */
		private void faceTargetSmoothly(LivingEntity target, float maxTurnDegrees) {
			double dx = target.m_20185_() - this.mob.m_20185_();
			double dz = target.m_20189_() - this.mob.m_20189_();

			if (dx * dx + dz * dz < 1.0E-6D)
				return;

			float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180.0F / Math.PI)) - 90.0F;
			float newYaw = Mth.m_14148_(this.mob.m_146908_(), wantedYaw, maxTurnDegrees);

			this.mob.m_146922_(newYaw);
			this.mob.f_20883_ = newYaw;
			this.mob.f_20885_ = newYaw;
		}
	}
}
