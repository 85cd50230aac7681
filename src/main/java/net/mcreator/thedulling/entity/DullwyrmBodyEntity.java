/*
 * Keeps a segment entity that trails another entity in a chain led by a DullwyrmHeadEntity. Links
 * to head and parent are held as synced runtime ids; UUIDs read from a save wait in fields until
 * getHeadId or getParentId can find those entities and swap them in. Past the f_46443_ check, each
 * m_6075_ call removes the segment if the head is missing or m_6084_ is false, else moves it part
 * way to a point behind its parent (or the head) and turns it toward that step. Damage goes to a
 * living head, and two GeckoLib controllers play an idle loop or a named one-shot from
 * animationprocedure.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import java.util.UUID;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DullwyrmBodyEntity extends Monster implements GeoEntity {
	/**
	 * Keys into the synced store f_19804_; each gets its default in m_8097_ and is read back
	 * through the getters below.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * A value of -1 means no link, and getHeadEntity and getParentEntity return null for any
	 * negative id.
	 */
	private static final EntityDataAccessor<Integer> HEAD_ID = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> PARENT_ID = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> SEGMENT_INDEX = SynchedEntityData.m_135353_(DullwyrmBodyEntity.class, EntityDataSerializers.f_135028_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of a one-shot animation for the procedure controller; "empty" means none, and
	 * procedurePredicate sets it back to "empty" once that animation has stopped.
	 */
	public String animationprocedure = "empty";
	/**
	 * The animationprocedure value seen on the previous procedurePredicate call, used to detect a
	 * new name.
	 */
	String prevAnim = "empty";
	// Links read from a save, by UUID, until the entities they name are in the level again.
	private UUID headUUID = null;
	private UUID parentUUID = null;

	/**
	 * Distance behind the parent, along its facing, of the point the segment moves toward.
	 */
	private static final double SEGMENT_SPACING = 1.0;
	/**
	 * Fraction of the gap to that point closed per updateFollowMovement call: a gap of 2.5 becomes
	 * 1.5, then 0.9, so the segment eases in without overshooting.
	 */
	private static final double FOLLOW_STRENGTH = 0.4;

	/**
	 * Uses the registered DULLWYRM_BODY type; nothing is read from the packet.
	 */
	public DullwyrmBodyEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DULLWYRM_BODY.get(), world);
	}

	/**
	 * The m_20242_(true) and f_19794_ = true settings made here are applied again on every m_6075_
	 * call, so they hold even if other code changes them.
	 */
	public DullwyrmBodyEntity(EntityType<DullwyrmBodyEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_274367_(0.0F);
		m_21530_();
		m_20242_(true);
		this.f_19794_ = true;
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "dullwyrm1");
		// Both links start unset, so a new segment has no head or parent until setHeadId and
		// setParentId are called.
		this.f_19804_.m_135372_(HEAD_ID, -1);
		this.f_19804_.m_135372_(PARENT_ID, -1);
		this.f_19804_.m_135372_(SEGMENT_INDEX, 0);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public void setHeadId(int id) {
		this.f_19804_.m_135381_(HEAD_ID, id);
	}

	public void setParentId(int id) {
		this.f_19804_.m_135381_(PARENT_ID, id);
	}

	public void setSegmentIndex(int index) {
		this.f_19804_.m_135381_(SEGMENT_INDEX, index);
	}

	/**
	 * Each call first tries to resolve a pending headUUID; once the entity is found its runtime id
	 * replaces the synced one and the UUID is dropped, so later calls just read HEAD_ID. Until
	 * then it returns HEAD_ID as it stands, which is -1 after a load that carried a UUID.
	 */
	public int getHeadId() {
		int loaded = loadedId(headUUID);
		if (loaded >= 0) {
			setHeadId(loaded);
			headUUID = null;
		}
		return this.f_19804_.m_135370_(HEAD_ID);
	}

	public int getParentId() {
		int loaded = loadedId(parentUUID);
		if (loaded >= 0) {
			setParentId(loaded);
			parentUUID = null;
		}
		return this.f_19804_.m_135370_(PARENT_ID);
	}

	/** The runtime id of the entity a saved link names, once it is in the level again; else -1. */
	private int loadedId(UUID link) {
		// Resolution only happens on a ServerLevel; on any other level, or with no pending link,
		// the result is -1.
		Entity linked = link != null && this.m_9236_() instanceof ServerLevel level ? level.m_8791_(link) : null;
		return linked != null ? linked.m_19879_() : -1;
	}

	public int getSegmentIndex() {
		return this.f_19804_.m_135370_(SEGMENT_INDEX);
	}

	/**
	 * Null for a negative id, an id m_6815_ does not find, or an entity that is not a
	 * DullwyrmHeadEntity.
	 */
	public DullwyrmHeadEntity getHeadEntity() {
		int id = getHeadId();
		if (id < 0) return null;
		Entity e = this.m_9236_().m_6815_(id);
		return e instanceof DullwyrmHeadEntity head ? head : null;
	}

	public Entity getParentEntity() {
		int id = getParentId();
		if (id < 0) return null;
		// Unlike the head lookup, any entity type is accepted as parent.
		return this.m_9236_().m_6815_(id);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawn packet, which the client turns back into an entity through the
		// PlayMessages.SpawnEntity constructor.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		// No goals
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource damagesource, float amount) {
		// Forward damage to head
		DullwyrmHeadEntity head = getHeadEntity();
		// While the head exists and m_6084_ is true, the hit and its result belong to the head and
		// the segment takes none; otherwise the segment is hit through super.
		if (head != null && head.m_6084_()) {
			return head.m_6469_(damagesource, amount);
		}
		return super.m_6469_(damagesource, amount);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		// Runtime entity ids change on a reload, so the links are saved by UUID as well.
		compound.m_128405_("HeadId", this.getHeadId());
		compound.m_128405_("ParentId", this.getParentId());
		Entity head = this.getHeadEntity();
		Entity parent = this.getParentEntity();
		UUID headLink = head != null ? head.m_20148_() : headUUID;
		UUID parentLink = parent != null ? parent.m_20148_() : parentUUID;
		if (headLink != null) compound.m_128362_("HeadUUID", headLink);
		if (parentLink != null) compound.m_128362_("ParentUUID", parentLink);
		compound.m_128405_("SegmentIndex", this.getSegmentIndex());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Each key is read only if present, so a tag without it keeps the current value.
		if (compound.m_128441_("Texture")) {
			this.setTexture(compound.m_128461_("Texture"));
		}
		if (compound.m_128441_("HeadId")) {
			this.setHeadId(compound.m_128451_("HeadId"));
		}
		if (compound.m_128441_("ParentId")) {
			this.setParentId(compound.m_128451_("ParentId"));
		}
		if (compound.m_128441_("SegmentIndex")) {
			this.setSegmentIndex(compound.m_128451_("SegmentIndex"));
		}
		// A saved UUID replaces the old runtime id, which getHeadId and getParentId resolve again.
		if (compound.m_128403_("HeadUUID")) {
			headUUID = compound.m_128342_("HeadUUID");
			this.setHeadId(-1);
		}
		if (compound.m_128403_("ParentUUID")) {
			parentUUID = compound.m_128342_("ParentUUID");
			this.setParentId(-1);
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();

		this.m_6210_();
		this.m_20242_(true);
		this.f_19794_ = true;
		// Velocity is zeroed each call, so the segment's position comes only from
		// updateFollowMovement.
		this.m_20256_(Vec3.f_82478_);

		// When the level's f_46443_ is true, only the resets above run; the head check and
		// movement are skipped.
		if (this.m_9236_().f_46443_) return;

		DullwyrmHeadEntity head = getHeadEntity();
		if (head == null || !head.m_6084_()) {
			// Head is dead or missing, despawn this segment
			this.m_146870_();
			return;
		}

		// Determine what to follow
		Entity parent = getParentEntity();
		if (parent == null || !parent.m_6084_()) {
			// With its own parent gone, a segment follows the head directly.
			parent = head;
		}

		// Move toward parent
		updateFollowMovement(parent);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1.0 leaves the base dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1.0f);
	}

	private void updateFollowMovement(Entity parent) {
		// Example: parent at (0,0,5) facing (0,0,1), segment at (0,0,0); the target is (0,0,4),
		// the gap is 4, and newPos is (0,0,1.6).
		Vec3 current = this.m_20182_();

		// Direction the parent is facing
		Vec3 forward = parent.m_20156_();
		if (forward.m_82556_() < 0.0001) {
			// Fallback: calculate direction from current position to parent
			forward = parent.m_20182_().m_82546_(current).m_82541_();
		}
		if (forward.m_82556_() < 0.0001) {
			// Still no direction, use default
			forward = new Vec3(0, 0, 1);
		}
		// Normalised again so the target sits exactly SEGMENT_SPACING behind the parent whatever
		// the chosen vector's length.
		forward = forward.m_82541_();

		// Target position is behind parent
		Vec3 targetCenter = parent.m_20182_().m_82546_(forward.m_82490_(SEGMENT_SPACING));

		// Smooth interpolation towards target
		Vec3 toTarget = targetCenter.m_82546_(current);
		Vec3 newPos = current.m_82549_(toTarget.m_82490_(FOLLOW_STRENGTH));

		moveToPositionWithRotation(current, newPos);
	}

	private void moveToPositionWithRotation(Vec3 oldPos, Vec3 newPos) {
		// Position is set first; rotation is then taken from the step just made.
		this.m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
		updateRotationFromMovement(oldPos, newPos);
	}

	private void updateRotationFromMovement(Vec3 oldPos, Vec3 newPos) {
		Vec3 diff = newPos.m_82546_(oldPos);
		// A near-zero step leaves rotation unchanged, so a segment at rest keeps its last facing
		// instead of taking the angle atan2 gives for zero.
		if (diff.m_82556_() < 0.0001) return;

		double horiz = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);
		// A step along +z gives atan2 of 90 and so yaw 0; a step along +x gives yaw -90. Pitch is
		// negative going up: a step of (0,1,1) has horiz 1 and pitch -45.
		float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * (180.0 / Math.PI)) - 90.0f;
		float pitch = (float) (-Math.atan2(diff.f_82480_, horiz) * (180.0 / Math.PI));

		this.m_146922_(yaw);
		this.m_5616_(yaw);
		this.m_146926_(pitch);
		this.f_19859_ = yaw;
		this.f_20886_ = yaw;
		this.f_19860_ = pitch;
	}

	@Override
	protected void m_6153_() {
		// f_20919_ rises by one per call and the entity is removed as KILLED when it reaches 20;
		// the equality test makes that happen once.
		++this.f_20919_;
		if (this.f_20919_ == 20) {
			this.m_142687_(Entity.RemovalReason.KILLED);
		}
	}

	private PlayState movementPredicate(AnimationState<?> event) {
		// Loops "idle" only while no one-shot is set and stops otherwise, so the two controllers
		// do not play at the same time.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState<?> event) {
		// Starts animationprocedure when it differs from prevAnim, or when the controller has
		// stopped with a name still set; a changed name also resets the controller so playback
		// begins from the start. If the controller is still stopped right after setting, the name
		// is cleared to "empty".
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim)) event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// With nothing set, the controller stops and prevAnim is cleared, so the next name
			// counts as new.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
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
		// Both controllers use a transition of 4 ticks; "movement" runs the idle loop and
		// "procedure" the one-shot.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from Mob.m_21552_ and fixes six attribute values; nothing else in the class
		// changes them.
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 10);
		builder = builder.m_22268_(Attributes.f_22284_, 6);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 0);
		builder = builder.m_22268_(Attributes.f_22278_, 100);
		return builder;
	}
}
