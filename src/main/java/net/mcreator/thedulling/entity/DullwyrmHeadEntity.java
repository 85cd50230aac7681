/*
 * Defines a flying boss head that, when its level is a ServerLevel, spawns and maintains a chain
 * of seven body segments linked by entity id. It moves in an eased orbit around its target and
 * cycles through four attacks. On each tick, m_8024_ tops up missing segments and counts down
 * cooldowns. It then either runs the combat state machine (orbit until attackCooldownTicks reaches
 * zero, pick the next attack round-robin, tick it until endCurrentAttack) or orbits above the
 * ground where a target was last seen. Movement sets the position directly and derives yaw and
 * pitch from each step, and two GeckoLib controllers play an idle loop or a one-shot named
 * animation.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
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

/**
 * Only the three accessors below are synched entity data; the attack, orbit and segment fields are
 * plain server-side state, and a few of them are persisted in m_7380_.
 */
public class DullwyrmHeadEntity extends Monster implements GeoEntity {
	/**
	 * These entries get their defaults in m_8097_: false, "undefined" and "dullwyrm1".
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullwyrmHeadEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullwyrmHeadEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullwyrmHeadEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of the one-shot animation for the procedure controller, where "empty" means none.
	 * procedurePredicate sets it back to "empty" once the animation has played. The predicates
	 * read this plain field, not the synched ANIMATION entry.
	 */
	public String animationprocedure = "empty";
	/**
	 * Boss bar named from m_5446_ at construction time. Its progress is updated every tick in
	 * m_8024_, and players are added and removed by the two overrides further down.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_6);

	/**
	 * Persisted so a reloaded head does not run spawnSegments again; ensureSegments still tops up
	 * the chain every tick.
	 */
	private boolean segmentsSpawned = false;
	/**
	 * Target length of the body chain for both the first spawn and later top-ups.
	 */
	private static final int MAX_SEGMENTS = 7;

	// Combat / attack AI
	private int attackCooldownTicks = 0;

	private int currentAttackId = 0; // 0 none, 1 shot, 2 dullcube, 3 apostles, 4 debuffs

	/**
	 * Counts ticks since the current attack started; the attacks use it for shot timing and
	 * duration.
	 */
	private int attackTicks = 0;
	/**
	 * Blocks attack 3 while positive; it is set to 200 after apostles are released and is saved in
	 * NBT.
	 */
	private int apostleCooldownTicks = 0;
	/**
	 * Next attack to try, cycling 1→2→3→4→1; saved in NBT.
	 */
	private int nextAttackId = 1;

	// orbit movement state
	private boolean orbiting = false;
	/**
	 * False means ensureOrbitParams rolls new random orbit values on its next call.
	 * endCurrentAttack clears it, so the initial values below are replaced on first use.
	 */
	private boolean hasOrbitParams = false;
	private double orbitRadius = 10;
	private float orbitAngle = 0;
	private float orbitAngularSpeed = 0.03f;
	private double orbitYOffset = 4;
	private double orbitTilt = 2.0;

	/**
	 * Centre for the idle orbit; it is updated to the target position every tick while a live
	 * target exists.
	 */
	private Vec3 lastAggroCenter = Vec3.f_82478_;
	private boolean hasLastAggroCenter = false;

