/*
 * Defines a hostile mob that, along with melee, casts a curse beam at its target through the
 * nested CurseBeamGoal. The goal list tries the beam before melee. While the goal runs, it counts
 * charge ticks in charged and asks CursebringerBeamVfxManager to show the charge and then the
 * beam. When the count reaches the limit, it strikes the target. Stopping the goal, after a hit or
 * after a broken charge, sets the earliest tick for the next cast. Texture and animation follow
 * the same pattern as the other mobs: a synced texture name saved under "Texture", and two
 * GeckoLib controllers sharing animationprocedure.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.CursebringerBeamVfxManager;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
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

public class CursebringerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(CursebringerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(CursebringerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(CursebringerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";

	/**
	 * The message is not read; the type comes from ThedullingModEntities.CURSEBRINGER.
	 */
	public CursebringerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.CURSEBRINGER.get(), world);
	}

	public CursebringerEntity(EntityType<CursebringerEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// The texture stays "cursebringer" until setTexture or a loaded "Texture" key changes it.
		this.f_19804_.m_135372_(TEXTURE, "cursebringer");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawn packet lets the client build the entity through the packet constructor.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		// At priority 1 the beam is tried before melee at 2, and floating at 0 still comes first.
		this.f_21345_.m_25352_(1, new CurseBeamGoal(this));
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture name survives saving; the goal's charge and cooldown fields are not
		// stored.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	/**
	 * While it sees its target within 16 blocks it stands and charges a curse for 30 ticks, then fires the
	 * curse beam, which strikes the target; it casts again 60 ticks later. Both show on the clients through
	 * CursebringerBeamVfxManager.
	 */
	static class CurseBeamGoal extends Goal {
		/**
		 * The beam fires on the tick charged reaches 30.
		 */
		private static final int CHARGE_TICKS = 30;
		private static final int BEAM_TICKS = 10;
		private static final int REST_TICKS = 60;
		/**
		 * A squared range, compared against squared distance so no root is taken. With 16 × 16 =
		 * 256, a target 15 blocks away (225) qualifies and one 17 blocks away (289) does not.
		 */
		private static final double RANGE_SQR = 256.0;
		private final CursebringerEntity mob;
		/**
		 * Charge ticks counted in the current run.
		 */
		private int charged;
		/**
		 * The value of the mob's f_19797_ at which a cast may start again. It is 0 until the first
		 * stop, so the first cast needs no wait.
		 */
		private int nextCastTick;

		CurseBeamGoal(CursebringerEntity mob) {
			this.mob = mob;
			// Claiming MOVE and LOOK keeps the lower-priority melee, stroll and look-around goals
			// from using those while the beam runs.
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			// Besides the three target checks shared with m_8045_, starting also needs f_19797_ to
			// have reached nextCastTick. A null target short-circuits before any call on it.
			return this.mob.f_19797_ >= this.nextCastTick && target != null && target.m_6084_() && this.mob.m_20280_(target) <= RANGE_SQR && this.mob.m_21574_().m_148306_(target);
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			// The cooldown check is dropped but charged < 30 is added. The goal therefore ends on
			// the check after the beam fires, or sooner if the target goes null, leaves range or
			// fails another check.
			return this.charged < CHARGE_TICKS && target != null && target.m_6084_() && this.mob.m_20280_(target) <= RANGE_SQR && this.mob.m_21574_().m_148306_(target);
		}

		@Override
		public void m_8056_() {
			// Each run counts from zero.
			this.charged = 0;
			this.mob.m_21573_().m_26573_();
			// The charge visual starts only on a server level and is given CHARGE_TICKS, so its
			// length matches the count.
			if (this.mob.m_9236_() instanceof ServerLevel level)
				CursebringerBeamVfxManager.startCharge(level, this.mob, CHARGE_TICKS);
		}

		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			// Without a target the tick returns before counting, so the charge does not advance
			// that tick.
			if (target == null)
				return;
			this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
			// Trace: calls 1 to 29 return here. On call 30, charged equals CHARGE_TICKS and, on a
			// server level, the beam is shown and m_7327_ is called on the target. The increment
			// comes before the level check, so the count advances on any level.
			if (++this.charged < CHARGE_TICKS || !(this.mob.m_9236_() instanceof ServerLevel level))
				return;
			CursebringerBeamVfxManager.fireBeam(level, this.mob, target, BEAM_TICKS);
			this.mob.m_7327_(target);
		}

		@Override
		public void m_8041_() {
			// A count below 30 means the run ended before firing, so only then is the charge
			// visual stopped.
			if (this.charged < CHARGE_TICKS && this.mob.m_9236_() instanceof ServerLevel level)
				CursebringerBeamVfxManager.stopCharge(level, this.mob);
			// The rest counts from this stop in both cases. Stopping when f_19797_ is 500 lets the
			// next cast start at 560.
			this.nextCastTick = this.mob.f_19797_ + REST_TICKS;
		}
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Uses the same five values as CrusherEntity.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 2);
		builder = builder.m_22268_(Attributes.f_22281_, 4);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Loops idle or walk only while no one-shot is named. Idle needs no movement and a limb
		// swing strictly inside ±0.15.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Sets a named one-shot only when the controller reads STOPPED. If it still reads STOPPED
		// right after that, the field returns to "empty" and the controller is reset.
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
		// The predicates in this class read animationprocedure rather than this value.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Two controllers, each blending over 4 ticks, so a one-shot can halt the movement loop.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// The same cache is returned on every call.
		return this.cache;
	}
}
