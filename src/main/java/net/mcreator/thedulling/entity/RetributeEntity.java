/*
 * A flying, animated monster that runs a five-wave summoning ritual around its own position. Each
 * server tick first checks whether a player is near; if none is, or the entity was loaded from
 * disk, the ritual is cancelled, otherwise the wave spawner advances. The spawner queues a wave's
 * grunts and specials, spawns them one at a time, and tracks their UUIDs in a set pruned every ten
 * ticks. It moves to the next wave only when the queue is drained and the set is empty. Cancelling
 * places a warrior sacrifice block and refunds one warrior ritual item. The last wave ends in the
 * entity's own death.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.procedures.DullChurchSolidBoundingBoxConditionProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public class RetributeEntity extends Monster implements GeoEntity {
	/**
	 * Synced entity data keys registered in m_8097_; SHOOT is set to false there and not read
	 * elsewhere in this class.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(RetributeEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Holds a synced animation name behind getSyncedAnimation/setAnimation; the animation
	 * controllers below read the plain animationprocedure field instead.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(RetributeEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(RetributeEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, which lets
	 * the movement controller loop idle.
	 */
	public String animationprocedure = "empty";
	
	// ---------------------------------------------------------------------------
	// Cancel-on-distance tuning + persisted cancel marker
	// ---------------------------------------------------------------------------
	private static final double CANCEL_DISTANCE = 128.0; // blocks
	/**
	 * Set in every load from NBT and never cleared, so a loaded entity cannot return to the wave
	 * spawner.
	 */
	private boolean cancelOnLoad = false;                // set from NBT
	/**
	 * Guards cancelRitual so the message, block placement and refund happen once, even if the
	 * method is reached again before the entity is removed.
	 */
	private boolean cancelled = false;                   // prevents double-handling

	// ---------------------------------------------------------------------------
	// Wave config
	// ---------------------------------------------------------------------------
	private static final int TOTAL_WAVES = 5;

	// Spawn area around the ritual
	private static final int SPAWN_RADIUS = 12;
	/**
	 * Offsets are drawn from -SPAWN_RADIUS..SPAWN_RADIUS horizontally and
	 * -SPAWN_Y_RANGE..SPAWN_Y_RANGE vertically, so 25 by 13 by 25 candidate cells.
	 */
	private static final int SPAWN_Y_RANGE = 6;
	private static final int SPAWN_ATTEMPTS_PER_MOB = 24;

	// Timing
	private static final int FIRST_WAVE_DELAY_TICKS = 60;     // 3s
	/**
	 * Counted down one per non-active tick, so 30 ticks pass between a wave being cleared and the
	 * next being queued.
	 */
	private static final int BETWEEN_WAVE_DELAY_TICKS = 30;   // 1.5s
	/**
	 * After each spawn the timer is set to 4 and counted down to 0 before the next spawn, so mobs
	 * appear every 5 ticks.
	 */
	private static final int SPAWN_INTERVAL_TICKS = 4;       // spawn pacing
	private static final int CHECK_INTERVAL_TICKS = 10;

	// Queued spawning (so we don't spawn the entire wave on a single tick)
	private int pendingGrunts = 0;
	/**
	 * Remaining mobs of the current wave not yet spawned; saved to NBT along with the phase flag
	 * and timer.
	 */
	private int pendingSpecials = 0;
	private boolean spawningPhase = false;
	private int spawnTimer = 0;

	/**
	 * Indexed by wave number minus one, so wave 1 gives 3 grunts and 0 specials, and wave 4 gives
	 * 0 grunts and 2 specials. No wave has both counts zero.
	 */
	private static final int[] GRUNT_COUNTS   = { 3,  2,  3, 0, 3 };
	private static final int[] SPECIAL_COUNTS = { 0,  1,  1, 2, 2 };

	/**
	 * 1-based number of the most recently queued wave; 0 means none has started yet.
	 */
	private int currentWave = 0;
	private boolean waveSpawned = false;
	/**
	 * Starts at 60, so the first wave is queued after 60 countdown ticks.
	 */
	private int nextWaveCooldown = FIRST_WAVE_DELAY_TICKS;
	private int checkTimer = 0;
	/**
	 * Once set, runWaveSpawner returns at once; it is set on cancel and on completing the last
	 * wave.
	 */
	private boolean finishing = false;
	/**
	 * UUIDs of mobs spawned in the current wave. They are added in spawnOne, pruned every
	 * CHECK_INTERVAL_TICKS, and cleared when a wave is queued.
	 */
	private final Set<UUID> aliveSpawned = new HashSet<>();

	/** Dummy constructor for packet handler compatibility. */
	public RetributeEntity(PlayMessages.SpawnEntity packet, Level world) {
		// Delegates to the main constructor with the registered RETRIBUTE type.
		this(ThedullingModEntities.RETRIBUTE.get(), world);
	}

	public RetributeEntity(EntityType<RetributeEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(true);
		m_274367_(0.6f);
		m_21530_();
		// Replaces the movement controller with a flying one; the navigation from m_6037_ is
		// likewise a flying path navigation.
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "retribute1");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean m_7337_(Entity entity) {
		return true;
	}

	public boolean m_5829_() {
		return (boolean) DullChurchSolidBoundingBoxConditionProcedure.execute();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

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

	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	public SoundEvent m_7975_(DamageSource ds) {
		return (ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit")));
	}

	public SoundEvent m_5592_() {
		return (ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble")));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource dss, float amount) {
		return false;
	}

	// ---------------------------------------------------------------------------
	// NBT (save/load wave state)
	// ---------------------------------------------------------------------------
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Besides the texture, every wave and queue field is written except checkTimer, finishing
		// and the cancel flags.
		compound.m_128359_("Texture", this.getTexture());

		compound.m_128405_("RetributeWave", currentWave);
		compound.m_128379_("RetributeWaveSpawned", waveSpawned);
		compound.m_128405_("RetributeCooldown", nextWaveCooldown);

		// Each UUID is stored as one int-array element of the list.
		ListTag aliveList = new ListTag();
		for (UUID id : aliveSpawned) {
			aliveList.add(NbtUtils.m_129226_(id));
		}
		compound.m_128365_("RetributeAlive", aliveList);

		compound.m_128405_("RetributePendingGrunts", pendingGrunts);
		compound.m_128405_("RetributePendingSpecials", pendingSpecials);
		compound.m_128379_("RetributeSpawningPhase", spawningPhase);
		compound.m_128405_("RetributeSpawnTimer", spawnTimer);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));

		// Missing keys read back as 0 or false, which matches a fresh entity's wave state except
		// for the cooldown.
		currentWave = compound.m_128451_("RetributeWave");
		waveSpawned = compound.m_128471_("RetributeWaveSpawned");
		nextWaveCooldown = compound.m_128451_("RetributeCooldown");

		// The set is cleared before reading, so repeated loads do not accumulate stale UUIDs.
		aliveSpawned.clear();
		// 9 = list tag, 11 = int array tag
		if (compound.m_128425_("RetributeAlive", 9)) {
			// Element type 11 is requested, and each element is checked again before conversion;
			// other element types are skipped.
			ListTag list = compound.m_128437_("RetributeAlive", 11);
			for (int i = 0; i < list.size(); i++) {
				Tag t = list.get(i);
				if (t instanceof IntArrayTag intArray) {
					aliveSpawned.add(NbtUtils.m_129233_(intArray));
				}
			}
		}

		pendingGrunts = compound.m_128451_("RetributePendingGrunts");
		pendingSpecials = compound.m_128451_("RetributePendingSpecials");
		spawningPhase = compound.m_128471_("RetributeSpawningPhase");
		spawnTimer = compound.m_128451_("RetributeSpawnTimer");

		// A loaded ritual does not resume; the check runs on the first tick (we need Level context).
		cancelOnLoad = true;
	}

	// ---------------------------------------------------------------------------
	// Cancel handling (distance or world reload)
	// ---------------------------------------------------------------------------
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Wave and cancel logic runs only on the server; client copies just tick and animate.
		if (m_9236_().f_46443_)
			return;

		if (!(m_9236_() instanceof ServerLevel serverLevel))
			return;

		// Standard rule: if no player within CANCEL_DISTANCE, cancel.
		if (shouldCancelForDistance(serverLevel)) {
			// Takes priority over everything else, so even a running wave stops once no player is
			// within 128 blocks.
			cancelRitual(serverLevel);
			return;
		}

		// After loading from disk, cancel as soon as a player is in range; the waves stay paused.
		if (cancelOnLoad) {
			// Reaching this line means the check above found a player within 128 blocks, so this
			// wider 256-block search also finds one. A loaded ritual is therefore cancelled on its
			// first server tick.
			Player p = serverLevel.m_5788_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 256.0, pl -> pl != null && pl.m_6084_() && !pl.m_5833_());
			if (p != null) {
				cancelRitual(serverLevel);
			}
			return;
		}

		runWaveSpawner(serverLevel);
	}

	private boolean shouldCancelForDistance(ServerLevel serverLevel) {
		Player p = serverLevel.m_5788_(
			this.m_20185_(), this.m_20186_(), this.m_20189_(),
			CANCEL_DISTANCE,
			pl -> pl != null && pl.m_6084_() && !pl.m_5833_()
		);
		// The distance test ignores dead players and players failing the m_5833_ check.
		return p == null;
	}

	private void cancelRitual(ServerLevel serverLevel) {
		// The flag is set before any side effect, so a second call does nothing.
		if (cancelled)
			return;
		cancelled = true;
		finishing = true;

		// Tell players it was cancelled
		Component msg = Component.m_237113_("Ritual cancelled...");
		// The message goes to every player in the level, not only nearby ones.
		for (Player p : serverLevel.m_6907_()) {
			p.m_5661_(msg, false);
		}

		// Replace sacrifice block location with warrior sacrifice
		BlockPos here = this.m_20183_();
		// Puts the warrior sacrifice block at the entity's block position, with flag 3 for a block
		// update plus client sync.
		serverLevel.m_7731_(here, ThedullingModBlocks.WARRIOR_SACRIFICE.get().m_49966_(), 3);

		// Refund warrior ritual to the nearest player, or else to any player in the level.
		Player target = serverLevel.m_5788_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 256.0, pl -> pl != null && pl.m_6084_() && !pl.m_5833_());
		// Falls back to the first player in the level's list when nobody qualifies within 256
		// blocks. With no players at all, no refund is given.
		if (target == null && !serverLevel.m_6907_().isEmpty()) {
			target = serverLevel.m_6907_().get(0);
		}
		if (target != null) {
			ItemStack refund = new ItemStack(ThedullingModItems.WARRIOR_RITUAL.get(), 1);
			// If the inventory cannot take the item, it is dropped at the player instead.
			if (!target.m_150109_().m_36054_(refund)) {
				target.m_36176_(refund, false);
			}
		}

		// Removal happens after the block and refund, so the entity's position is still valid for
		// both.
		this.m_146870_();
	}

	private void runWaveSpawner(ServerLevel serverLevel) {
		if (finishing)
			return;

		// Pruning runs every 10 ticks rather than each tick. A wave can therefore end up to 10
		// ticks after its last mob dies.
		checkTimer++;
		if (checkTimer >= CHECK_INTERVAL_TICKS) {
			checkTimer = 0;

			// Entries are removed through the iterator to avoid concurrent modification of the
			// set.
			Iterator<UUID> it = aliveSpawned.iterator();
			while (it.hasNext()) {
				UUID id = it.next();
				Entity e = serverLevel.m_8791_(id);
				if (e == null || !e.m_6084_()) {
					it.remove();
				}
			}
		}

		// ACTIVE WAVE
		if (waveSpawned) {
			// Spawn queued entities over multiple ticks
			if (spawningPhase) {
				// Only one branch runs per tick: countdown, one grunt, one special, or end of the
				// queue. With 3 grunts spawning at ticks 0, 5 and 10, the phase ends at tick 15.
				if (spawnTimer > 0) {
					spawnTimer--;
				} else if (pendingGrunts > 0) {
					// Grunts are always spawned before specials. The count is decremented even if
					// spawnOne gave up, so a failed spawn is simply lost.
					spawnOne(serverLevel, randomGrunt(serverLevel.m_213780_()));
					pendingGrunts--;
					spawnTimer = SPAWN_INTERVAL_TICKS;
				} else if (pendingSpecials > 0) {
					spawnOne(serverLevel, randomSpecial(serverLevel.m_213780_()));
					pendingSpecials--;
					spawnTimer = SPAWN_INTERVAL_TICKS;
				} else {
					// The wave-clear check below runs in this same tick, so a wave whose mobs all
					// failed to spawn or already died ends at once.
					spawningPhase = false;
				}
			}

			// Wait until queued spawning is done AND everything from this wave is dead
			if (!spawningPhase && aliveSpawned.isEmpty()) {
				// Marks a cleared wave with volume 10 and pitch 0.5.
				serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11699_, SoundSource.HOSTILE, 10, 0.5f);
				waveSpawned = false;
				nextWaveCooldown = BETWEEN_WAVE_DELAY_TICKS;

				// After wave 5 is cleared the entity dies here; otherwise the 30-tick cooldown
				// leads to the next wave.
				if (currentWave >= TOTAL_WAVES) {
					finishing = true;
					triggerNaturalDeath(serverLevel);
				}
			}
			return;
		}

		// COOLDOWN
		if (nextWaveCooldown > 0) {
			// A return follows each cooldown tick, so queueing never happens on the same tick the
			// cooldown hits zero.
			nextWaveCooldown--;
			return;
		}

		// QUEUE NEXT WAVE
		if (currentWave >= TOTAL_WAVES) {
			// Handles wave state that already counts five waves without an active one, ending the
			// ritual instead of indexing past the count tables.
			finishing = true;
			triggerNaturalDeath(serverLevel);
			return;
		}

		// Incremented before spawnWave, which indexes the tables with wave minus one, so
		// currentWave always runs 1..5 here.
		currentWave++;
		spawnWave(serverLevel, currentWave);
		waveSpawned = true;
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

	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	// Gravity always stays off, whatever is requested.
	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// Repeated after each super call so no-gravity stays on, whatever the parent logic sets.
		this.m_20242_(true);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		builder = builder.m_22268_(Attributes.f_22280_, 0);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// The movement controller loops idle only while no one-shot animation is requested;
		// otherwise it stops and leaves control to the procedure controller.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// A one-shot animation is started when the requested name changed, or when it is set and
		// the controller has stopped.
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			// Resetting only on a name change restarts a new animation from its beginning without
			// restarting one that is still running.
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A stopped controller after setAnimation means the one-shot has finished, so the
			// request is cleared back to "empty" and idle can resume.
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

	private void triggerNaturalDeath(ServerLevel serverLevel) {
		// Health is zeroed before the death call, so the entity dies normally and does not stay
		// alive at positive health.
		this.m_21153_(0f);
		this.m_6667_(serverLevel.m_269111_().m_287172_());
	}

	private void spawnWave(ServerLevel serverLevel, int wave) {
		// Clearing here drops any leftover tracking from an earlier wave before the new wave's
		// counts are loaded.
		aliveSpawned.clear();

		pendingGrunts = GRUNT_COUNTS[wave - 1];
		pendingSpecials = SPECIAL_COUNTS[wave - 1];
		spawningPhase = true;
		// A zero timer makes the first mob of the wave spawn on the very next spawner tick.
		spawnTimer = 0;

		serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11699_, SoundSource.HOSTILE, 2, 0.5f);
	}

	private EntityType<?> randomGrunt(RandomSource random) {
		// Each of the four grunt types has a 1 in 4 chance; specials below are 1 in 3 each.
		return switch (random.m_188503_(4)) {
			case 0 -> ThedullingModEntities.ROLLER.get();
			case 1 -> ThedullingModEntities.GRASPER.get();
			case 2 -> ThedullingModEntities.DULLCOPTER.get();
			default -> ThedullingModEntities.STALKER.get();
		};
	}

	private EntityType<?> randomSpecial(RandomSource random) {
		return switch (random.m_188503_(3)) {
			case 0 -> ThedullingModEntities.BISHOP.get();
			case 1 -> ThedullingModEntities.GOSPELER.get();
			default -> ThedullingModEntities.HEXRINGER.get();
		};
	}

	private void spawnOne(ServerLevel serverLevel, EntityType<?> type) {
		// A type whose created entity is not a Mob, or is null, is skipped with nothing spawned.
		var entity = type.m_20615_(serverLevel);
		Mob mob;
		if (entity instanceof Mob m) {
			mob = m;
		} else {
			return;
		}

		BlockPos p = findSpawnPos(serverLevel);
		// Centres the mob on the chosen block and gives it a random yaw from 0 to 360 degrees.
		mob.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, serverLevel.m_213780_().m_188501_() * 360f, 0f);
		mob.m_21530_();
		mob.m_6518_(serverLevel, serverLevel.m_6436_(p), MobSpawnType.TRIGGERED, null, null);

		// A mob that does not fit at the spot is discarded before being added to the level, so it
		// is never tracked.
		if (!serverLevel.m_45756_(mob, mob.m_20191_())) {
			mob.m_146870_();
			return;
		}

		serverLevel.m_7967_(mob);
		// Only mobs actually added to the level are tracked, so the wave waits only on real
		// spawns.
		aliveSpawned.add(mob.m_20148_());
		// Applies a 199980-tick effect at amplifier 0, with the visibility flags set to false and
		// true.
		mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 199980, 0, false, true));
		serverLevel.m_5594_(null, p, SoundEvents.f_11852_, SoundSource.HOSTILE, 10, 0.9f);
	}

	private BlockPos findSpawnPos(ServerLevel serverLevel) {
		BlockPos base = this.m_20183_();
		RandomSource random = serverLevel.m_213780_();
		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

		for (int attempt = 0; attempt < SPAWN_ATTEMPTS_PER_MOB; attempt++) {
			// m_188503_(25) yields 0..24; subtracting 12 gives an offset of -12..12 around the
			// ritual.
			int dx = random.m_188503_(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
			int dz = random.m_188503_(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
			int dy = random.m_188503_(SPAWN_Y_RANGE * 2 + 1) - SPAWN_Y_RANGE;
			mutablePos.m_122178_(base.m_123341_() + dx, base.m_123342_() + dy, base.m_123343_() + dz);

			// Rejects cells that fail the level's m_46805_ test and cells outside the build height
			// range.
			if (!serverLevel.m_46805_(mutablePos))
				continue;
			if (mutablePos.m_123342_() < serverLevel.m_141937_() || mutablePos.m_123342_() >= serverLevel.m_151558_())
				continue;

			BlockState at = serverLevel.m_8055_(mutablePos);
			BlockState above = serverLevel.m_8055_(mutablePos.m_7494_());
			BlockState below = serverLevel.m_8055_(mutablePos.m_7495_());

			// Needs empty collision shapes in the cell and the one above, which gives a
			// two-block-tall gap.
			boolean open = at.m_60812_(serverLevel, mutablePos).m_83281_()
					&& above.m_60812_(serverLevel, mutablePos.m_7494_()).m_83281_();
			// The block below must have a sturdy top face to stand on.
			boolean floor = below.m_60783_(serverLevel, mutablePos.m_7495_(), Direction.UP);
			boolean noFluid = serverLevel.m_6425_(mutablePos).m_76178_();

			if (open && floor && noFluid) {
				// Returns an immutable copy, since mutablePos is reused on each attempt.
				return mutablePos.m_7949_();
			}
		}

		// After 24 failed attempts, the block above the ritual is used; spawnOne may still discard
		// the mob there if it does not fit.
		return base.m_7494_();
	}

	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a 4-tick transition; which one plays depends on animationprocedure
		// being "empty" or not.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
