/*
 * Defines a boss-like GeckoLib mob that runs a scripted timeline on the side where f_46443_ is
 * false and mirrors it through synced data for the renderer. After spawning it spends 225 ticks in
 * an entrance, during which m_6673_ answers true for any source and m_8119_ only advances
 * SPAWN_TICK. After that, m_8119_ either advances the attack in progress, calling tickAttack for
 * its effects, or counts attackCooldown down while it has a target that passes m_6084_ and then
 * calls startAttack. startAttack picks an implosion, lens or sweep attack and fixes its base angle
 * toward the target. Damage goes through victims and hitAlong, which skip itself and other
 * Seraphim, and the timeline, cooldown and last attack are saved.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SeraphimEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * SPAWN_TICK counts entrance ticks; ATTACK_STATE holds one of the ATTACK_ constants,
	 * ATTACK_TICK the ticks since that attack began, and ATTACK_BASE_ANGLE a horizontal angle in
	 * radians.
	 */
	public static final EntityDataAccessor<Integer> SPAWN_TICK = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> BEHAVIOR_MODE = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> ATTACK_TICK = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Float> ATTACK_BASE_ANGLE = SynchedEntityData.m_135353_(SeraphimEntity.class, EntityDataSerializers.f_135029_);
	/** The entrance: a sphere holds for 220 ticks, then the Seraphim grows out of it by tick 225. */
	public static final int SPAWN_ENTRANCE_TICKS = 225;
	/**
	 * Mode and attack constants are only tested for equality, so the gaps between their numbers
	 * change nothing.
	 */
	public static final int MODE_IDLE = 0;
	public static final int MODE_HUNTING = 1;
	public static final int MODE_CASTING = 4;
	public static final int ATTACK_NONE = 0;
	public static final int ATTACK_IMPLOSION = 2;
	public static final int ATTACK_LENSES = 4;
	public static final int ATTACK_SWEEP = 5;
	/**
	 * Ticks with a target between the end of one attack, or the first tick with a target, and the
	 * next startAttack.
	 */
	private static final int ATTACK_COOLDOWN = 60;
	private int attackCooldown = ATTACK_COOLDOWN;
	/**
	 * Starts as ATTACK_NONE, which is not in the pool, so the first pick can be any of the three
	 * attacks.
	 */
	private int lastAttack = ATTACK_NONE;

	public SeraphimEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SERAPHIM.get(), world);
	}

	public SeraphimEntity(EntityType<SeraphimEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "seraphim");
		this.f_19804_.m_135372_(SPAWN_TICK, 0);
		this.f_19804_.m_135372_(BEHAVIOR_MODE, MODE_IDLE);
		this.f_19804_.m_135372_(ATTACK_STATE, ATTACK_NONE);
		this.f_19804_.m_135372_(ATTACK_TICK, 0);
		this.f_19804_.m_135372_(ATTACK_BASE_ANGLE, 0.0F);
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
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// BEHAVIOR_MODE is not written here; m_8119_ sets it again on later ticks.
		compound.m_128405_("SpawnTick", this.getSpawnTick());
		compound.m_128405_("AttackState", this.getAttackState());
		compound.m_128405_("AttackTick", this.f_19804_.m_135370_(ATTACK_TICK));
		compound.m_128350_("AttackBaseAngle", this.getAttackBaseAngle());
		compound.m_128405_("AttackCooldown", this.attackCooldown);
		compound.m_128405_("LastAttack", this.lastAttack);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Keys are read without presence checks, so an attack saved partway through resumes at its
		// stored tick and angle.
		this.f_19804_.m_135381_(SPAWN_TICK, compound.m_128451_("SpawnTick"));
		this.f_19804_.m_135381_(ATTACK_STATE, compound.m_128451_("AttackState"));
		this.f_19804_.m_135381_(ATTACK_TICK, compound.m_128451_("AttackTick"));
		this.f_19804_.m_135381_(ATTACK_BASE_ANGLE, compound.m_128457_("AttackBaseAngle"));
		this.attackCooldown = compound.m_128451_("AttackCooldown");
		this.lastAttack = compound.m_128451_("LastAttack");
	}

	// Entrance, behaviour mode and the attack running now are synced for the renderer, which draws
	// every attack from its state, tick and base angle; the server runs the same timeline and
	// deals the damage.
	public int getSpawnTick() {
		return this.f_19804_.m_135370_(SPAWN_TICK);
	}

	public boolean isSpawnEntranceActive() {
		// True for ticks 0 through 224; at 225 the entrance is over.
		return this.getSpawnTick() < SPAWN_ENTRANCE_TICKS;
	}

	public float getSpawnVisualTick(float partialTick) {
		// After the entrance this returns a fixed 225 instead of adding partialTick, so renderers
		// see a steady end frame.
		return this.isSpawnEntranceActive() ? this.getSpawnTick() + partialTick : SPAWN_ENTRANCE_TICKS;
	}

	/** Hidden inside the entrance sphere, then grown to full size over its last 10 ticks. */
	public float getVisualScale(float partialTick) {
		if (!this.isSpawnEntranceActive())
			return 1.0F;
		// Example: spawn tick 220 with partialTick 0.5 gives (220.5 - 215) / 10 = 0.55; any value
		// at or below 215 clamps to 0, and tick 224 plus 1.0 reaches 1.
		return Mth.m_14036_((this.getSpawnVisualTick(partialTick) - 215.0F) / 10.0F, 0.0F, 1.0F);
	}

	public int getBehaviorMode() {
		return this.f_19804_.m_135370_(BEHAVIOR_MODE);
	}

	public int getAttackState() {
		return this.f_19804_.m_135370_(ATTACK_STATE);
	}

	public float getAttackVisualTick(float partialTick) {
		// Adds the frame's partialTick to the synced whole-tick count, so drawing moves smoothly
		// between ticks.
		return this.f_19804_.m_135370_(ATTACK_TICK) + partialTick;
	}

	public float getAttackBaseAngle() {
		// Radians from atan2(dz, dx) in startAttack: 0 points along +x and π/2 along +z.
		return this.f_19804_.m_135370_(ATTACK_BASE_ANGLE);
	}

	public static int attackDuration(int state) {
		// Ticks each attack lasts; m_8119_ ends the attack once ATTACK_TICK reaches this. Any
		// other state, including ATTACK_NONE, gives 0, so an unrecognised stored state ends after
		// its first tick.
		return switch (state) {
			case ATTACK_IMPLOSION -> 40;
			case ATTACK_LENSES -> 81;
			case ATTACK_SWEEP -> 141;
			default -> 0;
		};
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		// Any source is answered true while the entrance runs; after that the inherited answer
		// applies.
		return this.isSpawnEntranceActive() || super.m_6673_(source);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// The rest runs only where f_46443_ is false; clients just read the synced values written
		// below.
		if (this.m_9236_().f_46443_)
			return;
		if (this.isSpawnEntranceActive()) {
			// Each entrance tick advances SPAWN_TICK and returns before the attack logic, so no
			// attack can start until the count reaches 225.
			this.f_19804_.m_135381_(SPAWN_TICK, this.getSpawnTick() + 1);
			this.m_21573_().m_26573_();
			this.m_20256_(Vec3.f_82478_);
			return;
		}
		LivingEntity target = this.m_5448_();
		int state = this.getAttackState();
		if (state != ATTACK_NONE) {
			// ATTACK_TICK is incremented before tickAttack runs, so an attack sees ticks 1 through
			// its duration; for example, the implosion's tick 40 both bursts and ends it.
			int tick = this.f_19804_.m_135370_(ATTACK_TICK) + 1;
			this.f_19804_.m_135381_(ATTACK_TICK, tick);
			this.m_21573_().m_26573_();
			this.tickAttack(state, tick);
			// On the last tick the state clears, the mode returns to hunting and the 60-tick
			// cooldown restarts.
			if (tick >= attackDuration(state)) {
				this.f_19804_.m_135381_(ATTACK_STATE, ATTACK_NONE);
				this.f_19804_.m_135381_(ATTACK_TICK, 0);
				this.f_19804_.m_135381_(BEHAVIOR_MODE, MODE_HUNTING);
				this.attackCooldown = ATTACK_COOLDOWN;
			}
			return;
		}
		// Having no target, or one that fails m_6084_, puts the cooldown back to 60, so a newly
		// found target waits the full 60 ticks.
		if (target == null || !target.m_6084_()) {
			this.f_19804_.m_135381_(BEHAVIOR_MODE, MODE_IDLE);
			this.attackCooldown = ATTACK_COOLDOWN;
			return;
		}
		this.f_19804_.m_135381_(BEHAVIOR_MODE, MODE_HUNTING);
		// Pre-decrement: starting from 60, the 60th consecutive tick with a target brings the
		// count to 0 and starts an attack.
		if (--this.attackCooldown <= 0)
			this.startAttack(target);
	}

	/** Picks one of the three attacks, never the last one twice in a row. */
	public void startAttack(LivingEntity target) {
		int[] pool = {ATTACK_IMPLOSION, ATTACK_LENSES, ATTACK_SWEEP};
		int next = pool[this.f_19796_.m_188503_(pool.length)];
		if (next == this.lastAttack) {
			// On a repeat, adds 1 or 2 to the repeated attack's pool index, modulo 3, landing on
			// one of the other two; for example, LENSES (index 1) with a roll of 1 gives (1 + 1 +
			// 1) % 3 = 0, which is IMPLOSION.
			int index = next == ATTACK_IMPLOSION ? 0 : next == ATTACK_LENSES ? 1 : 2;
			next = pool[(index + 1 + this.f_19796_.m_188503_(pool.length - 1)) % pool.length];
		}
		this.lastAttack = next;
		Vec3 diff = target.m_20182_().m_82546_(this.m_20182_());
		// Example: a target 5 blocks along +z and 0 along x gives atan2(5, 0) = π/2; the lens and
		// sweep directions are laid out from this angle.
		this.f_19804_.m_135381_(ATTACK_BASE_ANGLE, (float) Math.atan2(diff.f_82481_, diff.f_82479_));
		this.f_19804_.m_135381_(ATTACK_TICK, 0);
		this.f_19804_.m_135381_(ATTACK_STATE, next);
		this.f_19804_.m_135381_(BEHAVIOR_MODE, MODE_CASTING);
	}

	private void tickAttack(int state, int tick) {
		// Every attack is centred half the entity's height above its position.
		Vec3 center = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0);
		double base = this.getAttackBaseAngle();
		if (state == ATTACK_IMPLOSION) {
			// The ring closes from 7 blocks in over 40 ticks, drawing everything inside towards the
			// centre, and bursts when it closes.
			for (LivingEntity e : this.victims(new AABB(center, center).m_82400_(7.0))) {
				Vec3 pull = center.m_82546_(e.m_20182_());
				// Skips the pull when a victim is within 0.01 blocks of the centre, where
				// normalising the tiny vector would be unreliable; otherwise 0.08 along the unit
				// direction is added to its velocity on each of the 40 ticks.
				if (pull.m_82556_() > 1.0E-4)
					e.m_20256_(e.m_20184_().m_82549_(pull.m_82541_().m_82490_(0.08)));
				// Set on every victim inside the box each tick, including one too close to be
				// pulled.
				e.f_19864_ = true;
				if (tick == 40)
					e.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
			}
		} else if (state == ATTACK_LENSES && tick >= 41 && tick % 10 == 1) {
			// Four lenses orbit 3.5 blocks out and fire 32-block beams outwards from tick 41.
			double age = tick - 21.0;
			// Fires only on ticks 41, 51, 61, 71 and 81, five volleys before the 81-tick duration
			// ends. age = tick - 21 turns the lenses 0.075 rad per tick, so at tick 41 they sit
			// 1.5 rad past the base angle, each a quarter turn from the next.
			for (int i = 0; i < 4; i++) {
				double angle = base + age * 0.075 + Math.PI * 2.0 * i / 4.0;
				Vec3 dir = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
				Vec3 from = center.m_82549_(dir.m_82490_(3.5));
				// Each beam is checked as a capsule of radius 1.5 from the lens out to 32 blocks,
				// dealing 8.
				this.hitAlong(from, from.m_82549_(dir.m_82490_(32.0)), 1.5, 8.0F);
			}
		} else if (state == ATTACK_SWEEP && tick >= 61 && tick < 121 && tick % 10 == 1) {
			// Eight bolts sweep from straight down to straight up over 50 ticks.
			double age = tick - 61.0;
			float eased = (float) Math.pow(Mth.m_14036_((float) (age / 50.0), 0.0F, 1.0F), 3);
			double vertical = age >= 50.0 ? Math.PI / 2.0 : (-Math.PI / 2.0 + Math.PI * eased);
			// Volleys fall on ticks 61 through 111 in steps of 10, six in all, and ticks 121 to
			// 141 deal nothing. Because age/50 is cubed, the bolts stay low at first: at tick 71,
			// eased is 0.2³ = 0.008 and vertical is about -1.546 rad, while tick 111 takes the age
			// >= 50 branch at exactly π/2.
			for (int i = 0; i < 8; i++) {
				double horizontal = base + Math.PI * 2.0 * i / 8.0;
				Vec3 flat = new Vec3(Math.cos(horizontal), 0.0, Math.sin(horizontal));
				// Tilts the horizontal direction by vertical and normalises it; each bolt reaches
				// 48 blocks with radius 1 and deals 10.
				Vec3 dir = flat.m_82490_(Math.cos(vertical)).m_82520_(0.0, Math.sin(vertical), 0.0).m_82541_();
				this.hitAlong(center, center.m_82549_(dir.m_82490_(48.0)), 1.0, 10.0F);
			}
		}
	}

	private List<LivingEntity> victims(AABB box) {
		// Keeps entities that are not this one, pass m_6084_ and are not SeraphimEntity; both
		// attack paths use this list, so neither hits another Seraphim.
		return this.m_9236_().m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_() && !(e instanceof SeraphimEntity));
	}

	private void hitAlong(Vec3 from, Vec3 to, double radius, float damage) {
		Vec3 seg = to.m_82546_(from);
		// The box spanning both ends, grown by radius, narrows down which entities get the exact
		// distance test below.
		double lenSqr = seg.m_82556_();
		for (LivingEntity e : this.victims(new AABB(from, to).m_82400_(radius))) {
			Vec3 p = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0);
			// Projects the victim's mid-height point onto the segment and clamps t to [0, 1]; a
			// segment shorter than 0.001 collapses to its start point. Example: from (0,0,0) to
			// (32,0,0) with a point at (10,1,0) gives t = 10/32, closest point (10,0,0) and
			// squared distance 1, inside radius 1.5's 2.25.
			double t = lenSqr < 1.0E-6 ? 0.0 : Mth.m_14008_(p.m_82546_(from).m_82526_(seg) / lenSqr, 0.0, 1.0);
			if (from.m_82549_(seg.m_82490_(t)).m_82557_(p) <= radius * radius)
				e.m_6469_(this.m_269291_().m_269333_(this), damage);
		}
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 450);
		builder = builder.m_22268_(Attributes.f_22284_, 8);
		builder = builder.m_22268_(Attributes.f_22281_, 12);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Same choice as SeawalkerEntity: idle or walk by motion and limb swing, and stop while a
		// one-shot is requested.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// A controller still STOPPED after being handed the animation clears the request back
			// to "empty" and resets.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			return PlayState.STOP;
		}
		return PlayState.CONTINUE;
	}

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
}
