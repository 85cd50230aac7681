/*
 * Drives a hostile GeckoLib-animated mob whose combat runs in the server's AI step. Each step the
 * mob counts down its timers and checks a lunge-slash hit window. It may fire a delayed
 * three-projectile cone after a teleport, sidestep incoming projectiles, lunge at its target, or
 * pair up while idle. Pairing joins two full-health, targetless Blackguards as mount and back
 * rider. The link is held as UUID fields on both partners and re-checked for mutual agreement
 * every step. It breaks when either partner falls to half health. The rider's physics are locked
 * and it is snapped onto the mount each step, casting soul cones at the mount's target instead of
 * roaming. Cooldowns and pair links go through the entity's saved tag, and three animation
 * controllers choose clips from movement, swing state and the animationprocedure string.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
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
 * Implements GeoEntity so GeckoLib animates the model through the three controllers added in
 * registerControllers and the cache returned by getAnimatableInstanceCache.
 */
public class BlackguardEntity extends Monster implements GeoEntity {

	/**
	 * Synced values registered in m_8097_ with the defaults false, "undefined" and "blackguard3";
	 * TEXTURE is also written to and read from the saved tag under "Texture".
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BlackguardEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BlackguardEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BlackguardEntity.class,
			EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing form the latch in attackingPredicate: set when swing progress first
	 * rises above zero, cleared 10 game ticks after lastSwing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no procedure clip; movementPredicate plays only while it is "empty", and
	 * procedurePredicate plays the named clip and sets it back to "empty" once its controller
	 * stops.
	 */
	public String animationprocedure = "empty";

	/**
	 * Lunge tuning: range is center-to-center, compared in squared form, so the 3 to 12 block
	 * window becomes 9 to 144. The boosts are added to current velocity, and the slash window
	 * lasts 14 AI steps for 5 damage.
	 */
	private static final int LUNGE_COOLDOWN_TICKS = 45;
	private static final double LUNGE_MIN_DISTANCE_SQR = 3.0 * 3.0;
	private static final double LUNGE_MAX_DISTANCE_SQR = 12.0 * 12.0;
	private static final double LUNGE_HORIZONTAL_BOOST = 2.45;
	private static final double LUNGE_UP_BOOST = 0.34;
	private static final int LUNGE_ACTIVE_SLASH_TICKS = 14;
	private static final float LUNGE_SLASH_DAMAGE = 5.0F;

	/**
	 * The scan repeats every 2 AI steps over the bounding box inflated by 7.5 blocks, and a
	 * projectile counts as a threat when its path passes within 1.45 blocks of this mob's center.
	 */
	private static final int PROJECTILE_DODGE_COOLDOWN_TICKS = 12;
	private static final int PROJECTILE_SCAN_INTERVAL = 2;
	private static final double PROJECTILE_SCAN_RADIUS = 7.5;
	private static final double PROJECTILE_DODGE_LINE_RADIUS = 1.45;
	// Single sidestep only. Do not stack multiple dodges while a projectile is nearby.
	private static final double PROJECTILE_DODGE_STRENGTH = 1.15;
	/**
	 * Distance out along a dodge direction at which the landing spot is tested for standing room;
	 * it is also used to compare the two sides when both qualify.
	 */
	private static final double PROJECTILE_DODGE_SAFETY_CHECK_DISTANCE = 2.0;

	/**
	 * The teleport cooldown after a jump is 60 + nextInt(21), so 60 to 80 steps.
	 */
	private static final int SHADE_TELEPORT_MIN_COOLDOWN = 60;
	private static final int SHADE_TELEPORT_RANDOM_COOLDOWN = 21;
	/**
	 * With a delay of 2, tickShadeTeleportShot counts 2 to 1 on the next step and 1 to 0 on the
	 * step after, firing the cone then.
	 */
	private static final int SHADE_TELEPORT_SHOT_DELAY = 2;
	/**
	 * For 20 steps after a teleport, aiStep skips both the projectile dodge and the lunge.
	 */
	private static final int SHADE_TELEPORT_LOCKOUT_TICKS = 20;
	/**
	 * Destinations must lie 6 to 9 blocks from the target, tried up to 48 random times per
	 * attempt.
	 */
	private static final double SHADE_TELEPORT_MIN_RANGE = 6.0;
	private static final double SHADE_TELEPORT_MAX_RANGE = 9.0;
	private static final int SHADE_TELEPORT_ATTEMPTS = 48;
	/**
	 * Pairing scan and approach tuning: a scan runs every 20 to 27 steps within 10 blocks, and the
	 * pair forms at 2.35 blocks or less (about 5.52 squared).
	 */
	private static final int PAIR_SCAN_INTERVAL_TICKS = 20;
	private static final double PAIR_SEARCH_RADIUS = 10.0;
	private static final double PAIR_APPROACH_SPEED = 1.05;
	private static final double PAIR_FORM_DISTANCE_SQR = 2.35 * 2.35;
	/**
	 * Full health allows a shortfall of 0.05, so with 50 max health at least 49.95 is needed.
	 */
	private static final float PAIR_FULL_HEALTH_EPSILON = 0.05F;
	/**
	 * The rider sits 0.36 blocks behind the mount along its horizontal look and at 0.77 of the
	 * mount's height above its feet.
	 */
	private static final double RIDER_BACK_OFFSET = 0.36;
	private static final double RIDER_Y_FACTOR = 0.77;
	/**
	 * The rider's cast cooldown is 32 + nextInt(18), so 32 to 49 steps.
	 */
	private static final int RIDER_SOUL_MIN_COOLDOWN = 32;
	private static final int RIDER_SOUL_RANDOM_COOLDOWN = 17;

	/**
	 * Lunge state: activeLungeSlashTicks counts down the hit window, lungeSlashHit stops a second
	 * hit in the same lunge, and the UUID names the target chosen at launch.
	 */
	private int lungeCooldownTicks = 0;
	private int activeLungeSlashTicks = 0;
	private boolean lungeSlashHit = false;
	private UUID lungeSlashTargetUuid = null;

	private int dodgeCooldownTicks = 0;
	private int projectileScanCooldown = 0;

