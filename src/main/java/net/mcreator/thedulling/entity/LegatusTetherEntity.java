/*
 * Runs a grappling tether that a LegatusEntity fires at one chosen target and that moves through
 * three synced states: flying, latched and retracting. While flying, it travels in a straight line
 * and latches only onto the entity whose id it stores. On latching, it picks a link kind. Ally
 * links keep a support effect refreshed, veiled links drain health to the owner, and enemy links
 * slow the target for a fixed time, which a player can cut short. Every exit path calls
 * beginRetraction, then the tether flies back to the owner and discards itself. All game logic
 * runs on the server; the client only re-anchors the tether to its target for drawing.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class LegatusTetherEntity extends Entity {
	/**
	 * Stored in LINK_KIND; KIND_NONE is the value before a link forms and after retraction starts.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ALLY = 1;
	public static final int KIND_VEILED = 2;
	public static final int KIND_ENEMY = 3;

	/**
	 * A tether goes FLYING, then TETHERED, then RETRACTING, or straight from FLYING to RETRACTING
	 * on a miss; it never returns to an earlier state.
	 */
	public static final int STATE_FLYING = 0;
	public static final int STATE_TETHERED = 1;
	public static final int STATE_RETRACTING = 2;

	/**
	 * SPEED and RETRACT_SPEED are blocks per tick. MAX_RANGE is compared against squared distances
	 * (24 * 24 = 576), so at 0.85 a miss gives up after about 29 ticks.
	 */
	private static final double SPEED = 0.85D;
	private static final double RETRACT_SPEED = 1.5D;
	private static final double MAX_RANGE = 24D;

	/**
	 * Owner and target are kept as entity ids, with -1 meaning none, so the client can resolve
	 * them for rendering.
	 */
	private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(LegatusTetherEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(LegatusTetherEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> LINK_KIND = SynchedEntityData.m_135353_(LegatusTetherEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(LegatusTetherEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Boolean> SUPPORT_SHOT = SynchedEntityData.m_135353_(LegatusTetherEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Server-side only and not saved; used to measure how far the flight has gone.
	 */
	private Vec3 launchPos = Vec3.f_82478_;

	/**
	 * Counts down only for enemy links; ally and veiled links set it to Integer.MAX_VALUE, so they
	 * end only through the break checks in tickLatched.
	 */
	private int linkTicksRemaining = 0;

	/**
	 * supportResistanceApplied records that this tether added to the target's shared counter.
	 * cleanedUp makes cleanupLinkEffects run at most once per tether.
	 */
	private boolean supportResistanceApplied = false;
	private boolean cleanedUp = false;

	public LegatusTetherEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.LEGATUS_TETHER.get(), world);
	}

	public LegatusTetherEntity(EntityType<? extends LegatusTetherEntity> type, Level world) {
		super(type, world);
		// Collision and gravity are turned off so that position is set only by the tick code
		// below.
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	/**
	 * Returns null if owner or target is missing; otherwise the caller must add the tether to the
	 * level. If the target's anchor sits on the origin (squared length below 1e-6), the owner's
	 * look vector is used instead so that normalising never meets a zero vector.
	 */
	public static LegatusTetherEntity create(LegatusEntity owner, LivingEntity target, boolean supportShot) {
		if (owner == null || target == null) {
			return null;
		}
		LegatusTetherEntity tether = new LegatusTetherEntity(ThedullingModEntities.LEGATUS_TETHER.get(), owner.m_9236_());
		Vec3 origin = getOrigin(owner);
		tether.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, owner.m_146908_(), owner.m_146909_());
		tether.launchPos = origin;
		tether.setOwnerId(owner.m_19879_());
		tether.setTargetId(target.m_19879_());
		tether.setSupportShot(supportShot);
		Vec3 aim = getAnchor(target).m_82546_(origin);
		if (aim.m_82556_() < 1.0E-6D) {
			aim = owner.m_20154_();
		}
		tether.m_20256_(aim.m_82541_().m_82490_(SPEED));
		return tether;
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(OWNER_ID, -1);
		this.f_19804_.m_135372_(TARGET_ID, -1);
		this.f_19804_.m_135372_(LINK_KIND, KIND_NONE);
		this.f_19804_.m_135372_(STATE, STATE_FLYING);
		this.f_19804_.m_135372_(SUPPORT_SHOT, false);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_7378_(CompoundTag compound) {
	}

	@Override
	protected void m_7380_(CompoundTag compound) {
	}

	@Override
	public boolean m_142391_() {
		return false;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return EntityDimensions.m_20398_(0.25F, 0.25F);
	}

	@Override
	public boolean m_6097_() {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.m_9236_().f_46443_) {
			clientVisualTick();
			return;
		}

		LegatusEntity owner = getOwnerLegatus();
		if (owner == null || !owner.m_6084_()) {
			cleanupLinkEffects();
			this.m_146870_();
			return;
		}

		switch (getStateId()) {
			case STATE_FLYING -> tickFlying(owner);
			case STATE_TETHERED -> tickLatched(owner);
			case STATE_RETRACTING -> tickRetracting(owner);
		}
	}

	/**
	 * The target moves between ticks, so the client snaps the tether to the target's anchor each
	 * tick instead of waiting for position updates.
	 */
	private void clientVisualTick() {
		if (getStateId() != STATE_TETHERED) {
			return;
		}
		LivingEntity target = getLinkedTarget();
		if (target == null || !target.m_6084_()) {
			return;
		}
		Vec3 anchor = getAnchor(target);
		this.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
	}

	/**
	 * Each tick tests only the segment from the current position to current plus velocity. Blocks
	 * are checked before entities, so a wall in front of the target stops the tether at the wall's
	 * hit point.
	 */
	private void tickFlying(LegatusEntity owner) {
		LivingEntity intendedTarget = getLinkedTarget();
		if (intendedTarget == null || !intendedTarget.m_6084_()) {
			beginRetraction();
			return;
		}

		Vec3 current = this.m_20182_();
		Vec3 next = current.m_82549_(this.m_20184_());
		BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(current, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (blockHit.m_6662_() != HitResult.Type.MISS) {
			this.m_6034_(blockHit.m_82450_().f_82479_, blockHit.m_82450_().f_82480_, blockHit.m_82450_().f_82481_);
			beginRetraction();
			return;
		}

		// The search box is the tether's box stretched along its motion and grown by 0.35. The
		// filter accepts only the live entity whose id matches TARGET_ID, so other mobs in the
		// path are passed through.
		EntityHitResult entityHit = ProjectileUtil.m_37304_(this.m_9236_(), this, current, next, this.m_20191_().m_82369_(this.m_20184_()).m_82400_(0.35D), entity
				-> entity instanceof LivingEntity candidate && candidate.m_6084_() && entity.m_19879_() == getTargetId());
		if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity living) {
			startLink(owner, living);
			return;
		}

		this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
		// Range is checked against both the launch point and the owner's current position, so the
		// owner walking away also ends the flight.
		if (this.m_20182_().m_82557_(launchPos) > MAX_RANGE * MAX_RANGE || owner.m_20280_(this) > MAX_RANGE * MAX_RANGE) {
			beginRetraction();
		}
	}

	/**
	 * For a support shot, a veiled mob takes precedence over a dull ally, and any other target
	 * makes the tether retract without linking. A non-support shot always makes an enemy link,
	 * which lasts 100 ticks.
	 */
	private void startLink(LegatusEntity owner, LivingEntity target) {
		if (target == null || !target.m_6084_()) {
			beginRetraction();
			return;
		}

		int kind;
		if (isSupportShot()) {
			if (isVeiledMob(target)) {
				kind = KIND_VEILED;
			} else if (isDullAlly(target)) {
				kind = KIND_ALLY;
			} else {
				beginRetraction();
				return;
			}
		} else {
			kind = KIND_ENEMY;
		}

		setLinkKind(kind);
		setStateId(STATE_TETHERED);
		this.m_20256_(Vec3.f_82478_);
		Vec3 anchor = getAnchor(target);
		this.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);

		if (kind == KIND_ALLY) {
			linkTicksRemaining = Integer.MAX_VALUE;
			applySupportLinkStart(target);
			refreshSupportEffects(target, owner);
		} else if (kind == KIND_VEILED) {
			linkTicksRemaining = Integer.MAX_VALUE;
		} else {
			linkTicksRemaining = 100;
			if (target instanceof Player player) {
				player.m_5661_(Component.m_237113_("You've been grabbed by a Legatus.").m_130938_(style -> style.m_178520_(0xB8E8BC)), false);
			}
		}
	}

	/**
	 * The link breaks if the target dies, moves more than 24 blocks from the owner, or a block
	 * lies between the owner's origin and the target's anchor. cleanupLinkEffects must come before
	 * beginRetraction, because it finds the target through TARGET_ID, which retraction clears.
	 */
	private void tickLatched(LegatusEntity owner) {
		LivingEntity target = getLinkedTarget();
		if (target == null || !target.m_6084_() || owner.m_20280_(target) > MAX_RANGE * MAX_RANGE || isBlocked(owner, target)) {
			cleanupLinkEffects();
			beginRetraction();
			return;
		}

		Vec3 anchor = getAnchor(target);
		this.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);

		int kind = getLinkKind();
		if (kind == KIND_ALLY) {
			// The effect applied lasts 220 ticks and is renewed every 10, so it never lapses while
			// the link holds.
			if (this.f_19797_ % 10 == 0) {
				refreshSupportEffects(target, owner);
			}
			return;
		}

		if (kind == KIND_VEILED) {
			if (!isVeiledMob(target)) {
				cleanupLinkEffects();
				beginRetraction();
				return;
			}
			if (this.m_9236_() instanceof ServerLevel sLevel) {
				sLevel.m_8767_(ParticleTypes.f_123748_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 4, 0.25D, 0.35D, 0.25D, 0.01D);
			}
			// Every 5 ticks it deals 2 damage and heals the owner 2, but only when the damage
			// actually lands; that is 8 health per second.
			if (this.f_19797_ % 5 == 0) {
				float siphon = 2.0F;
				if (target.m_6469_(owner.m_269291_().m_269425_(), siphon)) {
					owner.m_5634_(siphon);
				}
			}
			// Checked after the siphon so that a target killed by this tick's damage releases the
			// tether now.
			if (!target.m_6084_() || target.m_21223_() <= 0.0F) {
				cleanupLinkEffects();
				beginRetraction();
			}
			return;
		}

		if (kind == KIND_ENEMY) {
			restrictEnemyMovement(target);
			// Snapping is checked after slowing and before the countdown, so a successful snap
			// ends the link on that same tick.
			if (target instanceof Player player && canPlayerSnap(player, owner)) {
				cleanupLinkEffects();
				beginRetraction();
				owner.notifyPlayerSnappedTether();
				return;
			}
			linkTicksRemaining--;
			if (linkTicksRemaining <= 0) {
				cleanupLinkEffects();
				beginRetraction();
			}
		}
	}

	/**
	 * The end point is recomputed from the owner every tick, so the tether follows a moving owner.
	 * Within 1.5 blocks it snaps to the owner and discards itself.
	 */
	private void tickRetracting(LegatusEntity owner) {
		Vec3 end = getOrigin(owner);
		Vec3 current = this.m_20182_();
		Vec3 delta = end.m_82546_(current);
		double dist = delta.m_82553_();
		if (dist <= RETRACT_SPEED || dist <= 0.5D) {
			this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
			this.m_20256_(Vec3.f_82478_);
			this.m_146870_();
			return;
		}
		// Scales the offset to exactly RETRACT_SPEED; for example, a distance of 6 gives a factor
		// of 0.25 and a step of length 1.5.
		Vec3 move = delta.m_82490_(RETRACT_SPEED / dist);
		this.m_20256_(move);
		this.m_6034_(current.f_82479_ + move.f_82479_, current.f_82480_ + move.f_82480_, current.f_82481_ + move.f_82481_);
	}

	/**
	 * Clears the target id and link kind, so after this call getLinkedTarget and referencesTarget
	 * no longer see the old target.
	 */
	private void beginRetraction() {
		setStateId(STATE_RETRACTING);
		setTargetId(-1);
		setLinkKind(KIND_NONE);
		this.m_20256_(Vec3.f_82478_);
	}

	private void cleanupLinkEffects() {
		if (cleanedUp) {
			return;
		}
		cleanedUp = true;
		LivingEntity target = getLinkedTarget();
		if (target == null) {
			return;
		}
		// Only a tether that added to the counter takes one off, so enemy and veiled links never
		// remove the effect.
		if (supportResistanceApplied) {
			releaseTrackedEffect(target, "LegatusResLinks", MobEffects.f_19606_);
			supportResistanceApplied = false;
		}
	}

	private void applySupportLinkStart(LivingEntity target) {
		incrementTrackedEffect(target, "LegatusResLinks");
		supportResistanceApplied = true;
	}

	private void refreshSupportEffects(LivingEntity target, Entity source) {
		// The effect lasts 220 ticks at amplifier 2, with no ambient flag and no particles, but
		// its icon is shown.
		target.m_147207_(new MobEffectInstance(MobEffects.f_19606_, 220, 2, false, false, true), source);
	}

	/**
	 * Horizontal speed drops to 35% for players and 15% for other entities. Upward speed is cut to
	 * 60% or 35%, and downward speed is left as it is, so falling is not slowed. Mobs also have
	 * their navigation stopped, and the velocity is marked for sending to clients.
	 */
	private void restrictEnemyMovement(LivingEntity target) {
		Vec3 velocity = target.m_20184_();
		if (target instanceof Player) {
			target.m_20334_(velocity.f_82479_ * 0.35D, velocity.f_82480_ > 0 ? velocity.f_82480_ * 0.6D : velocity.f_82480_, velocity.f_82481_ * 0.35D);
		} else {
			target.m_20334_(velocity.f_82479_ * 0.15D, velocity.f_82480_ > 0 ? velocity.f_82480_ * 0.35D : velocity.f_82480_, velocity.f_82481_ * 0.15D);
			if (target instanceof net.minecraft.world.entity.Mob mob) {
				mob.m_21573_().m_26573_();
			}
		}
		target.f_19864_ = true;
	}

	/**
	 * A player can snap the tether only with a sword in either hand, a swing in progress, a clear
	 * line of sight to the owner, and their look within about 23 degrees of the owner's eyes (the
	 * dot product must exceed 0.92).
	 */
	private boolean canPlayerSnap(Player player, LegatusEntity owner) {
		if (!hasSwordEquipped(player)) return false;
		boolean leftClickReady = player.f_20911_ || player.f_20913_ > 0;
		if (!leftClickReady) return false;
		if (!player.m_142582_(owner)) return false;
		Vec3 look = player.m_20154_().m_82541_();
		Vec3 toLegatus = owner.m_146892_().m_82546_(player.m_146892_()).m_82541_();
		return look.m_82526_(toLegatus) > 0.92D;
	}

	private boolean hasSwordEquipped(Player player) {
		return player.m_21205_().m_41720_() instanceof SwordItem || player.m_21206_().m_41720_() instanceof SwordItem;
	}

	/**
	 * Uses the same owner origin and target anchor as the tether's ends. Fluids are ignored, so
	 * water does not break a link.
	 */
	private boolean isBlocked(LegatusEntity owner, LivingEntity target) {
		Vec3 start = getOrigin(owner);
		Vec3 end = getAnchor(target);
		BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
		return hit.m_6662_() != HitResult.Type.MISS;
	}

	private static boolean isVeiledMob(LivingEntity entity) {
		return entity instanceof net.minecraft.world.entity.Mob mob && VeilMindControl.isVeiled(mob);
	}

	/**
	 * Matches the entity type against the tag "minecraft:dull".
	 */
	private static boolean isDullAlly(LivingEntity entity) {
		return entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull")));
	}

	/**
	 * Starts the tether at 72% of the owner's height; for an owner 2 blocks tall, that is 1.44
	 * blocks up.
	 */
	private static Vec3 getOrigin(LegatusEntity owner) {
		return owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.72D, 0.0D);
	}

	/**
	 * Attaches the tether at 55% of the target's height.
	 */
	private static Vec3 getAnchor(LivingEntity target) {
		return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
	}

	/**
	 * A missing key reads as 0, so the first ally link sets the counter to 1.
	 */
	private static void incrementTrackedEffect(LivingEntity target, String key) {
		CompoundTag persistent = target.getPersistentData();
		persistent.m_128405_(key, persistent.m_128451_(key) + 1);
	}

	/**
	 * Lets several ally tethers share one target. With two links the counter is 2; the first
	 * release lowers it to 1 and keeps the effect, and the second removes both the key and the
	 * effect.
	 */
	private static void releaseTrackedEffect(LivingEntity target, String key, MobEffect effect) {
		CompoundTag persistent = target.getPersistentData();
		int current = persistent.m_128451_(key);
		if (current <= 1) {
			persistent.m_128473_(key);
			target.m_21195_(effect);
		} else {
			persistent.m_128405_(key, current - 1);
		}
	}

	/**
	 * Interpolates the owner's position with the same 72% height offset as getOrigin. If the owner
	 * cannot be found, it falls back to the tether's own interpolated position.
	 */
	public Vec3 getRenderStartPos(float partialTick) {
		LegatusEntity owner = getOwnerLegatus();
		if (owner == null) {
			return this.m_20318_(partialTick);
		}
		Vec3 ownerPos = owner.m_20318_(partialTick);
		return ownerPos.m_82520_(0.0D, owner.m_20206_() * 0.72D, 0.0D);
	}

	public boolean isOwnedBy(LegatusEntity owner) {
		return owner != null && owner.m_19879_() == getOwnerId();
	}

	public boolean referencesTarget(LivingEntity target) {
		return target != null && target.m_19879_() == getTargetId();
	}

	/**
	 * Resolves the synced id through the level each call, returning null if the entity is missing
	 * or of the wrong type.
	 */
	public LegatusEntity getOwnerLegatus() {
		Entity entity = this.m_9236_().m_6815_(getOwnerId());
		return entity instanceof LegatusEntity legatus ? legatus : null;
	}

	public LivingEntity getLinkedTarget() {
		Entity entity = this.m_9236_().m_6815_(getTargetId());
		return entity instanceof LivingEntity living ? living : null;
	}

	public int getOwnerId() {
		return this.f_19804_.m_135370_(OWNER_ID);
	}

	public void setOwnerId(int id) {
		this.f_19804_.m_135381_(OWNER_ID, id);
	}

	public int getTargetId() {
		return this.f_19804_.m_135370_(TARGET_ID);
	}

	public void setTargetId(int id) {
		this.f_19804_.m_135381_(TARGET_ID, id);
	}

	public int getLinkKind() {
		return this.f_19804_.m_135370_(LINK_KIND);
	}

	public void setLinkKind(int kind) {
		this.f_19804_.m_135381_(LINK_KIND, kind);
	}

	public int getStateId() {
		return this.f_19804_.m_135370_(STATE);
	}

	public void setStateId(int state) {
		this.f_19804_.m_135381_(STATE, state);
	}

	public boolean isSupportShot() {
		return this.f_19804_.m_135370_(SUPPORT_SHOT);
	}

	public void setSupportShot(boolean value) {
		this.f_19804_.m_135381_(SUPPORT_SHOT, value);
	}

	public boolean isLatched() {
		return getStateId() == STATE_TETHERED;
	}

	public boolean isRetracting() {
		return getStateId() == STATE_RETRACTING;
	}
}
