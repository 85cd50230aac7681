/*
 * A hostile GeckoLib-animated mob that shrinks and regrows for portal moves, heals and spawns
 * helpers when it kills, and turns into a Prophet on its ninth kill. Shrink requests set a hold
 * counter and a synced flag; each server tick the counter runs down and the synced scale moves
 * 0.055 toward 0.45 or 1.0, and the hitbox is multiplied by that scale. Each kill on the server
 * heals, spawns a pylon and counts toward nine. Below nine, the kill also spawns a Veil and adds a
 * world progress point. Three animation controllers read the local animationprocedure string and
 * swing state.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.MissionaryPortalTacticsGoal;
import net.mcreator.thedulling.MissionaryRangedAttackGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.MissionaryProgressData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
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
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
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

public class MissionaryEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Texture name synced to clients; it is saved and loaded under the "Texture" key, so a changed
	 * texture survives reloads.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135030_);

	/** Synced visual scale: 1.0 normal, 0.45 while shrunk. Updated each server tick. */
	public static final EntityDataAccessor<Float> PORTAL_SCALE = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135029_);
	/** Server wants the shrunk scale; the scale moves toward it each tick. */
	public static final EntityDataAccessor<Boolean> PORTAL_SHRINK_WANTED = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Escape recovery flag; cleared once HP &gt; 30 or nearly full.
	 */
	public static final EntityDataAccessor<Boolean> ESCAPE_RECOVERING = SynchedEntityData.m_135353_(MissionaryEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Key for personalKills, so the count toward the Prophet survives a reload; saves without the
	 * key load with the count left at 0.
	 */
	private static final String NBT_KILL_COUNT = "thedulling_missionary_kills";

	/**
	 * Key for the escape-recovery flag; on load it is written straight into the synced value.
	 */
	private static final String NBT_ESCAPE_RECOVERING = "thedulling_missionary_escape_recovering";

	/** Full size / normal model scale. */
	public static final float NORMAL_SCALE = 1.0f;

	/** Shrunk scale while the portal shrink is held. */
	public static final float PORTAL_SMALL_SCALE = 0.45f;

	/**
	 * Per-tick change of the synced scale. Going from 1.0 to 0.45 is a difference of 0.55, which
	 * is 10 steps, so the shrink or regrow takes about ten server ticks.
	 */
	private static final float PORTAL_SCALE_STEP = 0.055f;

	/**
	 * Public portal permission. The server tick sets it back to true whenever the lockout counter
	 * is 0, so clearing it directly, without a lockout, lasts only until the next server tick.
	 */
	public boolean CanUsePortals = true;
	/**
	 * Server tick countdown; when it reaches 0, CanUsePortals is restored.
	 */
	private int missionaryPortalLockoutTicks = 0;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Swing latch for the attacking controller: set when a swing is seen, cleared 35 game ticks
	 * after lastSwing.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none. While it is
	 * not "empty", the movement controller returns STOP.
	 */
	public String animationprocedure = "empty";

	/** Each killing blow this entity lands counts as 1; at 9, transforms into a Prophet. */
	private int personalKills = 0;

	/** Server: ticks remaining to keep the shrink held. */
	private int shrinkHoldTicks = 0;

	/** Synced scale at the start of the previous tick. */
	public float missionaryPortalScaleOld = NORMAL_SCALE;

	/**
	 * Spawn-packet constructor; it ignores the packet and builds the registered missionary type in
	 * the given level.
	 */
	public MissionaryEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.MISSIONARY.get(), world);
	}

	public MissionaryEntity(EntityType<MissionaryEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		this.m_274367_(3.6f);
	}

	/**
	 * Gives every synced accessor its starting value; an accessor without a default here could not
	 * be read or set. Scale starts at full size, the flags start false, and the texture starts as
	 * "missionaryfinal1".
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "missionaryfinal1");
		this.f_19804_.m_135372_(PORTAL_SCALE, NORMAL_SCALE);
		this.f_19804_.m_135372_(PORTAL_SHRINK_WANTED, false);
		this.f_19804_.m_135372_(ESCAPE_RECOVERING, false);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/** Synced portal blend scale (1.0 = full, {@link #PORTAL_SMALL_SCALE} = small). */
	public float getMissionaryPortalScale() {
		return this.f_19804_.m_135370_(PORTAL_SCALE);
	}

	/**
	 * Uses a small tolerance above 0.45, giving 0.485. Shrinking from 1.0 passes 0.505 and then
	 * reaches 0.45, so this turns true on the tick the target is reached.
	 */
	public boolean isMissionaryPortalSmallEnough() {
		return this.getMissionaryPortalScale() <= PORTAL_SMALL_SCALE + 0.035f;
	}

	/**
	 * True once the scale has returned close to full size.
	 */
	public boolean isMissionaryFullSizeAgain() {
		// Regrowing from 0.45 passes 0.945 and then is clamped to 1.0, so this turns true only
		// once full size is reached.
		return this.getMissionaryPortalScale() >= 0.965f;
	}

	/** Skip portal attempts for the given number of server ticks. */
	public void disableMissionaryPortalsTemporarily(int ticks) {
		// Math.max keeps the longer lockout: with 40 ticks left, a call with 10 leaves 40.
		this.CanUsePortals = false;
		this.missionaryPortalLockoutTicks = Math.max(this.missionaryPortalLockoutTicks, ticks);
	}

	/**
	 * Holds the shrink for at least the given ticks; the synced flag is only set on the server.
	 */
	public void requestMissionaryPortalShrink(int ticks) {
		// Only ever lengthens the hold. The flag is also set at once on the server so the shrink
		// starts this tick; afterwards tickMissionaryScaleServer rewrites the flag from the
		// counter every tick.
		if (ticks > this.shrinkHoldTicks) {
			this.shrinkHoldTicks = ticks;
		}
		if (!this.m_9236_().f_46443_) {
			this.f_19804_.m_135381_(PORTAL_SHRINK_WANTED, true);
		}
	}

	/** Clears the shrink hold so the scale returns toward full size. */
	public void stopMissionaryPortalShrink() {
		// The server writes the flag at once; the next scale tick then starts growing the entity
		// back.
		this.shrinkHoldTicks = 0;
		if (!this.m_9236_().f_46443_) {
			this.f_19804_.m_135381_(PORTAL_SHRINK_WANTED, false);
		}
	}

	public boolean isMissionaryEscapeRecovering() {
		return this.f_19804_.m_135370_(ESCAPE_RECOVERING);
	}

	public void setMissionaryEscapeRecovering(boolean recovering) {
		// Calls on the client are ignored; clients get the value only through sync.
		if (!this.m_9236_().f_46443_) {
			this.f_19804_.m_135381_(ESCAPE_RECOVERING, recovering);
		}
	}

	/**
	 * Spawns a healing pylon, the same as on a kill.
	 */
	public void spawnMissionaryHealingPylon() {
		// Public entry point for the same pylon spawn used after kills.
		spawnHealingPylonOnKill();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Lower numbers take precedence: portal tactics beat the ranged attack, which beats
		// strolling. Among target goals, retaliation (2) beats the nearest-target search (3).
		this.f_21345_.m_25352_(0, new MissionaryPortalTacticsGoal(this));
		this.f_21345_.m_25352_(1, new MissionaryRangedAttackGoal(this, 1.1));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0));
		// Candidates are rejected when they are null, of this same type, blocked by
		// NoTargetNamespaceData, or a veiled mob. Entities that have the DULL attribute are
		// targeted only when its value is 0 or below; entities without it are targeted.
		this.f_21346_.m_25352_(3, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false, entity -> {
			if (entity == null)
				return false;
			// Don't target mobs of the exact same entity type as the missionary.
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
				return false;
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
			}
			return true;
		}));

		// Never retaliate against (or retarget) Dull or veiled mobs, even if hit by one.
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
			// An attacker counts as an ally if it is a veiled mob or if its DULL value is above 0.
			// The null checks on the attribute map and the registry entry fall back to "not an
			// ally".
			private boolean isDullAlly(LivingEntity e) {
				if (e == null)
					return false;
				// Veiled mobs count as allies even if not Dull.
				if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
					return true;
				if (e.m_21204_() == null)
					return false;
				if (ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null)
					return false;
				if (!e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
					return false;
				return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
			}

			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker == null)
					return true;
				// For an allied attacker, both null calls drop the stored attacker and the current
				// target before refusing, so neither is kept for a later attempt.
				if (isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}
				return true;
			}

			@Override
			public void m_8056_() {
				// Repeats the ally check at start, because the attacker can change between the
				// can-use check and this call.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				// Still alert other mobs, but only if the attacker isn't Dull (checked above).
				this.m_26047_();
			}
		});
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

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Three damage types, and any source whose message id is "inWall", are refused outright
		// and return false; everything else goes through the normal handling.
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

	/** Count this kill; at 9, become a Prophet and skip the rest. */
	@Override
	public void m_5993_(Entity entity, int score, DamageSource damageSource) {
		// Order matters: the heal and pylon apply on every server-side kill, including the ninth.
		// The count then increments, and on the ninth the transform returns early, so that kill
		// spawns no Veil, keeps the target and adds no progress point. For example, a missionary
		// loaded with 8 kills transforms on its next kill.
		super.m_5993_(entity, score, damageSource);
		if (!this.m_9236_().f_46443_) {
			// Restore 25% max HP, remove all negative effects, and give Regeneration II.
			applyKillSurvivalBonuses();
			// Spawn a healing pylon at the missionary's position.
			spawnHealingPylonOnKill();
		}
		if (!this.m_9236_().f_46443_) {
			personalKills++;

			// On his 9th kill, he doesn't spawn a Veil — he becomes a full Prophet.
			if (personalKills >= 9) {
				transformIntoProphet();
				return;
			}
		}
		if (!this.m_9236_().f_46443_) {
			// Spawn a Veil where the missionary stands.
			VeilEntity veil = ThedullingModEntities.VEIL.get().m_20615_(this.m_9236_());
			// Entity creation can return null; in that case the Veil is skipped, but the target
			// reset below still happens.
			if (veil != null) {
				veil.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
				this.m_9236_().m_7967_(veil);
			}

			// Drop the current target and stop navigating.
			this.m_6710_(null);
			this.m_21573_().m_26573_();
		}
		// Adds one point per non-transforming kill; any spawning decision is left to
		// MissionaryProgressData.
		if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
			MissionaryProgressData.get(serverLevel).addPointAndMaybeSpawn(serverLevel, this);
		}
	}

	/**
	 * Healing on kill: restore 25% max HP, remove all harmful effects, grant Regeneration II.
	 */
	private void applyKillSurvivalBonuses() {
		// Heals a quarter of current max health (40 max gives 10). The effect list is copied
		// before the loop because harmful effects are removed while it is iterated.
		this.m_5634_(this.m_21233_() * 0.25f);
		// Remove all negative (harmful) effects.
		for (MobEffectInstance active : new java.util.ArrayList<>(this.m_21220_())) {
			if (active.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) {
				this.m_21195_(active.m_19544_());
			}
		}
		// Regeneration II for 20s.
		this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1));
	}

	/** Spawns a healing pylon when the missionary gets a kill. */
	private void spawnHealingPylonOnKill() {
		// Does nothing outside a server level. The pylon copies the missionary's position and
		// rotation.
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		var pylon = ThedullingModEntities.HEALING_PYLON.get().m_20615_(serverLevel);
		if (pylon == null)
			return;
		pylon.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
		serverLevel.m_7967_(pylon);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		// Writes the texture, kill count and recovery flag; the load method reads each back only
		// when its key exists.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_(NBT_KILL_COUNT, this.personalKills);
		compound.m_128379_(NBT_ESCAPE_RECOVERING, this.isMissionaryEscapeRecovering());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_(NBT_KILL_COUNT))
			this.personalKills = compound.m_128451_(NBT_KILL_COUNT);
		if (compound.m_128441_(NBT_ESCAPE_RECOVERING))
			this.f_19804_.m_135381_(ESCAPE_RECOVERING, compound.m_128471_(NBT_ESCAPE_RECOVERING));
	}

	private void transformIntoProphet() {
		// Each guard returns before anything is spawned, so on the client, in a non-server level,
		// or once no longer alive, the missionary stays as it is.
		if (this.m_9236_().f_46443_)
			return;
		if (!(this.m_9236_() instanceof ServerLevel sl))
			return;
		if (!this.m_6084_())
			return;

		// Spawn the Prophet exactly where the missionary stands.
		ProphetEntity prophet = ThedullingModEntities.PROPHET.get().m_20615_(sl);
		if (prophet == null)
			return;
		prophet.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
		sl.m_7967_(prophet);

		// Announce it (includes coords).
		String coords = "[" + this.m_20183_().m_123341_() + ", " + this.m_20183_().m_123342_() + ", " + this.m_20183_().m_123343_() + "]";
		Component msg = Component.m_237113_("A Prophet has risen at " + coords + ".").m_130940_(ChatFormatting.GOLD);
		// The announcement goes only to players in this same level.
		for (ServerPlayer sp : sl.m_6907_())
			sp.m_213846_(msg);

		// Remove the missionary immediately after transformation.
		this.m_146870_();
	}

	@Override
	public void m_6075_() {
		// The previous tick's scale is captured before the rest of the tick can change it, so the
		// field always holds the prior value.
		this.missionaryPortalScaleOld = this.getMissionaryPortalScale();
		super.m_6075_();
		if (!this.m_9236_().f_46443_) {
			this.tickMissionaryScaleServer();
			// The lockout counts down one per server tick; at zero, portals are re-enabled, and
			// they are forced back on every tick after that.
			if (this.missionaryPortalLockoutTicks > 0) {
				this.missionaryPortalLockoutTicks--;
				if (this.missionaryPortalLockoutTicks <= 0) {
					this.CanUsePortals = true;
				}
			} else {
				this.CanUsePortals = true;
			}
			// End escape recovery once healed enough to reattack (or fully healed).
			if (this.isMissionaryEscapeRecovering()) {
				// Uses a fixed 30 HP bar or "within 0.5 of max". With 40 max HP, 30.5 ends
				// recovery; if max HP were 25, the second test would end it at 24.5.
				boolean readyToResume = this.m_21223_() > 30.0f || this.m_21223_() >= this.m_21233_() - 0.5f;
				if (readyToResume) {
					this.setMissionaryEscapeRecovering(false);
				}
			}
		}
		this.m_6210_();
	}

	private void tickMissionaryScaleServer() {
		// The flag is rewritten every tick from the counter, so a 5-tick hold keeps it true for 5
		// ticks and then false.
		if (this.shrinkHoldTicks > 0) {
			this.shrinkHoldTicks--;
			this.f_19804_.m_135381_(PORTAL_SHRINK_WANTED, true);
		} else {
			this.f_19804_.m_135381_(PORTAL_SHRINK_WANTED, false);
		}
		float current = this.f_19804_.m_135370_(PORTAL_SCALE);
		float target = this.f_19804_.m_135370_(PORTAL_SHRINK_WANTED) ? PORTAL_SMALL_SCALE : NORMAL_SCALE;
		float next;
		// Steps toward the target and clamps at it: 0.5 heading to 0.45 gives max(0.45, 0.445) =
		// 0.45.
		if (current < target) {
			next = Math.min(target, current + PORTAL_SCALE_STEP);
		} else if (current > target) {
			next = Math.max(target, current - PORTAL_SCALE_STEP);
		} else {
			next = current;
		}
		// Skips the write once the scale sits at its target.
		if (Math.abs(next - current) > 1.0e-4f) {
			this.f_19804_.m_135381_(PORTAL_SCALE, next);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// The hitbox scales with the synced value; at 0.45 each dimension is 45% of normal.
		return super.m_6972_(pose).m_20388_(this.getMissionaryPortalScale());
	}

	public static void init() {
		// Ground spawns at the heightmap surface, and only when difficulty is not peaceful and
		// both the monster and the general mob spawn checks pass.
		SpawnPlacements.m_21754_(ThedullingModEntities.MISSIONARY.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 0.6);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// With no procedure animation, "idle" plays when limb swing is within ±0.15 and the mob is
		// not moving, or when m_5912_() is true and it is not moving. "run" plays when m_5912_()
		// is true and it is moving; "walk" covers every other case.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f || this.m_5912_()) {
				if (this.m_5912_() && event.isMoving()) {
					return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
				}
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState data) {
		// A swing starts the latch and stamps the game time. "cast" plays once per latch,
		// restarting only when the controller has stopped, and the latch expires after 35 ticks.
		if (this.m_21324_(data.getPartialTick()) > 0 && !swinging) {
			swinging = true;
			lastSwing = this.m_9236_().m_46467_();
		}
		if (swinging && lastSwing + 35L <= this.m_9236_().m_46467_())
			swinging = false;
		if (swinging && data.getController().getAnimationState() == AnimationController.State.STOPPED) {
			data.getController().forceAnimationReset();
			return data.setAndContinue(RawAnimation.begin().thenPlay("cast"));
		}
		return PlayState.CONTINUE;
	}

	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState data) {
		// Plays animationprocedure when it names something new or the previous play has stopped; a
		// new name resets the controller first. For example, setting "x" while prevAnim is "empty"
		// resets and plays "x"; when that play stops, the field returns to "empty".
		if (!(animationprocedure.equals("empty")) && data.getController().getAnimationState() == AnimationController.State.STOPPED || !(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty")) {
			if (!animationprocedure.equals(prevAnim))
				data.getController().forceAnimationReset();
			data.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (data.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				data.getController().forceAnimationReset();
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
		// The death timer counts ticks; at 20, which is one second at the normal tick rate, the
		// entity is removed as KILLED.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	public String getSyncedAnimation() {
		// The synced animation name defaults to "undefined"; the shown controllers read the local
		// animationprocedure field instead.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Three independent controllers, each with a 4-tick transition: looping movement, one-shot
		// cast on swings, and named procedure animations.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
