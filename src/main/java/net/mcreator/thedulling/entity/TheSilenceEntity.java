/*
 * Runs a hostile mob that takes one of four weighted modes when it spawns, and each mode has its
 * own texture, animation names and bright-light rule. The mode id, texture, creeping flag and
 * knight ranged phase live in synced entity data and are saved to NBT together with the
 * bright-light counter. On each server AI step the light rules run first: strong block light burns
 * the mob, and after 30 bright ticks the exhaling modes play a burst, break nearby light sources
 * and remove the mob. A BASE mob stands frozen unless BaseModeCreepGoal moves it toward an
 * unwatched player, and being hit while creeping, or coming within one block, triggers the same
 * burst. The other modes expose public dash, spit-cone and swarmer helpers, plus melee-or-ranged
 * cycle flags, for use outside the class.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.SilenceKnightModeSwitchGoal;
import net.mcreator.thedulling.SilenceSpiderMeleeGoal;
import net.mcreator.thedulling.SilenceSpiderRangedGoal;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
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

/**
 * Server-side code decides the mode and the behaviour, while rendering reads the synced keys and
 * the three GeckoLib animation controllers registered below.
 */
public class TheSilenceEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Holds the texture name of the current mode. setSilenceMode overwrites it, and a saved value
	 * replaces it again on load.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Stores SilenceMode.id, and fromId turns any unknown value back into BASE.
	 */
	public static final EntityDataAccessor<Integer> MODE_ID = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * True only while the BASE creep goal is moving the mob unseen. It picks the walk animation
	 * and enables both the hit-burst and the despawn roll.
	 */
	public static final EntityDataAccessor<Boolean> CREEPING = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Chooses between the melee and ranged cycle for KNIGHT, and each mode change clears it.
	 */
	public static final EntityDataAccessor<Boolean> KNIGHT_RANGED_PHASE = SynchedEntityData.m_135353_(TheSilenceEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * The check is strictly greater than, so only block light levels 13 to 15 count as bright.
	 */
	private static final int BRIGHT_LIGHT_THRESHOLD = 12;
	/**
	 * The test is brightLightTicks > 30, so the burst fires on the 31st consecutive bright tick.
	 */
	private static final int NON_BASE_BRIGHT_LIGHT_EXHALE_TICKS = 30;
	/**
	 * The scan covers a cube 49 blocks on a side, 117,649 positions, and keeps only those within
	 * this spherical radius.
	 */
	private static final int LIGHT_BREAK_RADIUS = 24;
	/**
	 * Compared in squared form (4096) with the squared distance, so no square root is taken.
	 */
	private static final double OBSERVER_RADIUS = 64;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing form an attack-animation latch that stays set for 20 game ticks after
	 * a swing starts.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" means no one-shot animation is pending. playCastAnimation sets "cast", and
	 * procedurePredicate puts "empty" back once the controller stops.
	 */
	public String animationprocedure = "empty";
	/**
	 * Counts consecutive ticks in bright block light and is saved to NBT, so a reload does not
	 * reset the exhale countdown.
	 */
	private int brightLightTicks = 0;
	private int unseenCreepTicks = 0;
	/**
	 * Makes the burst run at most once per instance. It is not saved.
	 */
	private boolean burstTriggered = false;
	/**
	 * The weights 3, 3, 3 and 1 total 10, so BASE, DARKBREATHER and WHISPERER each come up 30% of
	 * the time and KNIGHT 10%. BASE alone has exhaleInBrightLight false, so it burns in light but
	 * never bursts from it.
	 */
	private enum SilenceMode {
		BASE(0, "shadowcreaturebase", "idle", "walk", "run", "melee", false, 3),
		DARKBREATHER(1, "shadowcreaturedarkbreather", "idle", "walk", "run", "melee", true, 3),
		WHISPERER(2, "shadowcreaturewhisperer", "idle", "walk", "run", "cast", true, 3),
		KNIGHT(3, "shadowcreatureknight", "idle", "walk", "run", "melee", true, 1);
		private final int id;
		private final String texture;
		private final String idleAnimation;
		private final String walkAnimation;
		private final String runAnimation;
		private final String attackAnimation;
		private final boolean exhaleInBrightLight;
		private final int weight;

		SilenceMode(int id, String texture, String idleAnimation, String walkAnimation, String runAnimation, String attackAnimation, boolean exhaleInBrightLight, int weight) {
			this.id = id;
			this.texture = texture;
			this.idleAnimation = idleAnimation;
			this.walkAnimation = walkAnimation;
			this.runAnimation = runAnimation;
			this.attackAnimation = attackAnimation;
			this.exhaleInBrightLight = exhaleInBrightLight;
			this.weight = weight;
		}

		/**
		 * Does a linear scan over the values, and any id that matches none, such as a bad saved
		 * number, falls back to BASE.
		 */
		private static SilenceMode fromId(int id) {
			for (SilenceMode mode : values()) {
				if (mode.id == id) {
					return mode;
				}
			}
			return BASE;
		}

		/**
		 * Draws roll in [0, total) and subtracts weights in declaration order until roll goes
		 * negative. With roll 7 the steps are 4, 1, -2, which gives WHISPERER. With roll 9 they
		 * are 6, 3, 0, -1, which gives KNIGHT. The final BASE is reached only if the loop finds
		 * nothing, which cannot happen while every weight is positive.
		 */
		private static SilenceMode pickRandom(TheSilenceEntity entity) {
			int total = 0;
			for (SilenceMode mode : values()) {
				total += mode.weight;
			}
			int roll = entity.f_19796_.m_188503_(total);
			for (SilenceMode mode : values()) {
				roll -= mode.weight;
				if (roll < 0) {
					return mode;
				}
			}
			return BASE;
		}
	}
	/**
	 * Builds the entity from a spawn packet by delegating to the registered THE_SILENCE type.
	 */
	public TheSilenceEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.THE_SILENCE.get(), world);
	}
	public TheSilenceEntity(EntityType<TheSilenceEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(0.6f);
	}
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "shadowcreaturebase");
		this.f_19804_.m_135372_(MODE_ID, SilenceMode.BASE.id);
		this.f_19804_.m_135372_(CREEPING, false);
		this.f_19804_.m_135372_(KNIGHT_RANGED_PHASE, false);
	}
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}
	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}
	/**
	 * Decodes the synced id on every call, so both sides see the mode the server last wrote.
	 */
	public SilenceMode getSilenceMode() {
		return SilenceMode.fromId(this.f_19804_.m_135370_(MODE_ID));
	}
	/**
	 * Writes the mode id and the mode's texture, clears the knight phase and resets the f_22279_
	 * base value to 0.2, which undoes a 0.4 burst speed. Any custom texture is lost, so a caller
	 * that wants to keep one must set it afterwards.
	 */
	public void setSilenceMode(SilenceMode mode) {
		this.f_19804_.m_135381_(MODE_ID, mode.id);
		setTexture(mode.texture);
		this.f_19804_.m_135381_(KNIGHT_RANGED_PHASE, false);
		if (this.m_21051_(Attributes.f_22279_) != null)
			this.m_21051_(Attributes.f_22279_).m_22100_(0.2);
	}
	public boolean isCreeping() {
		return this.f_19804_.m_135370_(CREEPING);
	}
	public void setCreeping(boolean creeping) {
		this.f_19804_.m_135381_(CREEPING, creeping);
	}
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
	public boolean isKnightMode() {
		return getSilenceMode() == SilenceMode.KNIGHT;
	}
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new BaseModeCreepGoal(this));
		this.f_21345_.m_25352_(1, new SilenceKnightModeSwitchGoal(this));
		this.f_21345_.m_25352_(2, new SilenceSpiderMeleeGoal(this));
		this.f_21345_.m_25352_(2, new SilenceSpiderRangedGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
	}
	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}
	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.phantom.hurt"));
	}
	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.phantom.death"));
	}
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("SilenceMode", this.f_19804_.m_135370_(MODE_ID));
		compound.m_128379_("SilenceCreeping", this.isCreeping());
		compound.m_128405_("BrightLightTicks", this.brightLightTicks);
		compound.m_128379_("KnightRangedPhase", this.isKnightRangedPhase());
	}
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("SilenceMode")) {
			setSilenceMode(SilenceMode.fromId(compound.m_128451_("SilenceMode")));
		} else {
			setSilenceMode(SilenceMode.BASE);
		}
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("SilenceCreeping"))
			this.setCreeping(compound.m_128471_("SilenceCreeping"));
		if (compound.m_128441_("BrightLightTicks"))
			this.brightLightTicks = compound.m_128451_("BrightLightTicks");
		if (compound.m_128441_("KnightRangedPhase"))
			this.setKnightRangedPhase(compound.m_128471_("KnightRangedPhase"));
	}
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}
	@Override
	protected void m_8024_() {
		super.m_8024_();
		applySharedLightRules();
		SilenceMode mode = getSilenceMode();
		if (mode == SilenceMode.BASE) {
			handleBaseModeStationaryLock();
			handleBaseModeUnseenDespawnRoll();
		} else {
			if (m_5448_() == null) {
				this.m_21561_(false);
				setCreeping(false);
				setBurstMoveSpeed(false);
				freezeHorizontalMovement();
			}
		}
	}
	/**
	 * Nothing is done when m_5776_() is true, so only one side keeps the counter and sets fire.
	 */
	private void applySharedLightRules() {
		if (m_9236_().m_5776_())
			return;
		int light = m_9236_().m_45517_(LightLayer.BLOCK, m_20183_());
		// Only block light counts. Above 12 the entity
		// is set on fire every tick and the counter climbs. Modes that exhale burst after more
		// than 30 consecutive bright ticks. Any darker tick resets the count.
		if (light > BRIGHT_LIGHT_THRESHOLD) {
			brightLightTicks++;
			m_20254_(4);
			// Example: 30 bright ticks do nothing more, and the 31st triggers the burst. One
			// darker tick at, say, tick 20 resets the count to 0, so another 31 bright ticks are
			// needed.
			if (getSilenceMode().exhaleInBrightLight && brightLightTicks > NON_BASE_BRIGHT_LIGHT_EXHALE_TICKS) {
				triggerExhaleBurstAndDespawn();
			}
		} else {
			brightLightTicks = 0;
		}
	}
	/**
	 * Runs only while not creeping. It stops navigation, zeroes horizontal velocity and copies the
	 * single m_146908_() rotation into every other rotation setter and previous-tick field, so the
	 * mob cannot drift or turn.
	 */
	private void handleBaseModeStationaryLock() {
		if (isCreeping())
			return;
		this.m_21561_(false);
		this.m_21573_().m_26573_();
		// The vertical component is kept so falling still works.
		this.m_20334_(0, this.m_20184_().f_82480_, 0);
		this.m_146922_(this.m_146908_());
		this.m_5616_(this.m_146908_());
		this.m_5618_(this.m_146908_());
		this.f_19859_ = this.m_146908_();
		this.f_20886_ = this.m_6080_();
		this.f_20884_ = this.f_20883_;
	}
	/**
	 * The counter resets whenever the mob is not creeping or is being watched. Every 20th
	 * consecutive unseen creeping tick rolls a 1 in 100 chance of removal. After 200 such ticks
	 * that is 10 rolls, which gives about a 9.6% chance of having despawned.
	 */
	private void handleBaseModeUnseenDespawnRoll() {
		if (!isCreeping() || isObservedByAnyPlayer()) {
			unseenCreepTicks = 0;
			return;
		}
		unseenCreepTicks++;
		if (unseenCreepTicks % 20 == 0 && f_19796_.m_188503_(100) == 0) {
			this.m_146870_();
		}
	}
	/**
	 * Only works on a ServerLevel. It skips players failing m_6084_(), players with m_5833_() or
	 * m_7500_() true, and players beyond 64 blocks, then returns true at the first player found
	 * looking.
	 */
	private boolean isObservedByAnyPlayer() {
		if (!(m_9236_() instanceof ServerLevel server))
			return false;
		for (Player player : server.m_6907_()) {
			if (!player.m_6084_())
				continue;
			if (player.m_5833_() || player.m_7500_())
				continue;
			if (player.m_20280_(this) > OBSERVER_RADIUS * OBSERVER_RADIUS)
				continue;
			if (isPlayerLookingAtMe(player))
				return true;
		}
		return false;
	}
	/**
	 * Requires m_142582_ to pass first, then compares the dot product of the player's normalized
	 * look vector with the direction to the bounding-box centre.
	 */
	private boolean isPlayerLookingAtMe(Player player) {
		if (!player.m_142582_(this))
			return false;
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 targetPoint = m_20191_().m_82399_();
		Vec3 toSilence = targetPoint.m_82546_(player.m_146892_()).m_82541_();
		double distance = player.m_146892_().m_82554_(targetPoint);
		// the view cone widens for nearby entities so the whole body counts as being looked at
		double allowance = 0.12D + (m_20205_() * 0.5D) / Math.max(distance, 1.0D);
		// The allowance never falls below 0.12, so the cone half-angle is at least about 28
		// degrees. Example: with width 1 at distance 10, allowance = 0.12 + 0.5/10 = 0.17, so
		// requiredDot = 0.83, about 34 degrees. At distance 1 or less, the divisor is clamped to
		// 1.
		double requiredDot = 1.0D - allowance;
		return look.m_82526_(toSilence) > requiredDot;
	}
	/**
	 * Does nothing when m_5776_() is true, when the mob fails m_6084_(), or when a burst has
	 * already run. The flag is set before any side effect, so calls in the same tick from the
	 * light rule, the hurt override and the creep goal collapse into one.
	 */
	private void triggerExhaleBurstAndDespawn() {
		if (m_9236_().m_5776_())
			return;
		if (!this.m_6084_())
			return;
		if (burstTriggered)
			return;
		burstTriggered = true;
		if (m_9236_() instanceof ServerLevel server) {
			SoundEvent exhale = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "exhale"));
			if (exhale != null) {
				// The sound plays only if thedulling:exhale is registered, with pitch spread
				// randomly between 0.9 and 1.1.
				server.m_5594_(null, m_20183_(), exhale, SoundSource.HOSTILE, 2.0F, 0.9F + f_19796_.m_188501_() * 0.2F);
			}
			breakNearbyLightBlocks(server);
			// Sends 40 particles at mid-height, spread to 35% of the width and height.
			server.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + m_20206_() * 0.5D, m_20189_(), 40, m_20205_() * 0.35D, m_20206_() * 0.35D, m_20205_() * 0.35D, 0.02D);
		}
		this.m_146870_();
	}
	/**
	 * Measures from each block's centre to the mob's exact position and skips the corners of the
	 * cube. A corner offset of 24 on every axis lies about 41.6 blocks away.
	 */
	private void breakNearbyLightBlocks(ServerLevel server) {
		BlockPos center = m_20183_();
		int r = LIGHT_BREAK_RADIUS;
		double rSq = r * r;
		for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
			double dx = pos.m_123341_() + 0.5D - this.m_20185_();
			double dy = pos.m_123342_() + 0.5D - this.m_20186_();
			double dz = pos.m_123343_() + 0.5D - this.m_20189_();
			if (dx * dx + dy * dy + dz * dz > rSq)
				continue;
			BlockState state = server.m_8055_(pos);
			// Skips states where m_60795_() is true or m_60800_ is below zero, and also any block
			// whose light emission is zero or less.
			if (state.m_60795_() || state.m_60800_(server, pos) < 0.0F)
				continue;
			if (state.getLightEmission(server, pos) <= 0)
				continue;
			// The block is broken with false as the second argument.
			server.m_46961_(pos, false);
		}
	}
	public boolean isKnightRangedPhase() {
		return this.f_19804_.m_135370_(KNIGHT_RANGED_PHASE);
	}
	public void setKnightRangedPhase(boolean value) {
		this.f_19804_.m_135381_(KNIGHT_RANGED_PHASE, value);
	}
	/**
	 * This and usesSpiderRangedCycle never both return true. DARKBREATHER is always melee,
	 * WHISPERER always ranged, KNIGHT follows its phase flag, and BASE uses neither.
	 */
	public boolean usesSpiderMeleeCycle() {
		SilenceMode mode = getSilenceMode();
		return mode == SilenceMode.DARKBREATHER || (mode == SilenceMode.KNIGHT && !isKnightRangedPhase());
	}
	public boolean usesSpiderRangedCycle() {
		SilenceMode mode = getSilenceMode();
		return mode == SilenceMode.WHISPERER || (mode == SilenceMode.KNIGHT && isKnightRangedPhase());
	}
	/**
	 * The burst value 0.4 is double the 0.2 base set in createAttributes and setSilenceMode. A
	 * missing attribute is skipped.
	 */
	public void setBurstMoveSpeed(boolean burst) {
		if (this.m_21051_(Attributes.f_22279_) != null)
			this.m_21051_(Attributes.f_22279_).m_22100_(burst ? 0.4 : 0.2);
	}
	public void freezeHorizontalMovement() {
		this.m_21573_().m_26573_();
		this.m_20334_(0, this.m_20184_().f_82480_, 0);
	}
	public void playCastAnimation() {
		this.animationprocedure = "cast";
	}
	/**
	 * The swing latch changes only inside attackingPredicate, so this reflects the animation
	 * callbacks as well as animationprocedure.
	 */
	public boolean isSilenceBusy() {
		return !this.animationprocedure.equals("empty") || this.swinging;
	}
	/**
	 * Rotates in the XZ plane and drops Y. Example: (1, y, 0) rotated by pi/2 gives x = 1·0 − 0·1
	 * = 0 and z = 1·1 + 0·0 = 1, so the result is (0, 0, 1).
	 */
	public static Vec3 rotateFlat(Vec3 vec, double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		return new Vec3(vec.f_82479_ * cos - vec.f_82481_ * sin, 0.0D, vec.f_82479_ * sin + vec.f_82481_ * cos);
	}
	/**
	 * Projects the point onto AB and clamps t to [0, 1]. A segment with squared length at or below
	 * 1e-7 is treated as the single point a. Example: a = (0,0,0), b = (4,0,0) and point (6,0,1)
	 * give t = 1.5, clamped to 1, so the closest point is b and the result is 4 + 1 = 5.
	 */
	public static double distanceToSegmentSqr(Vec3 point, Vec3 a, Vec3 b) {
		Vec3 ab = b.m_82546_(a);
		double lenSqr = ab.m_82556_();
		if (lenSqr <= 0.0000001D)
			return point.m_82557_(a);
		double t = point.m_82546_(a).m_82526_(ab) / lenSqr;
		t = Math.max(0.0D, Math.min(1.0D, t));
		Vec3 closest = a.m_82549_(ab.m_82490_(t));
		return point.m_82557_(closest);
	}
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (!m_9236_().m_5776_() && getSilenceMode() == SilenceMode.BASE && isCreeping()) {
			triggerExhaleBurstAndDespawn();
			return true;
		}
		return super.m_6469_(source, amount);
	}
	@Override
	public boolean m_6094_() {
		return false;
	}
	public boolean m_6063_() {
		return false;
	}
	/**
	 * Both bodies are empty, so push offsets and entity contacts passed here have no effect on
	 * this mob.
	 */
	@Override
	public void m_5997_(double x, double y, double z) {
	}
	public void m_7334_(Entity entity) {
	}
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		EntityDimensions scaledDimensions = super.m_6972_(pose);
		return scaledDimensions.m_20388_(1.0f);
	}
	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag dataTag) {
		SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
		this.setSilenceMode(SilenceMode.pickRandom(this));
		this.setCreeping(false);
		return data;
	}
	/**
	 * Placement is on the ground, using a heightmap that ignores leaves. The predicate rejects
	 * peaceful difficulty and also needs both shared Monster and Mob spawn checks to pass.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.THE_SILENCE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random)
						&& Mob.m_217057_(entityType, world, reason, pos, random));
	}
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 8);
		// This f_22277_ value of 24 is what the creep goal reads as its reach, squared to 576.
		builder = builder.m_22268_(Attributes.f_22277_, 24);
		return builder;
	}
	/**
	 * Applies only while no procedure animation is pending. The mob walks when creeping, moving,
	 * or with a limb swing of magnitude 0.15 or more while m_5912_() is false. It runs when
	 * m_5912_() is true and it is moving, and otherwise it idles. Example: a limb swing of 0.2
	 * fails the < 0.15 test, which selects walk.
	 */
	private PlayState movementPredicate(AnimationState event) {
		SilenceMode mode = getSilenceMode();
		if ((this.animationprocedure).equals("empty")) {
			boolean movingLikeCreep = isCreeping() || event.isMoving() || !(event.getLimbSwingAmount() > -0.15F) || !(event.getLimbSwingAmount() < 0.15F);
			if (movingLikeCreep && !this.m_5912_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop(mode.walkAnimation));
			} else if (this.m_5912_() && event.isMoving()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop(mode.runAnimation));
			} else {
				return event.setAndContinue(RawAnimation.begin().thenLoop(mode.idleAnimation));
			}
		}
		return PlayState.STOP;
	}
	/**
	 * A positive m_21324_ value starts the latch at the current game time, and the latch clears 20
	 * ticks later. While it is set and the controller has stopped, the mode's attack animation
	 * restarts: cast for WHISPERER, melee otherwise.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		SilenceMode mode = getSilenceMode();
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 20L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay(mode.attackAnimation));
		}
		return PlayState.CONTINUE;
	}
	/**
	 * Remembers the previous frame's procedure name so that a change can force a controller reset.
	 */
	String prevAnim = "empty";
	/**
	 * Plays animationprocedure once. If the controller reports stopped after the animation is set,
	 * the name goes back to "empty", which frees the movement predicate and isSilenceBusy.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || !this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty")) {
			if (!this.animationprocedure.equals(prevAnim)) {
				event.getController().forceAnimationReset();
			}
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
		AnimationController<?> procedureController = new AnimationController<>(this, "procedure", 0, this::procedurePredicate);
		data.add(new AnimationController<>(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(procedureController);
	}
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
	/**
	 * Aims horizontally at targetLastPos and returns if the flat distance is under about 0.001. It
	 * dashes 4 blocks and places particles at 11 points, t = 0, 0.1 … 1.
	 */
	public void doDarkbreatherDashStrike(LivingEntity target, Vec3 targetLastPos) {
		if (!(m_9236_() instanceof ServerLevel server))
			return;
		Vec3 start = new Vec3(this.m_20185_(), this.m_20186_(), this.m_20189_());
		Vec3 flatAim = new Vec3(targetLastPos.f_82479_, this.m_20186_(), targetLastPos.f_82481_);
		Vec3 dir = flatAim.m_82546_(start);
		dir = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_);
		if (dir.m_82556_() < 0.000001D)
			return;
		dir = dir.m_82541_();
		Vec3 end = start.m_82549_(dir.m_82490_(4.0D));
		server.m_5594_(null, m_20183_(), (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.player.attack.sweep")), SoundSource.HOSTILE, 2.0F, 0.6F);
		for (int i = 0; i <= 10; i++) {
			double t = i / 10.0D;
			Vec3 p = start.m_165921_(end, t);
			server.m_8767_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_ + this.m_20206_() * 0.5D, p.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.0D);
		}
		// The hit test uses the target's current position against the dash segment, both raised by
		// half the target's height, with a 2.5 reach (6.25 squared). Example: a target 3 blocks to
		// the side misses.
		Vec3 segA = start.m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 segB = end.m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 targetPoint = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		if (distanceToSegmentSqr(targetPoint, segA, segB) <= 2.5D * 2.5D) {
			target.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
			// A hit deals 10 damage and adds SHADOWCREEP at amplifier 1 and NYCTOPHOBIA at
			// amplifier 0, each for 600 ticks.
			target.m_7292_(new MobEffectInstance((MobEffect) ThedullingModMobEffects.SHADOWCREEP.get(), 600, 1));
			target.m_7292_(new MobEffectInstance((MobEffect) ThedullingModMobEffects.NYCTOPHOBIA.get(), 600, 0));
		}
		// The mob moves to the dash end whether or not the strike hit.
		this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
	}
	/**
	 * Spawns at 65% of its own height and aims at 60% of the target's height. It skips if the aim
	 * vector is nearly zero, and skips any created entity that is not a Projectile.
	 */
	public void fireShadowSpitCone(LivingEntity target) {
		if (!(m_9236_() instanceof ServerLevel server))
			return;
		Vec3 spawn = new Vec3(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.65D, this.m_20189_());
		Vec3 aim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.6D, 0.0D).m_82546_(spawn);
		if (aim.m_82556_() < 0.000001D)
			return;
		aim = aim.m_82541_();
		for (double angleDeg : new double[]{-22.5D, 0.0D, 22.5D}) {
			Entity raw = ((EntityType<?>) ThedullingModEntities.SHADOW_SPIT.get()).m_20615_(server);
			if (!(raw instanceof Projectile projectile))
				continue;
			// Only the centre shot keeps the vertical aim. The two ±22.5 degree shots go through
			// rotateFlat, lose Y and fly level.
			Vec3 dir = angleDeg == 0.0D ? aim : rotateFlat(aim, Math.toRadians(angleDeg)).m_82541_();
			projectile.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
			projectile.m_5602_(this);
			// Each shot is launched at speed 1.1 with zero inaccuracy.
			projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.1F, 0.0F);
			server.m_7967_(projectile);
		}
	}
	/**
	 * Places two swarmers on roughly opposite sides: angle pi·i with ±0.35 rad of jitter, at a
	 * distance of 1.5 to 2.1 blocks. Example: for i = 1 with both draws at 0.5, angle is pi and
	 * distance 1.8, giving an offset of (−1.8, 0).
	 */
	public void summonKnightSwarmersPair() {
		if (!(m_9236_() instanceof ServerLevel server))
			return;
		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.phantom.death"));
		if (sound != null) {
			server.m_5594_(null, m_20183_(), sound, SoundSource.HOSTILE, 1.0F, 0.4F);
		}
		for (int i = 0; i < 2; i++) {
			Entity raw = ((EntityType<?>) ThedullingModEntities.SWARMER.get()).m_20615_(server);
			if (!(raw instanceof Mob swarmer))
				continue;
			double angle = Math.PI * i + (f_19796_.m_188500_() - 0.5D) * 0.7D;
			double dist = 1.5D + f_19796_.m_188500_() * 0.6D;
			double sx = this.m_20185_() + Math.cos(angle) * dist;
			double sz = this.m_20189_() + Math.sin(angle) * dist;
			// Each swarmer gets a random yaw and is placed at the summoner's height.
			swarmer.m_7678_(sx, this.m_20186_(), sz, this.f_19796_.m_188501_() * 360.0F, 0.0F);
			server.m_7967_(swarmer);
			server.m_8767_(ParticleTypes.f_123765_, sx, this.m_20186_() + 0.8D, sz, 10, 0.15D, 0.15D, 0.15D, 0.01D);
		}
	}
	/**
	 * Active only in BASE while the target is a Player that passes m_6084_(), is neither m_5833_()
	 * nor m_7500_(), and is within f_22277_ range. It claims MOVE and LOOK, so it blocks other
	 * goals that need those flags.
	 */
	private static class BaseModeCreepGoal extends Goal {
		private final TheSilenceEntity mob;
		private BaseModeCreepGoal(TheSilenceEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}
		@Override
		public boolean m_8036_() {
			if (this.mob.getSilenceMode() != SilenceMode.BASE)
				return false;
			LivingEntity target = this.mob.m_5448_();
			if (!(target instanceof Player player))
				return false;
			if (!target.m_6084_())
				return false;
			if (player.m_5833_() || player.m_7500_())
				return false;
			double follow = this.mob.m_21133_(Attributes.f_22277_);
			return this.mob.m_20280_(target) <= follow * follow;
		}
		@Override
		public boolean m_8045_() {
			// Reusing the start check stops the goal as soon as the mode, target or range
			// condition fails.
			return m_8036_();
		}
		@Override
		public boolean m_183429_() {
			return true;
		}
		@Override
		public void m_8056_() {
			this.mob.m_21561_(false);
		}
		@Override
		public void m_8041_() {
			this.mob.setCreeping(false);
			this.mob.m_21561_(false);
			this.mob.m_21573_().m_26573_();
			this.mob.m_20334_(0, this.mob.m_20184_().f_82480_, 0);
		}
		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (!(target instanceof Player player)) {
				this.mob.setCreeping(false);
				this.mob.m_21573_().m_26573_();
				return;
			}
			// While anyone watches, the mob stays still and not creeping, which also keeps the
			// despawn roll reset.
			boolean observed = this.mob.isObservedByAnyPlayer();
			if (observed) {
				this.mob.setCreeping(false);
				this.mob.m_21561_(false);
				this.mob.m_21573_().m_26573_();
				this.mob.m_20334_(0, this.mob.m_20184_().f_82480_, 0);
				return;
			}
			this.mob.setCreeping(true);
			this.mob.m_21561_(false);
			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			this.mob.m_21573_().m_5624_(target, 1.0D);
			// Coming within 1 block of the target ends the creep with the exhale burst instead of
			// an attack.
			if (this.mob.m_20270_(target) <= 1.0F) {
				this.mob.triggerExhaleBurstAndDespawn();
			}
		}
	}
}
