/*
 * Lifts blocks from under living targets into block-display entities that hover above each
 * target's head and then drop as falling blocks. start and startPressureSingle both find a
 * liftable block below a target, replace it with air, spawn a display at that cell and register a
 * LiftTask in TASKS, keyed by dimension and then by display UUID. The end-of-tick handler advances
 * every task in its level and removes a task once it releases its block or loses its display.
 * tickTargetPressure is meant to be called on each caster tick; it counts down a per-caster
 * cooldown in PRESSURE_CD and caps concurrent pressure lifts per caster. Unloading a level drops
 * both maps for that dimension.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.entity.SavantEntity;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 功能：守庙人「念力攻击」：把每个目标脚下的第一个可抬方块“抓起”成 block_display，悬浮并持续追踪目标头顶；
 *      2 秒后松手（block_display -> falling_block 掉落）。
 *
 * 说明：
 * - 每 tick 直接 TP block_display 以保证目标持续追踪，并通过少量粒子提升可读性。
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SavantTelekinesisAttack {
	private SavantTelekinesisAttack() {
	}

	/**
	 * Lifetime of each task in level ticks; at 20 ticks per second this is the 2-second hold, and
	 * the block is released on the tick where age reaches 40.
	 */
	private static final int TRACK_TICKS = 40; // 持续追踪 2 秒
	private static final int LERP_TICKS = 10; // 起始 0.5 秒插值到目标头顶（更像“往上抬”）
	/**
	 * Caps the lifts one start call can spawn, counting only targets that actually produced a
	 * display, so skipped targets don't use up the limit.
	 */
	private static final int MAX_BLOCKS_PER_CAST = 12; // 安全上限（多个目标叠加时仍生效）

	/**
	 * Active tasks per dimension, keyed by the display entity's UUID; start and
	 * startPressureSingle add them, and the level tick handler removes them when tick returns
	 * true.
	 */
	private static final Map<ResourceKey<Level>, Map<UUID, LiftTask>> TASKS = new HashMap<>();

	// 词条：常驻压制（每 20 tick 给当前目标抓一块脚下方块，最多同时 2 个；已达上限直接不抓）
	private static final int PRESSURE_COOLDOWN_TICKS = 20;
	private static final int MAX_ACTIVE_PRESSURE_LIFTS = 2;
	private static final double PRESSURE_RANGE = 32.0;
	/**
	 * Remaining cooldown ticks per caster UUID, per dimension; entries are removed only on level
	 * unload.
	 */
	private static final Map<ResourceKey<Level>, Map<UUID, Integer>> PRESSURE_CD = new HashMap<>();

	/**
	 * Targets are handled in list order; a dead target, or one with no liftable block within 12
	 * cells below, is skipped without counting toward the cap.
	 */
	public static void start(ServerLevel level, SavantEntity caster, List<? extends LivingEntity> targets) {
		if (level == null || caster == null || targets == null || targets.isEmpty())
			return;

		int spawned = 0;
		for (LivingEntity target : targets) {
			if (spawned >= MAX_BLOCKS_PER_CAST)
				break;
			if (target == null || !target.m_6084_())
				continue;

			BlockPos liftPos = findLiftableBlockBelow(level, target, 12);
			if (liftPos == null)
				continue;

			BlockState state = level.m_8055_(liftPos);
			if (!isLiftable(level, liftPos, state))
				continue;

			// 直接把原位置填成空气（保证抓起后地面是空的）
			level.m_7731_(liftPos, Blocks.f_50016_.m_49966_(), 3);

			// 生成 block_display（使用短 teleport_duration，让变化更顺滑）
			Entity display = createBlockDisplayFromState(level, state, liftPos);
			if (display == null)
				continue;
			level.m_7967_(display);

			// The display's spawn position, the source cell's corner, becomes the starting point
			// of the lift interpolation.
			Vec3 startPos = display.m_20182_();
			LiftTask task = new LiftTask(display.m_20148_(), caster.m_20148_(), target.m_20148_(), state, startPos, false);
			TASKS.computeIfAbsent(level.m_46472_(), k -> new HashMap<>()).put(display.m_20148_(), task);

			spawned++;
		}
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per level tick, in the END phase and only for server levels.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel sl))
			return;

		Map<UUID, LiftTask> map = TASKS.get(sl.m_46472_());
		if (map == null || map.isEmpty())
			return;

		// Removing through the iterator lets finished tasks be dropped while the map is being
		// walked.
		Iterator<Map.Entry<UUID, LiftTask>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			LiftTask task = it.next().getValue();
			if (task.tick(sl))
				it.remove();
		}
	}

	@SubscribeEvent
	public static void onLevelUnload(LevelEvent.Unload event) {
		if (!(event.getLevel() instanceof ServerLevel sl))
			return;
		// Tasks and cooldowns for the unloaded dimension are discarded without releasing their
		// displays.
		TASKS.remove(sl.m_46472_());
		PRESSURE_CD.remove(sl.m_46472_());
	}

	/**
	 * State for one lifted block; the display, caster and target are looked up by UUID on each
	 * tick rather than held as references, and pressure marks tasks that count toward the pressure
	 * cap.
	 */
	private static final class LiftTask {
		private final UUID displayId;
		private final UUID casterId;
		private final UUID targetId;
		private final boolean pressure;
		private final BlockState blockState;
		private final Vec3 startPos;
		private int age = 0;

		LiftTask(UUID displayId, UUID casterId, UUID targetId, BlockState blockState, Vec3 startPos, boolean pressure) {
			this.displayId = displayId;
			this.casterId = casterId;
			this.targetId = targetId;
			this.blockState = blockState;
			this.startPos = startPos;
			this.pressure = pressure;
		}

		/**
		 * Returns true when the task is finished: the display is gone, the target is gone or dead
		 * (the block is dropped), or age has reached TRACK_TICKS after the final move.
		 */
		boolean tick(ServerLevel level) {
			Entity display = level.m_8791_(displayId);
			if (display == null || !display.m_6084_())
				return true;

			Entity t = level.m_8791_(targetId);
			LivingEntity target = (t instanceof LivingEntity le && le.m_6084_()) ? le : null;
			if (target == null) {
				// 目标没了：直接掉落
				release(level, display);
				return true;
			}

			// 目标头顶（尽量按同一高度贴住）
			double dx = target.m_20185_() - 0.5;
			double dy = target.m_20186_() + target.m_20206_() + 2.0;
			double dz = target.m_20189_() - 0.5;
			Vec3 desired = new Vec3(dx, dy, dz);

			Vec3 pos;
			if (age < LERP_TICKS) {
				// The fraction runs 0.1, 0.2 … 1.0 for ages 0 to 9, so the display reaches the
				// head point on the tenth tick; for example, age 4 gives 0.5, halfway from the
				// start corner.
				double tlerp = (age + 1) / (double) LERP_TICKS;
				pos = startPos.m_165921_(desired, tlerp);
			} else {
				pos = desired;
			}

			// 轻微抖动，增强“被念力捏住”的感觉（不影响追踪）
			double jx = (level.f_46441_.m_188500_() - 0.5) * 0.10;
			double jy = (level.f_46441_.m_188500_() - 0.5) * 0.06;
			double jz = (level.f_46441_.m_188500_() - 0.5) * 0.10;
			Vec3 finalPos = pos.m_82520_(jx, jy, jz);

			// 直接 TP
			display.m_6021_(finalPos.f_82479_, finalPos.f_82480_, finalPos.f_82481_);

			// 少量粒子点缀
			level.m_8767_(ThedullingModParticleTypes.EYE.get(), finalPos.f_82479_ + 0.5, finalPos.f_82480_ + 0.5, finalPos.f_82481_ + 0.5, 2, 0.25, 0.25, 0.25, 0.0);

			age++;
			if (age >= TRACK_TICKS) {
				release(level, display);
				return true;
			}
			return false;
		}

		private void release(ServerLevel level, Entity display) {
			// 掉落：block_display -> falling_block（落地失败时不掉落物品）
			BlockPos spawnPos = BlockPos.m_274561_(display.m_20185_(), display.m_20186_(), display.m_20189_());
			// The falling block is spawned at the integer cell that holds the display's corner, or the
			// first replaceable cell below it when that cell is occupied; it is then moved back to the
			// cell centre by adding +0.5 on x and z.
			while (!level.m_8055_(spawnPos).m_247087_() && spawnPos.m_123342_() > level.m_141937_())
				spawnPos = spawnPos.m_7495_();
			// If the scan reached the level's minimum height without finding a replaceable cell,
			// the display is removed and no block falls.
			if (!level.m_8055_(spawnPos).m_247087_()) {
				display.m_146870_();
				return;
			}
			// The fall height is the display's own y unless the scan moved down at least one cell;
			// for example, a display at y 70.4 over an occupied cell 70 with air at 69 falls from
			// y 69.
			double fallY = spawnPos.m_123342_() < Math.floor(display.m_20186_()) ? spawnPos.m_123342_() : display.m_20186_();
			FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, spawnPos, blockState);
			falling.f_31943_ = false;
			// The falling block is created at the found cell with the lifted state, then moved to
			// the display's x and z plus 0.5 at fallY.
			falling.m_7678_(display.m_20185_() + 0.5, fallY, display.m_20189_() + 0.5, 0f, 0f);
			display.m_146870_();
		}
	}

	/**
	 * Builds the display from an NBT tag that holds the block state, then places it at the source
	 * cell's corner; the result is null if no entity can be created from the tag.
	 */
	private static Entity createBlockDisplayFromState(ServerLevel level, BlockState state, BlockPos fromPos) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", "minecraft:block_display");
		tag.m_128365_("block_state", NbtUtils.m_129202_(state));
		tag.m_128405_("teleport_duration", 2); // 更像“追踪”而不是拉长时间的插值

		double x = fromPos.m_123341_();
		double y = fromPos.m_123342_();
		double z = fromPos.m_123343_();

		return EntityType.m_20645_(tag, level, e -> {
			e.m_7678_(x, y, z, 0f, 0f);
			return e;
		});
	}

	/**
	 * 词条「常驻压制」：每 20 tick 抓当前目标脚下第一个可抬方块；最多同时存在 2 个念力方块（否则不触发）。
	 */
	public static void tickTargetPressure(ServerLevel level, SavantEntity caster) {
		if (level == null || caster == null || !caster.m_6084_())
			return;
		if (caster.m_9236_().f_46443_)
			return;
		LivingEntity target = caster.m_5448_();
		if (target == null || !target.m_6084_())
			return;
		// Compares squared distance with 32 × 32 = 1024, so the target must be within 32 blocks.
		if (caster.m_20280_(target) > (PRESSURE_RANGE * PRESSURE_RANGE))
			return;

		Map<UUID, Integer> cdMap = PRESSURE_CD.computeIfAbsent(level.m_46472_(), k -> new HashMap<>());
		UUID casterId = caster.m_20148_();
		int cd = cdMap.getOrDefault(casterId, 0);
		// The cooldown only counts down on calls that pass the checks above, so ticks without a
		// living target in range don't advance it.
		if (cd > 0) {
			cdMap.put(casterId, cd - 1);
			return;
		}

		// 已达 2 个：直接不触发
		if (countActivePressureTasks(level, casterId) >= MAX_ACTIVE_PRESSURE_LIFTS)
			return;

		// The cooldown is reset to 20 even when nothing could be lifted; the next attempt comes on
		// the 21st qualifying call after this one.
		startPressureSingle(level, caster, target);
		cdMap.put(casterId, PRESSURE_COOLDOWN_TICKS);
	}

	/**
	 * Counts only this caster's pressure tasks in this level; lifts spawned by start are not
	 * counted.
	 */
	private static int countActivePressureTasks(ServerLevel level, UUID casterId) {
		Map<UUID, LiftTask> map = TASKS.get(level.m_46472_());
		if (map == null || map.isEmpty())
			return 0;
		int count = 0;
		for (LiftTask t : map.values()) {
			if (!t.pressure)
				continue;
			if (casterId.equals(t.casterId))
				count++;
		}
		return count;
	}

	/**
	 * Runs the same lift steps as one pass of start, for a single target and with the pressure
	 * flag set.
	 */
	private static void startPressureSingle(ServerLevel level, SavantEntity caster, LivingEntity target) {
		BlockPos liftPos = findLiftableBlockBelow(level, target, 12);
		if (liftPos == null)
			return;
		BlockState state = level.m_8055_(liftPos);
		if (!isLiftable(level, liftPos, state))
			return;
		level.m_7731_(liftPos, Blocks.f_50016_.m_49966_(), 3);
		Entity display = createBlockDisplayFromState(level, state, liftPos);
		if (display == null)
			return;
		level.m_7967_(display);
		Vec3 startPos = display.m_20182_();
		LiftTask task = new LiftTask(display.m_20148_(), caster.m_20148_(), target.m_20148_(), state, startPos, true);
		TASKS.computeIfAbsent(level.m_46472_(), k -> new HashMap<>()).put(display.m_20148_(), task);
	}

	private static BlockPos findLiftableBlockBelow(ServerLevel level, LivingEntity target, int maxDown) {
		// The scan begins one cell below the entity's block position and walks down at most
		// maxDown cells, stopping early at the level's minimum height.
		BlockPos.MutableBlockPos cur = target.m_20183_().m_122032_().m_122173_(Direction.DOWN);
		for (int i = 0; i < maxDown; i++) {
			if (cur.m_123342_() <= level.m_141937_())
				break;
			BlockState state = level.m_8055_(cur);
			if (isLiftable(level, cur, state))
				return cur.m_7949_();
			cur.m_122173_(Direction.DOWN);
		}
		return null;
	}

	/**
	 * Rejects air, any cell holding fluid, blocks without a collision shape, unbreakable blocks
	 * (negative destroy speed), and anything with a block entity.
	 */
	private static boolean isLiftable(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.m_60795_())
			return false;
		if (!state.m_60819_().m_76178_())
			return false;

		// 没有碰撞箱的方块（草、花等）不抬
		if (state.m_60812_(level, pos).m_83281_()) {
			// no collision
			return false;
		}
		if (state.m_60800_(level, pos) < 0.0F) {
			// unbreakable
			return false;
		}
		if (state.m_155947_()) {
			return false;
		}
		BlockEntity be = level.m_7702_(pos);
		if (be != null) {
			return false;
		}

		return true;
	}
}
