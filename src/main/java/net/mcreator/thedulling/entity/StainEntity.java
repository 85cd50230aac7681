/*
 * A hostile GeckoLib-animated mob that refuses lethal damage and restores its health unless a cure
 * effect is active. It also marks living melee attackers with a lasting effect. On each server
 * tick it runs a telegraphed lightning strike at the nearest non-aligned living entity, samples a
 * dull-chunk count from world data in the Overworld, and spawns a weighted-random ally on a ring
 * around itself. When it is its dimension's leader, it also spawns a Warpmind above itself
 * whenever none can be found. Static maps shared by all instances choose that leader and limit
 * spawns per dimension per game tick. Timers, the Warpmind UUID and the cure flag are saved to and
 * restored from NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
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

public class StainEntity extends Monster implements GeoEntity {
	/**
	 * Synced values registered in m_8097_ with defaults false, "undefined" and "stainerator";
	 * TEXTURE is also persisted under the "Texture" key.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(StainEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(StainEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(StainEntity.class, EntityDataSerializers.f_135030_);

	/**
	 * Per-instance animation state handed to GeckoLib through getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" means no procedural animation is requested: movementPredicate loops idle only in
	 * that state, and procedurePredicate plays any other name once and then sets this back to
	 * "empty".
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value procedurePredicate saw, compared against animationprocedure to detect a new
	 * request and force a controller reset.
	 */
	private String prevAnim = "empty";

	/**
	 * Latched once the cure has allowed a death; gates both m_6667_ and m_6153_ and is persisted,
	 * so a reload mid-death keeps the entity dying.
	 */
	private boolean curedDeathStarted = false;

	/**
	 * Client-side construction from a spawn message delegates to the main constructor with the
	 * registered STAIN type.
	 */
	public StainEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.STAIN.get(), world);
	}

	public StainEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(0.5f);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "stainerator");
	}

	/**
	 * Writing through synced data lets clients read the new texture name through getTexture.
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public boolean m_7337_(Entity entity) {
		return true;
	}

	@Override
	public boolean m_5829_() {
		return true;
	}

	/**
	 * Uses Forge's spawning packet so the client builds this modded entity type.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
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
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Plays the stomp sound at volume 0.15 and pitch 1 on every step call, whatever the block.
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:church"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// TOTAL IMMUNITIES
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268631_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268585_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268450_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268526_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268482_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268493_)) {
			return false;
		}
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268641_)) {
			return false;
		}
		if ("inWall".equals(source.m_19385_())) {
			return false;
		}

		// Super runs first so condemnation is only applied when the hit actually registered, and
		// only on the server.
		boolean did = super.m_6469_(source, amount);
		if (did && !m_9236_().f_46443_) {
			// Melee means either of the two listed damage types; the effect goes to the entity the
			// source reports, only when it is living.
			boolean melee = source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268464_)
					|| source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268566_);
			Entity attacker = source.m_7639_();
			if (melee && attacker instanceof LivingEntity le)
				tryApplyCondemnation(le);
		}
		return did;
	}

	// --- Fallback dull detection by entity-type tag or 'dull' attribute ---
	private static final net.minecraft.tags.TagKey<EntityType<?>> DULL_TAG = net.minecraft.tags.TagKey
			.m_203882_(net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	// NBT key marking lightning bolts summoned by Stain
	private static final String STAIN_BOLT_OWNER_NBT = "thedulling_stain_bolt_owner";

	/**
	 * Same tag id as DULL_TAG; isDull checks both.
	 */
	private static final net.minecraft.tags.TagKey<EntityType<?>> DULL_TAG_MC = net.minecraft.tags.TagKey
			.m_203882_(net.minecraft.core.registries.Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	@Override
	public void m_6667_(DamageSource source) {
		// Once the cured death has started, let it die normally
		if (curedDeathStarted) {
			super.m_6667_(source);
			return;
		}

		// If the cure is applied right now, allow death once
		if (hasYvxzCure()) {
			curedDeathStarted = true;
			super.m_6667_(source);
			return;
		}

		// Default: refuse death, restore full health
		if (!m_9236_().f_46443_) {
			this.m_21153_(this.m_21233_());

			if (this.m_9236_() instanceof ServerLevel level) {
				Component msg = Component.m_237113_(
						"FOOLISH HERETICS. YOUR WORLDLY WEAPONS CANNOT BREAK THIS BLESSED SHELL. HE HAS DECREED IT SO.")
						.m_130940_(ChatFormatting.RED);
				for (ServerPlayer p : level.m_6907_()) {
					p.m_5661_(msg, false);
				}
			}
		}
	}

	/**
	 * Any throwable from the effect lookup or check is treated as no cure, so death stays refused.
	 */
	private boolean hasYvxzCure() {
		try {
			return this.m_21023_(net.mcreator.thedulling.init.ThedullingModMobEffects.YVXZCURE.get());
		} catch (Throwable ignored) {
			return false;
		}
	}

	// --- nutrient apex system ---

	// === DIMENSION LEADER (only lowest UUID in a dimension runs Warpmind spawning) ===
	private static final ConcurrentHashMap<ResourceKey<Level>, UUID> DIM_LEADER = new ConcurrentHashMap<>();

	/**
	 * Shared by all Stains; example: B asks first and gets the slot, then A with a lower UUID asks
	 * and takes it over, then B asks again, finds A loaded and alive and not higher, and gets
	 * false.
	 */
	private boolean isDimLeader(ServerLevel level) {
		UUID me = this.m_20148_();
		// The first entity to ask claims the slot for this dimension. A lower UUID takes it over,
		// so the lowest UUID that keeps ticking ends up as leader. A leader that is no longer
		// loaded and alive in this level is replaced by the entity that asks.
		UUID cur = DIM_LEADER.computeIfAbsent(level.m_46472_(), k -> me);
		if (!me.equals(cur) && !(level.m_8791_(cur) instanceof StainEntity leader && leader.m_6084_())) {
			DIM_LEADER.put(level.m_46472_(), me);
			return true;
		}
		if (me.compareTo(cur) < 0) {
			DIM_LEADER.put(level.m_46472_(), me);
			return true;
		}
		// True only when the slot now holds this entity's UUID.
		return me.equals(DIM_LEADER.get(level.m_46472_()));
	}

	// --- Warpmind lifecycle (first @15s, respawn @2.5m) ---
	private UUID warpmindUuid = null;
	/**
	 * -1 means not yet scheduled; set to now + 300 on the first server tick and to Long.MAX_VALUE
	 * after the first spawn, so the first-spawn branch cannot run again.
	 */
	private long warpmindFirstSpawnAtTick = -1;
	/**
	 * -1 means no countdown; set to now + 3000 the first tick no Warpmind is alive, and reset to
	 * -1 after a respawn or while one is alive.
	 */
	private long warpmindReviveAtTick = -1;

	// cached existence check to avoid huge AABB queries
	private long lastWarpmindWorldScanTick = 0L;
	/**
	 * Result of the last broad scan, reused by anyWarpmindAliveThrottled until
	 * WARPMIND_SCAN_PERIOD ticks have passed since lastWarpmindWorldScanTick.
	 */
	private boolean lastWarpmindWorldScanResult = false;
	private static final int WARPMIND_SCAN_PERIOD = 100; // 5s

	/**
	 * Refreshed every INFECTION_SAMPLE_PERIOD ticks from DullingWorldData and saved under
	 * "LastNutrients".
	 */
	private int lastNutrientCount = 0;

	// how often we *sample* nutrients
	private static final int INFECTION_SAMPLE_PERIOD = 80;
	/**
	 * Starts at 0, so the pre-decrement in m_6075_ makes the first server tick sample immediately.
	 */
	private int infectionSampleCooldown = 0;

	// === config: pace + spawn point ===
	private int stainSpawnCooldown = 0; // ticks till next attempt
	private static final int STAIN_SPAWN_INTERVAL = 200; // try every 10s
	private static final int STAIN_MIN_DIST = 8; // ring radius
	private static final int STAIN_MAX_DIST = 12;

	// per-dimension spawn token bucket (very cheap smoothing)
	private static final ConcurrentHashMap<ResourceKey<Level>, Bucket> DIM_SPAWN_TOKENS = new ConcurrentHashMap<>();

	/**
	 * tick is the last game time this bucket was refilled; tokens is how many spawns remain for
	 * that tick.
	 */
	private static class Bucket {
		long tick = -1;
		int tokens = 2;
	}

	private static final int TOKENS_PER_TICK = 2;

	/**
	 * Refills to TOKENS_PER_TICK on the first call of each new game tick. Example: three Stains in
	 * one dimension try in the same tick; the first refills and takes one, the second takes the
	 * last, the third gets false and waits a full interval.
	 */
	private static boolean acquireDimSpawnToken(ServerLevel level) {
		Bucket b = DIM_SPAWN_TOKENS.computeIfAbsent(level.m_46472_(), k -> new Bucket());
		long now = level.m_46467_();
		if (b.tick != now) {
			b.tick = now;
			b.tokens = TOKENS_PER_TICK;
		}
		if (b.tokens > 0) {
			b.tokens--;
			return true;
		}
		return false;
	}

	// --- Weighted roster (raw weights; adjust to taste) ---
	private static final SpawnEntry[] SPAWN_POOL = new SpawnEntry[] {
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.CONFORMIST.get(), 5),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.HEXRINGER.get(), 4),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.REVEREND.get(), 5),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.GOSPELER.get(), 4),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.DULLCOPTER.get(), 3),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.BUILDER.get(), 2),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.HARUSPEX.get(), 5),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.DULLGUNNER.get(), 6),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.DULL_HEALER.get(), 7),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.BONE_HOARDER.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.NOVACULA.get(), 4),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.MISSIONARY.get(), 7),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.STALKER.get(), 7),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.BISHOP.get(), 3),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.PREACHER.get(), 2),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.CURSEBRINGER.get(), 2),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.CRUSHER.get(), 3),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.DULLWARK.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.SUMMONER.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.PROSECUTOR.get(), 2),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.PRAETORIAN.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.JUDGEMENT.get(), 3),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.SAVANT.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.DESTROYER.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.GREAT_DEVOURER.get(), 1),
			new SpawnEntry(net.mcreator.thedulling.init.ThedullingModEntities.CHOIR.get(), 2) };

	/**
	 * Pairs an entity type with its raw weight; SPAWN_POOL is a static initializer, so each .get()
	 * in it runs once when this class is first initialized.
	 */
	private static class SpawnEntry {
		final net.minecraft.world.entity.EntityType<?> type;
		final int weight;

		SpawnEntry(net.minecraft.world.entity.EntityType<?> type, int weight) {
			this.type = type;
			this.weight = weight;
		}
	}

	// --- save/load ---
	@Override
	public void m_7380_(CompoundTag tag) {
		// Keys written here must match those read in m_7378_; the Warpmind UUID is written only
		// when one is tracked.
		super.m_7380_(tag);
		tag.m_128359_("Texture", this.getTexture());
		tag.m_128405_("LastNutrients", lastNutrientCount);
		tag.m_128356_("WarpFirstAt", warpmindFirstSpawnAtTick);
		if (warpmindUuid != null)
			tag.m_128362_("Warpmind", warpmindUuid);
		tag.m_128356_("WarpReviveAt", warpmindReviveAtTick);
		tag.m_128379_("CuredDeathStarted", curedDeathStarted);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		// Texture and Warpmind are read only when their tag checks pass, so a tag lacking them
		// keeps the constructor defaults.
		super.m_7378_(tag);
		if (tag.m_128441_("Texture"))
			setTexture(tag.m_128461_("Texture"));
		lastNutrientCount = tag.m_128451_("LastNutrients");
		warpmindFirstSpawnAtTick = tag.m_128454_("WarpFirstAt");
		if (tag.m_128403_("Warpmind"))
			warpmindUuid = tag.m_128342_("Warpmind");
		warpmindReviveAtTick = tag.m_128454_("WarpReviveAt");
		curedDeathStarted = tag.m_128471_("CuredDeathStarted");
	}

	// (20 ticks = 1s)
	private static final int STRIKE_SCAN_RADIUS = 16;
	/**
	 * 300 ticks; the countdown pauses while a telegraph is active, so strikes start at most about
	 * every 330 ticks (30 windup plus 300 plus up to 10 for alignment to STRIKE_TARGET_REFRESH).
	 */
	private static final int STRIKE_COOLDOWN_TICKS = 6 * 50; // 15s between strikes
	private static final int STRIKE_TELEGRAPH_TICKS = 30; // 1.5s windup
	/**
	 * With a 30-tick windup started at tick T, bursts fall on T+1, T+11 and T+21.
	 */
	private static final int STRIKE_PARTICLE_PERIOD = 10;
	private static final int STRIKE_TARGET_REFRESH = 10;

	private int strikeCooldown = 0;
	private boolean telegraphActive = false;
	private long telegraphEndTick = 0;
	private long telegraphNextParticleTick = 0;
	/**
	 * Fixed when the windup starts; the bolt lands here even if the target has moved.
	 */
	private double telePosX, telePosY, telePosZ;

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();

		if (this.m_9236_().f_46443_)
			return;

		// Null only when this level is not a ServerLevel; each section below checks for that.
		final ServerLevel level = this.m_9236_() instanceof ServerLevel srv ? srv : null;

		// --- A) Telegraph lightning code ---
		if (telegraphActive && level != null) {
			long now = level.m_46467_();

			if (now >= telegraphNextParticleTick && now < telegraphEndTick) {
				// Two particles with spread 0.2, 0.3, 0.2 and speed 0.01 at the stored target
				// point.
				level.m_8767_(ParticleTypes.f_123809_, telePosX, telePosY, telePosZ, 2, 0.2, 0.3, 0.2, 0.01);
				telegraphNextParticleTick = now + STRIKE_PARTICLE_PERIOD;
			}

			// At the end tick the bolt is placed at the stored point and its persistent data gets
			// this Stain's UUID under STAIN_BOLT_OWNER_NBT.
			if (now >= telegraphEndTick) {
				LightningBolt bolt = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(level);
				if (bolt != null) {
					bolt.m_6027_(telePosX, telePosY, telePosZ);
					bolt.getPersistentData().m_128362_(STAIN_BOLT_OWNER_NBT, this.m_20148_());
					level.m_7967_(bolt);
				}

				// Cleared whether or not a bolt was created, so a failed creation is not retried
				// and the cooldown can run.
				telegraphActive = false;
			}
		}

		// --- B) Warpmind scheduling (first spawn @15s) ---
		if (level != null) {
			long now = level.m_46467_();
			if (warpmindFirstSpawnAtTick < 0)
				warpmindFirstSpawnAtTick = now + 300; // ~15 seconds
		}

		// --- C) Nutrient sampling: totalDullingChunks() if in Overworld ---
		if (--infectionSampleCooldown <= 0) {
			infectionSampleCooldown = INFECTION_SAMPLE_PERIOD;
			if (((Level) level) instanceof ServerLevel l && l.m_46472_().equals(Level.f_46428_)) {
				DullingWorldData data = DullingWorldData.get(l);
				// Number of chunks that have hit the dull condition
				lastNutrientCount = data.getTotalDullingChunks();
			} else {
				lastNutrientCount = 0;
			}
		}

		// --- D) Warpmind spawn/respawn (dimension leader only) ---
		if (((Level) level) instanceof ServerLevel overworld && isDimLeader(overworld)) {
			long now = overworld.m_46467_();

			// check existence of the tracked Warpmind
			boolean warpmindAlive = false;
			// A stale UUID is cleared so later checks fall back to the world scan.
			if (warpmindUuid != null) {
				Entity e = overworld.m_8791_(warpmindUuid);
				warpmindAlive = (e instanceof LivingEntity le && le.m_6084_());
				if (!warpmindAlive)
					warpmindUuid = null;
			}

			// first spawn
			if (!warpmindAlive && warpmindFirstSpawnAtTick >= 0 && now >= warpmindFirstSpawnAtTick) {
				if (!anyWarpmindAliveThrottled(overworld, now)) {
					spawnWarpmindAbove(overworld);
					warpmindFirstSpawnAtTick = Long.MAX_VALUE;
				}
			}

			// respawn after 2.5 min of no Warpmind
			if (!warpmindAlive) {
				if (warpmindReviveAtTick < 0) {
					// grace timer after death or full despawn
					warpmindReviveAtTick = now + 3000; // ~2.5 minutes
				}
				if (now >= warpmindReviveAtTick) {
					if (!anyWarpmindAliveThrottled(overworld, now)) {
						spawnWarpmindAbove(overworld);
						warpmindReviveAtTick = -1;
					}
				}
			} else {
				warpmindReviveAtTick = -1; // still alive
			}
		}

		// --- E) Lightning strike targeting every 10 ticks -------------------
		if (level != null) {
			long now = level.m_46467_();
			if (!telegraphActive && strikeCooldown > 0) {
				strikeCooldown--;
			}
			// Targeting only runs on game times divisible by STRIKE_TARGET_REFRESH, and only once
			// the cooldown has reached zero.
			if (!telegraphActive && strikeCooldown <= 0 && (now % STRIKE_TARGET_REFRESH) == 0L) {
				LivingEntity hostile = findNearestHostileCheap(level, STRIKE_SCAN_RADIUS);
				if (hostile != null) {
					startTelegraphAt(level, hostile.m_20185_(), hostile.m_20186_(), hostile.m_20189_());
					strikeCooldown = STRIKE_COOLDOWN_TICKS;
				}
			}
		}

		// --- F) Stain's own spawn roster (ring + token bucket) ---------------
		if (stainSpawnCooldown > 0) {
			stainSpawnCooldown--;
			return;
		}

		// Roll, server check and token are taken in that order; any failure waits a full
		// STAIN_SPAWN_INTERVAL instead of retrying next tick.
		EntityType<?> toSpawn = chooseWeightedFromPool(this.m_217043_());
		if (toSpawn == null || !(this.m_9236_() instanceof ServerLevel lvl) || !acquireDimSpawnToken(lvl)) {
			stainSpawnCooldown = STAIN_SPAWN_INTERVAL;
			return;
		}

		// Up to 20 tries at 8 to 12 blocks; if none fits, no spawn happens and the full interval
		// still applies.
		BlockPos spawnPos = findRingSpawnPos(this.m_20183_(), STAIN_MIN_DIST, STAIN_MAX_DIST, 20);
		if (spawnPos != null) {
			Entity e = toSpawn.m_20615_(this.m_9236_());
			if (e != null) {
				// Centred on the block, facing this Stain's yaw, pitch 0.
				e.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, this.m_146908_(), 0.0f);
				this.m_9236_().m_7967_(e);
			}
		}

		stainSpawnCooldown = STAIN_SPAWN_INTERVAL;
	}

	/**
	 * Inflates this entity's bounding box by r on each side, keeps living entities not reported
	 * dull by DullAllyGuard, and returns the one with the smallest squared distance, or null.
	 */
	private LivingEntity findNearestHostile(ServerLevel level, int r) {
		return level
				.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(r),
						e -> e.m_6084_() && !net.mcreator.thedulling.DullAllyGuard.isDull(e))
				.stream().min(java.util.Comparator.comparingDouble(this::m_20280_)).orElse(null);
	}

	/**
	 * Rejects null or dead entities, players for whom m_5833_ or m_7500_ is true, and anything
	 * isDullingAligned accepts.
	 */
	private boolean isHostileToDulling(LivingEntity e) {
		if (e == null || !e.m_6084_())
			return false;
		if (e instanceof Player p && (p.m_5833_() || p.m_7500_()))
			return false;
		if (isDullingAligned(e))
			return false;
		return true;
	}

	/**
	 * Checks in order: the DULL_TAG type tag, the entity's own "dull" string tag, DullAllyGuard,
	 * then a positive DULL attribute; throwables from the last two are swallowed and checking
	 * continues.
	 */
	private boolean isDullingAligned(Entity e) {
		if (e == null)
			return false;
		// entity-type tag 'minecraft:dull'
		if (e.m_6095_().m_204039_(DULL_TAG))
			return true;
		// 1) Tag check: mobs that are 'dull' by tag
		if (e.m_19880_().contains("dull"))
			return true;

		// 2) Check via the guard
		try {
			if (net.mcreator.thedulling.DullAllyGuard.isDull(e))
				return true;
		} catch (Throwable ignored) {
		}

		// 3) Quick direct fallback (in case isDull isn't seeing some custom case)
		try {
			if (e instanceof LivingEntity le) {
				net.minecraft.world.entity.ai.attributes.AttributeInstance inst = le
						.m_21051_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get());
				if (inst != null && inst.m_22135_() > 0.0)
					return true;
			}
		} catch (Throwable ignored) {
		}

		return false;
	}

	/**
	 * Next particle time is set to now, but section A has already run this tick, so the first
	 * burst comes on the next tick; the sound plays at the target point only when the registry
	 * lookup returns a value.
	 */
	private void startTelegraphAt(ServerLevel level, double x, double y, double z) {
		telePosX = x;
		telePosY = y;
		telePosZ = z;
		long now = level.m_46467_();
		telegraphActive = true;
		telegraphEndTick = now + STRIKE_TELEGRAPH_TICKS;
		telegraphNextParticleTick = now;
		SoundEvent snd = (SoundEvent) ForgeRegistries.SOUND_EVENTS
				.getValue(new ResourceLocation("block.enchantment_table.use"));
		if (snd != null)
			level.m_6263_(null, x, y, z, snd, this.m_5720_(), 1.0f, 1.0f);
	}

	/**
	 * Picks a random angle and an integer radius from minR to maxR inclusive; example: 8 and 12
	 * give nextInt(5), so r is 8 to 12, and angle 0 with r 10 lands at x+10, z+0. The Math.max
	 * keeps the bound at least 1.
	 */
	private BlockPos findRingSpawnPos(BlockPos origin, int minR, int maxR, int attempts) {
		var rand = this.m_217043_();
		BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

		for (int i = 0; i < attempts; i++) {
			double angle = rand.m_188500_() * Math.PI * 2.0;
			int r = minR + rand.m_188503_(Math.max(1, (maxR - minR + 1)));

			int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * r);
			int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * r);

			// Uses the heightmap surface at that column; the candidate passes when feet and head
			// both satisfy m_60795_ and the block below satisfies m_280296_.
			BlockPos surface = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					m.m_122178_(x, 0, z));
			// Copies the coordinates into a separate object from m, which is overwritten on each
			// attempt.
			BlockPos feet = new BlockPos(surface.m_123341_(), surface.m_123342_(), surface.m_123343_());
			BlockPos head = feet.m_7494_();
			BlockPos below = feet.m_7495_();

			if (this.m_9236_().m_8055_(feet).m_60795_()
					&& this.m_9236_().m_8055_(head).m_60795_()
					&& this.m_9236_().m_8055_(below).m_280296_()) {
				return feet;
			}
		}
		return null;
	}

	/**
	 * Scans a cube of side 2r centred on this entity's position, skips itself, and keeps the
	 * candidate with the smallest squared distance; ties keep the first found, and no candidate
	 * gives null.
	 */
	private LivingEntity findNearestHostileCheap(ServerLevel level, int r) {
		double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
		net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
				x - r, y - r, z - r, x + r, y + r, z + r);

		double bestD2 = Double.MAX_VALUE;
		LivingEntity best = null;

		for (LivingEntity cand : level.m_6443_(LivingEntity.class, box,
				e -> e != this && isHostileToDulling(e))) {
			double d2 = this.m_20280_(cand);
			if (d2 < bestD2) {
				bestD2 = d2;
				best = cand;
			}
		}
		return best;
	}

	/**
	 * Weights in SPAWN_POOL sum to 83, so roll is 0 to 82: 0 to 4 picks CONFORMIST, 5 to 8
	 * HEXRINGER, 9 to 13 REVEREND, and so on; a weight of 7 gives about an 8.4% chance.
	 */
	private EntityType<?> chooseWeightedFromPool(RandomSource rand) {
		int total = 0;
		for (SpawnEntry e : SPAWN_POOL)
			total += Math.max(0, e.weight);
		if (total <= 0)
			return null;
		int roll = rand.m_188503_(total);
		int acc = 0;
		for (SpawnEntry e : SPAWN_POOL) {
			acc += e.weight;
			if (roll < acc)
				return e.type;
		}
		return null;
	}

	// --- queries ---
	private boolean anyWarpmindAliveThrottled(ServerLevel level, long now) {
		if (warpmindUuid != null) {
			Entity e = level.m_8791_(warpmindUuid);
			if (e instanceof LivingEntity le && le.m_6084_())
				return true;
		}
		if (now - lastWarpmindWorldScanTick < WARPMIND_SCAN_PERIOD)
			return lastWarpmindWorldScanResult;
		lastWarpmindWorldScanTick = now;

		// Broad scan for any Warpmind within 10000 blocks in this level
		AABB box = new AABB(this.m_20185_() - 10000, level.m_141937_(), this.m_20189_() - 10000,
				this.m_20185_() + 10000, level.m_151558_(), this.m_20189_() + 10000);
		boolean found = !level.m_45976_(WarpmindEntity.class, box).isEmpty();
		lastWarpmindWorldScanResult = found;
		return found;
	}

	/**
	 * Spawns 10 blocks above this Stain, offset by 0.5 on x and z; the UUID is recorded only when
	 * m_7967_ returns true.
	 */
	private void spawnWarpmindAbove(ServerLevel level) {

		EntityType<?> type = ThedullingModEntities.WARPMIND.get();
		if (type == null)
			return;

		// Final guard against duplicates for first spawns/revives:
		long now = level.m_46467_();
		// Called right after section D's own check in the same tick, so this returns that cached
		// result instead of scanning again.
		if (anyWarpmindAliveThrottled(level, now))
			return; // uses cached, throttled scan

		double x = this.m_20185_();
		double y = this.m_20186_() + 10.0;
		double z = this.m_20189_();

		Entity e = type.m_20615_(level);
		if (e == null)
			return;

		e.m_7678_(x + 0.5, y, z + 0.5, this.m_146908_(), 0.0f);
		if (level.m_7967_(e)) {
			warpmindUuid = e.m_20148_();
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p) {
		// Scaling by 1 leaves the parent's dimensions unchanged.
		return super.m_6972_(p).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from Mob.m_21552_() and overrides six attributes with fixed base values.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 125);
		builder = builder.m_22268_(Attributes.f_22284_, 8);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		return builder;
	}

	/**
	 * Loops "idle" only while no procedural animation is requested; otherwise this controller
	 * stops.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Example with a request "slam": prevAnim is "empty", so the controller resets and plays slam
	 * once, and prevAnim becomes slam. When the controller later stops, animationprocedure returns
	 * to "empty" and prevAnim follows. The next call then takes the else branch and returns STOP.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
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
		// Only allow the removal once the cured death has started
		if (this.curedDeathStarted) {
			super.m_6153_(); // this will let its natural removal happen
		}
		// else: do nothing, prevents fade-out and removal entirely
	}

	/**
	 * Synced ANIMATION value; it is separate from animationprocedure, which the predicates read.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason,
			@Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
		SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
		net.mcreator.thedulling.procedures.StainOnInitialEntitySpawnProcedure.execute(world, this.m_20185_(), this.m_20186_(),
				this.m_20189_());
		return retval;
	}

	/**
	 * Server only; skips targets isDull accepts, then applies CONDEMNATION for 600 ticks at
	 * amplifier 0, not ambient, no particles, icon shown; any throwable is swallowed.
	 */
	private void tryApplyCondemnation(LivingEntity target) {
		if (target == null || target.m_9236_().f_46443_)
			return;

		// Immunity: never hit fellow 'dull' members
		if (isDull(target))
			return;

		try {
			target.m_7292_(
					new MobEffectInstance(
							net.mcreator.thedulling.init.ThedullingModMobEffects.CONDEMNATION.get(),
							600,
							0,
							false, false, true));
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Unlike isDullingAligned, this also checks DULL_TAG_MC, never asks DullAllyGuard, and for a
	 * living entity returns the DULL attribute result directly.
	 */
	private boolean isDull(Entity e) {
		if (e == null)
			return false;
		if (e.m_19880_().contains("dull"))
			return true;
		if (e.m_6095_().m_204039_(DULL_TAG))
			return true;
		if (e.m_6095_().m_204039_(DULL_TAG_MC))
			return true;
		try {
			if (e instanceof LivingEntity le) {
				net.minecraft.world.entity.ai.attributes.AttributeInstance inst = le
						.m_21051_(net.mcreator.thedulling.init.ThedullingModAttributes.DULL.get());
				return inst != null && inst.m_22135_() > 0.0;
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

}
