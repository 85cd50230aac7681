/*
 * Defines a hostile, GeckoLib-animated mob that either escorts the nearest Blackguard or hunts on
 * its own using short-range teleports. Each server tick m_8107_ refreshes the escorted Blackguard
 * on a timer and copies that Blackguard's target. It teleports to catch up when the Blackguard
 * gets too far away. With no escort it teleports to intercept or approach its own target, or at
 * random when idle. The goal and target selectors also check the escort state, so while escorting,
 * the mob's targeting follows the Blackguard's choice. All teleports share one 60-tick cooldown,
 * and a death listener places a block where this mob's victims fall.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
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

public class ProsecutorEntity extends Monster implements GeoEntity {
	/**
	 * Synced flag registered with default false in the synched-data setup below.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ProsecutorEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * Synced animation name with default "undefined", read and written through getSyncedAnimation
	 * and setAnimation; the procedure controller reads the separate animationprocedure field
	 * instead.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ProsecutorEntity.class,
			EntityDataSerializers.f_135030_);
	/**
	 * Synced texture name with default "prosecutor_revamp", saved to and loaded from the "Texture"
	 * NBT key.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ProsecutorEntity.class,
			EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set when an attack swing is seen and cleared 20 game ticks after lastSwing, which keeps the
	 * attack animation eligible for that window.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" is the sentinel for no procedure animation; any other value is played once by the
	 * procedure controller, which then sets it back to "empty".
	 */
	public String animationprocedure = "empty";

	/**
	 * Shared by every teleport kind: 60 ticks is 3 seconds, counted down once per server tick in
	 * m_8107_.
	 */
	private static final int TELEPORT_COOLDOWN_TICKS = 60;
	private int teleportCooldown = 0;
	/**
	 * A new escort is only picked within 24 blocks, but a current one is kept out to 36, so a
	 * Blackguard just past 24 blocks is not dropped and re-picked each scan.
	 */
	private static final double BLACKGUARD_FOLLOW_SEARCH_RADIUS = 24.0D;
	private static final double BLACKGUARD_FOLLOW_FORGET_RADIUS = 36.0D;
	private static final double BLACKGUARD_FOLLOW_SPEED = 1.05D;
	private static final double BLACKGUARD_FOLLOW_BASE_RADIUS = 2.0D;
	/**
	 * Rings sit at radii 2.0, 2.45 and 2.9 blocks around the Blackguard.
	 */
	private static final double BLACKGUARD_FOLLOW_RING_SPACING = 0.45D;
	/**
	 * Squared distance, so the mob stops pathing once within 1 block of its slot.
	 */
	private static final double BLACKGUARD_FOLLOW_DEST_REPATH_SQR = 1.0D;
	/**
	 * 22 blocks squared, which is 484; beyond this the mob teleports to the Blackguard instead of
	 * walking.
	 */
	private static final double BLACKGUARD_FOLLOW_CATCHUP_TELEPORT_SQR = 22.0D * 22.0D;
	/**
	 * A random 0 to 7 is added at each rescan, spreading rescans over 20 to 27 ticks.
	 */
	private static final int BLACKGUARD_FOLLOW_RESCAN_TICKS = 20;
	/**
	 * The counter runs 4 down to 0, so the target is copied on every fifth call; both m_8107_ and
	 * the follow goal's tick call it, so copies can come more often than every 5 ticks.
	 */
	private static final int BLACKGUARD_TARGET_SYNC_TICKS = 4;
	private BlackguardEntity followedBlackguard = null;
	private int blackguardFollowRescanTicks = 0;
	private int blackguardTargetSyncTicks = 0;

	public ProsecutorEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.PROSECUTOR.get(), world);
	}

	/**
	 * Sets an experience reward of 45, keeps AI on and lets the mob step up 2.6 blocks.
	 */
	public ProsecutorEntity(EntityType<ProsecutorEntity> type, Level world) {
		super(type, world);
		f_21364_ = 45;
		m_21557_(false);
		m_274367_(2.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "prosecutor_revamp");
	}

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
		// Timing passed to the melee goal: a 20-tick animation whose hit lands on tick 15, then a
		// 21-tick cooldown.
		int ANIM_TICKS = 20;
		int HIT_TICK = 15;
		int COOLDOWN_TICKS = 21;
		// Priority 0 with MOVE and LOOK flags, so while an escort exists this goal outranks the
		// melee and stroll goals for movement and looking.
		this.f_21345_.m_25352_(0, new FollowBlackguardGoal(this));
		this.f_21345_.m_25352_(1, new DestroyerDelayedMeleeGoal(
				this,
				0.7D,
				false,
				ANIM_TICKS,
				HIT_TICK,
				COOLDOWN_TICKS
		));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.7D));
		// The filter rejects everything while escorting, so during an escort the target only comes
		// from syncTargetFromBlackguard. Otherwise it skips same-type mobs, namespace-blocked
		// entities and veiled mobs. Entities with a DULL value pass only at 0 or below (0 passes,
		// 1 does not); entities without that attribute pass.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10,
			true, false, entity -> {
			if (hasActiveBlackguardEscort()) {
				return false;
			}
			if (entity == null) {
				return false;
			}
			if (entity.m_6095_() == this.m_6095_()) {
				return false;
			}
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
				return false;
			}
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
				return false;
			}
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}
			return true;
		}));
		// Priority 3 runs before the nearest-target goal at 4. While escorting it forgets the last
		// attacker and keeps the current target only if it equals the Blackguard's, so being hit
		// never pulls the mob off its borrowed target; m_26044_ also alerts others.
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				if (hasActiveBlackguardEscort()) {
					ProsecutorEntity.this.m_6703_(null);
					if (ProsecutorEntity.this.m_5448_() != followedBlackguard.m_5448_())
						ProsecutorEntity.this.m_6710_(null);
					return false;
				}
				return super.m_8036_();
			}

			@Override
			public void m_8056_() {
				// Reached if an escort appeared between the check and the start; both attacker and
				// target are cleared so retaliation cannot begin.
				if (hasActiveBlackguardEscort()) {
					ProsecutorEntity.this.m_6703_(null);
					ProsecutorEntity.this.m_6710_(null);
					return;
				}
				super.m_8056_();
			}
		}.m_26044_());
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Sounds are looked up in the Forge registry by id on every call.
	 */
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:prosecutormoan"));
	}

	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Three damage types and any source whose id is "inWall" are refused outright; all other
	 * damage goes through the normal handling.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_7327_(Entity victim) {
		// The status effect is added only when the hit landed and only on the server: 300 ticks
		// (15 seconds) at amplifier 0.
		boolean res = super.m_7327_(victim);
		if (res && victim instanceof LivingEntity le && !this.m_9236_().f_46443_) {
			le.m_7292_(new MobEffectInstance(ThedullingModMobEffects.PERSECUTED.get(), 300, 0));
		}
		return res;
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// All teleport and escort logic is server-only; the client just runs the base behaviour.
		if (this.m_9236_().f_46443_) return;

		if (teleportCooldown > 0) teleportCooldown--;
		updateFollowedBlackguard(false);
		// Escort branch returns early, so the solo teleport logic never runs while a valid
		// Blackguard is followed.
		if (hasActiveBlackguardEscort()) {
			syncTargetFromBlackguard();
			if (this.m_20280_(followedBlackguard) > BLACKGUARD_FOLLOW_CATCHUP_TELEPORT_SQR && teleportCooldown <= 0) {
				// Lands within 3 blocks of the Blackguard; the cooldown is only charged if a spot
				// was found.
				if (tryTeleportAround(followedBlackguard.m_20185_(), followedBlackguard.m_20186_(), followedBlackguard.m_20189_(), 3.0D)) {
					teleportCooldown = TELEPORT_COOLDOWN_TICKS;
				}
			}
			return;
		}

		var target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			double distSq = this.m_20280_(target);
			// Intercept window is between 3 and 16 blocks (9 and 256 squared) from the target.
			if (distSq > 9 && distSq < 256 && teleportCooldown <= 0) {
				Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
				Vec3 vel = target.m_20184_();
				// Both vectors must be long enough to normalize; a target moving slower than 0.1
				// blocks per tick is not intercepted.
				if (toTarget.m_82556_() > 1.0E-4 && vel.m_82556_() > 1.0E-2) {
					Vec3 toTargetNorm = toTarget.m_82541_();
					Vec3 velNorm = vel.m_82541_();
					double dot = toTargetNorm.m_82526_(velNorm);
					// A dot product above 0.35 means the target is moving away from this mob,
					// within about 69 degrees of the line from this mob to the target.
					if (dot > 0.35) {
						if (teleportToIntercept(target)) {
							teleportCooldown = TELEPORT_COOLDOWN_TICKS;
							return;
						}
					}
				}
			}
			// Reached when no interception ran or it found no spot: a target beyond 6 blocks
			// triggers a plain approach teleport.
			if (teleportCooldown <= 0 && distSq > 36) {
				if (teleportTowards(target)) {
					teleportCooldown = TELEPORT_COOLDOWN_TICKS;
				}
			}
		} else if (teleportCooldown <= 0 && this.m_217043_().m_188503_(200) == 0) {
			if (teleportRandomly()) {
				teleportCooldown = TELEPORT_COOLDOWN_TICKS;
			}
		}
	}

	private boolean hasActiveBlackguardEscort() {
		// Validity is rechecked on every call, so a dead, removed or too-distant Blackguard counts
		// as no escort even before the field is cleared.
		return followedBlackguard != null && isValidFollowedBlackguard(followedBlackguard);
	}

	private boolean isValidFollowedBlackguard(BlackguardEntity blackguard) {
		if (blackguard == null) return false;
		if (!blackguard.m_6084_() || blackguard.m_213877_()) return false;
		if (blackguard.m_9236_() != this.m_9236_()) return false;
		if (this.m_20280_(blackguard) > BLACKGUARD_FOLLOW_FORGET_RADIUS * BLACKGUARD_FOLLOW_FORGET_RADIUS) return false;
		return true;
	}

	private boolean isValidBlackguardSearchCandidate(BlackguardEntity blackguard) {
		if (blackguard == null) return false;
		if (!blackguard.m_6084_() || blackguard.m_213877_()) return false;
		if (blackguard.m_9236_() != this.m_9236_()) return false;
		if (this.m_20280_(blackguard) > BLACKGUARD_FOLLOW_SEARCH_RADIUS * BLACKGUARD_FOLLOW_SEARCH_RADIUS) return false;
		return true;
	}

	private void updateFollowedBlackguard(boolean force) {
		// While the timer runs, the current escort is kept if still valid; an invalid escort, an
		// expired timer or force causes an immediate rescan.
		if (!force && blackguardFollowRescanTicks > 0) {
			blackguardFollowRescanTicks--;
			if (hasActiveBlackguardEscort()) return;
		}
		blackguardFollowRescanTicks = BLACKGUARD_FOLLOW_RESCAN_TICKS
				+ this.m_217043_().m_188503_(8);

		BlackguardEntity nearest = null;
		// Starting at 576, which is 24 squared, means only candidates strictly closer than 24
		// blocks can win; the loop keeps the smallest squared distance.
		double nearestDistSqr = BLACKGUARD_FOLLOW_SEARCH_RADIUS * BLACKGUARD_FOLLOW_SEARCH_RADIUS;
		for (BlackguardEntity blackguard : this.m_9236_().m_6443_(
				BlackguardEntity.class,
				this.m_20191_().m_82400_(BLACKGUARD_FOLLOW_SEARCH_RADIUS),
				this::isValidBlackguardSearchCandidate)) {
			double distSqr = this.m_20280_(blackguard);
			if (distSqr < nearestDistSqr) {
				nearestDistSqr = distSqr;
				nearest = blackguard;
			}
		}
		// The rescan replaces even a still-valid escort with whichever Blackguard is nearest now,
		// and leaves null when none qualifies.
		followedBlackguard = nearest;
		if (followedBlackguard == null) {
			// Zeroing the sync timer makes the first sync with a later escort run at once.
			blackguardTargetSyncTicks = 0;
		}
	}

	private void syncTargetFromBlackguard() {
		if (!hasActiveBlackguardEscort()) return;
		if (blackguardTargetSyncTicks > 0) {
			blackguardTargetSyncTicks--;
			return;
		}
		blackguardTargetSyncTicks = BLACKGUARD_TARGET_SYNC_TICKS;

		LivingEntity blackguardTarget = followedBlackguard.m_5448_();
		// If the Blackguard has no acceptable target, this mob also drops its own target rather
		// than keeping it.
		if (isValidBorrowedBlackguardTarget(blackguardTarget)) {
			if (this.m_5448_() != blackguardTarget) {
				this.m_6710_(blackguardTarget);
			}
		} else if (this.m_5448_() != null) {
			this.m_6710_(null);
		}
	}

	/**
	 * Applies the same exclusions as the nearest-target filter, and also refuses this mob and the
	 * Blackguard itself.
	 */
	private boolean isValidBorrowedBlackguardTarget(LivingEntity target) {
		if (target == null) return false;
		if (!target.m_6084_() || target.m_213877_()) return false;
		if (target == this || target == followedBlackguard) return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), target)) return false;
		if (target instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
		if (target.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return target.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
		}
		return true;
	}

	private Vec3 getBlackguardFollowDestination(BlackguardEntity blackguard) {
		// Slot comes from id mod 8 and ring from (id / 8) mod 3. For id 19: slot 3, ring 2, radius
		// 2.9, angle 3π/4 plus 0.37 times the Blackguard's id. Mobs with different ids mod 24
		// therefore take different spots.
		int slot = Math.floorMod(this.m_19879_(), 8);
		int ring = Math.floorMod(this.m_19879_() / 8, 3);
		double radius = BLACKGUARD_FOLLOW_BASE_RADIUS + ring * BLACKGUARD_FOLLOW_RING_SPACING;
		double angle = (slot * ((Math.PI * 2.0D) / 8.0D)) + blackguard.m_19879_() * 0.37D;
		double x = blackguard.m_20185_() + Math.cos(angle) * radius;
		// The Blackguard's own height is used; pathing handles the terrain.
		double y = blackguard.m_20186_();
		double z = blackguard.m_20189_() + Math.sin(angle) * radius;
		return new Vec3(x, y, z);
	}

	private static class FollowBlackguardGoal extends Goal {
		private final ProsecutorEntity mob;

		private FollowBlackguardGoal(ProsecutorEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			// Rescans on the usual timer before deciding, so the goal can start as soon as a
			// Blackguard comes within 24 blocks.
			mob.updateFollowedBlackguard(false);
			return mob.hasActiveBlackguardEscort();
		}

		@Override
		public boolean m_8045_() {
			return mob.hasActiveBlackguardEscort();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8037_() {
			BlackguardEntity blackguard = mob.followedBlackguard;
			// Drops an invalid escort at once and halts navigation so no stale path is followed.
			if (blackguard == null || !mob.isValidFollowedBlackguard(blackguard)) {
				mob.followedBlackguard = null;
				mob.m_21573_().m_26573_();
				return;
			}

			mob.syncTargetFromBlackguard();
			LivingEntity blackguardTarget = blackguard.m_5448_();
			// Looks at the shared target when it is alive, otherwise at the Blackguard.
			if (blackguardTarget != null && blackguardTarget.m_6084_()) {
				mob.m_21563_().m_24960_(blackguardTarget, 30.0F, 30.0F);
			} else {
				mob.m_21563_().m_24960_(blackguard, 30.0F, 30.0F);
			}

			Vec3 destination = mob.getBlackguardFollowDestination(blackguard);
			// Repaths only when more than 1 block from the slot; otherwise navigation is stopped
			// so the mob holds its place.
			if (mob.m_20238_(destination) > BLACKGUARD_FOLLOW_DEST_REPATH_SQR) {
				mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, BLACKGUARD_FOLLOW_SPEED);
			} else {
				mob.m_21573_().m_26573_();
			}
		}

		@Override
		public void m_8041_() {
			// The field is cleared only when the escort is gone, so a goal interrupted for other
			// reasons keeps its Blackguard.
			if (!mob.hasActiveBlackguardEscort()) {
				mob.followedBlackguard = null;
			}
		}
	}

	private boolean teleportRandomly() {
		Vec3 here = this.m_20182_();
		// Random hop within 8 blocks on each horizontal axis around the current spot.
		return tryTeleportAround(here.f_82479_, here.f_82480_, here.f_82481_, 8.0);
	}

	private boolean teleportTowards(LivingEntity target) {
		Vec3 from = this.m_20182_();
		Vec3 to = target.m_20182_();
		Vec3 dir = to.m_82546_(from);
		if (dir.m_82556_() < 1.0e-4) return false;
		dir = dir.m_82541_();
		double distance = Math.sqrt(from.m_82557_(to));
		// Step is the distance minus 2, clamped to 2..8 blocks. At 7 blocks the step is 5; at 20
		// it is 8; at 3 it is 2. The landing then lands within 3 blocks of that point.
		double step = Mth.m_14008_(distance - 2.0, 2.0, 8.0);
		Vec3 desired = from.m_82549_(dir.m_82490_(step));
		return tryTeleportAround(desired.f_82479_, desired.f_82480_, desired.f_82481_, 3.0);
	}

	private boolean tryTeleportAround(double x, double y, double z, double radius) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return false;
		RandomSource r = this.m_217043_();
		// Vertical limits keep one block above the world floor and two below the top.
		int minY = serverLevel.m_141937_() + 1;
		int maxY = serverLevel.m_151558_() - 2;
		// Up to 16 random probes: x and z within ±radius, and y is the rounded height plus -4..4
		// inclusive, clamped.
		for (int i = 0; i < 16; i++) {
			double nx = x + (r.m_188500_() * 2.0 - 1.0) * radius;
			double nz = z + (r.m_188500_() * 2.0 - 1.0) * radius;
			int ix = Mth.m_14107_(nx);
			int iz = Mth.m_14107_(nz);
			int iy = Mth.m_14045_((int) Math.round(y) + Mth.m_216271_(r, -4, 4), minY, maxY);

			BlockPos feet = new BlockPos(ix, iy, iz);
			// Unloaded positions are skipped so a probe never loads chunks.
			if (!serverLevel.m_46749_(feet)) continue;
			if (!isTeleportDestinationSafe(serverLevel, feet)) continue;

			Vec3 oldPos = this.m_20182_();
			if (this.m_20984_(ix + 0.5, iy, iz + 0.5, false)) {
				// The sound plays at both the old and the new position, at pitch 0.5.
				serverLevel.m_6263_(null, oldPos.f_82479_, oldPos.f_82480_, oldPos.f_82481_, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.5F);
				serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.5F);
				return true;
			}
		}
		return false;
	}

	private boolean isTeleportDestinationSafe(ServerLevel level, BlockPos feet) {
		BlockPos below = feet.m_7495_();
		BlockState ground = level.m_8055_(below);
		// Requires a solid block directly beneath the feet.
		if (!ground.m_280296_()) return false;

		// The standing bounding box at the destination must be free of collisions.
		EntityDimensions dims = this.m_6972_(Pose.STANDING);
		AABB box = dims.m_20384_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
		return level.m_45756_(this, box);
	}

	private boolean teleportToIntercept(LivingEntity target) {
		// Same slow-target cutoff as in m_8107_, checked again because this method computes its
		// own direction.
		Vec3 vel = target.m_20184_();
		if (vel.m_82556_() < 1.0e-2) return false;
		Vec3 dir = vel.m_82541_();
		// Aims 4 to 6 blocks ahead of the target along its movement, then lands within 2.5 blocks
		// of that point.
		double leadBlocks = 4.0 + this.m_217043_().m_188500_() * 2.0;
		Vec3 ahead = target.m_20182_().m_82549_(dir.m_82490_(leadBlocks));
		return tryTeleportAround(ahead.f_82479_, ahead.f_82480_, ahead.f_82481_, 2.5);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Older saves without the key keep the default texture.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// Dimensions are refreshed after every base tick.
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 15);
		builder = builder.m_22268_(Attributes.f_22281_, 10);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 0.5);
		builder = builder.m_22268_(Attributes.f_22282_, 0.5);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle loops only while no procedure animation is set; otherwise this controller stops so
		// the procedure controller plays.
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// A swing is noticed when the attack progress at this partial tick is above 0, and it is
		// held for 20 game ticks from that moment.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 20L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// The one-shot "attack" animation restarts only after the previous play has stopped, so
		// overlapping swings do not cut it short.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen, used to detect a change and restart the animation.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays when a procedure name is set and the controller has stopped, or when the name has
		// just changed; a change forces a reset so the new animation starts from its beginning.
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// If the controller is still stopped after setting the animation, the procedure is
			// treated as done and the name goes back to "empty".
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

	@Override
	protected void m_6153_() {
		// The body stays for 20 ticks after death, then it is removed as killed and m_21226_ runs.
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

	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Transition lengths in ticks: 4 for movement and procedure, 0 so attack starts instantly.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Mod.EventBusSubscriber(modid = "thedulling")
	public static class ProsecutorEvents {
		@SubscribeEvent
		public static void onLivingDeath(LivingDeathEvent event) {
			// Only deaths whose source entity is a Prosecutor, and only on the server.
			if (event.getSource().m_7639_() instanceof ProsecutorEntity prosecutor) {
				if (event.getEntity().m_9236_() instanceof ServerLevel level) {
					LivingEntity victim = event.getEntity();
					BlockPos pos = victim.m_20183_();
					// Puts the block's default state at the victim's block position, with flag 3,
					// replacing whatever was there.
					level.m_7731_(pos, ThedullingModBlocks.DULLNODE.get().m_49966_(), 3);
					// The killer gets two effects, each lasting 300 ticks at amplifier 0.
					prosecutor.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 0));
					prosecutor.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 0));
				}
			}
		}
	}
}
