/*
 * Defines a stationary turret mob that fires projectiles at its target, summons helper mobs, and
 * can be held in place by a carrier entity. Targeting goals choose a target, and
 * RampartTurretAttackGoal caches it and runs the firing and summoning cooldowns each tick. When it
 * starts on a new target, it calls applyPersecutedOnFirstAggro. The carry state lives in two
 * fields: it is saved to and loaded from NBT, and on the server it is checked every tick against
 * the carrier's UUID. Two GeckoLib controllers play animations based on the plain
 * animationprocedure string.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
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

public class RampartEntity extends Monster implements GeoEntity {
	/**
	 * Synced data keys registered against this class, with defaults set in m_8097_: SHOOT false,
	 * ANIMATION "undefined", TEXTURE "rampart2".
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(RampartEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(RampartEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(RampartEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Not synced; only the two animation predicates read and reset it, using "empty" as the idle
	 * sentinel.
	 */
	public String animationprocedure = "empty";
	/**
	 * Carry state: the flag and the carrier UUID are set together by startHeavyCarrierCarry and
	 * cleared together by stopHeavyCarrierCarry.
	 */
	private boolean carriedByHeavyCarrier = false;
	private UUID heavyCarrierUUID = null;
	/**
	 * Entity id of the last target given the persecuted effect; -1 means none, so the next target
	 * always qualifies.
	 */
	private int lastPersecutedTargetId = -1;
	public boolean isCarriedByHeavyCarrier() {
		return this.carriedByHeavyCarrier;
	}

	public UUID getHeavyCarrierUUID() {
		return this.heavyCarrierUUID;
	}

	/**
	 * A null carrier is ignored and leaves the state unchanged; otherwise the carrier's UUID is
	 * stored so the server can find it again each tick.
	 */
	public void startHeavyCarrierCarry(Entity carrier) {
		if (carrier == null) return;
		this.carriedByHeavyCarrier = true;
		this.heavyCarrierUUID = carrier.m_20148_();
		this.m_20242_(true);
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0;
	}

	/**
	 * Clears the carry state and reverses m_20242_, and also zeroes motion and f_19789_ so the
	 * release starts from rest.
	 */
	public void stopHeavyCarrierCarry() {
		this.carriedByHeavyCarrier = false;
		this.heavyCarrierUUID = null;
		this.m_20242_(false);
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0;
	}

	/**
	 * Runs only on the server; it ends the carry when the carrier can't be confirmed, and
	 * otherwise reapplies the start-of-carry steps every tick.
	 */
	private void tickHeavyCarrierValidation() {
		if (!this.carriedByHeavyCarrier) return;
		if (!(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;
		// A missing UUID or a failed lookup gives null, and null fails both instanceof checks, so
		// the carry ends.
		Entity carrier = this.heavyCarrierUUID == null ? null : serverLevel.m_8791_(this.heavyCarrierUUID);
		// Only DullwarkEntity or PraetorianEntity count as carriers, and the carrier must pass
		// m_6084_ and fail m_213877_.
		if (!(carrier instanceof net.mcreator.thedulling.entity.DullwarkEntity || carrier instanceof net.mcreator.thedulling.entity.PraetorianEntity) || !carrier.m_6084_() || carrier.m_213877_()) {
			this.stopHeavyCarrierCarry();
			return;
		}
		// Reapplied every tick so that motion or AI pathing gained since the last tick doesn't
		// move a carried rampart.
		this.m_20242_(true);
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0;
	}
	/**
	 * Spawn-packet constructor; it delegates with the registered RAMPART type.
	 */
	public RampartEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.RAMPART.get(), world);
	}

	public RampartEntity(EntityType<RampartEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_21530_(); 
		m_274367_(0.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "rampart2");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}


	/**
	 * Uses the Forge spawning packet so the packet constructor above is used on the client.
	 */
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Goal selectors run lower numbers first, so the turret goal at 0 outranks looking around at
	 * 3, and HurtByTargetGoal at 1 outranks nearest-target search at 2.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new RampartTurretAttackGoal(this));
		this.f_21346_.m_25352_(2,
				new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, e -> {
					if (e == null) return false;
					if (e.m_6095_() == this.m_6095_()) return false;
					if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), e)) return false;
					if (e instanceof net.minecraft.world.entity.Mob mob && VeilMindControl.isVeiled(mob)) return false;
					// An entity that has the DULL attribute is a target only when its value is 0
					// or less; entities without the attribute pass.
					if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0; }
					return true;
				}));
		this.f_21346_.m_25352_(1,
				(new HurtByTargetGoal(this)).m_26044_());
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	/**
	 * Each sound getter looks up its registry entry by id on every call.
	 */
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
	public boolean m_6469_(DamageSource source, float amount) {
		// Rampart is an immovable turret, immune to a few damage types and to suffocation.
		if (source.m_276093_(DamageTypes.f_268631_)) return false;
		if (source.m_276093_(DamageTypes.f_268671_)) return false;
		if (source.m_276093_(DamageTypes.f_268722_)) return false;
		if (source.m_276093_(DamageTypes.f_268450_)) return false;
		// Damage whose message id is "inWall" is also refused, on top of the four DamageTypes
		// checks.
		if ("inWall".equals(source.m_19385_())) return false;
		return super.m_6469_(source, amount);
	}
	/**
	 * Texture and the carry flag are always written; HeavyCarrierUUID is written only when
	 * non-null, which the loader relies on.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("CarriedByHeavyCarrier", this.carriedByHeavyCarrier);
		if (this.heavyCarrierUUID != null) {
			compound.m_128362_("HeavyCarrierUUID", this.heavyCarrierUUID);
		}
	}

@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Texture is applied only if present, so older saves keep the synced default.
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		// Only m_20242_ is restored here; the first server tick's validation then keeps or ends
		// the carry once the carrier can be looked up.
		this.carriedByHeavyCarrier = compound.m_128471_("CarriedByHeavyCarrier");
		this.heavyCarrierUUID = compound.m_128403_("HeavyCarrierUUID") ? compound.m_128342_("HeavyCarrierUUID") : null;
		if (this.carriedByHeavyCarrier) {
			this.m_20242_(true);
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		// The carry check runs only when f_46443_ is false, because the UUID lookup needs a
		// ServerLevel.
		if (!this.m_9236_().f_46443_) {
			this.tickHeavyCarrierValidation();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1.0F returns the superclass dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1.0F);
	}
	/**
	 * Controls only the LOOK flag, so it can run alongside goals that use other flags.
	 */
	static class RampartTurretAttackGoal extends Goal {
		private final RampartEntity mob;
		private LivingEntity cachedTarget;
		/**
		 * Both cooldowns count ticks down to 0 and are reset to 0 in m_8056_, so the first tick on
		 * a new target fires and summons at once.
		 */
		private int dullshotCooldown = 0;
		private int summonCooldown = 0;
		
		RampartTurretAttackGoal(RampartEntity mob) {
			this.mob = mob;
			this.m_7021_(java.util.EnumSet.of(Goal.Flag.LOOK));
		}
		private boolean isValidTarget(LivingEntity t) {
			return t != null && t.m_6084_() && t.m_9236_() == mob.m_9236_();
		}

		/**
		 * Caches the current target so later checks can tell whether it has changed.
		 */
		@Override
		public boolean m_8036_() {
			LivingEntity t = mob.m_5448_();
			if (!isValidTarget(t)) return false;
			this.cachedTarget = t;
			return true;
		}

		@Override
		public boolean m_8045_() {
			LivingEntity t = mob.m_5448_();
			if (!isValidTarget(t)) return false;
			// A different target object ends the goal, so the next start resets the cooldowns and
			// reruns the persecuted check for the new target.
			if (t != this.cachedTarget) return false;
			return true;
		}

		@Override
		public boolean m_6767_() {
			return true;
		}

		@Override
		public void m_8056_() {
			this.dullshotCooldown = 0;
			this.summonCooldown = 0;
			mob.m_21561_(true);
			// Runs once per start; the id guard in applyPersecutedOnFirstAggro stops repeats
			// against the same target.
			mob.applyPersecutedOnFirstAggro(this.cachedTarget);
		}

		@Override
		public void m_8041_() {
			mob.m_21561_(false);
			this.cachedTarget = null;
			// Resetting the id lets the same target receive the effect again after the goal has
			// stopped and restarted.
			mob.lastPersecutedTargetId = -1;
			// Drops the target only when it still exists and fails m_6084_; a live target is kept.
			if (mob.m_5448_() != null && !mob.m_5448_().m_6084_()) {
				mob.m_6710_(null);
			}
		}

		@Override
		public void m_8037_() {
			LivingEntity t = mob.m_5448_();
			// These checks repeat m_8045_ inside the tick and clear the target, so a change made
			// mid-tick doesn't get a shot fired at it.
			if (!isValidTarget(t)) {
				mob.m_6710_(null);
				mob.m_21561_(false);
				return;
			}
			if (t != this.cachedTarget) {
				mob.m_6710_(null);
				mob.m_21561_(false);
				return;
			}

			mob.m_21561_(true);
			mob.m_21563_().m_24960_(t, 30.0f, 30.0f);

			// Decrementing before the check gives a 40-tick period: set to 40 on tick 1, it
			// reaches 0 on tick 41 and fires again.
			if (this.dullshotCooldown > 0) this.dullshotCooldown--;
			if (this.summonCooldown > 0) this.summonCooldown--;

			// Fire a dullshot every 2 seconds
			if (this.dullshotCooldown <= 0) {
				if (!mob.m_9236_().f_46443_ && mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
					var type = (EntityType<?>) net.mcreator.thedulling.init.ThedullingModEntities.DULLSHOT.get();
					Entity projEntity = type.m_20615_(serverLevel);
					if (projEntity instanceof net.minecraft.world.entity.projectile.Projectile projectile) {
						double px = mob.m_20185_();
						// Spawns at the mob's x and z, 0.1 below m_20188_, with m_5602_ set to the
						// rampart before launch.
						double py = mob.m_20188_() - 0.1;
						double pz = mob.m_20189_();
						projectile.m_5602_(mob);
						projectile.m_6034_(px, py, pz);
						double dx = t.m_20185_() - px;
						// The aim vector runs from the spawn point to t.m_20227_(1/3); it is
						// passed to m_6686_ with 1.6f and 0.5f.
						double dy = t.m_20227_(0.3333333333333333) - py;
						double dz = t.m_20189_() - pz;
						projectile.m_6686_(dx, dy, dz, 1.6f, 0.5f);
						serverLevel.m_7967_(projEntity);
					}
				}
				// The cooldown is reset even when no projectile was created, so a failed spawn
				// waits the full 40 ticks.
				this.dullshotCooldown = 40;
			}

			// Summon a dullhover (player target) or a veil every 6 seconds
			if (this.summonCooldown <= 0) {
				if (!mob.m_9236_().f_46443_ && mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
					boolean targetIsPlayer = t instanceof net.minecraft.world.entity.player.Player;
					// Player targets get a DULLHOVER; every other target gets a VEIL.
					EntityType<?> summonType = targetIsPlayer ? net.mcreator.thedulling.init.ThedullingModEntities.DULLHOVER.get(): net.mcreator.thedulling.init.ThedullingModEntities.VEIL.get();

					var newEntityObj = summonType.m_20615_(serverLevel);
					if (newEntityObj != null) {
						// Each horizontal offset is (r - 0.5) * 2; for example, r = 0.75 gives
						// +0.5 on that axis.
						double sx = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 2;
						double sy = mob.m_20186_();
						double sz = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 2;
						newEntityObj.m_7678_(sx, sy, sz, mob.m_146908_(), 0);
						// Mobs are set up with MOB_SUMMONED and given the rampart's target before
						// they are added to the level.
						if (newEntityObj instanceof net.minecraft.world.entity.Mob newMob) {
							newMob.m_6518_(serverLevel, serverLevel.m_6436_(newMob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
							newMob.m_6710_(t);
						}
						serverLevel.m_7967_(newEntityObj);
					}
				}
				// 120 ticks means one summon for every three shots while the target stays the
				// same.
				this.summonCooldown = 120;
			}		}
	}

	/**
	 * Applies PERSECUTED once per distinct target, on the server only, and warns players in chat.
	 */
	private void applyPersecutedOnFirstAggro(net.minecraft.world.entity.LivingEntity target) {
		if (target == null || !target.m_6084_()) return;
		if (this.m_9236_().f_46443_) return;

		int id = target.m_19879_();
		if (id == this.lastPersecutedTargetId) return;
		// The id is recorded before the effect check, so a target that already has the effect is
		// still marked and skipped on later calls.
		this.lastPersecutedTargetId = id;

		if (target.m_21023_(net.mcreator.thedulling.init.ThedullingModMobEffects.PERSECUTED.get())) return;

		// 20 ticks per second: players get 600 ticks (30 s), other entities 300 (15 s), at
		// amplifier 0.
		int durationTicks = (target instanceof net.minecraft.world.entity.player.Player) ? 20 * 30 : 20 * 15;

		target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
				net.mcreator.thedulling.init.ThedullingModMobEffects.PERSECUTED.get(),
				durationTicks, 0, false, true, true));

		if (target instanceof net.minecraft.world.entity.player.Player player) {
			player.m_5661_(
					net.minecraft.network.chat.Component.m_237113_("We see you.").m_130940_(net.minecraft.ChatFormatting.RED),
					false);
		}
	}

	/**
	 * These empty overrides replace the superclass behaviour of m_7324_ and m_6138_ with nothing.
	 */
	protected void m_7324_(Entity entityIn) {
	}

	protected void m_6138_() {
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 50);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 6);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		return builder;
	}

	/**
	 * Loops "idle" only while no procedure animation is set; otherwise this controller stops so
	 * the procedure controller can play.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")
				) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		} else
			return PlayState.STOP;
	}

	/**
	 * Holds the last procedure name this predicate saw, so a change can be detected and the
	 * animation reset.
	 */
	String prevAnim = "empty";

	/**
	 * Starts the named animation when it changes or when the controller has stopped, and returns
	 * to "empty" once the play finishes.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			// A reset happens only on a name change, so a new name restarts at once instead of
			// blending into the old clip.
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A finished clip sets the name back to "empty", so movementPredicate resumes idle on
			// a later frame.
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

	/**
	 * Each call adds one to f_20919_; removal with KILLED and m_21226_ happen only on the call
	 * that reaches exactly 20.
	 */
	@Override
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	/**
	 * Writes the synced ANIMATION value, which getSyncedAnimation reads back.
	 */
	@SuppressWarnings("deprecation")
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Both controllers use a transition of 4 ticks; "movement" handles idle and "procedure"
	 * handles named animations.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	
}
