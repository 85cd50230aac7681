/*
 * Defines a hostile flying monster, animated through GeckoLib, that shoots a projectile looked up
 * from the registry at its target and punishes players who hold its gaze. On each server-side tick
 * it stays airborne and damps its descent. It then scans nearby players and counts consecutive
 * ticks in which each one looks straight at a point 1.4 blocks above its feet with nothing in
 * between. After ten such ticks it applies effects, spawns particles and starts a per-player
 * cooldown. Two private goals drive combat and idle roaming through the shared target and
 * navigation, and the texture name is synced and saved to NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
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
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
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

public class GazeEntity extends Monster implements GeoEntity {
	/**
	 * Synced boolean, defined with a false default in the data-definition override below.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT =
		SynchedEntityData.m_135353_(GazeEntity.class, EntityDataSerializers.f_135035_);

	public static final EntityDataAccessor<String> ANIMATION =
		SynchedEntityData.m_135353_(GazeEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced texture name, defaulting to "gaze1" and persisted under the "Texture" key.
	 */
	public static final EntityDataAccessor<String> TEXTURE =
		SynchedEntityData.m_135353_(GazeEntity.class, EntityDataSerializers.f_135030_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * "empty" is the sentinel both animation predicates treat as no one-shot animation; the
	 * procedure controller writes it back once a one-shot animation stops.
	 */
	public String animationprocedure = "empty";
	/**
	 * Used both to inflate the search box and, squared (81), as the true distance cut-off.
	 */
	private static final double EYE_CONTACT_RANGE = 9.0;
	/**
	 * Cosine threshold between the player's unit look vector and the unit direction to the head
	 * point; 0.985 allows about 10 degrees of error.
	 */
	private static final double EYE_CONTACT_DOT = 0.985;
	private static final int EYE_CONTACT_TRIGGER_TICKS = 10;
	private static final int EYE_CONTACT_REFRESH_TICKS = 200;
	/**
	 * After an application, a player must wait this many ticks before the effects can be
	 * reapplied, even if the gaze never breaks.
	 */
	private static final int EYE_CONTACT_REAPPLY_COOLDOWN_TICKS = 40;
	/**
	 * Both maps are keyed by player UUID and pruned each tick of players no longer inside the
	 * search box.
	 */
	private final Map<UUID, Integer> eyeContactTicksByPlayer = new HashMap<>();
	private final Map<UUID, Integer> eyeContactCooldownByPlayer = new HashMap<>();
	/**
	 * Same value as the literal cooldown the shoot goal sets after each shot.
	 */
	private static final int SHOOT_INTERVAL_TICKS = 24;

	/**
	 * Client-side constructor used by the spawn packet; the packet contents are ignored and the
	 * registered type is used.
	 */
	public GazeEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GAZE.get(), world);
	}

	public GazeEntity(EntityType<GazeEntity> type, Level world) {
		super(type, world);
		f_21364_ = 45;

		m_21557_(false);
		m_274367_(0.6f);

		// Flying movement control
		this.f_21342_ = new FlyingMoveControl(this, 20, true);

		this.m_20242_(true);
	}

	/**
	 * Flying navigation lets the wander goal path to its random destinations in open air.
	 */
	@Override
	protected PathNavigation m_6037_(Level level) {
		FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
		nav.m_26440_(false);
		nav.m_7008_(true);
		nav.m_26443_(true);
		return nav;
	}

	/**
	 * The three entries must be defined here, before setTexture, getTexture or the NBT load read
	 * or write them.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "gaze1");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}
	/**
	 * Forge's spawning packet lets the client build the entity through the packet constructor
	 * above.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Lower numbers win; the shoot goal (2) and wander goal (5) both claim MOVE, and wander also
	 * refuses to run while a target exists.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(1, new FloatGoal(this));
		this.f_21345_.m_25352_(2, new GazeShootGoal(this));
		this.f_21345_.m_25352_(5, new GazeWanderGoal(this));
		this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 32f));
		this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
		// Targets the nearest living entity that passes the filter below, after retaliation at
		// priority 1 has had its chance.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
				e -> {
					// Rejects null, other gazes, entities blocked for this level, veiled mobs, and
					// any entity whose DULL value is above zero; for example, DULL 0.5 is ignored,
					// while DULL 0 or no DULL attribute is a valid target.
					if (e == null) return false;
					if (e.m_6095_() == this.m_6095_()) return false; // no same-type

					if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), e)) return false;
					if (e instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
					if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0;
					}
					return true;
				}));
	}

	@Override
	public void m_8107_() {
		super.m_8107_();

		// Keep flying so it stays off the ground
		this.m_20242_(true);

		// Movement nudges and the eye-contact check run only on the server.
		if (!this.m_9236_().f_46443_) {
			// If the target is above, occasionally nudge upward
			var t = this.m_5448_();
			if (t != null && t.m_6084_()) {
				// A 1-in-100 roll per tick means that, on average, one extra upward push of 0.30
				// comes about every 100 ticks while the target is more than half a block higher.
				if (t.m_20186_() > this.m_20186_() + 0.5 && this.m_217043_().m_188503_(100) == 0) {
					Vec3 v = this.m_20184_();
					this.m_20334_(v.f_82479_, v.f_82480_ + 0.30, v.f_82481_);
				}
			}
			// Slow down any descent
			Vec3 v = this.m_20184_();
			// Multiplying only negative vertical speed by 0.6 shrinks each fall step, for example
			// from -0.5 to -0.3, and never affects rising.
			if (v.f_82480_ < 0) {
				this.m_20334_(v.f_82479_, v.f_82480_ * 0.6, v.f_82481_);
			}
			applyEyeContactDebuffs();
		}
	}

	/**
	 * Cooldowns are decremented first, so a cooldown of 40 set on tick T is gone by tick T+40.
	 * Because the contact count is reset to 0 at T and needs only ten ticks to refill, a player
	 * holding the gaze continuously is reapplied every 40 ticks, well inside the 200-tick effect
	 * duration.
	 */
	private void applyEyeContactDebuffs() {
		Vec3 gazeHeadPoint = new Vec3(this.m_20185_(), this.m_20186_() + 1.4, this.m_20189_());
		tickEyeContactCooldowns();
		// The inflated box is a cube around the entity; the squared-distance test below trims it
		// to a sphere.
		AABB box = this.m_20191_().m_82400_(EYE_CONTACT_RANGE);
		List<Player> players = this.m_9236_().m_45976_(Player.class, box);
		// Every player inside the box is recorded here, even one that fails later checks, so an
		// existing cooldown survives while that player stays nearby.
		Set<UUID> seenThisTick = new HashSet<>();
		// May be null if the effect is not registered; checked before use.
		MobEffect nyctophobia = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", "nyctophobia"));

		for (Player p : players) {
			UUID playerId = p.m_20148_();
			seenThisTick.add(playerId);
			// Any failed check removes the contact count, so the ten ticks must be consecutive.
			if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) {
				eyeContactTicksByPlayer.remove(playerId);
				continue;
			}
			if (p.m_20280_(this) > (EYE_CONTACT_RANGE * EYE_CONTACT_RANGE)) {
				eyeContactTicksByPlayer.remove(playerId);
				continue;
			}
			Vec3 eye = p.m_146892_();
			Vec3 look = p.m_20154_().m_82541_();
			Vec3 toHead = gazeHeadPoint.m_82546_(eye);
			double dist = toHead.m_82553_();
			// Guards the division by dist used to normalise the direction.
			if (dist < 1.0E-3) {
				eyeContactTicksByPlayer.remove(playerId);
				continue;
			}
			if (!hasClearEyeContactRay(p, eye, gazeHeadPoint)) {
				eyeContactTicksByPlayer.remove(playerId);
				continue;
			}
			// Both vectors are unit length, so the dot product is the cosine of the angle between
			// them; looking 15 degrees off gives about 0.966 and fails.
			Vec3 dir = toHead.m_82490_(1.0 / dist);
			double dot = look.m_82526_(dir);
			if (dot < EYE_CONTACT_DOT) {
				eyeContactTicksByPlayer.remove(playerId);
				continue;
			}
			// The count keeps rising past ten during a cooldown, so an application happens on the
			// first tick after the cooldown expires.
			int contactTicks = eyeContactTicksByPlayer.getOrDefault(playerId, 0) + 1;
			eyeContactTicksByPlayer.put(playerId, contactTicks);
			if (contactTicks < EYE_CONTACT_TRIGGER_TICKS) {
				continue;
			}
			if (eyeContactCooldownByPlayer.getOrDefault(playerId, 0) > 0) {
				continue;
			}
			// Both effects last 200 ticks at amplifier 0, are not ambient, and show particles and
			// an icon.
			p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, EYE_CONTACT_REFRESH_TICKS, 0, false, true, true));
			if (nyctophobia != null) {
				p.m_7292_(new MobEffectInstance(nyctophobia, EYE_CONTACT_REFRESH_TICKS, 0, false, true, true));
			}
			spawnEyeContactSuccessParticles(gazeHeadPoint);
			eyeContactCooldownByPlayer.put(playerId, EYE_CONTACT_REAPPLY_COOLDOWN_TICKS);
			// Require a fresh proper gaze window (not continuous) before next application.
			eyeContactTicksByPlayer.put(playerId, 0);
		}
		// Players that left the box lose both their contact count and their cooldown, so returning
		// players start fresh.
		eyeContactTicksByPlayer.keySet().removeIf(uuid -> !seenThisTick.contains(uuid));
		eyeContactCooldownByPlayer.keySet().removeIf(uuid -> !seenThisTick.contains(uuid));
	}

	/**
	 * Each call subtracts one, and entries are removed on reaching zero, so zero or negative
	 * values never stay stored.
	 */
	private void tickEyeContactCooldowns() {
		var iterator = eyeContactCooldownByPlayer.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			int next = entry.getValue() - 1;
			if (next <= 0) {
				iterator.remove();
			} else {
				entry.setValue(next);
			}
		}
	}

	/**
	 * A block hit counts as blocking only if it lies clearly before the head point. The 0.04
	 * margin is on squared distances, so at 5 blocks the block hit must lie closer than about
	 * 4.996. A second pass then rejects the ray if any other entity passing the filter crosses the
	 * box swept along the ray, widened by 0.35. The player, this gaze, projectiles and entities
	 * failing the filter's checks are ignored.
	 */
	private boolean hasClearEyeContactRay(Player player, Vec3 eyeStart, Vec3 gazeHeadPoint) {
		HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(eyeStart, gazeHeadPoint, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		if (blockHit.m_6662_() != HitResult.Type.MISS) {
			double blockHitDistSqr = blockHit.m_82450_().m_82557_(eyeStart);
			double gazeDistSqr = gazeHeadPoint.m_82557_(eyeStart);
			if (blockHitDistSqr + 0.04 < gazeDistSqr) {
				return false;
			}
		}
		Vec3 ray = gazeHeadPoint.m_82546_(eyeStart);
		AABB rayBox = player.m_20191_().m_82369_(ray).m_82400_(0.35);
		EntityHitResult entityHit = ProjectileUtil.m_37304_(
			this.m_9236_(), player, eyeStart, gazeHeadPoint, rayBox,
			entity -> entity != null && entity != player && entity != this
				&& entity.m_6084_() && entity.m_6087_() && !(entity instanceof Projectile) && !entity.m_5833_());
		return entityHit == null;
	}

	/**
	 * Runs only in a server level and only if the eye particle is registered as a simple type. It
	 * sends ten particles with spreads of 0.22, 0.16 and 0.22 and a speed of 0.025.
	 */
	private void spawnEyeContactSuccessParticles(Vec3 gazeHeadPoint) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		var particleType = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("thedulling", "eye"));
		if (!(particleType instanceof SimpleParticleType eyeParticle))
			return;
		serverLevel.m_8767_(eyeParticle, gazeHeadPoint.f_82479_, gazeHeadPoint.f_82480_, gazeHeadPoint.f_82481_, 10, 0.22, 0.16, 0.22, 0.025);
	}

	/**
	 * No shot is fired on the client, if the projectile type is missing, or if it is not a
	 * Projectile.
	 */
	private void shootDullshot(LivingEntity target) {
		if (this.m_9236_().f_46443_) return;

		EntityType<?> projType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("thedulling", "dullshot"));
		if (projType == null) return;

		var ent = projType.m_20615_(this.m_9236_());
		if (!(ent instanceof Projectile proj)) return;

		Vec3 from = new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
		Vec3 to = target.m_146892_().m_82546_(from);
		// A squared length under 1e-4, less than 0.01 blocks, would normalise to an unusable
		// direction, so no shot is fired.
		if (to.m_82556_() < 1.0e-4) return;
		Vec3 dir = to.m_82541_();

		proj.m_5602_(this);
		proj.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
		proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.2f, 0f);
		this.m_9236_().m_7967_(proj);
	}

	/**
	 * Runs while the target is alive and claims both movement and looking. Start resets the shot
	 * cooldown to 0, so the first shot can fire on the first tick the target is visible.
	 */
	private static class GazeShootGoal extends Goal {
		private final GazeEntity mob;
		private int attackCooldown = 0;
		/**
		 * Signed and unbounded: it rises each visible tick and falls each hidden tick, so a long
		 * loss of sight needs as many visible ticks to recover.
		 */
		private int seeTime = 0;

		GazeShootGoal(GazeEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			var t = mob.m_5448_();
			return t != null && t.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			var t = mob.m_5448_();
			return t != null && t.m_6084_();
		}

		@Override
		public void m_8056_() {
			attackCooldown = 0;
			seeTime = 0;
		}

		/**
		 * Keeps attackCooldown on stop; only start clears it.
		 */
		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
			seeTime = 0;
		}

		@Override
		public void m_8037_() {
			var t = mob.m_5448_();
			if (t == null || !t.m_6084_()) {
				// Clearing the target makes canContinueToUse fail on the next check.
				mob.m_6710_(null);
				return;
			}

			mob.m_21563_().m_24960_(t, 30.0f, 30.0f);

			boolean canSee = mob.m_21574_().m_148306_(t);
			seeTime = canSee ? seeTime + 1 : seeTime - 1;

			double distSqr = mob.m_20280_(t);
			// Chasing starts only once seeTime reaches 5, but shooting needs just current line of
			// sight.
			if (distSqr < 4.0) { // within 2 blocks: hold position
				mob.m_21573_().m_26573_();
			} else if (seeTime >= 5) {
				mob.m_21573_().m_5624_(t, 1.0);
			}

			if (attackCooldown > 0) attackCooldown--;

			// Setting 24 then decrementing once per tick gives one shot every 24 ticks while the
			// target stays visible.
			if (canSee && attackCooldown <= 0) {
				attackCooldown = 24;
				mob.shootDullshot(t);
			}
		}
	}

	/**
	 * Roams only while no target is set, choosing a new destination every 20 to 49 ticks.
	 */
	private static class GazeWanderGoal extends Goal {
		private final GazeEntity mob;
		private int cooldown = 0;

		GazeWanderGoal(GazeEntity mob) {
			this.mob = mob;
			this.m_7021_(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			return mob.m_5448_() == null;
		}

		@Override
		public boolean m_8045_() {
			return mob.m_5448_() == null;
		}

		@Override
		public void m_8056_() {
			cooldown = 0;
		}

		@Override
		public void m_8041_() {
			mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			// The post-decrement lets the first tick after start pick a destination at once, since
			// cooldown starts at 0.
			if (cooldown-- > 0) return;
			cooldown = 20 + mob.m_217043_().m_188503_(30);

			// Wander around randomly in all directions.
			RandomSource r = mob.m_217043_();
			// Each offset maps a random value in [0,1) to [-1,1) and scales it; for example, 0.75
			// gives +4 blocks horizontally or +2 vertically.
			double dx = mob.m_20185_() + (r.m_188500_() * 2.0 - 1.0) * 8.0;
			double dy = mob.m_20186_() + (r.m_188500_() * 2.0 - 1.0) * 4.0;
			double dz = mob.m_20189_() + (r.m_188500_() * 2.0 - 1.0) * 8.0;
			// Keep the destination inside the build height
			dy = Mth.m_14008_(dy, mob.m_9236_().m_141937_() + 2, mob.m_9236_().m_151558_() - 2);
			mob.m_21573_().m_26519_(dx, dy, dz, 1.0);
		}
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrumble"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (net.minecraft.sounds.SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	/**
	 * The three listed damage types and the "inWall" id are refused outright; all other damage
	 * goes to the normal handling.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_)) return false;
		if (source.m_276093_(DamageTypes.f_268671_)) return false;
		if (source.m_276093_(DamageTypes.f_268722_)) return false;
		if ("inWall".equals(source.m_19385_())) return false;
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Without the key the texture keeps its "gaze1" default.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	/**
	 * Scaling by 1 leaves the pose dimensions unchanged.
	 */
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_((float) 1);
	}

	/**
	 * Spawning requires a difficulty other than peaceful and both the monster and the generic mob
	 * checks to pass.
	 */
	public static void init() {
		SpawnPlacements.m_21754_(ThedullingModEntities.GAZE.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22280_, 0.6);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 5);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	/**
	 * Loops "idle" only while no one-shot animation is set; otherwise it stops so the procedure
	 * controller has sole control.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}
	String prevAnim = "empty";
	/**
	 * A new name differing from prevAnim resets the controller and plays that name once. While it
	 * plays, neither condition holds, so the predicate just continues. When the controller reports
	 * STOPPED, the branch runs again and writes "empty" back. The next call then stops the
	 * controller and clears prevAnim.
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

	/**
	 * Removes the entity on the 20th tick of death, one second at 20 ticks per second.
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

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a 4-tick transition between animations.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
