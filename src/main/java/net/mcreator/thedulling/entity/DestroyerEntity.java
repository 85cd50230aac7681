/*
 * Defines a GeckoLib-animated hostile mob whose server-side update switches between two special
 * attacks whenever a randomized cooldown runs out. One is a straight-line charge that breaks
 * blocks and hits entities along its path; the other is a burrow that drops the mob below a ground
 * block and raises it at a chosen emergence point. Each attack is a small state machine
 * (ChargeState, BurrowState) that advances one step per call of m_8119_, and while either is
 * active that update returns before the cooldown logic runs. The charge scans its whole path once
 * at launch into a distance-sorted block queue, then drains that queue in bounded amounts while
 * sweeping hitboxes between consecutive positions. The burrow gets its emergence ground from
 * BurrowTunnelMapper and BurrowCoordinator and interpolates between a surface point and a hidden
 * point below it.
 */
package net.mcreator.thedulling.entity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import net.mcreator.thedulling.BurrowCoordinator;
import net.mcreator.thedulling.BurrowTunnelMapper;
import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.world.VanityRumbleManager;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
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

/**
 * Attack state lives in the plain fields below and is not saved; only the texture and the attack
 * cooldown are written and read back.
 */
public class DestroyerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DestroyerEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Registered with the default "undefined" and exposed through getSyncedAnimation and
	 * setAnimation; the procedure controller plays the animationprocedure field instead of this
	 * key.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DestroyerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DestroyerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Latch for the attacking controller: it is set once m_21324_ at the partial tick is positive
	 * and cleared when game time reaches lastSwing + 5, so the attack clip can only be restarted
	 * inside that window.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * The sentinel "empty" means no one-shot clip is pending: the movement controller only
	 * animates while it holds "empty", and procedurePredicate sets any other value back to "empty"
	 * once its clip has stopped.
	 */
	public String animationprocedure = "empty";
	/**
	 * Each reroll is ATTACK_MIN_CD plus a random int below 41, so a cooldown lasts 80 to 120
	 * update calls; losing the target pins it at 80.
	 */
	private static final int ATTACK_MIN_CD = 80;
	private static final int ATTACK_MAX_CD = 120;
	/**
	 * Telegraph countdown before the dash; beams are drawn on even counts and on every count from
	 * 5 down to 0.
	 */
	private static final int CHARGE_TELEGRAPH_TICKS = 30;
	/**
	 * Full dash length before clipping; spread over CHARGE_MOVE_TICKS steps it advances 20 / 5 = 4
	 * blocks per step.
	 */
	private static final double CHARGE_DIST = 20.0D;
	private static final int CHARGE_MOVE_TICKS = 5;
	/**
	 * Sample spacing for both block collection and hit sweeps: a 20-block path gives 41 samples at
	 * 0, 0.5, ..., 20.
	 */
	private static final double CHARGE_STEP = 0.5D;
	/**
	 * At most 128 blocks are broken per drain call, and a drain also stops after 512 queue entries
	 * have been examined, skipped ones included.
	 */
	private static final int CHARGE_BLOCKS_PER_TICK = 128;
	private static final float EXTRA_HP_PCT = 0.20F;
	/**
	 * Burrow phase lengths: 20 calls sinking, 20 hidden, 35 telegraphing and 15 rising, for 90
	 * calls in all when the coordinator adds no delay.
	 */
	private static final int BURROW_DESCEND_TICKS = 20;
	private static final int BURROW_HIDDEN_TICKS = 20;
	private static final int BURROW_TELEGRAPH_TICKS = 35;
	private static final int BURROW_ASCEND_TICKS = 15;
	/**
	 * The telegraph length, this buffer and the separation go to BurrowCoordinator.reserve; the
	 * radius, vertical scan, node cap and result cap go to
	 * BurrowTunnelMapper.findConnectedEmergenceGrounds.
	 */
	private static final int BURROW_CHAIN_BUFFER = 25;
	private static final int BURROW_TUNNEL_SEARCH_RADIUS = 4;
	private static final int BURROW_TUNNEL_VERTICAL_SCAN = 18;
	private static final int BURROW_TUNNEL_MAX_NODES = 512;
	private static final int BURROW_TUNNEL_MAX_RESULTS = 8;
	private static final int BURROW_EMERGE_SEPARATION_BLOCKS = 3;
	/**
	 * Each kill adds 900 to each kill effect's remaining duration, capped at 9000; a duration
	 * already at or above 9000 is kept unchanged.
	 */
	private static final int KILL_BUFF_ADD_TICKS = 900;
	private static final int KILL_BUFF_MAX_TICKS = 9000;
	private int attackCooldownTicks = 0;
	private enum ChargeState {NONE, TELEGRAPHING, CHARGING}
	private enum BurrowState {NONE, DESCENDING, HIDDEN, TELEGRAPHING, ASCENDING}
	/**
	 * In TELEGRAPHING, chargeTelegraphTicks counts down; in CHARGING, chargeProgress advances
	 * along chargeDir until it reaches chargeMaxDistance.
	 */
	private ChargeState chargeState = ChargeState.NONE;
	private int chargeTelegraphTicks = 0;
	private double chargeProgress = 0.0D;
	/**
	 * Reset to CHARGE_DIST for each charge, then shortened by buildChargeBreakQueue when an
	 * unbreakable block lies on the path.
	 */
	private double chargeMaxDistance = CHARGE_DIST;
	/**
	 * chargeAimPos is captured once at telegraph start, so the dash heads for where the target
	 * stood then; chargeStartPos and chargeDir are computed again when motion begins.
	 */
	private Vec3 chargeStartPos = Vec3.f_82478_;
	private Vec3 chargeAimPos = Vec3.f_82478_;
	private Vec3 chargeDir = Vec3.f_82478_;
	/**
	 * Ids from m_19879_ of entities already hit in the current dash, so a victim that overlaps
	 * several sweep samples or steps is damaged only once.
	 */
	private final HashSet<Integer> chargeHitIds = new HashSet<>();
	/**
	 * Packed block coordinates already queued, so blocks shared by overlapping 0.5-block samples
	 * are queued once.
	 */
	private final LongOpenHashSet chargeSeenBlocks = new LongOpenHashSet();
	/**
	 * Blocks to break, sorted by path distance. Entries are consumed by advancing
	 * chargeBlockQueueIndex rather than by removal, and the list, the index and the seen-set are
	 * cleared at each charge start and end.
	 */
	private final List<PendingBlockBreak> chargeBlockQueue = new ArrayList<>();
	private int chargeBlockQueueIndex = 0;
	/**
	 * Phases normally run NONE, DESCENDING, HIDDEN, TELEGRAPHING, ASCENDING and back to NONE; an
	 * abort jumps straight to ASCENDING or to NONE.
	 */
	private BurrowState burrowState = BurrowState.NONE;
	/**
	 * burrowTicks counts up while sinking and rising but down while telegraphing;
	 * burrowHiddenTicks is the wait before an emergence point is chosen, and a coordinator delay
	 * can set it again.
	 */
	private int burrowTicks = 0;
	private int burrowHiddenTicks = 0;
	/**
	 * burrowSurfacePos and burrowHiddenPos are the upper and lower ends of the vertical
	 * interpolation. burrowGroundBlock is the block under the emergence point, and
	 * burrowSourceGroundBlock is the block under the descent point, which starts the tunnel
	 * search.
	 */
	private Vec3 burrowSurfacePos = null;
	private Vec3 burrowHiddenPos = null;
	private BlockPos burrowGroundBlock = null;
	private BlockPos burrowSourceGroundBlock = null;
	/**
	 * Values captured by beginSpecialPhysics and restored by endSpecialPhysics;
	 * specialPhysicsActive stops a second begin from overwriting the saved values.
	 */
	private boolean savedNoGravity = false;
	private boolean savedNoPhysics = false;
	private boolean specialPhysicsActive = false;

	/**
	 * distance is the path length at the first sample that reached the block; it is used only to
	 * sort the queue so that nearer blocks break first.
	 */
	private static class PendingBlockBreak {
		final BlockPos pos;
		final double distance;

		PendingBlockBreak(BlockPos pos, double distance) {
			this.pos = pos;
			this.distance = distance;
		}
	}

	/**
	 * Construction from a spawn message delegates to the registered DESTROYER type.
	 */
	public DestroyerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DESTROYER.get(), world);
	}

	public DestroyerEntity(EntityType<DestroyerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 190;
		this.m_21557_(false);
		this.m_274367_(3.6F);
		// The first cooldown uses the same 80 to 120 roll as the later rerolls in m_8119_.
		this.attackCooldownTicks = ATTACK_MIN_CD + this.f_19796_.m_188503_(ATTACK_MAX_CD - ATTACK_MIN_CD + 1);
	}

	/**
	 * The parent's entries are defined first, then the three keys with their defaults.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "destroyer1");
	}

	/**
	 * Saved under "Texture" and applied again on load.
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Uses Forge's spawning packet, which pairs with the PlayMessages.SpawnEntity constructor
	 * above.
	 */
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	// Excludes same-type mobs, blocked or veiled entities, creative/spectator players and entities with a positive dull value
	Predicate<LivingEntity> validTarget = entity -> {
		if (entity == null) return false;
		if (entity.m_6095_() == this.m_6095_()) return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) return false;
		if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;

		// Entities with a positive dull value are not valid targets
		if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
			return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
		}
		return true;
	};

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Timing values handed to DestroyerDelayedMeleeGoal, together with speed 1.0 and false.
		final int ANIM_TICKS = 40;
		final int HIT_TICK = 26;
		final int COOLDOWN_TICKS = 40;
		// In a GoalSelector lower numbers run first: melee outranks strolling and looking around,
		// and among target goals retaliation at 3 outranks the nearest-target search at 4.
		this.f_21345_.m_25352_(1, new DestroyerDelayedMeleeGoal(this, 1.0D, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D));
		// Repeats the validTarget rules inline: it excludes the same type, blocked namespaces,
		// veiled mobs, creative or spectator players and a positive DULL value.
		this.f_21346_.m_25352_(4, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false, entity -> {
			if (entity == null) return false;
			if (entity.m_6095_() == this.m_6095_()) return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) return false;
			if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
			if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) {
				return entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
			}
			return true;
		}));
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:conformist"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Every step plays colossustep at volume 0.15 and pitch 1, whatever block was stepped on.
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:colossustep")), 0.15f, 1);
	}

	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * Falls back to mycofex_emerge when hoarderburrow is not registered; every caller checks the
	 * result for null before playing it.
	 */
	private SoundEvent getBurrowSound() {
		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderburrow"));
		return sound != null ? sound : (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_emerge"));
	}

	private SoundEvent getEmergeSound() {
		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderemerge"));
		return sound != null ? sound : (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_emerge"));
	}

	/**
	 * The checks run in order and the first match refuses the damage; otherwise the amount,
	 * possibly reduced, goes to the parent.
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
		// Sources whose message id is "inWall" are refused as well.
		if ("inWall".equals(source.m_19385_()))
			return false;
		// No damage lands during the HIDDEN and TELEGRAPHING phases.
		if (isBurrowHidden()) return false;
		// Example: 30 damage from a living non-player attacker becomes 3.0 before the parent
		// handles it.
		if (shouldReduceNonPlayerOrStatusDamage(source))
			amount *= 0.10F;
		return super.m_6469_(source, amount);
	}

	@Override
	public boolean m_7327_(Entity target) {
		// Do not hit dull allies.
		if (target instanceof LivingEntity livingTarget && isDullAlly(livingTarget)) {
			return false;
		}

		// The parent performs the regular hit and reports whether it landed; the bonus below
		// depends on that result.
		boolean hit = super.m_7327_(target);

		// Non-player targets take the base attack damage a second time, ignoring invulnerability frames.
		if (hit && target instanceof LivingEntity livingHit) {
			if (!(livingHit instanceof Player) && !isDullAlly(livingHit)) {
				// With the base of 18 set in createAttributes, a non-player target takes 18
				// through the parent and 18 more here; players take only the first hit.
				float base = (float) this.m_21133_(Attributes.f_22281_);
				if (base > 0.0F) {
					livingHit.f_19802_ = 0;
					livingHit.m_6469_(this.m_9236_().m_269111_().m_269333_(this), base);
				}
			}
		}

		return hit;
	}

	/**
	 * Returns true for the four status-effect message ids whatever the attacker, and for any
	 * living non-player causing entity from m_7639_; players, non-living causes and null sources
	 * keep full damage.
	 */
	private boolean shouldReduceNonPlayerOrStatusDamage(DamageSource source) {
		if (source == null)
			return false;
		if (isStatusEffectDamage(source))
			return true;
		Entity attacker = source.m_7639_();
		return attacker instanceof LivingEntity && !(attacker instanceof Player);
	}

	private static boolean isStatusEffectDamage(DamageSource source) {
		if (source == null)
			return false;
		// Matching is by message id string, so only these four exact ids count.
		String id = source.m_19385_();
		return "magic".equals(id)
				|| "indirectMagic".equals(id)
				|| "wither".equals(id)
				|| "dragonBreath".equals(id);
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	public boolean m_6063_() {
		return false;
	}

	/**
	 * Reports false during the hidden phases regardless of the parent's answer.
	 */
	@Override
	public boolean m_6087_() {
		return !isBurrowHidden() && super.m_6087_();
	}

	/**
	 * Empty body: the given entity has no effect on this mob here.
	 */
	public void m_7334_(Entity entity) {
		return;
	}

	/**
	 * Empty override: the strength and direction ratios are ignored entirely.
	 */
	@Override
	public void m_147240_(double strength, double xRatio, double zRatio) {
		return;
	}

	/**
	 * Only the texture and the attack cooldown are written; charge and burrow progress are not
	 * saved.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("AttackCooldown", this.attackCooldownTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Missing keys leave the values set at construction in place.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("AttackCooldown"))
			this.attackCooldownTicks = compound.m_128451_("AttackCooldown");
		// Because attack state is not saved, a load always returns to the idle state instead of
		// resuming a half-finished dash or burrow.
		resetSpecialMovementAfterLoad();
	}

	/**
	 * m_20242_ and f_19794_ are set to false outright rather than restored, and
	 * specialPhysicsActive is cleared so that a later beginSpecialPhysics captures fresh values.
	 */
	private void resetSpecialMovementAfterLoad() {
		this.chargeState = ChargeState.NONE;
		this.chargeTelegraphTicks = 0;
		this.chargeProgress = 0.0D;
		this.chargeHitIds.clear();
		this.chargeSeenBlocks.clear();
		this.chargeBlockQueue.clear();
		this.chargeBlockQueueIndex = 0;
		this.burrowState = BurrowState.NONE;
		this.burrowTicks = 0;
		this.burrowHiddenTicks = 0;
		this.burrowSurfacePos = null;
		this.burrowHiddenPos = null;
		this.burrowGroundBlock = null;
		this.burrowSourceGroundBlock = null;
		this.m_6842_(false);
		this.m_20242_(false);
		this.f_19794_ = false;
		this.specialPhysicsActive = false;
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	public static void init() {
	}

	/**
	 * Builds on the Mob defaults; the 18 under f_22281_ is the base that m_7327_ reads back for
	 * its second hit.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2D);
		builder = builder.m_22268_(Attributes.f_22276_, 90);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 18);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1.0D);
		builder = builder.m_22268_(Attributes.f_22282_, 10);
		return builder;
	}

	/**
	 * The parent runs first and non-server levels stop here. Burrow reservations are pruned, then
	 * an active charge or burrow takes the call; only when neither is active does the cooldown
	 * count down and pick the next attack.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.m_9236_().f_46443_)
			return;
		if (!(this.m_9236_() instanceof ServerLevel server))
			return;
		// Pruning happens on every server call, even while this mob is idle.
		BurrowCoordinator.prune(server);
		// While a special attack runs, the navigation stop and the m_20256_ reset are applied on
		// every call before the state handlers move the mob.
		if (isBusyWithSpecialAttack()) {
			this.m_21573_().m_26573_();
			this.m_20256_(Vec3.f_82478_);
			this.f_19812_ = true;
		}
		// Charge is checked before burrow, and each handler returns true while its attack is
		// active, so at most one runs per call and the cooldown logic below is skipped.
		if (tickChargeAttack(server))
			return;
		if (tickBurrowAttack(server))
			return;
		// Outside any special attack, these flags are forced back to false on every call.
		this.m_6842_(false);
		this.f_19794_ = false;
		LivingEntity target = this.m_5448_();
		// With no live target the cooldown is held at 80, so the first attack comes at least 80
		// calls after a target is acquired.
		if (target == null || !target.m_6084_()) {
			this.attackCooldownTicks = ATTACK_MIN_CD;
			return;
		}
		if (this.attackCooldownTicks > 0) {
			--this.attackCooldownTicks;
			return;
		}
		this.attackCooldownTicks = ATTACK_MIN_CD + this.f_19796_.m_188503_(ATTACK_MAX_CD - ATTACK_MIN_CD + 1);
		// With the mobGriefing rule off, only the burrow is chosen; with it on, a random boolean
		// picks burrow or charge with even odds.
		final boolean mobGriefing = server.m_46469_().m_46207_(GameRules.f_46132_);
		if (!mobGriefing) {
			beginBurrowDescent();
			return;
		}
		if (this.f_19796_.m_188499_()) {
			beginBurrowDescent();
		} else {
			beginChargeTelegraph(server, target);
		}
	}

	private boolean isBusyWithSpecialAttack() {
		return this.chargeState != ChargeState.NONE || this.burrowState != BurrowState.NONE;
	}

	private boolean tickChargeAttack(ServerLevel server) {
		if (this.chargeState == ChargeState.NONE)
			return false;
		// Navigation is stopped on every active call, in both charge phases.
		this.m_21573_().m_26573_();
		if (this.chargeState == ChargeState.TELEGRAPHING) {
			tickChargeTelegraph(server);
			return true;
		}
		if (this.chargeState == ChargeState.CHARGING) {
			tickChargeMotion(server);
			return true;
		}
		return true;
	}

	/**
	 * Does nothing when the mobGriefing rule is off, so no telegraph starts without block breaking
	 * allowed.
	 */
	private void beginChargeTelegraph(ServerLevel server, LivingEntity target) {
		if (!server.m_46469_().m_46207_(GameRules.f_46132_))
			return;
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.chargeState = ChargeState.TELEGRAPHING;
		this.chargeTelegraphTicks = CHARGE_TELEGRAPH_TICKS;
		this.chargeHitIds.clear();
		this.chargeSeenBlocks.clear();
		this.chargeBlockQueue.clear();
		this.chargeBlockQueueIndex = 0;
		this.chargeProgress = 0.0D;
		this.chargeMaxDistance = CHARGE_DIST;
		this.chargeStartPos = this.m_20182_();
		// The aim is the target's position raised by 35% of m_20206_(), with a minimum of 0.1; a
		// value of 1.8 raises it by 0.63.
		this.chargeAimPos = target.m_20182_().m_82520_(0.0D, Math.max(0.1D, target.m_20206_() * 0.35D), 0.0D);
		Vec3 dir = this.chargeAimPos.m_82546_(this.chargeStartPos);
		// A direction shorter than about 0.001 falls back to m_20154_(), so normalizing never
		// works on a near-zero vector when the target stands on the start point.
		if (dir.m_82556_() < 1.0E-6D)
			dir = this.m_20154_();
		this.chargeDir = dir.m_82541_();
		// Draws the first beam from m_146892_() to the aim point at 0.85-block spacing;
		// tickChargeTelegraph redraws it.
		spawnSparseEndRodBeam(server, this.m_146892_(), this.chargeAimPos, 0.85D);
		playTelegraphSound(server);
	}

	/**
	 * Example: counting down from 30, beams appear at 28, 26, ..., 6 and then at every count from
	 * 5 to 0; the count reaches 0 on the 30th call and motion starts on that call.
	 */
	private void tickChargeTelegraph(ServerLevel server) {
		this.m_20256_(Vec3.f_82478_);
		--this.chargeTelegraphTicks;
		if ((this.chargeTelegraphTicks % 2) == 0 || this.chargeTelegraphTicks <= CHARGE_MOVE_TICKS)
			spawnSparseEndRodBeam(server, this.m_146892_(), this.chargeAimPos, 0.85D);
		if (this.chargeTelegraphTicks <= 0)
			startChargeMotion(server);
	}

	/**
	 * The rule is checked again because it may change during the 30-call telegraph; if it is off,
	 * the charge is cancelled before anything breaks or moves.
	 */
	private void startChargeMotion(ServerLevel server) {
		if (!server.m_46469_().m_46207_(GameRules.f_46132_)) {
			cancelCharge();
			return;
		}
		beginSpecialPhysics();
		this.chargeState = ChargeState.CHARGING;
		this.chargeProgress = 0.0D;
		this.chargeHitIds.clear();
		// The start is sampled again while the aim stays fixed, so the dash still points at where
		// the target stood when the telegraph began.
		this.chargeStartPos = this.m_20182_();
		Vec3 dir = this.chargeAimPos.m_82546_(this.chargeStartPos);
		if (dir.m_82556_() < 1.0E-6D)
			dir = this.m_20154_();
		this.chargeDir = dir.m_82541_();
		// The whole path is scanned once here, and tickChargeMotion then drains the queue step by
		// step.
		buildChargeBreakQueue(server);
		triggerChargeScreenShake(server, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_());
		playDestroyerChargeSound(server);
	}

	/**
	 * Each call drains up to 128 queued blocks, sweeps hits between the current and the next
	 * point, then moves. Over the full 20 blocks progress goes 4, 8, 12, 16, 20 and ends on the
	 * fifth call; a clipped 7.5 still takes five steps of 1.5.
	 */
	private void tickChargeMotion(ServerLevel server) {
		processQueuedChargeBlocks(server);
		double perTick = this.chargeMaxDistance / (double) CHARGE_MOVE_TICKS;
		double nextProgress = Math.min(this.chargeMaxDistance, this.chargeProgress + perTick);
		Vec3 from = this.chargeStartPos.m_82549_(this.chargeDir.m_82490_(this.chargeProgress));
		Vec3 to = this.chargeStartPos.m_82549_(this.chargeDir.m_82490_(nextProgress));
		sweepHitEntities(server, from, to);
		setSpecialPos(to);
		this.chargeProgress = nextProgress;
		// On the last step the remaining queued blocks get one more drain before the state resets.
		if (this.chargeProgress >= this.chargeMaxDistance - 1.0E-6D) {
			processQueuedChargeBlocks(server);
			endChargeMotion();
		}
	}

	/**
	 * Resets the same fields as endChargeMotion; endSpecialPhysics does nothing here when the
	 * cancel comes before beginSpecialPhysics was called.
	 */
	private void cancelCharge() {
		this.chargeState = ChargeState.NONE;
		this.chargeTelegraphTicks = 0;
		this.chargeProgress = 0.0D;
		this.chargeHitIds.clear();
		this.chargeSeenBlocks.clear();
		this.chargeBlockQueue.clear();
		this.chargeBlockQueueIndex = 0;
		endSpecialPhysics();
	}

	private void endChargeMotion() {
		this.chargeState = ChargeState.NONE;
		this.chargeTelegraphTicks = 0;
		this.chargeProgress = 0.0D;
		this.chargeHitIds.clear();
		this.chargeSeenBlocks.clear();
		this.chargeBlockQueue.clear();
		this.chargeBlockQueueIndex = 0;
		endSpecialPhysics();
	}

	private void playTelegraphSound(ServerLevel server) {
		SoundEvent telegraph = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:telegraph"));
		if (telegraph != null) {
			// Pitch varies randomly between 0.6 and 0.7.
			server.m_5594_(null, this.m_20183_(), telegraph, SoundSource.HOSTILE, 2.0F, 0.6F + this.f_19796_.m_188501_() * 0.1F);
		}
	}

	private void playDestroyerChargeSound(ServerLevel server) {
		SoundEvent charge = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:destroyercharge"));
		if (charge != null) {
			// Pitch varies randomly between 0.9 and 1.1.
			server.m_5594_(null, this.m_20183_(), charge, SoundSource.HOSTILE, 2.2F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
		}
	}

	private void triggerChargeScreenShake(ServerLevel server, double x, double y, double z) {
		// Skipped when the network channel is null; otherwise ScreenShakeS2CPacket(10, 2.35F) goes
		// to players within 48 blocks of the point in this dimension.
		if (DullingNetwork.CHANNEL == null)
			return;
		DullingNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(x, y, z, 48D, server.m_46472_())),
				new ScreenShakeS2CPacket(10, 2.35F));
	}

	/**
	 * Moves this mob's bounding box to each 0.5-block sample along the path and queues every
	 * loaded block inside that fails m_60795_ and has a non-negative m_60800_. It stops at the
	 * first block whose m_60800_ is negative.
	 */
	private void buildChargeBreakQueue(ServerLevel server) {
		this.chargeSeenBlocks.clear();
		this.chargeBlockQueue.clear();
		this.chargeBlockQueueIndex = 0;
		this.chargeMaxDistance = CHARGE_DIST;
		boolean hitUnbreakable = false;
		// The 1e-6 slack keeps the 20.0 endpoint inclusive.
		for (double traveled = 0.0D; traveled <= CHARGE_DIST + 1.0E-6D && !hitUnbreakable; traveled += CHARGE_STEP) {
			Vec3 p = this.chargeStartPos.m_82549_(this.chargeDir.m_82490_(traveled));
			// The box is shifted so that its position matches sample p and grown by 0.08 on each
			// side, so blocks just touching the path are included.
			AABB box = this.m_20191_().m_82386_(p.f_82479_ - this.m_20185_(), p.f_82480_ - this.m_20186_(), p.f_82481_ - this.m_20189_()).m_82400_(0.08D);
			int minX = Mth.m_14107_(box.f_82288_);
			int maxX = Mth.m_14107_(box.f_82291_);
			int minY = Mth.m_14107_(box.f_82289_);
			int maxY = Mth.m_14107_(box.f_82292_);
			int minZ = Mth.m_14107_(box.f_82290_);
			int maxZ = Mth.m_14107_(box.f_82293_);
			BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
			for (int x = minX; x <= maxX && !hitUnbreakable; ++x) {
				for (int y = minY; y <= maxY && !hitUnbreakable; ++y) {
					// The z loop has no hitUnbreakable guard: its own break exits it, and the
					// outer guards stop the y and x loops.
					for (int z = minZ; z <= maxZ; ++z) {
						cursor.m_122178_(x, y, z);
						if (!server.m_46805_(cursor))
							continue;
						BlockState state = server.m_8055_(cursor);
						if (state.m_60795_())
							continue;
						float destroy = state.m_60800_(server, cursor);
						if (destroy < 0.0F) {
							// An unbreakable block stops the charge one step before it.
							this.chargeMaxDistance = Math.max(0.0D, traveled - CHARGE_STEP);
							hitUnbreakable = true;
							break;
						}
						// Each block is queued once, with the distance of the first sample that
						// reached it.
						long key = BlockPos.m_121882_(x, y, z);
						if (this.chargeSeenBlocks.add(key))
							this.chargeBlockQueue.add(new PendingBlockBreak(cursor.m_7949_(), traveled));
					}
				}
			}
		}
		// Sorting by that distance makes the drain break blocks nearest the start first.
		this.chargeBlockQueue.sort(Comparator.comparingDouble(pending -> pending.distance));
	}

	/**
	 * Drains from chargeBlockQueueIndex onward; entries that are unloaded, now m_60795_, or now
	 * have a negative m_60800_ are skipped but still count toward the 512 checks.
	 */
	private void processQueuedChargeBlocks(ServerLevel server) {
		int broken = 0;
		int checked = 0;
		final int maxChecks = CHARGE_BLOCKS_PER_TICK * 4;
		while (this.chargeBlockQueueIndex < this.chargeBlockQueue.size() && broken < CHARGE_BLOCKS_PER_TICK && checked < maxChecks) {
			++checked;
			PendingBlockBreak pending = this.chargeBlockQueue.get(this.chargeBlockQueueIndex++);
			BlockPos pos = pending.pos;
			if (!server.m_46805_(pos))
				continue;
			BlockState state = server.m_8055_(pos);
			if (state.m_60795_())
				continue;
			if (state.m_60800_(server, pos) < 0.0F)
				continue;
			// About 3.5% of broken blocks emit two particles and 10% play their block sound, which
			// keeps the effects sparse when many blocks break in one call.
			if (this.f_19796_.m_188501_() < 0.035F) {
				server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 2,
						0.22D, 0.22D, 0.22D, 0.035D);
			}
			if (this.f_19796_.m_188501_() < 0.10F) {
				SoundType sound = state.getSoundType(server, pos, this);
				server.m_5594_(null, pos, sound.m_56775_(), SoundSource.HOSTILE, 0.75F, 0.75F + this.f_19796_.m_188501_() * 0.35F);
			}
			server.m_46953_(pos, false, this);
			++broken;
		}
	}

	/**
	 * Samples from the previous point to the new one every 0.5 blocks, moving this mob's box to
	 * each sample and growing it by 0.25, so victims between two step positions are still reached;
	 * a 4-block step gives 9 samples.
	 */
	private void sweepHitEntities(ServerLevel server, Vec3 from, Vec3 to) {
		Vec3 delta = to.m_82546_(from);
		double dist = delta.m_82553_();
		if (dist < 1.0E-6D)
			return;
		Vec3 dir = delta.m_82490_(1.0D / dist);
		for (double traveled = 0.0D; traveled <= dist + 1.0E-6D; traveled += CHARGE_STEP) {
			Vec3 p = from.m_82549_(dir.m_82490_(traveled));
			AABB hitBox = this.m_20191_().m_82386_(p.f_82479_ - this.m_20185_(), p.f_82480_ - this.m_20186_(), p.f_82481_ - this.m_20189_()).m_82400_(0.25D);
			// The filter drops this mob and any entity for which m_6084_ is false.
			for (LivingEntity le : server.m_6443_(LivingEntity.class, hitBox, e -> e.m_6084_() && e != this)) {
				// Dull allies are never hit by the charge; every other entity is hit at most once.
				if (isDullAlly(le))
					continue;
				if (!this.chargeHitIds.add(le.m_19879_()))
					continue;
				dealChargeDamage(le);
			}
		}
	}

	/**
	 * Example: a 10-block span at step 0.85 gives ceil(11.76) = 12, so 13 points at 0, 0.85, ...,
	 * 10.2, the last slightly past the target point; spans under 0.01 draw nothing.
	 */
	private void spawnSparseEndRodBeam(ServerLevel server, Vec3 from, Vec3 to, double step) {
		Vec3 delta = to.m_82546_(from);
		double dist = delta.m_82553_();
		if (dist < 0.01D)
			return;
		Vec3 dir = delta.m_82490_(1.0D / dist);
		int points = (int) Math.ceil(dist / step);
		for (int i = 0; i <= points; ++i) {
			Vec3 p = from.m_82549_(dir.m_82490_(i * step));
			server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
		}
	}

	/**
	 * Runs the full m_7327_ path, so non-player victims also take its second base hit; the 20%
	 * bonus follows only if that hit landed, and a victim with 40 max health takes 8 more.
	 */
	private void dealChargeDamage(LivingEntity victim) {
		if (isDullAlly(victim))
			return;
		victim.f_19802_ = 0;
		boolean hit = this.m_7327_(victim);
		if (!hit)
			return;
		// Extra damage equal to 20% of the victim's max health.
		float extra = victim.m_21233_() * EXTRA_HP_PCT;
		victim.f_19802_ = 0;
		victim.m_6469_(this.m_9236_().m_269111_().m_269333_(this), extra);
	}

	/**
	 * The abort check runs in every phase except ASCENDING. After the handler, m_6842_ follows
	 * isBurrowHidden, and f_19794_ stays true until the state returns to NONE.
	 */
	private boolean tickBurrowAttack(ServerLevel server) {
		if (this.burrowState == BurrowState.NONE)
			return false;
		if (this.burrowState != BurrowState.ASCENDING && shouldAbortCurrentBurrow()) {
			abortBurrowAndEmerge();
			return true;
		}
		switch (this.burrowState) {
			case DESCENDING:
				handleDescendingState();
				break;
			case HIDDEN:
				handleHiddenState();
				break;
			case TELEGRAPHING:
				handleTelegraphState();
				break;
			case ASCENDING:
				handleAscendingState();
				break;
			default:
				break;
		}
		// Recomputed after the phase handler so that a transition made in this call takes effect
		// at once.
		this.m_6842_(isBurrowHidden());
		this.f_19794_ = this.burrowState != BurrowState.NONE;
		return true;
	}

	/**
	 * HIDDEN and TELEGRAPHING count as hidden, DESCENDING and ASCENDING do not, so the damage
	 * refusal and the m_6087_ override apply only underground.
	 */
	public boolean isBurrowHidden() {
		return this.burrowState == BurrowState.HIDDEN || this.burrowState == BurrowState.TELEGRAPHING;
	}

	public boolean isBurrowingOrHidden() {
		return this.burrowState != BurrowState.NONE;
	}

	/**
	 * Does nothing while either special attack is active.
	 */
	private void beginBurrowDescent() {
		if (this.burrowState != BurrowState.NONE || this.chargeState != ChargeState.NONE)
			return;
		this.burrowState = BurrowState.DESCENDING;
		this.burrowTicks = 0;
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.burrowSurfacePos = this.m_20182_();
		// The descent ground is the first qualifying block found scanning down from this mob's y;
		// if none qualifies, the block below m_20183_() is used.
		BlockPos currentGround = findVisibleEmergenceGround(this.m_20185_(), this.m_20186_(), this.m_20189_());
		if (currentGround == null)
			currentGround = this.m_20183_().m_7495_();
		this.burrowSourceGroundBlock = currentGround.m_7949_();
		this.burrowGroundBlock = currentGround.m_7949_();
		// Example: surface y 64 and an m_20206_() of 3 put the hidden point at y 60.75.
		this.burrowHiddenPos = this.burrowSurfacePos.m_82492_(0.0D, this.m_20206_() + 0.25D, 0.0D);
		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null) {
			this.m_9236_().m_5594_(null, this.m_20183_(), burrowSound, this.m_5720_(), 2.0F, 0.9f + this.f_19796_.m_188501_() * 0.1f);
		}
	}

	/**
	 * Example: after 5 of 20 calls t is 0.25, a quarter of the way down; on the 20th call the mob
	 * sits at the hidden point and switches to HIDDEN.
	 */
	private void handleDescendingState() {
		++this.burrowTicks;
		double t = Math.min(1.0D, (double) this.burrowTicks / (double) BURROW_DESCEND_TICKS);
		Vec3 pos = lerpVec(this.burrowSurfacePos, this.burrowHiddenPos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		// 18 block particles per call in the ground block's state, shown only when that block is
		// loaded and fails m_60795_.
		spawnBurrowDebris(18);
		if (this.burrowTicks >= BURROW_DESCEND_TICKS) {
			this.burrowState = BurrowState.HIDDEN;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = BURROW_HIDDEN_TICKS;
			this.m_6842_(true);
		}
	}

	/**
	 * Holds the mob at the hidden point on every call. Once burrowHiddenTicks reaches zero an
	 * emergence point is chosen; a coordinator delay instead sets a new wait, and the choice is
	 * made again after it.
	 */
	private void handleHiddenState() {
		if (this.burrowHiddenPos != null)
			this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		if (this.burrowHiddenTicks > 0) {
			--this.burrowHiddenTicks;
			return;
		}
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			beginTelegraphUnderTarget(target);
		} else {
			beginTelegraphAtCurrentPosition();
		}
	}

	/**
	 * A missing or dead target, a target in another level, or a creative or spectator player
	 * aborts the burrow; ASCENDING is never interrupted because tickBurrowAttack skips this check
	 * then.
	 */
	private boolean shouldAbortCurrentBurrow() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) return true;
		if (target.m_9236_() != this.m_9236_()) return true;
		if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return true;
		return false;
	}

	/**
	 * Releases this mob's coordinator reservation first. The mob then rises at the stored ground
	 * if it still qualifies, else at the first qualifying ground below the search height; if there
	 * is none, the burrow ends on the spot.
	 */
	private void abortBurrowAndEmerge() {
		BurrowCoordinator.clearOwner(this.m_20148_());

		BlockPos ground = this.burrowGroundBlock;
		double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		if (ground == null || !hasVisibleSurfaceAbove(ground)) {
			ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		}

		if (ground == null) {
			finishBurrowImmediately();
			return;
		}

		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		this.burrowGroundBlock = ground.m_7949_();
		this.burrowSurfacePos = new Vec3(sx, sy, sz);
		// The rise starts from the current position rather than the stored hidden point, so an
		// abort during descent rises from wherever the mob has reached.
		this.burrowHiddenPos = this.m_20182_();
		this.burrowState = BurrowState.ASCENDING;
		this.burrowTicks = 0;
		this.burrowHiddenTicks = 0;
		this.m_6842_(false);
		playBurrowEmergeEffects();
	}

	/**
	 * Ends the burrow with no rise, leaves the mob where it is, and clears every stored position.
	 */
	private void finishBurrowImmediately() {
		BurrowCoordinator.clearOwner(this.m_20148_());
		this.burrowState = BurrowState.NONE;
		this.burrowTicks = 0;
		this.burrowHiddenTicks = 0;
		this.m_6842_(false);
		this.f_19794_ = false;
		this.burrowSurfacePos = null;
		this.burrowHiddenPos = null;
		this.burrowGroundBlock = null;
		this.burrowSourceGroundBlock = null;
	}

	/**
	 * The ground must fail m_60795_, pass m_60819_().m_76178_(), m_280555_() and m_60783_ for
	 * Direction.UP. The block above must pass m_60819_().m_76178_() and have an m_60812_ shape for
	 * which m_83281_ holds.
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

	/**
	 * Scans a single column from the floored start y, clamped between m_141937_() and m_151558_()
	 * - 2, down to m_141937_(). The highest qualifying ground at or below the start is returned,
	 * and null when none qualifies or the level is not a ServerLevel.
	 */
	private BlockPos findVisibleEmergenceGround(double x, double startY, double z) {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return null;
		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		int maxY = Mth.m_14045_(Mth.m_14107_(startY), server.m_141937_(), server.m_151558_() - 2);
		int minY = server.m_141937_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int y = maxY; y >= minY; --y) {
			cursor.m_122178_(ix, y, iz);
			if (hasVisibleSurfaceAbove(cursor)) {
				return cursor.m_7949_();
			}
		}
		return null;
	}

	/**
	 * The emergence point is the top centre of the ground block, so ground at (10, 63, -4) gives a
	 * surface of (10.5, 64, -3.5); the hidden point sits m_20206_() + 0.25 below it.
	 */
	private void beginTelegraphAtGround(BlockPos ground) {
		if (ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}
		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		this.burrowGroundBlock = ground.m_7949_();
		this.burrowSurfacePos = new Vec3(sx, sy, sz);
		this.burrowHiddenPos = new Vec3(sx, sy - this.m_20206_() - 0.25D, sz);
		// The mob is placed at the new hidden point at once, so it crosses underground instantly
		// before the telegraph starts.
		this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		startEmergenceTelegraph();
	}

	/**
	 * Fallback order: ground below the stored surface height in the current column, then the
	 * stored ground block, then the block under m_20183_().
	 */
	private void beginTelegraphAtCurrentPosition() {
		double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		BlockPos ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		if (ground == null)
			ground = this.burrowGroundBlock != null ? this.burrowGroundBlock : this.m_20183_().m_7495_();
		beginTelegraphAtGround(ground);
	}

	/**
	 * Checks the descent ground again, asks BurrowTunnelMapper for candidate grounds toward the
	 * target, and asks BurrowCoordinator to reserve one. Any failure falls back to emerging in the
	 * current column.
	 */
	private void beginTelegraphUnderTarget(LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel server)) {
			beginTelegraphAtCurrentPosition();
			return;
		}
		BlockPos sourceGround = this.burrowSourceGroundBlock;
		if (sourceGround == null || !hasVisibleSurfaceAbove(sourceGround)) {
			// When no surface point is stored, this search starts at m_20186_() without adding
			// m_20206_(), unlike the other fallbacks.
			double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_();
			sourceGround = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		}
		if (sourceGround == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}
		this.burrowSourceGroundBlock = sourceGround.m_7949_();

		List<BlockPos> candidates = BurrowTunnelMapper.findConnectedEmergenceGrounds(
				server,
				sourceGround,
				target,
				BURROW_TUNNEL_SEARCH_RADIUS,
				BURROW_TUNNEL_VERTICAL_SCAN,
				BURROW_TUNNEL_MAX_NODES,
				BURROW_TUNNEL_MAX_RESULTS);
		if (candidates.isEmpty()) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		BurrowCoordinator.Plan plan = BurrowCoordinator.reserve(
				server,
				this,
				target,
				candidates,
				BURROW_TELEGRAPH_TICKS,
				BURROW_CHAIN_BUFFER,
				BURROW_EMERGE_SEPARATION_BLOCKS);
		if (!plan.success || plan.ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}
		// A positive delay keeps the mob HIDDEN: the chosen ground is stored and burrowHiddenTicks
		// is set, so handleHiddenState returns here after the wait and reserves again.
		if (plan.delayTicks > 0) {
			this.burrowGroundBlock = plan.ground.m_7949_();
			this.burrowHiddenTicks = plan.delayTicks;
			return;
		}
		beginTelegraphAtGround(plan.ground);
	}

	/**
	 * Starts the 35-call countdown and a rumble of radius 5 at the origin block whose duration
	 * matches the telegraph length.
	 */
	private void startEmergenceTelegraph() {
		this.burrowState = BurrowState.TELEGRAPHING;
		this.burrowTicks = BURROW_TELEGRAPH_TICKS;
		BlockPos origin = getBurrowOriginBlock();
		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null) {
			this.m_9236_().m_5594_(null, origin, burrowSound, this.m_5720_(), 1.5F, 0.55f + this.f_19796_.m_188501_() * 0.1f);
		}
		if (this.m_9236_() instanceof ServerLevel server) {
			VanityRumbleManager.Settings rumble = new VanityRumbleManager.Settings()
					.radius(5)
					.durationTicks(BURROW_TELEGRAPH_TICKS)
					.findSolidRange(0, 0)
					.transform(0.01F, 1.06F, 4.0F)
					.requireSturdyBelow(true)
					.jitterY(0.08F, 0.34F)
					.horizJitter(0.06F)
					.updateEveryTicks(2)
					.interpTicks(2, 6)
					.initSpawnsPerTick(220);
			VanityRumbleManager.start(server, origin, rumble);
		}
	}

	/**
	 * Counts down from 35; the call that reaches zero switches to ASCENDING, clears m_6842_ and
	 * plays the emerge effects.
	 */
	private void handleTelegraphState() {
		if (this.burrowHiddenPos != null)
			this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		--this.burrowTicks;
		if (this.burrowTicks > 0)
			return;
		this.burrowState = BurrowState.ASCENDING;
		this.burrowTicks = 0;
		this.m_6842_(false);
		playBurrowEmergeEffects();
	}

	/**
	 * Effects centre on the emergence column, falling back to this mob's position when the ground
	 * or surface point is unknown: a rubble burst at ground y + 1.15, then a wave out to ring 5
	 * from the origin block.
	 */
	private void playBurrowEmergeEffects() {
		BlockPos origin = getBurrowOriginBlock();
		SoundEvent emergeSound = getEmergeSound();
		if (emergeSound != null) {
			this.m_9236_().m_5594_(null, origin, emergeSound, this.m_5720_(), 2.0F, 1.0f + this.f_19796_.m_188501_() * 0.1f);
		}
		if (this.m_9236_() instanceof ServerLevel server) {
			double sx = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82479_ : this.m_20185_();
			double sy = this.burrowGroundBlock != null ? this.burrowGroundBlock.m_123342_() + 1.15D : this.m_20186_() + 0.25D;
			double sz = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82481_ : this.m_20189_();
			// 64 rubble particles within 1.7 blocks, with horizontal speed 0.18 to 0.60 along
			// their spawn angle and vertical speed 0.32 to 0.90.
			spawnBoneBurst(server, sx, sy, sz, 64, 1.7D, 0.18D, 0.60D, 0.32D, 0.90D);
			VanityWaveManager.Settings wave = new VanityWaveManager.Settings()
					.maxRing(5)
					.stepTicks(2)
					.poleToDiagonalDelayTicks(2)
					.findSolidRange(3, 3)
					.sphericalTerrainFollow(true)
					.includeOrigin(true)
					.heightFalloffPerBlock(0.07F)
					.transform(0.01F, 1.04F, 0.05F)
					.viewRange(64.0F)
					.requireSturdyBelow(true)
					.requireClearAbove(true)
					.anim(0, 4, 1, 8)
					.maxPopsPerTick(192);
			VanityWaveManager.start(server, origin, wave);
		}
	}

	/**
	 * t grows by 1/15 per call; on the 15th call the rise finishes, the coordinator reservation is
	 * released, the mob snaps to the surface point and all burrow fields are cleared.
	 */
	private void handleAscendingState() {
		++this.burrowTicks;
		double t = Math.min(1.0D, (double) this.burrowTicks / (double) BURROW_ASCEND_TICKS);
		Vec3 pos = lerpVec(this.burrowHiddenPos, this.burrowSurfacePos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		spawnBurrowDebris(24);
		if (this.burrowTicks >= BURROW_ASCEND_TICKS) {
			BurrowCoordinator.clearOwner(this.m_20148_());
			this.burrowState = BurrowState.NONE;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = 0;
			this.m_6842_(false);
			this.f_19794_ = false;
			this.burrowSourceGroundBlock = null;
			if (this.burrowSurfacePos != null)
				this.m_6034_(this.burrowSurfacePos.f_82479_, this.burrowSurfacePos.f_82480_, this.burrowSurfacePos.f_82481_);
			this.burrowSurfacePos = null;
			this.burrowHiddenPos = null;
			this.burrowGroundBlock = null;
		}
	}

	/**
	 * Prefers the stored ground block, then the block containing the surface point, then the block
	 * under m_20183_().
	 */
	private BlockPos getBurrowOriginBlock() {
		if (this.burrowGroundBlock != null)
			return this.burrowGroundBlock;
		if (this.burrowSurfacePos != null)
			return BlockPos.m_274446_(this.burrowSurfacePos);
		return this.m_20183_().m_7495_();
	}

	private void spawnBurrowDebris(int count) {
		if (!(this.m_9236_() instanceof ServerLevel server))
			return;
		BlockPos particlePos = this.burrowGroundBlock != null ? this.burrowGroundBlock : this.m_20183_().m_7495_();
		if (!server.m_46805_(particlePos))
			return;
		BlockState state = server.m_8055_(particlePos);
		if (state.m_60795_())
			return;
		double px = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82479_ : this.m_20185_();
		double py = this.burrowGroundBlock != null ? this.burrowGroundBlock.m_123342_() + 1.05D : this.m_20186_() + 0.15D;
		double pz = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82481_ : this.m_20189_();
		server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), px, py, pz, count, 1.2D, 0.18D, 1.2D, 0.16D);
	}

	/**
	 * Each particle gets a random angle and radius: its position is offset along that angle within
	 * spawnRadius and its horizontal velocity points the same way, so the burst spreads outward.
	 * Math.max(0, ...) holds speeds at their minimum if a maximum is below its minimum.
	 */
	private void spawnBoneBurst(ServerLevel server, double cx, double cy, double cz, int count, double spawnRadius, double horizontalMin, double horizontalMax, double verticalMin, double verticalMax) {
		for (int i = 0; i < count; ++i) {
			double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
			double radius = this.f_19796_.m_188500_() * spawnRadius;
			double sx = cx + Math.cos(angle) * radius;
			double sz = cz + Math.sin(angle) * radius;
			double horizontalSpeed = horizontalMin + this.f_19796_.m_188500_() * Math.max(0.0D, horizontalMax - horizontalMin);
			double vx = Math.cos(angle) * horizontalSpeed;
			double vz = Math.sin(angle) * horizontalSpeed;
			double vy = verticalMin + this.f_19796_.m_188500_() * Math.max(0.0D, verticalMax - verticalMin);
			server.m_8767_((SimpleParticleType) ThedullingModParticleTypes.RUBBLE.get(), sx, cy, sz, 0, vx, vy, vz, 1.0D);
		}
	}

	/**
	 * Only the first call saves m_20068_() and f_19794_ and then sets both to true; repeated calls
	 * keep the first saved values.
	 */
	private void beginSpecialPhysics() {
		if (this.specialPhysicsActive)
			return;
		this.specialPhysicsActive = true;
		this.savedNoGravity = this.m_20068_();
		this.savedNoPhysics = this.f_19794_;
		this.m_20242_(true);
		this.f_19794_ = true;
		this.m_20256_(Vec3.f_82478_);
		this.f_19812_ = true;
	}

	/**
	 * Restores the saved values only after a matching begin; otherwise nothing changes.
	 */
	private void endSpecialPhysics() {
		if (!this.specialPhysicsActive)
			return;
		this.specialPhysicsActive = false;
		this.m_20242_(this.savedNoGravity);
		this.f_19794_ = this.savedNoPhysics;
		this.f_19812_ = true;
	}

	private void setSpecialPos(Vec3 pos) {
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		this.m_20256_(Vec3.f_82478_);
		this.f_19812_ = true;
	}

	// Living entities with a positive dull value count as allies
	private boolean isDullAlly(LivingEntity e) {
		if (e == null) return false;
		if (!e.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())) return false;
		return e.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
	}

	/**
	 * A null end falls back to the other end, or to Vec3.f_82478_ when both are null, so a missing
	 * hidden or surface point never throws.
	 */
	private static Vec3 lerpVec(Vec3 from, Vec3 to, double t) {
		if (from == null)
			return to != null ? to : Vec3.f_82478_;
		if (to == null)
			return from;
		return new Vec3(Mth.m_14139_(t, from.f_82479_, to.f_82479_), Mth.m_14139_(t, from.f_82480_, to.f_82480_), Mth.m_14139_(t, from.f_82481_, to.f_82481_));
	}

	/**
	 * Active only while animationprocedure is "empty". The clip is idle when the mob is not moving
	 * with limb swing within ±0.15, or when m_5912_ is true; m_5912_ together with movement picks
	 * run, and anything else picks walk.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if ((!event.isMoving() && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) || this.m_5912_()) {
				if (this.m_5912_() && event.isMoving()) {
					return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
				}
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	/**
	 * The attack clip restarts only while the latch is set and the controller has stopped;
	 * forceAnimationReset makes it play from its first frame.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		double dx = this.m_20185_() - this.f_19790_;
		double dz = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(dx * dx + dz * dz);
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 5L <= m_9236_().m_46467_()) // duration
		{
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * The last procedure clip requested, so a change in animationprocedure forces a reset even
	 * while the controller is still running.
	 */
	String prevAnim = "empty";

	/**
	 * Plays animationprocedure once whenever it differs from prevAnim or the controller has
	 * stopped; if the controller is still stopped right after setting the clip, the request is
	 * consumed by resetting animationprocedure to "empty".
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!(animationprocedure.equals(prevAnim)) && !animationprocedure.equals("empty"))) {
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

	// === Kill buff (non-infinite, stacking, cap at 450s) ===
	@Override
	public void m_5993_(Entity killed, int score, DamageSource source) {
		// The parent runs first; the buffs apply only when f_46443_ is false and the victim is a
		// LivingEntity.
		super.m_5993_(killed, score, source);
		if (this.m_9236_().f_46443_)
			return;
		if (!(killed instanceof LivingEntity))
			return;
		// Amplifiers 0, 2 and 1 are minimums: a stronger existing level is kept.
		stackOrAddKillBuff(MobEffects.f_19596_, 0);
		stackOrAddKillBuff(MobEffects.f_19606_, 2);
		stackOrAddKillBuff(MobEffects.f_19600_, 1);
	}

	/**
	 * Example: with no current effect the duration is 900 at the desired level, 8500 remaining
	 * becomes 9000, and 9600 from another source stays 9600; the new instance goes through
	 * m_7292_.
	 */
	private void stackOrAddKillBuff(MobEffect effect, int desiredAmp) {
		MobEffectInstance cur = this.m_21124_(effect);
		int curDur = cur != null ? cur.m_19557_() : 0;
		int curAmp = cur != null ? cur.m_19564_() : -1;
		int outAmp = Math.max(curAmp, desiredAmp);
		int outDur = curDur >= KILL_BUFF_MAX_TICKS ? curDur : Math.min(KILL_BUFF_MAX_TICKS, curDur + KILL_BUFF_ADD_TICKS);
		this.m_7292_(new MobEffectInstance(effect, outDur, outAmp, false, true, true));
	}

	/**
	 * Counts f_20919_ up on each call; at exactly 20 it removes the mob with RemovalReason.KILLED
	 * and calls m_21226_.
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
	 * Three controllers: movement and procedure use a transition length of 4, attacking uses 0.
	 */
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
