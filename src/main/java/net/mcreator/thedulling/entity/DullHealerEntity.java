/*
 * A flying monster that channels buffs onto wounded allies counted as dull, and fires projectiles
 * at non-dull entities while its healing is on cooldown. All healing logic runs on the server.
 * HealAlliesGoal picks the most injured ally, flies to within 12 blocks and calls startHealing,
 * and the per-tick method then runs the channel until the target is fully healed, dies, goes
 * beyond 14 blocks or a heavy hit interrupts it. Healers share a static map from target UUID to
 * the number of healers channelling on it, so every path that ends a channel (stop, death,
 * removal, unloading) goes through stopHealing to release its count. The current target is
 * mirrored into synced data so clients can draw a beam, and two GeckoLib controllers switch
 * between an idle loop and one-shot named animations.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.DullHealerEntityDiesProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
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

public class DullHealerEntity extends Monster implements GeoEntity {
	/**
	 * Synced keys: ANIMATION and TEXTURE hold strings, HEALING_VISUAL and HEAL_TARGET_ID carry the
	 * beam state, and SHOOT is set to true each time a projectile is fired.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullHealerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullHealerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullHealerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> HEALING_VISUAL = SynchedEntityData.m_135353_(DullHealerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Integer> HEAL_TARGET_ID = SynchedEntityData.m_135353_(DullHealerEntity.class, EntityDataSerializers.f_135028_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last value of animationprocedure seen by procedurePredicate; a difference between the two is
	 * what triggers a controller reset and a new one-shot animation.
	 */
	private String prevAnim = "empty";
	public String animationprocedure = "empty";
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "dull"));
	private static final int HEAL_START_RANGE = 12;
	private static final int HEAL_CANCEL_RANGE = 14;
	private static final int HEAL_COOLDOWN_TICKS = 100;
	private static final float HEAL_CANCEL_DAMAGE = 20f;
	private static final int BUFF_REFRESH_EVERY = 20;
	private static final int BUFF_DURATION = 80;
	/**
	 * Squared forms of the start and cancel ranges (144 and 196) are compared against squared
	 * distances, which avoids a square root. The gap between 12 and 14 blocks keeps a channel from
	 * flickering on and off at the edge.
	 */
	private static final double HEAL_START_RANGE_SQR = 12.0 * 12.0;
	private static final double HEAL_CANCEL_RANGE_SQR = 14.0 * 14.0;
	/**
	 * A full target rescan waits 20 plus a random 0 to 20 ticks, so between 20 and 40 ticks.
	 */
	private static final int HEAL_TARGET_SCAN_MIN = 20;
	private static final int HEAL_TARGET_SCAN_RANDOM = 20;
	private static final int HEAL_REPATH_EVERY = 10;
	private static final int RANGED_FIRE_INTERVAL = 30;
	// Number of healers currently channelling on each target, used to stack the buff amplifiers
	private static final Map<UUID, Integer> ACTIVE_HEALERS_BY_TARGET = new HashMap<>();
	/**
	 * Per-healer timers, all counted down once per server tick in m_6075_; a value of 0 or less
	 * means ready.
	 */
	private int healCooldownTicks = 0;
	private boolean healing = false;
	private LivingEntity healTarget = null;
	private int healTicker = 0;
	private int healTargetScanCooldown = 0;
	private int healRepathCooldown = 0;
	/**
	 * Last chosen candidate, reused without a rescan while it stays valid; it is cleared whenever
	 * healing stops.
	 */
	private LivingEntity cachedHealCandidate = null;
	private int rangedFireCooldown = 0;

	public DullHealerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULL_HEALER.get(), world);
	}

	public DullHealerEntity(EntityType<DullHealerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 50;
		this.m_21557_(false);
		this.m_274367_(0.6f);
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
		// Random starting values (0 to 19 and 0 to 29) stagger scans and shots so that healers
		// spawned together don't all act on the same tick.
		this.healTargetScanCooldown = this.f_19796_.m_188503_(HEAL_TARGET_SCAN_MIN);
		this.rangedFireCooldown = this.f_19796_.m_188503_(RANGED_FIRE_INTERVAL);
	}

	/**
	 * Sets starting values for the five synced keys; HEAL_TARGET_ID starts at -1, which
	 * getHealBeamTarget reads as no target.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "healerfinal");
		this.f_19804_.m_135372_(HEALING_VISUAL, false);
		this.f_19804_.m_135372_(HEAL_TARGET_ID, -1);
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
	protected PathNavigation m_6037_(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	/**
	 * HealAlliesGoal has priority 0, ahead of wandering (7), looking around (8) and the float goal
	 * (9).
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new HealAlliesGoal());
		this.f_21345_.m_25352_(7, new RandomStrollGoal(this, 0.8, 20) {
			@Override
			protected Vec3 m_7037_() {
				// Picks a point up to 16 blocks away on each axis, vertical included, since the
				// healer flies.
				RandomSource random = DullHealerEntity.this.m_217043_();
				double dir_x = DullHealerEntity.this.m_20185_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_y = DullHealerEntity.this.m_20186_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_z = DullHealerEntity.this.m_20189_() + ((random.m_188501_() * 2 - 1) * 16);
				return new Vec3(dir_x, dir_y, dir_z);
			}
		});
		this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(9, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		return false;
	}

	/**
	 * The four checks below return false before super is called, so potions, effect clouds, two
	 * damage types and the "inWall" source deal no damage at all.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_7640_() instanceof ThrownPotion || source.m_7640_() instanceof AreaEffectCloud)
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		// Only a hit that actually lands (result true) of 20 or more breaks the channel. For
		// example, a 25-point hit sets the heal cooldown to 100 ticks, while two 15-point hits
		// leave the channel running.
		boolean result = super.m_6469_(source, amount);
		// A heavy hit interrupts the channel and puts healing on cooldown
		if (result && this.healing && amount >= HEAL_CANCEL_DAMAGE) {
			cancelHealingAndCooldown();
		}
		return result;
	}

	/**
	 * Releases the shared healer count before the death handling runs, then calls the death
	 * procedure with the healer's position.
	 */
	@Override
	public void m_6667_(DamageSource source) {
		if (!this.m_9236_().f_46443_) {
			stopHealing();
		}
		super.m_6667_(source);
		DullHealerEntityDiesProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
	}

	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		// Removal for any reason also releases the count. Unloading marks the entity removed
		// without calling this method, so onRemovedFromWorld releases the count as well.
		if (!this.m_9236_().f_46443_) {
			stopHealing();
		}
		super.m_142687_(reason);
	}

	@Override
	public void onRemovedFromWorld() {
		if (!this.m_9236_().f_46443_) {
			stopHealing();
		}
		super.onRemovedFromWorld();
	}

	/**
	 * Saves the texture and both cooldowns so a reloaded healer cannot heal or fire straight away
	 * if it was waiting.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("HealCooldown", this.healCooldownTicks);
		compound.m_128405_("RangedCooldown", this.rangedFireCooldown);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("HealCooldown"))
			this.healCooldownTicks = compound.m_128451_("HealCooldown");
		if (compound.m_128441_("RangedCooldown"))
			this.rangedFireCooldown = compound.m_128451_("RangedCooldown");
		// A loaded healer never resumes a channel. It holds no count in the shared map, so healing
		// is reset to false here; that way a later stopHealing won't release a count that was
		// never taken.
		this.healing = false;
		this.healTarget = null;
		this.healTicker = 0;
		this.cachedHealCandidate = null;
		syncHealBeam(null);
	}

	/**
	 * Gravity is forced off every tick. Cooldowns, the channel and ranged fire run only on the
	 * server, since the client returns early.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_20242_(true);
		if (this.m_9236_().f_46443_) {
			return;
		}
		if (this.healCooldownTicks > 0)
			this.healCooldownTicks--;
		if (this.rangedFireCooldown > 0)
			this.rangedFireCooldown--;
		if (this.healRepathCooldown > 0)
			this.healRepathCooldown--;
		// Channelling and ranged fire exclude each other: shots are fired only while not healing
		// and while the heal cooldown is running. The 30-tick fire timer is reset even when no
		// target is found.
		if (this.healing) {
			tickHealingChannel();
		} else if (this.healCooldownTicks > 0) {
			// While healing is on cooldown the healer fights back with ranged shots
			if (this.rangedFireCooldown <= 0) {
				doRangedAttackWhileOnCooldown();
				this.rangedFireCooldown = RANGED_FIRE_INTERVAL;
			}
		}
	}

	/**
	 * The checks run in a fixed order. A dead or missing target adds the cooldown, a target at
	 * full health stops without a cooldown, and a target beyond 14 blocks adds the cooldown.
	 */
	private void tickHealingChannel() {
		if (this.healTarget == null || !this.healTarget.m_6084_()) {
			cancelHealingAndCooldown();
			return;
		}
		if (isFullHealth(this.healTarget)) {
			stopHealing();
			return;
		}
		if (this.m_20280_(this.healTarget) > HEAL_CANCEL_RANGE_SQR) {
			cancelHealingAndCooldown();
			return;
		}
		// Effects are reapplied every 20 ticks; startHealing also applies them once at the start,
		// so the first refresh comes 20 ticks later.
		this.healTicker++;
		if (this.healTicker >= 20) {
			this.healTicker = 0;
			applyHealingEffectsStacked(this, this.healTarget);
		}
		this.m_21563_().m_24960_(this.healTarget, 30f, 30f);
		// Navigation is stopped on every 4th tick (tick count divisible by 4) so the healer stays
		// put while channelling.
		if ((this.f_19797_ & 3) == 0) {
			this.m_21573_().m_26573_();
		}
	}

	public boolean isVisuallyHealing() {
		return this.f_19804_.m_135370_(HEALING_VISUAL);
	}

	/**
	 * Client-side lookup of the beam target by entity id. It gives null for an id of -1, a missing
	 * entity, a non-living entity or one that is no longer alive.
	 */
	@Nullable
	public LivingEntity getHealBeamTarget() {
		int id = this.f_19804_.m_135370_(HEAL_TARGET_ID);
		if (id < 0) {
			return null;
		}
		Entity e = this.m_9236_().m_6815_(id);
		return (e instanceof LivingEntity living && living.m_6084_()) ? living : null;
	}

	// Mirrors the current heal target to clients so they can render the beam
	private void syncHealBeam(@Nullable LivingEntity target) {
		if (this.m_9236_().f_46443_) {
			return;
		}
		// Each key is written only when its value changes, so repeated calls with the same target
		// don't resend data.
		boolean visual = (target != null);
		int id = (target != null) ? target.m_19879_() : -1;
		if (this.f_19804_.m_135370_(HEALING_VISUAL) != visual) {
			this.f_19804_.m_135381_(HEALING_VISUAL, visual);
		}
		if (this.f_19804_.m_135370_(HEAL_TARGET_ID) != id) {
			this.f_19804_.m_135381_(HEAL_TARGET_ID, id);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1f);
	}

	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	// Gravity is always disabled, whatever value is requested
	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_20242_(true);
	}

	/**
	 * Spawn placement has no restrictions; spawning is refused on peaceful difficulty and
	 * otherwise defers to the standard mob spawn check.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.DULL_HEALER.get(), SpawnPlacements.Type.NO_RESTRICTIONS,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> {
					return world.m_46791_() != Difficulty.PEACEFUL && Mob.m_217057_(entityType, world, reason, pos, random);
				});
	}

	/**
	 * The 32 given here is the attribute that healSearchRange reads, and that method never returns
	 * less than 32.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.5);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 12);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 0.2);
		builder = builder.m_22268_(Attributes.f_22280_, 0.5);
		return builder;
	}

	/**
	 * The idle loop plays only while no one-shot animation is requested; otherwise this controller
	 * stops and leaves the model to the procedure controller.
	 */
	private PlayState movementPredicate(AnimationState<DullHealerEntity> event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * A named animation starts when animationprocedure becomes a new non-empty value, or when it
	 * is still set after the controller has stopped. The controller is reset only when the name
	 * changed.
	 */
	private PlayState procedurePredicate(AnimationState<DullHealerEntity> event) {
		if ((!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// Once the one-shot animation has finished, the request is cleared to "empty", which
			// lets movementPredicate resume the idle loop.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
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

	/**
	 * After 20 ticks of the death counter the entity removes itself with reason KILLED, which runs
	 * m_142687_ and so releases any healer count.
	 */
	@Override
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ == 20) {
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

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Calling this again with the current target does nothing, so the count is not taken twice.
	 */
	private void startHealing(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return;
		if (this.healing && this.healTarget == target)
			return;
		// Any previous channel is ended first so its count is released before the new target is
		// registered; switching targets therefore moves one count from the old target to the new
		// one.
		stopHealing();
		this.healing = true;
		this.healTarget = target;
		this.cachedHealCandidate = target;
		this.healTicker = 0;
		registerHealingTarget(target);
		syncHealBeam(target);
		applyHealingEffectsStacked(this, target);
	}

	/**
	 * Safe to call repeatedly: the count is released only when a channel was active with a target,
	 * and the state is cleared first, so a second call finds healing already false.
	 */
	private void stopHealing() {
		LivingEntity oldTarget = this.healTarget;
		boolean wasHealing = this.healing;
		this.healing = false;
		this.healTarget = null;
		this.healTicker = 0;
		this.cachedHealCandidate = null;
		if (wasHealing && oldTarget != null && !this.m_9236_().f_46443_) {
			unregisterHealingTarget(oldTarget.m_20148_());
		}
		syncHealBeam(null);
	}

	/**
	 * Used for interrupted channels. Both paths end the channel, but only this one adds the
	 * 100-tick cooldown.
	 */
	private void cancelHealingAndCooldown() {
		stopHealing();
		this.healCooldownTicks = HEAL_COOLDOWN_TICKS;
	}

	/**
	 * Increments the shared count. A second healer on the same target raises it from 1 to 2.
	 */
	private static void registerHealingTarget(LivingEntity target) {
		UUID id = target.m_20148_();
		ACTIVE_HEALERS_BY_TARGET.put(id, ACTIVE_HEALERS_BY_TARGET.getOrDefault(id, 0) + 1);
	}

	/**
	 * Entries are removed instead of dropping to zero, so the map holds only positive counts;
	 * releasing an unknown id does nothing.
	 */
	private static void unregisterHealingTarget(UUID id) {
		Integer count = ACTIVE_HEALERS_BY_TARGET.get(id);
		if (count == null) {
			return;
		}
		if (count <= 1) {
			ACTIVE_HEALERS_BY_TARGET.remove(id);
		} else {
			ACTIVE_HEALERS_BY_TARGET.put(id, count - 1);
		}
	}

	/**
	 * Never returns less than 1, including for a null target or one with no entry, because the
	 * channelling healer itself counts.
	 */
	private static int getActiveHealerCountFor(LivingEntity target) {
		if (target == null) {
			return 1;
		}
		return Math.max(1, ACTIVE_HEALERS_BY_TARGET.getOrDefault(target.m_20148_(), 1));
	}

	/**
	 * The 0.001 tolerance treats health within rounding of the maximum as full. For example,
	 * 19.9995 out of 20 counts as full.
	 */
	private static boolean isFullHealth(LivingEntity le) {
		return le != null && le.m_21223_() >= (le.m_21233_() - 0.001f);
	}

	// An entity counts as dull if its type is tagged or it has a positive dull attribute
	private static boolean isDull(Entity e) {
		// Only living entities qualify. The tag check comes first; the attribute counts only when
		// the entity has it and its value is above zero.
		if (!(e instanceof LivingEntity le))
			return false;
		if (le.m_6095_().m_204039_(DULL_TAG))
			return true;
		if (le.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null
				&& le.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return le.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
		}
		return false;
	}

	private static boolean isHealer(Entity e) {
		return e instanceof DullHealerEntity;
	}

	/**
	 * The search radius is the attribute value, but never below 32 blocks.
	 */
	private double healSearchRange() {
		return Math.max(32.0, this.m_21133_(Attributes.f_22277_));
	}

	/**
	 * A valid candidate is alive, dull, not another healer, not at full health, and within the
	 * range measured as a sphere (range squared).
	 */
	private boolean isValidHealCandidate(LivingEntity le, double range) {
		if (le == null || le.m_6084_() == false)
			return false;
		if (!isDull(le))
			return false;
		if (isHealer(le))
			return false;
		if (isFullHealth(le))
			return false;
		return this.m_20280_(le) <= range * range;
	}

	// Reuses the last candidate while still valid; otherwise rescans only every few ticks
	@Nullable
	private LivingEntity getCachedBestHealTarget(boolean forceScan) {
		double range = healSearchRange();
		if (isValidHealCandidate(this.cachedHealCandidate, range)) {
			return this.cachedHealCandidate;
		}
		this.cachedHealCandidate = null;
		// When the scan timer is still running, the method gives null and counts down once for
		// each call, so the goal's checks also advance this timer.
		if (!forceScan && this.healTargetScanCooldown > 0) {
			this.healTargetScanCooldown--;
			return null;
		}
		// A forced scan or an expired timer triggers a full search and restarts the timer at 20 to
		// 40 ticks.
		this.healTargetScanCooldown = HEAL_TARGET_SCAN_MIN + this.f_19796_.m_188503_(HEAL_TARGET_SCAN_RANDOM + 1);
		this.cachedHealCandidate = findBestHealTarget();
		return this.cachedHealCandidate;
	}

	// Picks the candidate with the lowest health fraction
	@Nullable
	private LivingEntity findBestHealTarget() {
		double range = healSearchRange();
		// The box is grown by the range on every side, and the filter then cuts it down to a
		// sphere of the same radius.
		List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class,
				this.m_20191_().m_82400_(range), le -> isValidHealCandidate(le, range));
		if (candidates.isEmpty())
			return null;
		LivingEntity best = null;
		// Starting just above 1.0 lets any candidate win the first comparison. For example, 5/20
		// (0.25) beats 10/20 (0.5), and on equal fractions the first one found is kept.
		double bestPct = 1.01;
		for (LivingEntity le : candidates) {
			double pct = le.m_21223_() / le.m_21233_();
			if (pct < bestPct) {
				bestPct = pct;
				best = le;
			}
		}
		return best;
	}

	// Recipient amplifiers grow by one for each additional healer on the same target
	private void applyHealingEffectsStacked(DullHealerEntity healer, LivingEntity recipient) {
		if (recipient == null || !recipient.m_6084_())
			return;
		// Amplifiers follow the count n: the first effect gets n and the second gets n-1. With 3
		// healers that gives 3 and 2, and a lone healer gives 1 and 0. Each application lasts 80
		// ticks, so a refresh every 20 ticks keeps the effects going throughout the channel.
		int activeHealerCount = getActiveHealerCountFor(recipient);
		int regenAmpRecipient = 1 + (activeHealerCount - 1);
		int resistAmpRecipient = (activeHealerCount - 1);
		recipient.m_7292_(
				new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION, regenAmpRecipient, true, true, true));
		recipient.m_7292_(
				new MobEffectInstance(MobEffects.f_19606_, BUFF_DURATION, resistAmpRecipient, true, true, true));
		// The healer always gets the fixed amplifiers 1 and 0, however many healers share the
		// target.
		healer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, BUFF_DURATION, 1, true, true, true));
		healer.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_DURATION, 0, true, true, true));
	}

	private void doRangedAttackWhileOnCooldown() {
		LivingEntity target = findNearestNonDullTarget(24.0);
		if (target == null)
			return;
		this.m_21563_().m_24960_(target, 30f, 30f);
		shootDullshotAt(target);
	}

	@Nullable
	private LivingEntity findNearestNonDullTarget(double radius) {
		// Candidates are living, alive and not dull. Players are also skipped when m_7500_ or
		// m_5833_ is true. With a radius of 24, the nearest match within 576 squared distance is
		// chosen.
		double radiusSqr = radius * radius;
		List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
				this.m_20191_().m_82400_(radius), le -> {
					if (le == null || !le.m_6084_())
						return false;
					if (isDull(le))
						return false;
					if (le instanceof Player p) {
						if (p.m_7500_() || p.m_5833_())
							return false;
					}
					return this.m_20280_(le) <= radiusSqr;
				});
		LivingEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (LivingEntity le : list) {
			double d = this.m_20280_(le);
			if (d < bestDist) {
				bestDist = d;
				best = le;
			}
		}
		return best;
	}

	/**
	 * Does nothing when the projectile type cannot be created.
	 */
	private void shootDullshotAt(LivingEntity target) {
		EntityType<? extends Projectile> type = ThedullingModEntities.DULLSHOT.get();
		Projectile proj = type.m_20615_(this.m_9236_());
		if (proj == null)
			return;
		Vec3 eye = this.m_146892_();
		// The projectile spawns 0.1 below the healer's eye and takes the healer's current
		// rotation.
		proj.m_7678_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_, this.m_146908_(), this.m_146909_());
		double dx = target.m_20185_() - eye.f_82479_;
		double dy = target.m_20188_() - eye.f_82480_;
		double dz = target.m_20189_() - eye.f_82481_;
		// The direction is normalised and scaled to a speed of 0.35 per tick. The aim point uses
		// the target's horizontal position and its m_20188_ height.
		Vec3 vel = new Vec3(dx, dy, dz).m_82541_().m_82490_(0.35);
		proj.m_20256_(vel);
		this.m_9236_().m_7967_(proj);
		this.f_19804_.m_135381_(SHOOT, true);
	}

	/**
	 * Claims the move, look, target and jump flags. It can run only while the heal cooldown is
	 * zero and a target is available, and it keeps running for the whole channel.
	 */
	private class HealAlliesGoal extends Goal {
		HealAlliesGoal() {
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET, Flag.JUMP));
		}

		/**
		 * Starts only when off cooldown, not already channelling and a candidate exists; the call
		 * counts down the scan timer.
		 */
		@Override
		public boolean m_8036_() {
			if (DullHealerEntity.this.healCooldownTicks > 0)
				return false;
			if (DullHealerEntity.this.healing)
				return false;
			LivingEntity t = DullHealerEntity.this.getCachedBestHealTarget(false);
			return t != null;
		}

		/**
		 * Unlike the start check, an active channel keeps the goal running without a search. Any
		 * cooldown ends the goal, including one set by an interrupted channel.
		 */
		@Override
		public boolean m_8045_() {
			if (DullHealerEntity.this.healCooldownTicks > 0)
				return false;
			if (DullHealerEntity.this.healing)
				return true;
			LivingEntity t = DullHealerEntity.this.getCachedBestHealTarget(false);
			return t != null;
		}

		/**
		 * Reports true only when no channel is active.
		 */
		@Override
		public boolean m_6767_() {
			return !DullHealerEntity.this.healing;
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			LivingEntity t = DullHealerEntity.this.getCachedBestHealTarget(false);
			if (t != null)
				approachOrHeal(t);
		}

		@Override
		public void m_8037_() {
			if (DullHealerEntity.this.healing) {
				// Hold position horizontally while channelling
				DullHealerEntity.this.m_21573_().m_26573_();
				// Scales the horizontal velocity by 0.2 each tick and keeps the vertical velocity
				// unchanged.
				DullHealerEntity.this.m_20256_(DullHealerEntity.this.m_20184_().m_82542_(0.2, 1.0, 0.2));
				return;
			}
			LivingEntity t = DullHealerEntity.this.getCachedBestHealTarget(false);
			if (t == null)
				return;
			approachOrHeal(t);
		}

		@Override
		public void m_8041_() {
		}

		// Flies toward the target until within start range, then begins channelling
		private void approachOrHeal(LivingEntity target) {
			DullHealerEntity.this.m_21563_().m_24960_(target, 30f, 30f);
			// Outside 144 squared distance (12 blocks), it repaths at most every 10 ticks toward
			// the target's middle height. Inside that distance, the channel starts and the flight
			// stops.
			if (DullHealerEntity.this.m_20280_(target) > HEAL_START_RANGE_SQR) {
				if (DullHealerEntity.this.healRepathCooldown <= 0) {
					DullHealerEntity.this.healRepathCooldown = HEAL_REPATH_EVERY;
					Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
					DullHealerEntity.this.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0D);
				}
			} else {
				DullHealerEntity.this.startHealing(target);
				DullHealerEntity.this.m_21573_().m_26573_();
			}
		}
	}
}
