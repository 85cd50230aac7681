/*
 * A hostile GeckoLib-animated monster that grabs its target, pins it at a point in front of and
 * above itself, and damages it in timed chunks until it dies, or, for players, until a hit limit
 * releases it and sets a regrab cooldown. The step method m_8024_, which casts its level to
 * ServerLevel, drives the behaviour in a fixed order: crushing blocks when too much of its
 * footprint is unsupported, advancing any devour, starting a new one when the current target
 * qualifies, then the roar. The held victim is kept both in a field and in synced data, so clients
 * can read its UUID and starting health. Three animation controllers read the animationprocedure
 * string and a swing latch to choose walk, run, idle, attack or a one-shot named animation.
 */
package net.mcreator.thedulling.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DrillerTunnelGoal;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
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

public class GreatDevourerEntity extends Monster implements GeoEntity {
	/**
	 * Synced entries keyed to this class; m_8097_ gives each one its starting value before
	 * anything reads it.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(GreatDevourerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(GreatDevourerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(GreatDevourerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Swing latch for attackingPredicate: it is set when the m_21324_ value goes above zero and
	 * cleared once the game time reaches lastSwing + 7.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and
	 * movementPredicate only chooses a clip while it is "empty".
	 */
	public String animationprocedure = "empty";

	/**
	 * Entity-type tag checked by isRoarVictim; entities whose type is in it are never hit by the
	 * roar.
	 */
	private static final net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> DULL_TAG = net.minecraft.tags.TagKey.m_203882_(
			net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("minecraft:dull"));

	/**
	 * Countdown start for devourDamageTimer; a hit lands on every tenth call of
	 * tickDevouredTarget.
	 */
	private static final int DEVOUR_DAMAGE_INTERVAL = 10;
	/**
	 * A held player is released after this many hits, so at an interval of 10 a player is held for
	 * about 30 calls of tickDevouredTarget.
	 */
	private static final int PLAYER_DEVOUR_MAX_DAMAGE_TICKS = 3;
	/**
	 * Added to the current game time when a player is released: 20 * 10 = 200.
	 */
	private static final long PLAYER_REGRAB_COOLDOWN_TICKS = 20L * 10L;

	/**
	 * Length of each roar effect: 20 * 30 = 600.
	 */
	private static final int ROAR_EFFECT_DURATION_TICKS = 20 * 30;

	/**
	 * The foot-crush check runs when f_19797_ is a multiple of 10.
	 */
	private static final int AUTO_FOOT_CRUSH_INTERVAL_TICKS = 10;
	/**
	 * Widens the break area by one block on each side of the footprint.
	 */
	private static final int AUTO_FOOT_CRUSH_PAD = 1;
	/**
	 * Pulls the box edges inward, so an edge lying exactly on a block boundary does not add a
	 * column; for x from 0.0 to 3.0, floor(0.0001) = 0 and floor(2.9999) = 2, giving columns 0 to
	 * 2.
	 */
	private static final double AUTO_FOOT_CRUSH_EPS = 1.0E-4D;
	/**
	 * Four or more unsupported cells under the body start the crush.
	 */
	private static final int AUTO_FOOT_CRUSH_UNSUPPORTED_THRESHOLD = 4;

	/**
	 * The victim is pinned 1 block ahead of this mob horizontally and 3 blocks above its m_20186_
	 * value.
	 */
	private static final double DEVOUR_FRONT_OFFSET = 1.0D;
	private static final double DEVOUR_UP_OFFSET = 3.0D;

	/** Devour state synced to clients. */
	public static final EntityDataAccessor<Optional<UUID>> DEVOUR_TARGET_UUID = SynchedEntityData.m_135353_(GreatDevourerEntity.class,
			EntityDataSerializers.f_135041_);
	/**
	 * Victim health at the moment of the grab, floored at 0.1 by syncDevourVisualState; it is 0
	 * when nothing is held.
	 */
	public static final EntityDataAccessor<Float> DEVOUR_START_HEALTH = SynchedEntityData.m_135353_(GreatDevourerEntity.class,
			EntityDataSerializers.f_135029_);

