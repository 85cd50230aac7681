/*
 * A boss mob that stands frozen at its spot and heals until it has a living target, then wakes,
 * shows a boss bar, chases and cycles through three attacks. The server tick in m_8119_ runs a
 * fixed chain: clear one block type from the hitbox, update the awake flag and timeout, apply
 * frozen behaviour, switch phase two at or below half health, and summon at most two minions in
 * phase two. The inner goal owns attack timing and keeps the entity's awakeTimeout refreshed while
 * a target lives. Awake state, texture and animation name live in synced data, so client-side
 * GeckoLib controllers can choose animations. All boss state is stored in and read back from NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.event.IceSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.BoulderthrowProcedure;
import net.mcreator.thedulling.procedures.LeapandslamProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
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

public class ShatteredTitanEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ShatteredTitanEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Synced keys: each gets its default in m_8097_, and values written on the server reach
	 * tracking clients, where the texture and animation controllers read them.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ShatteredTitanEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ShatteredTitanEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> AWAKE = SynchedEntityData.m_135353_(ShatteredTitanEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * The goal uses this as the length of the ice-spike-row attack, and attackingPredicate uses it
	 * as the slam animation window, so both stay the same length.
	 */
	public static final int MELEE_SWING_DURATION = 68;

	/**
	 * Reset to 200 on every tick that a living target exists and counted down only after the
	 * target is lost, so the titan refreezes 200 ticks (10 seconds at 20 ticks per second) later.
	 */
	private static final int AWAKE_TIMEOUT_TICKS = 200;
	/**
	 * Applied once per server tick while frozen and below maximum health, which is 100 health per
	 * second.
	 */
	private static final float FROZEN_REGEN_PER_TICK = 5.0F;
	private static final String NORMAL_TEXTURE = "shatteredtitan2";
	private static final String CRACKED_TEXTURE = "shatteredtitancracked";
	/**
	 * Ticks between successful summons; a failed attempt retries after only 10 ticks instead.
	 */
	private static final int PHASE_TWO_MINION_COOLDOWN = 80;
	/**
	 * Compared with the number of tracked UUIDs that still resolve to living entities, not with
	 * the raw list size.
	 */
	private static final int MAX_LIVING_MINIONS = 2;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Client-side swing window state for attackingPredicate; lastSwing holds the game time at
	 * which the window opened.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller. "empty" means none;
	 * procedurePredicate sets it back to "empty" when the animation finishes, and refreezing
	 * clears it.
	 */
	public String animationprocedure = "empty";
	/**
	 * Visibility follows the awake flag, so the bar only shows while the titan is awake.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);

	/**
	 * Becomes true on the first awakening and is saved, so the origin is recorded once and never
	 * moved by later awakenings.
	 */
	private boolean originLocked = false;
	private double originX;
	private double originY;
	private double originZ;
	private float originYRot;
	private float originXRot;
	private int awakeTimeout = 0;
	/**
	 * Cached so the transition effects fire once per crossing of the half-health line, not on
	 * every tick spent below it.
	 */
	private boolean phaseTwoActive = false;
	/**
	 * Starts at the full cooldown, so the first minion arrives 80 ticks after phase two begins.
	 */
	private int minionSpawnCooldown = PHASE_TWO_MINION_COOLDOWN;
	/**
	 * UUIDs of summoned constructs; entries for dead or unresolvable entities are pruned before
	 * each count.
	 */
	private final List<UUID> summonedConstructs = new ArrayList<>();

	/**
	 * Client spawn constructor; it delegates to the registered entity type.
	 */
	public ShatteredTitanEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SHATTERED_TITAN.get(), world);
	}

	/**
	 * All four boss-bar flags start false; m_8321_ is afterwards kept equal to the awake flag.
	 */
	public ShatteredTitanEntity(EntityType<ShatteredTitanEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 1800;
		this.m_21557_(false);
		this.m_274367_(1.6F);
		this.m_21530_();

		this.bossInfo.m_8321_(false);
		this.bossInfo.m_7003_(false);
		this.bossInfo.m_7006_(false);
		this.bossInfo.m_7005_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, NORMAL_TEXTURE);
		this.f_19804_.m_135372_(AWAKE, false);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isShatteredTitanAwake() {
		return this.f_19804_.m_135370_(AWAKE);
	}

	/**
	 * The early return keeps per-tick calls cheap and stops the waking sound from replaying while
	 * a target is held. The sound plays only on the server and only on a change to awake.
	 */
	private void setShatteredTitanAwake(boolean awake) {
		if (this.isShatteredTitanAwake() == awake) {
			return;
		}
		// The first awakening remembers where the titan stood so it can return there later
		if (awake && !this.originLocked) {
			this.lockOriginAtCurrentPosition();
		}
		this.f_19804_.m_135381_(AWAKE, awake);
		this.bossInfo.m_8321_(awake);
		if (awake && !this.m_9236_().f_46443_) {
			this.playLowWardenSound();
		}
	}

	private void lockOriginAtCurrentPosition() {
		this.originLocked = true;
		this.originX = this.m_20185_();
		this.originY = this.m_20186_();
		this.originZ = this.m_20189_();
		this.originYRot = this.m_146908_();
		this.originXRot = this.m_146909_();
	}

	/**
	 * With a maximum health of 200, phase two applies at 100 health or less.
	 */
	private boolean isInPhaseTwoHealthRange() {
		return this.m_21223_() <= this.m_21233_() * 0.5F;
	}

	/**
	 * The goal uses this both to cap a running cooldown and to reset the cooldown after each
	 * attack, so phase two attacks every 20 ticks instead of every 30.
	 */
	private int getAttackCooldownTicks() {
		return this.phaseTwoActive ? 20 : 30;
	}

	private void playLowWardenSound() {
		if (this.m_9236_() instanceof ServerLevel level) {
			// The pitch is randomised between 0.55 and 0.65.
			float pitch = 0.55F + this.m_217043_().m_188501_() * 0.1F;
			level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_215776_, SoundSource.HOSTILE, 1.5F, pitch);
		}
	}

	/**
	 * The Forge spawning packet makes the client build the entity through the PlayMessages
	 * constructor.
	 */
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new ShatteredTitanBossGoal(this, 1.05D));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true, true));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// The sound is looked up by name from the registry on every step, at volume 0.15.
		this.m_5496_(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.iron_golem.step")), 0.15F, 1.0F);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.glass.hit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.glass.break"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Immune to several environmental damage types
		if (source.m_276093_(DamageTypes.f_268444_))
			return false;
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("ShatteredTitanAwake", this.isShatteredTitanAwake());
		compound.m_128405_("AwakeTimeout", this.awakeTimeout);
		compound.m_128379_("TitanOriginLocked", this.originLocked);
		compound.m_128347_("TitanOriginX", this.originX);
		compound.m_128347_("TitanOriginY", this.originY);
		compound.m_128347_("TitanOriginZ", this.originZ);
		compound.m_128350_("TitanOriginYRot", this.originYRot);
		compound.m_128350_("TitanOriginXRot", this.originXRot);
		compound.m_128379_("PhaseTwoActive", this.phaseTwoActive);
		compound.m_128405_("MinionSpawnCooldown", this.minionSpawnCooldown);
		ListTag minionList = new ListTag();
		for (UUID uuid : this.summonedConstructs) {
			CompoundTag uuidTag = new CompoundTag();
			uuidTag.m_128362_("UUID", uuid);
			minionList.add(uuidTag);
		}
		compound.m_128365_("SummonedConstructs", minionList);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		if (compound.m_128441_("ShatteredTitanAwake")) {
			this.f_19804_.m_135381_(AWAKE, compound.m_128471_("ShatteredTitanAwake"));
		}
		if (compound.m_128441_("AwakeTimeout")) {
			this.awakeTimeout = compound.m_128451_("AwakeTimeout");
		}
		if (compound.m_128441_("TitanOriginLocked")) {
			this.originLocked = compound.m_128471_("TitanOriginLocked");
		}
		if (compound.m_128441_("TitanOriginX")) {
			this.originX = compound.m_128459_("TitanOriginX");
		}
		if (compound.m_128441_("TitanOriginY")) {
			this.originY = compound.m_128459_("TitanOriginY");
		}
		if (compound.m_128441_("TitanOriginZ")) {
			this.originZ = compound.m_128459_("TitanOriginZ");
		}
		if (compound.m_128441_("TitanOriginYRot")) {
			this.originYRot = compound.m_128457_("TitanOriginYRot");
		}
		if (compound.m_128441_("TitanOriginXRot")) {
			this.originXRot = compound.m_128457_("TitanOriginXRot");
		}
		if (compound.m_128441_("PhaseTwoActive")) {
			this.phaseTwoActive = compound.m_128471_("PhaseTwoActive");
		}
		if (compound.m_128441_("MinionSpawnCooldown")) {
			this.minionSpawnCooldown = compound.m_128451_("MinionSpawnCooldown");
		}
		// Cleared first so that reading the tag twice cannot duplicate entries.
		this.summonedConstructs.clear();
		if (compound.m_128441_("SummonedConstructs")) {
			// Type 10 is the NBT compound tag type, so only compound entries are read.
			ListTag minionList = compound.m_128437_("SummonedConstructs", 10);
			for (int i = 0; i < minionList.size(); i++) {
				CompoundTag uuidTag = minionList.m_128728_(i);
				if (uuidTag.m_128403_("UUID")) {
					this.summonedConstructs.add(uuidTag.m_128342_("UUID"));
				}
			}
		}
		// Brings boss-bar visibility back in line with the loaded awake flag.
		this.bossInfo.m_8321_(this.isShatteredTitanAwake());
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			this.clearPowderSnowInsideHitbox();
			this.updateTitanState();
			this.updateFrozenBehavior();
			this.updatePhaseTwoState();
			this.updatePhaseTwoMinionSpawning();
		}
	}

	/**
	 * Example: the target dies at tick T. The timeout, last set to 200, decreases each tick and
	 * reaches 0 at T+200, and the titan refreezes on that tick. Because the zero check is
	 * separate, an awake titan loaded with a timeout of 0 refreezes at once.
	 */
	private void updateTitanState() {
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			this.setShatteredTitanAwake(true);
			this.awakeTimeout = AWAKE_TIMEOUT_TICKS;
			return;
		}
		if (this.isShatteredTitanAwake()) {
			if (this.awakeTimeout > 0) {
				this.awakeTimeout--;
			}
			if (this.awakeTimeout <= 0) {
				this.refreezeAndReturnToOrigin();
			}
		}
	}

	/**
	 * The flag set through m_20242_ is true only while frozen and is cleared again on every awake
	 * tick.
	 */
	private void updateFrozenBehavior() {
		if (this.isShatteredTitanAwake()) {
			this.m_20242_(false);
			return;
		}
		// While frozen the titan stays motionless and regenerates
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.m_6858_(false);
		this.m_20242_(true);
		// Healing stops at maximum, but regeneration can lift health back above half and end phase
		// two.
		if (this.m_21223_() < this.m_21233_()) {
			this.m_5634_(FROZEN_REGEN_PER_TICK);
		}
	}

	/**
	 * This works both ways. Entering phase two swaps to the cracked texture and plays effects
	 * once; leaving it, for example after frozen regeneration, restores the normal texture and
	 * resets the minion cooldown.
	 */
	private void updatePhaseTwoState() {
		boolean shouldBePhaseTwo = this.isInPhaseTwoHealthRange();
		if (shouldBePhaseTwo && !this.phaseTwoActive) {
			this.phaseTwoActive = true;
			this.setTexture(CRACKED_TEXTURE);
			this.playPhaseTwoTransitionEffects();
			return;
		}
		if (!shouldBePhaseTwo && this.phaseTwoActive) {
			this.phaseTwoActive = false;
			this.setTexture(NORMAL_TEXTURE);
			this.minionSpawnCooldown = PHASE_TWO_MINION_COOLDOWN;
		}
	}

	private void playPhaseTwoTransitionEffects() {
		if (this.m_9236_() instanceof ServerLevel level) {
			level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F, 0.5F);
			level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20227_(0.6D), this.m_20189_(), 16, 0.8D, 0.8D, 0.8D, 0.04D);
		}
	}

	/**
	 * Spawning requires phase two, the awake flag, a server level and a living target.
	 */
	private void updatePhaseTwoMinionSpawning() {
		if (!this.phaseTwoActive || !this.isShatteredTitanAwake()) {
			return;
		}
		if (!(this.m_9236_() instanceof ServerLevel level)) {
			return;
		}
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) {
			return;
		}
		this.cleanSummonedConstructList(level);
		// The cooldown is not decremented while at the cap, so it effectively pauses until a
		// minion dies.
		if (this.getLivingSummonedConstructCount(level) >= MAX_LIVING_MINIONS) {
			return;
		}
		if (this.minionSpawnCooldown > 0) {
			this.minionSpawnCooldown--;
			return;
		}
		if (this.trySpawnShatteredConstructMinion(level, target)) {
			this.minionSpawnCooldown = PHASE_TWO_MINION_COOLDOWN;
		} else {
			this.minionSpawnCooldown = 10;
		}
	}

	/**
	 * Removes every UUID that does not resolve here to a living entity, including minions the
	 * level cannot currently find. Those are forgotten and no longer count toward the cap.
	 */
	private void cleanSummonedConstructList(ServerLevel level) {
		Iterator<UUID> it = this.summonedConstructs.iterator();
		while (it.hasNext()) {
			UUID uuid = it.next();
			Entity entity = level.m_8791_(uuid);
			if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
				it.remove();
			}
		}
	}

	/**
	 * The entity lookup is repeated instead of taking the list size, so only entities that resolve
	 * and are alive are counted.
	 */
	private int getLivingSummonedConstructCount(ServerLevel level) {
		int count = 0;
		for (UUID uuid : this.summonedConstructs) {
			Entity entity = level.m_8791_(uuid);
			if (entity instanceof LivingEntity living && living.m_6084_()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The minion is added to the world and recorded only after the collision check through
	 * m_45756_ passes; otherwise nothing is spawned and the attempt counts as failed.
	 */
	private boolean trySpawnShatteredConstructMinion(ServerLevel level, LivingEntity target) {
		BlockPos spawnPos = this.findNearbyStandableMinionPos(level);
		if (spawnPos == null) {
			return false;
		}

		Entity created = ThedullingModEntities.SHATTERED_CONSTRUCT.get().m_20615_(level);
		if (created instanceof Mob minion) {
			// Centring on the block avoids clipping into neighbouring blocks.
			double x = spawnPos.m_123341_() + 0.5D;
			double y = spawnPos.m_123342_();
			double z = spawnPos.m_123343_() + 0.5D;
			minion.m_7678_(x, y, z, this.m_146908_(), 0.0F);
			minion.m_6710_(target);
			minion.m_21530_();
			if (!level.m_45756_(minion, minion.m_20191_())) {
				return false;
			}
			level.m_7967_(minion);
			this.summonedConstructs.add(minion.m_20148_());
			float pitch = 0.70F + this.m_217043_().m_188501_() * 0.1F;
			level.m_6263_(null, x, y, z, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, pitch);
			level.m_8767_(ParticleTypes.f_175821_, x, y + 1.0D, z, 18, 0.65D, 0.85D, 0.65D, 0.015D);
			return true;
		}
		return false;
	}

	/**
	 * Offsets range from -2 to 2 on each axis. Centre and corner-ish offsets are rejected: (2,1)
	 * gives 5 > 4, but (2,0) gives 4 and (1,1) gives 2. That leaves 12 of the 25 offsets, tried up
	 * to 24 times at random. The search starts 2 above the titan, and the block above the found
	 * support is returned as the feet position.
	 */
	private BlockPos findNearbyStandableMinionPos(ServerLevel level) {
		BlockPos base = this.m_20183_();
		// Random offsets within a radius of 2 blocks, excluding the titan's own column
		for (int attempt = 0; attempt < 24; attempt++) {
			int dx = this.m_217043_().m_188503_(5) - 2;
			int dz = this.m_217043_().m_188503_(5) - 2;
			if (dx == 0 && dz == 0) {
				continue;
			}
			if (dx * dx + dz * dz > 4) {
				continue;
			}
			BlockPos start = base.m_7918_(dx, 2, dz);
			BlockPos found = findStandableGroundBelow(level, start);
			if (found != null) {
				return found.m_7494_();
			}
		}
		return null;
	}

	/**
	 * Scans at most 9 levels, from start Y down to start Y minus 8, clamped at the world minimum;
	 * for example, a start Y of 66 checks 66 down to 58. A failed m_46805_ check on a support
	 * position ends the column with null instead of continuing lower.
	 */
	private static BlockPos findStandableGroundBelow(ServerLevel level, BlockPos start) {
		int minY = Math.max(level.m_141937_(), start.m_123342_() - 8);
		for (int y = start.m_123342_(); y >= minY; y--) {
			BlockPos support = new BlockPos(start.m_123341_(), y, start.m_123343_());
			BlockPos feet = support.m_7494_();
			BlockPos head = feet.m_7494_();
			if (!level.m_46805_(support)) {
				return null;
			}
			BlockState supportState = level.m_8055_(support);
			if (supportState.m_60795_() || !supportState.m_60838_(level, support)) {
				continue;
			}
			BlockState feetState = level.m_8055_(feet);
			BlockState headState = level.m_8055_(head);
			// Both the feet block and the head block need empty collision shapes, so the minion
			// has two blocks of room.
			if (feetState.m_60812_(level, feet).m_83281_() && headState.m_60812_(level, head).m_83281_()) {
				return support;
			}
		}
		return null;
	}

	/**
	 * The target is cleared first, so the next tick does not wake the titan again. The teleport
	 * and rotations are restored before the flag drops. If no origin was ever recorded, the titan
	 * refreezes where it stands.
	 */
	private void refreezeAndReturnToOrigin() {
		this.m_6710_(null);
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.m_6858_(false);
		this.swinging = false;
		this.animationprocedure = "empty";
		this.setAnimation("undefined");

		if (this.originLocked) {
			this.m_6021_(this.originX, this.originY, this.originZ);
			this.m_146922_(this.originYRot);
			this.m_146926_(this.originXRot);
			// Body and head yaw are set as well, so the model does not turn back toward its old
			// facing.
			this.f_20883_ = this.originYRot;
			this.f_20885_ = this.originYRot;
		}

		this.setShatteredTitanAwake(false);
		this.bossInfo.m_8321_(false);
	}

	/**
	 * The hitbox is grown by 0.05 and floored to block coordinates with inclusive bounds, so
	 * blocks just touching the edge are included. Positions failing m_46739_ are skipped. Matching
	 * blocks are replaced with flag 3, and a single particle marks any removal.
	 */
	private void clearPowderSnowInsideHitbox() {
		if (this.m_9236_() instanceof ServerLevel level) {
			AABB box = this.m_20191_().m_82400_(0.05D);
			int minX = Mth.m_14107_(box.f_82288_);
			int minY = Mth.m_14107_(box.f_82289_);
			int minZ = Mth.m_14107_(box.f_82290_);
			int maxX = Mth.m_14107_(box.f_82291_);
			int maxY = Mth.m_14107_(box.f_82292_);
			int maxZ = Mth.m_14107_(box.f_82293_);
			boolean clearedAny = false;
			for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
				if (!level.m_46739_(pos))
					continue;
				BlockState state = level.m_8055_(pos);
				if (!state.m_60713_(Blocks.f_152499_))
					continue;
				level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
				clearedAny = true;
			}
			if (clearedAny) {
				level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 1, 0.15D, 0.15D, 0.15D, 0.0D);
			}
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1.0 returns the dimensions exactly as super computes them.
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	/**
	 * This hook and the next have empty bodies, so super's behaviour for them never runs for this
	 * entity.
	 */
	@Override
	protected void m_7324_(Entity entity) {
	}

	@Override
	public void m_7334_(Entity entity) {
	}

	@Override
	public boolean m_6072_() {
		return false;
	}

	@Override
	public int m_8085_() {
		return 20;
	}

	@Override
	public int m_8132_() {
		return 20;
	}

	@Override
	public int m_21529_() {
		return 4;
	}

	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
		this.bossInfo.m_8321_(this.isShatteredTitanAwake());
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		super.m_6452_(player);
		this.bossInfo.m_6539_(player);
	}

	@Override
	public void m_8024_() {
		super.m_8024_();
		// Progress is the health fraction; for example, 50 of 200 gives 0.25.
		this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
		this.bossInfo.m_8321_(this.isShatteredTitanAwake());
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.2D);
		builder = builder.m_22268_(Attributes.f_22276_, 200D);
		builder = builder.m_22268_(Attributes.f_22284_, 10D);
		builder = builder.m_22268_(Attributes.f_22281_, 0D);
		builder = builder.m_22268_(Attributes.f_22277_, 16D);
		builder = builder.m_22268_(Attributes.f_22278_, 1D);
		return builder;
	}

	/**
	 * The base loop runs only when no procedure animation is queued, so the two never overlap. An
	 * awake titan shows "idleawake" when not moving and its limb swing is within ±0.15, and "walk"
	 * otherwise; a frozen titan loops "idlefrozen".
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (this.isShatteredTitanAwake()) {
				if (!event.isMoving() && event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f) {
					return event.setAndContinue(RawAnimation.begin().thenLoop("idleawake"));
				}
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idlefrozen"));
		}
		return PlayState.STOP;
	}

	/**
	 * When m_21324_ at the partial tick is positive and no window is open, the window opens at the
	 * current game time and closes 68 ticks later; for example, a swing at 1000 ends at 1068.
	 * During the window the slam plays whenever the controller has stopped.
	 */
	private PlayState attackingPredicate(AnimationState event) {
		double deltaX = this.m_20185_() - this.f_19790_;
		double deltaZ = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + MELEE_SWING_DURATION <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("standingslamattack"));
		}
		return PlayState.CONTINUE;
	}

	/**
	 * The procedure name seen on the previous call; a difference from it marks a newly requested
	 * animation.
	 */
	String prevAnim = "empty";

	/**
	 * Plays the procedure animation when the name is new, or when the name is set and the
	 * controller has stopped. A new name forces a reset so it starts from the beginning. If the
	 * controller still reports stopped after setting, the animation is treated as finished and the
	 * name goes back to "empty". An empty name stops the controller and clears prevAnim.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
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

	/**
	 * refreezeAndReturnToOrigin writes "undefined", the same value as the default.
	 */
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 0, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController(this, "procedure", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * A state machine of cooldown, then a chosen attack counted down by attackTicks with one
	 * impact at a fixed elapsed tick, then a reset cooldown. It claims the MOVE and LOOK flags
	 * while running.
	 */
	private static class ShatteredTitanBossGoal extends Goal {
		private static final int ATTACK_NONE = 0;
		private static final int ATTACK_ICE_SPIKE_ROWS = 1;
		private static final int ATTACK_BOULDER_THROW = 2;
		private static final int ATTACK_LEAP_SLAM = 3;
		private final ShatteredTitanEntity mob;
		private final double speedModifier;
		/**
		 * Starts at 30; in phase two the first tick caps it to 20.
		 */
		private int attackCooldown = 30;
		private int attackTicks = 0;
		private int attackDuration = 0;
		private int currentAttack = ATTACK_NONE;
		private int lastAttack = ATTACK_NONE;
		/**
		 * Ensures each attack's effect fires once, even though the elapsed threshold stays met on
		 * later ticks.
		 */
		private boolean impactDone = false;
		/**
		 * Refreshed every tick; Y is the bottom of the target's bounding box.
		 */
		private double lastTargetX;
		private double lastTargetY;
		private double lastTargetZ;

		ShatteredTitanBossGoal(ShatteredTitanEntity mob, double speedModifier) {
			this.mob = mob;
			this.speedModifier = speedModifier;
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8056_() {
			this.mob.setShatteredTitanAwake(true);
			this.mob.awakeTimeout = AWAKE_TIMEOUT_TICKS;
		}

		@Override
		public void m_8041_() {
			this.mob.m_21573_().m_26573_();
			this.attackTicks = 0;
			this.attackDuration = 0;
			this.currentAttack = ATTACK_NONE;
			this.impactDone = false;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}
			this.mob.setShatteredTitanAwake(true);
			this.mob.awakeTimeout = AWAKE_TIMEOUT_TICKS;
			this.lastTargetX = target.m_20185_();
			this.lastTargetY = target.m_20191_().f_82289_;
			this.lastTargetZ = target.m_20189_();
			this.faceTargetSmoothly(target, 4.0F);
			if (this.attackTicks > 0) {
				this.tickCurrentAttack(target);
				return;
			}
			this.updateMovement(target);
			int wantedCooldown = this.mob.getAttackCooldownTicks();
			if (this.attackCooldown > wantedCooldown) {
				this.attackCooldown = wantedCooldown;
			}
			if (this.attackCooldown > 0) {
				// Audible warning shortly before the next attack
				if (this.attackCooldown == 2) {
					this.mob.playLowWardenSound();
				}
				this.attackCooldown--;
				return;
			}
			this.startRandomAttack(target);
		}

		private void updateMovement(LivingEntity target) {
			// 16 is 4 blocks squared: beyond that the titan chases, and within it the titan stops
			// and drops its horizontal motion.
			double distanceSqr = this.mob.m_20280_(target);
			if (distanceSqr > 16.0D) {
				this.mob.m_21573_().m_5624_(target, this.speedModifier);
			} else {
				this.mob.m_21573_().m_26573_();
				this.freezeHorizontalMovement();
			}
		}

		/**
		 * Durations are 68, 35 and 40 ticks. Only the ice-spike attack calls m_21011_; the other
		 * two start their external procedures.
		 */
		private void startRandomAttack(LivingEntity target) {
			int chosen = this.chooseAttack();
			this.currentAttack = chosen;
			this.lastAttack = chosen;
			this.impactDone = false;
			this.mob.m_21573_().m_26573_();
			this.freezeHorizontalMovement();
			this.faceTargetSmoothly(target, 5.0F);
			if (chosen == ATTACK_ICE_SPIKE_ROWS) {
				this.attackDuration = ShatteredTitanEntity.MELEE_SWING_DURATION;
				this.attackTicks = this.attackDuration;
				this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
			} else if (chosen == ATTACK_BOULDER_THROW) {
				this.attackDuration = 35;
				this.attackTicks = this.attackDuration;
				BoulderthrowProcedure.execute(this.mob);
			} else if (chosen == ATTACK_LEAP_SLAM) {
				this.attackDuration = 40;
				this.attackTicks = this.attackDuration;
				LeapandslamProcedure.execute(this.mob);
			}
		}

		// Picks a random attack, never repeating the previous one
		private int chooseAttack() {
			List<Integer> choices = new ArrayList<>();
			choices.add(ATTACK_ICE_SPIKE_ROWS);
			choices.add(ATTACK_BOULDER_THROW);
			choices.add(ATTACK_LEAP_SLAM);
			if (this.lastAttack != ATTACK_NONE) {
				choices.remove(Integer.valueOf(this.lastAttack));
			}
			// With a previous attack, this is a uniform pick from the remaining two; on the first
			// pick it is from all three.
			return choices.get(this.mob.m_217043_().m_188503_(choices.size()));
		}

		/**
		 * The elapsed count starts at 0 on the first tick. The ice-spike impact fires when elapsed
		 * reaches 36, which is the 37th tick of its 68-tick run; the boulder fires at 19 and the
		 * slam at 29.
		 */
		private void tickCurrentAttack(LivingEntity target) {
			this.mob.m_21573_().m_26573_();
			this.freezeHorizontalMovement();
			this.faceTargetSmoothly(target, 3.0F);
			int elapsed = this.attackDuration - this.attackTicks;
			if (!this.impactDone) {
				if (this.currentAttack == ATTACK_ICE_SPIKE_ROWS && elapsed >= 36) {
					this.impactDone = true;
					this.fireTripleIceSpikeRows(target);
				} else if (this.currentAttack == ATTACK_BOULDER_THROW && elapsed >= 19) {
					this.impactDone = true;
					this.throwIceBoulder(target);
				} else if (this.currentAttack == ATTACK_LEAP_SLAM && elapsed >= 29) {
					this.impactDone = true;
					this.fireIceSpikeRings();
				}
			}
			this.attackTicks--;
			if (this.attackTicks <= 0) {
				this.currentAttack = ATTACK_NONE;
				this.attackDuration = 0;
				this.attackCooldown = this.mob.getAttackCooldownTicks();
				this.impactDone = false;
			}
		}

		/**
		 * The atan2 angle is converted to degrees and shifted by 90 to match the yaw used by
		 * m_146908_. Each angle moves toward the target by at most the given degrees per tick,
		 * with the head turning 1.25 times as fast. A target directly overhead leaves the facing
		 * unchanged.
		 */
		private void faceTargetSmoothly(LivingEntity target, float maxDegreesPerTick) {
			double dx = target.m_20185_() - this.mob.m_20185_();
			double dz = target.m_20189_() - this.mob.m_20189_();
			if (Math.abs(dx) < 0.0001D && Math.abs(dz) < 0.0001D) {
				return;
			}
			float desiredYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
			float newYaw = Mth.m_14148_(this.mob.m_146908_(), desiredYaw, maxDegreesPerTick);
			this.mob.m_146922_(newYaw);
			this.mob.f_20883_ = Mth.m_14148_(this.mob.f_20883_, newYaw, maxDegreesPerTick);
			this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, desiredYaw, maxDegreesPerTick * 1.25F);
		}

		/**
		 * Vertical motion is kept so that the titan still falls or lands normally.
		 */
		private void freezeHorizontalMovement() {
			Vec3 motion = this.mob.m_20184_();
			this.mob.m_20334_(0.0D, motion.f_82480_, 0.0D);
			this.mob.m_6858_(false);
		}

		private void playSpikeBurstEffects(ServerLevel level) {
			level.m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.8F);
			level.m_8767_(ParticleTypes.f_123813_, this.mob.m_20185_(), this.mob.m_20227_(0.6D), this.mob.m_20189_(), 8, 0.35D, 0.3D, 0.35D, 0.02D);
		}

		// Three parallel rows of spikes towards the last known target position
		private void fireTripleIceSpikeRows(LivingEntity target) {
			if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
				return;
			}
			this.playSpikeBurstEffects(level);
			double dx = this.lastTargetX - this.mob.m_20185_();
			double dz = this.lastTargetZ - this.mob.m_20189_();
			double len = Math.sqrt(dx * dx + dz * dz);
			if (len < 0.0001D) {
				Vec3 look = this.mob.m_20154_();
				dx = look.f_82479_;
				dz = look.f_82481_;
				len = Math.sqrt(dx * dx + dz * dz);
				if (len < 0.0001D) {
					return;
				}
			}
			double dirX = dx / len;
			double dirZ = dz / len;
			double sideX = -dirZ;
			double sideZ = dirX;
			// Starting above the higher of the titan's top or the target's feet lets spikes find
			// ground on raised terrain.
			double searchStartY = Math.max(this.mob.m_20191_().f_82292_ + 2.0D, this.lastTargetY + 2.0D);
			for (int i = 0; i < 12; i++) {
				double dist = i + 1.0D;
				double centerX = this.mob.m_20185_() + dirX * dist;
				double centerZ = this.mob.m_20189_() + dirZ * dist;
				this.queueSpikeIfValid(level, centerX, centerZ, searchStartY, i * 5, false);
				this.queueSpikeIfValid(level, centerX + sideX, centerZ + sideZ, searchStartY, i * 5 + 2, false);
				this.queueSpikeIfValid(level, centerX - sideX, centerZ - sideZ, searchStartY, i * 5 + 2, false);
			}
		}

		private void throwIceBoulder(LivingEntity target) {
			if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
				return;
			}
			Vec3 look = this.mob.m_20154_();
			// The boulder spawns 2.2 blocks ahead along the look vector, at 55% of the titan's
			// height.
			Vec3 spawn = this.mob.m_20182_().m_82520_(look.f_82479_ * 2.2D, this.mob.m_20206_() * 0.55D, look.f_82481_ * 2.2D);
			IceBoulderEntity boulder = new IceBoulderEntity(ThedullingModEntities.ICE_BOULDER.get(), level);
			boulder.m_5602_(this.mob);
			boulder.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, this.mob.m_146908_(), this.mob.m_146909_());
			Vec3 targetPos = target.m_146892_().m_82520_(0.0D, -0.25D, 0.0D);
			Vec3 aim = targetPos.m_82546_(spawn);
			double horizontalDistance = Math.sqrt(aim.f_82479_ * aim.f_82479_ + aim.f_82481_ * aim.f_82481_);
			// Upward lift grows with horizontal distance: 10 blocks gives 0.45, 2 blocks is
			// clamped up to 0.15, and 30 blocks is clamped down to 0.85.
			double gravityCompensation = Mth.m_14008_(horizontalDistance * 0.045D, 0.15D, 0.85D);
			boulder.m_6686_(aim.f_82479_, aim.f_82480_ + gravityCompensation, aim.f_82481_, 0.9F, 0.35F);
			level.m_7967_(boulder);
		}

		private void fireIceSpikeRings() {
			if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
				return;
			}
			// The sound plays only if the registry returns a sound; the spikes are queued either
			// way.
			SoundEvent impact = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "impact"));
			if (impact != null) {
				level.m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), impact, SoundSource.HOSTILE, 2.0F, 1.0F);
			}
			this.playSpikeBurstEffects(level);
			// Rings of radius 1.5, 2.5 and 3.5 with 8, 12 and 16 spikes start at delays 0, 5 and
			// 10, so they spread outward.
			this.queueSpikeRing(level, 1.5D, 8, 0);
			this.queueSpikeRing(level, 2.5D, 12, 5);
			this.queueSpikeRing(level, 3.5D, 16, 10);
		}

		/**
		 * Cardinal angles come first, and duplicates from the even spacing are dropped, so a ring
		 * of 8 has 8 angles. Every four angles add 2 ticks of delay: the ring of 8 uses delays
		 * 0,0,0,0,2,2,2,2, and the ring of 16 with base 10 runs from 10 to 16.
		 */
		private void queueSpikeRing(ServerLevel level, double radius, int spikeCount, int baseDelay) {
			double searchStartY = this.mob.m_20191_().f_82292_ + 3.0D;
			// Cardinal directions first, then evenly spaced angles; spikes erupt in groups of four
			List<Double> angles = new ArrayList<>();
			addUniqueAngle(angles, 0.0D);
			addUniqueAngle(angles, Math.PI / 2.0D);
			addUniqueAngle(angles, Math.PI);
			addUniqueAngle(angles, Math.PI * 3.0D / 2.0D);
			for (int i = 0; i < spikeCount; i++) {
				double angle = 2.0D * Math.PI * i / spikeCount;
				addUniqueAngle(angles, angle);
			}
			for (int i = 0; i < angles.size(); i++) {
				double angle = angles.get(i);
				double x = this.mob.m_20185_() + Math.cos(angle) * radius;
				double z = this.mob.m_20189_() + Math.sin(angle) * radius;
				int group = i / 4;
				int delay = baseDelay + group * 2;
				this.queueSpikeIfValid(level, x, z, searchStartY, delay, false);
			}
		}

		/**
		 * Angles are compared after normalising, within 0.0001 radians, so 0 and 2π count as one
		 * angle.
		 */
		private static void addUniqueAngle(List<Double> angles, double angle) {
			double normalized = normalizeAngle(angle);
			for (Double existing : angles) {
				if (Math.abs(normalizeAngle(existing) - normalized) < 0.0001D) {
					return;
				}
			}
			angles.add(normalized);
		}

		/**
		 * Java's % keeps the sign of the dividend, so negative results are shifted up; for
		 * example, -π/2 becomes 3π/2.
		 */
		private static double normalizeAngle(double angle) {
			final double full = Math.PI * 2.0D;
			angle %= full;
			if (angle < 0.0D) {
				angle += full;
			}
			return angle;
		}

		/**
		 * Only the support block's Y is rounded; x and z are passed on exactly.
		 */
		private void queueSpikeIfValid(ServerLevel level, double x, double z, double searchStartY, int delay, boolean protectPlayerAllies) {
			Integer groundY = findGroundYBelow(level, x, z, searchStartY);
			if (groundY == null) {
				return;
			}
			BlockPos supportPos = BlockPos.m_274561_(x, groundY.intValue(), z);
			if (!isValidSpikeSupport(level, supportPos)) {
				return;
			}
			IceSpikeScheduler.queue(level, x, groundY.intValue(), z, this.mob, delay, protectPlayerAllies);
		}

		// Scans downwards for the first solid block; null if an unloaded chunk is reached
		private static Integer findGroundYBelow(ServerLevel level, double x, double z, double startY) {
			int bx = Mth.m_14107_(x);
			int bz = Mth.m_14107_(z);
			int yStart = Mth.m_14107_(startY);
			int minY = level.m_141937_();
			for (int y = yStart; y >= minY; y--) {
				BlockPos pos = new BlockPos(bx, y, bz);
				if (!level.m_46805_(pos)) {
					return null;
				}
				BlockState state = level.m_8055_(pos);
				if (!state.m_60795_() && state.m_60838_(level, pos)) {
					return y;
				}
			}
			// Reaching the world minimum without finding a solid block also gives null.
			return null;
		}

		/**
		 * Besides a solid support, the block above must have an empty collision shape, so the
		 * spike has room to appear.
		 */
		private static boolean isValidSpikeSupport(ServerLevel level, BlockPos supportPos) {
			BlockState supportState = level.m_8055_(supportPos);
			if (supportState.m_60795_() || !supportState.m_60838_(level, supportPos)) {
				return false;
			}
			BlockPos above = supportPos.m_7494_();
			BlockState aboveState = level.m_8055_(above);
			return aboveState.m_60812_(level, above).m_83281_();
		}
	}
}
