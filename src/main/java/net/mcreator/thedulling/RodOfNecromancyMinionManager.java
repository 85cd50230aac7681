/*
 * Static helpers that summon temporary undead minions for a player, track them by owner UUID, and
 * direct or remove them. A summon first collects standable cells around the player, falling back
 * to the player's own cell. Only once a spot exists does it remove every minion the player already
 * has in all server levels before spawning, so finding no spot leaves existing minions in place.
 * Ownership is read from the minion entities: any boneling with a matching owner counts, while a
 * savage skeleton must also be flagged as a necromancy minion.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.BonelingEntity;
import net.mcreator.thedulling.entity.SavageSkeletonEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class RodOfNecromancyMinionManager {
	/**
	 * At 20 ticks per second these are 15 and 30 seconds, passed to makeNecromancyMinion.
	 */
	public static final int ROD_MINION_DURATION_TICKS = 20 * 15;
	public static final int SAVAGE_MINION_DURATION_TICKS = 20 * 30;

	private RodOfNecromancyMinionManager() {
	}

	public static boolean spawnBonelingPack(ServerLevel level, ServerPlayer owner) {
		List<BlockPos> positions = findSummonPositions(level, owner, 3);

		if (positions.isEmpty()) {
			BlockPos fallback = owner.m_20183_();
			if (isStandable(level, fallback)) {
				positions.add(fallback);
			} else {
				return false;
			}
		}

		despawnOldMinions(owner, true);

		for (int i = 0; i < 3; i++) {
			// Spots are reused in turn when fewer than three were found: with two spots the
			// bonelings go to spots 0, 1, 0.
			BlockPos pos = positions.get(i % positions.size());

			BonelingEntity boneling = ThedullingModEntities.BONELING.get().m_20615_(level);

			// A failed creation skips that boneling, and the method still returns true.
			if (boneling == null) {
				continue;
			}

			// Centred on the block, facing the owner's yaw with zero pitch.
			boneling.m_7678_(
					pos.m_123341_() + 0.5D,
					pos.m_123342_(),
					pos.m_123343_() + 0.5D,
					owner.m_146908_(),
					0.0F);

			boneling.makeNecromancyMinion(owner, ROD_MINION_DURATION_TICKS);
			boneling.m_6593_(Component.m_237113_(owner.m_7755_().getString() + "'s Boneling"));
			boneling.m_20340_(true);
			boneling.m_21530_();

			level.m_7967_(boneling);
			spawnSmoke(level, boneling);
		}

		// The pack's sound plays at the owner's position; the single summon plays it at its spawn
		// spot.
		playSummonSound(level, owner.m_20183_(), owner.m_217043_());

		return true;
	}

	public static boolean spawnSavageSkeletonMinion(ServerLevel level, ServerPlayer owner) {
		List<BlockPos> positions = findSummonPositions(level, owner, 1);

		if (positions.isEmpty()) {
			BlockPos fallback = owner.m_20183_();
			if (isStandable(level, fallback)) {
				positions.add(fallback);
			} else {
				return false;
			}
		}

		despawnOldMinions(owner, true);

		// The positions were already shuffled, so index 0 is a random allowed spot.
		BlockPos pos = positions.get(0);

		SavageSkeletonEntity savage = ThedullingModEntities.SAVAGE_SKELETON.get().m_20615_(level);

		// Returns false here after the old minions have already been removed.
		if (savage == null) {
			return false;
		}

		savage.m_7678_(
				pos.m_123341_() + 0.5D,
				pos.m_123342_(),
				pos.m_123343_() + 0.5D,
				owner.m_146908_(),
				0.0F);

		savage.makeNecromancyMinion(owner, SAVAGE_MINION_DURATION_TICKS);

		savage.m_6593_(Component.m_237113_(owner.m_7755_().getString() + "'s Savage Skeleton"));
		savage.m_20340_(true);
		savage.m_21530_();

		level.m_7967_(savage);
		spawnSmoke(level, savage);

		playSummonSound(level, pos, owner.m_217043_());

		return true;
	}

	public static void despawnOldMinions(ServerPlayer owner, boolean smoke) {
		UUID ownerUUID = owner.m_20148_();

		// Every server level is scanned, so minions in other dimensions are removed too.
		for (ServerLevel level : owner.f_8924_.m_129785_()) {
			// Minions are collected first and despawned after the scan, so the level's entity
			// list is not changed while it is walked.
			List<Entity> minions = new ArrayList<>();
			for (Entity entity : level.m_8583_()) {
				if (entity instanceof BonelingEntity boneling && ownerUUID.equals(boneling.getNecroOwnerUUID())) {
					minions.add(boneling);
				} else if (entity instanceof SavageSkeletonEntity savage
						&& savage.isNecromancyMinion()
						&& ownerUUID.equals(savage.getNecroOwnerUUID())) {
					minions.add(savage);
				}
			}
			for (Entity minion : minions)
				despawnEntity(level, minion, smoke);
		}
	}

	public static void commandOwnedMinions(ServerPlayer owner, LivingEntity target) {
		// Ignores null or dead targets, the owner and the owner's own minions.
		if (target == null || !target.m_6084_()) {
			return;
		}

		if (target.m_20148_().equals(owner.m_20148_())) {
			return;
		}

		if (isOwnedMinion(owner, target)) {
			return;
		}

		UUID ownerUUID = owner.m_20148_();

		for (ServerLevel level : owner.f_8924_.m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				// All levels are walked, but only minions in the target's level are given the
				// target.
				if (entity.m_9236_() != target.m_9236_()) {
					continue;
				}

				if (entity instanceof BonelingEntity boneling && ownerUUID.equals(boneling.getNecroOwnerUUID())) {
					boneling.m_6710_(target);
				} else if (entity instanceof SavageSkeletonEntity savage
						&& savage.isNecromancyMinion()
						&& ownerUUID.equals(savage.getNecroOwnerUUID())) {
					savage.m_6710_(target);
				}
			}
		}
	}

	public static boolean isOwnedMinion(ServerPlayer owner, Entity entity) {
		UUID ownerUUID = owner.m_20148_();

		if (entity instanceof BonelingEntity boneling) {
			return ownerUUID.equals(boneling.getNecroOwnerUUID());
		}

		if (entity instanceof SavageSkeletonEntity savage) {
			return savage.isNecromancyMinion() && ownerUUID.equals(savage.getNecroOwnerUUID());
		}

		return false;
	}

	public static boolean sameOwnerMinions(Entity a, Entity b) {
		UUID ownerA = getMinionOwnerUUID(a);
		UUID ownerB = getMinionOwnerUUID(b);

		// False when the first entity has no owner, so two ownerless entities never match.
		return ownerA != null && ownerA.equals(ownerB);
	}

	public static UUID getMinionOwnerUUID(Entity entity) {
		// Null for anything that is not a minion, including savage skeletons not flagged as
		// minions.
		if (entity instanceof BonelingEntity boneling) {
			return boneling.getNecroOwnerUUID();
		}

		if (entity instanceof SavageSkeletonEntity savage && savage.isNecromancyMinion()) {
			return savage.getNecroOwnerUUID();
		}

		return null;
	}

	private static void despawnEntity(ServerLevel level, Entity entity, boolean smoke) {
		// Smoke is optional; the entity is discarded either way.
		if (smoke) {
			spawnSmoke(level, entity);
		}

		entity.m_146870_();
	}

	public static void spawnSmoke(ServerLevel level, Entity entity) {
		// 24 particles at the entity's mid-height, spread 0.35 by 0.45 by 0.35, speed 0.03.
		level.m_8767_(
				ParticleTypes.f_123759_,
				entity.m_20185_(),
				entity.m_20186_() + entity.m_20206_() * 0.5D,
				entity.m_20189_(),
				24,
				0.35D,
				0.45D,
				0.35D,
				0.03D);
	}

	private static void playSummonSound(ServerLevel level, BlockPos pos, RandomSource random) {
		// Pitch varies randomly between 1.2 and 1.3.
		float pitch = 1.2F + random.m_188501_() * 0.1F;

		level.m_5594_(
				null,
				pos,
				SoundEvents.f_11862_,
				SoundSource.PLAYERS,
				1.0F,
				pitch);
	}

	// Picks standable spots in the 3x3 ring around the player, skipping those behind them.
	private static List<BlockPos> findSummonPositions(ServerLevel level, ServerPlayer player, int maxCount) {
		BlockPos origin = player.m_20183_();

		// Turns yaw into a horizontal facing vector (−sin, 0, cos); at yaw 0 it is (0, 0, 1).
		double yawRad = player.m_146908_() * Math.PI / 180.0D;
		Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad)).m_82541_();

		List<BlockPos> candidates = new ArrayList<>();

		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) {
					continue;
				}

				Vec3 offset = new Vec3(dx, 0.0D, dz).m_82541_();

				// Only cells more than 90 degrees from the facing are dropped, so side cells stay;
				// at yaw 0 the three dz = −1 cells are skipped, leaving five.
				if (offset.m_82526_(forward) < 0.0D) {
					continue;
				}

				BlockPos base = origin.m_7918_(dx, 0, dz);

				// Each cell is tried level with the player, then one below, then one above, taking
				// the first standable one.
				if (isStandable(level, base)) {
					candidates.add(base);
					continue;
				}

				if (isStandable(level, base.m_7495_())) {
					candidates.add(base.m_7495_());
					continue;
				}

				if (isStandable(level, base.m_7494_())) {
					candidates.add(base.m_7494_());
				}
			}
		}

		// Shuffled so spots vary between casts; the cap keeps the first maxCount.
		Collections.shuffle(candidates);

		if (candidates.size() > maxCount) {
			// Both branches return an ArrayList the caller can add a fallback to.
			return new ArrayList<>(candidates.subList(0, maxCount));
		}

		return candidates;
	}

	private static boolean isStandable(ServerLevel level, BlockPos pos) {
		// A cell is standable inside the world border when the block below has a sturdy top face
		// and the cell and the one above hold no fluid and have empty collision shapes, giving two
		// blocks of clear space.
		if (!level.m_6857_().m_61937_(pos)) {
			return false;
		}

		BlockPos below = pos.m_7495_();
		BlockState belowState = level.m_8055_(below);

		if (!belowState.m_60783_(level, below, Direction.UP)) {
			return false;
		}

		if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(pos.m_7494_()).m_76178_()) {
			return false;
		}

		if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
			return false;
		}

		if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
			return false;
		}

		return true;
	}
}
