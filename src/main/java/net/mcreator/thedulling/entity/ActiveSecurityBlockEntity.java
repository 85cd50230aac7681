/*
 * A mob that stands in for an activated security block: on each m_8119_ call it keeps a target,
 * slides toward it along one axis at a time on the block grid, and fires ArcaneOrbEntity shots
 * when close with an unblocked line. Hostile instances pick players or entity types tagged dull,
 * and friendly ones pick non-player Enemy mobs. When no target lies within DEACTIVATE_RANGE it
 * places a security block carrying its own FRIENDLY flag and discards itself. slideToward,
 * riseToHoverHeight and performPreShotDash share currentMoveAxis, axisPauseTicks and
 * shotPauseTicks, which hold it still on the grid before an axis change and after each shot; these
 * timers, the fire cooldown, friendliness and target UUID round-trip through NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.block.SecurityBlockBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ActiveSecurityBlockEntity extends PathfinderMob {
	/**
	 * Synced boolean, registered false in m_8097_; it decides which targets count and is copied
	 * into the placed block on deactivation.
	 */
	private static final EntityDataAccessor<Boolean> DATA_FRIENDLY =
			SynchedEntityData.m_135353_(ActiveSecurityBlockEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Entity-type tag minecraft:dull; hostile instances attack living non-players whose type is in
	 * it.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG =
			TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	/**
	 * Distance moved per call along the single active axis, in blocks.
	 */
	private static final double MOVE_SPEED = 0.18D;
	/**
	 * Both ranges are compared as squared distances: 8 gives 64 and 16 gives 256.
	 */
	private static final double ATTACK_RANGE = 8.0D;
	private static final double DEACTIVATE_RANGE = 16.0D;
	/**
	 * Counted down once per server-side call, so shots come at most every 40 calls.
	 */
	private static final int FIRE_INTERVAL_TICKS = 40;
	private static final ResourceLocation LASERPEW_ID = new ResourceLocation("thedulling", "laserpew");

	/**
	 * Axis codes kept in currentMoveAxis and saved to NBT; AXIS_NONE means no axis is committed
	 * yet.
	 */
	private static final int AXIS_NONE = 0;
	private static final int AXIS_X = 1;
	private static final int AXIS_Y = 2;
	private static final int AXIS_Z = 3;
	private static final int AXIS_SWITCH_PAUSE_TICKS = 4;
	private static final int SHOT_PAUSE_TICKS = 6;
	private static final int MIN_HOVER_CLEARANCE = 2;
	/**
	 * Downward scan covers offsets 0 through 12, so 13 block positions starting at the entity's
	 * own block.
	 */
	private static final int MAX_FLOOR_SCAN = 12;
	private static final double PRE_SHOT_DASH_DISTANCE = 1.0D;

	private int currentMoveAxis = AXIS_NONE;
	private int axisPauseTicks = 0;
	private int shotPauseTicks = 0;

	/**
	 * Only the UUID is kept; getSecurityTarget re-resolves it each call and yields null when the
	 * entity is not found in this level.
	 */
	@Nullable
	private UUID targetUUID;
	private int fireCooldown = 0;

	public ActiveSecurityBlockEntity(EntityType<? extends ActiveSecurityBlockEntity> entityType, Level world) {
		super(entityType, world);
		this.f_19794_ = true;
		this.m_20242_(true);
		this.f_21364_ = 0;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22276_, 40.0D)
				.m_22268_(Attributes.f_22279_, 0.0D)
				.m_22268_(Attributes.f_22277_, 16.0D);
	}

	@Override
	protected void m_8099_() {
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_FRIENDLY, false);
	}

	public boolean isFriendly() {
		return this.f_19804_.m_135370_(DATA_FRIENDLY);
	}

	public void setFriendly(boolean friendly) {
		this.f_19804_.m_135381_(DATA_FRIENDLY, friendly);
	}

	/**
	 * Stores just the UUID; passing null clears the target.
	 */
	public void setSecurityTarget(@Nullable LivingEntity entity) {
		this.targetUUID = entity != null ? entity.m_20148_() : null;
	}

	@Nullable
	private LivingEntity getSecurityTarget() {
		// Resolution needs a ServerLevel, so on the client this always returns null.
		if (this.targetUUID == null || !(this.m_9236_() instanceof ServerLevel serverLevel))
			return null;
		var e = serverLevel.m_8791_(this.targetUUID);
		if (e instanceof LivingEntity living)
			return living;
		return null;
	}

	@Override
	public void m_8119_() {
		// The reset block below runs on both sides; everything after the ServerLevel check is
		// server-only.
		super.m_8119_();
		// Keep the block-like entity free of physics, falling and fire, and locked to a fixed orientation
		this.f_19794_ = true;
		this.m_20242_(true);
		this.m_183634_();
		this.m_20095_();
		this.m_146922_(0.0F);
		this.m_146926_(0.0F);
		this.f_20885_ = 0.0F;
		this.f_20883_ = 0.0F;
		this.f_19859_ = 0.0F;
		this.f_19860_ = 0.0F;

		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Timers drop before use, so a value just set to N lets the action happen again N calls
		// later.
		if (fireCooldown > 0)
			fireCooldown--;
		if (axisPauseTicks > 0)
			axisPauseTicks--;
		if (shotPauseTicks > 0)
			shotPauseTicks--;

		LivingEntity target = getSecurityTarget();
		// A stored target is replaced only once it fails validation; a nearer candidate never
		// steals focus from a valid one.
		if (!isStillValidTarget(target, this.isFriendly())) {
			target = findNearestValidTarget(serverLevel, this.m_20182_(), this.isFriendly(), DEACTIVATE_RANGE);
			setSecurityTarget(target);
		}

		if (target == null) {
			deactivate();
			return;
		}

		double distSqr = this.m_20280_(target);
		// The target search uses a cube, so a dull found near its corners can be up to about 27.7
		// blocks away; this squared check (256) deactivates in that case.
		if (distSqr > DEACTIVATE_RANGE * DEACTIVATE_RANGE) {
			deactivate();
			return;
		}

		double minHoverY = getMinimumHoverBaseY();
		// The 0.0001 margin stops floating-point error at exactly the hover height from triggering
		// another rise.
		if (this.m_20186_() + 0.0001D < minHoverY) {
			riseToHoverHeight(minHoverY);
			return;
		}

		boolean clearShot = hasClearShot(target);
		// Out of the 64 squared range or blocked sight means approach, except during the post-shot
		// pause, when it only holds its grid spot.
		if (distSqr > (ATTACK_RANGE * ATTACK_RANGE) || !clearShot) {
			if (shotPauseTicks > 0) {
				snapToGrid();
				return;
			}

			slideToward(target);
		} else {
			// Snapping first puts X and Z on block centres, so the one-block dash below also lands
			// on centres.
			snapToGrid();

			if (shotPauseTicks > 0)
				return;

			if (fireCooldown <= 0) {
				performPreShotDash(target);

				// Sight is checked again from wherever the dash left it; the cooldown and pause
				// are set only when a shot is actually fired.
				if (hasClearShot(target)) {
					fireAt(target);
					fireCooldown = FIRE_INTERVAL_TICKS;
					shotPauseTicks = SHOT_PAUSE_TICKS;
				}
			}
		}
	}

	/**
	 * Builds up to six one-step candidates, toward and away from the target on each axis, with the
	 * other two coordinates snapped, and keeps the lowest score. An axis where the target delta is
	 * 0 is skipped: with dx=3, dy=0, dz=-2 only X+, Z-, X- and Z+ are tried. The toward moves are
	 * scored first, so they win ties.
	 */
	private void slideToward(LivingEntity target) {
		double cx = this.m_20185_();
		double cy = this.m_20186_();
		double cz = this.m_20189_();

		double snappedX = Math.floor(cx) + 0.5D;
		double snappedY = Math.floor(cy);
		double snappedZ = Math.floor(cz) + 0.5D;

		double dx = target.m_20185_() - cx;
		// Aims the entity's centre (y+0.5) at the target's m_20188_ height, but never below the
		// hover base.
		double desiredY = Math.max(target.m_20188_() - 0.5D, getMinimumHoverBaseY());
		double dy = desiredY - cy;
		double dz = target.m_20189_() - cz;

		MoveCandidate best = null;

		// Moves along a single axis only; the other two coordinates stay on the block grid
		best = considerCandidate(best, target, AXIS_X, Math.signum(dx), cx + Math.signum(dx) * MOVE_SPEED, snappedY, snappedZ, dx);
		best = considerCandidate(best, target, AXIS_Y, Math.signum(dy), snappedX, cy + Math.signum(dy) * MOVE_SPEED, snappedZ, dy);
		best = considerCandidate(best, target, AXIS_Z, Math.signum(dz), snappedX, snappedY, cz + Math.signum(dz) * MOVE_SPEED, dz);

		best = considerCandidate(best, target, AXIS_X, -Math.signum(dx), cx - Math.signum(dx) * MOVE_SPEED, snappedY, snappedZ, dx);
		best = considerCandidate(best, target, AXIS_Y, -Math.signum(dy), snappedX, cy - Math.signum(dy) * MOVE_SPEED, snappedZ, dy);
		best = considerCandidate(best, target, AXIS_Z, -Math.signum(dz), snappedX, snappedY, cz - Math.signum(dz) * MOVE_SPEED, dz);

		if (best == null) {
			currentMoveAxis = AXIS_NONE;
			snapToGrid();
			return;
		}

		// Changing axis costs a pause. Moving on X with best now Z and no pause running: the axis
		// becomes Z, a 4-call pause starts and it snaps; the next calls keep snapping until the
		// pause reaches 0, then it moves. A different best axis during the pause is ignored.
		if (currentMoveAxis == AXIS_NONE) {
			currentMoveAxis = best.axis;
		} else if (best.axis != currentMoveAxis) {
			if (axisPauseTicks <= 0) {
				currentMoveAxis = best.axis;
				axisPauseTicks = AXIS_SWITCH_PAUSE_TICKS;
			}
			snapToGrid();
			return;
		}

		if (axisPauseTicks > 0) {
			snapToGrid();
			return;
		}

		// Position is set directly; there is no velocity or physics step.
		this.m_6034_(best.x, best.y, best.z);
	}

	/**
	 * Returns the Y the entity's base must reach: the first block from its own position down for
	 * which m_280555_ holds, plus 3, which is the top of that block plus two blocks of air. A
	 * block at y=64 gives 67. If nothing is found within 13 blocks, the current Y is returned, so
	 * no rise is demanded.
	 */
	private double getMinimumHoverBaseY() {
		BlockPos origin = BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());

		for (int i = 0; i <= MAX_FLOOR_SCAN; i++) {
			BlockPos check = origin.m_6625_(i);
			if (this.m_9236_().m_8055_(check).m_280555_()) {
				// Top of the floor block plus the hover clearance
				return check.m_123342_() + 3.0D;
			}
		}

		return this.m_20186_();
	}

	private void riseToHoverHeight(double minHoverY) {
		double snappedX = Math.floor(this.m_20185_()) + 0.5D;
		double snappedZ = Math.floor(this.m_20189_()) + 0.5D;

		// Uses the same axis-switch pause as slideToward, with Y as the wanted axis.
		if (currentMoveAxis == AXIS_NONE) {
			currentMoveAxis = AXIS_Y;
		} else if (currentMoveAxis != AXIS_Y) {
			if (axisPauseTicks <= 0) {
				currentMoveAxis = AXIS_Y;
				axisPauseTicks = AXIS_SWITCH_PAUSE_TICKS;
			}
			snapToGrid();
			return;
		}

		if (axisPauseTicks > 0) {
			snapToGrid();
			return;
		}

		// Clamped so the last step lands exactly on minHoverY instead of overshooting it.
		double nextY = Math.min(this.m_20186_() + MOVE_SPEED, minHoverY);

		if (canOccupy(snappedX, nextY, snappedZ))
			this.m_6034_(snappedX, nextY, snappedZ);
		else
			snapToGrid();
	}

	/**
	 * Tries a one-block hop before firing and takes the first free spot with a clear line to the
	 * target. If none qualifies the entity stays put, and the caller still fires if its current
	 * line is clear.
	 */
	private void performPreShotDash(LivingEntity target) {
		double minHoverY = getMinimumHoverBaseY();

		// Try the six directions starting from a random one, take the first free spot with line of sight
		int start = this.f_19796_.m_188503_(6);
		for (int i = 0; i < 6; i++) {
			int dir = (start + i) % 6;
			double nx = this.m_20185_();
			double ny = this.m_20186_();
			double nz = this.m_20189_();
			int axis = AXIS_NONE;

			switch (dir) {
				case 0 -> {
					nx += PRE_SHOT_DASH_DISTANCE;
					axis = AXIS_X;
				}
				case 1 -> {
					nx -= PRE_SHOT_DASH_DISTANCE;
					axis = AXIS_X;
				}
				case 2 -> {
					nz += PRE_SHOT_DASH_DISTANCE;
					axis = AXIS_Z;
				}
				case 3 -> {
					nz -= PRE_SHOT_DASH_DISTANCE;
					axis = AXIS_Z;
				}
				case 4 -> {
					ny += PRE_SHOT_DASH_DISTANCE;
					axis = AXIS_Y;
				}
				case 5 -> {
					double downY = ny - PRE_SHOT_DASH_DISTANCE;
					// A downward hop is skipped when it would put the base below the hover height.
					if (downY + 0.0001D < minHoverY)
						continue;
					ny = downY;
					axis = AXIS_Y;
				}
			}

			// Only the axes not being dashed along are snapped; from (10.5, 67, 4.5) direction 0
			// gives (11.5, 67, 4.5).
			if (axis != AXIS_X)
				nx = Math.floor(nx) + 0.5D;
			if (axis != AXIS_Y)
				ny = Math.floor(ny);
			if (axis != AXIS_Z)
				nz = Math.floor(nz) + 0.5D;

			if (canOccupy(nx, ny, nz) && hasClearShotFrom(nx, ny, nz, target)) {
				currentMoveAxis = axis;
				this.m_6034_(nx, ny, nz);
				return;
			}
		}
	}

	/**
	 * Returns whichever of best and the new candidate scores lower, or best unchanged when sign is
	 * 0 or the spot is blocked.
	 */
	private MoveCandidate considerCandidate(@Nullable MoveCandidate best, LivingEntity target, int axis, double sign, double x, double y, double z, double desiredDelta) {
		if (sign == 0.0D)
			return best;

		if (!canOccupy(x, y, z))
			return best;

		// Lower score is better: closer to the target, moving toward it, with line of sight
		double score = target.m_20275_(x, y + 0.5D, z);

		if (Math.signum(desiredDelta) != 0.0D && sign != Math.signum(desiredDelta))
			score += 6.0D;

		if (hasClearShotFrom(x, y, z, target))
			score -= 8.0D;

		MoveCandidate candidate = new MoveCandidate(axis, x, y, z, score);
		// A strict less-than keeps the earlier candidate on a tie.
		return best == null || candidate.score < best.score ? candidate : best;
	}

	/**
	 * Immutable result of one scored move option.
	 */
	private static class MoveCandidate {
		private final int axis;
		private final double x;
		private final double y;
		private final double z;
		private final double score;

		private MoveCandidate(int axis, double x, double y, double z, double score) {
			this.axis = axis;
			this.x = x;
			this.y = y;
			this.z = z;
			this.score = score;
		}
	}

	/**
	 * Moves the current bounding box by the offset to (x, y, z) and returns the level's m_45756_
	 * result for that box.
	 */
	private boolean canOccupy(double x, double y, double z) {
		AABB movedBox = this.m_20191_().m_82386_(x - this.m_20185_(), y - this.m_20186_(), z - this.m_20189_());
		return this.m_9236_().m_45756_(this, movedBox);
	}

	/**
	 * Centres X and Z in the current block and floors Y, but never below the hover base: (10.8,
	 * 66.3, 4.2) with base 67 becomes (10.5, 67, 4.5). That can lift it several blocks at once.
	 */
	private void snapToGrid() {
		BlockPos pos = BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());
		double snappedY = Math.max(pos.m_123342_(), getMinimumHoverBaseY());
		this.m_6034_(pos.m_123341_() + 0.5D, snappedY, pos.m_123343_() + 0.5D);
	}

	private boolean hasClearShot(LivingEntity target) {
		return hasClearShotFrom(this.m_20185_(), this.m_20186_(), this.m_20189_(), target);
	}

	/**
	 * Casts a ray from 0.5 above the given base point to the target's m_146892_ point against
	 * block collision shapes, ignoring fluids; only a full miss counts as clear.
	 */
	private boolean hasClearShotFrom(double x, double y, double z, LivingEntity target) {
		var start = new Vec3(x, y + 0.5D, z);
		var end = target.m_146892_();

		var hit = this.m_9236_().m_45547_(new ClipContext(
				start,
				end,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				this
		));

		return hit.m_6662_() == HitResult.Type.MISS;
	}

	private void fireAt(LivingEntity target) {
		if (!hasClearShot(target))
			return;

		// The orb starts at the same point used by the line-of-sight test and is aimed along the
		// unnormalised vector to the target.
		ArcaneOrbEntity orb = new ArcaneOrbEntity(ThedullingModEntities.ARCANE_ORB.get(), this.m_9236_());
		orb.m_5602_(this);

		var spawnPos = new Vec3(this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_());
		var dir = target.m_146892_().m_82546_(spawnPos);

		orb.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
		orb.shoot(dir);
		this.m_9236_().m_7967_(orb);

		// The sound is looked up by id, and the shot stays silent when nothing is registered under
		// it; pitch falls between 0.6 and 0.7.
		SoundEvent pew = ForgeRegistries.SOUND_EVENTS.getValue(LASERPEW_ID);
		if (pew != null) {
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), pew, SoundSource.HOSTILE, 1.0F, 0.6F + this.f_19796_.m_188501_() * 0.1F);
		}
	}

	protected SoundEvent m_7975_(DamageSource damageSource) {
		return SoundEvents.f_12446_;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		Entity directAttacker = source.m_7640_();
		if (directAttacker instanceof LivingEntity attacker) {
			// Damage triples when the direct attacker's m_21205_ item is in the ItemTags.f_271360_
			// tag; indirect sources keep their normal amount.
			if (attacker.m_21205_().m_204117_(ItemTags.f_271360_)) {
				amount *= 3.0F;
			}
		}

		return super.m_6469_(source, amount);
	}

	@Override
	public void m_6667_(DamageSource source) {
		// The 12 particles spawn only on the server; the sound plays before the inherited
		// handling.
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 12, 0.25D, 0.25D, 0.25D, 0.02D);
		}

		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), SoundEvents.f_11913_, SoundSource.BLOCKS, 1.0F, 1.5F);
		super.m_6667_(source);
	}

	/**
	 * Places a security block with FRIENDLY copied, at its own block when both the block-state and
	 * fluid-state checks pass, otherwise one block above, and then discards the entity. The client
	 * only discards.
	 */
	private void deactivate() {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			BlockPos pos = BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());
			BlockState state = ThedullingModBlocks.SECURITY_BLOCK.get().m_49966_()
					.m_61124_(SecurityBlockBlock.FRIENDLY, this.isFriendly());

			if (serverLevel.m_8055_(pos).m_60795_() && serverLevel.m_6425_(pos).m_76178_()) {
				serverLevel.m_7731_(pos, state, 3);
			} else {
				serverLevel.m_7731_(pos.m_7494_(), state, 3);
			}

			this.m_146870_();
		} else {
			this.m_146870_();
		}
	}

	/**
	 * A target must be alive and must not be a player passing m_7500_ or m_5833_. Friendly
	 * instances accept only non-player Enemy mobs; hostile ones accept any other player or a
	 * dull-tagged type.
	 */
	private static boolean isStillValidTarget(@Nullable LivingEntity entity, boolean friendly) {
		if (entity == null || !entity.m_6084_())
			return false;
		if (entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return false;

		if (friendly)
			return !(entity instanceof Player) && entity instanceof Enemy;

		if (entity instanceof Player)
			return true;

		return entity.m_6095_().m_204039_(DULL_TAG);
	}

	@Nullable
	public static LivingEntity findNearestValidTarget(ServerLevel level, Vec3 origin, boolean friendly, double range) {
		AABB box = new AABB(origin, origin).m_82400_(range);

		if (!friendly) {
			Player nearestPlayer = level.m_5788_(origin.f_82479_, origin.f_82480_, origin.f_82481_, range, e -> e instanceof Player p && p.m_6084_() && !p.m_7500_() && !p.m_5833_());
			if (nearestPlayer != null)
				return nearestPlayer;

			List<LivingEntity> dulls = level.m_6443_(
					LivingEntity.class,
					box,
					e -> e.m_6084_() && !(e instanceof Player) && e.m_6095_().m_204039_(DULL_TAG)
			);
			return nearestByDistance(dulls, origin);
		}

		List<LivingEntity> hostiles = level.m_6443_(
				LivingEntity.class,
				box,
				e -> e.m_6084_() && !(e instanceof Player) && e instanceof Enemy
		);
		return nearestByDistance(hostiles, origin);
	}

	@Nullable
	private static LivingEntity nearestByDistance(List<LivingEntity> entities, Vec3 origin) {
		// Picks the smallest squared distance to origin; an empty list gives null.
		return entities.stream()
				.min(Comparator.comparingDouble(e -> e.m_20238_(origin)))
				.orElse(null);
	}

	public void m_7023_(Vec3 travelVector) {
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	public boolean m_5825_() {
		return false;
	}

	public boolean m_6051_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128379_("Friendly", this.isFriendly());
		// TargetUUID is written only when set and read back only when present, so a cleared target
		// stays null after a reload.
		if (this.targetUUID != null)
			compound.m_128362_("TargetUUID", this.targetUUID);
		compound.m_128405_("FireCooldown", this.fireCooldown);
		compound.m_128405_("CurrentMoveAxis", this.currentMoveAxis);
		compound.m_128405_("AxisPauseTicks", this.axisPauseTicks);
		compound.m_128405_("ShotPauseTicks", this.shotPauseTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		this.setFriendly(compound.m_128471_("Friendly"));
		this.targetUUID = compound.m_128403_("TargetUUID") ? compound.m_128342_("TargetUUID") : null;
		this.fireCooldown = compound.m_128451_("FireCooldown");
		this.currentMoveAxis = compound.m_128451_("CurrentMoveAxis");
		this.axisPauseTicks = compound.m_128451_("AxisPauseTicks");
		this.shotPauseTicks = compound.m_128451_("ShotPauseTicks");
	}
}
