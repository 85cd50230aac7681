/*
 * A companion construct that remembers an owner by UUID and runs the mod's ice spike attack and
 * follow-owner goals, plus its owner-defence and owner-assist target goals. The owner
 * right-clicking with an empty hand flips a stay order, which blocks random wandering. The stay
 * order is saved together with the owner UUID. Every candidate target passes through wantsToAttack
 * inside m_6779_, so the owner, the owner's other constructs and pets, and all players are spared
 * whichever goal proposes them.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.FriendlyShatteredConstructFollowOwnerGoal;
import net.mcreator.thedulling.FriendlyShatteredConstructIceSpikeAttackGoal;
import net.mcreator.thedulling.FriendlyShatteredConstructOwnerHurtByTargetGoal;
import net.mcreator.thedulling.FriendlyShatteredConstructOwnerHurtTargetGoal;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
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

public class FriendlyShatteredConstructEntity extends PathfinderMob implements GeoEntity, OwnableEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(FriendlyShatteredConstructEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(FriendlyShatteredConstructEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(FriendlyShatteredConstructEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * Null means unowned; it is set by setOwner or loaded from "Owner", and compared with equals.
	 */
	private UUID ownerUUID = null;
	/**
	 * Read directly only by the stroll goal here; other goals can reach it through
	 * isOrderedToStay.
	 */
	private boolean orderedToStay = false;

	public FriendlyShatteredConstructEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.FRIENDLY_SHATTERED_CONSTRUCT.get(), world);
	}

	public FriendlyShatteredConstructEntity(EntityType<FriendlyShatteredConstructEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "friendlyshatteredconstruct");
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
		// Priorities run from floating, through the ice spike attack, following the owner (speed
		// 1.0 with 10 and 3 as the other arguments) and wandering, to looking. Targets come from
		// owner defence, then owner assistance, then whoever hurt it.
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new FriendlyShatteredConstructIceSpikeAttackGoal(this, 1.0));
		this.f_21345_.m_25352_(2, new FriendlyShatteredConstructFollowOwnerGoal(this, 1.0, 10.0F, 3.0F));
		this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1) {
			@Override
			public boolean m_8036_() {
				// Wandering starts only when the construct is not ordered to stay and the normal
				// conditions also hold; a stroll already running is not stopped by this check.
				return !FriendlyShatteredConstructEntity.this.orderedToStay && super.m_8036_();
			}
		});
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new FriendlyShatteredConstructOwnerHurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new FriendlyShatteredConstructOwnerHurtTargetGoal(this));
		this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// The stay order is always written and the owner only when set, so an unowned construct
		// saves no "Owner" entry.
		compound.m_128379_("OrderedToStay", this.orderedToStay);
		if (this.ownerUUID != null)
			compound.m_128362_("Owner", this.ownerUUID);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Read with no presence check.
		this.orderedToStay = compound.m_128471_("OrderedToStay");
		// When the check on "Owner" fails, the owner becomes null, replacing whatever was set
		// before the load.
		this.ownerUUID = compound.m_128403_("Owner") ? compound.m_128342_("Owner") : null;
	}

	public void setOwner(ServerPlayer owner) {
		// A null player clears ownership.
		this.ownerUUID = owner == null ? null : owner.m_20148_();
	}

	@Override
	public UUID m_21805_() {
		return this.ownerUUID;
	}

	@Override
	public LivingEntity m_269323_() {
		return this.getOwnerLiving();
	}

	/** The owner while it is in this level, else null. */
	public LivingEntity getOwnerLiving() {
		if (this.ownerUUID == null)
			return null;
		// Looks the UUID up in the current level on each call and caches nothing, so the result
		// follows the owner as it comes and goes.
		return this.m_9236_().m_46003_(this.ownerUUID);
	}

	public boolean isOrderedToStay() {
		return this.orderedToStay;
	}

	public void setOrderedToStay(boolean stay) {
		this.orderedToStay = stay;
	}

	/**
	 * Never the owner, another of the owner's constructs or pets, or a player.
	 */
	public boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
		// Cases in order: null, the owner or itself is refused. A construct whose owner UUID
		// equals this one's is refused, but two unowned constructs may fight, since a null owner
		// never matches. A TamableAnimal is refused only when the owner is present and its owner
		// UUID matches. Every remaining non-player is allowed.
		if (target == null || target == owner || target == this)
			return false;
		if (target instanceof FriendlyShatteredConstructEntity other && other.m_21805_() != null && other.m_21805_().equals(this.ownerUUID))
			return false;
		if (target instanceof TamableAnimal pet && owner != null && owner.m_20148_().equals(pet.m_21805_()))
			return false;
		return !(target instanceof Player);
	}

	/** Its targeting (the hurt-by-target goal included) keeps to wantsToAttack. */
	@Override
	public boolean m_6779_(LivingEntity target) {
		// The owner is resolved fresh on each call. While the owner is absent the pet rule is
		// skipped, but the construct rule, which uses the stored UUID, still applies; the
		// superclass check runs only after this one passes.
		return this.wantsToAttack(target, this.getOwnerLiving()) && super.m_6779_(target);
	}

	/** The owner toggles between following and staying with an empty hand. */
	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		// Needs an owner, a clicking player whose UUID equals it, and an empty item in the hand
		// used; anything else falls through to the default handling.
		if (this.ownerUUID != null && this.ownerUUID.equals(player.m_20148_()) && player.m_21120_(hand).m_41619_()) {
			if (!this.m_9236_().f_46443_) {
				// Only the server changes state: it flips the order, stops navigation through
				// m_21573_ and clears the target, so the construct halts at once when told to
				// stay.
				this.orderedToStay = !this.orderedToStay;
				this.m_21573_().m_26573_();
				this.m_6710_(null);
			}
			// Both sides return a result built from the client flag, so the click counts as
			// handled on each.
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		return super.m_6071_(player, hand);
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// Five values in order: 0.3, 60, 6, 8 and 32.
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 60);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 8);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle or walk loops only while no procedure animation is named; limb swing strictly
		// within ±0.15 with no movement picks idle.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Starts a named one-shot only on a stopped controller, and clears the name with a reset
		// if the controller still reads stopped afterwards.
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

	/**
	 * Synced ANIMATION accessors, separate from the animationprocedure field the predicates use.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Each controller blends over 4 and is driven by one predicate.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
