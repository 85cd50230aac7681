/*
 * Defines a flying hostile mob that orbits a living, non-dull target and fires two kinds of
 * projectiles, each on its own tick cooldown. Without a target it drifts between random hover
 * points. Both movement behaviours find the floor and ceiling of a block column by scanning it,
 * then clamp the destination height into the air between them. Synced data carries a texture name,
 * which is also saved to NBT, an animation string and a shoot flag, while the GeckoLib controllers
 * read the animationprocedure field to choose between looping idle and one-shot animations.
 * Gravity is forced off on every tick and through the setter, and a dead mob is removed after 20
 * death ticks.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.JudgementEntityDiesProcedure;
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
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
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

public class JudgementEntity extends Monster implements GeoEntity {
	/**
	 * Both shooting methods set this to true.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.defineId(JudgementEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Read and written only through getSyncedAnimation and setAnimation; the animation controllers
	 * below read animationprocedure instead.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(JudgementEntity.class, EntityDataSerializers.STRING);
	/**
	 * Persisted under the "Texture" NBT key, so a changed texture survives reloads.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(JudgementEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" means no one-shot animation is requested: the movement controller loops idle only
	 * then, and the procedure controller plays any other value once and sets it back to "empty".
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value procedurePredicate saw, used to detect a newly requested animation so the
	 * controller can be reset before playing it.
	 */
	private String prevAnim = "empty";

	private static final int NEBULA_CHARGE_COOLDOWN_TICKS = 80; // ~4s at 20 TPS
	private static final int DULLSHOT_COOLDOWN_TICKS = 10; // ~0.5s at 20 TPS
	private static final double SHOT_MAX_RANGE = 32.0;
	private static final double NEBULA_MAX_RANGE = 40.0;
	private static final double COMBAT_RANGE_MIN = 10.0;
	private static final double COMBAT_RANGE_MAX = 14.0;
	private static final double COMBAT_ALT_MIN = 3.0;
	private static final double COMBAT_ALT_MAX = 6.0;
	private static final double ORBIT_SWAY = 4.0;
	private static final double HOVER_ALT_MIN = 4.0;
	private static final double HOVER_ALT_MAX = 6.0;
	private static final double IDLE_WANDER_RADIUS = 12.0;
	/**
	 * Tick counters where 0 means ready; only the combat goal's tick lowers them, so they pause
	 * whenever that goal is not running.
	 */
	int nebulaCd = 0;
	int shotCd = 0;

	/**
	 * Used when the client builds the entity from the Forge spawn packet; it simply delegates to
	 * the registered type.
	 */
	public JudgementEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.JUDGEMENT.get(), world);
	}

	public JudgementEntity(EntityType<JudgementEntity> type, Level world) {
		super(type, world);
		xpReward = 50;
		setNoAi(false);
		setMaxUpStep(0.6f);
		// Max turn of 10 with hover-in-place enabled, so together with the forced no-gravity the
		// mob holds its altitude when it has no move target.
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void defineSynchedData() {
		super.defineSynchedData();
		this.entityData.define(SHOOT, false);
		this.entityData.define(ANIMATION, "undefined");
		this.entityData.define(TEXTURE, "judgementfinal");
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> getAddEntityPacket() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Flying navigation lets moveTo plan paths through open air instead of along the ground.
	 */
	protected PathNavigation createNavigation(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Priority 0 combat goal; because it claims MOVE, the hover goal, which also needs MOVE,
		// cannot run while this one is active.
		this.goalSelector.addGoal(0, new Goal(){
			{
				this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.TARGET, Goal.Flag.JUMP));
			}

			@Override
			public boolean canUse() {
				LivingEntity target = JudgementEntity.this.getTarget();
				// A target whose DULL value rises above 0 mid-fight fails this check, which ends
				// the goal.
				return target != null && target.isAlive() && isNonDull(target);
			}

			@Override
			public boolean canContinueToUse() {
				LivingEntity target = JudgementEntity.this.getTarget();
				return target != null && target.isAlive() && isNonDull(target);
			}

			@Override
			public boolean isInterruptable() {
				return false;
			}

			@Override
			public boolean requiresUpdateEveryTick() {
				// Ticking every game tick makes each cooldown drop by exactly one per tick, so 80
				// and 10 mean that many ticks.
				return true;
			}

			@Override
			public void tick() {
				// Cooldowns drop before the target check, so they keep counting even on a tick
				// that returns early.
				if (nebulaCd > 0)
					nebulaCd--;
				if (shotCd > 0)
					shotCd--;
				LivingEntity target = JudgementEntity.this.getTarget();
				if (target == null || !target.isAlive())
					return;
				softenLookAt(target);
				double dist = JudgementEntity.this.distanceTo(target);

				// Orbit the target while sampling final destinations against blocks.
				Vec3 selfPos = JudgementEntity.this.position();
				Vec3 targetPos = target.position();
				Vec3 horizontalFromTarget = new Vec3(selfPos.x - targetPos.x, 0, selfPos.z - targetPos.z);
				// Directly above or below the target the horizontal vector is near zero and cannot
				// be normalised, so a direction is made from tick count and entity id, turning
				// 0.23 radians per tick and differing between mobs.
				if (horizontalFromTarget.lengthSqr() < 1e-4) {
					double angle = (JudgementEntity.this.tickCount + JudgementEntity.this.getId() * 31) * 0.23;
					horizontalFromTarget = new Vec3(Math.cos(angle), 0, Math.sin(angle));
				}
				Vec3 radialDir = horizontalFromTarget.normalize();
				// The radial direction turned 90 degrees horizontally: radial (1, 0, 0) gives
				// tangent (0, 0, 1).
				Vec3 tangentDir = new Vec3(-radialDir.z, 0, radialDir.x);

				// Range is the midpoint, 12 blocks; the sine sway moves the point up to 4 blocks
				// sideways over about 78 ticks (2π / 0.08), e.g. at peak sway the point is 12 out
				// and 4 across, about 12.65 blocks horizontally.
				double desiredRange = (COMBAT_RANGE_MIN + COMBAT_RANGE_MAX) * 0.5;
				double orbitPhase = (JudgementEntity.this.tickCount + JudgementEntity.this.getId() * 13) * 0.08;
				double tangentOffset = Math.sin(orbitPhase) * ORBIT_SWAY;
				Vec3 desiredOffset = radialDir.scale(desiredRange).add(tangentDir.scale(tangentOffset));
				// Random height 3 to 6 blocks above the target's feet, rolled again on every tick.
				double desiredY = target.getY() + COMBAT_ALT_MIN + JudgementEntity.this.getRandom().nextDouble() * (COMBAT_ALT_MAX - COMBAT_ALT_MIN);

				int txi = Mth.floor(targetPos.x + desiredOffset.x);
				int tzi = Mth.floor(targetPos.z + desiredOffset.z);
				int aroundY = Mth.floor(JudgementEntity.this.getY());
				// Scans the destination column starting at the mob's own current height, keeping
				// 2.5 blocks above the floor and 1.8 below the ceiling.
				double clampedY = clampIntoAirBand(desiredY, txi, tzi, aroundY, 2.5, 1.8);
				Vec3 moveTo = new Vec3(targetPos.x + desiredOffset.x, clampedY, targetPos.z + desiredOffset.z);
				// Uses full 3D distance: under 10 blocks gives 1.25, over 14 gives 1.15, otherwise
				// 0.95; e.g. a distance of 8 picks 1.25.
				double moveSpeed = dist < COMBAT_RANGE_MIN ? 1.25 : dist > COMBAT_RANGE_MAX ? 1.15 : 0.95;
				JudgementEntity.this.getNavigation().moveTo(moveTo.x, moveTo.y, moveTo.z, moveSpeed);

				// Cooldown-based ranged attacks.
				if (dist <= NEBULA_MAX_RANGE && nebulaCd == 0) {
					shootNebulaChargeAt(target);
					nebulaCd = NEBULA_CHARGE_COOLDOWN_TICKS;
				}
				if (dist <= SHOT_MAX_RANGE && JudgementEntity.this.hasLineOfSight(target) && shotCd == 0) {
					shootDullshotAt(target);
					shotCd = DULLSHOT_COOLDOWN_TICKS;
				}
			}

			@Override
			public void stop() {
				// Stops navigation so the mob does not keep flying to the last orbit point after
				// the target is lost.
				JudgementEntity.this.getNavigation().stop();
			}
		});
		this.goalSelector.addGoal(2, new HoverWanderGoal());
		// Nearest living entity, checked with a random interval of 10, needing sight but not
		// reachability; the predicate drops its own type, blocked entities, veiled mobs and any
		// entity whose DULL value is above 0.
		this.targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.getType() == this.getType())
				return false;
			// Skip entities blocked by namespace
			if (net.mcreator.thedulling.NoTargetNamespaceData.isEntityBlocked(this.level(), entity))
				return false;
			// Do not target mobs that are currently veiled by a mind-control veil
			if (entity instanceof Mob mob && net.mcreator.thedulling.VeilMindControl.isVeiled(mob))
				return false;
			// Matches isNonDull: a DULL value of 0 or less counts as attackable, and an entity
			// without the attribute falls through to true.
			if (entity.getAttributes().hasAttribute(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get()))
				return entity.getAttribute(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get()).getValue() <= 0;
			return true;
		}));
		// A retaliation target set here skips the predicate above; the combat goal still refuses
		// it unless isNonDull passes, and the hover goal stays off while any target is set.
		this.targetSelector.addGoal(8, new HurtByTargetGoal(this));
		this.goalSelector.addGoal(10, new FloatGoal(this));
	}

	@Override
	public MobType getMobType() {
		return MobType.UNDEFINED;
	}

	@Override
	public SoundEvent getAmbientSound() {
		// Each sound is looked up in the Forge registry by id on every call.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent getDeathSound() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean causeFallDamage(float l, float d, DamageSource source) {
		return false;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// 화살/트라이던트 계열은 대미지 차단
		if (source.is(DamageTypes.ARROW))
			return false;
		if (source.is(DamageTypes.TRIDENT))
			return false;
		// Returning false means no damage is applied for this source; sources not listed reach the
		// normal handling below.
		if (source.is(DamageTypes.THROWN))
			return false;
		// 벽 속 질식 대미지 차단
		if ("inWall".equals(source.getMsgId()))
			return false;
		// 기본 처리: 엔티티에 대해 정의된 다른 대미지는 통과
		return super.hurt(source, amount);
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Runs after the vanilla death handling, at the position where the mob died.
		JudgementEntityDiesProcedure.execute(this.level(), this.getX(), this.getY(), this.getZ());
	}

	@Override
	public void addAdditionalSaveData(CompoundTag nbt) {
		super.addAdditionalSaveData(nbt);
		nbt.putString("Texture", this.getTexture());
	}

	@Override
	public void readAdditionalSaveData(CompoundTag nbt) {
		super.readAdditionalSaveData(nbt);
		// Only overwritten when the key exists, so saves without it keep the default texture.
		if (nbt.contains("Texture")) {
			this.setTexture(nbt.getString("Texture"));
		}
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Recomputes the bounding box on every tick from getDimensions, which applies the 1.5
		// scale.
		this.refreshDimensions();

		// Always fly for this entity — ensure it never walks on the ground.
		this.setNoGravity(true);
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		// Make Judgement larger than the default hitbox
		EntityDimensions base = super.getDimensions(pose);
		// A base size of 1 by 2 becomes 1.5 by 3.
		return base.scale(1.5f);
	}

	@Override
	protected void checkFallDamage(double y, boolean onGroundIn, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
		// never handle fall damage for this entity
	}

	@Override
	public void setNoGravity(boolean ignored) {
		// The argument is ignored, so any caller, including vanilla code, leaves gravity off.
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		this.setNoGravity(true);
	}

	public static void init() {
		// Spawns need a non-peaceful difficulty, enough darkness and the general mob spawn rules.
		SpawnPlacements.register(ThedullingModEntities.JUDGEMENT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(world, pos, random) && Mob.checkMobSpawnRules(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.4);
		builder = builder.add(Attributes.MAX_HEALTH, 60);
		builder = builder.add(Attributes.ARMOR, 7);
		// No melee damage of its own; its attacks are the projectiles fired by the combat goal.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
		builder = builder.add(Attributes.FLYING_SPEED, 0.4);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// && binds tighter than ||: the branch runs when a non-empty animation's controller has
		// stopped, or when a new non-empty name differs from prevAnim.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A stopped controller after setAnimation means the one-shot has finished, so the
			// request goes back to "empty" and the idle loop resumes.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// Clearing prevAnim here makes a later request for the same name count as new.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void tickDeath() {
		++this.deathTime;
		// Replaces the default death timing: on the 20th death tick the mob is removed, then its
		// experience, set to 50 in the constructor, is dropped.
		if (this.deathTime == 20) {
			this.remove(JudgementEntity.RemovalReason.KILLED);
			this.dropExperience();
		}
	}

	public String getSyncedAnimation() {
		return this.entityData.get(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.entityData.set(ANIMATION, animation);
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

	private static boolean isNonDull(LivingEntity entity) {
		// If the entity's DULL attribute is not present (null) or has no value, treat as non-dull (attackable).
		if (net.mcreator.thedulling.init.ThedullingModAttributes.DULL == null)
			return true;
		if (net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get() == null)
			return true;
		if (entity.getAttributes() == null)
			return true;
		// DULL of 0.0 counts as attackable, 0.5 does not.
		if (!entity.getAttributes().hasAttribute(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get()))
			return true;
		return entity.getAttribute(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get()).getValue() <= 0;
	}

	private void shootNebulaChargeAt(LivingEntity target) {
		// Spawning happens only on the server; the pattern also binds the ServerLevel needed
		// below.
		if (!(this.level() instanceof ServerLevel serverLevel))
			return;
		// Resolve projectile entity type from the mod entity registry
		net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.projectile.Projectile> type = (net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.projectile.Projectile>) ThedullingModEntities.NEBULA_CHARGE.get();

		// Create an instance of the projectile type; tolerate nulls at runtime
		net.minecraft.world.entity.projectile.Projectile proj = type.create(serverLevel);
		if (proj == null)
			return; // safe guard if creation fails

		// Spawn slightly in front of the eyes along the look direction
		net.minecraft.world.phys.Vec3 eye = this.getEyePosition();
		// Muzzle is 0.8 blocks ahead of the eyes along the look vector; the projectile starts 0.1
		// below it.
		net.minecraft.world.phys.Vec3 muzzle = eye.add(this.getLookAngle().scale(0.8));
		// Set position and rotation
		proj.moveTo(muzzle.x, muzzle.y - 0.1, muzzle.z, this.getYRot(), this.getXRot());
		// Set owner for kill credit
		proj.setOwner(this);

		// Aim at the target's eye position
		double dx = target.getX() - muzzle.x;
		// Aim runs from the muzzle to the target's eye height and is normalised to 0.55 blocks per
		// tick; a target due east at the same height gets velocity (0.55, 0, 0).
		double dy = target.getY() + target.getEyeHeight() - muzzle.y;
		double dz = target.getZ() - muzzle.z;
		double speed = 0.55; // low-speed casting-style projectile
		net.minecraft.world.phys.Vec3 vel = new net.minecraft.world.phys.Vec3(dx, dy, dz).normalize().scale(speed);
		proj.setDeltaMovement(vel);

		// Add to world
		serverLevel.addFreshEntity(proj);

		// Air wave effect at the muzzle
		net.mcreator.thedulling.VfxWaveManager.startAirWave(serverLevel, muzzle, 16.0, 45);

		// Firing sound
		serverLevel.playSound(null, muzzle.x, muzzle.y, muzzle.z, (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("thedulling:laserpew")), net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.7F);

		// Flag for animation controller
		this.entityData.set(SHOOT, true);
	}

	private void shootDullshotAt(LivingEntity target) {
		// Fire a dullshot from the eyes at the target's eyes
		if (this.level().isClientSide())
			return;
		net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.projectile.Projectile> type = (net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.projectile.Projectile>) ThedullingModEntities.DULLSHOT.get();
		net.minecraft.world.entity.projectile.Projectile proj = type.create(this.level());
		if (proj == null)
			return;
		net.minecraft.world.phys.Vec3 eye = this.getEyePosition();
		net.minecraft.world.phys.Vec3 muzzle = eye.add(this.getLookAngle().scale(0.8));
		proj.moveTo(muzzle.x, muzzle.y - 0.1, muzzle.z, this.getYRot(), this.getXRot());
		proj.setOwner(this);
		// Aim at the target's eye position
		double dx = target.getX() - eye.x;
		double dy = target.getY() + target.getEyeHeight() - eye.y;
		double dz = target.getZ() - eye.z;
		double speed = 0.45;
		net.minecraft.world.phys.Vec3 vel = new net.minecraft.world.phys.Vec3(dx, dy, dz).normalize().scale(speed);
		proj.setDeltaMovement(vel);
		this.level().addFreshEntity(proj);
		this.entityData.set(SHOOT, true);
	}

	// ============ Aerial positioning helpers ============
	private int sampleFloorY(int x, int startY, int z) {
		// Scans down from startY, kept at least one above the world minimum, and returns the first
		// non-air Y, which is startY itself when that block is solid; a fully air column returns
		// the minimum.
		int minY = this.level().getMinBuildHeight();
		var pos = new net.minecraft.core.BlockPos.MutableBlockPos(x, Math.max(startY, minY + 1), z);
		while (pos.getY() > minY) {
			if (!this.level().getBlockState(pos).isAir())
				return pos.getY();
			pos.move(0, -1, 0);
		}
		return minY;
	}

	private int sampleCeilingY(int x, int startY, int z) {
		// Scans up from startY, kept below the top, returning the first non-air Y or the top when
		// all is air.
		int maxY = this.level().getMaxBuildHeight() - 1;
		var pos = new net.minecraft.core.BlockPos.MutableBlockPos(x, Math.min(startY, maxY - 1), z);
		while (pos.getY() < maxY) {
			if (!this.level().getBlockState(pos).isAir())
				return pos.getY();
			pos.move(0, 1, 0);
		}
		return maxY;
	}

	// Clamp altitude between the nearby floor and ceiling, keeping the given clearances.
	private double clampIntoAirBand(double desiredY, int x, int z, int aroundY, double floorClear, double ceilClear) {
		int floor = sampleFloorY(x, aroundY, z);
		int ceil = sampleCeilingY(x, aroundY, z);
		// Floor 64 and ceiling 70 with clearances 2.5 and 1.8 give the band 66.5 to 68.2, so a
		// desired 72 becomes 68.2; with the ceiling at 67 the band is inverted and 66.5, the floor
		// side, is returned.
		double minY = Math.max(this.level().getMinBuildHeight() + 2, floor + floorClear);
		double maxY = Math.min(this.level().getMaxBuildHeight() - 2, ceil - ceilClear);
		if (maxY <= minY)
			return minY; // degenerate tight space
		return Mth.clamp(desiredY, minY, maxY);
	}

	private void softenLookAt(LivingEntity target) {
		// Turns at most 20 degrees of yaw and pitch per tick toward the target.
		this.getLookControl().setLookAt(target, 20.0F, 20.0F);
	}

	private class HoverWanderGoal extends Goal {
		private BlockPos targetPos;

		HoverWanderGoal() {
			this.setFlags(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			// Runs only while no target at all is set, even one the combat goal rejects.
			return getTarget() == null;
		}

		@Override
		public boolean canContinueToUse() {
			return getTarget() == null;
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			return true;
		}

		@Override
		public void start() {
			pickNewHoverPos();
		}

		@Override
		public void tick() {
			// Picks a new point when there is none, when the path is done, or on a 1 in 40 chance
			// each tick; moveTo is then issued again every tick.
			if (targetPos == null || getNavigation().isDone() || JudgementEntity.this.random.nextInt(40) == 0) {
				pickNewHoverPos();
			}
			if (targetPos != null) {
				JudgementEntity.this.getNavigation().moveTo(targetPos.getX() + 0.5, targetPos.getY() + 0.2, targetPos.getZ() + 0.5, 1.0);
			}
		}

		private void pickNewHoverPos() {
			RandomSource rng = JudgementEntity.this.getRandom();
			double angle = rng.nextDouble() * Math.PI * 2.0;
			// Horizontal distance from the mob is 4 to 16 blocks.
			double radius = 4.0 + rng.nextDouble() * IDLE_WANDER_RADIUS;
			int tx = (int) Math.round(JudgementEntity.this.getX() + Math.cos(angle) * radius);
			int tz = (int) Math.round(JudgementEntity.this.getZ() + Math.sin(angle) * radius);
			int aroundY = Mth.floor(JudgementEntity.this.getY());
			int txi = tx;
			int tzi = tz;
			// 4 to 6 blocks above the floor under the point, e.g. floor 70 with a roll of 0.5
			// gives 75, before both clamps.
			double desiredY = JudgementEntity.this.sampleFloorY(txi, aroundY, tzi) + (HOVER_ALT_MIN + rng.nextDouble() * (HOVER_ALT_MAX - HOVER_ALT_MIN));
			// Ensure Y is within valid sky/cave boundaries (not inside blocks)
			double clampedY = JudgementEntity.this.clampIntoAirBand(desiredY, txi, tzi, aroundY, 2.0, 2.0);
			// World height limits
			int minY = JudgementEntity.this.level().getMinBuildHeight();
			int maxY = JudgementEntity.this.level().getMaxBuildHeight() - 1;
			// Rounded to a block and kept 2 blocks inside the world's height limits.
			int ty = Mth.clamp((int) Math.round(clampedY), minY + 2, maxY - 2);
			targetPos = new BlockPos(tx, ty, tz);
		}
	}
}
