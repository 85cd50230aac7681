/*
 * A stationary hostile mob that faces its target and alternates between a short-range spit and a
 * burrow-and-emerge attack. On the server, each tick stops horizontal drift, turns the body toward
 * the target, then runs the burrow state machine (NONE, DESCENDING, HIDDEN, TELEGRAPHING,
 * ASCENDING) and after it the spit cycle (windup, active, cooldown). The two attacks share the
 * tick counters and never overlap, because a burrow cannot start during a spit and starting one
 * clears the spit counters. Emergence spots near the target come from BurrowTunnelMapper and are
 * shared out among burrowers by BurrowCoordinator. Clients only ease the body toward the yaw
 * synced by the server, and three GeckoLib controllers drive the idle, attack and one-shot
 * procedure animations.
 */
package net.mcreator.thedulling.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.BurrowCoordinator;
import net.mcreator.thedulling.BurrowTunnelMapper;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.world.VanityRumbleManager;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public class MycofexEntity extends Monster implements GeoEntity {

	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(MycofexEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(MycofexEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(MycofexEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Yaw written by the server in syncBodyYaw and read by clients in tickClientBodyFacing, which
	 * turn toward it instead of computing their own facing.
	 */
	public static final EntityDataAccessor<Float> SYNCED_BODY_YAW = SynchedEntityData.m_135353_(MycofexEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Tag "minecraft:dull"; entity types carrying it are never targeted or hit by the spit, and a
	 * burrow is aborted if the current target has it.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	/**
	 * Spit timings in ticks: after a 40 to 60 tick cooldown comes a 10 tick windup and then 5
	 * active ticks. SPIT_RANGE sets the length of the hit segment, and its square, 64, is the
	 * distance gate in updateSpitLogic.
	 */
	private static final int SPIT_MIN_CD = 40;
	private static final int SPIT_MAX_CD = 60;
	private static final int SPIT_WINDUP = 10;
	private static final int SPIT_DURATION = 5;
	private static final double SPIT_RANGE = 8.0D;
	private static final double SPIT_WIDTH = 1;

	/**
	 * One full burrow lasts 10 descending + 50 to 70 hidden + 20 telegraph + 10 ascending ticks,
	 * so 90 to 110 ticks, plus any coordinator delay; the 110 to 130 cooldown only counts down in
	 * NONE while a live target exists.
	 */
	private static final int BURROW_MIN_CD = 110;
	private static final int BURROW_MAX_CD = 130;
	private static final int BURROW_DESCEND_TICKS = 10;
	private static final int BURROW_HIDDEN_MIN = 50;
	private static final int BURROW_HIDDEN_MAX = 70;
	private static final int BURROW_TELEGRAPH_TICKS = 20;
	private static final int BURROW_ASCEND_TICKS = 10;
	private static final int BURROW_CHAIN_BUFFER = 20;
	/**
	 * Tunnel search limits are passed unchanged to BurrowTunnelMapper; the chain buffer and emerge
	 * separation go to BurrowCoordinator.reserve.
	 */
	private static final int BURROW_TUNNEL_SEARCH_RADIUS = 3;
	private static final int BURROW_TUNNEL_VERTICAL_SCAN = 18;
	private static final int BURROW_TUNNEL_MAX_NODES = 384;
	private static final int BURROW_TUNNEL_MAX_RESULTS = 8;
	private static final int BURROW_EMERGE_SEPARATION_BLOCKS = 2;
	/**
	 * The server turns the body up to 12 degrees per tick; clients may turn 18 so they can catch
	 * up with the synced yaw.
	 */
	private static final float BODY_TURN_SPEED = 12.0F;
	private static final float CLIENT_BODY_TURN_SPEED = 18.0F;
	private static final float SYNCED_YAW_EPSILON = 0.25F;
	/**
	 * Static and shared by every instance, keyed by UUID; entries are removed by owner in
	 * clearOwnBurrowReservation and by age in pruneReservations.
	 */
	private static final Map<UUID, BurrowReservation> BURROW_RESERVATIONS = new HashMap<>();

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing feed attackingPredicate; animationprocedure names a one-shot
	 * animation for procedurePredicate, and "empty" means none is playing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	public String animationprocedure = "empty";

	private int spitCooldown = randomInclusive(SPIT_MIN_CD, SPIT_MAX_CD);
	private int spitWindupTicks = 0;
	private int spitActiveTicks = 0;
	/**
	 * The spit segment is fixed when the windup starts, so a target that moves during the windup
	 * or active ticks can step out of it.
	 */
	private Vec3 spitStart = Vec3.f_82478_;
	private Vec3 spitEnd = Vec3.f_82478_;

	private BurrowState burrowState = BurrowState.NONE;
	private int burrowTicks = 0;
	private int burrowCooldown = randomInclusive(BURROW_MIN_CD, BURROW_MAX_CD);
	private int burrowHiddenTicks = 0;
	/**
	 * burrowSurfacePos is the standing spot on top of the emergence ground and burrowHiddenPos the
	 * spot height + 0.05 below it. burrowGroundBlock is the current emergence ground;
	 * burrowSourceGroundBlock is where the descent began and seeds the tunnel search.
	 */
	private Vec3 burrowSurfacePos = null;
	private Vec3 burrowHiddenPos = null;
	private BlockPos burrowGroundBlock = null;
	private BlockPos burrowSourceGroundBlock = null;

	/**
	 * The spawn-packet constructor delegates with the registered MYCOFEX type.
	 */
	public MycofexEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.MYCOFEX.get(), world);
	}

	public MycofexEntity(EntityType<MycofexEntity> type, Level world) {
		super(type, world);
		f_21364_ = 95;
		m_21557_(false);
		m_274367_(0.6f);
	}

	/**
	 * States advance in declaration order; an abort can jump from DESCENDING, HIDDEN or
	 * TELEGRAPHING straight to ASCENDING or NONE.
	 */
	private enum BurrowState {
		NONE,
		DESCENDING,
		HIDDEN,
		TELEGRAPHING,
		ASCENDING
	}

	private static class BurrowReservation {
		final UUID ownerUuid;
		final long emergeTick;

		BurrowReservation(UUID ownerUuid, long emergeTick) {
			this.ownerUuid = ownerUuid;
			this.emergeTick = emergeTick;
		}
	}

	/**
	 * Registers the four synced values with their defaults; the texture starts as "mycofex6".
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "mycofex6");
		this.f_19804_.m_135372_(SYNCED_BODY_YAW, 0.0F);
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
		// Melee goal with a fixed reach value of 9 whatever the target's size; it can neither
		// start nor keep running while the mob is hidden or telegraphing.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1, false) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				return 9D;
			}

			@Override
			public boolean m_8036_() {
				return !isBurrowHidden() && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				return !isBurrowHidden() && super.m_8045_();
			}
		});
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
		// Every LivingEntity is a candidate except same-type mobs, entities blocked by
		// NoTargetNamespaceData, players passing either of the two mode checks, veiled mobs and
		// DULL-tagged types.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Player p && (p.m_7500_() || p.m_5833_()))
				return false;
			if (entity instanceof Mob m && VeilMindControl.isVeiled(m))
				return false;
			if (entity.m_6095_().m_204039_(DULL_TAG))
				return false;
			// Entities with the DULL attribute are targeted only when its value is at most 0; for
			// example 0 is targeted and 1 is not.
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:rootidle"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	private SoundEvent getSpitSound() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_spit"));
	}

	private SoundEvent getBurrowSound() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_emerge"));
	}

	/**
	 * Only a hit that lands applies 400 ticks of bleeding at amplifier 0, with all three display
	 * flags off.
	 */
	@Override
	public boolean m_7327_(Entity victim) {
		boolean hit = super.m_7327_(victim);
		if (hit && victim instanceof LivingEntity le) {
			le.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 400, 0, false, false, false));
		}
		return hit;
	}
	/**
	 * After a kill, heals by 20% of the value from m_21233_; a value of 40 heals 8.
	 */
	@Override
	public boolean m_214076_(ServerLevel level, LivingEntity victim) {
		boolean result = super.m_214076_(level, victim);
		this.m_5634_((float)(this.m_21233_() * 0.2));
		return result;
	}

	/**
	 * Rejects the two listed damage types, any source whose message id is "inWall", and all damage
	 * while hidden or telegraphing; everything else reaches the inherited handler.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		if (isBurrowHidden())
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	/**
	 * Cannot be picked while hidden or telegraphing.
	 */
	@Override
	public boolean m_6087_() {
		return !isBurrowHidden() && super.m_6087_();
	}

	/**
	 * Empty override, so the inherited response to this call never runs.
	 */
	@Override
	public void m_7334_(Entity entity) {
	}

	/**
	 * Ignores the strength and direction arguments entirely.
	 */
	@Override
	public void m_147240_(double strength, double x, double z) {
		return;
	}

	/**
	 * Burrow positions are written only when set; the two ground block fields are not stored.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("SpitCooldown", this.spitCooldown);
		compound.m_128405_("BurrowCooldown", this.burrowCooldown);
		compound.m_128359_("BurrowState", this.burrowState.name());
		compound.m_128405_("BurrowTicks", this.burrowTicks);
		compound.m_128405_("BurrowHiddenTicks", this.burrowHiddenTicks);
		if (this.burrowSurfacePos != null) {
			compound.m_128347_("BurrowSurfaceX", this.burrowSurfacePos.f_82479_);
			compound.m_128347_("BurrowSurfaceY", this.burrowSurfacePos.f_82480_);
			compound.m_128347_("BurrowSurfaceZ", this.burrowSurfacePos.f_82481_);
		}
		if (this.burrowHiddenPos != null) {
			compound.m_128347_("BurrowHiddenX", this.burrowHiddenPos.f_82479_);
			compound.m_128347_("BurrowHiddenY", this.burrowHiddenPos.f_82480_);
			compound.m_128347_("BurrowHiddenZ", this.burrowHiddenPos.f_82481_);
		}
	}

	/**
	 * After loading, the ground block fields stay null, and the null fallbacks in the burrow
	 * methods recover them from the current position.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("SpitCooldown"))
			this.spitCooldown = compound.m_128451_("SpitCooldown");
		if (compound.m_128441_("BurrowCooldown"))
			this.burrowCooldown = compound.m_128451_("BurrowCooldown");
		// An unknown state name falls back to NONE instead of failing the load.
		if (compound.m_128441_("BurrowState")) {
			try {
				this.burrowState = BurrowState.valueOf(compound.m_128461_("BurrowState"));
			} catch (Exception ignored) {
				this.burrowState = BurrowState.NONE;
			}
		}
		if (compound.m_128441_("BurrowTicks"))
			this.burrowTicks = compound.m_128451_("BurrowTicks");
		if (compound.m_128441_("BurrowHiddenTicks"))
			this.burrowHiddenTicks = compound.m_128451_("BurrowHiddenTicks");
		if (compound.m_128441_("BurrowSurfaceX"))
			this.burrowSurfacePos = new Vec3(compound.m_128459_("BurrowSurfaceX"), compound.m_128459_("BurrowSurfaceY"), compound.m_128459_("BurrowSurfaceZ"));
		if (compound.m_128441_("BurrowHiddenX"))
			this.burrowHiddenPos = new Vec3(compound.m_128459_("BurrowHiddenX"), compound.m_128459_("BurrowHiddenY"), compound.m_128459_("BurrowHiddenZ"));
		// A save taken mid-burrow without stored positions resumes from the current position for
		// both ends of the lerp.
		if (this.burrowState != BurrowState.NONE && this.burrowSurfacePos == null)
			this.burrowSurfacePos = this.m_20182_();
		if (this.burrowState != BurrowState.NONE && this.burrowHiddenPos == null)
			this.burrowHiddenPos = this.m_20182_();
	}

	/**
	 * Stops for a missing or dead target, and when the horizontal distance squared is under 0.0001
	 * (closer than 0.01 blocks), where the direction is undefined. Otherwise it turns at most
	 * BODY_TURN_SPEED toward the target and publishes the result.
	 */
	private void faceTargetSmoothly(LivingEntity target) {
		if (target == null || !target.m_6084_())
			return;

		double dx = target.m_20185_() - this.m_20185_();
		double dz = target.m_20189_() - this.m_20189_();
		if (dx * dx + dz * dz < 0.0001D)
			return;

		float desiredYaw = yawFromDelta(dx, dz);
		float nextYaw = Mth.m_14148_(this.m_146908_(), desiredYaw, BODY_TURN_SPEED);
		applyFullBodyYaw(nextYaw, false);
		syncBodyYaw(nextYaw);
	}

	/**
	 * Client side only: moves up to 18 degrees per tick toward the server's synced yaw.
	 */
	private void tickClientBodyFacing() {
		float syncedYaw = this.f_19804_.m_135370_(SYNCED_BODY_YAW);
		float nextYaw = Mth.m_14148_(this.m_146908_(), syncedYaw, CLIENT_BODY_TURN_SPEED);
		applyFullBodyYaw(nextYaw, false);
	}

	/**
	 * With snapOldYaw false, the previous yaw values keep last tick's angles so rendering
	 * interpolates between them; true would copy the new yaw into them and remove the
	 * interpolation. Both callers here pass false.
	 */
	private void applyFullBodyYaw(float yaw, boolean snapOldYaw) {
		yaw = Mth.m_14177_(yaw);
		if (snapOldYaw) {
			this.f_19859_ = yaw;
			this.f_20884_ = yaw;
			this.f_20886_ = yaw;
		} else {
			this.f_19859_ = this.m_146908_();
			this.f_20884_ = this.f_20883_;
			this.f_20886_ = this.f_20885_;
		}
		this.m_146922_(yaw);
		this.f_20883_ = yaw;
		this.m_5616_(yaw);
	}

	// Only pushes the synced yaw when it changed noticeably, to limit network updates
	private void syncBodyYaw(float yaw) {
		// Example: 10.13 becomes 10.25 (40.52 rounds to 41). With the 0.25 epsilon, moving from
		// 10.0 to 10.25 is written, while a value that rounds back to 10.0 is not.
		yaw = quantizeYaw(yaw);
		float old = this.f_19804_.m_135370_(SYNCED_BODY_YAW);
		if (Math.abs(Mth.m_14177_(yaw - old)) >= SYNCED_YAW_EPSILON)
			this.f_19804_.m_135381_(SYNCED_BODY_YAW, yaw);
	}

	/**
	 * Converts atan2 to degrees and subtracts 90 so that +Z faces 0: dx 0, dz 1 gives 0, and dx 1,
	 * dz 0 gives -90.
	 */
	private static float yawFromDelta(double dx, double dz) {
		return (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
	}

	// Rounds the wrapped yaw to quarter-degree steps
	private static float quantizeYaw(float yaw) {
		return Math.round(Mth.m_14177_(yaw) * 4.0F) / 4.0F;
	}

	/**
	 * Calls m_6210_ on every run, after the inherited step.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	/**
	 * Clients only update facing and return; all attack and burrow logic runs on the server.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.m_9236_().m_5776_()) {
			tickClientBodyFacing();
			return;
		}

		this.m_21573_().m_26573_();
		// Horizontal velocity is zeroed outside burrows so the mob stays rooted; vertical velocity
		// is kept so it can still fall.
		if (burrowState == BurrowState.NONE) {
			Vec3 vel = this.m_20184_();
			if (Math.abs(vel.f_82479_) > 0.0001D || Math.abs(vel.f_82481_) > 0.0001D)
				this.m_20334_(0.0D, vel.f_82480_, 0.0D);
		}

		// Prunes the coordinator's reservations every tick before any burrow step can reserve
		// again.
		if (this.m_9236_() instanceof ServerLevel server)
			BurrowCoordinator.prune(server);
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_())
			faceTargetSmoothly(target);
		// Burrow runs before spit: when a descent starts, it clears the spit counters and changes
		// the state, so updateSpitLogic returns early on that same tick.
		updateBurrowLogic();
		updateSpitLogic();
		m_6842_(isBurrowHidden());
		// The flag is true while descending, hidden or telegraphing and false while ascending, so
		// the mob can pass through ground on the way down but not on the way up.
		this.f_19794_ = burrowState == BurrowState.DESCENDING || burrowState == BurrowState.HIDDEN || burrowState == BurrowState.TELEGRAPHING;
	}

	/**
	 * Runs only in NONE. A windup tick or an active tick ends processing for that tick, so the
	 * cooldown only falls between spits.
	 */
	private void updateSpitLogic() {
		if (burrowState != BurrowState.NONE)
			return;

		LivingEntity target = this.m_5448_();

		if (spitWindupTicks > 0) {
			spitWindupTicks--;
			// When the windup reaches 0, the 5 active ticks begin and the spit sound plays once.
			if (spitWindupTicks <= 0) {
				spitActiveTicks = SPIT_DURATION;
				SoundEvent spit = getSpitSound();
				if (spit != null)
					this.m_9236_().m_5594_(null, m_20183_(), spit, m_5720_(), 1, 1);
			}
			return;
		}

		if (spitActiveTicks > 0) {
			performSpitTick();
			spitActiveTicks--;
			// After the last active tick, a new 40 to 60 cooldown is rolled.
			if (spitActiveTicks <= 0)
				spitCooldown = randomInclusive(SPIT_MIN_CD, SPIT_MAX_CD);
			return;
		}

		// The cooldown counts down even without a target, so a spit can fire on the first tick a
		// valid target appears.
		if (spitCooldown > 0)
			spitCooldown--;

		if (target == null || !target.m_6084_())
			return;

		// 64 is SPIT_RANGE squared: targets farther than 8 blocks are ignored.
		if (this.m_20280_(target) > 64.0D)
			return;

		if (!this.m_142582_(target))
			return;

		if (!hasClearSpitPath(target))
			return;

		if (spitCooldown <= 0)
			beginSpitAttack(target);
	}

	/**
	 * Casts a block ray from the mouth to the target's mid-height, ignoring fluids; only a MISS,
	 * meaning no block in the way, allows the spit.
	 */
	private boolean hasClearSpitPath(LivingEntity target) {
		Vec3 start = getSpitOrigin();
		Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0);
		HitResult hit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		return hit.m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * Aims from the mouth to the target's middle and stretches the direction to 8 blocks. If the
	 * two points coincide, the vector from m_20154_ is used so normalising never divides by zero.
	 */
	private void beginSpitAttack(LivingEntity target) {
		Vec3 start = getSpitOrigin();
		Vec3 storedTargetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0);
		Vec3 dir = storedTargetPos.m_82546_(start);

		if (dir.m_82556_() < 1.0E-6D)
			dir = this.m_20154_();

		dir = dir.m_82541_();
		this.spitStart = start;
		this.spitEnd = start.m_82549_(dir.m_82490_(SPIT_RANGE));

		spitWindupTicks = SPIT_WINDUP;
		spitActiveTicks = 0;
	}

	/**
	 * Runs once per active tick: it sprays particles and re-tests the fixed segment, so a victim
	 * inside it gets the effects refreshed each tick.
	 */
	private void performSpitTick() {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return;

		Vec3 dir = spitEnd.m_82546_(spitStart);
		if (dir.m_82556_() < 1.0E-6D)
			return;

		dir = dir.m_82541_();
		// Horizontal perpendicular of dir; for example dir (1,0,0) gives side (0,0,1).
		Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
		Vec3 spawn = getSpitOrigin();

		// Eight blood particles per tick, sent with count 0 so the three offsets act as a
		// velocity: forward scale 0.9 to 1.1, sideways ±0.08, vertical ±0.025.
		for (int i = 0; i < 8; i++) {
			double forwardScale = 0.9 + f_19796_.m_188500_() * 0.2;
			double sideScale = (f_19796_.m_188500_() - 0.5) * 0.16;
			double yScale = (f_19796_.m_188500_() - 0.5) * 0.05;
			Vec3 motion = dir.m_82490_(forwardScale).m_82549_(side.m_82490_(sideScale)).m_82520_(0, yScale, 0);
			server.m_8767_(ThedullingModParticleTypes.BLOOD.get(), spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0, motion.f_82479_, motion.f_82480_, motion.f_82481_, 1.0D);
		}

		// A box around the segment grown by 1.25 is a coarse filter; the exact test is distance to
		// the segment at most 0.5 + half the victim's width, e.g. width 0.6 gives 0.8, squared
		// 0.64.
		AABB hitBox = new AABB(spitStart, spitEnd).m_82400_(SPIT_WIDTH + 0.25D);
		for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class, hitBox, this::canBeHitBySpit)) {
			Vec3 victimCenter = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5D, 0);
			double maxDist = 0.5D + victim.m_20205_() * 0.5D;
			if (distanceSqToSegment(victimCenter, spitStart, spitEnd) <= maxDist * maxDist) {
				victim.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, true, true));
				victim.m_7292_(new MobEffectInstance(ThedullingModMobEffects.BLEEDING.get(), 200, 0, false, true, true));
				victim.m_7292_(new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 200, 0, false, true, true));
			}
		}
	}

	/**
	 * Unlike the target selector, this filter lets same-type mobs and veiled or DULL-attribute
	 * entities be hit; only the mob itself, dead entities, DULL-tagged types and players passing
	 * either mode check are excluded.
	 */
	private boolean canBeHitBySpit(LivingEntity entity) {
		if (entity == null || entity == this || !entity.m_6084_())
			return false;
		if (entity.m_6095_().m_204039_(DULL_TAG))
			return false;
		if (entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return false;
		return true;
	}

	/**
	 * Mouth height is 62% of the body height above the feet.
	 */
	private Vec3 getSpitOrigin() {
		return this.m_20182_().m_82520_(0, this.m_20206_() * 0.62D, 0);
	}

	/**
	 * The abort check runs before the state dispatch, so an abort converts the current tick into
	 * ASCENDING, or into NONE when no ground is found. ASCENDING itself is never aborted.
	 */
	private void updateBurrowLogic() {
		if (burrowState != BurrowState.NONE && burrowState != BurrowState.ASCENDING && shouldAbortCurrentBurrow()) {
			abortBurrowAndEmerge();
		}

		switch (burrowState) {
			case NONE -> handleUnburrowedState();
			case DESCENDING -> handleDescendingState();
			case HIDDEN -> handleHiddenState();
			case TELEGRAPHING -> handleTelegraphState();
			case ASCENDING -> handleAscendingState();
		}
	}

	/**
	 * The burrow cooldown is frozen while a spit is winding up or active, and while there is no
	 * live target.
	 */
	private void handleUnburrowedState() {
		if (isUsingSpitAttack())
			return;

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;

		if (burrowCooldown > 0)
			burrowCooldown--;

		if (burrowCooldown <= 0)
			beginBurrowDescent();
	}

	/**
	 * Records the start spot and the ground under it, with the block below the feet as fallback.
	 * The hidden spot is one body height plus 0.05 straight down, so the mob ends fully
	 * underground.
	 */
	private void beginBurrowDescent() {
		burrowState = BurrowState.DESCENDING;
		burrowTicks = 0;
		spitWindupTicks = 0;
		spitActiveTicks = 0;
		burrowSurfacePos = this.m_20182_();
		BlockPos currentGround = findVisibleEmergenceGround(this.m_20185_(), this.m_20186_(), this.m_20189_());
		if (currentGround == null)
			currentGround = this.m_20183_().m_7495_();
		burrowSourceGroundBlock = currentGround.m_7949_();
		burrowGroundBlock = currentGround.m_7949_();
		burrowHiddenPos = this.m_20182_().m_82492_(0, this.m_20206_() + 0.05D, 0);
		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null)
			this.m_9236_().m_5594_(null, m_20183_(), burrowSound, m_5720_(), 1, 1);
	}

	/**
	 * Lerps from surface to hidden over 10 ticks; at tick 5, t is 0.5 and the mob is halfway down.
	 */
	private void handleDescendingState() {
		burrowTicks++;
		double t = Math.min(1.0D, burrowTicks / (double) BURROW_DESCEND_TICKS);
		Vec3 pos = lerpVec(burrowSurfacePos, burrowHiddenPos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		spawnBurrowDebris();

		if (burrowTicks >= BURROW_DESCEND_TICKS) {
			burrowState = BurrowState.HIDDEN;
			burrowTicks = 0;
			burrowHiddenTicks = randomInclusive(BURROW_HIDDEN_MIN, BURROW_HIDDEN_MAX);
			m_6842_(true);
		}
	}

	/**
	 * Pins the mob in place every tick, then when the hidden time runs out tries an emergence
	 * under the target, or at its own position if the target is gone.
	 */
	private void handleHiddenState() {
		if (burrowHiddenPos != null)
			this.m_6034_(burrowHiddenPos.f_82479_, burrowHiddenPos.f_82480_, burrowHiddenPos.f_82481_);

		if (burrowHiddenTicks > 0) {
			burrowHiddenTicks--;
			return;
		}

		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_())
			beginTelegraphUnderTarget(target);
		else
			beginTelegraphAtCurrentPosition();
	}

	/**
	 * True when the target is missing, dead, in another level, a player passing either mode check,
	 * or DULL-tagged.
	 */
	private boolean shouldAbortCurrentBurrow() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return true;
		if (target.m_9236_() != this.m_9236_())
			return true;
		if (target instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return true;
		if (target.m_6095_().m_204039_(DULL_TAG))
			return true;
		return false;
	}

	/**
	 * Releases any coordinator reservation first. It reuses the recorded ground if it still
	 * qualifies, otherwise searches downward from the surface Y. With no ground at all, it ends
	 * the burrow in place and rolls a new cooldown.
	 */
	private void abortBurrowAndEmerge() {
		BurrowCoordinator.clearOwner(this.m_20148_());
		BlockPos ground = burrowGroundBlock;
		double searchY = burrowSurfacePos != null ? burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		if (ground == null || !hasVisibleSurfaceAbove(ground))
			ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());

		if (ground == null) {
			burrowState = BurrowState.NONE;
			burrowTicks = 0;
			burrowHiddenTicks = 0;
			m_6842_(false);
			this.f_19794_ = false;
			burrowCooldown = randomInclusive(BURROW_MIN_CD, BURROW_MAX_CD);
			burrowSourceGroundBlock = null;
			return;
		}

		// Stands on top of the block centre: ground (10, 63, -4) gives (10.5, 64, -3.5); the
		// ascent starts from wherever the mob is now.
		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		burrowGroundBlock = ground.m_7949_();
		burrowSurfacePos = new Vec3(sx, sy, sz);
		burrowHiddenPos = this.m_20182_();

		burrowState = BurrowState.ASCENDING;
		burrowTicks = 0;
		burrowHiddenTicks = 0;
		m_6842_(false);
		playBurrowEmergeEffects();
	}

	private void clearOwnBurrowReservation() {
		// Removes every entry in the shared static map whose owner is this mob's UUID.
		BURROW_RESERVATIONS.entrySet().removeIf(entry -> entry.getValue() != null && this.m_20148_().equals(entry.getValue().ownerUuid));
	}

	/**
	 * The ground block must be non-air, hold no fluid, and pass the solidity and upward-face
	 * checks; the block above must hold no fluid and have an empty collision shape, so an emerging
	 * mob has room.
	 */
	private boolean hasVisibleSurfaceAbove(BlockPos ground) {
		if (!(this.m_9236_() instanceof ServerLevel server) || ground == null)
			return false;

		BlockState state = server.m_8055_(ground);
		if (state.m_60795_())
			return false;
		if (!state.m_60819_().m_76178_())
			return false;
		if (!state.m_280555_())
			return false;
		if (!state.m_60783_(server, ground, Direction.UP))
			return false;

		BlockPos above = ground.m_7494_();
		BlockState aboveState = server.m_8055_(above);
		if (!aboveState.m_60819_().m_76178_())
			return false;
		if (!aboveState.m_60812_(server, above).m_83281_())
			return false;

		return true;
	}

	private BlockPos findVisibleEmergenceGround(double x, double startY, double z) {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return null;

		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		// The start Y is clamped between the level's minimum and its upper bound minus 2; for
		// example 70.4 starts the scan at 70. The scan goes down to the minimum and returns the
		// first block that qualifies, or null if none does.
		int maxY = Mth.m_14045_(Mth.m_14107_(startY), server.m_141937_(), server.m_151558_() - 2);
		int minY = server.m_141937_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int y = maxY; y >= minY; y--) {
			cursor.m_122178_(ix, y, iz);
			if (hasVisibleSurfaceAbove(cursor))
				return cursor.m_7949_();
		}

		return null;
	}


	/**
	 * Teleports the mob straight to the hidden spot below the chosen ground, so the move between
	 * ground spots happens while it is still underground, then starts the telegraph.
	 */
	private void beginTelegraphAtGround(BlockPos ground) {
		if (ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		burrowGroundBlock = ground.m_7949_();
		burrowSurfacePos = new Vec3(sx, sy, sz);
		burrowHiddenPos = new Vec3(sx, sy - this.m_20206_() - 0.05D, sz);
		this.m_6034_(burrowHiddenPos.f_82479_, burrowHiddenPos.f_82480_, burrowHiddenPos.f_82481_);

		startEmergenceTelegraph();
	}

	private void beginTelegraphAtCurrentPosition() {
		// Falls back in order: search from the surface Y, then the recorded ground, then the block
		// below the feet, so beginTelegraphAtGround always gets a position.
		double searchY = burrowSurfacePos != null ? burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		BlockPos ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		if (ground == null)
			ground = burrowGroundBlock != null ? burrowGroundBlock : this.m_20183_().m_7495_();
		beginTelegraphAtGround(ground);
	}

	private void beginTelegraphUnderTarget(LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel server)) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		BlockPos sourceGround = burrowSourceGroundBlock;
		// The source ground is checked again because the block may have changed while the mob was
		// hidden.
		if (sourceGround == null || !hasVisibleSurfaceAbove(sourceGround)) {
			double searchY = burrowSurfacePos != null ? burrowSurfacePos.f_82480_ : this.m_20186_();
			sourceGround = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		}

		if (sourceGround == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		burrowSourceGroundBlock = sourceGround.m_7949_();
		// Asks for up to 8 emergence grounds connected to the source, within radius 3, scanning 18
		// blocks vertically and visiting at most 384 nodes. No result falls back to emerging at
		// the current position.
		List<BlockPos> candidates = BurrowTunnelMapper.findConnectedEmergenceGrounds(server, sourceGround, target, BURROW_TUNNEL_SEARCH_RADIUS, BURROW_TUNNEL_VERTICAL_SCAN, BURROW_TUNNEL_MAX_NODES, BURROW_TUNNEL_MAX_RESULTS);
		if (candidates.isEmpty()) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		// The coordinator either fails, which falls back to the current position, or grants a
		// ground plus a delay that spaces this emergence away from other burrowers.
		BurrowCoordinator.Plan plan = BurrowCoordinator.reserve(server, this, target, candidates, BURROW_TELEGRAPH_TICKS, BURROW_CHAIN_BUFFER, BURROW_EMERGE_SEPARATION_BLOCKS);
		if (!plan.success || plan.ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		// Another burrower is emerging first; stay hidden until our reserved slot comes up
		if (plan.delayTicks > 0) {
			// Staying HIDDEN with the delay as hidden ticks means this method runs again when the
			// delay ends and asks for a fresh reservation.
			burrowGroundBlock = plan.ground.m_7949_();
			burrowHiddenTicks = plan.delayTicks;
			return;
		}

		beginTelegraphAtGround(plan.ground);
	}

	/**
	 * The telegraph lasts 20 ticks, counted down in burrowTicks. Sound and rumble are centred on
	 * the ground block, or on the block at the surface position when no ground is recorded.
	 */
	private void startEmergenceTelegraph() {
		burrowState = BurrowState.TELEGRAPHING;
		burrowTicks = BURROW_TELEGRAPH_TICKS;
		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null)
			this.m_9236_().m_5594_(null, burrowGroundBlock != null ? burrowGroundBlock : BlockPos.m_274446_(burrowSurfacePos), burrowSound, m_5720_(), 1, 1);

		if (this.m_9236_() instanceof ServerLevel server) {
			VanityRumbleManager.Settings rumble = new VanityRumbleManager.Settings().radius(2).durationTicks(BURROW_TELEGRAPH_TICKS).findSolidRange(0, 0).transform(0.01F, 1.01F, 2F).requireSturdyBelow(true).jitterY(0.03F, 0.16F).horizJitter(0.02F).updateEveryTicks(3)
					.interpTicks(2, 5).initSpawnsPerTick(100);
			BlockPos rumbleOrigin = burrowGroundBlock != null ? burrowGroundBlock : BlockPos.m_274446_(burrowSurfacePos);
			VanityRumbleManager.start(server, rumbleOrigin, rumble);
		}
	}

	/**
	 * The mob stays pinned under ground during the telegraph; the target check happens only once,
	 * on the final tick.
	 */
	private void handleTelegraphState() {
		if (burrowHiddenPos != null)
			this.m_6034_(burrowHiddenPos.f_82479_, burrowHiddenPos.f_82480_, burrowHiddenPos.f_82481_);

		burrowTicks--;
		if (burrowTicks > 0)
			return;

		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			Vec3 surfaceCenter = burrowSurfacePos.m_82520_(0, this.m_20206_() * 0.5D, 0);
			Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0);
			// Squared distance 4: a target whose centre is within 2 blocks of the emergence centre
			// is pulled down before the mob rises.
			if (surfaceCenter.m_82557_(targetCenter) <= 4.0D)
				pullTargetIntoGround(target);
		}

		burrowState = BurrowState.ASCENDING;
		burrowTicks = 0;
		m_6842_(false);
		playBurrowEmergeEffects();
	}

	/**
	 * Origin falls back from ground block to surface position to the block below the feet; the
	 * pitch varies between 1 and 1.08.
	 */
	private void playBurrowEmergeEffects() {
		BlockPos origin = burrowGroundBlock != null ? burrowGroundBlock : burrowSurfacePos != null ? BlockPos.m_274446_(burrowSurfacePos) : this.m_20183_().m_7495_();
		SoundEvent emergeSound = getBurrowSound();
		if (emergeSound != null)
			this.m_9236_().m_5594_(null, origin, emergeSound, m_5720_(), 1, 1 + (f_19796_.m_188501_() * 0.08F));

		if (!(this.m_9236_() instanceof ServerLevel server))
			return;

		VanityWaveManager.Settings wave = new VanityWaveManager.Settings().maxRing(2).stepTicks(2).poleToDiagonalDelayTicks(1).findSolidRange(2, 2).sphericalTerrainFollow(true).includeOrigin(true).heightFalloffPerBlock(0.08F)
				.transform(0.01F, 1.02F, 0.035F).viewRange(40F).requireSturdyBelow(true).requireClearAbove(true).anim(0, 3, 1, 6).maxPopsPerTick(96);
		VanityWaveManager.start(server, origin, wave);
	}

	/**
	 * Mirrors the descent in 10 ticks, from hidden to surface. When finished, it clears the flag,
	 * rolls the next 110 to 130 cooldown and drops the source ground so the next burrow records a
	 * new one.
	 */
	private void handleAscendingState() {
		burrowTicks++;
		double t = Math.min(1.0D, burrowTicks / (double) BURROW_ASCEND_TICKS);
		Vec3 pos = lerpVec(burrowHiddenPos, burrowSurfacePos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		spawnBurrowDebris();

		if (burrowTicks >= BURROW_ASCEND_TICKS) {
			burrowState = BurrowState.NONE;
			burrowTicks = 0;
			burrowHiddenTicks = 0;
			m_6842_(false);
			this.f_19794_ = false;
			burrowCooldown = randomInclusive(BURROW_MIN_CD, BURROW_MAX_CD);
			burrowSourceGroundBlock = null;
		}
	}

	/**
	 * Sinks the target 2 blocks at its current X and Z, keeping its rotation, and gives it a
	 * downward velocity of 0.35. Server players are moved through their connection, all other
	 * entities directly.
	 */
	private void pullTargetIntoGround(LivingEntity target) {
		double newX = target.m_20185_();
		double newY = target.m_20186_() - 2.0D;
		double newZ = target.m_20189_();
		if (target instanceof ServerPlayer serverPlayer) {
			serverPlayer.f_8906_.m_9774_(newX, newY, newZ, serverPlayer.m_146908_(), serverPlayer.m_146909_());
		} else {
			target.m_7678_(newX, newY, newZ, target.m_146908_(), target.m_146909_());
		}
		target.m_20334_(target.m_20184_().f_82479_, -0.35D, target.m_20184_().f_82481_);
		target.f_19864_ = true;
	}

	private void spawnBurrowDebris() {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return;
		// Debris uses the block state of the recorded ground, so the particles match the terrain;
		// positions that fail the level check or are air produce nothing.
		BlockPos particlePos = burrowGroundBlock != null ? burrowGroundBlock : this.m_20183_().m_7495_();
		if (!server.m_46805_(particlePos))
			return;
		BlockState state = server.m_8055_(particlePos);
		if (state.m_60795_())
			return;
		server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 10, 0.25D, 0.1D, 0.25D, 0.04D);
	}

	private boolean isUsingSpitAttack() {
		return spitWindupTicks > 0 || spitActiveTicks > 0;
	}

	private boolean isBurrowHidden() {
		return burrowState == BurrowState.HIDDEN || burrowState == BurrowState.TELEGRAPHING;
	}

	/**
	 * Drops null entries and any whose emerge tick plus the 20 tick chain buffer is already in the
	 * past.
	 */
	private static void pruneReservations(long now) {
		BURROW_RESERVATIONS.entrySet().removeIf(entry -> entry.getValue() == null || entry.getValue().emergeTick + BURROW_CHAIN_BUFFER < now);
	}

	private static int randomInclusive(int min, int max) {
		// Inclusive range: randomInclusive(40, 60) floors a value in [0, 21), giving 40 to 60.
		return min + (int) Math.floor(Math.random() * (max - min + 1));
	}

	private static Vec3 lerpVec(Vec3 a, Vec3 b, double t) {
		return new Vec3(Mth.m_14139_(t, a.f_82479_, b.f_82479_), Mth.m_14139_(t, a.f_82480_, b.f_82480_), Mth.m_14139_(t, a.f_82481_, b.f_82481_));
	}

	/**
	 * Scans downward from startY without clamping and returns the first block that passes the same
	 * four ground checks as hasVisibleSurfaceAbove; the block above is not checked.
	 */
	private BlockPos findGroundBelow(double x, double startY, double z) {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return null;
		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		int maxY = Mth.m_14107_(startY);
		int minY = server.m_141937_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(ix, maxY, iz);
		for (int y = maxY; y >= minY; y--) {
			cursor.m_122178_(ix, y, iz);
			BlockState state = server.m_8055_(cursor);
			if (!state.m_60795_() && state.m_60819_().m_76178_() && state.m_280555_() && state.m_60783_(server, cursor, Direction.UP))
				return cursor.m_7949_();
		}
		return null;
	}

	// Squared distance from a point to the closest point on segment segA-segB
	private static double distanceSqToSegment(Vec3 point, Vec3 segA, Vec3 segB) {
		// Projects the point onto the segment and clamps t to [0, 1]. For A (0,0,0), B (8,0,0) and
		// point (10,1,0), t = 1.25 clamps to 1, so the result is 4 + 1 = 5. A degenerate segment
		// uses A itself.
		Vec3 ab = segB.m_82546_(segA);
		double lenSq = ab.m_82556_();
		if (lenSq < 1.0E-7D)
			return point.m_82557_(segA);
		double t = point.m_82546_(segA).m_82526_(ab) / lenSq;
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		Vec3 closest = segA.m_82549_(ab.m_82490_(t));
		return point.m_82557_(closest);
	}

	/**
	 * A scale of 1 leaves the inherited size unchanged.
	 */
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 40.0);
		builder = builder.m_22268_(Attributes.f_22284_, 15.0);
		builder = builder.m_22268_(Attributes.f_22281_, 10.0);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1.0);
		builder = builder.m_22268_(Attributes.f_22282_, 1.0);
		return builder;
	}

	/**
	 * Loops "idle" only while no procedure animation is set; otherwise it yields to the procedure
	 * controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * A swing counts as active for 15 game ticks after it is first seen; the "attack" animation
	 * restarts only if the controller has stopped, so one swing plays it once.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 15L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	String prevAnim = "empty";

	/**
	 * Plays the named animation once, resetting when the name changes; when the controller stops,
	 * the name returns to "empty" so the idle loop resumes.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (animationprocedure.equals("empty") || !(event.getController().getAnimationState() == AnimationController.State.STOPPED) && (animationprocedure.equals(prevAnim) || animationprocedure.equals("empty"))) {
			if (animationprocedure.equals("empty")) {
				prevAnim = "empty";
				return PlayState.STOP;
			}
		} else {
			if(!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * Counts death ticks and removes the entity on the 20th, calling m_21226_ once at that moment.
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

	/**
	 * Three controllers with 4-tick transitions run side by side: movement, attacking and
	 * procedure.
	 */
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
