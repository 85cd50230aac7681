/*
 * Declares a GeckoLib-animated Monster with three synced values (a shot flag, an animation name
 * and a texture name) and an optional owner UUID that names a WorldBreakerEntity. The texture name
 * and owner UUID are saved to and loaded from the entity's CompoundTag under "Texture" and
 * "WorldBreaker". getEnergyOrbWorldPos turns the entity's position and f_19797_ into a point that
 * bobs above it. Two animation controllers share the plain animationprocedure field. While it
 * reads "empty", the movement controller loops idle or walk; once a name is set, the procedure
 * controller plays it and the movement controller stops.
 */
package net.mcreator.thedulling.entity;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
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

/**
 * The accessors are static, so every instance shares the same keys, while each instance keeps its
 * own values in f_19804_.
 */
public class WorldBreakerPylonEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(WorldBreakerPylonEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(WorldBreakerPylonEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(WorldBreakerPylonEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Created once per instance and returned unchanged by getAnimatableInstanceCache, so GeckoLib
	 * finds the same controller state on every frame.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * This is an ordinary field, not one of the synced accessors. "empty" means no one-shot
	 * animation is queued, and procedurePredicate sets it back to that value.
	 */
	public String animationprocedure = "empty";
	/**
	 * Holds only the owner's UUID, not a reference to the owner; an empty Optional means the pylon
	 * has no owner.
	 */
	public static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(WorldBreakerPylonEntity.class, EntityDataSerializers.f_135041_);

	/**
	 * Builds the entity from the registered WORLD_BREAKER_PYLON type alone; nothing is read from
	 * the packet.
	 */
	public WorldBreakerPylonEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.WORLD_BREAKER_PYLON.get(), world);
	}

	public WorldBreakerPylonEntity(EntityType<WorldBreakerPylonEntity> type, Level world) {
		super(type, world);
		this.f_21364_ = 5;
		m_21557_(false);
	}

	/**
	 * Gives each accessor its starting value: SHOOT false, ANIMATION "undefined", TEXTURE
	 * "worldbreakerpylon" and OWNER empty. Every accessor read elsewhere in this class needs an
	 * entry here.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "worldbreakerpylon");
		this.f_19804_.m_135372_(OWNER, Optional.empty());
	}

	/**
	 * Stores any string without checks; the save method below writes it under "Texture".
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	/**
	 * Returns Forge's spawning packet; the PlayMessages.SpawnEntity constructor above is the
	 * matching form for building the entity from it.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Adds no goals of its own, unlike YVXZEntity, so only what the parent registers is present.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
	}

	/**
	 * "Texture" is always written, but "WorldBreaker" is written only when an owner UUID is
	 * present.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		this.getWorldBreakerOwnerUUID().ifPresent(id -> compound.m_128362_("WorldBreaker", id));
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// Unlike "Texture", which keeps its current value when the entry is missing, a missing
		// "WorldBreaker" entry resets the owner to empty, so loading never keeps an owner the
		// saved data did not have.
		this.f_19804_.m_135381_(OWNER, compound.m_128403_("WorldBreaker") ? Optional.of(compound.m_128342_("WorldBreaker")) : Optional.empty());
	}

	// A pylon stands still and feeds its World Breaker through a beam from the energy orb floating
	// above it; while any of its pylons stands, the World Breaker cannot be hurt.
	public Optional<UUID> getWorldBreakerOwnerUUID() {
		return this.f_19804_.m_135370_(OWNER);
	}

	/**
	 * A null owner clears the link; otherwise the owner's m_20148_() UUID is stored, which is what
	 * getWorldBreakerOwnerUUID returns and the save method writes.
	 */
	public void setWorldBreakerOwner(WorldBreakerEntity owner) {
		this.f_19804_.m_135381_(OWNER, owner == null ? Optional.empty() : Optional.of(owner.m_20148_()));
	}

	/** The orb bobs half a block above the pylon's top. */
	public Vec3 getEnergyOrbWorldPos(float partialTick) {
		// Swings between -0.15 and 0.15 with a period of about 63 ticks (2π / 0.1): at f_19797_ +
		// partialTick = 0 it is 0, and near 15.7 it peaks at 0.15.
		double bob = Math.sin((this.f_19797_ + partialTick) * 0.1) * 0.15;
		// Starts from m_20318_(partialTick) and raises only y, by between m_20206_() + 0.35 and
		// m_20206_() + 0.65, while x and z stay as they are.
		return this.m_20318_(partialTick).m_82520_(0.0, this.m_20206_() + 0.5 + bob, 0.0);
	}

	/**
	 * Fixed to false here instead of taking the parent's answer.
	 */
	@Override
	public boolean m_6094_() {
		return false;
	}

	/**
	 * Empty body, so whatever the parent would do with the given entity here does not happen for
	 * this entity.
	 */
	@Override
	public void m_7334_(Entity entity) {
	}

	/**
	 * Sets the same five attributes as YVXZEntity on top of Mob.m_21552_(), but the first is 0.0
	 * instead of 0.25, the second 60 instead of 20 and the fourth 0 instead of 4.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.0);
		builder = builder.m_22268_(Attributes.f_22276_, 60);
		builder = builder.m_22268_(Attributes.f_22284_, 4);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		return builder;
	}

	/**
	 * For a limb swing of 0.1 with no movement this loops "idle"; a swing of 0.2, or any movement,
	 * loops "walk". Once animationprocedure holds a name it returns STOP, leaving the model to the
	 * procedure controller.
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
	 * Starts the named one-shot only while this controller is stopped, so an animation that is
	 * already playing is not restarted every frame. If the controller still reads STOPPED right
	 * after setAnimation, the name is cleared to "empty" and the controller is reset, which lets
	 * movementPredicate run again. A name set while something plays yields CONTINUE.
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

	/**
	 * This synced string is separate from animationprocedure; this class only reads and writes it
	 * through these two methods.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Both controllers run at once with a 4-tick transition, and the animationprocedure field
	 * decides which one actually plays.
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
