/*
 * Defines a flying, animated hostile mob. The constructor sets a FlyingMoveControl, the navigation
 * override returns FlyingPathNavigation, and the m_20242_ and m_8107_ overrides keep sending true
 * to super. It attacks in melee the nearest visible player or whoever hurt it, and otherwise
 * strolls to random points up to 16 blocks off on each axis. Two GeckoLib controllers share
 * animationprocedure: "empty" lets the movement controller loop "idle" or "walk", and any other
 * name is played once by the procedure controller, which then resets the field. Only the texture
 * name is saved and loaded.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public class DullhoverEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullhoverEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullhoverEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullhoverEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Plain, unsaved field both predicates test; any value other than "empty" is a pending
	 * one-shot name.
	 */
	public String animationprocedure = "empty";

	public DullhoverEntity(PlayMessages.SpawnEntity packet, Level world) {
		// Delegates to the main constructor with the registered DULLHOVER type, so both paths get
		// the flying setup.
		this(ThedullingModEntities.DULLHOVER.get(), world);
	}

	public DullhoverEntity(EntityType<DullhoverEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
		// Turn limit 10 with hover-in-place on, matched by the FlyingPathNavigation from the
		// override below.
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected PathNavigation m_6037_(Level world) {
		// Air paths to go with the flying move control; without this override the mob would keep
		// its superclass navigation.
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// "dullhover" stays the texture until setTexture or a loaded "Texture" entry replaces it.
		this.f_19804_.m_135372_(TEXTURE, "dullhover");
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
		// Speed modifier 1.2; the false flag means it does not keep chasing a target it has lost
		// sight of.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
		// It flies: the wander point is up to 16 blocks away on every axis, vertically too.
		this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.8, 20) {
			@Override
			protected Vec3 m_7037_() {
				RandomSource random = DullhoverEntity.this.m_217043_();
				// Offset per axis is (r * 2 - 1) * 16 for one random draw r; r = 0.5 leaves that
				// axis unchanged and r = 0.9 moves it by +12.8.
				double dir_x = DullhoverEntity.this.m_20185_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_y = DullhoverEntity.this.m_20186_() + ((random.m_188501_() * 2 - 1) * 16);
				double dir_z = DullhoverEntity.this.m_20189_() + ((random.m_188501_() * 2 - 1) * 16);
				return new Vec3(dir_x, dir_y, dir_z);
			}
		});
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		// The true flag limits targets to players it can see.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// The key check leaves the current texture in place when a tag has no "Texture" entry.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		// False for any distance, multiplier and source, and super is never called.
		return false;
	}

	/**
	 * The empty body means super's handling never runs for this mob.
	 */
	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	// Gravity is always disabled, whatever value is requested
	@Override
	public void m_20242_(boolean ignored) {
		// The argument is ignored and true goes to super every time, so no caller can switch the
		// setting off.
		super.m_20242_(true);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// Called after super, so the setting is true again at the end of each call whatever super
		// did.
		this.m_20242_(true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		// Same pattern as the Dullcopter with 12 for f_22276_ instead of 14, plus f_22280_ at 0.5.
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 12);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 3);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22280_, 0.5);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Still and with limb swing strictly inside (-0.15, 0.15) it loops "idle"; a swing of
			// -0.2 or any movement gives "walk".
			if (!(event.isMoving()) && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// A pending name starts only once this controller has stopped, so a one-shot set
		// mid-animation waits for the current one.
		if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// If the controller is still stopped after the request, the one-shot is taken as done.
			// The field goes back to "empty", returning the model to movementPredicate, and the
			// reset lets the same name be played again.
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
		// Updates only the synched ANIMATION value; the predicates here look at
		// animationprocedure.
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 ticks; the shared field means only one of them continues
		// in any pass.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
