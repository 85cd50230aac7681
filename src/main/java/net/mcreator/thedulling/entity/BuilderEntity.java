/*
 * A flying Monster that repeatedly picks a random surface spot, travels to it, and grows a random
 * dull-stone formation there, while also spawning a RAMPART entity at intervals on the server.
 * BuildPlannerGoal drives this through a three-state machine (SEEK_TARGET, TRAVEL, EXECUTE) that
 * shares phase, currentBuildTarget, the watchdog counters and buildQueue with the outer entity.
 * EXECUTE fills buildQueue with one shape's positions, then drains at most twelve per tick through
 * tryPlaceDull. That method writes a block only where the space is free of living entities,
 * replaceable, fluid-free and touching something solid. Two GeckoLib controllers read
 * animationprocedure, where "empty" means play the idle loop.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayDeque;
import java.util.EnumSet;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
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

public class BuilderEntity extends Monster implements GeoEntity {
	/**
	 * Three synced keys are created against this class, and m_8097_ below gives each its starting
	 * value.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BuilderEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BuilderEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BuilderEntity.class, EntityDataSerializers.f_135030_);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" means no one-shot animation is requested. Any other value is played once as an
	 * animation name by procedurePredicate, which sets the field back to "empty" when the
	 * controller stops.
	 */
	public String animationprocedure = "empty";
	/**
	 * The value procedurePredicate saw on its previous pass, so a changed request can force a
	 * controller reset before the new animation starts.
	 */
	private String prevAnim = "empty";

	private enum Phase { SEEK_TARGET, TRAVEL, EXECUTE }
	/**
	 * The state machine starts by looking for a target, and every finished or abandoned build
	 * returns it here.
	 */
	private Phase phase = Phase.SEEK_TARGET;
	/**
	 * Null while seeking, and cleared again after a timeout or once the queue drains.
	 */
	private BlockPos currentBuildTarget = null;
	/**
	 * travelNoProgressTicks counts consecutive stalled TRAVEL ticks and resets when movement is
	 * seen. travelHardTimeoutTicks counts every TRAVEL tick spent out of range and is reset only
	 * when a new target is chosen.
	 */
	private int travelNoProgressTicks = 0;
	private int travelHardTimeoutTicks = 0;
	/**
	 * The entity-to-target offset from the previous watchdog pass, used to measure how much that
	 * offset changed since then.
	 */
	private double lastDX = 0.0, lastDY = 0.0, lastDZ = 0.0;

	/**
	 * The last destination handed to navigation, so gotoPos can skip re-requesting an unchanged
	 * path.
	 */
	private double lastGotoX, lastGotoY, lastGotoZ;

	/**
	 * FIFO of positions still to fill for the current formation. A position may appear twice, as
	 * the cross's centre does.
	 */
	private final ArrayDeque<BlockPos> buildQueue = new ArrayDeque<>();
	/**
	 * Caps placements per planner tick. For example, a radius-2 cube queues 125 positions and
	 * takes 11 ticks to drain (10 full batches plus 5).
	 */
	private static final int BLOCKS_PER_TICK_BUDGET = 12;

	/**
	 * Starts at 0, so the first server tick spawns a RAMPART at once.
	 */
	private int terracubeCooldown = 0;

	public BuilderEntity(PlayMessages.SpawnEntity packet, Level world) {
		// Client-side spawn path that delegates to the main constructor with the registered
		// BUILDER type.
		this(ThedullingModEntities.BUILDER.get(), world);
	}

	public BuilderEntity(EntityType<BuilderEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(0.6f);
		// FlyingMoveControl pairs with the FlyingPathNavigation from m_6037_, so the direct move
		// fallback in gotoPos can steer vertically as well.
		this.f_21342_ = new FlyingMoveControl(this, 10, true);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// "builderfinal" holds until setTexture runs or a saved Texture tag replaces it.
		this.f_19804_.m_135372_(TEXTURE, "builderfinal");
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
	protected PathNavigation m_6037_(Level world) {
		return new FlyingPathNavigation(this, world);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		// Only overrides the texture when the key exists, so saved data without it keeps the
		// default.
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		// Lower numbers are higher priority, so the planner runs at 1 between PanicGoal and
		// FloatGoal.
		this.f_21345_.m_25352_(0, new PanicGoal(this, 1.2));
		this.f_21345_.m_25352_(1, new BuilderEntity.BuildPlannerGoal(1.08));
		this.f_21345_.m_25352_(2, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public SoundEvent m_7515_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullmoan"));
	}

	@Override
	public SoundEvent m_5592_() {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public boolean m_142535_(float l, float d, DamageSource source) {
		return false;
	} // immune to fall damage.

	@Override
	public boolean m_6469_(DamageSource source, float amount) {

		if (source.m_276093_(DamageTypes.f_268671_)) // immune to fall damage.
			return false;

		if (source.m_276093_(DamageTypes.f_268585_)) // immume to impact damage.
			return false;

		if (source.m_276093_(DamageTypes.f_268722_)) // immume to wither
			return false;

		if (source.m_276093_(DamageTypes.f_268565_)) // immume to dragon breath.
			return false;

		if ("inWall".equals(source.m_19385_())) // immune to suffocation damage.
			return false;

		return super.m_6469_(source, amount);
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		m_20242_(true);
		// The spawner runs only when f_46443_ is false, so entity creation and m_7967_ happen on
		// one side only.
		if (!this.m_9236_().f_46443_) {
			tickTerracubeSpawner();
		}
	}

	private void tickTerracubeSpawner() {
		if (terracubeCooldown > 0) {
			terracubeCooldown--;
			return;
		}
		// The cooldown is reset before the spawn attempt, so a null result from m_20615_ still
		// waits the full gap. The gap is 1200 plus a draw below 601, i.e. 1200 to 1800 ticks.
		terracubeCooldown = 1200 + this.m_217043_().m_188503_(601);
		net.minecraft.world.entity.Entity terracube = ThedullingModEntities.RAMPART.get().m_20615_(this.m_9236_());
		if (terracube != null) {
			// The new entity copies this entity's position and both rotation values.
			terracube.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
			this.m_9236_().m_7967_(terracube);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose p) {
		// Scaling by 1 leaves the parent's dimensions unchanged for every pose.
		return super.m_6972_(p).m_20388_(1f);
	}

	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
	}

	@Override
	public void m_20242_(boolean ignored) {
		// The argument is ignored and true is always passed up, so no caller can switch this off.
		// m_6075_ and m_8107_ also re-apply it each tick.
		super.m_20242_(true);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_20242_(true);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.32);
		builder = builder.m_22268_(Attributes.f_22276_, 40);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 0);
		builder = builder.m_22268_(Attributes.f_22277_, 32);
		builder = builder.m_22268_(Attributes.f_22280_, 0.36);
		return builder;
	}

	private Block dullstone() {
		return ThedullingModBlocks.DULLSTONE.get();
	}

	private Block dullBricks() {
		return ThedullingModBlocks.DULLSTONE_BRICKS.get();
	}

	private Block packed() {
		return ThedullingModBlocks.PACKED_DULLSTONE.get();
	}

	/**
	 * The box spans w by h by d blocks from the position's corner. For example, (5,64,5) with
	 * 1,2,1 covers (5,64,5) to (6,66,6). It passes only when m_45772_ agrees and no LivingEntity
	 * other than this one overlaps it.
	 */
	private boolean isEntityFreeBox(BlockPos pos, int w, int h, int d) {
		AABB box = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + w, pos.m_123342_() + h, pos.m_123343_() + d);
		return m_9236_().m_45772_(box) && m_9236_().m_6443_(LivingEntity.class, box, e -> e != this).isEmpty();
	}

	private boolean canReplace(BlockPos pos) {
		BlockState st = m_9236_().m_8055_(pos);
		return st.m_60795_() || st.m_247087_();
	}

	/**
	 * Checks fall through from m_60804_ to a non-empty m_60812_ shape. If either call throws, the
	 * next test is tried, and the last fallback treats anything not m_247087_ as solid. Air is
	 * never solid.
	 */
	private boolean isSolidAt(BlockPos p) {
		BlockState s = m_9236_().m_8055_(p);
		if (s.m_60795_())
			return false;
		try {
			if (s.m_60804_(this.m_9236_(), p))
				return true;
		} catch (Throwable ignored) {
		}
		try {
			if (!s.m_60812_(this.m_9236_(), p).m_83281_())
				return true;
			return false;
		} catch (Throwable ignored) {
			return !s.m_247087_();
		}
	}

	/**
	 * Any of the six face neighbours counts. Blocks placed earlier from the queue become anchors
	 * for later ones, so the order of enqueueing decides how far a shape can grow.
	 */
	private boolean hasAnchorNeighbor(BlockPos p) {
		return isSolidAt(p.m_7495_()) || isSolidAt(p.m_7494_()) || isSolidAt(p.m_122024_()) || isSolidAt(p.m_122029_())
				|| isSolidAt(p.m_122012_()) || isSolidAt(p.m_122019_());
	}

	private Block chooseDullPalette(RandomSource rng) {
		// On average one block in four is bricks and the rest are dullstone.
		return rng.m_188503_(4) == 0 ? dullBricks() : dullstone();
	}

	/**
	 * Gates run from cheapest to most specific: entity-free 1x2 space, replaceable state, empty
	 * fluid state, then a solid neighbour. Any failure drops the position silently.
	 */
	private void tryPlaceDull(BlockPos pos) {
		if (!isEntityFreeBox(pos, 1, 2, 1))
			return;
		if (!canReplace(pos))
			return;
		if (!m_9236_().m_6425_(pos).m_76178_())
			return;
		if (!hasAnchorNeighbor(pos))
			return;
		m_9236_().m_7731_(pos, chooseDullPalette(this.m_217043_()).m_49966_(), 2);
	}

	/**
	 * Same gates as the BlockPos overload. placeQueuedBlocksBudgeted reaches this one because it
	 * passes a reused MutableBlockPos.
	 */
	private void tryPlaceDull(BlockPos.MutableBlockPos pos) {
		if (!isEntityFreeBox(pos, 1, 2, 1))
			return;
		if (!canReplace(pos))
			return;
		if (!m_9236_().m_6425_(pos).m_76178_())
			return;
		if (!hasAnchorNeighbor(pos))
			return;
		m_9236_().m_7731_(pos, chooseDullPalette(this.m_217043_()).m_49966_(), 2);
	}

	/**
	 * Replaces non-air blocks upward from yStart with the default state of Blocks.f_50016_. It
	 * stops at the first position whose 1x2x1 box holds a living entity, leaving everything above
	 * that position untouched.
	 */
	private void clearAirColumn(int x, int yStart, int z, int height) {
		BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
		for (int i = 0; i < height; i++) {
			m.m_122178_(x, yStart + i, z);
			if (!isEntityFreeBox(m, 1, 2, 1))
				break;
			BlockState st = m_9236_().m_8055_(m);
			if (!st.m_60795_())
				m_9236_().m_7731_(m, Blocks.f_50016_.m_49966_(), 2);
		}
	}

	/**
	 * Non-static, so it reads and writes the outer entity's phase, target, counters and queue
	 * directly.
	 */
	private class BuildPlannerGoal extends Goal {
		private final double speed;

		public BuildPlannerGoal(double speed) {
			// Claims both MOVE and LOOK, so goals needing either flag compete with it.
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
			this.speed = speed;
		}

		@Override
		public boolean m_8036_() {
			return true;
		}

		@Override
		public boolean m_8045_() {
			return true;
		}

		@Override
		public boolean m_6767_() {
			return false;
		}

		@Override
		public void m_8037_() {
			// One call advances at most one phase step. A null target from pickBuildTarget leaves
			// the phase at SEEK_TARGET for the next call.
			switch (phase) {
				case SEEK_TARGET -> {
					currentBuildTarget = pickBuildTarget();
					if (currentBuildTarget != null) {
						// Both counters restart per target, so a previous trip's timeout cannot
						// cut a new trip short.
						travelNoProgressTicks = 0;
						travelHardTimeoutTicks = 0;
						gotoPos(BuilderEntity.this.centerX(currentBuildTarget),
								BuilderEntity.this.centerY(currentBuildTarget),
								BuilderEntity.this.centerZ(currentBuildTarget), speed);
						phase = Phase.TRAVEL;
					}
				}

				case TRAVEL -> {
					if (currentBuildTarget == null) {
						phase = Phase.SEEK_TARGET;
						break;
					}
					double tx = BuilderEntity.this.centerX(currentBuildTarget);
					double ty = BuilderEntity.this.centerY(currentBuildTarget);
					double tz = BuilderEntity.this.centerZ(currentBuildTarget);
					// The radius is compared squared (12.96). An offset of (2,2,2) gives 12 and
					// counts as near, while (3,2,2) gives 17 and does not.
					if (!isNear(tx, ty, tz, 3.6)) {
						gotoPos(tx, ty, tz, speed);
						watchdogTravel(tx, ty, tz);
						// The hard counter grows once per out-of-range TRAVEL tick, so the 241st
						// such tick abandons the target.
						if (travelHardTimeoutTicks > 240) {
							currentBuildTarget = null;
							phase = Phase.SEEK_TARGET;
						}
					} else {
						phase = Phase.EXECUTE;
					}
				}

				case EXECUTE -> {
					// A shape is enqueued only into an empty queue. Every poll removes its entry
					// whether or not placement succeeds, so the queue always drains and the cycle
					// returns to SEEK_TARGET.
					if (buildQueue.isEmpty() && currentBuildTarget != null) {
						enqueueFormationWork(currentBuildTarget);
					}
					placeQueuedBlocksBudgeted();
					if (buildQueue.isEmpty()) {
						currentBuildTarget = null;
						phase = Phase.SEEK_TARGET;
					}
				}
			}
		}

		// helpers

		private boolean isNear(double tx, double ty, double tz, double r) {
			// Squared distance from the entity's m_20185_, m_20186_ and m_20189_ coordinates
			// avoids a square root.
			double dx = BuilderEntity.this.m_20185_() - tx, dy = BuilderEntity.this.m_20186_() - ty,
					dz = BuilderEntity.this.m_20189_() - tz;
			return dx * dx + dy * dy + dz * dz <= r * r;
		}

		private void gotoPos(double tx, double ty, double tz, double spd) {
			PathNavigation nav = BuilderEntity.this.m_21573_();
			// TRAVEL calls this every tick, so an unchanged target is skipped while m_26572_
			// reports true.
			if (nav.m_26572_() && tx == lastGotoX && ty == lastGotoY && tz == lastGotoZ) {
				return;
			}
			lastGotoX = tx;
			lastGotoY = ty;
			lastGotoZ = tz;

			// If m_26519_ refuses the path, navigation is stopped and the move control is aimed
			// straight at the point instead.
			if (!nav.m_26519_(tx, ty, tz, spd)) {
				nav.m_26573_();
				BuilderEntity.this.m_21566_().m_6849_(tx, ty, tz, spd);
			}
		}

		private void watchdogTravel(double tx, double ty, double tz) {
			double dx = BuilderEntity.this.m_20185_() - tx, dy = BuilderEntity.this.m_20186_() - ty,
					dz = BuilderEntity.this.m_20189_() - tz;
			// Progress is the summed per-axis change of the offset. Moving from offset (10,0,0) to
			// (9.99,0,0) gives 0.01, below 0.02, so that tick counts as stalled. The fields start
			// at 0, so the first pass measures the whole offset and normally counts as progress.
			double prog = Math.abs(dx - lastDX) + Math.abs(dy - lastDY) + Math.abs(dz - lastDZ);
			lastDX = dx;
			lastDY = dy;
			lastDZ = dz;

			if (prog < 0.02)
				travelNoProgressTicks++;
			else
				travelNoProgressTicks = 0;
			// After 25 stalled ticks it calls gotoPos again, which replans only if the skip
			// condition in gotoPos no longer holds.
			if (travelNoProgressTicks >= 25) {
				gotoPos(tx, ty, tz, speed);
				travelNoProgressTicks = 0;
			}
			travelHardTimeoutTicks++;
		}

		private BlockPos pickBuildTarget() {
			RandomSource rng = BuilderEntity.this.m_217043_();
			BlockPos center = BuilderEntity.this.m_20183_();

			final int radMin = 6, radMax = 32;
			for (int attempts = 0; attempts < 36; attempts++) {
				// The radius ranges from 6 to 32 blocks (6 plus a draw below 27), and the angle is
				// uniform around the full circle.
				int rad = radMin + rng.m_188503_(Math.max(1, radMax - radMin + 1));
				double ang = rng.m_188500_() * Math.PI * 2.0;
				int x = center.m_123341_() + (int) Math.round(Math.cos(ang) * rad);
				int z = center.m_123343_() + (int) Math.round(Math.sin(ang) * rad);
				// Only the Y of the heightmap position is kept. X and Z come from the rounded
				// polar offset, e.g. centre (100,70,100), radius 10, angle 0 gives column (110,
				// 100).
				BlockPos surface = m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
						new BlockPos(x, 0, z));
				BlockPos p = new BlockPos(x, surface.m_123342_(), z);
				return p;
			}
			return null;
		}


		private void placeQueuedBlocksBudgeted() {
			var m = new BlockPos.MutableBlockPos();
			int n = 0;
			// One MutableBlockPos is refilled for each polled entry, and the loop stops early if
			// the queue empties first.
			while (n < BLOCKS_PER_TICK_BUDGET && !buildQueue.isEmpty()) {
				BlockPos p = buildQueue.pollFirst();
				m.m_122178_(p.m_123341_(), p.m_123342_(), p.m_123343_());
				tryPlaceDull(m);
				n++;
			}
		}

		private void enqueueFormationWork(BlockPos origin) {
			RandomSource rng = BuilderEntity.this.m_217043_();
			// Seven outcomes, 0 to 6. Draw 6 falls through to the blob.
			switch (rng.m_188503_(7)) {
				case 0 -> enqueuePillar(origin, 3 + rng.m_188503_(6)); // tall pillar
				case 1 -> {
					enqueueSlabPlate(origin, 2 + rng.m_188503_(3)); // plate/floor
					// Only the plate case clears space, two blocks above the origin column.
					clearAirColumn(origin.m_123341_(), origin.m_123342_() + 1, origin.m_123343_(), 2);
				}
				case 2 -> enqueueCross(origin); // dullstone cross
				case 3 -> enqueueCubeChunk(origin, 1 + rng.m_188503_(2)); // 1..2 rad cube
				case 4 -> enqueuePyramid(origin, 2 + rng.m_188503_(3)); // shallow pyramid
				case 5 -> enqueueInvertedPyramid(origin, 2 + rng.m_188503_(3)); // wedge
				default -> enqueueBlobSphereish(origin, 2 + rng.m_188503_(3)); // lumpy blob
			}
		}
		private void offerIfBuildable(BlockPos.MutableBlockPos m) {
			// Stores m_7949_() rather than m, because every caller keeps reusing and changing m
			// for the next position.
			buildQueue.add(m.m_7949_());
		}

		/**
		 * Enqueued bottom-up with a height of 3 to 8, so each block can anchor on the one placed
		 * just before it.
		 */
		private void enqueuePillar(BlockPos o, int h) {
			var m = new BlockPos.MutableBlockPos();
			int x = o.m_123341_(), y = o.m_123342_(), z = o.m_123343_();
			for (int i = 0; i < h; i++) {
				m.m_122178_(x, y + i, z);
				offerIfBuildable(m);
			}
		}

		/**
		 * A square of side 2r+1 at the origin's Y. For example, r=3 queues 49 positions, each
		 * adjacent to the one queued before it in its row.
		 */
		private void enqueueSlabPlate(BlockPos o, int r) {
			var m = new BlockPos.MutableBlockPos();
			int ox = o.m_123341_(), oy = o.m_123342_(), oz = o.m_123343_();
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++) {
					m.m_122178_(ox + dx, oy, oz + dz);
					offerIfBuildable(m);
				}
		}

		/**
		 * Two seven-block arms share the centre, giving 14 entries.
		 */
		private void enqueueCross(BlockPos o) {
			var mx = new BlockPos.MutableBlockPos();
			var mz = new BlockPos.MutableBlockPos();
			int ox = o.m_123341_(), oy = o.m_123342_(), oz = o.m_123343_();
			for (int i = -3; i <= 3; i++) {
				mx.m_122178_(ox + i, oy, oz);
				mz.m_122178_(ox, oy, oz + i);
				offerIfBuildable(mx);
				offerIfBuildable(mz);
			}
		}

		/**
		 * Side 2r+1, i.e. 27 positions for r=1 and 125 for r=2. The lower layers reach below the
		 * origin, where solid ground fails canReplace.
		 */
		private void enqueueCubeChunk(BlockPos o, int r) {
			var m = new BlockPos.MutableBlockPos();
			int cx = o.m_123341_(), cy = o.m_123342_(), cz = o.m_123343_();
			for (int dx = -r; dx <= r; dx++)
				for (int dy = -r; dy <= r; dy++)
					for (int dz = -r; dz <= r; dz++) {
						m.m_122178_(cx + dx, cy + dy, cz + dz);
						offerIfBuildable(m);
					}
		}

		/**
		 * Layers shrink upward. For r=2 that is 25 + 9 + 1 = 35 positions, each layer resting on
		 * the wider one below.
		 */
		private void enqueuePyramid(BlockPos o, int r) {
			var m = new BlockPos.MutableBlockPos();
			int ox = o.m_123341_(), oy = o.m_123342_(), oz = o.m_123343_();
			for (int y = 0; y <= r; y++) {
				int rr = r - y;
				for (int dx = -rr; dx <= rr; dx++)
					for (int dz = -rr; dz <= rr; dz++) {
						m.m_122178_(ox + dx, oy + y, oz + dz);
						offerIfBuildable(m);
					}
			}
		}

		/**
		 * The widest layer sits at the origin and narrower layers go downward, so most lower
		 * entries only fill replaceable space below the surface.
		 */
		private void enqueueInvertedPyramid(BlockPos o, int r) {
			var m = new BlockPos.MutableBlockPos();
			int ox = o.m_123341_(), oy = o.m_123342_(), oz = o.m_123343_();
			for (int y = 0; y <= r; y++) {
				int rr = r - y;
				for (int dx = -rr; dx <= rr; dx++)
					for (int dz = -rr; dz <= rr; dz++) {
						m.m_122178_(ox + dx, oy - y, oz + dz);
						offerIfBuildable(m);
					}
			}
		}

		private void enqueueBlobSphereish(BlockPos o, int r) {
			var m = new BlockPos.MutableBlockPos();
			int ox = o.m_123341_(), oy = o.m_123342_(), oz = o.m_123343_();
			// Keeps offsets with Manhattan distance at most r, an octahedron. For r=2 that is 25
			// positions.
			for (int dx = -r; dx <= r; dx++)
				for (int dy = -r; dy <= r; dy++)
					for (int dz = -r; dz <= r; dz++)
						if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) <= r) {
							m.m_122178_(ox + dx, oy + dy, oz + dz);
							offerIfBuildable(m);
						}
		}
	}

	/**
	 * These three helpers aim travel and range checks at the block's centre rather than its
	 * corner.
	 */
	private double centerX(BlockPos p) {
		return p.m_123341_() + 0.5;
	}

	private double centerY(BlockPos p) {
		return p.m_123342_() + 0.5;
	}

	private double centerZ(BlockPos p) {
		return p.m_123343_() + 0.5;
	}

	private PlayState movementPredicate(AnimationState event) {
		// Idle loops only while no procedure animation is requested. Otherwise this controller
		// stops and leaves playback to the procedure controller.
		if (this.animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		// Plays when a request exists and the controller has stopped, or when the request differs
		// from prevAnim. A changed name forces a reset first so the new animation starts from its
		// beginning.
		if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			// Once the one-shot reports STOPPED, the request returns to "empty" so
			// movementPredicate resumes idle.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		++this.f_20919_;
		// Removal with KILLED and the m_21226_ call happen only on the tick the counter reaches
		// exactly 20.
		if (this.f_20919_ == 20) {

			this.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * These accessors touch only the synced ANIMATION key, which is separate from
	 * animationprocedure.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use a 4-tick transition and run side by side, with their predicates
		// deciding which one is active.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
