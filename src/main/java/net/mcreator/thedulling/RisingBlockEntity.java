/*
 * Simulates a one-block-sized entity that carries a synced block state, speeds upward each tick
 * and, on the server, turns back into a block or a dropped item when it is about to hit a block,
 * reaches the build limit or outlives its age limit. Each tick adjusts velocity, tests the shifted
 * box for block collisions, then moves by a plain position set and carries entities resting on its
 * top up by the same rise. While it holds a non-air block, collision checks let other entities
 * treat it as solid. The carried state and age survive saving under the tag keys "BlockState" and
 * "Life".
 */
package net.mcreator.thedulling;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class RisingBlockEntity extends Entity {
	/**
	 * Synced so both sides see the same carried block; it defaults to air, and an air state makes
	 * the entity remove itself on its next tick.
	 */
	private static final EntityDataAccessor<BlockState> DATA_STATE = SynchedEntityData.m_135353_(RisingBlockEntity.class,
			EntityDataSerializers.f_135034_);

	/**
	 * Vertical speed rises by 0.04 per tick, is capped at 0.35, then is multiplied by 0.98 after
	 * the move; from rest it climbs 0.04, then 0.0392+0.04=0.0792, and once capped it climbs a
	 * steady 0.35 per tick because 0.343+0.04 is clamped back to 0.35.
	 */
	private static final double UPWARD_ACCELERATION = 0.04D;
	private static final double DRAG = 0.98D;
	private static final double MAX_UPWARD_SPEED = 0.35D;

	/**
	 * Feet within 0.2 below or 0.35 above a top surface count as standing on it; lifted entities
	 * end up 0.001 above the new top.
	 */
	private static final double PLATFORM_SURFACE_EPSILON = 0.001D;
	private static final double PLATFORM_HORIZONTAL_INFLATE = 0.001D;
	private static final double PLATFORM_GRAB_BELOW_TOP = 0.2D;
	private static final double PLATFORM_GRAB_ABOVE_TOP = 0.35D;

	/**
	 * Compared with a strict greater-than, so the block settles on the 601st counted tick.
	 */
	private static final int MAX_LIFE_TICKS = 600;

	/**
	 * Counts ticks with a non-air block; it is saved and restored, so the limit spans reloads.
	 */
	private int lifeTicks = 0;

	public RisingBlockEntity(EntityType<? extends RisingBlockEntity> type, Level level) {
		super(type, level);
		this.f_19850_ = true;
		this.m_6210_();
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_STATE, Blocks.f_50016_.m_49966_());
	}

	public void setCarriedState(BlockState state) {
		this.f_19804_.m_135381_(DATA_STATE, state);
	}

	public BlockState getCarriedState() {
		return this.f_19804_.m_135370_(DATA_STATE);
	}

	public boolean hasValidCarriedBlock() {
		BlockState state = this.getCarriedState();
		return state != null && !state.m_60795_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return EntityDimensions.m_20398_(1.0F, 1.0F);
	}

	/**
	 * Built from the position rather than the entity's bounding box: a unit cube centred on x and
	 * z whose bottom is the entity's y, so the tick can form the old and shifted boxes before
	 * moving.
	 */
	public AABB getRisingCollisionBox() {
		return new AABB(
				this.m_20185_() - 0.5D,
				this.m_20186_(),
				this.m_20189_() - 0.5D,
				this.m_20185_() + 0.5D,
				this.m_20186_() + 1.0D,
				this.m_20189_() + 0.5D);
	}

	/**
	 * While a block is carried, null counts as collidable; the entity itself, removed entities,
	 * spectators and other rising blocks are excluded, so rising blocks never collide with each
	 * other.
	 */
	public boolean canRisingBlockCollideWith(Entity entity) {
		if (!this.hasValidCarriedBlock())
			return false;
		if (entity == null)
			return true;
		if (entity == this)
			return false;
		if (entity.m_213877_())
			return false;
		if (entity.m_5833_())
			return false;
		if (entity instanceof RisingBlockEntity)
			return false;

		return true;
	}

	@Override
	public boolean m_6087_() {
		// Pickable and collidable only while not removed and holding a non-air block; it is never
		// pushed.
		return !this.m_213877_() && this.hasValidCarriedBlock();
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return !this.m_213877_() && this.hasValidCarriedBlock();
	}

	@Override
	public boolean m_7337_(Entity entity) {
		return this.canRisingBlockCollideWith(entity);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		BlockState state = this.getCarriedState();
		// Removal for an air or null state runs on both sides, before the age counter advances.
		if (state == null || state.m_60795_()) {
			this.m_146870_();
			return;
		}

		this.lifeTicks++;

		// The old box and y are taken before moving so the actual rise and the swept platform area
		// can be worked out afterwards.
		AABB oldCollisionBox = this.getRisingCollisionBox();
		double oldY = this.m_20186_();

		Vec3 motion = this.m_20184_().m_82520_(0.0D, UPWARD_ACCELERATION, 0.0D);
		if (motion.f_82480_ > MAX_UPWARD_SPEED) {
			motion = new Vec3(motion.f_82479_, MAX_UPWARD_SPEED, motion.f_82481_);
		}
		this.m_20256_(motion);

		// The box shifted by the full capped motion is tested, so the block stops before it would
		// overlap anything.
		AABB wantedCollisionBox = oldCollisionBox.m_82383_(motion);

		// Any block collision in the shifted box ends the rise, including side contact, because
		// the whole box is tested.
		boolean hitCeiling = motion.f_82480_ > 0.0D
				&& this.hasBlockCollision(wantedCollisionBox);

		// Example with a maximum build height of 320: at y 319.7 moving 0.35 the shifted top would
		// be 321.05, so the block settles.
		boolean atBuildLimit = wantedCollisionBox.f_82292_ >= this.m_9236_().m_151558_();

		boolean expired = this.lifeTicks > MAX_LIFE_TICKS;

		// Only the server places or drops the block and discards the entity; a client copy keeps
		// moving until the server's removal reaches it.
		if (!this.m_9236_().f_46443_ && (hitCeiling || atBuildLimit || expired)) {
			this.placeOrDrop((ServerLevel) this.m_9236_(), state);
			this.m_146870_();
			return;
		}

		// The position is set directly, bypassing collision movement; the ceiling test above is
		// what stops the block.
		this.m_6034_(
				this.m_20185_() + motion.f_82479_,
				this.m_20186_() + motion.f_82480_,
				this.m_20189_() + motion.f_82481_);

		double actualDy = this.m_20186_() - oldY;

		AABB newCollisionBox = this.getRisingCollisionBox();

		// Entities are carried only when the block really rose.
		if (actualDy > 0.0D) {
			this.liftEntitiesOnPlatform(oldCollisionBox, newCollisionBox, actualDy);
		}

		// Drag is applied after the move, so the next tick's acceleration starts from the damped
		// speed.
		this.m_20256_(this.m_20184_().m_82490_(DRAG));
	}

	private boolean hasBlockCollision(AABB box) {
		// True if any block collision shape meets the box.
		return this.m_9236_().m_186434_(this, box).iterator().hasNext();
	}

	// Carries entities standing on (or overlapped by) the block upward with it.
	private void liftEntitiesOnPlatform(AABB oldBox, AABB newBox, double actualDy) {
		// Searches the union of the old and new cubes widened by 0.2 vertically; old cube
		// 64.0–65.0 and new 64.35–65.35 give a y range of 63.8 to 65.55, so entities on either top
		// are found.
		AABB sweptTopArea = union(oldBox, newBox).m_82377_(
				PLATFORM_HORIZONTAL_INFLATE,
				PLATFORM_GRAB_BELOW_TOP,
				PLATFORM_HORIZONTAL_INFLATE);

		List<Entity> entities = this.m_9236_().m_6249_(this, sweptTopArea, this::canLiftEntity);

		for (Entity entity : entities) {
			AABB entityBox = entity.m_20191_();

			// An entity must overlap the new cube's footprint, widened by 0.001, to be carried.
			if (!horizontalOverlap(entityBox, newBox.m_82377_(PLATFORM_HORIZONTAL_INFLATE, 0.0D, PLATFORM_HORIZONTAL_INFLATE))) {
				continue;
			}

			double feetY = entityBox.f_82289_;
			double oldTopY = oldBox.f_82292_;
			double newTopY = newBox.f_82292_;

			// Example with old top 65.0 and new top 65.35: feet at 65.0 fall inside the old window
			// 64.8–65.35, so the entity qualifies.
			boolean wasOnOldTop = feetY >= oldTopY - PLATFORM_GRAB_BELOW_TOP
					&& feetY <= oldTopY + PLATFORM_GRAB_ABOVE_TOP;

			boolean isNearNewTop = feetY >= newTopY - PLATFORM_GRAB_BELOW_TOP
					&& feetY <= newTopY + PLATFORM_GRAB_ABOVE_TOP;

			// Also takes entities the cube has risen into, overlapping it both vertically and
			// horizontally.
			boolean blockMovedIntoEntity = entityBox.f_82292_ > newBox.f_82289_
					&& entityBox.f_82289_ < newBox.f_82292_
					&& horizontalOverlap(entityBox, newBox);

			if (!wasOnOldTop && !isNearNewTop && !blockMovedIntoEntity) {
				continue;
			}

			// Continuing the example, lift = 65.351 − 65.0 = 0.351; entities already at or above
			// the target are left alone.
			double targetFeetY = newTopY + PLATFORM_SURFACE_EPSILON;
			double lift = targetFeetY - entity.m_20191_().f_82289_;

			if (lift <= 0.0D) {
				continue;
			}

			// The lift uses the entity's own move with the piston mover type, so its own
			// collisions still apply; fall distance is cleared, it is marked on ground and
			// downward speed is zeroed so none of that carries over.
			entity.m_6478_(MoverType.PISTON, new Vec3(0.0D, lift, 0.0D));
			entity.f_19789_ = 0.0F;
			entity.m_6853_(true);

			Vec3 entityMotion = entity.m_20184_();
			if (entityMotion.f_82480_ < 0.0D) {
				entity.m_20334_(entityMotion.f_82479_, 0.0D, entityMotion.f_82481_);
			}
		}
	}

	private boolean canLiftEntity(Entity entity) {
		// Filter for the entity query: drops null, self, removed, dead, spectators and other
		// rising blocks.
		if (entity == null)
			return false;
		if (entity == this)
			return false;
		if (entity.m_213877_())
			return false;
		if (!entity.m_6084_())
			return false;
		if (entity.m_5833_())
			return false;
		if (entity instanceof RisingBlockEntity)
			return false;

		return true;
	}

	private static boolean horizontalOverlap(AABB a, AABB b) {
		// Strict comparisons, so boxes that only touch along an edge do not overlap.
		return a.f_82291_ > b.f_82288_
				&& a.f_82288_ < b.f_82291_
				&& a.f_82293_ > b.f_82290_
				&& a.f_82290_ < b.f_82293_;
	}

	private static AABB union(AABB a, AABB b) {
		return new AABB(
				Math.min(a.f_82288_, b.f_82288_),
				Math.min(a.f_82289_, b.f_82289_),
				Math.min(a.f_82290_, b.f_82290_),
				Math.max(a.f_82291_, b.f_82291_),
				Math.max(a.f_82292_, b.f_82292_),
				Math.max(a.f_82293_, b.f_82293_));
	}

	private void placeOrDrop(ServerLevel level, BlockState carried) {
		// Example: at y 70.3 the block position has y 70, and since 70.3 is above it the search
		// starts at y 71.
		BlockPos pos = this.m_20183_();
		// A block at a fractional height fills part of the cell above its base, so start from that cell.
		if (this.m_20186_() > pos.m_123342_())
			pos = pos.m_7494_();

		// Look up to two blocks down for a replaceable spot.
		BlockPos placePos = pos;
		int i = 0;
		// Steps down at most twice while the cell is not replaceable, so it checks the start cell
		// and up to two below; if all three are occupied it stops at the lowest and the drop
		// branch runs.
		while (i < 2 && !level.m_8055_(placePos).m_247087_()) {
			placePos = placePos.m_7495_();
			i++;
		}

		// If that cell is not loaded, nothing is placed or dropped.
		if (!level.m_46749_(placePos)) {
			return;
		}

		BlockPos abovePos = placePos.m_7494_();
		// Placement needs a sturdy downward face on the block directly above, the ceiling it rose
		// into; otherwise the block drops as an item, which keeps only the block and not its state
		// properties.
		boolean supported = level.m_8055_(abovePos)
				.m_60783_(level, abovePos, Direction.DOWN);
		boolean replaceable = level.m_8055_(placePos).m_247087_();

		if (supported && replaceable) {
			// Flag 3 updates neighbours and sends the change to clients.
			level.m_7731_(placePos, carried, 3);
		} else {
			Block.m_49840_(level, placePos, new ItemStack(carried.m_60734_()));
		}
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		// Without "BlockState" the default air state stays, so the loaded entity removes itself on
		// its first tick.
		if (tag.m_128441_("BlockState")) {
			this.setCarriedState(NbtUtils.m_247651_(this.m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState")));
		}

		// A missing "Life" reads as 0.
		this.lifeTicks = tag.m_128451_("Life");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		BlockState carried = this.getCarriedState();

		// Air is never written, matching the read side's fallback to air.
		if (carried != null && !carried.m_60795_()) {
			tag.m_128365_("BlockState", NbtUtils.m_129202_(carried));
		}

		tag.m_128405_("Life", this.lifeTicks);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawn packet lets the client create this custom entity type.
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
