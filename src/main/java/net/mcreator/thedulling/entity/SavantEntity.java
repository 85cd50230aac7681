/*
 * Defines a hostile GeckoLib-animated mob whose server tick accrues evolution points in one
 * dimension, periodically seizes nearby eligible mobs and drives a telekinesis routine every tick.
 * Control is stored on each seized mob as an end game time in its persistent data. A priority-0
 * target goal added to that mob and the Savant's per-tick refresh both read that time, so control
 * lasts until the world clock passes it. The Savant's own combat is a spacing goal that fires a
 * three-projectile fan, and three animation controllers read the animationprocedure and swing
 * state.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.SavantTelekinesisAttack;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.VfxWaveManager;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.procedures.SavantEntityDiesProcedure;
import net.mcreator.thedulling.world.EvolutionPointsManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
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

public class SavantEntity extends Monster implements GeoEntity {
	/**
	 * Synced data keys whose defaults are registered in the data-definition override below;
	 * TEXTURE is also written to and read from the save tag under "Texture".
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SavantEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SavantEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SavantEntity.class,
			EntityDataSerializers.f_135030_);

	/**
	 * Per-instance GeckoLib cache, handed back through getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Together with lastSwing this forms a latch for attackingPredicate: it is set when swing
	 * progress turns positive and cleared 7 game ticks after that moment.
	 */
	private boolean swinging;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller. "empty" means none, and
	 * procedurePredicate sets it back to "empty" once the animation has finished.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value of animationprocedure seen by procedurePredicate, used to detect a newly
	 * requested animation and force a controller reset.
	 */
	private String prevAnim = "empty";

	// Mind-control tuning
	private static final int AURA_RANGE = 32; // blocks

	/**
	 * Used both for each seized mob's end time and for both effect durations, so the tag and the
	 * effects run out together unless a later pulse renews them.
	 */
	private static final int MC_DURATION_TICKS = 600; // 30 seconds
	/**
	 * Only set after a pulse that seized at least one mob; a pulse that finds nothing leaves the
	 * counter at 0, so it is retried on the next tick.
	 */
	private static final int MC_COOLDOWN_TICKS = 200; // Pulse interval: 10 seconds
	/**
	 * Ticks left until the next evolution point; persisted as "evoPtCd" so a reload does not reset
	 * the cadence.
	 */
	private int evoPointCooldown = 0;
	private int mcCooldown = 0;

	/**
	 * Keys in a seized mob's persistent data. The first holds the end game time as a long; the
	 * second is a flag set once so repeated pulses do not stack duplicate override goals.
	 */
	private static final String MC_UNTIL_TAG = "dulling_mc_until";
	private static final String MC_MARKER_TAG = "dulling_mc_goal";

	// Entities with this tag cannot be controlled by the Savant
	private static final TagKey<EntityType<?>> VEILED_IMMUNE_TAG = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("thedulling", "veiledimmune"));

	/**
	 * Constructor for client-side spawning from a network message; it delegates to the registered
	 * SAVANT type.
	 */
	public SavantEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SAVANT.get(), world);
	}

	public SavantEntity(EntityType<SavantEntity> type, Level world) {
		super(type, world);
		f_21364_ = 90;
		m_21557_(false);
		m_274367_(3.6f);
	}

	/**
	 * Calls super first, then registers defaults for the three synced keys; the texture default
	 * stays until setTexture or a loaded "Texture" tag replaces it.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "savantfinal1");
	}

	// Texture changer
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

		// Arguments: move at speed 1.15, back off inside 10 blocks, close in beyond 22 blocks, and
		// fire only within 40 blocks.
		this.f_21345_.m_25352_(1, new PsychicVolleyGoal(this, 1.15, 10.0, 22.0, 40.0));
		// Target filter rejects other Savants, blocked entities and veiled mobs. It also rejects
		// DULL holders with a positive value: a target at DULL 0.5 is skipped, while one at 0.0 or
		// without the attribute is accepted.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true,
				false, (entity) -> {
					if (entity == null)
						return false;

					if (entity.m_6095_() == SavantEntity.this.m_6095_())
						return false;

					// Blocked entities are always excluded
					if (NoTargetNamespaceData.isEntityBlocked(SavantEntity.this.m_9236_(), entity))
						return false;

					// 1) Mind-controlled mobs are off-limits
					if (entity instanceof net.minecraft.world.entity.Mob m && VeilMindControl.isVeiled(m))
						return false;

					// 2) Dull entities are off-limits
					if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						// Same test as isNonDull, but without its null guards on the attribute
						// registration.
						return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
					}
					// 3) Everything else can be targeted
					return true;
				}));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	/**
	 * Eligibility rule shared by the pulse, the per-tick refresh and the override goal, so a mob
	 * that later fails it is released. The max-health cap is strict: 40.0 passes, 40.5 fails.
	 */
	public static boolean canBeMindControlled(LivingEntity e) {
		if (e == null)
			return false;

		if (!e.m_6084_())
			return false;

		// no players
		if (e instanceof Player)
			return false;

		// must be non-dull (savant ignores dull)
		if (!isNonDull(e))
			return false;

		// Too much max health
		if (e.m_21233_() > 40.0f)
			return false;

		// Immune-by-entity-type tag
		if (e.m_6095_() != null && e.m_6095_().m_204039_(VEILED_IMMUNE_TAG))
			return false;

		return true;
	}

	/**
	 * "Non-dull" means: lacks the DULL attribute, or has it with a value <= 0.
	 */
	public static boolean isNonDull(LivingEntity e) {
		// If the DULL attribute is not available, every entity counts as non-dull.
		if (ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null)
			return true;
		// If they don't have the attribute at all, treat as normal
		if (e.m_21204_() == null)
			return true;
		// With the attribute present, only its current value decides: zero or negative is
		// non-dull.
		if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
		}
		return true;
	}

	/**
	 * "Dull ally" means: has DULL attribute with a value > 0.
	 */
	public static boolean isDullAlly(LivingEntity e) {
		// Exact negation of isNonDull, so a missing DULL registration makes nobody a dull ally.
		return !isNonDull(e);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:savant"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")),
				0.15f, 1);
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
		// Each early false rejects the hit before the superclass sees it, so no damage is applied.
		// This covers a direct source that is a thrown potion or an effect cloud, three damage
		// types, and the "inWall" message id; everything else takes the normal path.
		if (source.m_7640_() instanceof ThrownPotion)
			return false;
		if (source.m_7640_() instanceof AreaEffectCloud)
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false; // saves from suffocation
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_6667_(DamageSource source) {
		super.m_6667_(source);
		// Runs after the superclass death handling, at the position the entity died in.
		SavantEntityDiesProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
	}

	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty,
			MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
		// Returns the superclass spawn data unchanged.
		SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
		return retval;
	}

	@Override
	public void m_7380_(CompoundTag c) {
		// Stores the texture and both cooldowns next to the superclass data so control pulses and
		// point accrual resume on schedule after a reload.
		super.m_7380_(c);
		c.m_128359_("Texture", this.getTexture());

		c.m_128405_("mcCd", this.mcCooldown);
		c.m_128405_("evoPtCd", this.evoPointCooldown);
	}

	@Override
	public void m_7378_(CompoundTag c) {
		super.m_7378_(c);
		// Texture is applied only when present, so the synced default survives a tag without it.
		// Missing cooldown keys read back as 0, which makes the first tick after loading attempt a
		// pulse at once.
		if (c.m_128441_("Texture")) {
			this.setTexture(c.m_128461_("Texture"));
		}
		this.mcCooldown = c.m_128451_("mcCd");
		this.evoPointCooldown = c.m_128451_("evoPtCd");
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		// Everything below is server-only, so clients never run pulses, accrual or telekinesis.
		if (this.m_9236_().f_46443_)
			return;

		// Evolution points accrue while the Savant is in the Overworld
		if (this.m_9236_().m_46472_() == Level.f_46428_) {
			// Counts down, then grants a point only while evolutions remain. The delay is
			// re-rolled as 500 plus 0..400, giving 500 to 900 ticks.
			if (this.evoPointCooldown > 0) {
				this.evoPointCooldown--;
			} else if (this.m_9236_() instanceof ServerLevel sl) {
				if (EvolutionPointsManager.hasRemainingEvolutions(sl.m_7654_())) {
					EvolutionPointsManager.addPoint(sl.m_7654_());
				}
				this.evoPointCooldown = 500 + this.f_19796_.m_188503_(401); // 25-45 seconds
			}
		}

		// Mind-control pulse cooldown
		if (this.mcCooldown > 0) {
			this.mcCooldown--;
		}

		// Pulses only when the counter is at zero. A successful pulse plays the sound at the
		// Savant's block and arms the 200-tick cooldown.
		if (this.mcCooldown == 0) {
			boolean any = mindControlPulse();
			if (any) {
				this.m_9236_().m_5594_(null, this.m_20183_(),
						(SoundEvent) ForgeRegistries.SOUND_EVENTS
								.getValue(new ResourceLocation("thedulling:mindcontrol")),
						SoundSource.HOSTILE, 2.0f, 1.0f);
				this.mcCooldown = MC_COOLDOWN_TICKS;
			}
		}

		// Tick Savant telekinesis after the mind control pulse
		if (this.m_9236_() instanceof ServerLevel sl) {
			// Telekinesis pressure is ticked on every server tick, whether or not a pulse ran.
			SavantTelekinesisAttack.tickTargetPressure(sl, this);
		}

		// Keep controlled mobs focused on non-dulls while the curse is active
		refreshControlledMobsTargets();
	}

	/**
	 * Sends 18 ripple particles spread by 0.45, 0.25 and 0.45 around a point 0.1 above the top of
	 * the bounding box.
	 */
	private void spawnMindControlVfx(ServerLevel server) {
		SimpleParticleType eye = ThedullingModParticleTypes.RIPPLE.get();

		// head-ish position
		double headY = this.m_20186_() + this.m_20206_() + 0.1;

		server.m_8767_(eye, this.m_20185_(), headY, this.m_20189_(), 18, 0.45, 0.25, 0.45, 0.0);
	}

	/**
	 * Scans a box grown by 32 on every side of the bounding box, so the reach is a cube, not a
	 * sphere. Every eligible mob gets a fresh end time and fresh effects. At game time 1000 that
	 * end time is 1600. Returns true only if at least one Mob was seized.
	 */
	private boolean mindControlPulse() {
		List<LivingEntity> nearby = this.m_9236_().m_6443_(LivingEntity.class,
				this.m_20191_().m_82400_(AURA_RANGE), e -> e != this && canBeMindControlled(e));
		if (nearby.isEmpty())
			return false;

		long now = this.m_9236_().m_46467_();
		long until = now + MC_DURATION_TICKS;

		int controlledCount = 0;
		List<Mob> controlledMobs = new ArrayList<>();

		for (LivingEntity le : nearby) {
			// Only Mob instances can hold goals and targets, so eligible living entities of other
			// kinds are passed over and do not count.
			if (le instanceof Mob m) {
				controlledMobs.add(m);
				// Persist the end time on the mob
				CompoundTag nbt = m.getPersistentData();
				// Overwritten on every pulse, so a mob still in range keeps being extended by
				// another 600 ticks.
				nbt.m_128356_(MC_UNTIL_TAG, until);

				// Add the override goal only once per mob
				if (!nbt.m_128471_(MC_MARKER_TAG)) {
					nbt.m_128379_(MC_MARKER_TAG, true);

					// Priority 0: run before almost everything else in the mob's own selector
					m.f_21346_.m_25352_(0, new MindControlOverrideGoal(m));
				}
				m.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MIND_CONTROLLED.get(), MC_DURATION_TICKS, 0,
						false, false, false));
				m.m_7292_(new MobEffectInstance(ThedullingModMobEffects.VEILCURSE.get(), MC_DURATION_TICKS, 0, false,
						false, false));

				// Force-target immediately on control start
				m.m_21561_(true);
				// Picks a target at once instead of waiting for the override goal's own search.
				forceRetargetToNearestNonDull(m);

				controlledCount++;
			}
		}

		// VFX + telekinesis for all controlled mobs (server only).
		if (controlledCount > 0 && this.m_9236_() instanceof ServerLevel server) {
			spawnMindControlVfx(server);
			SavantTelekinesisAttack.start(server, this, controlledMobs);
		}

		return controlledCount > 0;
	}

	/**
	 * Scans 4 blocks further than the pulse, so mobs that drift just outside the aura are still
	 * refreshed or released.
	 */
	private void refreshControlledMobsTargets() {
		// Wider scan than the pulse
		var mobs = this.m_9236_().m_6443_(LivingEntity.class,
				this.m_20191_().m_82400_(AURA_RANGE + 4),
				e -> e.m_6084_() && e instanceof Mob);

		long now = this.m_9236_().m_46467_();

		for (LivingEntity le : mobs) {
			Mob m = (Mob) le;
			// A mob that never carried the tag reads back as 0, which is never later than the
			// current time, so it is skipped.
			long until = m.getPersistentData().m_128454_(MC_UNTIL_TAG);
			if (until <= now)
				continue;
			// Releasing clears the tag, both effects and the current target, so the override goal
			// stops and the mob returns to its own behavior.
			if (!canBeMindControlled(m)) {
				// If something makes them ineligible, remove the effect so it doesn't linger.
				m.getPersistentData().m_128473_(MC_UNTIL_TAG);
				m.m_21195_(ThedullingModMobEffects.MIND_CONTROLLED.get());
				m.m_21195_(ThedullingModMobEffects.VEILCURSE.get());
				m.m_6710_(null);
				m.m_21561_(false);
				continue;
			}
			m.m_21561_(true);

			// If they currently have no target, or are targeting a dull/unwanted entity, force them to a non-dull.
			LivingEntity cur = m.m_5448_();
			// Retargets when there is no target, the target is dead or dull, or the mob is aimed
			// at itself.
			if (cur == null || !cur.m_6084_() || !isNonDull(cur) || cur == m) {
				forceRetargetToNearestNonDull(m);
			}
		}
	}

	/**
	 * Searches around the controlled mob, not around the Savant, and picks the nearest living
	 * non-dull entity other than the mob itself by squared distance. With candidates at 9 and 25
	 * the first, 3 blocks away, wins. If nothing qualifies, the current target is left as it was.
	 */
	private void forceRetargetToNearestNonDull(Mob m) {
		List<LivingEntity> options = m.m_9236_().m_6443_(LivingEntity.class,
				m.m_20191_().m_82400_(AURA_RANGE),
				e -> e.m_6084_() && e != m && isNonDull(e));
		if (!options.isEmpty()) {
			LivingEntity pick = options.stream()
					.min((a, b) -> Double.compare(a.m_20280_(m), b.m_20280_(m)))
					.orElse(null);
			if (pick != null) {
				m.m_6710_(pick);
				m.m_6703_(pick);
			}
		}
	}

	// Overrides the existing mob the Savant has taken control of
	private static class MindControlOverrideGoal extends NearestAttackableTargetGoal<LivingEntity> {
		private final Mob host;

		MindControlOverrideGoal(Mob mob) {
			// target any LivingEntity the host can "attack", then filter by isNonDull()
			super(mob, LivingEntity.class, 0, true, false, new Predicate<LivingEntity>() {
				@Override
				public boolean test(LivingEntity e) {
					return e != mob && SavantEntity.isNonDull(e);
				}
			});
			this.host = mob;
		}

		/**
		 * True while the stored end time is later than the world's game time; a removed tag reads
		 * as 0 and ends control.
		 */
		private boolean isUnderControl() {
			long now = host.m_9236_().m_46467_();
			long until = host.getPersistentData().m_128454_(MC_UNTIL_TAG);
			return until > now;
		}

		@Override
		public boolean m_8036_() {
			// Only run while controlled (and host eligible)
			if (!isUnderControl() || !SavantEntity.canBeMindControlled(host))
				return false;

			// Both gates are checked before the inherited target search runs.
			return super.m_8036_();
		}

		@Override
		public boolean m_8045_() {
			// If control ends mid-chase, stop immediately
			if (!isUnderControl() || !SavantEntity.canBeMindControlled(host))
				return false;
			return super.m_8045_();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p) {
		// Scaling by 1 leaves the superclass dimensions unchanged.
		return super.m_6972_(p).m_20388_(1f);
	}

	public static void init() {
		// Ground spawn placement; all three checks must pass, and a peaceful world stops spawning
		// regardless of the other two.
		SpawnPlacements.m_21754_(ThedullingModEntities.SAVANT.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL
						&& Monster.m_219009_(world, pos, random)
						&& Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the default mob attribute set and overrides seven base values, each call
		// returning the builder for the next.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 145);
		builder = builder.m_22268_(Attributes.f_22284_, 9);
		builder = builder.m_22268_(Attributes.f_22281_, 10);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		builder = builder.m_22268_(Attributes.f_22282_, 5);
		return builder;
	}

	/**
	 * Owns idle and walk only while no procedure animation is set. Idle needs no movement and a
	 * limb swing strictly between -0.15 and 0.15, otherwise walk loops. Returning STOP frees the
	 * model for the procedure controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!event.isMoving() && (event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		// Latches the swing once progress for this partial tick turns positive. A swing at game
		// time 100 clears the latch at 107.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// Restarts "attack" only after the controller has stopped, so a running swing is not cut
		// off midway.
		if (this.swinging && (event.getController().getAnimationState() == AnimationController.State.STOPPED)) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Fires when a name is set and the controller has stopped, or when the name differs from
		// the last one seen. A new name forces a reset so the clip starts from frame zero.
		if ((!((this.animationprocedure).equals("empty"))
				&& (event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| ((!(this.animationprocedure).equals(this.prevAnim) && !(this.animationprocedure).equals("empty"))))) {
			if (!(this.animationprocedure).equals(this.prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// When the controller reports stopped after playing, the request is cleared so the
			// clip does not loop.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if ((this.animationprocedure).equals("empty")) {
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		// Recorded on every call that does not stop, so the next call can tell a new request from
		// a running one.
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// Removes the body after 20 ticks of the death timer instead of following the superclass
		// timing.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	// Getter method for synchronized data
	public String getSyncedAnimation() {
		// Reads the synced ANIMATION value; the animation predicates in this class use
		// animationprocedure, not this key.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Three independent controllers with a 4-tick transition each: movement, swing overlay and
		// one-shot procedure clips.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	// Ranged goal: keeps spacing from the target and fires a three-projectile fan
	private static class PsychicVolleyGoal extends Goal {
		private final SavantEntity mob;
		private final double speed;
		private final double tooCloseDist;
		private final double tooFarDist;
		private final double maxShootDist;

		/**
		 * Ticks until the next volley; counted down on every tick of the goal whatever the
		 * distance.
		 */
		private int shootCooldownTicks = 0;

		PsychicVolleyGoal(SavantEntity mob, double speed, double tooCloseDist, double tooFarDist, double maxShootDist) {
			this.mob = mob;
			this.speed = speed;
			this.tooCloseDist = tooCloseDist;
			this.tooFarDist = tooFarDist;
			this.maxShootDist = maxShootDist;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_183429_() {
			// Asks to be ticked every game tick so spacing and cadence stay exact.
			return true;
		}

		@Override
		public boolean m_8036_() {
			LivingEntity t = this.mob.m_5448_();
			return t != null && t.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity t = this.mob.m_5448_();
			return t != null && t.m_6084_();
		}

		@Override
		public void m_8056_() {
			// Clears any existing path; start also sets an initial delay, so the first volley
			// never fires on the first tick.
			this.mob.m_21573_().m_26573_();
			this.shootCooldownTicks = nextShotDelay();
		}

		@Override
		public void m_8041_() {
			this.mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null) {
				return;
			}

			// Always look at the target
			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

			// Compares squared distances against squared bands (100 and 484) to avoid a square
			// root.
			double distSqr = this.mob.m_20280_(target);
			double tooCloseSqr = this.tooCloseDist * this.tooCloseDist;
			double tooFarSqr = this.tooFarDist * this.tooFarDist;

			// Simple spacing behavior
			if (distSqr < tooCloseSqr) {
				// Too close: move away
				Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_());
				// If both entities are at the same point, the retreat direction falls back to +x
				// so normalization cannot divide by zero.
				if (away.m_82556_() < 0.0001) {
					away = new Vec3(1, 0, 0);
				}
				away = away.m_82541_();

				// The step uses the x and z of a 3D unit vector, so height difference shortens it:
				// away (3,4,0) becomes (0.6,0.8,0) and moves only 4.8 blocks along x.
				double retreat = 8.0;
				double tx = this.mob.m_20185_() + away.f_82479_ * retreat;
				double tz = this.mob.m_20189_() + away.f_82481_ * retreat;
				this.mob.m_21573_().m_26519_(tx, this.mob.m_20186_(), tz, this.speed);
			} else if (distSqr > tooFarSqr) {
				// Too far: approach
				this.mob.m_21573_().m_5624_(target, this.speed);
			} else {
				// In comfy band: stop and shoot
				this.mob.m_21573_().m_26573_();
			}

			// Volley cadence
			if (this.shootCooldownTicks > 0) {
				this.shootCooldownTicks--;
			}

			// Fires only with the cooldown spent and the target within 40 blocks (1600 squared).
			// The delay is re-rolled even when no shot could be sent.
			if (this.shootCooldownTicks <= 0 && distSqr <= (this.maxShootDist * this.maxShootDist)) {
				if (!this.mob.m_9236_().f_46443_ && this.mob.m_9236_() instanceof ServerLevel server) {
					fireFanVolley(server, target);
				}
				this.shootCooldownTicks = nextShotDelay();
			}
		}

		private int nextShotDelay() {
			int base = 50;
			// Gives 50 plus 0..20, so 50 to 70 ticks between volleys.
			int jitter = this.mob.m_217043_().m_188503_(21);
			return base + jitter;
		}

		private void fireFanVolley(ServerLevel server, LivingEntity target) {
			// Arm swing feeds the attacking animation controller through its swing-progress check.
			this.mob.m_21011_(InteractionHand.MAIN_HAND, true);

			Vec3 from = this.mob.m_146892_();
			Vec3 to = target.m_146892_();

			Vec3 baseDir = to.m_82546_(from);
			// Aborts before any sound or visuals when the eye positions nearly coincide, since
			// there is no direction to aim.
			if (baseDir.m_82556_() < 0.0001) {
				return;
			}
			baseDir = baseDir.m_82541_();

			// Visual: air wave from the shot origin.
			VfxWaveManager.startAirWave(server, from, 10.0, 35);

			// Pitch varies between 0.6 and 0.7.
			server.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_12043_, SoundSource.HOSTILE,
					1.0f, 0.6f + (server.f_46441_.m_188501_() * 0.1f));

			// Small particle ring around the projectile origin (pre-shot warning).
			int ringPoints = 24;
			double ringRadius = 2.0;
			for (int i = 0; i < ringPoints; i++) {
				// 24 points 15 degrees apart on a 2-block circle at the shot's origin height.
				double angle = (Math.PI * 2.0) * i / ringPoints;
				double px = from.f_82479_ + Math.cos(angle) * ringRadius;
				double py = from.f_82480_;
				double pz = from.f_82481_ + Math.sin(angle) * ringRadius;

				// Slight outward drift so it reads like a warning ring.
				double vx = Math.cos(angle) * 0.03;
				double vy = 0.0;
				double vz = Math.sin(angle) * 0.03;

				server.m_8767_(ParticleTypes.f_123765_, px, py, pz, 1, vx, vy, vz, 0.0);
			}

			// 3-projectiles fan: yaw offsets in degrees
			float spreadDeg = 10.0f;

			// Shots at -10, 0 and +10 degrees of yaw; the vertical part of the aim is kept for all
			// three.
			shootOne(server, rotateYaw(baseDir, -spreadDeg));
			shootOne(server, baseDir);
			shootOne(server, rotateYaw(baseDir, spreadDeg));
		}

		/**
		 * Rotates around the vertical axis and leaves y unchanged: (1,0,0) at 90 degrees gives
		 * about (0,0,1).
		 */
		private Vec3 rotateYaw(Vec3 v, float degrees) {
			float rad = degrees * 0.017453292F;
			float cos = Mth.m_14089_(rad);
			float sin = Mth.m_14031_(rad);
			return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82479_ * sin + v.f_82481_ * cos);
		}

		private void shootOne(ServerLevel server, Vec3 dir) {
			// If the projectile cannot be created, only that shot is dropped and the other two
			// still fire.
			TorturedSoulEntity proj = ThedullingModEntities.TORTURED_SOUL.get().m_20615_(server);
			if (proj == null) {
				return;
			}

			proj.m_5602_(this.mob);
			// Spawns just below the Savant's eye height at its x and z, while the aim was computed
			// from its eye position.
			proj.m_6034_(this.mob.m_20185_(), this.mob.m_20188_() - 0.1, this.mob.m_20189_());

			float speed = 0.35f;
			// The direction is already unit length, so the speed of 0.35 alone sets the launch
			// velocity, with zero spread.
			proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 0.0f);

			server.m_7967_(proj);
		}
	}
}
