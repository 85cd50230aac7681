/*
 * Defines a hostile GeckoLib-animated mob that either fights normally or, once given a tunnel
 * duty, pursues a single marker entity between two block positions. assignPylonNetworkTunnelDuty
 * stores the endpoints and the marker UUID and targets the marker. Each server base tick then
 * re-applies that target, and clears the duty once the marker is gone. Goal overrides check
 * hasPylonNetworkTunnelDuty, so melee, leader following, strolling and retaliation stay idle
 * during duty. Duty state is saved to and restored from NBT, while synced entity data carries the
 * texture and an animation name to clients.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.DrillerTunnelGoal;
import net.mcreator.thedulling.FollowYourLeaderGoal;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ThroughWallsNearestTargetGoal;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DrillerEntity extends Monster implements GeoEntity {
	/**
	 * Synced values registered on this class; each gets its default in m_8097_, which must run
	 * before the entity data is read or written.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DrillerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DrillerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DrillerEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, which hands
	 * playback back to the movement controller.
	 */
	public String animationprocedure = "empty";
	/**
	 * The duty counts only when this flag and the three fields below are all set, as
	 * hasPylonNetworkTunnelDuty requires.
	 */
	private boolean pylonNetworkTunnelDuty = false;
	private BlockPos pylonNetworkTunnelFrom = null;
	private BlockPos pylonNetworkTunnelTo = null;
	private UUID pylonNetworkTunnelMarkerUUID = null;

	/**
	 * Client spawn constructor; delegates to the typed constructor with the registered entity
	 * type.
	 */
	public DrillerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DRILLER.get(), world);
	}

	/**
	 * Read by every gated goal and by the target filter to suspend normal behaviour while on duty.
	 */
	public boolean hasPylonNetworkTunnelDuty() {
		return this.pylonNetworkTunnelDuty && this.pylonNetworkTunnelFrom != null && this.pylonNetworkTunnelTo != null
				&& this.pylonNetworkTunnelMarkerUUID != null;
	}

	/**
	 * A null in any argument wipes the duty rather than storing a partial one.
	 */
	public void assignPylonNetworkTunnelDuty(BlockPos from, BlockPos to, UUID markerUUID) {
		if (from == null || to == null || markerUUID == null) {
			this.clearPylonNetworkTunnelDuty();
			return;
		}
		this.pylonNetworkTunnelDuty = true;
		// Endpoints are stored as immutable copies, so later changes to a mutable position passed
		// by the caller cannot move them.
		this.pylonNetworkTunnelFrom = from.m_7949_();
		this.pylonNetworkTunnelTo = to.m_7949_();
		this.pylonNetworkTunnelMarkerUUID = markerUUID;
		// The marker becomes the target at once. On a client getPylonNetworkTunnelMarker returns
		// null, so the target is cleared instead. The last attacker and the aggressive flag are
		// reset so no leftover combat state remains.
		this.m_6710_(this.getPylonNetworkTunnelMarker());
		this.m_6703_(null);
		this.m_21561_(false);
	}

	public void clearPylonNetworkTunnelDuty() {
		this.pylonNetworkTunnelDuty = false;
		this.pylonNetworkTunnelFrom = null;
		this.pylonNetworkTunnelTo = null;
		this.pylonNetworkTunnelMarkerUUID = null;
		// Dropping the target here stops the mob from continuing to chase the marker after the
		// duty ends.
		this.m_6710_(null);
		this.m_6703_(null);
		this.m_21561_(false);
	}

	public BlockPos getPylonNetworkTunnelFrom() {
		return this.pylonNetworkTunnelFrom;
	}

	public BlockPos getPylonNetworkTunnelTo() {
		return this.pylonNetworkTunnelTo;
	}

	public UUID getPylonNetworkTunnelMarkerUUID() {
		return this.pylonNetworkTunnelMarkerUUID;
	}

	/**
	 * Looks up the UUID only through the server level. Returns null on a client, when no entity
	 * with that UUID is loaded, when it is not a living entity, or when it is dead.
	 */
	public LivingEntity getPylonNetworkTunnelMarker() {
		if (this.pylonNetworkTunnelMarkerUUID == null || !(this.m_9236_() instanceof ServerLevel serverLevel))
			return null;
		Entity entity = serverLevel.m_8791_(this.pylonNetworkTunnelMarkerUUID);
		return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// The texture defaults to "drillerfinal" until setTexture or loaded NBT replaces it.
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "drillerfinal");
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	public DrillerEntity(EntityType<DrillerEntity> type, Level world) {
		// No experience reward and AI enabled; a step height of 1.6 lets it walk up single full
		// blocks.
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(1.6f);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Priority 1 puts the tunnel goal ahead of every other movement goal. The melee, follow
		// and stroll goals below are gated by hasPylonNetworkTunnelDuty in both their start and
		// continue checks, so they cannot run during duty.
		this.f_21345_.m_25352_(1, new DrillerTunnelGoal(this, 1.0D));
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1, false) {
			@Override
			public boolean m_8036_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8045_();
			}

			// Fixed squared reach of 2.0, about 1.41 blocks, regardless of the target's size.
			protected double m_6639_(LivingEntity entity) {
				return 2.0;
			}
		});
		this.f_21345_.m_25352_(3, new FollowYourLeaderGoal(this, 1) {
			@Override
			public boolean m_8036_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8045_();
			}
		});
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1) {
			@Override
			public boolean m_8036_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8045_();
			}
		});
		// The filter rejects any candidate while on duty, a null, an entity of the same type, one
		// blocked by NoTargetNamespaceData for this level, and a veiled mob. An entity without the
		// dull attribute passes.
		this.f_21346_.m_25352_(5, new ThroughWallsNearestTargetGoal<>(this, LivingEntity.class, 10, false, false, (entity) -> {
			if (hasPylonNetworkTunnelDuty())
				return false;
			if (entity == null)
				return false;
			if (entity.m_6095_() == this.m_6095_())
				return false;
			if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity))
				return false;
			if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob))
				return false;
			// Entities carrying the dull attribute are only targeted while it is not positive
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			return true;
		}));
		// Only the start check is gated, so a retaliation already running is not stopped by this
		// override when a duty is assigned.
		this.f_21346_.m_25352_(4, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				return !hasPylonNetworkTunnelDuty() && super.m_8036_();
			}
		});
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		// Each sound method resolves its event from the Forge registry by id on every call.
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dull_growl_guttural"));
	}

	@Override
	public void m_7355_(BlockPos pos, BlockState blockIn) {
		// Footsteps play the stomp sound at volume 0.15 and pitch 1.
		this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15f, 1);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// One damage type and the "inWall" message id are refused outright. Returning false means
		// no damage is taken, so being stuck inside blocks never hurts it.
		if (source.m_276093_(DamageTypes.f_268722_)) {
			return false;
		}
		if ("inWall".equals(source.m_19385_())) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		// Each position is packed into a single long, and absent fields are left out rather than
		// written as empty.
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("PylonNetworkTunnelDuty", this.pylonNetworkTunnelDuty);
		if (this.pylonNetworkTunnelFrom != null)
			compound.m_128356_("PylonNetworkTunnelFrom", this.pylonNetworkTunnelFrom.m_121878_());
		if (this.pylonNetworkTunnelTo != null)
			compound.m_128356_("PylonNetworkTunnelTo", this.pylonNetworkTunnelTo.m_121878_());
		if (this.pylonNetworkTunnelMarkerUUID != null)
			compound.m_128362_("PylonNetworkTunnelMarkerUUID", this.pylonNetworkTunnelMarkerUUID);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Without a saved texture, the synced default texture stays.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		// A missing duty key reads as false. If any of the four values is missing,
		// clearPylonNetworkTunnelDuty resets them all, so no partial duty survives a reload.
		this.pylonNetworkTunnelDuty = compound.m_128471_("PylonNetworkTunnelDuty");
		this.pylonNetworkTunnelFrom = compound.m_128441_("PylonNetworkTunnelFrom") ? BlockPos.m_122022_(compound.m_128454_("PylonNetworkTunnelFrom")) : null;
		this.pylonNetworkTunnelTo = compound.m_128441_("PylonNetworkTunnelTo") ? BlockPos.m_122022_(compound.m_128454_("PylonNetworkTunnelTo")) : null;
		this.pylonNetworkTunnelMarkerUUID = compound.m_128403_("PylonNetworkTunnelMarkerUUID") ? compound.m_128342_("PylonNetworkTunnelMarkerUUID") : null;
		if (!this.hasPylonNetworkTunnelDuty())
			this.clearPylonNetworkTunnelDuty();
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// Dimensions are refreshed every tick.
		this.m_6210_();
		// While on tunnel duty, keep the marker as the only target
		if (!this.m_9236_().f_46443_ && this.hasPylonNetworkTunnelDuty()) {
			LivingEntity marker = this.getPylonNetworkTunnelMarker();
			// Once the marker is dead or unloaded, the duty ends and the return skips
			// re-targeting.
			if (marker == null || !marker.m_6084_()) {
				this.clearPylonNetworkTunnelDuty();
				return;
			}
			// Re-targeting each tick undoes any target change made by other code during the tick.
			this.m_6710_(marker);
			this.m_6703_(null);
			this.m_21561_(false);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p_33597_) {
		// Scaling by 1 leaves the default dimensions for every pose unchanged.
		return super.m_6972_(p_33597_).m_20388_(1f);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Base values are movement speed 0.25, max health 30, armor 2, attack damage 5, follow
		// range 32, knockback resistance 0.2 and attack knockback 0.5.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.25);
		builder = builder.m_22268_(Attributes.f_22276_, 30);
		builder = builder.m_22268_(Attributes.f_22284_, 2);
		builder = builder.m_22268_(Attributes.f_22281_, 5);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22278_, 0.2);
		builder = builder.m_22268_(Attributes.f_22282_, 0.5);
		return builder;
	}

	private PlayState movementPredicate(AnimationState event) {
		// When no procedure animation is set, it loops idle if not moving and the limb swing lies
		// strictly between -0.15 and 0.15. For example, a swing of 0.1 gives idle and 0.2 gives
		// walk. Otherwise it stops and leaves playback to the procedure controller.
		if (animationprocedure.equals("empty")) {
			if (!event.isMoving() && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

	/**
	 * The procedure name seen on the previous frame, used to detect a change of animation.
	 */
	String prevAnim = "empty";

	private PlayState procedurePredicate(AnimationState event) {
		// Plays when a name is set and the controller has stopped, or when the name differs from
		// the last frame. Switching from name A to name B forces a reset, so B starts from its
		// first frame.
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// If the controller is still stopped after setting the animation, the name reverts to
			// "empty", so the movement controller takes over on the next frame.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			// Recording "empty" here means setting the same name again counts as a change and
			// restarts it.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// Death ticks are counted; at 20, one second at the usual 20 ticks per second, the body is
		// removed as killed.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * The synced ANIMATION value is separate from animationprocedure; neither predicate reads it.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 4 ticks; one drives looping movement and the other one-shot
		// procedure animations.
		data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