	/** Targets with max HP below this bypass damage-chunk behaviour. */
	private static final float INSTANT_DEVOUR_MAX_HP = 12.0F;
	/** How much of the victim's max health each devour damage tick deals. */
	private static final float DEVOUR_CHUNK_DAMAGE_FRACTION = 0.15F;

	/**
	 * Victim currently held, or null; tickDevouredTarget clears it once the victim is removed or
	 * dead.
	 */
	private net.minecraft.world.entity.LivingEntity devouredTarget;
	private int devourDamageTimer = DEVOUR_DAMAGE_INTERVAL;
	private int devourDamageTicksDone = 0;
	/**
	 * The first roar comes only after this countdown reaches zero.
	 */
	private int roarCooldown = 80;

	/**
	 * Maps a player UUID to the game time before which canStartDevour refuses that player;
	 * canStartDevour drops an expired entry the next time it checks that player.
	 */
	private final Map<UUID, Long> playerDevourCooldowns = new HashMap<>();

	/**
	 * Builds the entity from a spawn packet by delegating to the type constructor with the
	 * registered type.
	 */
	public GreatDevourerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GREAT_DEVOURER.get(), world);
	}

	public GreatDevourerEntity(EntityType<GreatDevourerEntity> type, Level world) {
		super(type, world);
		f_21364_ = 140;
		m_21557_(false);
		this.m_274367_(3.6f);
	}

	/**
	 * Defaults are no victim and start health 0, the same state that clearDevourVisualState writes
	 * back.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "devourer1");
		this.f_19804_.m_135372_(DEVOUR_TARGET_UUID, Optional.empty());
		this.f_19804_.m_135372_(DEVOUR_START_HEALTH, 0.0F);
	}

	public boolean m_6051_() {
		return false;
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public Optional<UUID> getSyncedDevouredTargetUuid() {
		return this.f_19804_.m_135370_(DEVOUR_TARGET_UUID);
	}

	public float getSyncedDevourStartHealth() {
		return this.f_19804_.m_135370_(DEVOUR_START_HEALTH);
	}

	// ---- instant-devour gate ----

	private boolean shouldInstantDevour(net.minecraft.world.entity.LivingEntity victim) {
		// A null victim never qualifies; the test is strict, so a maximum of exactly 12 takes the
		// chunked path.
		if (victim == null) {
			return false;
		}
		return victim.m_21233_() < INSTANT_DEVOUR_MAX_HP;
	}

	/**
	 * A null victim writes the same cleared pair as clearDevourVisualState.
	 */
	private void syncDevourVisualState(net.minecraft.world.entity.LivingEntity victim) {
		if (victim == null) {
			this.f_19804_.m_135381_(DEVOUR_TARGET_UUID, Optional.empty());
			this.f_19804_.m_135381_(DEVOUR_START_HEALTH, 0.0F);
			return;
		}
		this.f_19804_.m_135381_(DEVOUR_TARGET_UUID, Optional.of(victim.m_20148_()));
		// Flooring at 0.1 keeps the stored start health positive even if the victim's current
		// health is already zero or below.
		this.f_19804_.m_135381_(DEVOUR_START_HEALTH, Math.max(victim.m_21223_(), 0.1F));
	}

	private void clearDevourVisualState() {
		this.f_19804_.m_135381_(DEVOUR_TARGET_UUID, Optional.empty());
		this.f_19804_.m_135381_(DEVOUR_START_HEALTH, 0.0F);
	}

	private void playDevourCrunchSound() {
		net.minecraft.sounds.SoundEvent crunch = getModSound("devourcrunch");
		if (crunch != null) {
			// Volume 1.5, pitch randomised between 0.97 and 1.03; nothing plays if the sound
			// lookup returned null.
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), crunch, this.m_5720_(), 1.5F, 0.97F + this.f_19796_.m_188501_() * 0.06F);
		}
	}

	private void finishSuccessfulDevour() {
		// Passes half of this mob's m_21233_ value to m_5634_; a timer and counter reset follows,
		// so the next devour starts fresh.
		this.m_5634_((float) (this.m_21233_() * 0.5D));
		// The dead victim stays in the synced visual state, so clients keep it shrunk through its
		// death animation; the next devour overwrites it.
		this.devouredTarget = null;
		this.devourDamageTimer = DEVOUR_DAMAGE_INTERVAL;
		this.devourDamageTicksDone = 0;
	}

	private float getInstantDevourDamage(net.minecraft.world.entity.LivingEntity victim) {
		// At least 9999, or the victim's health plus 100 when that is larger; a victim at 5 health
		// takes 9999.
		return Math.max(9999.0F, victim.m_21223_() + 100.0F);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * The tunnel goal has the highest movement priority (1), ahead of the delayed melee (2) and
	 * wandering. Among the target goals, HurtByTargetGoal (4) outranks the through-walls search
	 * (5), which only accepts entities that pass isValidCombatTarget.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();

		final int ANIM_TICKS = 20;
		final int HIT_TICK = 15;
		final int COOLDOWN_TICKS = 30;

		this.f_21345_.m_25352_(1, new DrillerTunnelGoal(this, 1.0));

		this.f_21345_.m_25352_(2, new DestroyerDelayedMeleeGoal(this, 1.0, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0));

		this.f_21346_.m_25352_(5, new ThroughWallsNearestTargetGoal<net.minecraft.world.entity.LivingEntity>(
				this, net.minecraft.world.entity.LivingEntity.class, 10, false, false, this::isValidCombatTarget));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));

		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	/**
	 * Refuses to aim at the held victim: the target becomes the nearest alternate, which may be
	 * null.
	 */
	@Override
	public void m_6710_(net.minecraft.world.entity.LivingEntity target) {
		if (target != null && target == this.devouredTarget) {
			super.m_6710_(findAlternateCombatTarget());
			return;
		}
		super.m_6710_(target);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:colossustep")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Five damage types and any source whose m_19385_ id is "inWall" are rejected with false
	 * before the base handling runs.
	 */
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

	/**
	 * Only the texture name is added to the base save data.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// A save without the key keeps the "devourer1" default set in m_8097_.
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	/**
	 * f_20919_ counts up on each call and the equality test fires exactly once, at 20, removing
	 * the entity as KILLED and calling m_21226_.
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
	 * tickDevouredTarget runs before the start check, so a victim finished or released in this
	 * call frees the slot and a new devour can begin in the same call.
	 */
	@Override
	protected void m_8024_() {
		super.m_8024_();

		if (this.f_19797_ % AUTO_FOOT_CRUSH_INTERVAL_TICKS == 0) {
			this.doAutoFootCrushIfUnsupported((ServerLevel) this.m_9236_());
		}

		tickDevouredTarget();
		if (this.devouredTarget != null) {
			// While a victim is held, every tenth value of f_19797_ replaces a null, dead or
			// victim target with the nearest valid one.
			if (this.f_19797_ % 10 == 0) {
				net.minecraft.world.entity.LivingEntity current = this.m_5448_();
				if (current == null || !current.m_6084_() || current == this.devouredTarget) {
					super.m_6710_(findAlternateCombatTarget());
				}
			}
		} else {
			net.minecraft.world.entity.LivingEntity target = this.m_5448_();
			if (canStartDevour(target)) {
				beginDevour(target);
			}
		}

		tickRoarAttack();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1 leaves the base dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 90);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 20);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 5);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// While a procedure animation is set, this controller returns STOP and leaves the model to
		// the procedure controller.
		if (animationprocedure.equals("empty")) {
			// Walk plays when moving or when the limb swing is 0.15 or more in either direction,
			// but only while m_5912_ is false; run needs both m_5912_ and movement.
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)) && !this.m_5912_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_5912_() && event.isMoving()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocitysqr = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// Starts the latch on the first call with positive m_21324_ progress and records the game
		// time.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}

		// The attack clip is restarted only after the controller has stopped, so a swing in
		// progress is not cut off.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Procedure name seen on the previous call, used to detect a change of animationprocedure.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays animationprocedure when its name changed or the controller has stopped; a changed
		// name forces a reset first, so switching names restarts from the beginning.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// If the controller still reports STOPPED after the clip is set, the name is cleared
			// to "empty" and movementPredicate takes over again.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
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
		// The movement and procedure controllers blend over 4 ticks; the attack controller
		// switches at once.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Refuses air, any block holding a fluid, three listed Blocks constants, and any block whose
	 * m_60800_ value is negative.
	 */
	private boolean canSmashBlock(ServerLevel level, BlockPos p, BlockState bs) {
		if (bs.m_60795_())
			return false;
		if (!bs.m_60819_().m_76178_())
			return false;
		if (bs.m_60713_(Blocks.f_50752_) || bs.m_60713_(Blocks.f_50375_) || bs.m_60713_(Blocks.f_50258_))
			return false;
		if (bs.m_60800_(level, p) < 0.0F)
			return false;
		return true;
	}

	/**
	 * A cell supports the feet only if it is not air, holds no fluid, has a non-empty m_60812_
	 * shape and passes m_60783_ for Direction.UP.
	 */
	private boolean isSolidFootSupport(ServerLevel level, BlockPos pos, BlockState bs) {
		if (bs.m_60795_())
			return false;
		if (!bs.m_60819_().m_76178_())
			return false;
		if (bs.m_60812_(level, pos).m_83281_())
			return false;
		if (!bs.m_60783_(level, pos, Direction.UP))
			return false;
		return true;
	}

	private int getUnsupportedFootprintCount(ServerLevel level) {
		net.minecraft.world.phys.AABB bb = this.m_20191_();
		// Samples the layer just under the box: a bottom at 64.0 gives floor(63.95) = 63.
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_FOOT_CRUSH_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_FOOT_CRUSH_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_FOOT_CRUSH_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_FOOT_CRUSH_EPS);

		// A box narrower than one column after the inward shift has no cells, so the count is 0.
		if (minX > maxX || minZ > maxZ)
			return 0;

		int unsupported = 0;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				if (!isSolidFootSupport(level, pos, bs)) {
					unsupported++;
					// Stops counting at the threshold, since the caller only compares against it.
					if (unsupported >= AUTO_FOOT_CRUSH_UNSUPPORTED_THRESHOLD)
						return unsupported;
				}
			}
		}
		return unsupported;
	}

	/**
	 * Only runs when m_20096_ is true. The bounds are recomputed with the same formulas as
	 * getUnsupportedFootprintCount, so both work on the same layer. A 3 by 3 footprint becomes a 5
	 * by 5 break area of 25 cells.
	 */
	private void doAutoFootCrushIfUnsupported(ServerLevel level) {
		if (!this.m_20096_())
			return;

		net.minecraft.world.phys.AABB bb = this.m_20191_();
		int y = Mth.m_14107_(bb.f_82289_ - 0.05D);
		int minX = Mth.m_14107_(bb.f_82288_ + AUTO_FOOT_CRUSH_EPS);
		int maxX = Mth.m_14107_(bb.f_82291_ - AUTO_FOOT_CRUSH_EPS);
		int minZ = Mth.m_14107_(bb.f_82290_ + AUTO_FOOT_CRUSH_EPS);
		int maxZ = Mth.m_14107_(bb.f_82293_ - AUTO_FOOT_CRUSH_EPS);

		if (minX > maxX || minZ > maxZ)
			return;

		if (getUnsupportedFootprintCount(level) < AUTO_FOOT_CRUSH_UNSUPPORTED_THRESHOLD)
			return;

		int breakMinX = minX - AUTO_FOOT_CRUSH_PAD;
		int breakMaxX = maxX + AUTO_FOOT_CRUSH_PAD;
		int breakMinZ = minZ - AUTO_FOOT_CRUSH_PAD;
		int breakMaxZ = maxZ + AUTO_FOOT_CRUSH_PAD;

		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = breakMinX; x <= breakMaxX; x++) {
			for (int z = breakMinZ; z <= breakMaxZ; z++) {
				pos.m_122178_(x, y, z);
				BlockState bs = level.m_8055_(pos);
				if (!canSmashBlock(level, pos, bs))
					continue;
				// blocks with a block entity are left intact
				if (bs.m_155947_())
					continue;
				// Blocks are broken one at a time at layer y, with this mob passed as the breaker.
				level.m_46953_(pos, false, this);
			}
		}
	}

	/**
	 * Shared filter for the through-walls target goal, findAlternateCombatTarget and
	 * canStartDevour: it rejects self, the held victim, dead entities, this mob's own type, veiled
	 * mobs and anything with a positive DULL attribute.
	 */
	private boolean isValidCombatTarget(net.minecraft.world.entity.LivingEntity entity) {
		if (entity == null || !entity.m_6084_()) {
			return false;
		}
		if (entity == this) {
			return false;
		}
		if (entity == this.devouredTarget) {
			return false;
		}
		if (entity.m_6095_() == this.m_6095_()) {
			return false;
		}
		if (entity instanceof Mob m && net.mcreator.thedulling.VeilMindControl.isVeiled(m)) {
			return false;
		}
		if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
				&& entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D) {
			return false;
		}
		return true;
	}

	private net.minecraft.world.entity.LivingEntity findAlternateCombatTarget() {
		// Range is the f_22277_ value but never below 8; at 32 the search box extends 32
		// horizontally and 16 vertically.
		double range = Math.max(8.0D, this.m_21133_(Attributes.f_22277_));
		net.minecraft.world.entity.LivingEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (net.minecraft.world.entity.LivingEntity candidate : this.m_9236_().m_45976_(
				net.minecraft.world.entity.LivingEntity.class,
				this.m_20191_().m_82377_(range, range * 0.5D, range))) {
			if (!isValidCombatTarget(candidate)) {
				continue;
			}
			double dist = this.m_20280_(candidate);
			// Keeps the candidate with the smallest m_20280_ value; null if none pass the filter.
			if (dist < bestDist) {
				bestDist = dist;
				best = candidate;
			}
		}
		return best;
	}

	// ---- devour ----

	private boolean canStartDevour(net.minecraft.world.entity.LivingEntity target) {
		// Checks run in order: liveness, a free slot, the combat filter, the m_21574_ check,
		// reach, then the player cooldown.
		if (target == null || !target.m_6084_()) {
			return false;
		}
		if (this.devouredTarget != null) {
			return false;
		}
		if (!isValidCombatTarget(target)) {
			return false;
		}
		if (!this.m_21574_().m_148306_(target)) {
			return false;
		}

		if (this.m_20280_(target) > getDevourReachSqr(target)) {
			return false;
		}

		if (target instanceof Player player) {
			long now = this.m_9236_().m_46467_();
			Long until = playerDevourCooldowns.get(player.m_20148_());
			if (until != null) {
				if (until > now) {
					return false;
				}
				// An expired cooldown is removed here instead of by a timer.
				playerDevourCooldowns.remove(player.m_20148_());
			}
		}

		return true;
	}

	/**
	 * Squares twice this mob's m_20205_ and adds the target's m_20205_ unsquared; with values 3
	 * and 0.6 the limit is 36 + 0.6 = 36.6, about 6.05 blocks.
	 */
	private double getDevourReachSqr(net.minecraft.world.entity.LivingEntity target) {
		double reach = this.m_20205_() * 2.0D;
		return reach * reach + target.m_20205_();
	}

	private void beginDevour(net.minecraft.world.entity.LivingEntity target) {
		this.devouredTarget = target;
		this.devourDamageTimer = DEVOUR_DAMAGE_INTERVAL;
		this.devourDamageTicksDone = 0;

		// Syncing first lets clients see the grab even when the instant hit kills at once.
		syncDevourVisualState(target);

		target.m_8127_();

		target.m_20334_(0.0, 0.0, 0.0);
		target.f_19789_ = 0.0F;
		lockTargetInMouth(target);

		// Moves this mob's own aim off the victim so the target goals do not chase it.
		if (this.m_5448_() == target) {
			super.m_6710_(findAlternateCombatTarget());
		}

		if (shouldInstantDevour(target)) {
			playDevourCrunchSound();
			target.m_6469_(makeDevourDamageSource(), getInstantDevourDamage(target));
			// A victim that survives the instant hit stays held and falls through to the chunked
			// damage path.
			if (!target.m_6084_() || target.m_21224_()) {
				finishSuccessfulDevour();
				return;
			}
		}
	}

	private void tickDevouredTarget() {
		net.minecraft.world.entity.LivingEntity victim = this.devouredTarget;
		if (victim == null) {
			return;
		}

		// A removed victim is released with the synced state cleared; a dead one goes through
		// finishSuccessfulDevour, which keeps that state.
		if (victim.m_213877_()) {
			releaseDevouredTarget();
			return;
		}

		if (!victim.m_6084_() || victim.m_21224_()) {
			finishSuccessfulDevour();
			return;
		}

		// Re-pins the victim on every call, so it cannot move away between hits.
		lockTargetInMouth(victim);

		this.devourDamageTimer--;
		if (this.devourDamageTimer > 0) {
			return;
		}

		this.devourDamageTimer = DEVOUR_DAMAGE_INTERVAL;
		this.devourDamageTicksDone++;

		playDevourCrunchSound();

		// Each hit is 15% of the victim's m_21233_ value with a floor of 1; a maximum of 20 gives
		// 3 per hit.
		float damage = Math.max(1.0F, victim.m_21233_() * DEVOUR_CHUNK_DAMAGE_FRACTION);
		victim.m_6469_(makeDevourDamageSource(), damage);

		if (!victim.m_6084_() || victim.m_21224_()) {
			finishSuccessfulDevour();
			return;
		}

		// Players are released after three hits with a 200 cooldown; other victims stay held until
		// they die or are removed.
		if (victim instanceof Player player && this.devourDamageTicksDone >= PLAYER_DEVOUR_MAX_DAMAGE_TICKS) {
			playerDevourCooldowns.put(player.m_20148_(), this.m_9236_().m_46467_() + PLAYER_REGRAB_COOLDOWN_TICKS);
			releaseDevouredTarget();
		}
	}

	/**
	 * Unlike finishSuccessfulDevour, this also clears the synced UUID and start health.
	 */
	private void releaseDevouredTarget() {
		this.devouredTarget = null;
		this.devourDamageTimer = DEVOUR_DAMAGE_INTERVAL;
		this.devourDamageTicksDone = 0;
		clearDevourVisualState();
	}

	private void lockTargetInMouth(net.minecraft.world.entity.LivingEntity victim) {
		Vec3 look = this.m_20154_();
		Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
		// When the look vector is almost vertical its flat part vanishes, so a direction is
		// rebuilt from the m_146908_ yaw instead.
		if (flatLook.m_82556_() < 0.0001D) {
			flatLook = net.minecraft.world.phys.Vec3.m_82498_(0, this.m_146908_());
		}
		flatLook = flatLook.m_82541_();
		double x = this.m_20185_() + flatLook.f_82479_ * DEVOUR_FRONT_OFFSET;
		double y = this.m_20186_() + DEVOUR_UP_OFFSET;
		double z = this.m_20189_() + flatLook.f_82481_ * DEVOUR_FRONT_OFFSET;
		// The victim faces back toward this mob, level with pitch 0.
		float yaw = this.m_146908_() + 180.0F;
		float pitch = 0.0F;

		victim.m_20334_(0.0, 0.0, 0.0);
		victim.f_19789_ = 0.0F;

		// Players are moved through their f_8906_ handler; other entities are moved directly with
		// m_7678_.
		if (victim instanceof ServerPlayer serverPlayer) {
			serverPlayer.f_8906_.m_9774_(x, y, z, yaw, pitch);
		} else {
			victim.m_7678_(x, y, z, yaw, pitch);
		}
	}

	private void tickRoarAttack() {
		// The cooldown keeps counting down even without a target, so the roar is ready as soon as
		// a live target appears.
		if (roarCooldown > 0) {
			roarCooldown--;
		}

		net.minecraft.world.entity.LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) {
			return;
		}
		if (roarCooldown > 0) {
			return;
		}

		doDevourRoar();
		// The next cooldown is 80 plus a random m_188503_(81) value; a roll of 40 gives 120.
		roarCooldown = 80 + this.f_19796_.m_188503_(81);
	}

	private void doDevourRoar() {
		net.minecraft.sounds.SoundEvent growl = getModSound("devourgrowl");
		if (growl != null) {
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), growl, this.m_5720_(), 2.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
		}

		net.minecraft.world.effect.MobEffect shadowcreep = getModEffect("shadowcreep");
		net.minecraft.world.effect.MobEffect nyctophobia = getModEffect("nyctophobia");

		// Affects entities in a box inflated by 12; only those within a squared distance of 36 (6
		// blocks) are pushed.
		for (net.minecraft.world.entity.LivingEntity living : this.m_9236_().m_45976_(
				net.minecraft.world.entity.LivingEntity.class,
				this.m_20191_().m_82400_(12.0D))) {
			if (!isRoarVictim(living)) {
				continue;
			}
			double distSqr = this.m_20280_(living);
			if (distSqr <= 36.0D) {
				double dx = living.m_20185_() - this.m_20185_();
				double dz = living.m_20189_() - this.m_20189_();
				double len = Math.sqrt(dx * dx + dz * dz);
				// An entity exactly above or below the centre gets a random horizontal direction
				// in place of a zero-length one.
				if (len < 0.0001D) {
					float angle = this.f_19796_.m_188501_() * ((float) Math.PI * 2.0F);
					dx = Math.cos(angle);
					dz = Math.sin(angle);
					len = 1.0D;
				}
				// Pushes outward at strength 1.35 and up by 0.28; at dx 3, dz 4 (length 5) that is
				// (0.81, 0.28, 1.08).
				living.m_5997_((dx / len) * 1.35D, 0.28D, (dz / len) * 1.35D);
				living.f_19864_ = true;
			}

			// Each effect lasts 600 at amplifier 0; a missing mod effect is skipped, while the
			// MobEffects one is always applied.
			if (shadowcreep != null) {
				living.m_7292_(new MobEffectInstance(shadowcreep, ROAR_EFFECT_DURATION_TICKS, 0));
			}
			if (nyctophobia != null) {
				living.m_7292_(new MobEffectInstance(nyctophobia, ROAR_EFFECT_DURATION_TICKS, 0));
			}
			living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ROAR_EFFECT_DURATION_TICKS, 0));
		}
	}

	/**
	 * Unlike isValidCombatTarget, this does not exclude this mob's own type, veiled mobs or the
	 * DULL attribute; it relies on the type tag instead.
	 */
	private boolean isRoarVictim(net.minecraft.world.entity.LivingEntity living) {
		return living != null
				&& living.m_6084_()
				&& living != this
				&& living != this.devouredTarget
				&& !living.m_6095_().m_204039_(DULL_TAG);
	}

	/**
	 * Resolves the thedulling:devour_damage type from the level's registry on each call, with this
	 * mob as the cause.
	 */
	private DamageSource makeDevourDamageSource() {
		ResourceKey<DamageType> key = ResourceKey.m_135785_(
				Registries.f_268580_,
				new ResourceLocation("thedulling:devour_damage"));
		return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), this);
	}

	/**
	 * Both lookups prefix the id with "thedulling:"; their callers skip the action when the result
	 * is null.
	 */
	private net.minecraft.sounds.SoundEvent getModSound(String id) {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:" + id));
	}

	private net.minecraft.world.effect.MobEffect getModEffect(String id) {
		return (net.minecraft.world.effect.MobEffect) ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:" + id));
	}
}
