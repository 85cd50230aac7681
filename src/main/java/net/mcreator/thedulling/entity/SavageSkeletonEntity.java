/*
 * Defines a hostile GeckoLib-animated mob that a server player can turn into a timed minion.
 * makeNecromancyMinion records the owner's UUID, sets the minion flag and a tick budget, and from
 * then on the targeting goals switch from players to monsters that pass isInvalidMinionTarget.
 * Each server tick counts the budget down and removes the entity at zero; it also drops targets
 * that break the minion rules and walks back toward the owner when idle and far off. The minion
 * state is saved with the texture, so a reloaded minion keeps its owner and remaining time.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.RodOfNecromancyMinionManager;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

public class SavageSkeletonEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SavageSkeletonEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SavageSkeletonEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SavageSkeletonEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	/**
	 * Null for a wild skeleton, in which case isInvalidMinionTarget rules out only null and self.
	 */
	private UUID necroOwnerUUID = null;
	private boolean necromancyMinion = false;
	/**
	 * Counted down once per server tick while necromancyMinion is true and saved as
	 * "MinionTicksLeft".
	 */
	private int minionTicksLeft = 0;

	public SavageSkeletonEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.SAVAGE_SKELETON.get(), world);
	}

	public SavageSkeletonEntity(EntityType<SavageSkeletonEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "savageskeleton");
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
		// Both filters read necromancyMinion every time they run, so converting a skeleton
		// switches it from players to monsters without rebuilding goals; 10 is the random check
		// interval, and the target must be seen but need not be reachable.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, e -> !this.necromancyMinion));
		// This class is itself a Monster, so other skeletons are candidates; isInvalidMinionTarget
		// keeps same-owner minions out. HurtByTargetGoal has no such filter, and the per-tick
		// check in m_8119_ covers targets it picks.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, e -> this.necromancyMinion && !this.isInvalidMinionTarget(e)));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("NecromancyMinion", this.necromancyMinion);
		compound.m_128405_("MinionTicksLeft", this.minionTicksLeft);
		// No owner entry is written when none is set, and loading turns a missing entry back into
		// null.
		if (this.necroOwnerUUID != null)
			compound.m_128362_("NecroOwner", this.necroOwnerUUID);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		this.necromancyMinion = compound.m_128471_("NecromancyMinion");
		this.minionTicksLeft = compound.m_128451_("MinionTicksLeft");
		this.necroOwnerUUID = compound.m_128403_("NecroOwner") ? compound.m_128342_("NecroOwner") : null;
	}

	/**
	 * Makes this a Rod of Necromancy minion of the owner for the given number of ticks; when they
	 * run out the minion crumbles.
	 */
	public void makeNecromancyMinion(ServerPlayer owner, int durationTicks) {
		// Overwrites any earlier owner and resets the budget rather than adding to it; the target
		// is cleared so a fight begun before conversion, even one against the new owner, does not
		// carry over.
		this.necroOwnerUUID = owner.m_20148_();
		this.necromancyMinion = true;
		this.minionTicksLeft = durationTicks;
		this.m_6710_(null);
	}

	public UUID getNecroOwnerUUID() {
		return this.necroOwnerUUID;
	}

	public boolean isNecromancyMinion() {
		return this.necromancyMinion;
	}

	/** The owner and the owner's other minions are never to be attacked. */
	public boolean isInvalidMinionTarget(LivingEntity victim) {
		// Checks run in order: null or self is always invalid; with no owner anything else is
		// valid; the owner is invalid; the rest is decided by
		// RodOfNecromancyMinionManager.sameOwnerMinions.
		if (victim == null || victim == this)
			return true;
		if (this.necroOwnerUUID == null)
			return false;
		if (this.necroOwnerUUID.equals(victim.m_20148_()))
			return true;
		return RodOfNecromancyMinionManager.sameOwnerMinions(this, victim);
	}

	private LivingEntity getNecroOwner() {
		// Returns null with no owner or when the level is not a ServerLevel; the tick code also
		// allows for a null lookup result.
		if (this.necroOwnerUUID == null || !(this.m_9236_() instanceof ServerLevel server))
			return null;
		return server.m_46003_(this.necroOwnerUUID);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Minion logic runs only when the f_46443_ check fails and the flag is set; other
		// skeletons get only the inherited behaviour.
		if (this.m_9236_().f_46443_ || !this.necromancyMinion)
			return;
		// Decrementing before the test makes a budget of N last N ticks: 3 becomes 2, 1, then 0 on
		// the third tick, which removes the entity; a budget of 0 or less goes on the next tick.
		if (--this.minionTicksLeft <= 0) {
			this.m_146870_();
			return;
		}
		LivingEntity target = this.m_5448_();
		// Drops a target that is the owner, the skeleton itself or a same-owner minion, whichever
		// goal chose it.
		if (target != null && this.isInvalidMinionTarget(target))
			this.m_6710_(null);
		LivingEntity owner = this.getNecroOwner();
		// Without a fight the minion keeps near its owner.
		if (owner != null && this.m_5448_() == null && this.m_20280_(owner) > 36.0)
			this.m_21573_().m_5624_(owner, 1.2);
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// The first, second and fourth values are 0.3, 24 and 5, where the sibling entities use
		// 0.25, 20 and 4.
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 24);
		builder = builder.m_22268_(Attributes.f_22284_, 2);
		builder = builder.m_22268_(Attributes.f_22281_, 5);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	/**
	 * Loops idle or walk only while animationprocedure is "empty"; otherwise STOP leaves the
	 * procedure controller in charge.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Plays the named animation once when the controller is stopped, and clears the name when
		// the controller is still STOPPED after being set.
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
