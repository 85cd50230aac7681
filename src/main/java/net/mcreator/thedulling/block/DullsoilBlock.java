/*
 * Soil block with three behaviours. Bone meal always passes both checks and hands the position to
 * DullsoilOnBoneMealSuccessProcedure. A real placement may grow a GELSTALK above it. Living
 * entities reported through m_141947_ can make a PROTECTOR spawn on nearby soil. That path
 * throttles each entity with a timestamp in its persistent data, then needs a 15% roll, a base
 * from pickNearbyDullsoilSpawnBase and no live PROTECTOR close by before spawnProtectorAt runs.
 * Entities that have a DULL attribute instance never cause a spawn.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.procedures.DullsoilOnBoneMealSuccessProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DullsoilBlock extends Block implements BonemealableBlock {
	/**
	 * At most one roll per entity every 5 time units of m_46467_. At 0.15 per roll, an entity that
	 * keeps triggering passes a roll about once every 5 / 0.15 ≈ 33 units, before the location and
	 * protector checks.
	 */
	private static final int CHECK_INTERVAL_TICKS = 5;
	private static final float SPAWN_CHANCE_PER_CHECK = 0.15f;
	/**
	 * This is the horizontal half-width of the protector search box around the entity. The
	 * vertical half-height is a fixed 3.0 in m_141947_.
	 */
	private static final double NO_PROTECTOR_RADIUS = 6.0;
	/**
	 * One key is shared by every dullsoil block. Crossing several blocks therefore still gives at
	 * most one roll per interval.
	 */
	private static final String TAG_LAST_DULLSOIL_CHECK = "thedulling_last_dullsoil_check";

	public DullsoilBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154672_).m_60913_(2f, 1f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public boolean m_7370_(LevelReader worldIn, BlockPos pos, BlockState blockstate, boolean clientSide) {
		return true;
	}

	@Override
	public boolean m_214167_(Level world, RandomSource random, BlockPos pos, BlockState blockstate) {
		return true;
	}

	@Override
	public void m_214148_(ServerLevel world, RandomSource random, BlockPos pos, BlockState blockstate) {
		DullsoilOnBoneMealSuccessProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.m_6807_(state, level, pos, oldState, isMoving);
		// Skipping when the old state already belonged to this block means only a genuine
		// placement can grow a GELSTALK.
		if (oldState.m_60713_(state.m_60734_()))
			return;
		if (level.f_46443_)
			return;
		if (level instanceof ServerLevel serverLevel) {
			BlockPos above = pos.m_7494_();
			// Growth needs the cell above to pass m_60795_ and then a 1 in 8 roll.
			if (!serverLevel.m_8055_(above).m_60795_())
				return;
			if (serverLevel.m_213780_().m_188503_(8) != 0)
				return;
			serverLevel.m_7731_(above, ThedullingModBlocks.GELSTALK.get().m_49966_(), 3);
		}
	}

	@Override
	public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
		super.m_141947_(level, pos, state, entity);
		if (level.f_46443_)
			return;
		if (level instanceof ServerLevel serverLevel) {
			if (!(entity instanceof LivingEntity livingEntity))
				return;
			// Any DULL attribute instance exempts the entity, whatever its value.
			if (hasDullAttribute(livingEntity))
				return;

			long now = serverLevel.m_46467_();
			long last = entity.getPersistentData().m_128454_(TAG_LAST_DULLSOIL_CHECK);
			// The difference is signed. A stored time ahead of now blocks rolls until that time
			// has passed by 5.
			if (now - last < CHECK_INTERVAL_TICKS)
				return;
			// The timestamp is written before the chance roll, so a failed roll still uses up the
			// interval.
			entity.getPersistentData().m_128356_(TAG_LAST_DULLSOIL_CHECK, now);

			RandomSource random = serverLevel.m_213780_();
			if (random.m_188501_() >= SPAWN_CHANCE_PER_CHECK)
				return;

			BlockPos spawnBase = pickNearbyDullsoilSpawnBase(serverLevel, pos, random);
			if (spawnBase == null)
				return;

			// The box is centred on the entity, not on this block, and spans 12 x 6 x 12 blocks.
			AABB area = new AABB(entity.m_20185_() - NO_PROTECTOR_RADIUS, entity.m_20186_() - 3.0, entity.m_20189_() - NO_PROTECTOR_RADIUS,
					entity.m_20185_() + NO_PROTECTOR_RADIUS, entity.m_20186_() + 3.0, entity.m_20189_() + NO_PROTECTOR_RADIUS);
			// Any live PROTECTOR in the box cancels the spawn, so a second one is not added next
			// to the same entity.
			if (!serverLevel
					.m_6443_(Mob.class, area,
							mob -> mob.m_6084_() && mob.m_6095_() == ThedullingModEntities.PROTECTOR.get())
					.isEmpty())
				return;

			spawnProtectorAt(serverLevel, spawnBase, random);
		}
	}

	private static boolean hasDullAttribute(LivingEntity entity) {
		AttributeInstance inst = entity.m_21051_(ThedullingModAttributes.DULL.get());
		return inst != null;
	}

	private static BlockPos pickNearbyDullsoilSpawnBase(ServerLevel level, BlockPos triggerDullsoilPos, RandomSource random) {
		// There are up to 12 random tries over offsets of -2..2 on each axis, with the centre
		// skipped. If no try fits, the method returns null and nothing spawns.
		for (int attempts = 0; attempts < 12; attempts++) {
			int dx = random.m_188503_(5) - 2; // -2..2
			int dz = random.m_188503_(5) - 2;
			if (dx == 0 && dz == 0)
				continue;
			int adx = Math.abs(dx);
			int adz = Math.abs(dz);
			int cheb = Math.max(adx, adz);
			if (cheb < 1 || cheb > 2)
				continue;

			// The base stays on the same y as the triggering block. For example, dx=2, dz=-1 tests
			// the block two east and one north, and it must be loaded and be DULLSOIL too.
			BlockPos base = triggerDullsoilPos.m_7918_(dx, 0, dz);
			// loaded chunk + same base block
			if (!level.m_46749_(base))
				continue;
			if (base.equals(triggerDullsoilPos))
				continue;
			if (!level.m_8055_(base).m_60713_(ThedullingModBlocks.DULLSOIL.get()))
				continue;

			BlockPos spawnPos = base.m_7494_();
			// The spawn cell is one above the base and the head cell two above it, giving a
			// two-tall space. Both must be loaded and clear.
			BlockPos headPos = base.m_6630_(2);
			if (!level.m_46749_(spawnPos) || !level.m_46749_(headPos))
				continue;

			if (!isSpawnSpaceClear(level, spawnPos) || !isSpawnSpaceClear(level, headPos))
				continue;

			return base;
		}
		return null;
	}

	private static boolean isSpawnSpaceClear(ServerLevel level, BlockPos pos) {
		BlockState blockState = level.m_8055_(pos);
		VoxelShape shape = blockState.m_60812_(level, pos);
		// Both the collision shape and the fluid state are tested, so a cell holding a fluid fails
		// even if nothing solid is there.
		return shape.m_83281_() && blockState.m_60819_().m_76178_();
	}

	private static void spawnProtectorAt(ServerLevel level, BlockPos dullsoilBase, RandomSource random) {
		Entity protector = ThedullingModEntities.PROTECTOR.get().m_20615_(level);
		// If creation fails, nothing spawns; the timestamp already written in m_141947_ stays.
		if (protector == null)
			return;

		// This is the centre of the top face of the base. For example, base (10, 64, -3) gives
		// (10.5, 65.0, -2.5), the bottom of the spawn cell checked earlier. Yaw is random in
		// 0..360 and pitch is 0.
		double sx = dullsoilBase.m_123341_() + 0.5;
		double sy = dullsoilBase.m_123342_() + 1.0;
		double sz = dullsoilBase.m_123343_() + 0.5;
		protector.m_7678_(sx, sy, sz, random.m_188501_() * 360.0f, 0.0f);

		if (protector instanceof Mob mob) {
			// Only Mob instances get m_6518_, with MobSpawnType.TRIGGERED and the difficulty at
			// the base, and this happens before m_7967_ adds the entity.
			mob.m_6518_(level, level.m_6436_(dullsoilBase), MobSpawnType.TRIGGERED, null, null);
		}
		level.m_7967_(protector);
	}

}
