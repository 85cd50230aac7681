/*
 * Defines a hostile mob whose melee comes from DevastatorMeleeGoal and whose special attacks are
 * driven by DevastatorAttackManager. The tick override works only on the side where the level's
 * f_46443_ flag is false. Once the intro period has passed, it writes a flag into the entity's
 * persistent data, then passes the entity to the manager on every such tick. Both steps share that
 * persistent data. Texture and animation follow the shared pattern: a synced texture name saved
 * under "Texture", and two GeckoLib controllers sharing animationprocedure.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.DevastatorAttackManager;
import net.mcreator.thedulling.DevastatorMeleeGoal;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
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

public class DevastatorEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DevastatorEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DevastatorEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DevastatorEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";

	public DevastatorEntity(PlayMessages.SpawnEntity packet, Level world) {
		// The message is not read; the type comes from ThedullingModEntities.DEVASTATOR.
		this(ThedullingModEntities.DEVASTATOR.get(), world);
	}

	public DevastatorEntity(EntityType<DevastatorEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
		// This replaces the 5 assigned two lines up, so 200 is the value kept.
		this.f_21364_ = 200;
		this.m_274367_(1.6F);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "devastator");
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
		// Melee comes from DevastatorMeleeGoal at priority 1. Strolling uses factor 0.8, below the
		// 1 the other mobs use.
		this.f_21345_.m_25352_(1, new DevastatorMeleeGoal(this, 1.0, true));
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.8));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		// Passing false lets it pick a player it cannot see, unlike the true passed by the other
		// mobs.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Only the texture is saved here; the intro flag lives in the separate persistent data.
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	/**
	 * Its special attacks are scheduled by DevastatorAttackManager, which keeps its state in NBT and
	 * starts them once the intro flag is set at the end of its first INTRO_TICKS ticks.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();
		// Both the intro flag and the attack manager are skipped whenever f_46443_ is true.
		if (!this.m_9236_().f_46443_) {
			// The flag is written on every tick from 60 onward, not just once: tick 59 leaves it
			// unset and tick 60 sets it.
			if (this.f_19797_ >= INTRO_TICKS)
				this.getPersistentData().m_128379_("thedulling_devastator_intro_done", true);
			// Called on every such tick, the first 60 included, and after the flag update, so it
			// sees the flag on the tick the flag is first set.
			DevastatorAttackManager.tick(this);
		}
	}

	/**
	 * The intro length; as a static constant it can be declared after its use in m_8119_.
	 */
	private static final int INTRO_TICKS = 60;

	@Override
	public boolean m_6785_(double distance) {
		// Answers false for every distance passed in.
		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Same base set as the other mobs but far larger values: 500, 12 and 16, against 20, 2 and
		// 4 in CrusherEntity.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 500);
		builder = builder.m_22268_(Attributes.f_22284_, 12);
		builder = builder.m_22268_(Attributes.f_22281_, 16);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Loops idle or walk only while no one-shot is named. Idle needs no movement and a limb
		// swing strictly between -0.15 and 0.15.
		if (this.animationprocedure.equals("empty")) {
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A stopped controller gets the named one-shot. If it still reads STOPPED right after, the
		// field goes back to "empty" and the controller is reset, returning control to movement.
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
		// The predicates read animationprocedure, not this value.
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Two controllers, each blending over 4 ticks.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// Returns the one cache created with the entity.
		return this.cache;
	}
}