	/**
	 * Starts at 40, so a freshly created Blackguard waits 40 steps before its first teleport; a
	 * loaded one takes the saved value instead.
	 */
	private int shadeTeleportCooldown = 40;
	private int shadeTeleportShotDelay = 0;
	private int shadeTeleportLockoutTicks = 0;
	private UUID shadeTeleportTargetUuid = null;

	/**
	 * Pair links: a rider holds its mount's UUID and a mount holds its rider's UUID, and only one
	 * of the two is ever set on a given entity. pairingTargetUuid is a claim held only while two
	 * idle Blackguards walk toward each other.
	 */
	private UUID syntheticMountUuid = null;
	private UUID syntheticRiderUuid = null;
	private UUID pairingTargetUuid = null;
	private int pairScanCooldownTicks = 10;
	private int riderSoulCooldownTicks = 20;

	/**
	 * Client-side spawn constructor; delegates to the type registered as BLACKGUARD.
	 */
	public BlackguardEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.BLACKGUARD.get(), world);
	}

	public BlackguardEntity(EntityType<BlackguardEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(3.6F);
	}

	/**
	 * Registers the three synced values before anything reads them; the getters below fail for a
	 * key that was never defined.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "blackguard3");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Builds the spawn packet through Forge's NetworkHooks.
	 */
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		final int ANIM_TICKS = 10;
		final int HIT_TICK = 5;
		final int COOLDOWN_TICKS = 11;
		// Melee goal at priority 1, moving at 0.8, with the animation, hit and cooldown counts
		// given above; its timing lives in DestroyerDelayedMeleeGoal.
		this.f_21345_.m_25352_(1, new DestroyerDelayedMeleeGoal(this, 0.8D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		// Skips its own type, blocked namespaces, veiled mobs and anything that still carries dull.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (isSyntheticBackRider())
				return false;
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
				return false;
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}
			return true;
		}));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Sounds are looked up by thedulling id on each call; m_7355_ plays the step sound at volume
	 * 0.15 and pitch 1.
	 */
	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dull_growl_guttural"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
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
	 * Damage of the five listed types, and any source whose id is "inWall", is refused outright.
	 * Accepted damage on the server re-runs the pair health check at once, so a blow that drops
	 * either partner to half health splits the pair within the same hit rather than on the next AI
	 * step.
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
		boolean result = super.m_6469_(source, amount);
		if (result && !this.m_9236_().f_46443_) {
			checkSyntheticPairHealthAndDismount();
		}
		return result;
	}

	/**
	 * A back rider refuses every target here whatever the superclass would decide.
	 */
	@Override
	public boolean m_6779_(LivingEntity target) {
		if (isSyntheticBackRider())
			return false;
		return super.m_6779_(target);
	}

	/**
	 * A successful hit on the server adds BLEEDING for 200 ticks at amplifier 0, with the ambient,
	 * visible and icon flags all false.
	 */
	@Override
	public boolean m_7327_(Entity entity) {
		if (isSyntheticBackRider())
			return false;
		boolean res = super.m_7327_(entity);
		if (res && entity instanceof LivingEntity le && !this.m_9236_().f_46443_) {
			le.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 200, 0, false, false, false));
		}
		return res;
	}

	/**
	 * A back rider always returns false here; other Blackguards defer to the superclass.
	 */
	@Override
	public boolean m_6094_() {
		return !isSyntheticBackRider() && super.m_6094_();
	}

	/**
	 * UUIDs are written only when set. The lunge window, projectile scan timer and pairing claim
	 * are not saved.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("BlackguardLungeCooldown", lungeCooldownTicks);
		compound.m_128405_("BlackguardDodgeCooldown", dodgeCooldownTicks);
		compound.m_128405_("BlackguardShadeCooldown", shadeTeleportCooldown);
		compound.m_128405_("BlackguardShadeShotDelay", shadeTeleportShotDelay);
		compound.m_128405_("BlackguardShadeLockout", shadeTeleportLockoutTicks);
		if (shadeTeleportTargetUuid != null)
			compound.m_128362_("BlackguardShadeTarget", shadeTeleportTargetUuid);
		if (syntheticMountUuid != null)
			compound.m_128362_("BlackguardSyntheticMount", syntheticMountUuid);
		if (syntheticRiderUuid != null)
			compound.m_128362_("BlackguardSyntheticRider", syntheticRiderUuid);
		compound.m_128405_("BlackguardPairScanCooldown", pairScanCooldownTicks);
		compound.m_128405_("BlackguardRiderSoulCooldown", riderSoulCooldownTicks);
	}

	/**
	 * Missing integer keys read as 0, so a tag without these entries leaves every cooldown ready.
	 * Saved pair UUIDs may name an entity that is not loaded; tickSyntheticPairLinkValidity then
	 * drops the link on the first AI step.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		lungeCooldownTicks = compound.m_128451_("BlackguardLungeCooldown");
		dodgeCooldownTicks = compound.m_128451_("BlackguardDodgeCooldown");
		shadeTeleportCooldown = compound.m_128451_("BlackguardShadeCooldown");
		shadeTeleportShotDelay = compound.m_128451_("BlackguardShadeShotDelay");
		shadeTeleportLockoutTicks = compound.m_128451_("BlackguardShadeLockout");
		shadeTeleportTargetUuid = compound.m_128403_("BlackguardShadeTarget") ? compound.m_128342_("BlackguardShadeTarget") : null;
		syntheticMountUuid = compound.m_128403_("BlackguardSyntheticMount") ? compound.m_128342_("BlackguardSyntheticMount") : null;
		syntheticRiderUuid = compound.m_128403_("BlackguardSyntheticRider") ? compound.m_128342_("BlackguardSyntheticRider") : null;
		pairScanCooldownTicks = compound.m_128451_("BlackguardPairScanCooldown");
		riderSoulCooldownTicks = compound.m_128451_("BlackguardRiderSoulCooldown");
		// The lunge state is not restored. A saved rider gets its locked physics back.
		if (syntheticMountUuid != null)
			lockSyntheticRiderPhysics();
		else
			f_19794_ = false;
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		if (this.m_9236_().f_46443_)
			return;
		if (!this.m_6084_())
			return;

		// Synthetic two-headed Blackguard state only exists server-side.
		tickSyntheticPairLinkValidity();
		// Link validity runs first so one-sided or dead links are already cleared; the health
		// check then only acts on pairs both sides agree on.
		checkSyntheticPairHealthAndDismount();
		// A mounted rider skips everything below, so its lunge, dodge and teleport timers stay
		// frozen while it rides.
		if (isSyntheticBackRider()) {
			tickSyntheticRiderBehavior();
			return;
		}

		// Timers tick before the slash check, so a lunge launched on the previous step is tested
		// for contact in this one. The delayed shot is handled before any new teleport can be
		// started.
		tickBlackguardTimers();
		tickLungeSlashHitCheck();
		tickShadeTeleportShot();
		if (this.shadeTeleportLockoutTicks <= 0)
			tickProjectileDodge();
		// Pairing needs no target, so a true result here means the step went to approaching or
		// claiming a partner and combat is skipped.
		if (tickIdlePairingBehavior())
			return;

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;
		// Teleport runs before the lunge, and a teleport on this step sets the lockout to 20, so
		// the lunge is skipped in the same step.
		tickShadeTeleport(target);
		if (this.shadeTeleportLockoutTicks <= 0)
			tickBlackguardLunge(target);
	}

	/**
	 * Each counter stops at zero. The slash window, shot delay, pair scan and rider cast counters
	 * are counted down in their own methods instead.
	 */
	private void tickBlackguardTimers() {
		if (lungeCooldownTicks > 0)
			lungeCooldownTicks--;
		if (dodgeCooldownTicks > 0)
			dodgeCooldownTicks--;
		if (projectileScanCooldown > 0)
			projectileScanCooldown--;
		if (shadeTeleportCooldown > 0)
			shadeTeleportCooldown--;
		if (shadeTeleportLockoutTicks > 0)
			shadeTeleportLockoutTicks--;
	}

	private boolean isSyntheticBackRider() {
		return syntheticMountUuid != null;
	}

	private boolean isSyntheticMount() {
		return syntheticRiderUuid != null;
	}

	private boolean hasSyntheticPair() {
		return syntheticMountUuid != null || syntheticRiderUuid != null;
	}

	private void lockSyntheticRiderPhysics() {
		// The rider follows its mount by position, with collision and gravity off.
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.f_19864_ = true;
	}

	private void unlockSyntheticRiderPhysics() {
		this.f_19794_ = false;
		this.m_20242_(false);
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.f_19864_ = true;
	}

	/**
	 * Lookups only resolve on a ServerLevel and return null when the UUID is not loaded or belongs
	 * to something other than a Blackguard; getSyntheticRider and getBlackguardByUuid work the
	 * same way.
	 */
	private BlackguardEntity getSyntheticMount() {
		if (this.syntheticMountUuid == null)
			return null;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(this.syntheticMountUuid);
			return entity instanceof BlackguardEntity blackguard ? blackguard : null;
		}
		return null;
	}

	private BlackguardEntity getSyntheticRider() {
		if (this.syntheticRiderUuid == null)
			return null;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(this.syntheticRiderUuid);
			return entity instanceof BlackguardEntity blackguard ? blackguard : null;
		}
		return null;
	}

	private boolean isFullHealthForPairing() {
		return this.m_21223_() >= this.m_21233_() - PAIR_FULL_HEALTH_EPSILON;
	}

	/**
	 * Pairing may start only for an alive, unpaired, targetless, full-health Blackguard with no
	 * pending teleport shot and no open lunge window.
	 */
	private boolean canStartPairing() {
		if (!this.m_6084_())
			return false;
		if (this.hasSyntheticPair())
			return false;
		if (this.m_5448_() != null)
			return false;
		if (!isFullHealthForPairing())
			return false;
		if (this.shadeTeleportShotDelay > 0)
			return false;
		if (this.activeLungeSlashTicks > 0)
			return false;
		return true;
	}

	/**
	 * Applies the same idle rules to the candidate and also rejects one claimed by a third
	 * Blackguard. Unclaimed candidates and ones already claiming this entity pass, provided the
	 * final m_142582_ check toward them succeeds.
	 */
	private boolean isValidPairPartner(BlackguardEntity other) {
		if (other == null)
			return false;
		if (other == this)
			return false;
		if (!other.m_6084_())
			return false;
		if (other.m_9236_() != this.m_9236_())
			return false;
		if (other.hasSyntheticPair())
			return false;
		if (other.m_5448_() != null)
			return false;
		if (!other.isFullHealthForPairing())
			return false;
		// If another Blackguard already claims this one, skip it.
		if (other.pairingTargetUuid != null && !this.m_20148_().equals(other.pairingTargetUuid))
			return false;
		if (!this.m_142582_(other))
			return false;
		return true;
	}

	/**
	 * Returns true when the step is spent on pairing, which makes aiStep skip combat.
	 */
	private boolean tickIdlePairingBehavior() {
		if (!canStartPairing()) {
			// Only this side's claim is dropped; a claim the partner holds on this entity stays
			// until the partner's own checks release it.
			clearPairingTargetOnly();
			return false;
		}

		if (this.pairingTargetUuid != null) {
			BlackguardEntity partner = getBlackguardByUuid(this.pairingTargetUuid);
			if (!isValidPairPartner(partner)) {
				// Releases the partner's reciprocal claim too, so it is not left waiting on this
				// entity.
				if (partner != null && this.m_20148_().equals(partner.pairingTargetUuid))
					partner.pairingTargetUuid = null;
				clearPairingTargetOnly();
				return false;
			}

			// Keeps walking toward the partner every step and reclaims it if its claim was cleared
			// meanwhile. The higher-id side also returns true each step but never forms the pair
			// itself.
			this.m_21573_().m_5624_(partner, PAIR_APPROACH_SPEED);
			if (partner.pairingTargetUuid == null)
				partner.pairingTargetUuid = this.m_20148_();

			// Only the side with the lower entity id forms the pair, so it happens once.
			if (this.m_20280_(partner) <= PAIR_FORM_DISTANCE_SQR && this.m_19879_() <= partner.m_19879_()) {
				// Because the caller has the lower id, it becomes the mount in
				// establishSyntheticPair.
				establishSyntheticPair(this, partner);
			}
			return true;
		}

		// The scan timer only counts down on steps where pairing is allowed and no claim is
		// active.
		if (this.pairScanCooldownTicks > 0) {
			this.pairScanCooldownTicks--;
			return false;
		}

		// Next scan in 20 + nextInt(8), so 20 to 27 steps.
		this.pairScanCooldownTicks = PAIR_SCAN_INTERVAL_TICKS + this.m_217043_().m_188503_(8);
		BlackguardEntity best = null;
		double bestDistSqr = Double.MAX_VALUE;
		AABB scanBox = this.m_20191_().m_82400_(PAIR_SEARCH_RADIUS);
		// The box list includes this entity, which isValidPairPartner rejects; the nearest valid
		// candidate wins and ties keep the first one found.
		for (BlackguardEntity other : this.m_9236_().m_45976_(BlackguardEntity.class, scanBox)) {
			if (!isValidPairPartner(other))
				continue;
			double distSqr = this.m_20280_(other);
			if (distSqr < bestDistSqr) {
				bestDistSqr = distSqr;
				best = other;
			}
		}

		// Both sides claim each other and both start moving, so the pairing path on either side
		// continues on later steps.
		if (best != null) {
			this.pairingTargetUuid = best.m_20148_();
			best.pairingTargetUuid = this.m_20148_();
			this.m_21573_().m_5624_(best, PAIR_APPROACH_SPEED);
			best.m_21573_().m_5624_(this, PAIR_APPROACH_SPEED);
			return true;
		}
		return false;
	}

	private BlackguardEntity getBlackguardByUuid(UUID uuid) {
		if (uuid == null)
			return null;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			Entity entity = serverLevel.m_8791_(uuid);
			return entity instanceof BlackguardEntity blackguard ? blackguard : null;
		}
		return null;
	}

	/**
	 * Re-checks the idle rules for both sides, since either may have changed since the claim was
	 * made.
	 */
	private void establishSyntheticPair(BlackguardEntity a, BlackguardEntity b) {
		if (a == null || b == null)
			return;
		if (!a.m_6084_() || !b.m_6084_())
			return;
		if (a.hasSyntheticPair() || b.hasSyntheticPair())
			return;
		if (!a.isFullHealthForPairing() || !b.isFullHealthForPairing())
			return;
		if (a.m_5448_() != null || b.m_5448_() != null)
			return;

		BlackguardEntity mount;
		BlackguardEntity rider;
	
		// The lower entity id becomes the mount; for ids 12 and 30, entity 12 carries 30.
		if (a.m_19879_() <= b.m_19879_()) {
			mount = a;
			rider = b;
		} else {
			mount = b;
			rider = a;
		}

		mount.syntheticMountUuid = null;
		mount.syntheticRiderUuid = rider.m_20148_();
		mount.pairingTargetUuid = null;
	
		rider.syntheticMountUuid = mount.m_20148_();
		rider.syntheticRiderUuid = null;
		rider.pairingTargetUuid = null;
		// The first cast comes 12 + nextInt(16) steps later, so 12 to 27.
		rider.riderSoulCooldownTicks = 12 + rider.m_217043_().m_188503_(16);

		// Stops both navigations and clears the rider's target, so neither walks off and the rider
		// only uses its mount's target.
		mount.m_21573_().m_26573_();
		rider.m_21573_().m_26573_();
		rider.m_6710_(null);
	
		// Lock the rider onto its mount. It may still cast attacks, but it does not roam.
		rider.lockSyntheticRiderPhysics();
		// Snaps the rider into place right away instead of waiting for its next AI step.
		rider.attachToSyntheticMount(mount);
	
	}
	
	private void clearPairingTargetOnly() {
		this.pairingTargetUuid = null;
	}

	/**
	 * Each side keeps its link only while the partner is loaded, alive and points back at it. A
	 * rider that loses its link also regains normal physics; the mount side only clears fields.
	 */
	private void tickSyntheticPairLinkValidity() {
		if (isSyntheticBackRider()) {
			BlackguardEntity mount = getSyntheticMount();
			if (mount == null || !mount.m_6084_() || mount.syntheticRiderUuid == null || !this.m_20148_().equals(mount.syntheticRiderUuid)) {
				this.syntheticMountUuid = null;
				this.pairingTargetUuid = null;
				unlockSyntheticRiderPhysics();
			}
		}

		if (isSyntheticMount()) {
			BlackguardEntity rider = getSyntheticRider();
			if (rider == null || !rider.m_6084_() || rider.syntheticMountUuid == null || !this.m_20148_().equals(rider.syntheticMountUuid)) {
				this.syntheticRiderUuid = null;
				this.pairingTargetUuid = null;
			}
		}
	}

	/**
	 * The split threshold is half of max health, so with 50 max health 25 or below splits. If the
	 * partner cannot be found, the pair is dissolved from this side.
	 */
	private void checkSyntheticPairHealthAndDismount() {
		if (!hasSyntheticPair())
			return;
		BlackguardEntity mount = isSyntheticBackRider() ? getSyntheticMount() : this;
		BlackguardEntity rider = isSyntheticBackRider() ? this : getSyntheticRider();
		if (mount == null || rider == null) {
			dismountSyntheticPair();
			return;
		}

		boolean mountLow = mount.m_21223_() <= mount.m_21233_() * 0.50F;
		boolean riderLow = rider.m_21223_() <= rider.m_21233_() * 0.50F;
		if (mountLow || riderLow)
			mount.dismountSyntheticPair();
	}

	/**
	 * Clears links and claims on whichever partners are found and gives each a 20-step scan wait
	 * before pairing again.
	 */
	private void dismountSyntheticPair() {
		BlackguardEntity mount = isSyntheticBackRider() ? getSyntheticMount() : this;
		BlackguardEntity rider = isSyntheticBackRider() ? this : getSyntheticRider();

		if (mount != null) {
			mount.syntheticRiderUuid = null;
			mount.syntheticMountUuid = null;
			mount.pairingTargetUuid = null;
			mount.pairScanCooldownTicks = 20;
		}
		if (rider != null) {
			rider.syntheticMountUuid = null;
			rider.syntheticRiderUuid = null;
			rider.pairingTargetUuid = null;
			rider.pairScanCooldownTicks = 20;
			rider.unlockSyntheticRiderPhysics();
			rider.m_21573_().m_26573_();
			// Place the previous rider beside the mount, off to its side.
			if (mount != null) {
				Vec3 side = mount.m_20154_();
				// Rotates the mount's horizontal look a quarter turn. For look (0,0,1) this gives
				// side (-1,0,0), and after scaling to 0.9 the rider lands 0.9 blocks toward -x at
				// the mount's height. A vertical look gives zero length, so +x is used instead.
				side = new Vec3(-side.f_82481_, 0.0, side.f_82479_);
				if (side.m_82556_() < 1.0E-6) {
					side = new Vec3(1.0, 0.0, 0.0);
				}
				side = side.m_82541_().m_82490_(0.9);
				rider.m_7678_(mount.m_20185_() + side.f_82479_, mount.m_20186_(), mount.m_20189_() + side.f_82481_, rider.m_146908_(), rider.m_146909_());
				rider.f_19812_ = true;
			}
		}
	}

	/**
	 * Runs instead of the normal combat for a rider. It unlocks and drops the link if the mount is
	 * gone, otherwise snaps onto the mount and clears its own navigation and target each step.
	 */
	private void tickSyntheticRiderBehavior() {
		BlackguardEntity mount = getSyntheticMount();
		if (mount == null || !mount.m_6084_()) {
			this.syntheticMountUuid = null;
			unlockSyntheticRiderPhysics();
			return;
		}

		attachToSyntheticMount(mount);
		this.m_21573_().m_26573_();
		this.m_6710_(null);

		LivingEntity target = mount.m_5448_();
		if (target == null || !target.m_6084_()) {
			// With no target the cast timer is capped at 12 and does not count, so a rider whose
			// mount gains a target casts within 12 steps.
			if (riderSoulCooldownTicks > 12)
				riderSoulCooldownTicks = 12;
			return;
		}
	
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
		this.m_5616_(mount.m_6080_());
		if (riderSoulCooldownTicks > 0) {
			riderSoulCooldownTicks--;
			return;
		}
		// When the target is out of sight the cast is retried 8 steps later instead of waiting a
		// full cooldown.
		if (!this.m_142582_(target)) {
			riderSoulCooldownTicks = 8;
			return;
		}
		fireTorturedSoulCone(target);
		playRiderSoulCastEffects();
		riderSoulCooldownTicks = RIDER_SOUL_MIN_COOLDOWN + this.m_217043_().m_188503_(RIDER_SOUL_RANDOM_COOLDOWN + 1);
	
	}

	/**
	 * Places the rider 0.36 blocks behind the mount's horizontal look and at 0.77 of its height.
	 * For a mount facing (0,0,1) with height 2.0, the offset is (0,0,-0.36) and the rider sits
	 * 1.54 above the mount's feet. Body and head yaw are copied from the mount, and physics are
	 * relocked on every call.
	 */
	private void attachToSyntheticMount(BlackguardEntity mount) {
		if (mount == null)
			return;
		Vec3 look = mount.m_20154_();
		Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
		if (horizontalLook.m_82556_() < 1.0E-6)
			horizontalLook = new Vec3(0.0, 0.0, 1.0);
		Vec3 backOffset = horizontalLook.m_82541_().m_82490_(-RIDER_BACK_OFFSET);
	
		double x = mount.m_20185_() + backOffset.f_82479_;
		double y = mount.m_20186_() + mount.m_20206_() * RIDER_Y_FACTOR;
		double z = mount.m_20189_() + backOffset.f_82481_;

		lockSyntheticRiderPhysics();
		this.m_7678_(x, y, z, mount.m_146908_(), this.m_146909_());
		this.m_5618_(mount.f_20883_);
		this.m_5616_(mount.m_6080_());
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.f_19864_ = true;
	}

	/**
	 * Cast feedback on the server: an arm swing, the "flames" sound at pitch 0.82 to 1.10, and 8
	 * particles just below eye height.
	 */
	private void playRiderSoulCastEffects() {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			Vec3 pos = this.m_146892_().m_82492_(0.0, 0.08, 0.0);
			this.m_21011_(InteractionHand.MAIN_HAND, true);
			playBlackguardSound("flames", pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.90F, 0.82F, 0.28F);
			serverLevel.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.22, 0.18, 0.22, 0.045);
		}
	}

	private void tickBlackguardLunge(LivingEntity target) {
		if (isSyntheticBackRider())
			return;
		if (target == null || !target.m_6084_())
			return;
		if (lungeCooldownTicks > 0)
			return;
		// Requires this mob to be on the ground, so it cannot chain a lunge in midair.
		if (!this.m_20096_())
			return;
		if (!this.m_142582_(target))
			return;

		double distSqr = this.m_20280_(target);
		// Close range is left to normal melee; center-to-center distance.
		if (distSqr < LUNGE_MIN_DISTANCE_SQR || distSqr > LUNGE_MAX_DISTANCE_SQR)
			return;

		Vec3 selfCenter = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.50, 0.0);
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0);
		double dx = targetCenter.f_82479_ - selfCenter.f_82479_;
		double dz = targetCenter.f_82481_ - selfCenter.f_82481_;
		// Only upward height difference counts, so a target below does not pull the lunge
		// downward.
		double dy = Math.max(0.0, targetCenter.f_82480_ - selfCenter.f_82480_);
		Vec3 dir = new Vec3(dx, dy, dz);
		// A target straight below leaves dx and dz at zero and dy clamped to zero, so the vector
		// is empty and no lunge happens.
		if (dir.m_82556_() < 1.0E-6)
			return;
		dir = dir.m_82541_();
		// For a target 6 blocks along +x at the same height, dir is (1,0,0) and velocity gains
		// (2.45, 0.34, 0). For one 3 blocks up over 4 across, dir is (0.8,0.6,0) and the gain is
		// (1.96, 0.67, 0).
		this.m_20256_(this.m_20184_().m_82520_(dir.f_82479_ * LUNGE_HORIZONTAL_BOOST, LUNGE_UP_BOOST + dir.f_82480_ * 0.55, dir.f_82481_ * LUNGE_HORIZONTAL_BOOST));
		this.f_19812_ = true;

		// Opens a 14-step slash window tied to this target and resets the hit flag for the new
		// lunge.
		lungeCooldownTicks = LUNGE_COOLDOWN_TICKS;
		activeLungeSlashTicks = LUNGE_ACTIVE_SLASH_TICKS;
		lungeSlashHit = false;
		lungeSlashTargetUuid = target.m_20148_();
	}

	/**
	 * Once the window ends, the target and hit flag are cleared. While it is open, the target
	 * takes at most one hit per lunge.
	 */
	private void tickLungeSlashHitCheck() {
		if (activeLungeSlashTicks <= 0) {
			lungeSlashTargetUuid = null;
			lungeSlashHit = false;
			return;
		}

		activeLungeSlashTicks--;
		if (lungeSlashHit || lungeSlashTargetUuid == null)
			return;

		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		Entity e = serverLevel.m_8791_(lungeSlashTargetUuid);
		if (!(e instanceof LivingEntity target) || !target.m_6084_())
			return;

		AABB myBox = this.m_20191_().m_82400_(0.45);
		AABB targetBox = target.m_20191_().m_82400_(0.45);
		// Contact counts when both boxes, each grown by 0.45, overlap, or when the center distance
		// is within both half-widths plus 0.85. With both m_20205_ values at 0.6, that reach is
		// 1.45 blocks.
		if (!myBox.m_82381_(targetBox)) {
			double hitRange = this.m_20205_() * 0.5 + target.m_20205_() * 0.5 + 0.85;
			if (this.m_20280_(target) > hitRange * hitRange)
				return;
		}

		lungeSlashHit = true;
		target.m_6469_(blackguardBoneDamage(), LUNGE_SLASH_DAMAGE);
		serverLevel.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
		playBlackguardSound("scytheslice", target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.00F, 0.88F, 0.24F);
		this.m_21011_(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Builds a source of the thedulling:bone_damage type from the server's registry, with this mob
	 * as the cause; off a ServerLevel it falls back to the m_269333_ source.
	 */
	private DamageSource blackguardBoneDamage() {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "bone_damage"));
			Holder<DamageType> holder = serverLevel.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
			return new DamageSource(holder, this);
		}
		return this.m_269291_().m_269333_(this);
	}

	private void tickProjectileDodge() {
		if (isSyntheticBackRider())
			return;
		if (dodgeCooldownTicks > 0)
			return;
		if (!this.m_20096_())
			return;
		if (this.m_20071_() || this.m_20077_())
			return;
		if (projectileScanCooldown > 0)
			return;
		// Set only after the earlier gates pass and counted down in tickBlackguardTimers, so a
		// scan runs every second step.
		projectileScanCooldown = PROJECTILE_SCAN_INTERVAL;

		AABB box = this.m_20191_().m_82400_(PROJECTILE_SCAN_RADIUS);
		for (Projectile projectile : this.m_9236_().m_45976_(Projectile.class, box)) {
			if (projectile == null || !projectile.m_6084_())
				continue;
			// Skips DULLSHOT projectiles and ones this mob owns.
			if (projectile.m_6095_() == ThedullingModEntities.DULLSHOT.get())
				continue;
			if (projectile.m_19749_() == this)
				continue;

			Vec3 velocity = projectile.m_20184_();
			double velocitySqr = velocity.m_82556_();
			if (velocitySqr < 1.0E-6)
				continue;

			// Compare bounding-box centers rather than entity origins.
			Vec3 projectileCenter = projectile.m_20182_().m_82520_(0.0, projectile.m_20206_() * 0.5, 0.0);
			Vec3 myCenter = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0);

			// Only dodge projectiles that are actually traveling toward this Blackguard.
			Vec3 toMe = myCenter.m_82546_(projectileCenter);
			// A positive dot product means the projectile is closing. One 5 blocks east moving
			// (-1,0,0) gives toMe (-5,0,0) and closing 5.
			double closing = velocity.m_82526_(toMe);
			if (closing <= 0.0)
				continue;

			// Perpendicular distance from this Blackguard to the projectile's path.
			Vec3 cross = toMe.m_82537_(velocity);
			// |toMe × v| / |v| is the distance from this mob's center to the projectile's line.
			// Offsetting the example above by 1 block north gives 1.0, which is within 1.45, so it
			// dodges.
			double distToLine = cross.m_82553_() / Math.sqrt(velocitySqr);
			if (distToLine > PROJECTILE_DODGE_LINE_RADIUS)
				continue;

			// The 12-step cooldown starts only when a dash happened; otherwise the next scan comes
			// two steps later.
			if (performSmartSideDash(velocity, projectile)) {
				dodgeCooldownTicks = PROJECTILE_DODGE_COOLDOWN_TICKS;
			}
			// Only the first threatening projectile is handled per scan, even if no side was safe.
			return;
		}
	}

	/**
	 * Dashes sideways to the projectile's horizontal direction, using (-vz, 0, vx) scaled to 1.15.
	 * A straight-down projectile has zero horizontal length and gets no dodge.
	 */
	private boolean performSmartSideDash(Vec3 projectileVelocity, Projectile projectile) {
		Vec3 lateral = new Vec3(-projectileVelocity.f_82481_, 0.0, projectileVelocity.f_82479_);
		if (lateral.m_82556_() < 1.0E-6)
			return false;
		lateral = lateral.m_82541_();

		Vec3 left = lateral.m_82490_(PROJECTILE_DODGE_STRENGTH);
		Vec3 right = left.m_82490_(-1.0);

		boolean leftSafe = isSafeDodgeVector(left);
		boolean rightSafe = isSafeDodgeVector(right);
		if (!leftSafe && !rightSafe)
			return false;

		Vec3 chosen;
		// When both sides pass, it picks the side whose 2-block landing spot is farther from the
		// projectile's current position.
		if (leftSafe && rightSafe) {
			Vec3 leftDestination = this.m_20182_().m_82549_(left.m_82541_().m_82490_(PROJECTILE_DODGE_SAFETY_CHECK_DISTANCE));
			Vec3 rightDestination = this.m_20182_().m_82549_(right.m_82541_().m_82490_(PROJECTILE_DODGE_SAFETY_CHECK_DISTANCE));
			double leftDist = leftDestination.m_82557_(projectile.m_20182_());
			double rightDist = rightDestination.m_82557_(projectile.m_20182_());
			chosen = leftDist >= rightDist ? left : right;
		} else {
			chosen = leftSafe ? left : right;
		}

		// Adds the sideways push plus 0.16 upward to the current velocity.
		this.m_20256_(this.m_20184_().m_82520_(chosen.f_82479_, 0.16, chosen.f_82481_));
		this.f_19812_ = true;
		return true;
	}

	/**
	 * Tests the block 2 blocks out along the dodge direction at this mob's own feet height.
	 */
	private boolean isSafeDodgeVector(Vec3 dodgeVector) {
		if (dodgeVector.m_82556_() < 1.0E-6)
			return false;
		Vec3 check = this.m_20182_().m_82549_(dodgeVector.m_82541_().m_82490_(PROJECTILE_DODGE_SAFETY_CHECK_DISTANCE));
		BlockPos feet = BlockPos.m_274561_(check.f_82479_, this.m_20186_(), check.f_82481_);
		return isStandablePosition(feet);
	}

	private void tickShadeTeleport(LivingEntity target) {
		if (isSyntheticBackRider())
			return;
		if (target == null || !target.m_6084_())
			return;
		if (shadeTeleportCooldown > 0)
			return;
		if (shadeTeleportShotDelay > 0)
			return;

		// If all 48 attempts fail, the next try comes 10 steps later instead of after a full
		// cooldown.
		BlockPos teleportPos = findShadeTeleportPosition(target);
		if (teleportPos == null) {
			shadeTeleportCooldown = 10;
			return;
		}

		performShadeTeleport(teleportPos, target);
	}

	private BlockPos findShadeTeleportPosition(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return null;

		for (int i = 0; i < SHADE_TELEPORT_ATTEMPTS; i++) {
			// Each attempt picks a random angle, a radius from 6 to 9 and a height offset of -3 to
			// 3 (nextInt(7) - 3) around the target.
			double angle = this.m_217043_().m_188500_() * Math.PI * 2.0;
			double range = SHADE_TELEPORT_MIN_RANGE + this.m_217043_().m_188500_() * (SHADE_TELEPORT_MAX_RANGE - SHADE_TELEPORT_MIN_RANGE);
			double x = target.m_20185_() + Math.cos(angle) * range;
			double z = target.m_20189_() + Math.sin(angle) * range;
			int yOffset = this.m_217043_().m_188503_(7) - 3;
			BlockPos base = BlockPos.m_274561_(x, target.m_20186_() + yOffset, z);
			BlockPos standable = findNearbyStandablePosition(base);
			if (standable == null)
				continue;

			// The snapped block center can drift out of the ring, so the 6 to 9 block limit is
			// checked again before line of sight.
			double centerX = standable.m_123341_() + 0.5;
			double centerY = standable.m_123342_();
			double centerZ = standable.m_123343_() + 0.5;
			double distSqr = target.m_20275_(centerX, centerY, centerZ);
			if (distSqr < SHADE_TELEPORT_MIN_RANGE * SHADE_TELEPORT_MIN_RANGE)
				continue;
			if (distSqr > SHADE_TELEPORT_MAX_RANGE * SHADE_TELEPORT_MAX_RANGE)
				continue;
			// Line of sight is checked from eye height at the destination to the target's eye.
			if (!hasClearLineFromPositionToTarget(new Vec3(centerX, centerY + this.m_20192_(), centerZ), target))
				continue;
			return standable;
		}
		return null;
	}

	/**
	 * Searches from 2 blocks above the base down to 4 below, so the highest standable spot in that
	 * column wins.
	 */
	private BlockPos findNearbyStandablePosition(BlockPos base) {
		for (int dy = 2; dy >= -4; dy--) {
			BlockPos pos = base.m_7918_(0, dy, 0);
			if (isStandablePosition(pos))
				return pos;
		}
		return null;
	}

	/**
	 * All three blocks must hold no fluid. The block below must offer a supporting top face, and
	 * the feet and head blocks must have open collision shapes.
	 */
	private boolean isStandablePosition(BlockPos feet) {
		if (feet == null)
			return false;
		BlockPos below = feet.m_7495_();
		BlockPos head = feet.m_7494_();
		BlockState belowState = this.m_9236_().m_8055_(below);
		BlockState feetState = this.m_9236_().m_8055_(feet);
		BlockState headState = this.m_9236_().m_8055_(head);
		FluidState belowFluid = this.m_9236_().m_6425_(below);
		FluidState feetFluid = this.m_9236_().m_6425_(feet);
		FluidState headFluid = this.m_9236_().m_6425_(head);
		if (!belowFluid.m_76178_() || !feetFluid.m_76178_() || !headFluid.m_76178_())
			return false;
		if (!belowState.m_60783_(this.m_9236_(), below, Direction.UP))
			return false;
		if (!feetState.m_60812_(this.m_9236_(), feet).m_83281_())
			return false;
		if (!headState.m_60812_(this.m_9236_(), head).m_83281_())
			return false;
		return true;
	}

	/**
	 * Clips against block colliders only, ignoring fluids; a MISS means nothing solid lies between
	 * the two eyes.
	 */
	private boolean hasClearLineFromPositionToTarget(Vec3 fromEye, LivingEntity target) {
		Vec3 targetEye = target.m_146892_();
		HitResult hit = this.m_9236_().m_45547_(new ClipContext(fromEye, targetEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		return hit.m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * Bursts at the old positions, moves to the block center with velocity and fall distance
	 * zeroed, then turns to face the target. The rider is reattached before the second set of
	 * bursts, so its burst shows at its new position.
	 */
	private void performShadeTeleport(BlockPos teleportPos, LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		BlackguardEntity rider = getSyntheticRider();
		spawnShadeBurst(serverLevel, this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0));
		if (rider != null && rider.m_6084_())
			spawnShadeBurst(serverLevel, rider.m_20182_().m_82520_(0.0, rider.m_20206_() * 0.5, 0.0));

		double x = teleportPos.m_123341_() + 0.5;
		double y = teleportPos.m_123342_();
		double z = teleportPos.m_123343_() + 0.5;
		this.m_7678_(x, y, z, this.m_146908_(), this.m_146909_());
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		this.f_19812_ = true;
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);

		if (rider != null && rider.m_6084_())
			rider.attachToSyntheticMount(this);

		spawnShadeBurst(serverLevel, new Vec3(x, y + this.m_20206_() * 0.5, z));
		if (rider != null && rider.m_6084_())
			spawnShadeBurst(serverLevel, rider.m_20182_().m_82520_(0.0, rider.m_20206_() * 0.5, 0.0));
		// Pitch ranges from 0.85 to 1.15.
		playBlackguardSound("wraithteleport", x, y, z, 1.10F, 0.85F, 0.30F);

		// Arms the two-step delayed shot, starts the 20-step lockout and a 60 to 80 step cooldown.
		// It also raises the lunge and dodge cooldowns to at least 20 so they match the lockout.
		shadeTeleportShotDelay = SHADE_TELEPORT_SHOT_DELAY;
		shadeTeleportTargetUuid = target.m_20148_();
		shadeTeleportLockoutTicks = SHADE_TELEPORT_LOCKOUT_TICKS;
		shadeTeleportCooldown = SHADE_TELEPORT_MIN_COOLDOWN + this.m_217043_().m_188503_(SHADE_TELEPORT_RANDOM_COOLDOWN);
		lungeCooldownTicks = Math.max(lungeCooldownTicks, SHADE_TELEPORT_LOCKOUT_TICKS);
		dodgeCooldownTicks = Math.max(dodgeCooldownTicks, SHADE_TELEPORT_LOCKOUT_TICKS);
	}

	private void spawnShadeBurst(ServerLevel serverLevel, Vec3 pos) {
		serverLevel.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 28, 0.45, 0.45, 0.45, 0.08);
	}

	/**
	 * Counts the pending shot down and fires on the step it reaches zero, only if the saved target
	 * is still loaded and alive; otherwise that shot is dropped.
	 */
	private void tickShadeTeleportShot() {
		if (shadeTeleportShotDelay <= 0)
			return;
		shadeTeleportShotDelay--;
		if (shadeTeleportShotDelay > 0)
			return;
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		if (shadeTeleportTargetUuid == null)
			return;

		Entity entity = serverLevel.m_8791_(shadeTeleportTargetUuid);
		if (!(entity instanceof LivingEntity target) || !target.m_6084_())
			return;
		fireTorturedSoulCone(target);
	}

	private void fireTorturedSoulCone(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return;

		// Aims from 0.1 below this mob's eye to the target's eye.
		Vec3 from = this.m_146892_().m_82492_(0.0, 0.10, 0.0);
		Vec3 to = target.m_146892_();
		Vec3 dir = to.m_82546_(from);
		if (dir.m_82556_() < 1.0E-6)
			return;

		double dx = dir.f_82479_;
		double dy = dir.f_82480_;
		double dz = dir.f_82481_;

		// Three souls fanned out around the horizontal aim direction.
		double[] spread = {-30.0, 0.0, 30.0};
		// Each angle rotates only the horizontal part of the aim about the vertical axis, leaving
		// dy unchanged. Aim (1,0,0) at 30 degrees becomes (0.866, 0, 0.5), and speed is 1.25 with
		// zero inaccuracy.
		for (double deg : spread) {
			Entity e = ThedullingModEntities.TORTURED_SOUL.get().m_20615_(this.m_9236_());
			// Only spawned when the TORTURED_SOUL type creates a Projectile; each one is owned by
			// this mob.
			if (e instanceof Projectile projectile) {
				projectile.m_5602_(this);
				projectile.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
				double rad = Math.toRadians(deg);
				double cos = Math.cos(rad);
				double sin = Math.sin(rad);
				double rdx = dx * cos - dz * sin;
				double rdz = dx * sin + dz * cos;
				projectile.m_6686_(rdx, dy, rdz, 1.25F, 0.0F);
				this.m_9236_().m_7967_(projectile);
			}
		}
	}

	/**
	 * A sound id that is not registered plays nothing. Pitch is basePitch plus nextFloat times the
	 * range, so base 0.88 with range 0.24 gives 0.88 to 1.12.
	 */
	private void playBlackguardSound(String path, double x, double y, double z, float volume, float basePitch, float randomPitchRange) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", path));
		if (sound == null)
			return;
		this.m_9236_().m_6263_(null, x, y, z, sound, SoundSource.HOSTILE, volume, basePitch + this.m_217043_().m_188501_() * randomPitchRange);
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	public static void init() {
	}

	/**
	 * Starts from Mob's default attribute set and overrides seven attributes with the values
	 * below.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 50);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 7);
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		builder = builder.m_22268_(Attributes.f_22278_, 0.9);
		builder = builder.m_22268_(Attributes.f_22282_, 1);
		return builder;
	}

	/**
	 * Runs only while no procedure clip is set, and a rider always idles. When m_5912_ is true the
	 * mob plays walk2 if moving and idle if still. Otherwise it idles when not moving with limb
	 * swing within plus or minus 0.15, and walks in every other case.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			if (this.isSyntheticBackRider()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			if ((!event.isMoving() && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) || this.m_5912_()) {
				if (this.m_5912_() && event.isMoving()) {
					return event.setAndContinue(RawAnimation.begin().thenLoop("walk2"));
				}
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// Latches on the first frame with swing progress above zero and unlatches 10 game ticks
		// later. While latched, a stopped controller is reset and plays "attack" once.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 10L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure clip seen, so a change of name can be detected and the controller reset
	 * before the new clip plays.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Starts or restarts the clip when the name differs from the last one, or when the
		// controller has stopped with a name still set. Once setAnimation leaves the controller
		// stopped, the name returns to "empty".
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| !animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty")) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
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

	/**
	 * Counts death ticks and removes the entity with KILLED on the 20th, then calls m_21226_.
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
	 * Accessors for the synced ANIMATION value; the animation predicates read the local
	 * animationprocedure field, not this one.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Transition lengths are 4 ticks for movement and procedure and 0 for attacking, so the attack
	 * clip starts without blending.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
