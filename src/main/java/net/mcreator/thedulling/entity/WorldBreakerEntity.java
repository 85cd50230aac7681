/*
 * A GeckoLib-animated Monster boss with two extra mechanics. The first time it has a target it
 * spawns four WorldBreakerPylonEntity guards in a ring. m_6469_ rejects all damage on the server
 * while any live pylon owned by it is within 64 blocks. WorldBreakGoal, a nested goal, fires a
 * beam at a visible target in range every 100 ticks. It sends beam and explosion effects to
 * tracking clients through WorldBreakerVfxS2CPacket and then makes a normal melee hit.
 * pylonsRaised is saved so a reloaded boss does not raise a second set.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.network.WorldBreakerVfxS2CPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WorldBreakerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(WorldBreakerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(WorldBreakerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(WorldBreakerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * With 4 pylons the angles are 0, 90, 180 and 270 degrees, placing them at (x+8, z), (x, z+8),
	 * (x-8, z) and (x, z-8) around the boss.
	 */
	public static final int PYLON_COUNT = 4;
	public static final double PYLON_RADIUS = 8.0;
	/**
	 * This is set only once and kept in NBT; it never goes back to false in the code shown.
	 */
	private boolean pylonsRaised = false;

	/**
	 * The packet's contents are unused; the client builds the boss from the registered
	 * WORLD_BREAKER type.
	 */
	public WorldBreakerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.WORLD_BREAKER.get(), world);
	}

	public WorldBreakerEntity(EntityType<WorldBreakerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// "worldbreaker" remains the skin unless a loaded "Texture" key replaces it.
		this.f_19804_.m_135372_(TEXTURE, "worldbreaker");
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
		// The beam goal at 1 outranks melee at 2, so on a ready tick the beam goal runs ahead of
		// it.
		this.f_21345_.m_25352_(1, new WorldBreakGoal(this));
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// Saving the flag keeps a reloaded boss from spawning a second set of pylons.
		compound.m_128379_("PylonsRaised", this.pylonsRaised);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// A tag from before the flag existed reads false, so such a boss raises pylons again on
		// its next target.
		this.pylonsRaised = compound.m_128471_("PylonsRaised");
	}

	/** The pylons of this World Breaker that still stand (within 64 blocks). */
	public List<WorldBreakerPylonEntity> getPylons() {
		// Ownership is matched by UUID rather than by reference, so pylons still count after a
		// reload; pylons more than 64 blocks beyond the bounding box are not found and stop
		// shielding the boss.
		return this.m_9236_().m_6443_(WorldBreakerPylonEntity.class, this.m_20191_().m_82400_(64.0),
				p -> p.m_6084_() && p.getWorldBreakerOwnerUUID().map(this.m_20148_()::equals).orElse(false));
	}

	// The first time it finds a target it raises four pylons around itself; while one stands it
	// takes no damage.
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Only the server spawns pylons, only once, and only after a target is set.
		if (!(this.m_9236_() instanceof ServerLevel level) || this.pylonsRaised || this.m_5448_() == null)
			return;
		// The flag is set before spawning, so a pylon that fails to create is skipped for good and
		// the boss then has fewer than four.
		this.pylonsRaised = true;
		for (int i = 0; i < PYLON_COUNT; i++) {
			double angle = Math.PI * 2.0 * i / PYLON_COUNT;
			WorldBreakerPylonEntity pylon = ThedullingModEntities.WORLD_BREAKER_PYLON.get().m_20615_(level);
			if (pylon == null)
				continue;
			// Each pylon takes the boss's Y, with no adjustment to the ground at its own spot.
			pylon.m_7678_(this.m_20185_() + Math.cos(angle) * PYLON_RADIUS, this.m_20186_(), this.m_20189_() + Math.sin(angle) * PYLON_RADIUS, 0.0F, 0.0F);
			pylon.setWorldBreakerOwner(this);
			level.m_7967_(pylon);
		}
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Any damage source is refused, with false, while a pylon is found, which costs one entity
		// search per damage attempt; the client skips the check and defers to the superclass.
		if (!this.m_9236_().f_46443_ && !this.getPylons().isEmpty())
			return false;
		return super.m_6469_(source, amount);
	}

	/**
	 * Every 100 ticks, while it sees its target within 32 blocks, it fires a beam from its eyes at the
	 * target, which bursts there and strikes it. Its clients draw the beam and the burst
	 * (WorldBreakerVfxS2CPacket: type 0 a beam from a to b, type 1 an explosion at a).
	 */
	static class WorldBreakGoal extends Goal {
		/**
		 * REST_TICKS spaces attacks by start time, while BEAM_TICKS and EXPLOSION_TICKS are only
		 * durations sent to the client effects.
		 */
		private static final int REST_TICKS = 100;
		private static final int BEAM_TICKS = 28;
		private static final int EXPLOSION_TICKS = 40;
		/**
		 * 1024 is 32 squared, compared against squared distance to avoid a square root.
		 */
		private static final double RANGE_SQR = 1024.0;
		private final WorldBreakerEntity mob;
		private int nextBreakTick;

		WorldBreakGoal(WorldBreakerEntity mob) {
			this.mob = mob;
			// Only LOOK is claimed, so the goal competes only with goals that also want LOOK.
			this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			// nextBreakTick starts at 0, so the first beam can fire as soon as a live target is
			// within 32 blocks and passes the m_21574_() check.
			return this.mob.f_19797_ >= this.nextBreakTick && target != null && target.m_6084_() && this.mob.m_20280_(target) <= RANGE_SQR && this.mob.m_21574_().m_148306_(target);
		}

		@Override
		public boolean m_8045_() {
			// Returning false makes each use a single tick: m_8056_ does all the work, and the
			// goal ends straight away.
			return false;
		}

		@Override
		public void m_8056_() {
			LivingEntity target = this.mob.m_5448_();
			// The rest is counted from this start; a beam at tick 250 allows the next one no
			// earlier than tick 350.
			this.nextBreakTick = this.mob.f_19797_ + REST_TICKS;
			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			Vec3 from = this.mob.m_146892_();
			// The beam aims at half the target's height, and that same point is where the
			// explosion effect is centred.
			Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
			// One random seed goes into both packets, so the beam and the burst get the same
			// value.
			long seed = this.mob.m_217043_().m_188505_();
			// The packets go to clients tracking the boss, plus the boss itself when it is a
			// player, which it is not here.
			PacketDistributor.PacketTarget watchers = PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this.mob);
			DullingNetwork.CHANNEL.send(watchers, new WorldBreakerVfxS2CPacket((byte) 0, from, to, BEAM_TICKS, seed));
			DullingNetwork.CHANNEL.send(watchers, new WorldBreakerVfxS2CPacket((byte) 1, to, to, EXPLOSION_TICKS, seed));
			// The hit lands on this same tick, not after the beam's 28 ticks, so the damage comes
			// before the effect has played out.
			this.mob.m_7327_(target);
		}
	}

	/**
	 * These are the largest attribute values of the monsters here, set on the same five
	 * attributes.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.22);
		builder = builder.m_22268_(Attributes.f_22276_, 800);
		builder = builder.m_22268_(Attributes.f_22284_, 14);
		builder = builder.m_22268_(Attributes.f_22281_, 18);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Idle loops only when not moving and the limb swing is strictly inside ±0.15;
			// otherwise walk loops.
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		// A queued one-shot stops this controller so the procedure controller has the model to
		// itself.
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A new clip is loaded only into a STOPPED controller; if it remains STOPPED after
		// loading, the name reverts to "empty" and the controller is reset so movement takes over
		// next frame.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// With nothing queued, the procedure controller stays stopped.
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
		// Both controllers blend over 4 ticks.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
