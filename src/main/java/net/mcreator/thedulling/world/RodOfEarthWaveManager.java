/*
 * Drives server-side ground waves that spread out from an origin one square ring per tick, lifting
 * visual copies of blocks and damaging mobs on each ring. start and startMountains queue a Wave in
 * PENDING. At the end of each server tick, onServerTick moves queued waves into ACTIVE and
 * advances each one by a ring. For that ring it spawns block displays over blocks that can pop and
 * hits living entities standing on it. Each display is queued as a PopAnim, which is stepped
 * through a delay, a rise, a hold and a fall by reloading its transformation NBT, then discarded;
 * no real blocks change.
 */
package net.mcreator.thedulling.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RodOfEarthWaveManager {

	/**
	 * Waves queued by the start methods wait here until the next end-of-tick pass moves them into
	 * ACTIVE, which is walked backwards so finished waves can be removed by index.
	 */
	private static final ArrayDeque<Wave> PENDING = new ArrayDeque<>();
	private static final ArrayList<Wave> ACTIVE = new ArrayList<>();

	// Visual pop/smash animation for affected block-displays
	private static final ArrayDeque<PopAnim> POP_PENDING = new ArrayDeque<>();
	/**
	 * These mirror the wave queues for display animations; popBlockVisual adds to POP_PENDING
	 * during wave propagation, and the drain later in the same tick picks it up, so a new display
	 * is aged once in the tick it spawns.
	 */
	private static final ArrayList<PopAnim> POP_ACTIVE = new ArrayList<>();

	/** Rod of Earth wave: q=3 => 7x7 */
	public static void start(ServerLevel level, ServerPlayer player, BlockPos origin) {
		// The owner is stored as a UUID and looked up at every ring, so the wave stops once that
		// player is no longer on the server.
		PENDING.add(new Wave(level, player.getUUID(), origin.immutable(), 3));
	}

	/** Mountains wave: q=6 => 13x13 (ring r=6) */
	public static void startMountains(ServerLevel level, ServerPlayer player, BlockPos origin) {
		PENDING.add(new Wave(level, player.getUUID(), origin.immutable(), 6));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Running only in the END phase gives exactly one wave step per server tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		// Pick up newly started waves so they are processed this tick
		while (!PENDING.isEmpty()) {
			ACTIVE.add(PENDING.poll());
		}

		// --- Wave propagation ---
		for (int i = ACTIVE.size() - 1; i >= 0; i--) {
			Wave w = ACTIVE.get(i);
			if (w.level == null) {
				ACTIVE.remove(i);
				continue;
			}

			// ticksUntilNextRing starts at 0, so the first pass drops it to -1 and goes straight
			// to ring 1; with stepTicks 1, each later tick adds one ring, and a wave with maxRing
			// 3 is removed on its fourth tick.
			w.ticksUntilNextRing--;
			if (w.ticksUntilNextRing > 0)
				continue;
			w.ticksUntilNextRing = w.stepTicks;

			w.ring++;
			if (w.ring > w.maxRing) {
				ACTIVE.remove(i);
				continue;
			}

			// The lookup comes after the ring check, so a wave whose owner has left is dropped at
			// its next step without popping or hitting anything.
			ServerPlayer player = w.level.getServer().getPlayerList().getPlayer(w.owner);
			if (player == null) {
				ACTIVE.remove(i);
				continue;
			}

			// With baseUpVel fixed at 0.35, the clamp leaves 0.35.
			double upVel = Mth.clamp(w.baseUpVel, 0.18, 0.70);

			List<BlockPos> ringPositions = squareRing(w.origin, w.ring);

			for (BlockPos p : ringPositions) {
				if (p.equals(w.origin))
					continue;

				// Tries the ring cell's own Y, then one above, then one below, and takes the first
				// block that is not air, holds no fluid and has no block entity.
				BlockPos popPos = findSolidNearY(w.level, p, 1, 1);
				if (popPos == null)
					continue;
				if (!canPop(w.level, popPos))
					continue;
				// add returns false when the packed position is already in the set, so each block
				// pops at most once per wave.
				if (!w.popped.add(popPos.asLong()))
					continue; // already popped this wave

				// Visual-only: spawn a temporary BlockDisplay that pops and lands, no real block modification/drops
				popBlockVisual(w.level, popPos, upVel);
			}

			// Entities are hit only on the current ring
			hitEntitiesOnRing(w, player);
		}

		// --- Pop/smash animations ---
		while (!POP_PENDING.isEmpty()) {
			POP_ACTIVE.add(POP_PENDING.poll());
		}

		for (int i = POP_ACTIVE.size() - 1; i >= 0; i--) {
			PopAnim p = POP_ACTIVE.get(i);
			if (p.display == null || p.display.isRemoved()) {
				POP_ACTIVE.remove(i);
				continue;
			}

			p.age++;

			// Start going up once the start delay has passed
			if (!p.startedUp && p.age >= p.startDelayTicks) {
				p.startedUp = true;
				applyDisplayTransform(p.display, p.upTransformTag, p.upTicks);
			}

			// Start going back down after peak hold
			if (p.startedUp && !p.startedDown && p.age >= (p.startDelayTicks + p.upTicks + p.peakHoldTicks)) {
				p.startedDown = true;
				applyDisplayTransform(p.display, p.baseTransformTag, p.downTicks);
			}

			// Remove when done (small guard after finishing)
			int doneAt = p.startDelayTicks + p.upTicks + p.peakHoldTicks + p.downTicks + 2;
			if (p.age >= doneAt) {
				p.display.discard();
				POP_ACTIVE.remove(i);
			}
		}
	}

	private static void hitEntitiesOnRing(Wave w, Player player) {
		// The box reaches 1.5 blocks past the ring horizontally and 2 blocks up and down, which is
		// wider than the distance band tested below.
		AABB box = new AABB(w.origin).inflate(w.ring + 1.5, 2.0, w.ring + 1.5);
		List<LivingEntity> entities = w.level.getEntitiesOfClass(
				LivingEntity.class,
				box,
				e -> e.isAlive()
						&& e != player
						&& !(e instanceof Player)
						&& !e.isAlliedTo(player));

		double ox = w.origin.getX() + 0.5;
		double oz = w.origin.getZ() + 0.5;

		for (LivingEntity le : entities) {
			int id = le.getId();
			if (w.hitEntityIds.contains(id))
				continue;

			// Chebyshev distance on XZ
			double dx = le.getX() - ox;
			double dz = le.getZ() - oz;
			double cheb = Math.max(Math.abs(dx), Math.abs(dz));

			// Band check on ring 2: an entity 2.3 blocks from the origin center passes, since 1.4
			// < 2.3 <= 2.6. Neighbouring bands overlap by 0.2, and hitEntityIds stops an entity in
			// that overlap from being hit twice.
			if (cheb <= w.ring + 0.6 && cheb > (w.ring - 0.6)) {
				w.hitEntityIds.add(id);

				DamageSource src = w.level.damageSources().playerAttack(player);
				le.hurt(src, 10.0F);

				// Equal knockback, pushing the target away from the player
				double kx = player.getX() - le.getX();
				double kz = player.getZ() - le.getZ();
				double len = Math.sqrt(kx * kx + kz * kz);
				// If the target stands on the player's position, dividing by 1 leaves a near-zero
				// direction instead of dividing by zero.
				if (len < 0.0001)
					len = 1.0;
				kx /= len;
				kz /= len;

				le.knockback(2.35, kx, kz);
			}
		}
	}

	/**
	 * Returns the 8r cells at Chebyshev distance r on the origin's Y: two full rows of 2r+1 at the
	 * Z edges, then two side columns of 2r-1 so that corners are not repeated; r=1 gives 8 cells.
	 */
	private static List<BlockPos> squareRing(BlockPos origin, int r) {
		List<BlockPos> out = new ArrayList<>();
		int y = origin.getY();

		for (int dx = -r; dx <= r; dx++) {
			out.add(new BlockPos(origin.getX() + dx, y, origin.getZ() - r));
			out.add(new BlockPos(origin.getX() + dx, y, origin.getZ() + r));
		}
		for (int dz = -r + 1; dz <= r - 1; dz++) {
			out.add(new BlockPos(origin.getX() - r, y, origin.getZ() + dz));
			out.add(new BlockPos(origin.getX() + r, y, origin.getZ() + dz));
		}

		return out;
	}

	/**
	 * Find a "solid-ish" block near base Y in the same column:
	 * - prefers base Y, then alternates upwards/downwards up to the given limits.
	 * - excludes air, fluids, and block entities (chests etc.)
	 */
	private static BlockPos findSolidNearY(ServerLevel level, BlockPos base, int down, int up) {
		if (!level.isLoaded(base))
			return null;

		int x = base.getX();
		int z = base.getZ();
		int y0 = base.getY();

		BlockPos p0 = new BlockPos(x, y0, z);
		if (isSolidCandidate(level, p0))
			return p0;

		// At each distance the upper block is tried before the lower one, so with down=up=1 the
		// order is y0, y0+1, y0-1.
		for (int d = 1; d <= Math.max(down, up); d++) {
			if (d <= up) {
				BlockPos pu = new BlockPos(x, y0 + d, z);
				if (level.isLoaded(pu) && isSolidCandidate(level, pu))
					return pu;
			}
			if (d <= down) {
				BlockPos pd = new BlockPos(x, y0 - d, z);
				if (level.isLoaded(pd) && isSolidCandidate(level, pd))
					return pd;
			}
		}

		return null;
	}

	private static boolean isSolidCandidate(ServerLevel level, BlockPos pos) {
		BlockState st = level.getBlockState(pos);
		if (st.isAir())
			return false;
		if (!st.getFluidState().isEmpty())
			return false;
		// skip blocks with block entities (inventories and other special blocks)
		if (st.hasBlockEntity())
			return false;
		return true;
	}

	private static boolean canPop(ServerLevel level, BlockPos pos) {
		BlockState st = level.getBlockState(pos);

		float hard = st.getDestroySpeed(level, pos);
		// A negative destroy speed marks unbreakable blocks, which never pop.
		if (hard < 0.0F)
			return false; // bedrock/barrier/etc
		if (st.is(Blocks.f_50752_) || st.is(Blocks.f_50375_) || st.is(Blocks.f_50258_))
			return false;

		BlockPos belowPos = pos.below();
		if (!level.isLoaded(belowPos))
			return false;

		BlockState below = level.getBlockState(belowPos);
		if (below.isAir())
			return false;

		// The block must rest on a loaded, non-air block whose top face is sturdy; blocks over air
		// or on a non-sturdy top face stay still.
		return below.isFaceSturdy(level, belowPos, Direction.UP);
	}

	private static void popBlockVisual(ServerLevel level, BlockPos pos, double upVel) {
		BlockState state = level.getBlockState(pos);
		// Repeats the candidate checks on the current state and returns without spawning anything
		// if the block no longer qualifies.
		if (state.isAir())
			return;
		if (!state.getFluidState().isEmpty())
			return;
		if (state.hasBlockEntity())
			return;

		// Pop + smash animation
		// Base transform sits slightly above the ground, scaled a little over full size.
		float baseY = 0.01F;
		float scale = 1.01F;

		// Peak height scales a bit with "upVel", clamped to a visible range.
		float height = (float) Mth.clamp(upVel * 1.25, 0.25, 0.75);

		// Visual-only lift: the entity spawns above the terrain and the transform offsets it back down.
		float spawnLift = 2.0F;

		// The entity sits 2 blocks above pos, so a Y translation of 0.01-2 draws the block 0.01
		// above pos, and the -0.5 X/Z offsets center it on the entity. At upVel 0.35 the peak
		// height is 0.4375, so upTransform lifts the block to about 0.45 above pos.
		CompoundTag baseTransform = makeTransformTag(-0.5F, baseY - spawnLift, -0.5F, scale, scale, scale);
		CompoundTag upTransform = makeTransformTag(-0.5F, baseY + height - spawnLift, -0.5F, scale, scale, scale);

		CompoundTag entityTag = new CompoundTag();
		entityTag.putString("id", "minecraft:block_display");
		entityTag.put("block_state", NbtUtils.writeBlockState(state));
		entityTag.put("transformation", baseTransform);

		// Instant apply when spawned, then we manually tween up/down
		entityTag.putInt("interpolation_duration", 0);
		entityTag.putInt("start_interpolation", 0);

		entityTag.putFloat("view_range", 64.0F);

		// No projected shadow
		entityTag.putFloat("shadow_radius", 0.0F);
		entityTag.putFloat("shadow_strength", 0.0F);

		// loadEntityRecursive builds the entity from the tag, and the callback positions it before
		// it is added to the level.
		Entity e = EntityType.loadEntityRecursive(entityTag, level, ent -> {
			// Spawn above the block position (display coordinates are entity-relative)
			ent.moveTo(pos.getX() + 0.5, pos.getY() + spawnLift, pos.getZ() + 0.5, 0.0F, 0.0F);
			return ent;
		});

		// Only a display that was created successfully is added and animated; otherwise nothing
		// spawns.
		if (e instanceof Display.BlockDisplay bd) {
			level.addFreshEntity(bd);
			// startDelay=1, up=3, hold=1, down=5 ticks
			POP_PENDING.add(new PopAnim(bd, baseTransform, upTransform, 1, 3, 1, 5));
		}
	}

	private static void applyDisplayTransform(Display.BlockDisplay bd, CompoundTag transformTag, int durationTicks) {
		CompoundTag full = new CompoundTag();
		// Round-trips the display's full saved NBT, so reloading changes only the transformation
		// and interpolation fields and keeps the block state, view range and shadow settings.
		bd.saveWithoutId(full);
		full.put("transformation", transformTag);
		// Negative durations are clamped to 0.
		full.putInt("interpolation_duration", Math.max(0, durationTicks));
		// start interpolating from the current tick
		full.putInt("start_interpolation", -1);
		bd.load(full);
	}

	/**
	 * Both rotations are the identity quaternion (0, 0, 0, 1), so the transform amounts to a
	 * translation and a scale.
	 */
	private static CompoundTag makeTransformTag(float tx, float ty, float tz, float sx, float sy, float sz) {
		CompoundTag t = new CompoundTag();
		t.put("left_rotation", floatList(0.0F, 0.0F, 0.0F, 1.0F));
		t.put("right_rotation", floatList(0.0F, 0.0F, 0.0F, 1.0F));
		t.put("translation", floatList(tx, ty, tz));
		t.put("scale", floatList(sx, sy, sz));
		return t;
	}

	/**
	 * Builds the three-element float lists used for translation and scale; the four-argument
	 * overload below builds the quaternions.
	 */
	private static ListTag floatList(float a, float b, float c) {
		ListTag list = new ListTag();
		list.add(FloatTag.valueOf(a));
		list.add(FloatTag.valueOf(b));
		list.add(FloatTag.valueOf(c));
		return list;
	}

	private static ListTag floatList(float a, float b, float c, float d) {
		ListTag list = new ListTag();
		list.add(FloatTag.valueOf(a));
		list.add(FloatTag.valueOf(b));
		list.add(FloatTag.valueOf(c));
		list.add(FloatTag.valueOf(d));
		return list;
	}

	/**
	 * Holds per-display animation state: age counts ticks since the display entered POP_ACTIVE,
	 * and the two flags make each transform change fire only once.
	 */
	private static class PopAnim {
		final Display.BlockDisplay display;
		final CompoundTag baseTransformTag;
		final CompoundTag upTransformTag;

		final int startDelayTicks;
		final int upTicks;
		final int peakHoldTicks;
		final int downTicks;

		int age = 0;
		boolean startedUp = false;
		boolean startedDown = false;

		PopAnim(Display.BlockDisplay display, CompoundTag baseTransformTag, CompoundTag upTransformTag,
				int startDelayTicks, int upTicks, int peakHoldTicks, int downTicks) {
			this.display = display;
			this.baseTransformTag = baseTransformTag;
			this.upTransformTag = upTransformTag;
			this.startDelayTicks = startDelayTicks;
			this.upTicks = upTicks;
			this.peakHoldTicks = peakHoldTicks;
			this.downTicks = downTicks;
		}
	}

	/**
	 * Holds one wave in progress: ring is the last ring processed, hitEntityIds holds IDs of
	 * entities already damaged, and popped holds packed positions of blocks already lifted, both
	 * scoped to this wave.
	 */
	private static class Wave {
		final ServerLevel level;
		final java.util.UUID owner;
		final BlockPos origin;
		final int maxRing;
		final int stepTicks = 1;
		final double baseUpVel = 0.35;

		int ring = 0;
		int ticksUntilNextRing = 0;

		final java.util.HashSet<Integer> hitEntityIds = new java.util.HashSet<>();
		final LongOpenHashSet popped = new LongOpenHashSet();

		Wave(ServerLevel level, java.util.UUID owner, BlockPos origin, int maxRing) {
			this.level = level;
			this.owner = owner;
			this.origin = origin;
			this.maxRing = maxRing;
		}
	}
}
