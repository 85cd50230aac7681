/*
 * Defines a GeckoLib mob that stays in place and lasts 200 ticks. Its only goals are looking
 * around and targeting the nearest visible player. The work happens in m_8119_: it removes
 * horizontal motion, removes the entity after 200 ticks and, with a 20-tick cooldown, strikes its
 * current target when that target is inside its reach box. The texture name is synced and saved
 * under "Texture", and the animation controllers behave as in SeawalkerEntity.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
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

public class ShadowTentacleEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ShadowTentacleEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ShadowTentacleEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ShadowTentacleEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * Checked against f_19797_ with >= in m_8119_, so removal happens on the first call where that
	 * count reaches 200.
	 */
	private static final int LIFETIME_TICKS = 200;
	/**
	 * Starts at zero, so the first strike can land on the first eligible tick; it is not written
	 * to the tag, so a reloaded tentacle starts at zero again.
	 */
	private int attackCooldown = 0;

	public ShadowTentacleEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SHADOW_TENTACLE.get(), world);
	}

	public ShadowTentacleEntity(EntityType<ShadowTentacleEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "shadowtentacle");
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
		// No movement goal is registered; targeting looks only for players, and the true flag
		// requires line of sight.
		this.f_21345_.m_25352_(1, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	/**
	 * A tentacle does not move: it strikes whatever living thing stands within reach (never another
	 * tentacle) once a second and withers away after 10 seconds.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Multiplying by (0, 1, 0) keeps the vertical part of the motion and zeroes x and z; this
		// runs on both sides, before the client check.
		this.m_20256_(this.m_20184_().m_82542_(0.0, 1.0, 0.0));
		if (this.m_9236_().f_46443_)
			return;
		// Once m_146870_ is called the method returns, so no strike happens on that tick.
		if (this.f_19797_ >= LIFETIME_TICKS) {
			this.m_146870_();
			return;
		}
		// After a strike the next 20 calls only count down, so strikes come at most once every 21
		// ticks.
		if (this.attackCooldown > 0) {
			this.attackCooldown--;
			return;
		}
		// The reach box is the entity's bounding box grown by 1.5. The filter also requires the
		// candidate to be m_5448_(), so only the current target qualifies and a null target
		// matches nothing. The loop breaks after the first match, giving one strike per cycle.
		for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(1.5), e -> e.m_6084_() && !(e instanceof ShadowTentacleEntity) && e == this.m_5448_())) {
			this.m_6674_(InteractionHand.MAIN_HAND);
			this.m_7327_(e);
			this.attackCooldown = 20;
			break;
		}
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.0);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 6);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Same choice as SeawalkerEntity: idle or walk by motion and limb swing, and stop
			// while a one-shot is requested.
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
			// to "empty" and resets, returning the model to movementPredicate.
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
