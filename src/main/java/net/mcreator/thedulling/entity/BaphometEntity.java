/*
 * Defines a boss mob that, besides its melee, wander and targeting goals, runs its own attack
 * cycle on the server in the tick method. While it has a live target, a cooldown counts down and
 * then starts either a dash or a stationary cast. Dash and cast progress live in synced tick
 * counters so clients see them. A cast ends in fireShot, which bumps a synced shot counter and
 * hits everything near a 16-block line. Texture, cooldown and shot counter go to NBT, and two
 * GeckoLib controllers choose between idle/walk loops and a queued one-shot animation named by
 * animationprocedure.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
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

public class BaphometEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Synced string that starts at "undefined" and is reached through getSyncedAnimation and
	 * setAnimation; the animation predicates read the animationprocedure field, not this key.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced texture name, default "baphomet", written to and read from the "Texture" NBT key.
	 */
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Plain field, neither synced nor saved; "empty" means no one-shot animation is queued, and
	 * any other value is the name procedurePredicate tries to play.
	 */
	public String animationprocedure = "empty";
	/**
	 * Remaining dash ticks; while nonzero the tick only moves and strikes. It is not written to
	 * NBT, so a loaded entity starts with no dash in progress.
	 */
	public static final EntityDataAccessor<Integer> DASH_TICKS = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Integer> CASTING_TICKS = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Saved as "ShotEventId", so the counter keeps rising across reloads instead of starting over
	 * at 0.
	 */
	public static final EntityDataAccessor<Integer> SHOT_EVENT_ID = SynchedEntityData.m_135353_(BaphometEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * All durations are in ticks; a 10-tick dash at 1.2 per tick covers about 12 blocks on flat
	 * ground.
	 */
	public static final int DASH_DURATION = 10;
	public static final int CAST_DURATION = 20;
	public static final int ATTACK_INTERVAL = 60;
	public static final double SHOT_RANGE = 16.0;
	private int attackCooldown = ATTACK_INTERVAL;
	/**
	 * Horizontal only (y is 0); set when a dash starts and reapplied every dash tick.
	 */
	private Vec3 dashVelocity = Vec3.f_82478_;
	/**
	 * Entity ids already struck in the current dash; cleared when a dash starts, so each entity is
	 * hit at most once per dash.
	 */
	private final Set<Integer> dashHits = new HashSet<>();

	/**
	 * Client-side construction from the Forge spawn message, resolving the type registered as
	 * ThedullingModEntities.BAPHOMET.
	 */
	public BaphometEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.BAPHOMET.get(), world);
	}

	public BaphometEntity(EntityType<BaphometEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	/**
	 * Gives each synced key its starting value, including 0 for the dash, cast and shot counters.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "baphomet");
		this.f_19804_.m_135372_(DASH_TICKS, 0);
		this.f_19804_.m_135372_(CASTING_TICKS, 0);
		this.f_19804_.m_135372_(SHOT_EVENT_ID, 0);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Uses the Forge spawning packet so that clients build the entity through the
	 * PlayMessages.SpawnEntity constructor.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Lower numbers win: floating first, then melee at speed 1.2; targeting prefers whoever hurt
	 * it, then the nearest visible player.
	 */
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

	/**
	 * The dash and cast counters are not saved, only the cooldown, the texture and the shot
	 * counter.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("AttackCooldown", this.attackCooldown);
		compound.m_128405_("ShotEventId", this.getShotEventId());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// A tag without "AttackCooldown" yields 0, so with a live target the next decrement
		// reaches -1 and an attack starts at once.
		this.attackCooldown = compound.m_128451_("AttackCooldown");
		this.f_19804_.m_135381_(SHOT_EVENT_ID, compound.m_128451_("ShotEventId"));
	}

	// Baphomet alternates two attacks every 3 seconds against its target: a dash through it
	// (synced for the renderer's trail) and a 20-tick cast that fires a shockwave ahead; each shot
	// bumps the synced event id, from which the client draws the shockwave rings.
	public int getDashTicks() {
		return this.f_19804_.m_135370_(DASH_TICKS);
	}

	public int getCastingTicks() {
		return this.f_19804_.m_135370_(CASTING_TICKS);
	}

	public int getShotEventId() {
		return this.f_19804_.m_135370_(SHOT_EVENT_ID);
	}

	/**
	 * Interpolated position at partialTick, raised by half the entity height; fireShot passes 1.0
	 * to use the current position.
	 */
	public Vec3 getVisualCenter(float partialTick) {
		return this.m_20318_(partialTick).m_82520_(0.0, this.m_20206_() * 0.5, 0.0);
	}

	public Vec3 getVisualForward() {
		// Pitch 0 and the f_20885_ yaw give a facing vector; its y is then dropped and the rest
		// renormalised so the shot stays level.
		Vec3 look = Vec3.m_82498_(0.0F, this.f_20885_);
		return new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82541_();
	}

	/**
	 * The order matters: an active dash blocks casting, an active cast blocks a new attack, and
	 * only after both does the cooldown run, so the cooldown is frozen during either move.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Everything below changes state, so it runs only on the server and reaches clients
		// through the synced keys.
		if (this.m_9236_().f_46443_)
			return;
		LivingEntity target = this.m_5448_();
		int dash = this.getDashTicks();
		if (dash > 0) {
			this.f_19804_.m_135381_(DASH_TICKS, dash - 1);
			// The current vertical velocity is kept, so only the horizontal motion is overridden
			// and the mob still falls.
			this.m_20256_(new Vec3(this.dashVelocity.f_82479_, this.m_20184_().f_82480_, this.dashVelocity.f_82481_));
			this.f_19812_ = true;
			// The box is the entity's bounds grown by 0.5; living, not-yet-hit entities other than
			// itself are recorded and then attacked.
			for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(0.5), e -> e != this && e.m_6084_() && !this.dashHits.contains(e.m_19879_()))) {
				this.dashHits.add(e.m_19879_());
				this.m_7327_(e);
			}
			return;
		}
		int cast = this.getCastingTicks();
		if (cast > 0) {
			this.f_19804_.m_135381_(CASTING_TICKS, cast - 1);
			// Navigation is stopped every cast tick, so the mob stands still while turning its
			// head toward the target.
			this.m_21573_().m_26573_();
			if (target != null)
				this.m_21563_().m_24960_(target, 30.0F, 30.0F);
			// A cast set to 20 counts down through 20..1, so the shot fires on the 20th tick after
			// the cast began, in the same tick the counter reaches 0.
			if (cast == 1)
				this.fireShot();
			return;
		}
		if (target == null || !target.m_6084_()) {
			// Losing the target resets the cooldown, so a newly found target gets a full 60 ticks
			// before the first attack.
			this.attackCooldown = ATTACK_INTERVAL;
			return;
		}
		if (--this.attackCooldown > 0)
			return;
		this.attackCooldown = ATTACK_INTERVAL;
		// Past squared distance 36 (6 blocks), a random coin flip chooses a dash; closer targets,
		// or a lost flip, get a cast.
		if (this.m_20280_(target) > 36.0 && this.f_19796_.m_188499_()) {
			Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
			// Example: an offset of (8, 2, 6) becomes (8, 0, 6) of length 10, then (0.8, 0, 0.6),
			// then (0.96, 0, 0.72) per tick.
			this.dashVelocity = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_).m_82541_().m_82490_(1.2);
			this.dashHits.clear();
			this.f_19804_.m_135381_(DASH_TICKS, DASH_DURATION);
		} else {
			this.f_19804_.m_135381_(CASTING_TICKS, CAST_DURATION);
		}
	}

	/** The shockwave hits everything within 3 blocks of the 16-block line ahead. */
	private void fireShot() {
		// The counter rises before the hit test, so each shot is counted even when it strikes
		// nothing.
		this.f_19804_.m_135381_(SHOT_EVENT_ID, this.getShotEventId() + 1);
		Vec3 forward = this.getVisualForward();
		LivingEntity target = this.m_5448_();
		if (target != null) {
			Vec3 aim = target.m_20182_().m_82546_(this.m_20182_());
			// An offset shorter than 0.01 blocks is not normalised; the shot then keeps the
			// body-facing direction.
			if (aim.m_82556_() > 1.0E-4)
				forward = new Vec3(aim.f_82479_, 0.0, aim.f_82481_).m_82541_();
		}
		Vec3 from = this.getVisualCenter(1.0F);
		Vec3 to = from.m_82549_(forward.m_82490_(SHOT_RANGE));
		Vec3 seg = to.m_82546_(from);
		// The segment's box grown by 3 is only a coarse filter; the exact distance test follows.
		for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(3.0), e -> e != this && e.m_6084_())) {
			Vec3 p = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0);
			// Projects the victim's mid-height point onto the segment and clamps it to the ends.
			// Example: from (0,1,0) with seg (16,0,0) and p (5,1,2), t = 80/256 = 0.3125, the
			// closest point is (5,1,0), and the squared distance 4 ≤ 9 is a hit; p at (20,1,0)
			// clamps to t = 1, and 16 > 9 misses.
			double t = Mth.m_14008_(p.m_82546_(from).m_82526_(seg) / seg.m_82556_(), 0.0, 1.0);
			if (from.m_82549_(seg.m_82490_(t)).m_82557_(p) <= 9.0) {
				e.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
				// Knockback adds one block per tick along the shot direction plus 0.4 upward to
				// the victim's existing motion.
				e.m_20256_(e.m_20184_().m_82549_(forward.m_82490_(1.0)).m_82520_(0.0, 0.4, 0.0));
				e.f_19864_ = true;
			}
		}
	}

	/**
	 * Starts from the Mob base attributes and overrides five of them with this mob's values.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.28);
		builder = builder.m_22268_(Attributes.f_22276_, 600);
		builder = builder.m_22268_(Attributes.f_22284_, 10);
		builder = builder.m_22268_(Attributes.f_22281_, 14);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	/**
	 * While no one-shot animation is queued, nearly still limbs (swing strictly between -0.15 and
	 * 0.15) with no movement loop "idle" and anything else loops "walk"; otherwise it stops and
	 * leaves the model to the procedure controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	/**
	 * It only reacts once the controller has stopped; if the controller still reports STOPPED
	 * right after the queued name is set, the name is reset to "empty" and the controller is
	 * reset, which returns control to movementPredicate.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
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

	/**
	 * Two controllers with a 4-tick transition: "movement" for loops and "procedure" for one-shot
	 * animations, arranged by their predicates so that only one drives the model at a time.
	 */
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
