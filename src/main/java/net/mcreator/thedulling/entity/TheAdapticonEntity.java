/*
 * Defines a flying boss mob that circles its nearest valid target, prefers players over other
 * mobs, and passes combat decisions to AdapticonCombatController on each server tick after its own
 * movement and shriek logic have run. Synced entity data carries the texture, flight-loop and
 * one-shot animation names to clients. Boss bar progress is refreshed every tick, and phase or
 * element-mode changes go out through a custom packet. A hit that would be lethal starts a
 * 600-tick death cutscene that pins the boss at an anchor and schedules a death attack, then drops
 * rewards and removes the entity. Attack, mode, cutscene and shriek counters are saved and
 * restored, so a reload resumes mid-fight.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.AdapticonBossBarStateS2CPacket;
import net.mcreator.thedulling.AdapticonBossSequenceManager;
import net.mcreator.thedulling.AdapticonDeathAttackManager;
import net.mcreator.thedulling.AdapticonDeathAttackScheduler;
import net.mcreator.thedulling.DaySpeedHandler;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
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

public class TheAdapticonEntity extends Monster implements GeoEntity {
	/**
	 * Four synced values registered against this class. Each needs a default in the
	 * data-definition override below before any getter or setter touches it.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(TheAdapticonEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(TheAdapticonEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(TheAdapticonEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> FLIGHT_LOOP_ANIM = SynchedEntityData.m_135353_(TheAdapticonEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Texture keys synced to the client. setTexture replaces a null or blank value with
	 * TEXTURE_DEFAULT.
	 */
	public static final String TEXTURE_DEFAULT = "theadapticonmain1";
	public static final String TEXTURE_FIRE = "theadapticonmainfire";
	public static final String TEXTURE_ICE = "theadapticonmainice";
	public static final String TEXTURE_PLAGUE = "theadapticonmainplague";
	/**
	 * Looping flight animation names. movementPredicate plays whichever one getFlightLoopAnimation
	 * returns while no one-shot animation is running.
	 */
	public static final String LOOP_FLYING = "flying";
	public static final String LOOP_FLYING_BEAM = "flyingbeam";
	public static final String LOOP_FLYING_SHOOT = "flyingshoot";
	public static final String LOOP_FLYING_CHARGE = "flyingcharge";
	/**
	 * Bounds for the orbit radius. onOrbitTargetChanged and the periodic reroll pick a value in
	 * this range, and loading clamps a saved radius back into it.
	 */
	private static final double ORBIT_MIN_RADIUS = 12.0;
	private static final double ORBIT_MAX_RADIUS = 16.0;
	private static final double ORBIT_HEIGHT_ABOVE_TARGET = 9.0;
	/**
	 * Speed along the orbit tangent, in blocks per tick, before blending.
	 */
	private static final double ORBIT_TANGENTIAL_SPEED = 0.58;
	private static final double ORBIT_RADIAL_STRENGTH = 0.12;
	private static final double ORBIT_VERTICAL_STRENGTH = 0.1;
	private static final double MAX_VERTICAL_SPEED = 0.3;
	/**
	 * Each tick the new velocity is 0.82 times the old one plus 0.18 times the desired one, so the
	 * gap to the desired velocity shrinks to 82% per tick.
	 */
	private static final double VELOCITY_BLEND = 0.18;
	/**
	 * All three intervals are counted in ticks. With no valid target for 200 consecutive ticks
	 * (ten seconds at 20 ticks per second), the boss despawns.
	 */
	private static final int TARGET_REFRESH_INTERVAL = 10;
	private static final int ORBIT_RADIUS_REROLL_INTERVAL = 80;
	private static final int NO_TARGET_DESPAWN_TICKS = 200;
	/**
	 * Upper bound on any single hit before reductions. A 120-damage hit is treated as 40.
	 */
	private static final float MAX_SINGLE_HIT_DAMAGE = 40.0F;
	/**
	 * Makes sure onAdapticonBecameActive fires once, and that the removal override reports
	 * onAdapticonRemoved only if activation was reported.
	 */
	private boolean bossSequenceTracked = false;
	/**
	 * Combat shriek spacing, rolled uniformly between 100 and 140 ticks after each shriek.
	 */
	private static final int COMBAT_SHRIEK_MIN_INTERVAL = 100;
	private static final int COMBAT_SHRIEK_MAX_INTERVAL = 140;
	private static final int SHRIEK_SHAKE_TICKS = 40;
	private static final float COMBAT_SHRIEK_SHAKE_INTENSITY = 0.85F;
	private static final float CINEMATIC_SHRIEK_SHAKE_INTENSITY = 1.55F;
	private static final float COMBAT_SHRIEK_VOLUME = 5.0F;
	private static final float CINEMATIC_SHRIEK_VOLUME = 10.0F;
	private static final float CINEMATIC_SHRIEK_PITCH = 0.6F;
	/**
	 * Length of the death cutscene: 600 ticks, about 30 seconds at 20 ticks per second.
	 */
	private static final int DEATH_CUTSCENE_TICKS = 600;
	/**
	 * Vanilla boss bar that tracks health progress. Phase and element mode travel separately
	 * through AdapticonBossBarStateS2CPacket, keyed by this bar's id.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(Component.m_237113_("The Adapticon"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
	/**
	 * Sentinels that can never match a real phase (at least 1) or mode (at least 0), so the first
	 * tickBossBar always broadcasts state.
	 */
	private int lastBossBarPhaseSent = Integer.MIN_VALUE;
	private int lastBossBarModeSent = Integer.MIN_VALUE;
	private boolean deathCutsceneActive = false;
	private int deathCutsceneTicks = 0;
	private boolean deathAttackScheduled = false;
	private boolean deathRewardsDropped = false;
	/**
	 * Position the cutscene pins the boss to. It is saved only when non-null.
	 */
	private Vec3 deathCutsceneAnchor = null;
	/**
	 * The hit that started the cutscene. It is not saved, so after a reload finishDeathCutscene
	 * falls back to a generic source.
	 */
	private DamageSource deferredDeathSource = null;
	/**
	 * Phase starts at 1 and setAdapticonPhase never lets it drop below 1.
	 */
	private int adapticonPhase = 1;
	private int currentElementMode = 0;
	/**
	 * These starting values match the defaults used when a saved tag lacks the matching key.
	 */
	private int elementalModeSwitchTicks = 320;
	private int elementalAttackCooldownTicks = 80;
	private int currentElementalAttack = 0;
	private int currentElementalAttackTicks = 0;
	private int lastElementalAttack = 0;
	private int combatShriekCooldownTicks = 0;
	private boolean spawnShriekPlayed = false;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Used only by attackingPredicate to keep a swing animation alive for 30 game ticks.
	 */
	private boolean swinging;
	private long lastSwing;
	/**
	 * "empty" means no one-shot animation is queued. procedurePredicate resets the field to
	 * "empty" when its animation ends.
	 */
	public String animationprocedure = "empty";
	/**
	 * Consecutive ticks without a valid target. It resets as soon as a valid target is found.
	 */
	private int noTargetTicks = 0;
	/**
	 * Either 1 or -1. It selects which perpendicular of the radial vector applyOrbitMovement uses,
	 * so it decides the orbit's turning direction.
	 */
	private int orbitDirection = 1;
	private double orbitRadius = 14.0;
	private LivingEntity lastOrbitTarget = null;
	private int baseAttackCooldownTicks = 80;
	private int currentBaseAttack = 0;
	private int currentBaseAttackTicks = 0;
	private int lastBaseAttack = 0;
	/**
	 * Not read or written by the shown movement code apart from save/load and its accessors. It is
	 * reset when the death cutscene starts.
	 */
	private boolean hadValidCombatTargetLastTick = false;
	/**
	 * Records whether this boss has the overworld day-speed effect running, so
	 * stopPhaseThreeDaySpeedIfNeeded only stops what was started.
	 */
	private boolean phaseThreeDaySpeedActive = false;

	/**
	 * Constructor used for spawn packets. It resolves the registered entity type and delegates to
	 * the main constructor.
	 */
	public TheAdapticonEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.THE_ADAPTICON.get(), world);
	}

	public TheAdapticonEntity(EntityType<TheAdapticonEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 7750;
		this.m_21557_(false);
		this.m_274367_(0.6F);
		this.m_21530_();
	}

	/**
	 * Registers the four synced values with their defaults. ANIMATION starts as "undefined", the
	 * same value the cutscene writes back.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, TEXTURE_DEFAULT);
		this.f_19804_.m_135372_(FLIGHT_LOOP_ANIM, LOOP_FLYING);
	}

	/**
	 * Any null or blank name becomes TEXTURE_DEFAULT, so clients never receive an empty texture
	 * key.
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture == null || texture.isBlank() ? TEXTURE_DEFAULT : texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public void setFlightLoopAnimation(String animationName) {
		this.f_19804_.m_135381_(FLIGHT_LOOP_ANIM, animationName == null || animationName.isBlank() ? LOOP_FLYING : animationName);
	}

	/**
	 * Repeats the blank check on read, so a blank value that reached the synced data still yields
	 * the plain flying loop.
	 */
	public String getFlightLoopAnimation() {
		String anim = this.f_19804_.m_135370_(FLIGHT_LOOP_ANIM);
		return anim == null || anim.isBlank() ? LOOP_FLYING : anim;
	}

	/**
	 * Restores the default texture and the plain flying loop.
	 */
	public void resetVisualState() {
		this.setTexture(TEXTURE_DEFAULT);
		this.setFlightLoopAnimation(LOOP_FLYING);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Navigation is stopped on every tick in the update below. Actual movement comes from the
	 * velocity that applyOrbitMovement writes directly.
	 */
	@Override
	protected PathNavigation m_6037_(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public boolean m_6051_() {
		return false;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Ignores its inputs and returns false in every case.
	 */
	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		return false;
	}

	/**
	 * Rejections are checked first and return false without damage: any hit during the cutscene,
	 * the entity's own invulnerability check, six damage types, and the "inWall" message id. After
	 * that the hit is capped, then run through the entity's two reduction methods, and the m_6103_
	 * value is subtracted with a floor of 0, to predict the health loss.
	 */
	@Override
	public boolean m_6469_(DamageSource ds, float amount) {
		if (this.deathCutsceneActive) {
			return false;
		}

		if (this.m_6673_(ds)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268631_)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268671_)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268585_)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268450_)) {
			return false;
		}

		if (ds.m_276093_(DamageTypes.f_268565_)) {
			return false;
		}

		if ("inWall".equals(ds.m_19385_())) {
			return false;
		}

		// Example: with 30 health left and a 100-damage hit, the cap gives 40. If reductions leave
		// 35, that is at least 30, so the cutscene starts, health is held at 1, and the hit itself
		// returns false.
		float cappedAmount = Math.min(amount, MAX_SINGLE_HIT_DAMAGE);
		float projectedDamage = cappedAmount;
		projectedDamage = m_21161_(ds, projectedDamage);
		projectedDamage = m_6515_(ds, projectedDamage);
		projectedDamage = Math.max(0.0F, projectedDamage - this.m_6103_());
		// A hit that would be lethal starts the death cutscene instead of killing outright
		if (!this.m_9236_().f_46443_ && this.m_21223_() > 0.0F && projectedDamage >= this.m_21223_()) {
			this.startDeathCutscene(ds);
			return false;
		}

		// The parent receives the capped but unreduced amount because it applies its own
		// reductions. Passing projectedDamage would reduce the hit twice.
		return super.m_6469_(ds, cappedAmount);
	}

	/**
	 * Runs every server tick and whenever phase or mode changes. Progress is health divided by max
	 * health, clamped to 0..1, and a max health of 0 gives 0. Example: 360 of 720 gives 0.5. The
	 * custom state packet is sent only when phase or mode differs from what was last sent.
	 */
	private void tickBossBar() {
		this.bossInfo.m_6456_(Component.m_237113_("The Adapticon"));
		this.bossInfo.m_142711_(this.m_21233_() <= 0.0F ? 0.0F : Mth.m_14036_(this.m_21223_() / this.m_21233_(), 0.0F, 1.0F));
		if (this.lastBossBarPhaseSent != this.adapticonPhase || this.lastBossBarModeSent != this.currentElementMode) {
			this.lastBossBarPhaseSent = this.adapticonPhase;
			this.lastBossBarModeSent = this.currentElementMode;
			this.broadcastBossBarState();
		}
	}

	/**
	 * Sends this bar's id with the current phase and element mode to one player, with the remove
	 * flag false.
	 */
	private void sendBossBarState(ServerPlayer player) {
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdapticonBossBarStateS2CPacket(this.bossInfo.m_18860_(), this.adapticonPhase, this.currentElementMode, false));
	}

	/**
	 * The remove flag is true here, so the phase and mode values of 0 are placeholders.
	 */
	private void sendBossBarRemove(ServerPlayer player) {
		DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdapticonBossBarStateS2CPacket(this.bossInfo.m_18860_(), 0, 0, true));
	}

	/**
	 * Iterates over a copy of the bar's player set, so a change to the set while sending does not
	 * disturb the loop.
	 */
	private void broadcastBossBarState() {
		for (ServerPlayer player : new ArrayList<>(this.bossInfo.m_8324_())) {
			this.sendBossBarState(player);
		}
	}

	private void broadcastBossBarRemove() {
		for (ServerPlayer player : new ArrayList<>(this.bossInfo.m_8324_())) {
			this.sendBossBarRemove(player);
		}
	}

	/**
	 * The player is added to the vanilla bar before the custom state is sent, so the bar exists
	 * for the player before its phase and mode arrive.
	 */
	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
		this.sendBossBarState(player);
	}

	/**
	 * The remove packet goes out first, while the player is still a bar member, and the player is
	 * removed from the bar only after that.
	 */
	@Override
	public void m_6452_(ServerPlayer player) {
		this.sendBossBarRemove(player);
		this.bossInfo.m_6539_(player);
		super.m_6452_(player);
	}

	/**
	 * Without a valid target the cooldown resets to 0. When the cooldown is at 0, a fresh roll is
	 * taken and nothing plays this tick, so the first shriek comes 100 to 140 ticks after a target
	 * is gained. Example: a roll of 120 counts down over 120 ticks, the shriek plays when the
	 * count reaches 0, and a new value is rolled immediately.
	 */
	private void tickCombatShriek(ServerLevel serverLevel) {
		LivingEntity target = this.m_5448_();
		if (!this.isValidAdapticonTarget(target)) {
			this.combatShriekCooldownTicks = 0;
			return;
		}

		if (this.combatShriekCooldownTicks <= 0) {
			this.combatShriekCooldownTicks = Mth.m_216271_(this.f_19796_, COMBAT_SHRIEK_MIN_INTERVAL, COMBAT_SHRIEK_MAX_INTERVAL);
			return;
		}

		this.combatShriekCooldownTicks--;
		if (this.combatShriekCooldownTicks <= 0) {
			float pitch = Mth.m_216267_(this.f_19796_, 0.94F, 1.06F);
			this.playAdapticonShriek(serverLevel, COMBAT_SHRIEK_VOLUME, pitch, COMBAT_SHRIEK_SHAKE_INTENSITY);
			this.combatShriekCooldownTicks = Mth.m_216271_(this.f_19796_, COMBAT_SHRIEK_MIN_INTERVAL, COMBAT_SHRIEK_MAX_INTERVAL);
		}
	}

	/**
	 * Plays once per entity. Because the flag is saved, and a missing key loads as true, reloading
	 * a boss does not replay the spawn shriek.
	 */
	private void tryPlaySpawnShriek(ServerLevel serverLevel) {
		if (this.spawnShriekPlayed) {
			return;
		}

		this.spawnShriekPlayed = true;
		this.playAdapticonShriek(serverLevel, CINEMATIC_SHRIEK_VOLUME, CINEMATIC_SHRIEK_PITCH, CINEMATIC_SHRIEK_SHAKE_INTENSITY);
	}

	/**
	 * If the sound is not in the registry, no sound plays, but the screen shake is still sent.
	 */
	private void playAdapticonShriek(ServerLevel serverLevel, float volume, float pitch, float shakeIntensity) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:adapticonshriek"));
		if (sound != null) {
			serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE, volume, pitch);
		}

		this.sendShriekScreenShake(serverLevel, shakeIntensity);
	}

	/**
	 * Radius is the follow-range attribute, with a minimum of 1. The box query is refined to a
	 * sphere by the squared-distance check. Example: with a follow range of 64, only players
	 * within 64 blocks in a straight line get the 40-tick shake packet.
	 */
	private void sendShriekScreenShake(ServerLevel serverLevel, float intensity) {
		double range = Math.max(1.0D, this.m_21133_(Attributes.f_22277_));
		double rangeSqr = range * range;
		for (ServerPlayer player : serverLevel.m_6443_(ServerPlayer.class, this.m_20191_().m_82377_(range, range, range), nearbyPlayer -> !nearbyPlayer.m_5833_())) {
			if (player.m_20280_(this) > rangeSqr) {
				continue;
			}

			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeS2CPacket(SHRIEK_SHAKE_TICKS, intensity));
		}
	}

	public boolean isDeathCutsceneActive() {
		return this.deathCutsceneActive;
	}

	public int getDeathCutsceneTicks() {
		return this.deathCutsceneTicks;
	}

	/**
	 * Turns a lethal hit into a scripted death. Health is held at 1 so the entity stays alive,
	 * targeting and every attack counter and cooldown are cleared, the visuals switch to the
	 * charge loop, and motion stops. The guard ignores repeat calls while the cutscene is running
	 * or after the entity has been removed.
	 */
	private void startDeathCutscene(DamageSource source) {
		if (this.deathCutsceneActive || this.m_213877_()) {
			return;
		}

		this.deathCutsceneActive = true;
		this.deathCutsceneTicks = 0;
		this.deathAttackScheduled = false;
		this.deathRewardsDropped = false;
		this.deathCutsceneAnchor = this.m_20182_();
		this.deferredDeathSource = source;
		this.m_21153_(1.0F);
		this.f_19802_ = 0;
		this.m_6710_(null);
		this.noTargetTicks = 0;
		this.lastOrbitTarget = null;
		this.currentBaseAttack = 0;
		this.currentBaseAttackTicks = 0;
		this.baseAttackCooldownTicks = 0;
		this.lastBaseAttack = 0;
		this.hadValidCombatTargetLastTick = false;
		this.currentElementalAttack = 0;
		this.currentElementalAttackTicks = 0;
		this.elementalAttackCooldownTicks = 0;
		this.lastElementalAttack = 0;
		this.currentElementMode = 0;
		this.animationprocedure = "empty";
		this.setAnimation("undefined");
		this.setTexture(TEXTURE_DEFAULT);
		this.setFlightLoopAnimation(LOOP_FLYING_CHARGE);
		this.m_20256_(Vec3.f_82478_);
		this.f_19812_ = true;
		this.m_20242_(true);
		this.f_19794_ = true;
		if (this.m_21573_() != null) {
			this.m_21573_().m_26573_();
		}

		// On the server the death attack starts through AdapticonDeathAttackScheduler. Setting the
		// flag keeps tickDeathCutscene from also starting it through AdapticonDeathAttackManager.
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			this.playAdapticonShriek(serverLevel, CINEMATIC_SHRIEK_VOLUME, CINEMATIC_SHRIEK_PITCH, CINEMATIC_SHRIEK_SHAKE_INTENSITY);
			Vec3 origin = this.deathCutsceneAnchor != null ? this.deathCutsceneAnchor : this.m_20182_();
			AdapticonDeathAttackScheduler.schedule(serverLevel, origin, this);
			this.deathAttackScheduled = true;
		}
	}

	/**
	 * Fallback start used by tickDeathCutscene when the flag is still false, for example after
	 * loading a save where the cutscene was active but DeathAttackScheduled was false.
	 */
	private void scheduleDeathAttack(ServerLevel serverLevel) {
		if (this.deathAttackScheduled) {
			return;
		}

		Vec3 origin = this.deathCutsceneAnchor != null ? this.deathCutsceneAnchor : this.m_20182_();
		AdapticonDeathAttackManager.start(serverLevel, origin, this);
		this.deathAttackScheduled = true;
	}

	/**
	 * Called each server tick while the cutscene is active. It re-applies the cleared target,
	 * stopped navigation, visuals and zero velocity, because other code could change them between
	 * ticks.
	 */
	private void tickDeathCutscene(ServerLevel serverLevel) {
		if (this.deathCutsceneAnchor == null) {
			this.deathCutsceneAnchor = this.m_20182_();
		}

		this.m_6710_(null);
		this.noTargetTicks = 0;
		this.lastOrbitTarget = null;
		if (this.m_21573_() != null) {
			this.m_21573_().m_26573_();
		}

		this.setTexture(TEXTURE_DEFAULT);
		this.setFlightLoopAnimation(LOOP_FLYING_CHARGE);
		this.m_20256_(Vec3.f_82478_);
		this.f_19812_ = true;
		this.m_20242_(true);
		this.f_19794_ = true;
		// Hold the boss in place at the anchor for the whole cutscene
		this.m_6034_(this.deathCutsceneAnchor.f_82479_, this.deathCutsceneAnchor.f_82480_, this.deathCutsceneAnchor.f_82481_);
		// The three fields after the position setter also get the anchor, so the anchor is the
		// only value any of them hold.
		this.f_19854_ = this.deathCutsceneAnchor.f_82479_;
		this.f_19855_ = this.deathCutsceneAnchor.f_82480_;
		this.f_19856_ = this.deathCutsceneAnchor.f_82481_;
		if (!this.deathAttackScheduled) {
			this.scheduleDeathAttack(serverLevel);
		}

		// Keep the recent player hit alive so player-only rewards still drop when the cutscene ends
		if (this.f_20888_ != null) {
			this.f_20889_ = Math.max(this.f_20889_, 1);
		}

		// The counter is saved, so a boss loaded mid-cutscene continues from its saved tick and
		// does not restart at 0.
		this.deathCutsceneTicks++;
		if (this.deathCutsceneTicks >= DEATH_CUTSCENE_TICKS) {
			this.finishDeathCutscene();
		}
	}

	/**
	 * Ends the cutscene on the server. If no deferred source exists, for example after a reload, a
	 * generic source from the entity's damage sources is used. The reward calls run at most once
	 * because of deathRewardsDropped, and removal with KILLED then triggers the removal override,
	 * which clears the boss bar and notifies the sequence manager.
	 */
	private void finishDeathCutscene() {
		if (this.m_9236_().f_46443_ || this.m_213877_()) {
			return;
		}

		DamageSource source = this.deferredDeathSource != null ? this.deferredDeathSource : this.m_269291_().m_287172_();
		this.m_21153_(0.0F);
		if (!this.deathRewardsDropped) {
			this.deathRewardsDropped = true;
			this.f_20890_ = true;
			this.m_6668_(source);
			this.m_21226_();
		}

		AdapticonBossSequenceManager.onAdapticonDeathCutsceneFinished(this);
		this.m_142687_(Entity.RemovalReason.KILLED);
	}

	/**
	 * Writes every fight and cutscene counter so a reload resumes the same state. The anchor is
	 * written only when it is set, and the deferred damage source is not written at all.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128359_("FlightLoopAnim", this.getFlightLoopAnimation());
		compound.m_128405_("NoTargetTicks", this.noTargetTicks);
		compound.m_128405_("OrbitDirection", this.orbitDirection);
		compound.m_128347_("OrbitRadius", this.orbitRadius);
		compound.m_128405_("BaseAttackCooldownTicks", this.baseAttackCooldownTicks);
		compound.m_128405_("CurrentBaseAttack", this.currentBaseAttack);
		compound.m_128405_("CurrentBaseAttackTicks", this.currentBaseAttackTicks);
		compound.m_128405_("LastBaseAttack", this.lastBaseAttack);
		compound.m_128379_("HadValidCombatTargetLastTick", this.hadValidCombatTargetLastTick);
		compound.m_128405_("AdapticonPhase", this.adapticonPhase);
		compound.m_128405_("CurrentElementMode", this.currentElementMode);
		compound.m_128405_("ElementalModeSwitchTicks", this.elementalModeSwitchTicks);
		compound.m_128405_("ElementalAttackCooldownTicks", this.elementalAttackCooldownTicks);
		compound.m_128405_("CurrentElementalAttack", this.currentElementalAttack);
		compound.m_128405_("CurrentElementalAttackTicks", this.currentElementalAttackTicks);
		compound.m_128405_("LastElementalAttack", this.lastElementalAttack);
		compound.m_128379_("PhaseThreeDaySpeedActive", this.phaseThreeDaySpeedActive);
		compound.m_128379_("DeathCutsceneActive", this.deathCutsceneActive);
		compound.m_128405_("DeathCutsceneTicks", this.deathCutsceneTicks);
		compound.m_128379_("DeathAttackScheduled", this.deathAttackScheduled);
		compound.m_128379_("DeathRewardsDropped", this.deathRewardsDropped);
		compound.m_128405_("CombatShriekCooldownTicks", this.combatShriekCooldownTicks);
		compound.m_128379_("SpawnShriekPlayed", this.spawnShriekPlayed);
		if (this.deathCutsceneAnchor != null) {
			compound.m_128347_("DeathCutsceneAnchorX", this.deathCutsceneAnchor.f_82479_);
			compound.m_128347_("DeathCutsceneAnchorY", this.deathCutsceneAnchor.f_82480_);
			compound.m_128347_("DeathCutsceneAnchorZ", this.deathCutsceneAnchor.f_82481_);
		}
	}

	/**
	 * Every missing key falls back to the same value the field starts with, except
	 * SpawnShriekPlayed, which defaults to true.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		} else {
			this.setTexture(TEXTURE_DEFAULT);
		}

		if (compound.m_128441_("FlightLoopAnim")) {
			this.setFlightLoopAnimation(compound.m_128461_("FlightLoopAnim"));
		} else {
			this.setFlightLoopAnimation(LOOP_FLYING);
		}

		this.noTargetTicks = compound.m_128451_("NoTargetTicks");
		this.orbitDirection = compound.m_128441_("OrbitDirection") ? compound.m_128451_("OrbitDirection") : 1;
		this.orbitRadius = compound.m_128441_("OrbitRadius") ? compound.m_128459_("OrbitRadius") : 14.0;
		// A saved direction of 0 would give no turning direction, so it becomes 1. Any other
		// nonzero value is kept, and applyOrbitMovement treats every non-negative value as 1.
		if (this.orbitDirection == 0) {
			this.orbitDirection = 1;
		}

		// Example: a saved radius of 20 loads as 16, and 5 loads as 12.
		this.orbitRadius = Mth.m_14008_(this.orbitRadius, ORBIT_MIN_RADIUS, ORBIT_MAX_RADIUS);
		this.baseAttackCooldownTicks = compound.m_128441_("BaseAttackCooldownTicks") ? compound.m_128451_("BaseAttackCooldownTicks") : 80;
		this.currentBaseAttack = compound.m_128441_("CurrentBaseAttack") ? compound.m_128451_("CurrentBaseAttack") : 0;
		this.currentBaseAttackTicks = compound.m_128441_("CurrentBaseAttackTicks") ? compound.m_128451_("CurrentBaseAttackTicks") : 0;
		this.lastBaseAttack = compound.m_128441_("LastBaseAttack") ? compound.m_128451_("LastBaseAttack") : 0;
		this.hadValidCombatTargetLastTick = compound.m_128471_("HadValidCombatTargetLastTick");
		this.adapticonPhase = compound.m_128441_("AdapticonPhase") ? compound.m_128451_("AdapticonPhase") : 1;
		this.currentElementMode = compound.m_128441_("CurrentElementMode") ? compound.m_128451_("CurrentElementMode") : 0;
		this.elementalModeSwitchTicks = compound.m_128441_("ElementalModeSwitchTicks") ? compound.m_128451_("ElementalModeSwitchTicks") : 320;
		this.elementalAttackCooldownTicks = compound.m_128441_("ElementalAttackCooldownTicks") ? compound.m_128451_("ElementalAttackCooldownTicks") : 80;
		this.currentElementalAttack = compound.m_128441_("CurrentElementalAttack") ? compound.m_128451_("CurrentElementalAttack") : 0;
		this.currentElementalAttackTicks = compound.m_128441_("CurrentElementalAttackTicks") ? compound.m_128451_("CurrentElementalAttackTicks") : 0;
		this.lastElementalAttack = compound.m_128441_("LastElementalAttack") ? compound.m_128451_("LastElementalAttack") : 0;
		this.phaseThreeDaySpeedActive = compound.m_128471_("PhaseThreeDaySpeedActive");
		this.deathCutsceneActive = compound.m_128471_("DeathCutsceneActive");
		this.deathCutsceneTicks = compound.m_128441_("DeathCutsceneTicks") ? compound.m_128451_("DeathCutsceneTicks") : 0;
		this.deathAttackScheduled = compound.m_128471_("DeathAttackScheduled");
		this.deathRewardsDropped = compound.m_128471_("DeathRewardsDropped");
		this.combatShriekCooldownTicks = compound.m_128441_("CombatShriekCooldownTicks") ? compound.m_128451_("CombatShriekCooldownTicks") : 0;
		this.spawnShriekPlayed = compound.m_128441_("SpawnShriekPlayed") ? compound.m_128471_("SpawnShriekPlayed") : true;
		// An active cutscene without saved anchor coordinates pins the boss at its loaded position
		// instead of leaving the anchor null.
		if (compound.m_128441_("DeathCutsceneAnchorX")) {
			this.deathCutsceneAnchor = new Vec3(compound.m_128459_("DeathCutsceneAnchorX"), compound.m_128459_("DeathCutsceneAnchorY"), compound.m_128459_("DeathCutsceneAnchorZ"));
		} else if (this.deathCutsceneActive) {
			this.deathCutsceneAnchor = this.m_20182_();
		} else {
			this.deathCutsceneAnchor = null;
		}
		this.deferredDeathSource = null;
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1f);
	}

	/**
	 * Empty body, so the parent's handling for this hook never runs.
	 */
	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {

	}

	// The boss always flies, whatever gravity setting is requested
	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	/**
	 * On the server, each tick runs in this order: report activation once, refresh the boss bar,
	 * try the spawn shriek, then either tick the death cutscene or run orbit movement, combat
	 * shriek and AdapticonCombatController. The removal checks skip the controller and the parent
	 * update when this tick already removed the entity, either by despawning after 200 target-less
	 * ticks or by finishing the cutscene.
	 */
	@Override
	public void m_8107_() {
		this.m_20242_(true);
		this.f_19794_ = true;

		if (this.m_21573_() != null) {
			this.m_21573_().m_26573_();
		}

		if (!this.m_9236_().f_46443_) {
			ServerLevel serverLevel = (ServerLevel) this.m_9236_();
			if (!this.bossSequenceTracked) {
				this.bossSequenceTracked = true;
				AdapticonBossSequenceManager.onAdapticonBecameActive(this);
			}

			this.tickBossBar();
			this.tryPlaySpawnShriek(serverLevel);
			if (this.deathCutsceneActive) {
				this.tickDeathCutscene(serverLevel);
				if (!this.m_213877_()) {
					super.m_8107_();
				}
			} else {
				this.runAdapticonBaseMovement();
				this.tickCombatShriek(serverLevel);
				if (!this.m_213877_()) {
					AdapticonCombatController.tick(this, serverLevel);
					super.m_8107_();
				}
			}
		} else {
			super.m_8107_();
		}

		// Re-applied after the parent update so both flags hold when the tick ends, whatever that
		// update did.
		this.m_20242_(true);
		this.f_19794_ = true;
	}

	/**
	 * Player targets take priority: a current non-player target is swapped for the nearest valid
	 * player. Every 10 ticks, or whenever the target is invalid, the nearest valid target is
	 * picked again. Without a valid target the boss slows down and counts toward despawn.
	 * Otherwise it orbits and turns toward the target.
	 */
	private void runAdapticonBaseMovement() {
		LivingEntity target = this.m_5448_();
		if (target != null && !(target instanceof Player)) {
			Player priorityPlayer = this.findNearestValidPlayerTarget();
			if (priorityPlayer != null) {
				this.m_6710_(priorityPlayer);
				target = priorityPlayer;
				this.onOrbitTargetChanged(target);
			}
		}

		if (this.f_19797_ % TARGET_REFRESH_INTERVAL == 0 || !this.isValidAdapticonTarget(target)) {
			LivingEntity nearest = this.findNearestValidTarget();
			// When the nearest target is new, onOrbitTargetChanged also records it as
			// lastOrbitTarget, so the check further down sees no change and does not reroll a
			// second time.
			if (nearest != target) {
				this.m_6710_(nearest);
				target = nearest;
				this.onOrbitTargetChanged(target);
			} else {
				target = nearest;
			}
		}

		if (!this.isValidAdapticonTarget(target)) {
			this.m_6710_(null);
			this.lastOrbitTarget = null;
			this.handleNoTargetBehavior();
			return;
		}

		this.noTargetTicks = 0;
		if (target != this.lastOrbitTarget) {
			this.onOrbitTargetChanged(target);
		} else if (this.f_19797_ % ORBIT_RADIUS_REROLL_INTERVAL == 0) {
			this.orbitRadius = Mth.m_216263_(this.f_19796_, ORBIT_MIN_RADIUS, ORBIT_MAX_RADIUS);
		}

		this.applyOrbitMovement(target);
		this.faceTarget(target);
	}

	/**
	 * A new target gets a random turning direction and a radius in [12, 16]. A null target is only
	 * recorded.
	 */
	private void onOrbitTargetChanged(LivingEntity target) {
		this.lastOrbitTarget = target;
		if (target != null) {
			this.orbitDirection = this.f_19796_.m_188499_() ? 1 : -1;
			this.orbitRadius = Mth.m_216263_(this.f_19796_, ORBIT_MIN_RADIUS, ORBIT_MAX_RADIUS);
		}
	}

	/**
	 * Velocity shrinks to 82% each tick and snaps to zero once its squared length is below 0.0004,
	 * which is a speed of 0.02. Example: a speed of 0.5 falls to about 0.069 after 10 ticks.
	 */
	private void handleNoTargetBehavior() {
		this.noTargetTicks++;
		Vec3 slowed = this.m_20184_().m_82490_(0.82D);
		if (slowed.m_82556_() < 0.0004D) {
			slowed = Vec3.f_82478_;
		}

		this.m_20256_(slowed);
		this.f_19812_ = true;
		if (this.noTargetTicks >= NO_TARGET_DESPAWN_TICKS) {
			AdapticonBossSequenceManager.onAdapticonLostTargetAndDespawned(this);
			this.m_146870_();
		}
	}

	/**
	 * Desired velocity is the tangential speed, plus a radial correction toward orbitRadius
	 * clamped to ±0.4, plus a vertical correction toward 9 blocks above the target clamped to
	 * ±0.3. Example: 10 blocks east of the target, with radius 14 and direction 1, the radial
	 * vector is (1,0,0) and the tangent is (0,0,1). The correction is (14-10)*0.12 = 0.48, clamped
	 * to 0.4 outward. Being 5 blocks low gives 0.5, clamped to 0.3. So desired = (0.4, 0.3, 0.58),
	 * which is blended in at 18%.
	 */
	private void applyOrbitMovement(LivingEntity target) {
		double anchorY = target.m_20186_() + ORBIT_HEIGHT_ABOVE_TARGET;
		Vec3 horizontalOffset = new Vec3(this.m_20185_() - target.m_20185_(), 0.0D, this.m_20189_() - target.m_20189_());
		// With the boss almost directly above the target the offset cannot be normalized, so a
		// random horizontal direction is used.
		if (horizontalOffset.m_82556_() < 1.0E-6D) {
			double angle = this.f_19796_.m_188500_() * (Math.PI * 2.0D);
			horizontalOffset = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
		}

		Vec3 radial = horizontalOffset.m_82541_();
		Vec3 tangent = this.orbitDirection >= 0 ? new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_) : new Vec3(radial.f_82481_, 0.0D, -radial.f_82479_);
		double horizontalDistance = horizontalOffset.m_82553_();
		double radialCorrection = Mth.m_14008_((this.orbitRadius - horizontalDistance) * ORBIT_RADIAL_STRENGTH, -0.4D, 0.4D);
		double verticalCorrection = Mth.m_14008_((anchorY - this.m_20186_()) * ORBIT_VERTICAL_STRENGTH, -MAX_VERTICAL_SPEED, MAX_VERTICAL_SPEED);
		Vec3 desiredVelocity = tangent.m_82490_(ORBIT_TANGENTIAL_SPEED).m_82549_(radial.m_82490_(radialCorrection)).m_82520_(0.0D, verticalCorrection, 0.0D);
		Vec3 newVelocity = this.m_20184_().m_82490_(1.0D - VELOCITY_BLEND).m_82549_(desiredVelocity.m_82490_(VELOCITY_BLEND));
		this.m_20256_(newVelocity);
		this.f_19812_ = true;
	}

	/**
	 * Yaw is atan2(dz, dx) in degrees minus 90. Example: a target straight along +z gives 90 - 90
	 * = 0. Pitch is negative when the target is above. The boss turns at most 8 degrees of yaw and
	 * 4 degrees of pitch per tick, and the same values are also written to the two yaw setters and
	 * the two fields after them.
	 */
	private void faceTarget(LivingEntity target) {
		Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
		double horizontal = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
		float targetYaw = (float) (Mth.m_14136_(toTarget.f_82481_, toTarget.f_82479_) * (180.0D / Math.PI)) - 90.0F;
		float targetPitch = (float) (-(Mth.m_14136_(toTarget.f_82480_, horizontal) * (180.0D / Math.PI)));
		float newYaw = this.approachRotation(this.m_146908_(), targetYaw, 8.0F);
		float newPitch = this.approachRotation(this.m_146909_(), targetPitch, 4.0F);
		this.m_146922_(newYaw);
		this.m_146926_(newPitch);
		this.m_5616_(newYaw);
		this.m_5618_(newYaw);
		this.f_19859_ = newYaw;
		this.f_19860_ = newPitch;
	}

	/**
	 * The difference is wrapped into the -180..180 range before clamping, so the turn takes the
	 * short way round. Example: going from 170 to -170, the difference of -340 wraps to 20 and is
	 * clamped to 8, giving 178.
	 */
	private float approachRotation(float current, float target, float maxStep) {
		return current + Mth.m_14036_(Mth.m_14177_(target - current), -maxStep, maxStep);
	}

	/**
	 * A valid player always wins. Non-player targets are considered only when the violence game
	 * rule is on.
	 */
	private LivingEntity findNearestValidTarget() {
		Player player = this.findNearestValidPlayerTarget();
		if (player != null) {
			return player;
		}

		if (!this.isAdapticonViolenceEnabled()) {
			return null;
		}

		return this.findNearestValidNonPlayerTarget();
	}

	/**
	 * The box query is the first filter, and the predicate then applies the full player rules,
	 * including the spherical range. Among the results, the smallest squared distance wins, and on
	 * a tie the first one found is kept.
	 */
	private Player findNearestValidPlayerTarget() {
		double followRange = this.m_21133_(Attributes.f_22277_);
		List<Player> players = this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82377_(followRange, followRange, followRange), candidate -> this.isValidAdapticonPlayerTarget(candidate));
		Player nearest = null;
		double bestDist = Double.MAX_VALUE;
		for (Player player : players) {
			double dist = this.m_20280_(player);
			if (dist < bestDist) {
				bestDist = dist;
				nearest = player;
			}
		}

		return nearest;
	}

	private LivingEntity findNearestValidNonPlayerTarget() {
		double followRange = this.m_21133_(Attributes.f_22277_);
		List<LivingEntity> entities = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82377_(followRange, followRange, followRange), candidate -> this.isValidAdapticonNonPlayerTarget(candidate));
		LivingEntity nearest = null;
		double bestDist = Double.MAX_VALUE;
		for (LivingEntity entity : entities) {
			double dist = this.m_20280_(entity);
			if (dist < bestDist) {
				bestDist = dist;
				nearest = entity;
			}
		}

		return nearest;
	}

	/**
	 * Players take the player rules. Any other entity, including null, needs both the violence
	 * game rule and the non-player rules, and null fails the latter.
	 */
	private boolean isValidAdapticonTarget(LivingEntity entity) {
		if (entity instanceof Player player) {
			return isValidAdapticonPlayerTarget(player);
		}

		return this.isAdapticonViolenceEnabled() && isValidAdapticonNonPlayerTarget(entity);
	}

	/**
	 * A player is rejected when null, when any of the four state checks fails, when beyond follow
	 * range, or when NoTargetNamespaceData blocks them.
	 */
	private boolean isValidAdapticonPlayerTarget(Player player) {
		if (player == null || !player.m_6084_() || player.m_213877_() || player.m_5833_() || player.m_7500_()) {
			return false;
		}

		double followRange = this.m_21133_(Attributes.f_22277_);
		if (this.m_20280_(player) > followRange * followRange) {
			return false;
		}

		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), player)) {
			return false;
		}

		return true;
	}

	/**
	 * Rejects players, other entities of this boss's own type, entities beyond follow range,
	 * entities blocked by NoTargetNamespaceData, and veiled mobs. An entity that has the DULL
	 * attribute qualifies only when its value is 0 or below. Example: DULL 0 can be targeted, DULL
	 * 1 is skipped.
	 */
	private boolean isValidAdapticonNonPlayerTarget(LivingEntity entity) {
		if (entity == null || !entity.m_6084_() || entity.m_213877_()) {
			return false;
		}

		if (entity instanceof Player) {
			return false;
		}

		if (entity.m_6095_() == this.m_6095_()) {
			return false;
		}

		double followRange = this.m_21133_(Attributes.f_22277_);
		if (this.m_20280_(entity) > followRange * followRange) {
			return false;
		}

		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
			return false;
		}

		if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
			return false;
		}

		if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
		}

		return true;
	}

	/**
	 * The game rule is read only on the server. On a client this always reports false.
	 */
	private boolean isAdapticonViolenceEnabled() {
		return !this.m_9236_().f_46443_ && this.m_9236_().m_46469_().m_46207_(ThedullingModGameRules.ADAPTICONVIOLENCE);
	}

	public static void init() {
	}

	/**
	 * The follow range of 64 set here is the radius that every targeting check and the shriek
	 * shake read.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.4);
		builder = builder.m_22268_(Attributes.f_22276_, 720.);
		builder = builder.m_22268_(Attributes.f_22284_, 20);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22280_, 0.4);
		return builder;
	}

	/**
	 * Loops the synced flight animation while no one-shot animation is queued. Otherwise it stops,
	 * leaving the procedure controller to play that animation.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop(this.getFlightLoopAnimation()));
		}

		return PlayState.STOP;
	}

	/**
	 * A swing seen at any partial tick opens a 30-game-tick window. During that window "attack"
	 * restarts only after the previous run has stopped, so overlapping swings do not cut it short.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}

		if (this.swinging && this.lastSwing + 30L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}

		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}

		return PlayState.CONTINUE;
	}

	/**
	 * The last procedure name handled, used to tell a newly queued animation from one already
	 * playing.
	 */
	String prevAnim = "empty";

	/**
	 * A new or unfinished animationprocedure is played once, and the controller is reset only when
	 * the name changes. When the controller reports STOPPED, the name goes back to "empty" so the
	 * movement loop resumes.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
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
	 * Holds the counter at 0 during the cutscene so this hook never removes the boss early.
	 * Outside the cutscene the entity is removed on the 20th call.
	 */
	@Override
	protected void m_6153_() {
		if (this.deathCutsceneActive) {
			this.f_20919_ = 0;
			return;
		}

		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * On the server, the first death attempt is turned into the cutscene, and calls made while the
	 * cutscene is running are ignored. Only after rewards have dropped does the day-speed effect
	 * stop and the parent death handling run.
	 */
	@Override
	public void m_6667_(DamageSource source) {
		if (!this.m_9236_().f_46443_) {
			if (this.deathCutsceneActive) {
				return;
			}

			if (!this.deathRewardsDropped) {
				this.startDeathCutscene(source);
				return;
			}

			this.stopPhaseThreeDaySpeedIfNeeded();
		}

		super.m_6667_(source);
	}

	/**
	 * Reports removal at most once, sends the custom remove packet to every bar player, clears the
	 * vanilla bar, and stops any day-speed effect this boss started.
	 */
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		if (!this.m_9236_().f_46443_) {
			if (this.bossSequenceTracked) {
				this.bossSequenceTracked = false;
				AdapticonBossSequenceManager.onAdapticonRemoved(this);
			}

			this.broadcastBossBarRemove();
			this.bossInfo.m_7706_();
			this.stopPhaseThreeDaySpeedIfNeeded();
		}

		super.m_142687_(reason);
	}

	public boolean hasPhaseThreeDaySpeedActive() {
		return this.phaseThreeDaySpeedActive;
	}

	public void setPhaseThreeDaySpeedActive(boolean active) {
		this.phaseThreeDaySpeedActive = active;
	}

	/**
	 * Restarts the overworld day-speed effect at 200.0 when this boss has it flagged. It does
	 * nothing on a client or when the flag is off.
	 */
	public void ensurePhaseThreeDaySpeed() {
		if (!this.phaseThreeDaySpeedActive) {
			return;
		}

		if (this.m_9236_().f_46443_) {
			return;
		}

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
			if (overworld != null) {
				DaySpeedHandler.start(overworld, 200.0);
			}
		}
	}

	/**
	 * The flag is cleared before the side check, so on a client this only resets the flag.
	 */
	public void stopPhaseThreeDaySpeedIfNeeded() {
		if (!this.phaseThreeDaySpeedActive) {
			return;
		}

		this.phaseThreeDaySpeedActive = false;
		if (this.m_9236_().f_46443_) {
			return;
		}

		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
			if (overworld != null) {
				DaySpeedHandler.stop(overworld);
			}
		}
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	public int getBaseAttackCooldownTicks() {
		return this.baseAttackCooldownTicks;
	}

	/**
	 * Tick setters clamp negative values to 0. The attack-id setters store their value unchanged.
	 */
	public void setBaseAttackCooldownTicks(int ticks) {
		this.baseAttackCooldownTicks = Math.max(0, ticks);
	}

	public int getCurrentBaseAttack() {
		return this.currentBaseAttack;
	}

	public void setCurrentBaseAttack(int attack) {
		this.currentBaseAttack = attack;
	}

	public int getCurrentBaseAttackTicks() {
		return this.currentBaseAttackTicks;
	}

	public void setCurrentBaseAttackTicks(int ticks) {
		this.currentBaseAttackTicks = Math.max(0, ticks);
	}

	public int getLastBaseAttack() {
		return this.lastBaseAttack;
	}

	public void setLastBaseAttack(int attack) {
		this.lastBaseAttack = attack;
	}

	public boolean hadValidCombatTargetLastTick() {
		return this.hadValidCombatTargetLastTick;
	}

	public void setHadValidCombatTargetLastTick(boolean value) {
		this.hadValidCombatTargetLastTick = value;
	}

	/**
	 * Starts a main-hand swing, which attackingPredicate picks up to play "attack".
	 */
	public void triggerAttackSwing() {
		this.m_21011_(InteractionHand.MAIN_HAND, true);
	}

	public int getAdapticonPhase() {
		return this.adapticonPhase;
	}

	/**
	 * The phase is clamped to at least 1, so setAdapticonPhase(0) stores 1. On a real change the
	 * server clears the sent-phase sentinel and refreshes at once, so clients see the new phase
	 * without waiting a tick.
	 */
	public void setAdapticonPhase(int phase) {
		int newPhase = Math.max(1, phase);
		if (this.adapticonPhase == newPhase) {
			return;
		}

		this.adapticonPhase = newPhase;
		if (!this.m_9236_().f_46443_) {
			this.lastBossBarPhaseSent = Integer.MIN_VALUE;
			this.tickBossBar();
		}
	}

	public int getCurrentElementMode() {
		return this.currentElementMode;
	}

	/**
	 * The mode is clamped to at least 0. A change forces an immediate boss bar state broadcast in
	 * the same way as a phase change.
	 */
	public void setCurrentElementMode(int mode) {
		int newMode = Math.max(0, mode);
		if (this.currentElementMode == newMode) {
			return;
		}

		this.currentElementMode = newMode;
		if (!this.m_9236_().f_46443_) {
			this.lastBossBarModeSent = Integer.MIN_VALUE;
			this.tickBossBar();
		}
	}

	public int getElementalModeSwitchTicks() {
		return this.elementalModeSwitchTicks;
	}

	public void setElementalModeSwitchTicks(int ticks) {
		this.elementalModeSwitchTicks = Math.max(0, ticks);
	}

	public int getElementalAttackCooldownTicks() {
		return this.elementalAttackCooldownTicks;
	}

	public void setElementalAttackCooldownTicks(int ticks) {
		this.elementalAttackCooldownTicks = Math.max(0, ticks);
	}

	public int getCurrentElementalAttack() {
		return this.currentElementalAttack;
	}

	public void setCurrentElementalAttack(int attack) {
		this.currentElementalAttack = attack;
	}

	public int getCurrentElementalAttackTicks() {
		return this.currentElementalAttackTicks;
	}

	public void setCurrentElementalAttackTicks(int ticks) {
		this.currentElementalAttackTicks = Math.max(0, ticks);
	}

	public int getLastElementalAttack() {
		return this.lastElementalAttack;
	}

	public void setLastElementalAttack(int attack) {
		this.lastElementalAttack = attack;
	}

	/**
	 * Three controllers with 10-tick transitions: a looping flight pose, an attack swing, and
	 * one-shot procedure animations.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 10, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 10, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 10, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
