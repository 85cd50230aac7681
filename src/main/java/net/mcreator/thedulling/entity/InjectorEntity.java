/*
 * Defines a hostile GeckoLib-animated mob. A successful melee hit on a living target puts it into
 * a timed genetic-processing phase: it stops targeting, remembers whoever damages it, and lets a
 * top-priority goal steer it toward a leader or away from nearby threats. The per-tick countdown
 * in the tick override ends the phase. At that point it broadcasts a chat message, records the
 * victim's UUID and name in GeneticCodeWorldData, and gives a timed effect to dull allies within
 * 64 blocks. The processing fields are the shared state: goals, damage handling, ticking and NBT
 * all read them, mostly through isProcessingGenetics. Three animation controllers read fields that
 * the attack swing and callers set.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DullingLeaderFollowerManager;
import net.mcreator.thedulling.GeneticCodeWorldData;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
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

public class InjectorEntity extends Monster implements GeoEntity {

	/**
	 * TEXTURE and ANIMATION are synced strings, so values set on the server reach clients; TEXTURE
	 * defaults to "injector1" and is also saved under the "Texture" key.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(InjectorEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(InjectorEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(InjectorEntity.class,
			EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * swinging and lastSwing are only used by attackingPredicate, which latches a swing and holds
	 * it for 32 game ticks.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Names a one-shot animation for the "procedure" controller, and "empty" means none; the
	 * movement controller only plays walk or idle while this is "empty".
	 */
	public String animationprocedure = "empty";

	/**
	 * 30 * 60 = 1800 ticks from hit to finish.
	 */
	private static final int PROCESS_DURATION_TICKS = 30 * 60;
	/**
	 * Used both as the chat broadcast radius (compared squared, 64 * 64 = 4096) and as the amount
	 * the bounding box is inflated for the ally buff search.
	 */
	private static final int GENETIC_STRENGTH_RADIUS = 64;
	/**
	 * Threat search inflates the bounding box by 12; the flee goal keeps a cached threat until it
	 * is farther than 12 * 12 * 4 = 576 squared, that is 24 blocks.
	 */
	private static final int FLEE_THREAT_RADIUS = 12;
	private static final int GENETIC_STRENGTH_DURATION_TICKS = 10800;

	/**
	 * Processing state. A phase only counts as active while the flag is set and the tick counter
	 * is positive; all six fields are written to and read from NBT.
	 */
	private boolean processingGenetics = false;
	private int processingTicks = 0;
	private UUID storedCodeUuid = null;
	private String storedCodeName = "";
	/**
	 * Attacker remembered during processing and the ticks left before it is forgotten (set to 160
	 * on each remembered hit).
	 */
	private UUID processingThreatUuid = null;
	private int processingThreatMemoryTicks = 0;
	/**
	 * Tunables read by the flee goal, each clamped at use: search radius to at least 1, anchor
	 * distance to at least 2, avoid distance to at least 8, repath interval to at least 1 tick.
	 */
	public double processingLeaderAnchorSearchRadius = 36.0D;
	public double processingLeaderAnchorDistance = 5.0D;
	public double processingThreatAvoidDistance = 14.0D;
	public int processingFleeRepathTicks = 10;

	public InjectorEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.INJECTOR.get(), world);
	}

	public InjectorEntity(EntityType<InjectorEntity> type, Level world) {
		super(type, world);
		f_21364_ = 26;
		m_21557_(false);
		m_274367_(3.6f);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Initial values for the synced keys registered on this entity.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "injector1");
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

		// Timing handed to DestroyerDelayedMeleeGoal; the 32-tick animation length matches the
		// 32-tick swing window in attackingPredicate.
		final int ANIM_TICKS = 32;
		final int HIT_TICK = 20;
		final int COOLDOWN_TICKS = 36;

		// Priority 0 lets the flee goal outrank melee and strolling while processing, since it
		// claims MOVE and LOOK.
		this.f_21345_.m_25352_(0, new InjectorProcessingFleeGoal(this, 1.0D));
		this.f_21345_.m_25352_(1,
				new DestroyerDelayedMeleeGoal(this, 0.6D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D));

		// Target filter. It rejects every candidate while processing, same-type mobs, entities
		// blocked by NoTargetNamespaceData and veiled mobs. An entity with the DULL attribute is
		// only a target when its value is 0 or lower; entities without the attribute are always
		// accepted.
		this.f_21346_.m_25352_(4,
				new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, e -> {
					if (e == null)
						return false;
					if (isProcessingGenetics())
						return false;
					if (e.m_6095_() == m_6095_())
						return false;
					if (NoTargetNamespaceData.isEntityBlocked(m_9236_(), e))
						return false;

					if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
						return false;

					if (e.m_21204_()
							.m_22171_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())) {
						return e.m_21051_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())
								.m_22135_() <= 0.0;
					}

					return true;
				}));

		// Retaliation uses its own ally test, which checks veiling and a positive DULL attribute
		// but not DULL_TAG, so tagged dull types without the attribute can still be retaliated
		// against.
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this) {
			private boolean isDullAlly(LivingEntity e) {
				if (e == null)
					return false;

				if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
					return true;

				if (e.m_21204_() != null && net.mcreator.thedulling.init.ThedullingModAttributes.DULL != null
						&& net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get() != null
						&& e.m_21204_()
								.m_22171_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())) {
					return e.m_21051_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())
							.m_22135_() > 0.0;
				}

				return false;
			}

			// When refusing, it also clears the last attacker and the target, so a hit taken
			// during processing or from an ally leaves no pending retaliation.
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_())
					return false;

				if (((InjectorEntity) this.f_26135_).isProcessingGenetics()) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}

				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return false;
				}

				return true;
			}

			// Repeats the canUse checks, because the state can change between canUse and start,
			// and only then runs the inherited start.
			@Override
			public void m_8056_() {

				LivingEntity attacker = this.f_26135_.m_21188_();
				if (((InjectorEntity) this.f_26135_).isProcessingGenetics() || (attacker != null && isDullAlly(attacker))) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}
				super.m_8056_();
				this.m_26047_();
			}
		});

		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrowl"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		this.m_5496_(
				(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")),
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

	/**
	 * The processing phase starts only on the server, only when the inherited attack reports
	 * success, and only if not already processing; any living target qualifies, players included.
	 */
	@Override
	public boolean m_7327_(Entity target) {
		boolean did = super.m_7327_(target);
		if (did && !m_9236_().f_46443_ && !isProcessingGenetics()) {
			if (target instanceof LivingEntity le) {
				startGeneticProcessing(le);
			}
		}
		return did;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Damage of the DamageTypes.f_268722_ type and damage whose message id is "inWall" are
		// refused outright.
		if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}
		if ("inWall".equals(source.m_19385_())) {
			return false;
		}
		// While processing on the server, the causing entity of any hit is offered to
		// rememberProcessingThreat before the damage itself is applied.
		if (!m_9236_().f_46443_ && isProcessingGenetics()
				&& source.m_7639_() instanceof LivingEntity attacker) {
			rememberProcessingThreat(attacker);
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
		compound.m_128379_("ProcessingGenetics", processingGenetics);
		compound.m_128405_("ProcessingTicks", processingTicks);
		compound.m_128359_("StoredCodeName", storedCodeName == null ? "" : storedCodeName);
		// Null UUIDs are left out rather than written, and loading treats their absence as null.
		if (storedCodeUuid != null) {
			compound.m_128362_("StoredCodeUuid", storedCodeUuid);
		}
		if (processingThreatUuid != null) {
			compound.m_128362_("ProcessingThreatUuid", processingThreatUuid);
		}
		compound.m_128405_("ProcessingThreatMemoryTicks", processingThreatMemoryTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			setTexture(compound.m_128461_("Texture"));
		}
		// Missing keys read as false, 0 or an empty string, so a tag without processing data loads
		// as not processing.
		processingGenetics = compound.m_128471_("ProcessingGenetics");
		processingTicks = compound.m_128451_("ProcessingTicks");
		storedCodeName = compound.m_128461_("StoredCodeName");
		if (compound.m_128403_("StoredCodeUuid")) {
			storedCodeUuid = compound.m_128342_("StoredCodeUuid");
		} else {
			storedCodeUuid = null;
		}
		if (compound.m_128403_("ProcessingThreatUuid")) {
			processingThreatUuid = compound.m_128342_("ProcessingThreatUuid");
		} else {
			processingThreatUuid = null;
		}
		processingThreatMemoryTicks = compound.m_128451_("ProcessingThreatMemoryTicks");
	}

	/**
	 * Refreshes dimensions each tick, then runs the processing countdown on the server only.
	 * Example: a phase started at 1800 reaches 0 and finishes on its 1800th processed tick.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		if (!m_9236_().f_46443_ && isProcessingGenetics()) {
			// Clearing the target and aggression every tick keeps other goals from re-engaging
			// mid-phase.
			this.m_6710_(null);
			this.m_21561_(false);

			// Threat memory counts down independently; the stored threat UUID is dropped exactly
			// when the counter hits 0.
			if (processingThreatMemoryTicks > 0) {
				processingThreatMemoryTicks--;
				if (processingThreatMemoryTicks <= 0) {
					processingThreatUuid = null;
				}
			}

			processingTicks--;
			if (processingTicks <= 0) {
				finishGeneticProcessing();
			}
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		// Scaling by 1 leaves the inherited dimensions unchanged.
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	/**
	 * Registers ground spawning on the motion-blocking, no-leaves heightmap, denied on Peaceful,
	 * and requiring both the monster and the generic mob spawn checks to pass.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.INJECTOR.get(), SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos,
						random) -> (world.m_46791_() != Difficulty.PEACEFUL
								&& Monster.m_219009_(world, pos, random)
								&& Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	/**
	 * Ally test used for threat memory, threat scanning and buff selection: a veiled mob, an
	 * entity type in DULL_TAG, or a DULL attribute above 0.
	 */
	private boolean isDullAlly(LivingEntity e) {
		if (e == null)
			return false;

		if (e instanceof Mob mob && VeilMindControl.isVeiled(mob))
			return true;

		if (e.m_6095_() != null && e.m_6095_().m_204039_(DULL_TAG))
			return true;

		if (e.m_21204_() != null && net.mcreator.thedulling.init.ThedullingModAttributes.DULL != null
				&& net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get() != null) {
			if (e.m_21204_().m_22171_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())) {
				return e.m_21051_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get())
						.m_22135_() > 0.0;
			}
		}

		return false;
	}

	/**
	 * Both conditions are required, so a loaded tag with the flag set but 0 ticks reads as not
	 * processing.
	 */
	public boolean isProcessingGenetics() {
		return processingGenetics && processingTicks > 0;
	}

	/**
	 * Resolves the remembered threat by UUID on the server and returns it only while processing
	 * and while it is alive; otherwise null.
	 */
	public LivingEntity getProcessingProtectorTarget() {
		if (!isProcessingGenetics() || processingThreatUuid == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		Entity entity = serverLevel.m_8791_(processingThreatUuid);
		if (entity instanceof LivingEntity living && living.m_6084_()) {
			return living;
		}
		return null;
	}

	/**
	 * Dead entities, dull allies, and creative or spectator players are ignored; each accepted hit
	 * replaces the stored threat and resets its memory to 160 ticks.
	 */
	private void rememberProcessingThreat(LivingEntity threat) {
		if (threat == null || !threat.m_6084_() || isDullAlly(threat)) {
			return;
		}
		if (threat instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return;
		}
		this.processingThreatUuid = threat.m_20148_();
		this.processingThreatMemoryTicks = 160;
	}

	/**
	 * Compares squared distances to skip a square root; a radius of 64 reaches players up to 64
	 * blocks away in this level.
	 */
	private void broadcastInjectorMessage(Component msg, double radius) {
		if (m_9236_().f_46443_) {
			return;
		}
		if (!(m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}
		double r2 = radius * radius;
		for (ServerPlayer p : serverLevel.m_6907_()) {
			if (p.m_20280_(this) <= r2) {
				p.m_5661_(msg, false);
			}
		}
	}

	/**
	 * Guards against dead victims, client calls and re-entry. A hit during an active phase neither
	 * restarts the timer nor replaces the stored victim.
	 */
	private void startGeneticProcessing(LivingEntity victim) {
		if (victim == null || !victim.m_6084_()) {
			return;
		}
		if (m_9236_().f_46443_) {
			return;
		}
		if (isProcessingGenetics()) {
			return;
		}

		this.processingGenetics = true;
		this.processingTicks = PROCESS_DURATION_TICKS;
		// Any threat from an earlier phase is cleared so protection starts fresh.
		this.processingThreatUuid = null;
		this.processingThreatMemoryTicks = 0;

		// The victim's display name is captured now, so the finish message uses the name the
		// victim had when hit.
		this.storedCodeUuid = victim.m_20148_();
		this.storedCodeName = victim.m_5446_().getString();

		this.m_6710_(null);
		this.m_6703_(null);
		this.m_21561_(false);

		broadcastInjectorMessage(
				Component.m_237113_("<Injector> PROCESSING GENETIC CODE.").m_130940_(ChatFormatting.WHITE),
				GENETIC_STRENGTH_RADIUS);
	}

	/**
	 * Resets the processing state before the side effects below, so isProcessingGenetics is
	 * already false while messages are sent and buffs applied.
	 */
	private void finishGeneticProcessing() {
		if (m_9236_().f_46443_) {
			return;
		}
		if (!(m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		this.processingGenetics = false;
		this.processingTicks = 0;
		this.processingThreatUuid = null;
		this.processingThreatMemoryTicks = 0;

		// An empty or null stored name is shown as "UNKNOWN" in red after the white prefix.
		String name = (storedCodeName != null && !storedCodeName.isEmpty()) ? storedCodeName : "UNKNOWN";
		Component msg = Component.m_237113_("<Injector> GENETIC CODE SUCCESSFULLY PROCESSED. PRIORITY TARGET CONSOLIDATED: ")
				.m_130940_(ChatFormatting.WHITE).m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.RED));
		broadcastInjectorMessage(msg, GENETIC_STRENGTH_RADIUS);

		if (m_9236_() instanceof ServerLevel level) {
			GeneticCodeWorldData data = GeneticCodeWorldData.getGlobal(level);
			if (data != null && storedCodeUuid != null) {
				// Records the code using the server's level for the key Level.f_46428_, even when
				// the injector is in another dimension; it is skipped when no stored UUID exists.
				data.addCodeForNineMinutes(level.m_7654_().m_129880_(Level.f_46428_), storedCodeUuid, storedCodeName);
			}
		}

		// Buff every dull ally around with genetic strength
		AABB box = this.m_20191_().m_82400_(GENETIC_STRENGTH_RADIUS);
		List<LivingEntity> allies = serverLevel
				.m_6443_(LivingEntity.class, box,
						e -> e.m_6084_() && isDullAlly(e));

		// Template effect with amplifier 0 and the three boolean flags false, true, true; each
		// ally gets a fresh copy built from it.
		MobEffectInstance buff = new MobEffectInstance(
				net.mcreator.thedulling.init.ThedullingModMobEffects.GENETIC_STRENGTH.get(),
				GENETIC_STRENGTH_DURATION_TICKS,
				0,
				false,
				true,
				true);

		for (LivingEntity ally : allies) {
			ally.m_7292_(new MobEffectInstance(buff));
		}

		// Stored code is cleared only after recording and buffing, which both read it.
		this.storedCodeUuid = null;
		this.storedCodeName = "";
	}

	/**
	 * Entity type tag "minecraft:dull", consulted only by the outer isDullAlly.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));

	/**
	 * Base values: movement speed 0.3, max health 40, armor 6, attack damage 7, follow range 64,
	 * knockback resistance 0.6.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 7);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		builder = builder.m_22268_(Attributes.f_22278_, 0.6);
		return builder;
	}

	// While processing, keeps the injector near a viable leader or away from nearby threats
	static class InjectorProcessingFleeGoal extends Goal {
		private final InjectorEntity mob;
		private final double speed;
		/**
		 * Cached between canUse, canContinueToUse and tick; a fresh scan that finds nothing leaves
		 * the old value in place until canContinueToUse drops it.
		 */
		private LivingEntity threat;
		private LivingEntity anchorLeader;
		private int repathCooldown = 0;

		InjectorProcessingFleeGoal(InjectorEntity mob, double speed) {
			this.mob = mob;
			this.speed = speed;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		/**
		 * Runs only while processing, and needs either a nearby threat or a reachable leader.
		 */
		@Override
		public boolean m_8036_() {
			if (!mob.isProcessingGenetics()) {
				return false;
			}
			threat = findNearestThreat();
			anchorLeader = findBestLeaderAnchor();
			return threat != null || anchorLeader != null;
		}

		@Override
		public boolean m_8045_() {
			if (!mob.isProcessingGenetics()) {
				return false;
			}
			// Drops stale picks, then rescans, so the goal continues as long as either a cached or
			// a newly found threat or leader exists.
			if (threat != null && (!threat.m_6084_() || threat.m_20280_(mob) > (FLEE_THREAT_RADIUS * FLEE_THREAT_RADIUS * 4))) {
				threat = null;
			}
			if (anchorLeader != null && (!DullingLeaderFollowerManager.isViableLeader(anchorLeader)
					|| anchorLeader.m_20280_(mob) > (mob.processingLeaderAnchorSearchRadius * mob.processingLeaderAnchorSearchRadius))) {
				anchorLeader = null;
			}
			return threat != null || anchorLeader != null || findNearestThreat() != null || findBestLeaderAnchor() != null;
		}

		@Override
		public void m_8056_() {
			// A cooldown of 0 makes the first tick compute a path immediately.
			repathCooldown = 0;
			mob.m_6710_(null);
			mob.m_21561_(false);
		}

		@Override
		public void m_8041_() {
			threat = null;
			anchorLeader = null;
			// Stops navigation so the mob does not keep walking to a shelter point after the phase
			// ends.
			mob.m_21573_().m_26573_();
		}

		/**
		 * Looks at the leader when there is one, otherwise at the threat. A threat found by the
		 * scan is also passed to rememberProcessingThreat, so proximity alone counts as being
		 * threatened.
		 */
		@Override
		public void m_8037_() {
			mob.m_6710_(null);
			mob.m_21561_(false);

			LivingEntity freshThreat = findNearestThreat();
			if (freshThreat != null) {
				this.threat = freshThreat;
				mob.rememberProcessingThreat(freshThreat);
			}

			LivingEntity freshAnchor = findBestLeaderAnchor();
			if (freshAnchor != null) {
				this.anchorLeader = freshAnchor;
			}

			if (anchorLeader != null) {
				mob.m_21563_().m_24960_(anchorLeader, 20.0F, 20.0F);
			} else if (threat != null) {
				mob.m_21563_().m_24960_(threat, 20.0F, 20.0F);
			}

			if (repathCooldown > 0) {
				repathCooldown--;
				return;
			}
			// Path only when the cooldown is spent. With the default 10 it paths on one tick, then
			// waits 10, so it paths roughly every 11 ticks.
			repathCooldown = Math.max(1, mob.processingFleeRepathTicks);

			Vec3 destination = chooseShelterDestination();
			if (destination == null) {
				return;
			}

			mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speed);
		}

		/**
		 * With a live leader, the point sits on the leader's far side from the threat. With no
		 * threat, it sits on the side of the leader facing the mob. Example: leader at (0, 0),
		 * threat at (-10, 0), anchor distance 5 gives a base of (5, 0), plus a random sideways
		 * offset of 1.5 to 3.5 blocks along z.
		 */
		private Vec3 chooseShelterDestination() {
			if (anchorLeader != null && anchorLeader.m_6084_()) {
				Vec3 awayFromThreat;
				if (threat != null && threat.m_6084_()) {
					awayFromThreat = anchorLeader.m_20182_().m_82546_(threat.m_20182_());
				} else {
					awayFromThreat = mob.m_20182_().m_82546_(anchorLeader.m_20182_());
				}
				awayFromThreat = new Vec3(awayFromThreat.f_82479_, 0.0D, awayFromThreat.f_82481_);
				// When the flattened direction vanishes, fall back to the mob's facing, then to
				// +X, so normalizing never divides by zero.
				if (awayFromThreat.m_82556_() < 1.0E-6D) {
					awayFromThreat = Vec3.m_82498_(0.0F, mob.m_146908_());
					awayFromThreat = new Vec3(awayFromThreat.f_82479_, 0.0D, awayFromThreat.f_82481_);
				}
				if (awayFromThreat.m_82556_() < 1.0E-6D) {
					awayFromThreat = new Vec3(1.0D, 0.0D, 0.0D);
				}
				awayFromThreat = awayFromThreat.m_82541_();
				// Perpendicular in the horizontal plane; a random sign picks which side of the
				// leader to settle on.
				Vec3 tangent = new Vec3(-awayFromThreat.f_82481_, 0.0D, awayFromThreat.f_82479_);
				if (mob.m_217043_().m_188499_()) {
					tangent = tangent.m_82490_(-1.0D);
				}
				double anchorDistance = Math.max(2.0D, mob.processingLeaderAnchorDistance);
				Vec3 desired = anchorLeader.m_20182_()
						.m_82549_(awayFromThreat.m_82490_(anchorDistance))
						.m_82549_(tangent.m_82490_(1.5D + (mob.m_217043_().m_188500_() * 2.0D)));
				return groundAt(desired.f_82479_, desired.f_82481_);
			}

			// Without a leader, it runs straight away from the threat at least 8 blocks (14 by
			// default). A zero vector is replaced by random jitter, and the goal gives up only if
			// that is also zero.
			if (threat != null && threat.m_6084_()) {
				Vec3 away = mob.m_20182_().m_82546_(threat.m_20182_());
				away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
				if (away.m_82556_() < 1.0E-6D) {
					away = new Vec3(mob.m_217043_().m_188500_() - 0.5D, 0.0D, mob.m_217043_().m_188500_() - 0.5D);
				}
				if (away.m_82556_() < 1.0E-6D) {
					return null;
				}
				away = away.m_82541_();
				Vec3 desired = mob.m_20182_().m_82549_(away.m_82490_(Math.max(8.0D, mob.processingThreatAvoidDistance)));
				return groundAt(desired.f_82479_, desired.f_82481_);
			}

			return null;
		}

		/**
		 * Snaps to the top of the motion-blocking, no-leaves heightmap at that column and centres
		 * on the block, so the target is standable ground rather than the computed height.
		 */
		private Vec3 groundAt(double x, double z) {
			BlockPos ground = mob.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					BlockPos.m_274561_(x, mob.m_20186_(), z));
			return new Vec3(ground.m_123341_() + 0.5D, ground.m_123342_(), ground.m_123343_() + 0.5D);
		}

		/**
		 * Picks the known viable leader within the search radius (default 36, compared as 1296
		 * squared) with the lowest safety score.
		 */
		private LivingEntity findBestLeaderAnchor() {
			if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
				return null;
			}
			double radius = Math.max(1.0D, mob.processingLeaderAnchorSearchRadius);
			List<LivingEntity> leaders = DullingLeaderFollowerManager.getKnownViableLeaders(serverLevel);
			return leaders.stream()
					.filter(leader -> leader != mob && leader.m_6084_() && mob.m_20280_(leader) <= radius * radius)
					.min((a, b) -> {
						double scoreA = leaderSafetyScore(a);
						double scoreB = leaderSafetyScore(b);
						return Double.compare(scoreA, scoreB);
					})
					.orElse(null);
		}

		/**
		 * Lower is better: 0.02 × squared distance to the mob minus 0.01 × squared distance to the
		 * threat. Example: a leader 10 from the mob and 5 from the threat scores 2.0 − 0.25 =
		 * 1.75; one 15 away and 20 from the threat scores 4.5 − 4.0 = 0.5 and wins.
		 */
		private double leaderSafetyScore(LivingEntity leader) {
			double distToMob = mob.m_20280_(leader) * 0.02D;
			if (threat != null && threat.m_6084_()) {
				return distToMob - (threat.m_20280_(leader) * 0.01D);
			}
			return distToMob;
		}

		/**
		 * Any living non-ally within 12 blocks of the bounding box counts, passive mobs included;
		 * creative and spectator players are excluded.
		 */
		private LivingEntity findNearestThreat() {
			AABB box = mob.m_20191_().m_82400_(FLEE_THREAT_RADIUS);
			List<LivingEntity> threats = mob.m_9236_().m_6443_(LivingEntity.class, box, e -> {
				if (!e.m_6084_() || e == mob) {
					return false;
				}
				if (mob.isDullAlly(e)) {
					return false;
				}
				if (e instanceof Player p) {
					return !p.m_7500_() && !p.m_5833_();
				}
				return true;
			});
			// Nearest by squared distance, or null when the box holds none.
			return threats.stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
		}
	}

	/**
	 * Returning STOP when a procedure animation is set leaves that animation to the procedure
	 * controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Walks while moving or while the limb swing amount is at least 0.15 in either
			// direction; otherwise idles.
			if ((event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F))) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
		// A positive attack animation value starts a swing latch stamped with level game time.
		if ((double) this.m_21324_(event.getPartialTick()) > 0 && !this.swinging) {
			this.swinging = true;
			this.lastSwing = m_9236_().m_46467_();
		}
		// The latch expires 32 game ticks after it started, which makes room for the next swing to
		// be detected.
		if (this.swinging && this.lastSwing + 32L <= m_9236_().m_46467_()) {
			this.swinging = false;
		}
		// Replays "animation" only once the controller has stopped, so the attack clip is not
		// restarted mid-play.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event
					.setAndContinue(RawAnimation.begin().thenPlay("animation"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * Last procedure name seen by procedurePredicate, used to detect a change and force a reset.
	 */
	String prevAnim = "empty";

	/**
	 * Plays the named animation once. A new name resets the controller so the clip starts from the
	 * beginning. Once it reports stopped, the name returns to "empty" and control passes back to
	 * movement.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState().equals(AnimationController.State.STOPPED))
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState().equals(AnimationController.State.STOPPED)) {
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
		// Death completes on the 20th tick of the death timer, when the entity is removed as
		// killed.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(InjectorEntity.RemovalReason.KILLED);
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
	 * Three controllers run together, each with a 4-tick transition: movement for walk/idle,
	 * attacking for swings, procedure for named one-shots.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