	/**
	 * The packet argument is not read; this only delegates to the type-based constructor with the
	 * registered DULLWYRM_HEAD type.
	 */
	public DullwyrmHeadEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULLWYRM_HEAD.get(), world);
	}

	/**
	 * m_20242_(true) and f_19794_ = true are set here and reapplied at the start of every server
	 * tick in m_8024_.
	 */
	public DullwyrmHeadEntity(EntityType<DullwyrmHeadEntity> type, Level world) {
		super(type, world);
		f_21364_ = 333;
		m_21557_(false);
		m_274367_(0);
		m_21530_();
		m_20242_(true);
		f_19794_ = true;
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "dullwyrm1");
	}

	/**
	 * Writes to synched data, which m_7378_ also goes through when restoring the saved "Texture"
	 * tag.
	 */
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
		// Priority-1 target goal whose predicate rejects null, entities of this same type,
		// entities on the namespace block list, and veiled mobs.
		this.f_21346_.m_25352_(1,
				new NearestAttackableTargetGoal<>(this, LivingEntity.class, 32, true, false, entity -> {
					if (entity == null)
						return false;
					if (entity.m_6095_() == this.m_6095_())
						return false;
					// Block lists: do not consider blocked entities as aggro targets
					if (net.mcreator.thedulling.NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
						return false;
					// Veiled mobs cannot be targeted by enemies
					if (entity instanceof net.minecraft.world.entity.Mob m && net.mcreator.thedulling.VeilMindControl.isVeiled(m))
						return false;
					// Entities that carry the DULL attribute are only targeted when its value is 0
					// or below; entities without the attribute fall through to true.
					if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
					}
					return true;
				}));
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
		// The sound is looked up in the Forge registry by id on every call rather than cached.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:church"));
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
	 * Cancels damage by returning false for ten listed damage types and for the "inWall" message
	 * id. It also returns false when the entity from m_7640_ is a ThrownPotion or AreaEffectCloud.
	 * Everything else goes to super.
	 */
	@Override
	public boolean m_6469_(DamageSource damagesource, float amount) {
		if ((damagesource.m_276093_(DamageTypes.f_268631_)))
			return false;
		if (damagesource.m_7640_() instanceof ThrownPotion || damagesource.m_7640_() instanceof AreaEffectCloud)
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268671_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268585_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268722_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268450_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268526_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268482_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268493_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268641_)))
			return false;
		if ((damagesource.m_276093_(DamageTypes.f_268565_)))
			return false;
		if ("inWall".equals(damagesource.m_19385_()))
			return false;
		return super.m_6469_(damagesource, amount);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		// Orbit parameters and the current attack are not saved, so a reloaded head starts idle
		// and rolls a fresh orbit.
		super.m_7380_(tag);
		tag.m_128359_("Texture", getTexture());
		tag.m_128379_("SegmentsSpawned", segmentsSpawned);
		tag.m_128405_("NextAttackId", nextAttackId);
		tag.m_128405_("ApostleCooldown", apostleCooldownTicks);
		// The three coordinates and the flag are written only once an aggro centre exists, which
		// m_7378_ checks through "HasLastAggro".
		if (this.hasLastAggroCenter) {
			tag.m_128347_("LastAggroX", this.lastAggroCenter.f_82479_);
			tag.m_128347_("LastAggroY", this.lastAggroCenter.f_82480_);
			tag.m_128347_("LastAggroZ", this.lastAggroCenter.f_82481_);
			tag.m_128379_("HasLastAggro", true);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		// Each field is overwritten only if its key is present; otherwise the constructor and
		// field defaults stay.
		super.m_7378_(tag);
		if (tag.m_128441_("Texture")) {
			setTexture(tag.m_128461_("Texture"));
		}
		if (tag.m_128441_("SegmentsSpawned")) {
			segmentsSpawned = tag.m_128471_("SegmentsSpawned");
		}
		if (tag.m_128441_("NextAttackId"))
			nextAttackId = tag.m_128451_("NextAttackId");
		if (tag.m_128441_("ApostleCooldown"))
			apostleCooldownTicks = tag.m_128451_("ApostleCooldown");
		if (tag.m_128471_("HasLastAggro")) {
			double x = tag.m_128459_("LastAggroX");
			double y = tag.m_128459_("LastAggroY");
			double z = tag.m_128459_("LastAggroZ");
			this.lastAggroCenter = new Vec3(x, y, z);
			this.hasLastAggroCenter = true;
		}

	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_((float) 1);
	}

	@Override
	public boolean m_6072_() {
		return false;
	}

	/**
	 * Forwards the player to bossInfo through m_6543_; the override below forwards through
	 * m_6539_.
	 */
	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossInfo.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		super.m_6452_(player);
		this.bossInfo.m_6539_(player);
	}

	@Override
	public void m_8024_() {
		super.m_8024_();
		// Bar progress is the ratio of m_21223_ to m_21233_. It is computed before the f_46443_
		// early return, so it runs on every call.
		this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
		if (this.m_9236_().f_46443_)
			return;

		// Velocity is cleared each tick because all movement is applied as direct position changes
		// in moveToPositionWithRotation.
		this.m_20242_(true);
		this.f_19794_ = true;
		// Prevent head from moving due to gravity/pushes; movement handled by AI
		this.m_20256_(Vec3.f_82478_);

		// The flag is set before spawning, so this branch runs once per head, including across
		// saves.
		if (!segmentsSpawned) {
			segmentsSpawned = true;
			spawnSegments();
		}

		// If some segments were removed, re-roll missing ones
		ensureSegments();

		if (this.attackCooldownTicks > 0)
			this.attackCooldownTicks--;

		if (this.apostleCooldownTicks > 0)
			this.apostleCooldownTicks--;

		// A live target drives the combat state machine and refreshes lastAggroCenter; otherwise
		// the head orbits the last remembered centre.
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			// remember last aggro location so we can resume idle orbit later
			this.lastAggroCenter = target.m_20182_();
			this.hasLastAggroCenter = true;
			updateCombatAI(target);
		} else {
			// free orbit if no target
			this.currentAttackId = 0;
			// Any attack in progress is dropped, but attackCooldownTicks keeps counting down, so a
			// new attack may start on the first tick a target returns.
			this.attackTicks = 0;
			this.orbiting = false;
			updateIdleOrbitMovement();
		}
	}

	/**
	 * Builds the first chain: each body gets this head's id, the id of the entity before it as
	 * parent, and an index from 1 to 7.
	 */
	private void spawnSegments() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		Entity previous = this;
		int segmentCount = MAX_SEGMENTS;
		double spacing = 1.0;

		// The chain is laid out straight behind the head, opposite its look vector.
		Vec3 look = this.m_20154_().m_82541_();
		// Fallback direction if look vector is zero
		if (look.m_82556_() < 1.0e-4)
			look = new Vec3(0, 0, 1);

		// For example, a head at z=0 looking along +z places segments at z=-1 through z=-7, one
		// block apart.
		for (int i = 0; i < segmentCount; i++) {
			Entity seg = ThedullingModEntities.DULLWYRM_BODY.get().m_20615_(serverLevel);
			// If creation returns null that index is skipped, and the next segment links to the
			// last one actually spawned.
			if (seg != null) {
				double backOffset = (i + 1) * spacing;
				Vec3 spawnPos = this.m_20182_().m_82546_(look.m_82490_(backOffset));
				seg.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, this.m_146908_(), this.m_146909_());

				if (seg instanceof DullwyrmBodyEntity body) {
					body.setHeadId(this.m_19879_());
					body.setParentId(previous.m_19879_());
					body.setSegmentIndex(i + 1);
				}

				serverLevel.m_7967_(seg);
				previous = seg;
			}
		}
	}

	/**
	 * Counts bodies within 256 blocks whose head id matches this head and appends new ones behind
	 * the highest-indexed body until there are seven. For example, if segments 3 and 5 are gone,
	 * count is 5 and highest is 7, so two bodies with indices 8 and 9 are chained behind segment
	 * 7. Indices therefore keep growing past 7.
	 */
	private void ensureSegments() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		// Count existing segments and find highest segment index;
		int count = 0;
		int highestIndex = 0;
		Entity last = this;
		// Bodies outside the inflated bounding box are not counted and would be replaced.
		for (DullwyrmBodyEntity body : serverLevel.m_45976_(DullwyrmBodyEntity.class, this.m_20191_().m_82400_(256.0))) {
			if (body.getHeadId() != this.m_19879_())
				continue;
			count++;
			if (body.getSegmentIndex() > highestIndex) {
				highestIndex = body.getSegmentIndex();
				last = body;
			}
		}
		if (count >= MAX_SEGMENTS)
			return;
		// Spawn the missing segments behind the furthest existing segment
		double spacing = 1.0;
		// The direction is taken once from the furthest body, so all new segments line up along
		// that one axis, each one block behind the previous.
		Vec3 baseLook = last.m_20154_();
		if (baseLook.m_82556_() < 1.0e-4)
			baseLook = new Vec3(0, 0, 1);
		baseLook = baseLook.m_82541_();
		for (int i = count; i < MAX_SEGMENTS; i++) {
			DullwyrmBodyEntity seg = ThedullingModEntities.DULLWYRM_BODY.get().m_20615_(serverLevel);
			if (seg != null) {
				Vec3 spawnPos = last.m_20182_().m_82546_(baseLook.m_82490_(spacing));
				seg.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, last.m_146908_(), last.m_146909_());
				seg.setHeadId(this.m_19879_());
				seg.setParentId(last.m_19879_());
				highestIndex += 1;
				seg.setSegmentIndex(highestIndex);
				serverLevel.m_7967_(seg);
				last = seg;
			}
		}
	}

	/**
	 * While no attack is active the head orbits the target and starts the next attack once the
	 * cooldown reaches zero. Otherwise it dispatches to the current attack's tick method.
	 */
	private void updateCombatAI(LivingEntity target) {
		// If not in an attack, maintain orbit above the player
		if (this.currentAttackId == 0) {
			this.orbiting = true;
			updateOrbitMovement(target);
			// Trigger another attack after cooldown
			if (this.attackCooldownTicks <= 0) {
				chooseAndStartNextAttack(target);
			}
		} else {
			// Run current attack logic and keep orbiting unless overridden per-attack
			switch (this.currentAttackId) {
				case 1 -> tickAttackDullshot(target); // orbits
				case 2 -> tickAttackDullcubeRun(target); // does its own movement
				case 3 -> tickAttackApostleRun(target);  // does its own movement
				case 4 -> tickAttackDebuffBeam(target); // orbits
				// Any unknown id, for example one set outside attack ids 1 to 4, is cleared back
				// to the idle state.
				default -> {
					this.currentAttackId = 0;
					this.attackTicks = 0;
				}
			}
		}
	}

	/**
	 * The target argument is not read. The radius is 8 plus 4 times a random draw, the speed has a
	 * random sign, and the height offset and vertical bob also scale random draws. A draw of 0.5,
	 * for example, gives radius 10 and a height offset of 5.5.
	 */
	private void ensureOrbitParams(LivingEntity target) {
		if (this.hasOrbitParams)
			return;
		this.orbitRadius = 8 + this.f_19796_.m_188500_() * 4;
		this.orbitAngularSpeed = (this.f_19796_.m_188499_() ? 1 : -1) * (0.015f + this.f_19796_.m_188501_() * 0.02f);
		this.orbitAngle = this.f_19796_.m_188501_() * (float) (Math.PI * 2);
		this.orbitYOffset = 4 + this.f_19796_.m_188500_() * 3;
		this.orbitTilt = 1.0 + this.f_19796_.m_188500_() * 1.0;
		this.hasOrbitParams = true;
	}

	/**
	 * Advances the orbit angle and eases 12% of the way toward a point on a circle above the
	 * target each tick. Being 10 blocks off the desired point moves the head 1.2 blocks this tick,
	 * then 1.056 the next.
	 */
	private void updateOrbitMovement(LivingEntity target) {
		ensureOrbitParams(target);
		this.orbitAngle += this.orbitAngularSpeed;
		Vec3 center = target.m_20182_().m_82520_(0, this.orbitYOffset, 0);
		double angle = this.orbitAngle;
		double offsetX = Math.cos(angle) * this.orbitRadius;
		double offsetZ = Math.sin(angle) * this.orbitRadius;
		// Because the bob uses 1.5 times the angle, the vertical wave does not repeat once per
		// lap.
		double yOffset = Math.sin(angle * 1.5) * this.orbitTilt; // gentle vertical bob

		Vec3 desired = center.m_82520_(offsetX, yOffset, offsetZ);
		Vec3 current = this.m_20182_();
		Vec3 delta = desired.m_82546_(current);
		Vec3 newPos = current.m_82549_(delta.m_82490_(0.12));
		moveToPositionWithRotation(current, newPos);
	}

	/**
	 * Same eased orbit as updateOrbitMovement, but centred on the remembered aggro x and z. Height
	 * is measured from the ground there rather than from the target.
	 */
	private void updateIdleOrbitMovement() {
		// With no remembered centre yet, the head's own current position becomes the centre so
		// that it orbits in place.
		if (!this.hasLastAggroCenter || this.lastAggroCenter == null) {
			this.lastAggroCenter = this.m_20182_();
			this.hasLastAggroCenter = true;
		}
		ensureOrbitParams(null);
		this.orbitAngle += this.orbitAngularSpeed;
		// Use (x,z) of last aggro, but keep Y at ground level + orbitYOffset
		double centerX = this.lastAggroCenter.f_82479_;
		double centerZ = this.lastAggroCenter.f_82481_;
		double groundY = getGroundY(centerX, centerZ);
		double baseY = groundY + this.orbitYOffset;
		double angle = this.orbitAngle;
		double offsetX = Math.cos(angle) * this.orbitRadius;
		double offsetZ = Math.sin(angle) * this.orbitRadius;
		double yOffset = Math.sin(angle * 1.5) * this.orbitTilt; // keep gentle up/down around target height
		Vec3 desired = new Vec3(centerX + offsetX, baseY + yOffset, centerZ + offsetZ);

		Vec3 current = this.m_20182_();
		Vec3 delta = desired.m_82546_(current);
		Vec3 newPos = current.m_82549_(delta.m_82490_(0.12));
		moveToPositionWithRotation(current, newPos);
	}

	/**
	 * Reads the MOTION_BLOCKING_NO_LEAVES heightmap at the block column; outside a ServerLevel it
	 * falls back to the head's own Y.
	 */
	private double getGroundY(double x, double z) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return this.m_20186_();
		}
		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		// Use the motion-blocking heightmap (ignoring leaves) as ground level
		int y = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz);
		return y;
	}

	/**
	 * Sets the position with m_6034_ and then aims the head along the step just taken.
	 */
	private void moveToPositionWithRotation(Vec3 oldPos, Vec3 newPos) {
		this.m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);

		// Update rotation from movement vector so the head faces travel direction
		updateRotationFromMovement(oldPos, newPos);
	}

	/**
	 * Steps shorter than 0.01 blocks squared keep the old rotation to avoid noisy angles. A step
	 * along +z gives atan2(1,0)=90°, minus 90, so yaw is 0; rising steps give negative pitch.
	 */
	private void updateRotationFromMovement(Vec3 oldPos, Vec3 newPos) {
		Vec3 diff = newPos.m_82546_(oldPos);
		if (diff.m_82556_() < 1.0e-4)
			return;
		double horiz = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);
		float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * (180F / Math.PI)) - 90F;
		float pitch = (float) (-Math.atan2(diff.f_82480_, horiz) * (180F / Math.PI));
		this.m_146922_(yaw);
		this.m_5616_(yaw);
		this.m_146926_(pitch);
		// The same yaw and pitch are also copied into f_19859_, f_20886_ and f_19860_.
		this.f_19859_ = yaw;
		this.f_20886_ = yaw;
		this.f_19860_ = pitch;
	}

	/**
	 * Tries up to four candidates starting at nextAttackId. For example, with nextAttackId 3 and
	 * the apostle cooldown still running, 3 fails, 4 starts, and nextAttackId becomes 1.
	 */
	private void chooseAndStartNextAttack(LivingEntity target) {
		// Round-robin selection among available attacks, trying a few times
		int candidate = this.nextAttackId;
		for (int tries = 0; tries < 4; tries++) {
			if (canStartAttack(candidate, target)) {
				startAttack(candidate, target);
				// advance round-robin
				this.nextAttackId = (candidate % 4) + 1;
				return;
			}
			candidate = (candidate % 4) + 1;
		}
		// If none available, default to shot
		startAttack(1, target);
		this.nextAttackId = 2;
	}

	/**
	 * Attacks 1 and 4 can always start; 2 and 3 need open blocks above the target, and 3 also
	 * needs its own cooldown at zero.
	 */
	private boolean canStartAttack(int id, LivingEntity target) {
		return switch (id) {
			case 1 -> true; // shot
			case 2 -> hasVerticalClearance(target, 15); // dullcube when 15 blocks above target are clear
			case 3 -> this.apostleCooldownTicks <= 0 && hasVerticalClearance(target, 10); // apostles when 10 blocks above are clear
			case 4 -> true; // beam anytime
			default -> false;
		};
	}

	/**
	 * Attack 1 leaves the orbiting flag unchanged.
	 */
	private void startAttack(int id, LivingEntity target) {
		this.currentAttackId = id;
		this.attackTicks = 0;
		// Attacks 1 and 4 keep orbiting; 2 is a special dive; 3 runs to target
		switch (id) {
			case 2 -> this.orbiting = false;
			case 3 -> this.orbiting = false;
			case 4 -> this.orbiting = true;
			default -> {
			}
		}
	}

	/**
	 * Every attack ends here: a 20-tick pause before the next choice, and new orbit values rolled
	 * on the next orbit tick.
	 */
	private void endCurrentAttack() {
		this.currentAttackId = 0;
		this.attackTicks = 0;
		this.attackCooldownTicks = 20; // small downtime
		this.orbiting = true;
		// Reset orbit params to vary next orbit slightly
		this.hasOrbitParams = false;
	}

	// Attack 1: Long range dull shots
	private void tickAttackDullshot(LivingEntity target) {
		// Fires on attack ticks 10, 20 through 100, so at most ten shots. Each shot needs
		// m_142582_(target) to hold, and the attack ends at tick 100.
		this.attackTicks++;
		updateOrbitMovement(target);
		if (this.attackTicks % 10 == 0) { // every 0.5s
			if (this.m_142582_(target) && this.m_9236_() instanceof ServerLevel serverLevel) {
				// Create projectile entity at runtime
				Projectile proj = null;
				// The registered type is created and used only if it is a Projectile; otherwise
				// that shot is skipped.
				Entity raw = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(serverLevel);
				if (raw instanceof Projectile p)
					proj = p;
				if (proj != null) {
					Vec3 from = this.m_146892_();
					Vec3 to = target.m_146892_();
					// The projectile velocity is 0.9 blocks per tick from this head's m_146892_
					// point toward the target's.
					Vec3 dir = to.m_82546_(from).m_82541_().m_82490_(0.9);
					proj.m_5602_(this);
					proj.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
					proj.m_20256_(dir);
					serverLevel.m_7967_(proj);
				}
			}
		}
		if (this.attackTicks >= 20 * 5) {
			endCurrentAttack();
		}
	}

	// Attack 2: Dullcube - dive above the player and fire a Nebula Charge down at them
	private void tickAttackDullcubeRun(LivingEntity target) {
		// Flies at a fixed 0.4 blocks per tick toward a point 10 blocks above the target, then
		// fires one Nebula Charge and ends. There is no tick limit, so it runs until the
		// horizontal condition is met or the target is lost.
		this.attackTicks++;
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			endCurrentAttack();
			return;
		}
		// Dive towards 10 blocks above the player
		Vec3 current = this.m_20182_();
		Vec3 targetPos = new Vec3(target.m_20185_(), target.m_20186_() + 10, target.m_20189_());
		Vec3 delta = targetPos.m_82546_(current);
		// Skips moving when already at the point, since normalizing a zero vector is undefined.
		if (delta.m_82556_() > 1.0e-4) {
			Vec3 dir = delta.m_82541_();
			double speed = 0.4;
			Vec3 newPos = current.m_82549_(dir.m_82490_(speed));
			moveToPositionWithRotation(current, newPos);
		}
		// When close to directly above the player, shoot a Nebula Charge toward the player
		double dx = this.m_20185_() - target.m_20185_();
		double dz = this.m_20189_() - target.m_20189_();
		double horizDist = Math.sqrt(dx * dx + dz * dz);
		// Only horizontal distance is checked, so the charge can fire before the head reaches the
		// full 10-block height.
		if (horizDist <= 1.0) {
			Vec3 from = new Vec3(this.m_20185_(), this.m_20186_(), this.m_20189_());
			Vec3 aimAt = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
			net.mcreator.thedulling.entity.NebulaChargeEntity.shootAt(serverLevel, this, from, aimAt, 1.4f);
			endCurrentAttack();
		}
	}

	// Attack 3: Apex Apostle - spawn 3 apostles
	private void tickAttackApostleRun(LivingEntity target) {
		// Same approach as attack 2 but toward 5 blocks above the target. When within 1 block
		// horizontally, it spawns three ROLLER entities at the head's position and starts the
		// 200-tick apostle cooldown.
		this.attackTicks++;
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			endCurrentAttack();
			return;
		}
		// Run towards 5 blocks above the player
		Vec3 current = this.m_20182_();
		Vec3 targetPos = new Vec3(target.m_20185_(), target.m_20186_() + 5, target.m_20189_());
		Vec3 delta = targetPos.m_82546_(current);
		if (delta.m_82556_() > 1.0e-4) {
			Vec3 dir = delta.m_82541_();
			double speed = 0.4;
			Vec3 newPos = current.m_82549_(dir.m_82490_(speed));
			moveToPositionWithRotation(current, newPos);
		}
		// When close enough, release 3 apostles
		double dx = this.m_20185_() - target.m_20185_();
		double dz = this.m_20189_() - target.m_20189_();
		double horizDist = Math.sqrt(dx * dx + dz * dz);
		if (horizDist <= 1.0) {
			for (int i = 0; i < 3; i++) {
				Entity apostle = ThedullingModEntities.ROLLER.get().m_20615_(serverLevel);
				// A null creation skips that entity, so fewer than three may appear.
				if (apostle != null) {
					apostle.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
					serverLevel.m_7967_(apostle);
				}
			}
			this.apostleCooldownTicks = 20 * 10;
			endCurrentAttack();
		}
	}

	// Attack 4: Debuff beam - draws a laser to the player and applies debuffs
	private void tickAttackDebuffBeam(LivingEntity target) {
		// Orbits every tick; without m_142582_(target) the attack stays active and retries on the
		// next tick, and once it holds, everything fires at once and the attack ends.
		this.attackTicks++;
		updateOrbitMovement(target); // beam while orbiting

		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			endCurrentAttack();
			return;
		}

		// visualize beam with particles from head to target
		if (this.m_142582_(target)) {
			Vec3 from = this.m_146892_();
			Vec3 to = target.m_146892_();
			Vec3 diff = to.m_82546_(from);
			double length = diff.m_82553_();
			// Guards the divide below when the head and target points coincide.
			if (length < 1.0e-4)
				length = 1.0;
			Vec3 step = diff.m_82490_(1.0 / length);
			// Four particles per block of beam length, with 8 and 64 passed as limits. A 10-block
			// beam gives 40, a 1-block beam 8, and a 20-block beam 64.
			int particles = Mth.m_14045_((int) (length * 4), 8, 64);
			for (int i = 0; i <= particles; i++) {
				// The loop runs particles+1 points, so both the start and end of the beam get a
				// particle.
				Vec3 p = from.m_82549_(step.m_82490_((length / particles) * i));
				serverLevel.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
			}

			// Besides the particle beam, this attack also fires a Nebula Charge at the target's
			// m_146892_ point.
			net.mcreator.thedulling.entity.NebulaChargeEntity.shootAt(serverLevel, this, from, target.m_146892_(), 1.4f);
			// little ambient sound
			serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11887_, this.m_5720_(), 1.0f, 1.0f);
			// apply debuffs
			target.m_7292_(new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 300, 0));
			// ARMOR_CRUSH and the vanilla effect last 300 ticks and PERSECUTED 600, all with
			// amplifier 0, and each beam reapplies them.
			target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 0));
			target.m_7292_(new MobEffectInstance(ThedullingModMobEffects.PERSECUTED.get(), 600, 0));
			// End attack and return to orbit
			endCurrentAttack();
		}
	}

	/**
	 * Checks the blocks 1 to N above the target's block position. A block blocks only if m_46859_
	 * is false for it and its collision shape is not empty, so non-empty blocks without collision
	 * still count as clear.
	 */
	private boolean hasVerticalClearance(LivingEntity target, int blocksRequired) {
		Level level = this.m_9236_();
		net.minecraft.core.BlockPos base = target.m_20183_();
		for (int i = 1; i <= blocksRequired; i++) {
			net.minecraft.core.BlockPos checkPos = base.m_6630_(i);
			// If the block is not air and has actual collision shape, treat as blocked
			if (!level.m_46859_(checkPos)) {
				var state = level.m_8055_(checkPos);
				if (!state.m_60812_(level, checkPos).m_83281_())
					return false;
			}
		}
		return true;
	}

	@Override
	protected void m_6153_() {
		// Removal with KILLED happens on exactly the 20th call, since the check is for equality.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(DullwyrmHeadEntity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Loops "idle" only while no procedure animation is set; otherwise this controller stops.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	/**
	 * Last animationprocedure value seen by procedurePredicate, used to detect a change of
	 * animation.
	 */
	String prevAnim = "empty";

	/**
	 * Plays animationprocedure once when it is newly set or when the controller has stopped with
	 * it still set. A changed name forces a controller reset first. When the controller reports
	 * STOPPED after setting the animation, the name is cleared to "empty" so that
	 * movementPredicate resumes the idle loop.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| !this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty")) {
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

	/**
	 * Reads the synched ANIMATION entry; neither predicate reads it.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a 4-tick transition and run side by side, with movementPredicate
		// and procedurePredicate as their predicates.
		data.add(new AnimationController<DullwyrmHeadEntity>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<DullwyrmHeadEntity>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from Mob.m_21552_ and overrides six attributes with fixed values.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.4);
		builder = builder.m_22268_(Attributes.f_22276_, 222);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 48);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		return builder;
	}
}
