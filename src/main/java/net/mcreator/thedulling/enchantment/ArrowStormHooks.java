/*
 * Splits a qualifying arrow into three as it closes on a target. On each server tick,
 * onAbstractArrowTick marks an arrow as primary when, early in its flight, its living owner holds
 * an ARROW_STORM stack. The primary then sweeps ahead along its velocity for an eligible entity,
 * and once within 2.5 blocks it spawns two copies turned 10 degrees each way. Persistent-data
 * flags, kept between ticks and written onto copies, limit each primary to one split and stop
 * copies from splitting. getEffectiveMultishotLevel separately reports the f_44959_ level, or
 * ARROW_STORM's when that is zero.
 */
package net.mcreator.thedulling.enchantment;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ArrowStormHooks {
	/**
	 * TAG_PRIMARY marks an arrow chosen to split, TAG_DUPLICATE marks spawned copies, and
	 * TAG_SPLIT_DONE blocks any further split.
	 */
	private static final String TAG_PRIMARY = "thedulling_arrow_storm_primary";
	private static final String TAG_DUPLICATE = "thedulling_arrow_storm_duplicate";
	private static final String TAG_SPLIT_DONE = "thedulling_arrow_storm_split_done";

	/**
	 * SPLIT_ANGLE_DEGREES is each copy's turn, SPLIT_TRIGGER_DISTANCE the minimum sweep length,
	 * and SIDE_OFFSET the sideways shift of each copy's spawn point.
	 */
	private static final float SPLIT_ANGLE_DEGREES = 10.0F;
	private static final double SPLIT_TRIGGER_DISTANCE = 2.0D;
	private static final double SIDE_OFFSET = 0.18D;

	private ArrowStormHooks() {
	}

	/**
	 * Any nonzero f_44959_ level wins even if ARROW_STORM is higher: vanilla 1 with ARROW_STORM 1
	 * returns the vanilla 1. With vanilla at 0, the ARROW_STORM level is returned, which is 0 when
	 * that is absent too.
	 */
	public static int getEffectiveMultishotLevel(ItemStack stack) {
		int vanilla = EnchantmentHelper.m_44843_(Enchantments.f_44959_, stack);
		if (vanilla > 0) {
			return vanilla;
		}
		return EnchantmentHelper.m_44843_(ThedullingModEnchantments.ARROW_STORM.get(), stack);
	}

	public static void onAbstractArrowTick(AbstractArrow arrow) {
		if (!(arrow.m_9236_() instanceof ServerLevel level)) {
			return;
		}

		if (!arrow.m_6084_()) {
			return;
		}
		if (arrow.m_20096_()) {
			return;
		}

		CompoundTag data = arrow.getPersistentData();
		// Copies carry TAG_DUPLICATE, so they stop here and never become primaries or split.
		if (data.m_128471_(TAG_DUPLICATE)) {
			return;
		}

		// Primary status is stored once it is granted, so from then on
		// shouldBecomeArrowStormPrimary's age test no longer applies on later ticks.
		if (!data.m_128471_(TAG_PRIMARY)) {
			if (!shouldBecomeArrowStormPrimary(arrow)) {
				return;
			}
			data.m_128379_(TAG_PRIMARY, true);
		}

		if (data.m_128471_(TAG_SPLIT_DONE)) {
			return;
		}

		Vec3 velocity = arrow.m_20184_();
		double speed = velocity.m_82553_();
		// A nearly still arrow skips the sweep this tick, but TAG_SPLIT_DONE stays unset, so a
		// later tick may still split it.
		if (speed < 0.1D) {
			return;
		}

		Vec3 direction = velocity.m_82541_();
		// The sweep covers at least 2 blocks or one tick of travel: speed 3.0 scans 3 blocks, and
		// speed 0.5 scans 2.
		double scanDistance = Math.max(SPLIT_TRIGGER_DISTANCE, speed);
		Vec3 start = arrow.m_20182_();
		Vec3 end = start.m_82549_(direction.m_82490_(scanDistance));
		// The arrow's box is stretched along the sweep and grown by 0.75 on each side, so entities
		// slightly off the line are also found.
		AABB box = arrow.m_20191_().m_82369_(direction.m_82490_(scanDistance)).m_82400_(0.75D);

		// The result is an entity inside that box along the segment from start to end that passes
		// canSplitToward; null means nothing qualifying lies ahead.
		EntityHitResult hit = ProjectileUtil.m_37304_(level, arrow, start, end, box,
				target -> canSplitToward(arrow, target));
		if (hit == null) {
			return;
		}

		// Split only once the target is within 2.5 blocks
		if (arrow.m_20280_(hit.m_82443_()) > 6.25D) {
			return;
		}

		// The flag is set before spawning, so this arrow cannot split again on any later tick.
		data.m_128379_(TAG_SPLIT_DONE, true);
		// The velocity goes through m_82524_ with +10 and -10 degrees as radians (about ±0.1745).
		// The positive turn is passed as left and the negative as right.
		spawnDuplicate(arrow, velocity.m_82524_((float) Math.toRadians(SPLIT_ANGLE_DEGREES)), true);
		spawnDuplicate(arrow, velocity.m_82524_((float) Math.toRadians(-SPLIT_ANGLE_DEGREES)), false);
	}

	/**
	 * Qualifies only while f_19797_ is at most 5, m_36795_ holds, and the owner is a LivingEntity
	 * holding an ARROW_STORM stack.
	 */
	private static boolean shouldBecomeArrowStormPrimary(AbstractArrow arrow) {
		if (arrow.f_19797_ > 5) {
			return false;
		}
		if (!arrow.m_36795_()) {
			return false;
		}

		Entity owner = arrow.m_19749_();
		if (!(owner instanceof LivingEntity living)) {
			return false;
		}

		return isHoldingArrowStormCrossbow(living);
	}

	/**
	 * Checks each hand in InteractionHand order and returns on the first stack whose ARROW_STORM
	 * level is above 0; the item type itself is not checked.
	 */
	private static boolean isHoldingArrowStormCrossbow(LivingEntity living) {
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = living.m_21120_(hand);
			if (EnchantmentHelper.m_44843_(ThedullingModEnchantments.ARROW_STORM.get(), stack) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Excludes null targets, targets failing m_6084_, the arrow itself, its owner and targets
	 * passing m_5833_; the rest qualify when m_6087_ holds.
	 */
	private static boolean canSplitToward(AbstractArrow arrow, Entity target) {
		if (target == null || !target.m_6084_()) {
			return false;
		}
		if (target == arrow) {
			return false;
		}
		if (target == arrow.m_19749_()) {
			return false;
		}
		if (target.m_5833_()) {
			return false;
		}
		return target.m_6087_();
	}

	/**
	 * Builds a copy by saving the original's NBT without "UUID", loading it into a new entity of
	 * the same type, then setting a fresh random UUID, so the copy never shares the original's id.
	 */
	private static void spawnDuplicate(AbstractArrow original, Vec3 newVelocity, boolean left) {
		if (!(original.m_9236_() instanceof ServerLevel level)) {
			return;
		}

		Entity fresh = original.m_6095_().m_20615_(level);
		if (!(fresh instanceof AbstractArrow copy)) {
			return;
		}

		CompoundTag tag = new CompoundTag();
		original.m_20240_(tag);
		tag.m_128473_("UUID");
		copy.m_20258_(tag);
		copy.m_20084_(UUID.randomUUID());

		// After the NBT load, the owner and several arrow properties are set from the original,
		// and pickup is forced to CREATIVE_ONLY.
		copy.m_5602_(original.m_19749_());
		copy.m_36781_(original.m_36789_());
		copy.m_36735_(original.m_150123_());
		copy.m_36767_(original.m_36796_());
		copy.m_36762_(original.m_36792_());
		copy.m_36793_(original.m_36795_());
		copy.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;

		// These flags make onAbstractArrowTick return at its TAG_DUPLICATE check for the copy. Any
		// TAG_PRIMARY on the copy's persistent data is removed.
		CompoundTag data = copy.getPersistentData();
		data.m_128379_(TAG_DUPLICATE, true);
		data.m_128379_(TAG_SPLIT_DONE, true);
		data.m_128473_(TAG_PRIMARY);

		// side is the horizontal perpendicular (-z, 0, x) of the new direction: a direction of (1,
		// 0, 0) gives (0, 0, 1), scaled to 0.18 for left and -0.18 for right.
		Vec3 dir = newVelocity.m_82541_();
		Vec3 side = new Vec3(-dir.f_82481_, 0.0D, dir.f_82479_);
		// A straight up or down direction has no horizontal perpendicular, so that copy spawns
		// with no sideways shift rather than normalising a zero vector.
		if (side.m_82556_() > 1.0E-7D) {
			side = side.m_82541_().m_82490_(left ? SIDE_OFFSET : -SIDE_OFFSET);
		} else {
			side = Vec3.f_82478_;
		}
		// The spawn height is the original's y plus 15% of its m_20206_, and the rotation is taken
		// from the original.
		copy.m_7678_(original.m_20185_() + side.f_82479_, original.m_20186_() + original.m_20206_() * 0.15D,
				original.m_20189_() + side.f_82481_, original.m_146908_(), original.m_146909_());
		// ProjectileUtil.m_37284_ runs with 1.0F on the copy before m_7967_ adds it to the level.
		copy.m_20256_(newVelocity);
		ProjectileUtil.m_37284_(copy, 1.0F);
		level.m_7967_(copy);
	}
}
