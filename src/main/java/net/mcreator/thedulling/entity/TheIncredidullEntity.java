/*
 * A sleeping, invisible boss monster animated through GeckoLib wakes when a player comes within
 * its follow range or when it gains a target. Once awake, it runs one ability at a time from its
 * server AI step. Each step dispatches on the current Ability value. Every finished or aborted
 * ability passes through endAbilityCooldown, which clears the shared flags and sets nextAbilityAt;
 * after that, pickNextAbility rolls the next ability. Falling to 300 health or less enrages it
 * once: cooldowns get shorter, pulls and shoves get stronger, a spinning death beam starts and
 * minions may spawn. A static handler registered by init aggroes nearby bosses when a dullbloom
 * block is broken.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.ShockwaveManager;
import net.mcreator.thedulling.VfxWaveManager;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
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

public class TheIncredidullEntity extends Monster implements GeoEntity {

	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(TheIncredidullEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Synced string read and written only through getSyncedAnimation and setAnimation; it is
	 * separate from animationprocedure, which the procedure controller reads.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(TheIncredidullEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced texture name, defaulted to "incredidullfinal" when the data entries are defined.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(TheIncredidullEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" means no one-shot animation is requested; procedurePredicate plays any other value
	 * once and then sets it back to "empty".
	 */
	public String animationprocedure = "empty";
	/**
	 * The value procedurePredicate saw on its last call, used to notice a newly requested
	 * animation and force a controller reset.
	 */
	private String prevAnim = "empty";

	/**
	 * Together with lastSwing this opens a five-game-tick window after a swing starts, during
	 * which the attack controller may replay "attack".
	 */
	private boolean swinging;
	private long lastSwing;      // world time of last swing start

	// ===== Boss HP Bar =====
	private final ServerBossEvent bossInfo =
			new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);

	// --- Ability system ---
	private enum Ability { NONE, SKY_DROP_TELEGRAPH, SKY_DROP_FALL, GRAVITATE, SPORE_VOLLEY, JUMP_RECT_SLAM }

	/**
	 * Only one ability runs at a time; NONE means the boss is idle or waiting out its cooldown.
	 */
	private Ability current = Ability.NONE;
	/**
	 * Countdown shared by the sky-drop telegraph and the spore volley; the gravitate ability keeps
	 * its own counter.
	 */
	private int abilityTicks = 0;
	/**
	 * Game time at or after which pickNextAbility may run; it is compared against the level's game
	 * time, not the entity's own tick count.
	 */
	private long nextAbilityAt = 0;
	/**
	 * Saved and loaded with the entity; once true, cooldowns drop to 60 ticks and pull, shove,
	 * spore count and minion spawns grow.
	 */
	private boolean enraged = false;

	// Sky drop config
	private boolean awaitingSlam = false;

	// Gravitate config
	private int gravitateTicks = 0;
	/**
	 * Keeps the close-range shove, and the boulder queued with it, to one per gravitate use.
	 */
	private boolean gravitateShoved = false;

	// Rect slam config
	private boolean awaitingRectSlam = false;
	/**
	 * The jump starts while the boss is still on the ground, so a landing only counts after at
	 * least one airborne tick has been seen; without this the slam would fire on the jump tick
	 * itself.
	 */
	private boolean rectHasLeftGround = false;
	/**
	 * Horizontal unit direction in which the rectangle slam's strip extends, fixed when the jump
	 * starts.
	 */
	private Vec3 rectDir = Vec3.f_82478_;
	private BlockPos rectSlamCenter = null;
	/**
	 * Not saved; the beam is started only from the enrage transition, which itself requires
	 * enraged to be false.
	 */
	private boolean enrageDeathBeamTriggered = false;

	// Pending Gravitate boulder (delayed fire)
	private int pendingGravBoulderTicks = 0;
	/**
	 * Entity id of the boulder target, re-resolved when the boulder fires; -1 means nothing is
	 * pending.
	 */
	private int pendingGravBoulderTargetId = -1;
	/**
	 * At 20 ticks per second, 8 ticks is about 0.4 s between the gravitate ending and the boulder
	 * launching.
	 */
	private static final int GRAV_BOULDER_DELAY_TICKS = 8; // ~0.4s

	// --- Tunables ---
	private static final float ENRAGE_THRESHOLD = 300f;
	/**
	 * The cooldown is in game ticks: 100 ticks is about 5 s normally, and 60 ticks about 3 s when
	 * enraged.
	 */
	private static final int BASE_ABILITY_COOLDOWN = 100;
	private static final int ENRAGE_ABILITY_COOLDOWN = 60;
	/**
	 * Telegraph length before the teleport: 40 ticks normally, 30 when enraged.
	 */
	private static final int SKY_TELEGRAPH_TICKS = 40;
	private static final int SKY_TELEGRAPH_TICKS_ENR = 30;
	/**
	 * The longest a gravitate pull can last (about 5 s) if the target never comes within 4 blocks.
	 */
	private static final int GRAVITATE_TOTAL_TICKS = 100;
	private static final float HALF_WIDTH_SAFE = 1.5f;

	// ===== Sleep/Idle/Regen Tunables =====
	private boolean awakened = false; // starts asleep
	/**
	 * The wake scan runs only on ticks where tickCount is a multiple of 40.
	 */
	private static final int WAKE_SCAN_INTERVAL_TICKS = 40;   // ~2s
	private static final int IDLE_REGEN_INTERVAL_TICKS = 5;   // ~0.25s
	/**
	 * 6 HP every 5 ticks is 24 HP per second; for example, regaining 300 HP takes 50 intervals, or
	 * 250 ticks (about 12.5 s).
	 */
	private static final float IDLE_REGEN_AMOUNT = 6.0f;   // HP per interval

	/**
	 * Client spawn-message constructor; it ignores the packet and delegates with the registered
	 * entity type.
	 */
	public TheIncredidullEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.THE_INCREDIDULL.get(), world);
	}

	public TheIncredidullEntity(EntityType<TheIncredidullEntity> type, Level world) {
		super(type, world);
		f_21364_ = 200;
		m_21557_(false);
		m_274367_(2.6f);
		m_21530_();

		// Start asleep and invisible
		m_6842_(true);
		// The boss bar stays hidden until awakening; the load override and the wake paths turn it
		// back on.
		this.bossInfo.m_8321_(false); // hidden until awakened & engaged
	}

	/**
	 * Registers the synced entries and their defaults; the getters and setters below rely on these
	 * entries existing.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "incredidullfinal");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Melee chase at speed 1.15 at priority 1; the anonymous subclass returns a constant 16.0
		// from m_6639_ for any target.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.15, false) {
			@Override protected double m_6639_(LivingEntity e) { return 16.0; }
		});
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		// Retaliation gives the boss a target, and the AI step then wakes it even though no wake
		// scan happened.
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
	}

	@Override
	public MobType m_6336_() { return MobType.f_21640_; }

	/**
	 * Returns false for every distance, so the distance check does not remove the boss.
	 */
	@Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }
	/**
	 * Each sound is looked up in the Forge registry by id on every call rather than cached.
	 */
	@Override public SoundEvent m_7515_() { return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:incredidull")); }

	@Override
	public void m_7355_(BlockPos pos, BlockState state) {
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1.0f);
	}

	@Override public SoundEvent m_7975_(DamageSource ds) { return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit")); }
	@Override public SoundEvent m_5592_() { return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble")); }

	/**
	 * Only Awakened and Enraged are added; ability state, cooldown and any pending boulder are not
	 * saved, so a reloaded boss starts with no ability running.
	 */
	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("Awakened", this.awakened);
		tag.m_128379_("Enraged", this.enraged);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.awakened = tag.m_128471_("Awakened");
		this.enraged = tag.m_128471_("Enraged");
		this.m_6842_(!this.awakened);
		this.bossInfo.m_8321_(this.awakened);
	}

	// ==== Damage filter ====
	@Override
	public boolean m_6469_(DamageSource src, float amount) {
		// While idle: if struck by a PROJECTILE (arrow/snowball etc.), only play the attack animation + shield sound; block damage.
		// If struck by a POTION (splash/lingering) or their CLOUD, ignore (no animation, no damage).
		if (this.m_5448_() == null) {
			// This branch applies only while the boss has no target; any projectile hit is then
			// turned into the attack animation plus a shield sound, and no damage.
			Entity direct = src.m_7640_();
			if (direct instanceof Projectile) {
				playAttackAnimOnce();


				// The sound plays on the server only, where the level broadcasts it to nearby
				// clients.
				if (!this.m_9236_().f_46443_) {
					this.m_9236_().m_5594_(null, this.m_20183_(),
							ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:item.shield.block")),
							net.minecraft.sounds.SoundSource.HOSTILE, 0.7f, 0.8f + this.f_19796_.m_188501_() * 0.4f);
				}
				// Returning false reports the hit as not taken, so health, knockback and
				// retaliation targeting are all skipped.
				return false;
			}
		}

		// Potion and lingering-cloud hits are ignored whether or not the boss has a target.
		if (src.m_7640_() instanceof ThrownPotion || src.m_7640_() instanceof AreaEffectCloud) {
			return false;
		}

		// Immunities for this boss
		if (src.m_276093_(DamageTypes.f_268671_)) return false;
		if (src.m_276093_(DamageTypes.f_268722_)) return false;
		if (src.m_276093_(DamageTypes.f_268565_)) return false;
		if (src.m_276093_(DamageTypes.f_268612_)) return false;

		// Otherwise, use normal damage processing
		return super.m_6469_(src, amount);
	}

	/**
	 * One-shot "attack" animation while idle.
	 */
	private void playAttackAnimOnce() {
		// Sets the one-shot request that procedurePredicate consumes; the field is a plain field,
		// not a synced entry.
		animationprocedure = "attack";
	}

	// ===== Boss HP Bar hooks =====
	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		// A player is added to the bar when they start seeing the boss and removed in the matching
		// override below, so only nearby players see it.
		this.bossInfo.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		super.m_6452_(player);
		this.bossInfo.m_6539_(player);
	}

	@Override
	public void m_8024_() {
		// This AI step drives the boss bar, the enrage trigger, the sleep and idle handling and
		// the whole ability state machine.
		super.m_8024_();

		// Keep bar in sync
		this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());

		// Local enrage-once
		if (!enraged && this.m_21223_() <= ENRAGE_THRESHOLD) {
			// Setting the flag before the effects makes the enrage branch run once per boss; for
			// example, 301 HP to 300 HP triggers it, and later hits do not.
			enraged = true;
			((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123792_,
					this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 16, 0.6, 0.6, 0.6, 0.0);
			this.m_9236_().m_5594_(null, this.m_20183_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:church")),
					net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 0.8f);


			// === Trigger Death Ray Beam (template) once on enrage
			if (!enrageDeathBeamTriggered && this.m_9236_() instanceof ServerLevel s) {
				// The guard flag is set before scheduling so the beam starts at most once even if
				// this block were reached again.
				enrageDeathBeamTriggered = true;
				scheduleEnrageDeathBeamTemplate(s); // uses DeathBeamManager
			}
		}

		// --- Idle/Sleep logic: if no target, no abilities, and idle rapid regen ---
		if (this.m_5448_() == null) {
			// Awake but targetless: heal, stop pathing, damp horizontal motion and drop any
			// running ability; nextAbilityAt is left as it was.
			if (awakened) {
				doIdleRapidRegen();
				this.m_21573_().m_26573_();
				// Multiplying by 0.3 on X and Z brakes drift quickly, for example 0.5 becomes 0.15
				// in one tick and 0.045 in the next, while vertical motion keeps gravity.
				this.m_20256_(this.m_20184_().m_82542_(0.3, 1.0, 0.3));
				current = Ability.NONE;
				abilityTicks = 0;
				awaitingSlam = false;
				awaitingRectSlam = false;
				rectHasLeftGround = false;
				return;
			} else {
				tryWakeFromNearbyPlayer();
				// Checked again because the scan just above may have woken the boss and given it a
				// target in this same tick.
				if (this.m_5448_() == null) {
					this.m_21573_().m_26573_();
					this.m_20256_(this.m_20184_().m_82542_(0.3, 1.0, 0.3));
					current = Ability.NONE;
					abilityTicks = 0;
					awaitingSlam = false;
					awaitingRectSlam = false;
					rectHasLeftGround = false;
					return;
				}
			}
		}

		// A target gained without the wake scan (bloom break, melee hit) still wakes the boss.
		if (!awakened) {
			// A target gained some other way (bloom break, retaliation) reaches this point without
			// awakenAndAggro, so visibility and the bar are switched on here.
			awakened = true;
			m_6842_(false);
			bossInfo.m_8321_(true);
		}

		long now = this.m_9236_().m_46467_();
		// A new ability is rolled only when none is running and the cooldown has passed.
		if (current == Ability.NONE && now >= nextAbilityAt) pickNextAbility();

		// NONE has no case, so between abilities only the melee goal moves the boss.
		switch (current) {
			case SKY_DROP_TELEGRAPH -> tickSkyDropTelegraph();
			case SKY_DROP_FALL      -> tickSkyDropFall();
			case GRAVITATE          -> tickGravitate();
			case SPORE_VOLLEY       -> tickSporeVolley();
			case JUMP_RECT_SLAM     -> tickJumpRectSlam();
		}

		// Checked on game-time multiples of 40 with a 35% chance, so an enraged boss averages one
		// spawn attempt about every 114 ticks.
		if (enraged && now % 40 == 0 && this.f_19796_.m_188501_() < 0.35f) trySpawnMinion();
	}

	// ===== Sleep / Wake / Idle Regen =====
	private void tryWakeFromNearbyPlayer() {
		// The wake scan needs the server and a sleeping boss, and runs only every 40 ticks.
		if (this.m_9236_().f_46443_) return;
		if (awakened) return;                       // already awake
		if (this.f_19797_ % WAKE_SCAN_INTERVAL_TICKS != 0) return;

		// The scan range is the m_22277_ attribute (f_22277_, set to 16 in createAttributes); the
		// box reaches that far horizontally and 8 blocks vertically.
		double range = this.m_21133_(Attributes.f_22277_);
		AABB box = this.m_20191_().m_82377_(range, 8.0, range);
		List<Player> players = this.m_9236_().m_6443_(Player.class, box, p ->
				p != null && p.m_6084_() && !p.m_5833_() && !p.m_7500_()
		);

		Player best = null;
		// Starting at range squared drops players in the box corners; for example, with range 16,
		// a player 15 blocks out on both X and Z has a squared distance of 450, above 256, and is
		// skipped.
		double bestDist = range * range;
		for (Player p : players) {
			double d2 = this.m_20280_(p);
			if (d2 <= bestDist) {
				bestDist = d2;
				best = p;
			}
		}
		// The closest qualifying player wakes the boss; if none qualifies, it keeps sleeping.
		if (best != null) {
			awakenAndAggro(best);
		}
	}

	/**
	 * Server-only transition from sleep to combat: it makes the boss visible, shows the bar,
	 * targets the player, clears ability state and starts a sky drop at once.
	 */
	private void awakenAndAggro(Player player) {
		if (player == null || !player.m_6084_()) return;
		if (this.m_9236_().f_46443_) return;

		awakened = true;
		m_6842_(false);
		bossInfo.m_8321_(true);

		m_6710_(player);
		m_6598_(player);

		current = Ability.NONE;
		abilityTicks = 0;
		awaitingSlam = false;
		awaitingRectSlam = false;
		rectHasLeftGround = false;

		// Setting the cooldown to now means an ability could be picked immediately, but the forced
		// sky drop below already occupies current.
		nextAbilityAt = this.m_9236_().m_46467_(); // eligible to act immediately

		// The sound plays at the boss's position before the opening sky-drop telegraph begins.
		this.m_9236_().m_5594_(null, this.m_20183_(),
				(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.warden.emerge")),
				net.minecraft.sounds.SoundSource.HOSTILE, 1.1f, 0.8f);

		// Opening move after wake: always Sky Drop
		startSkyDrop();
	}

	private void doIdleRapidRegen() {
		// No healing at full health, and otherwise only on ticks where tickCount is a multiple of
		// 5.
		if (this.m_21223_() >= this.m_21233_()) return;
		if (this.f_19797_ % IDLE_REGEN_INTERVAL_TICKS != 0) return;
		this.m_5634_(IDLE_REGEN_AMOUNT);
	}

	// --------- SKY DROP ----------
	private void startSkyDrop() {
		// The telegraph length is chosen from the enrage state when it starts, and
		// tickSkyDropTelegraph counts it down.
		current = Ability.SKY_DROP_TELEGRAPH;
		abilityTicks = enraged ? SKY_TELEGRAPH_TICKS_ENR : SKY_TELEGRAPH_TICKS;
		this.m_21573_().m_26573_();
	}

	/**
	 * Marks the target with a ring of particles while counting down, then teleports the boss above
	 * the target to begin the fall.
	 */
	private void tickSkyDropTelegraph() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) { endAbilityCooldown(); return; }

		// Every fifth countdown tick, a fresh ring is drawn around the target's current position,
		// so the marker follows a moving player.
		if (abilityTicks % 5 == 0) {
			ServerLevel s = (ServerLevel) this.m_9236_();
			double cx = target.m_20185_();
			double cy = target.m_20186_() + 0.5;
			double cz = target.m_20189_();
			int particles = 24;
			double radius = 2.0;
			for (int i = 0; i < particles; i++) {
				// Twenty-four points spaced 15 degrees apart on a circle of radius 2.
				double ang = (2 * Math.PI * i) / particles;
				double px = cx + Math.cos(ang) * radius;
				double pz = cz + Math.sin(ang) * radius;
				s.m_8767_(ParticleTypes.f_123810_, px, cy, pz, 1, 0, 0, 0, 0);
			}
		}

		// abilityTicks equals the starting length only before the first decrement, so the sound
		// plays on the first telegraph tick.
		if (abilityTicks == (enraged ? SKY_TELEGRAPH_TICKS_ENR : SKY_TELEGRAPH_TICKS)) {
			this.m_9236_().m_5594_(null, this.m_20183_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:block.enchantment_table.use")),
					net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
		}

		// With 40 ticks the teleport happens on the 40th call, after the countdown reaches zero;
		// if no clear spot is found, the ability ends without a fall.
		if (--abilityTicks <= 0) {
			// The teleport goes to a point 10 blocks above the target's feet; the boss then falls
			// under gravity.
			Vec3 safe = pickSafeTeleportAbove(target, 10.0);
			if (safe != null) {
				this.m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
				awaitingSlam = true;
				current = Ability.SKY_DROP_FALL;
			} else {
				endAbilityCooldown();
			}
		}
	}

	/**
	 * The target point comes first, then offsets of 1.7 blocks in the X and Z directions; the loop
	 * stops filling once all eight slots are used.
	 */
	private Vec3 pickSafeTeleportAbove(LivingEntity target, double up) {
		double tx = target.m_20185_();
		double tz = target.m_20189_();
		double ty = target.m_20186_() + up;

		Vec3[] candidates = new Vec3[8];
		candidates[0] = new Vec3(tx, ty, tz);

		double off = 1.7;
		int idx = 1;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) continue;
				if (idx >= candidates.length) break;
				candidates[idx++] = new Vec3(tx + dx * off, ty, tz + dz * off);
			}
		}

		for (Vec3 v : candidates) {
			// Each candidate is tested with the boss's current-pose bounding box moved to that
			// point, and the first one with no collision is returned.
			AABB box = this.m_6972_(this.m_20089_()).m_20384_(v.f_82479_, v.f_82480_, v.f_82481_);
			if (this.m_9236_().m_45756_(this, box)) return v;
		}
		return null;
	}

	private void tickSkyDropFall() {
		// The slam triggers on the first tick the boss is on the ground after the teleport;
		// awaitingSlam makes it fire once.
		if (this.m_20096_() && awaitingSlam) {
			awaitingSlam = false;
			doSquareSlam(3);
			endAbilityCooldown();
		}
	}

	/**
	 * Plays an impact sound, starts the air wave and the shockwave, sprays block particles on the
	 * outline of a square, and hits entities in a box around the landing block.
	 */
	private void doSquareSlam(int radius) {
		if (!(this.m_9236_() instanceof ServerLevel s)) return;

		BlockPos center = this.m_20183_();
		s.m_5594_(null, center, SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);

		Vec3 impactOrigin = new Vec3(center.m_123341_() + 0.5, center.m_123342_() + 0.2, center.m_123343_() + 0.5);
		VfxWaveManager.startAirWave(s, impactOrigin, 14.0, 45);
		scheduleShockwaveTemplate(s, impactOrigin); // server-tick wave

		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				// Only cells on the square's outline get particles; with radius 3 that is the 24
				// outer cells of a 7 by 7 square.
				if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
					mp.m_122178_(center.m_123341_() + dx, center.m_123342_() - 1, center.m_123343_() + dz);
					BlockState shard = s.m_8055_(mp);
					s.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, shard),
							mp.m_123341_() + 0.5, center.m_123342_(), mp.m_123343_() + 0.5,
							12, 0.25, 0.1, 0.25, 0.2);
				}
			}
		}

		// The landing block's unit box grown by 3.5 horizontally and 0.5 vertically, an 8 by 2 by
		// 8 area.
		AABB area = new AABB(center).m_82377_(radius + 0.5, 0.5, radius + 0.5);
		List<LivingEntity> victims = s.m_6443_(LivingEntity.class, area,
				le -> le != this && le.m_6084_() && !le.m_19880_().contains("dull"));

		for (LivingEntity le : victims) {
			le.m_6469_(this.m_269291_().m_269333_(this), 10.0f);
			// Knockback points away from the boss horizontally, scaled to 0.6 with 0.6 added
			// upward; an entity exactly at the boss's X and Z gets only the upward part.
			Vec3 out = new Vec3(le.m_20185_() - this.m_20185_(), 0, le.m_20189_() - this.m_20189_())
					.m_82541_().m_82490_(0.6).m_82520_(0, 0.6, 0);
			le.m_5997_(out.f_82479_, out.f_82480_, out.f_82481_);
			le.f_19864_ = true;
		}
	}

	// --------- GRAVITATE ----------
	private void startGravitate() {
		// Stops pathing and arms a 100-tick pull; tickGravitate does the work each tick.
		current = Ability.GRAVITATE;
		gravitateTicks = GRAVITATE_TOTAL_TICKS;
		gravitateShoved = false;
		this.m_21573_().m_26573_();
	}

	private void tickGravitate() {
		LivingEntity t = this.m_5448_();
		if (t == null || !t.m_6084_()) { endAbilityCooldown(); return; }

		double d = this.m_20270_(t);
		// Vector from the target toward the boss; the length is clamped to 0.001 so the division
		// below cannot be by zero.
		Vec3 to = this.m_20182_().m_82546_(t.m_20182_());
		double dist = Math.max(0.001, to.m_82553_());
		Vec3 dir = to.m_82490_(1.0 / dist);
		// This velocity is added toward the boss every tick: 0.09 normally and 0.12 when enraged.
		double force = enraged ? 0.12 : 0.09;
		t.m_20256_(t.m_20184_().m_82549_(dir.m_82490_(force)));
		t.f_19864_ = true;

		// The first tick the target is within 4 blocks, the pull is replaced by a push away, and
		// the ability ends early.
		if (!gravitateShoved && d <= 4.0) {
			gravitateShoved = true;
			Vec3 away = t.m_20182_().m_82546_(this.m_20182_()).m_82541_();
			double shove = enraged ? 1.5 : 1.2;
			// Adds a shove of 1.2 away (1.5 when enraged) plus 0.35 upward on top of the current
			// velocity.
			t.m_20256_(t.m_20184_().m_82549_(away.m_82490_(shove).m_82520_(0, 0.35, 0)));
			t.f_19864_ = true;

			this.m_9236_().m_5594_(null, this.m_20183_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.player.attack.knockback")),
					net.minecraft.sounds.SoundSource.HOSTILE, 0.9f, 0.9f);

			// The boulder fires 8 ticks later from the tick override, so it launches after the
			// shove has moved the target.
			queueGravitateBoulder(t);   // schedule boulder instead of firing now
			endAbilityCooldown();
			return;
		}

		// Particle puff on countdown ticks divisible by 6.
		if (this.m_9236_() instanceof ServerLevel s && gravitateTicks % 6 == 0) {
			s.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
					6, 0.6, 0.6, 0.6, 0.1);
		}

		// If the target never came close, the pull times out after 100 ticks and still queues a
		// boulder.
		if (--gravitateTicks <= 0) {
			queueGravitateBoulder(t);   // also schedule here
			endAbilityCooldown();
		}
	}

	// --------- SPORE VOLLEY ----------
	private void startSporeVolley() {
		// A 10-tick wind-up before the volley fires.
		current = Ability.SPORE_VOLLEY;
		abilityTicks = 10;
		this.m_21573_().m_26573_();
	}

	private void tickSporeVolley() {
		LivingEntity t = this.m_5448_();
		if (t == null || !t.m_6084_()) { endAbilityCooldown(); return; }

		// The post-decrement compares the old value, so the sound plays only on the first tick,
		// when it is still 10.
		if (abilityTicks-- == 10) {
			this.m_9236_().m_5594_(null, this.m_20183_(),
					(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullshot")),
					net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
		}

		// The volley is one aimed spore, one nebula charge, and count minus 1 random spores: two
		// normally, three when enraged.
		if (abilityTicks <= 0) {
			int count = enraged ? 4 : 3;
			fireSporeStraightAt(t);
			shootNebulaChargeAt(t);

			for (int i = 1; i < count; i++) fireSporeStraightRandom();

			endAbilityCooldown();
		}
	}

	// ======== Helpers for projectiles ========
	private Vec3 hitboxCenter() {
		// Midpoint of the boss's height above its feet, used as the origin for projectiles.
		return new Vec3(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_());
	}

	private void spawnAndShootSpore(Vec3 dir, float speed) {
		Entity proj = ThedullingModEntities.INCREDISPORE.get().m_20615_(this.m_9236_());
		// If the registry's entity type does not create an IncredisporeEntity, nothing is fired.
		if (!(proj instanceof IncredisporeEntity spore)) return;

		Vec3 center = hitboxCenter();
		// The spore appears 4.1 blocks from the centre along the normalised direction.
		Vec3 spawn = center.m_82549_(dir.m_82541_().m_82490_(4.1));

		spore.m_5602_(this);
		spore.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, this.m_146908_(), this.m_146909_());
		this.m_9236_().m_7967_(spore);
		// Speed and direction are set after the spore is added to the level, with no inaccuracy.
		spore.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 0.0f);
	}

	private void fireSporeStraightAt(LivingEntity target) {
		// Aimed at the target's eye position from the boss's hitbox centre.
		Vec3 dir = target.m_146892_().m_82546_(hitboxCenter()).m_82541_();
		spawnAndShootSpore(dir, 1.8f);
	}

	private void fireSporeStraightRandom() {
		// The yaw is randomised within 60 degrees either side of the boss's facing.
		float yaw = this.m_146908_() + (this.f_19796_.m_188501_() * 120f - 60f);
		double yawRad = Math.toRadians(yaw);
		// The horizontal direction is taken from the yaw as (-sin, cos), tilted up by 0.10 and
		// then normalised.
		Vec3 dir = new Vec3(-Mth.m_14031_((float) yawRad), 0.10, Mth.m_14089_((float) yawRad)).m_82541_();
		spawnAndShootSpore(dir, 1.6f);
	}

	// --------- JUMP RECT SLAM ----------
	private void startJumpRectSlam() {
		current = Ability.JUMP_RECT_SLAM;
		this.m_21573_().m_26573_();

		LivingEntity t = this.m_5448_();
		if (t != null) {
			Vec3 to = new Vec3(t.m_20185_() - this.m_20185_(), 0, t.m_20189_() - this.m_20189_());
			// If the target is straight above or below, the strip uses a direction built from the
			// boss's yaw as (cos, sin) instead.
			rectDir = to.m_82556_() > 1.0e-6 ? to.m_82541_()
					: new Vec3(Mth.m_14089_(this.m_146908_() * 0.017453292F), 0, Mth.m_14031_(this.m_146908_() * 0.017453292F)).m_82541_();
		} else {
			// Without a target, the strip runs along +X.
			rectDir = new Vec3(1, 0, 0);
		}

		// Only the vertical velocity is replaced; the 0.95 launch keeps the current horizontal
		// motion.
		this.m_20334_(this.m_20184_().f_82479_, 0.95, this.m_20184_().f_82481_);
		awaitingRectSlam = true;
		rectHasLeftGround = false;
		rectSlamCenter = null;
	}

	private void tickJumpRectSlam() {
		if (!awaitingRectSlam) return;
		// The first airborne tick arms the landing check; the next grounded tick then fires the
		// slam once.
		if (!rectHasLeftGround && !this.m_20096_()) rectHasLeftGround = true;
		if (rectHasLeftGround && this.m_20096_()) {
			awaitingRectSlam = false;
			rectSlamCenter = this.m_20183_();
			// The strip is 5 blocks wide and 12 long, starting at the landing block and extending
			// along rectDir.
			doRectangleSlam(rectSlamCenter, rectDir, 5, 12);
			endAbilityCooldown();
		}
	}

	private void doRectangleSlam(BlockPos center, Vec3 dirXZ, int width, int length) {
		if (!(this.m_9236_() instanceof ServerLevel s)) return;

		s.m_5594_(null, center, SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 0.9f);

		Vec3 impactOrigin = new Vec3(center.m_123341_() + 0.5, center.m_123342_() + 0.2, center.m_123343_() + 0.5);
		VfxWaveManager.startAirWave(s, impactOrigin, 16.0, 50);
		scheduleShockwaveTemplate(s, impactOrigin); // server-tick wave

		// f is the forward unit vector and perp is f rotated 90 degrees in the horizontal plane,
		// so the two form the strip's local axes.
		Vec3 f = new Vec3(dirXZ.f_82479_, 0, dirXZ.f_82481_).m_82541_();
		Vec3 perp = new Vec3(-f.f_82481_, 0, f.f_82479_);
		// With width 5, halfW is 2, giving columns -2 to 2; with length 12, the loop runs over 13
		// rows, 65 particle bursts in all.
		int halfW = (width - 1) / 2;

		for (int i = 0; i <= length; i++) {
			Vec3 along = f.m_82490_(i);
			for (int w = -halfW; w <= halfW; w++) {
				Vec3 side = perp.m_82490_(w);
				double px = center.m_123341_() + 0.5 + along.f_82479_ + side.f_82479_;
				double pz = center.m_123343_() + 0.5 + along.f_82481_ + side.f_82481_;

				// Each sample point is floored to the block below it, and that block's state
				// colours the particles.
				int bx = Mth.m_14107_(px);
				int bz = Mth.m_14107_(pz);
				BlockPos bp = new BlockPos(bx, center.m_123342_() - 1, bz);
				BlockState shard = s.m_8055_(bp);
				s.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, shard),
						px, center.m_123342_(), pz, 10, 0.2, 0.1, 0.2, 0.2);
			}
		}

		// A coarse square of 13 blocks each way around the landing block; the projection test
		// below decides who is actually hit.
		AABB big = new AABB(center).m_82377_(length + 1, 1, length + 1);
		List<LivingEntity> cand = s.m_6443_(LivingEntity.class, big,
				le -> le != this && le.m_6084_() && !le.m_19880_().contains("dull"));

		for (LivingEntity le : cand) {
			Vec3 v = new Vec3(le.m_20185_() - (center.m_123341_() + 0.5), 0, le.m_20189_() - (center.m_123343_() + 0.5));
			double along = v.m_82526_(f);
			double across = Math.abs(v.m_82526_(perp));
			// A hit needs 0 to 12 blocks forward and at most 2.6 blocks to the side; for example,
			// 3 forward and 2.5 across is hit, while 3 across or anything behind is not.
			if (along >= 0 && along <= length && across <= (width - 1) / 2.0 + 0.6) {
				le.m_6469_(this.m_269291_().m_269333_(this), 10.0f);
				// Hit entities are pushed along the strip direction rather than away from the
				// boss.
				Vec3 out = f.m_82490_(0.75).m_82520_(0, 0.5, 0);
				le.m_5997_(out.f_82479_, out.f_82480_, out.f_82481_);
				le.f_19864_ = true;
			}
		}
	}

	// --------- Ability selection & cooldown ----------
	private void pickNextAbility() {
		// A uniform roll from 0 to 3 gives each of the four abilities a 25% chance.
		int roll = this.f_19796_.m_188503_(4);
		switch (roll) {
			case 0 -> startSkyDrop();
			case 1 -> startGravitate();
			case 2 -> startSporeVolley();
			default -> startJumpRectSlam();
		}
	}

	/**
	 * Ends any ability, clears every per-ability flag and counter, and sets the next pick to 100
	 * ticks later (60 when enraged); a queued boulder is not cancelled.
	 */
	private void endAbilityCooldown() {
		current = Ability.NONE;
		abilityTicks = 0;
		gravitateTicks = 0;
		gravitateShoved = false;
		awaitingSlam = false;
		awaitingRectSlam = false;
		rectHasLeftGround = false;

		int cd = enraged ? ENRAGE_ABILITY_COOLDOWN : BASE_ABILITY_COOLDOWN;
		nextAbilityAt = this.m_9236_().m_46467_() + cd;
	}

	@Override
	public void m_6075_() {
		// This override runs on both sides; the boulder countdown below is server-only.
		super.m_6075_();
		this.m_6210_();

		if (!this.m_9236_().f_46443_) {
			// The countdown decrements only while it is positive and fires exactly once, on the
			// tick it reaches zero.
			if (pendingGravBoulderTicks > 0 && --pendingGravBoulderTicks == 0) {
				firePendingGravitateBoulder();
			}
		}

		// Enraged bosses emit one particle on game-time multiples of 12.
		if (enraged && this.m_9236_().m_46467_() % 12 == 0 && this.m_9236_() instanceof ServerLevel s) {
			s.m_8767_(ParticleTypes.f_123792_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 1, 0.3, 0.3, 0.3, 0);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p) {
		// Uses the superclass dimensions scaled by 1, so the size is the same as the parent's.
		return super.m_6972_(p).m_20388_(1f);
	}

	@Override
	public boolean m_6072_() { return false; }

	@Override
	protected void m_6153_() {
		// Counts death ticks and removes the entity on the 20th call.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Picks one of two minion types 50/50, then tries up to 8 random points 3 to 5.5 blocks from
	 * the boss and spawns at the first standable one.
	 */
	private void trySpawnMinion() {
		if (!(this.m_9236_() instanceof ServerLevel s)) return;
		EntityType<?> shambling = ThedullingModEntities.BUTCHER.get();
		EntityType<?> hover = ThedullingModEntities.ROLLER.get();

		EntityType<?> pick = this.f_19796_.m_188499_() ? shambling : hover;

		Vec3 spawn = null;
		for (int i = 0; i < 8 && spawn == null; i++) {
			double ang = this.f_19796_.m_188500_() * Math.PI * 2;
			double d = 3.0 + this.f_19796_.m_188500_() * 2.5;
			double x = this.m_20185_() + Math.cos(ang) * d;
			double z = this.m_20189_() + Math.sin(ang) * d;
			spawn = findCheapStandableSpawnNear(s, x, z);
		}
		if (spawn == null) return;

		Entity e = pick.m_20615_(s);
		// The spawn happens only when the created entity is a Mob, with a random facing.
		if (e instanceof Mob m) {
			m.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, this.f_19796_.m_188501_() * 360f, 0.0f);
			s.m_7967_(m);
		}
	}

	/**
	 * Launches one nebula charge from the hitbox centre at the target's eyes, at speed 1.2 with no
	 * inaccuracy.
	 */
	private void shootNebulaChargeAt(LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel s)) return;
		EntityType<? extends Projectile> type = ThedullingModEntities.NEBULA_CHARGE.get();
		Projectile proj = type.m_20615_(s);
		if (proj == null) return;

		Vec3 from = hitboxCenter();
		Vec3 to = target.m_146892_();
		Vec3 dir = to.m_82546_(from).m_82541_();

		proj.m_5602_(this);
		proj.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, this.m_146908_(), this.m_146909_());
		proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.2F, 0.0F);

		s.m_7967_(proj);
	}

	// --- Gravitate -> delayed Dullstone Boulder helpers ---
	private void queueGravitateBoulder(LivingEntity target) {
		// Stores the id rather than the entity, and a new queue replaces any boulder still
		// pending.
		if (target == null || !target.m_6084_()) return;
		pendingGravBoulderTargetId = target.m_19879_();
		pendingGravBoulderTicks = GRAV_BOULDER_DELAY_TICKS;
	}

	private void firePendingGravitateBoulder() {
		if (!(this.m_9236_() instanceof ServerLevel s)) return;
		if (pendingGravBoulderTargetId < 0) return;
		// The target is looked up again by id at fire time; if it is gone, dead or not living, the
		// shot is dropped and the pending id is cleared.
		Entity e = s.m_6815_(pendingGravBoulderTargetId);
		if (!(e instanceof LivingEntity target) || !target.m_6084_()) {
			pendingGravBoulderTargetId = -1;
			return;
		}

		EntityType<? extends Projectile> type = ThedullingModEntities.DULLSTONE_BOULDER.get();
		Projectile proj = type.m_20615_(s);
		if (proj == null) { pendingGravBoulderTargetId = -1; return; }

		// Launches 0.8 blocks above the hitbox centre, aimed at the target's eyes.
		Vec3 from = hitboxCenter().m_82520_(0, 0.8, 0);
		Vec3 to = target.m_146892_(); // aim directly at them
		Vec3 dir = to.m_82546_(from).m_82541_();

		proj.m_5602_(this);
		proj.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, this.m_146908_(), this.m_146909_());
		proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.15f, 0.0f); // fast pop toward player

		s.m_7967_(proj);
		pendingGravBoulderTargetId = -1;
	}

	// ---- Shockwave / Beam template helpers ----
	private void scheduleShockwaveTemplate(ServerLevel s, Vec3 origin) {
		// Both slams share these settings, so a change here affects the square and rectangle slams
		// alike.
		ShockwaveManager.start(
				s,
				origin,
				new ShockwaveManager.Settings()
						.sphereExpandTicks(6)      // quick puff
						.sphereImplodeTicks(5)
						.torusMaxRadius(32.0f)     // total spread
						.ringThickness(4.5f)
						.torusExpandTicks(18)      // moderate travel speed
						.torusFadeTicks(8)
						.damage(20.0f)
						.horizontalKnockback(1.0f)
						.verticalKnockback(1.45f)
						.angleDeg(0.0f)
						.rotationDeg(0.0f)
		);
	}

	private void scheduleEnrageDeathBeamTemplate(ServerLevel s) {
		// 120 ticks at 20 per second is 6 s; 360 degrees over 120 ticks gives a spin of 3 degrees
		// per tick.
		final int durationTicks = 120;  // 6s total
		final int introTicks = 20;
		final int fadeTicks = 10;
		final double beamThickness = 1.0;
		final float damagePerPulse = 2.0f;
		final double maxRange = 24.0;

		// Spin a full 360° around WORLD_UP over the full duration.
		final double totalSpinDegrees = 360.0;
		// Math.max guards the division if durationTicks were ever set to 0.
		final double spinDegPerTick = totalSpinDegrees / Math.max(1, durationTicks);

		// The beam origin sits at 65% of the boss's height and follows the boss through the
		// followEntity controller.
		Vec3 originOffset = new Vec3(0, this.m_20206_() * 0.65, 0);
		Vec3 initialOrigin = this.m_20182_().m_82549_(originOffset);

		DeathBeamManager.start(
				s,
				initialOrigin,
				new DeathBeamManager.Settings()
						.owner(this)
						.durationTicks(durationTicks)
						.introTicks(introTicks)
						.fadeTicks(fadeTicks)
						.beamThickness(beamThickness)
						.damagePerPulse(damagePerPulse)
						.maxRange(maxRange)
						.trackingSpeedDegPerTick(spinDegPerTick + 2.0)  // a bit of extra snap for visuals
						.branches(8)
						.branchAxis(DeathBeamManager.WORLD_UP)
						// Start 90° from WORLD_UP (horizontal)
						.initialDirection(DeathBeamManager.directionAtAngleFromAxis(
								DeathBeamManager.WORLD_UP, 90.0))
						// Keep the beam stuck to the boss as he moves:
						.originController(DeathBeamManager.followEntity(this, originOffset))
						// Spin controller continuously adds to the azimuth baseline:
						.directionController(DeathBeamManager.spinAroundAxis(
								DeathBeamManager.WORLD_UP,
								90.0,          // angle from axis
								spinDegPerTick
						))
		);
	}

	/**
	 * Scans one column from 2 blocks above the boss's feet down to 6 below it (never below the
	 * world's minimum plus 1), for example y 66 to 58 for a boss at y 64.
	 */
	private Vec3 findCheapStandableSpawnNear(ServerLevel s, double x, double z) {
		int bx = Mth.m_14107_(x);
		int bz = Mth.m_14107_(z);
		int startY = Mth.m_14107_(this.m_20186_()) + 2;
		int minY = Math.max(s.m_141937_() + 1, Mth.m_14107_(this.m_20186_()) - 6);

		for (int y = startY; y >= minY; y--) {
			BlockPos floorPos = new BlockPos(bx, y, bz);
			BlockState floor = s.m_8055_(floorPos);
			// A spot counts as standable when the floor block passes m_280555_ and neither of the
			// two blocks above it does; the returned point is the centre of the top face.
			if (floor.m_280555_()) {
				BlockPos above1 = floorPos.m_7494_();
				BlockPos above2 = above1.m_7494_();
				if (!s.m_8055_(above1).m_280555_()
						&& !s.m_8055_(above2).m_280555_()) {
					return new Vec3(bx + 0.5, y + 1.0, bz + 0.5);
				}
			}
		}
		return null;
	}

	// ======= GeckoLib predicates =======
	private PlayState movementPredicate(AnimationState<?> event) {
		// The walk and idle loops run only when no one-shot animation is requested; idle is chosen
		// when the boss is not moving and the limb swing is within 0.15 of zero.
		if (this.animationprocedure.equals("empty")) {
			if (!event.isMoving() && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState<?> event) {
		// A swing opens a five-game-tick window; while it is open and the controller has stopped,
		// "attack" is reset and played again.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 5 <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}

	private PlayState procedurePredicate(AnimationState<?> event) {
		// Plays the requested animation when the controller has stopped with a request still
		// pending, or when the request differs from the last one seen.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
			// A reset is forced only when the name changed, so a repeated name keeps playing from
			// its current point.
			if (!this.animationprocedure.equals(this.prevAnim)) event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// Once the controller reports the play finished, the request is cleared back to
			// "empty" so it does not loop.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// With nothing requested, the controller stops and prevAnim is cleared so the next
			// request counts as new.
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	public String getSyncedAnimation() { return this.f_19804_.m_135370_(ANIMATION); }

	public void setAnimation(String animation) { this.f_19804_.m_135381_(ANIMATION, animation); }

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Each of the three controllers uses a 4-tick transition and its own predicate.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }

	// ===== Events =====
	public static class BlockBreakAggroHandler {
		/**
		 * Breaking a dullbloom block on the server makes every boss within a 32-block box that
		 * lacks a living target hunt the breaker; the AI step then wakes it.
		 */
		@SubscribeEvent
		public void onBlockBreak(BlockEvent.BreakEvent evt) {
			if (evt.getState().m_60734_() != ThedullingModBlocks.DULLBLOOM.get()) return;
			if (!(evt.getLevel() instanceof Level level) || level.f_46443_) return;

			Player breaker = evt.getPlayer();
			if (breaker == null) return;

			BlockPos p  = evt.getPos();
			AABB box = new AABB(p).m_82377_(32, 32, 32);
			List<TheIncredidullEntity> nearby = level.m_45976_(TheIncredidullEntity.class, box);
			for (TheIncredidullEntity boss : nearby) {
				// Bosses that already have a living target are left alone, so breaking another
				// bloom does not steal their aggro.
				if (boss.m_5448_() != null && boss.m_5448_().m_6084_()) continue;
				boss.m_6710_(breaker);
				boss.m_6598_(breaker);
				level.m_5594_(null, boss.m_20183_(),
						(SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.warden.angry")),
						net.minecraft.sounds.SoundSource.HOSTILE, 0.7f, 1.0f);
			}
		}
	}

	/**
	 * The f_22277_ value of 16 here is also the radius of the sleeping boss's wake scan.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22279_, 0.30D)
				.m_22268_(Attributes.f_22276_, 600D)
				.m_22268_(Attributes.f_22284_, 12.0D)
				.m_22268_(Attributes.f_22281_, 16.0D)
				.m_22268_(Attributes.f_22277_, 16D)
				.m_22268_(Attributes.f_22278_, 1.0D)
				.m_22268_(Attributes.f_22282_, 30.0D);
	}

	/**
	 * The dullbloom handler receives no events until this is called and registers it on the Forge
	 * event bus.
	 */
	public static void init() {
		MinecraftForge.EVENT_BUS.register(new BlockBreakAggroHandler());
	}
}
