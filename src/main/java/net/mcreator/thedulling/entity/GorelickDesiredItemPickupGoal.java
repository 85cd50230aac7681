/*
 * Steers a GorelickEntity toward the nearest loose ItemEntity that passes isDesiredPickup and
 * m_7243_, then calls forcePickupItem once it is close enough. m_8036_ runs the scan at most once
 * per 20 units of f_19797_ and stores the winner in targetItem. m_8056_ and m_8037_ path toward
 * that item, and m_8037_ re-paths every 10 calls. m_8041_ clears targetItem and calls m_26573_ on
 * m_21573_(). Only the MOVE flag is claimed.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class GorelickDesiredItemPickupGoal extends Goal {

	private final GorelickEntity mob;
	private final double speed;
	private final double range;

	private ItemEntity targetItem;
	/**
	 * Value of mob.f_19797_ below which m_8036_ skips scanning; starting at 0 lets the very first
	 * call scan.
	 */
	private int nextSearchTick = 0;
	private int repathTick = 0;

	public GorelickDesiredItemPickupGoal(GorelickEntity mob, double speed, double range) {

		this.mob = mob;

		this.speed = speed;

		this.range = range;

		this.m_7021_(EnumSet.of(Flag.MOVE));

	}

	@Override
	public boolean m_8036_() {

		if (mob.m_9236_().f_46443_)
			return false;

		if (mob.m_5448_() != null)
			return false;

		if (mob.m_5912_())
			return false;

		if (mob.f_19797_ < nextSearchTick)
			return false;

		// Set before the scan, so an empty search also waits: with f_19797_ at 100, the next scan
		// can happen at 120.
		nextSearchTick = mob.f_19797_ + 20;

		List<ItemEntity> items = mob.m_9236_().m_6443_(ItemEntity.class, mob.m_20191_().m_82377_(range, 2.0D, range), e -> e != null && e.m_6084_() && !e.m_32055_().m_41619_());

		ItemEntity best = null;

		double bestDist = Double.MAX_VALUE;

		// Nearest by m_20280_ wins, and the strict comparison keeps the earlier list entry on a
		// tie.
		for (ItemEntity it : items) {

			ItemStack st = it.m_32055_();

			if (!mob.isDesiredPickup(st))
				continue;

			if (!mob.m_7243_(st))
				continue;

			double d = mob.m_20280_(it);

			if (d < bestDist) {

				bestDist = d;
				best = it;

			}

		}

		targetItem = best;

		return targetItem != null;

	}

	@Override
	public boolean m_8045_() {

		if (mob.m_9236_().f_46443_)
			return false;

		if (mob.m_5448_() != null)
			return false;

		if (mob.m_5912_())
			return false;

		return targetItem != null && targetItem.m_6084_() && !targetItem.m_32055_().m_41619_();

	}

	@Override
	public void m_8056_() {

		repathTick = 0;

		if (targetItem != null)
			mob.m_21573_().m_5624_(targetItem, speed);

	}

	@Override
	public void m_8037_() {

		if (targetItem == null || !targetItem.m_6084_())
			return;

		// Pre-decrement: the 0 set in m_8056_ becomes -1, so the first m_8037_ call re-paths at
		// once and then every 10 calls after that.
		if (--repathTick <= 0) {

			repathTick = 10;

			mob.m_21573_().m_5624_(targetItem, speed);

		}

		// Pickup is forced whenever m_20280_ to the item is 1.6 or less, whether or not the path
		// has finished.
		if (mob.m_20280_(targetItem) <= 1.6D)
			mob.forcePickupItem(targetItem);

	}

	@Override
	public void m_8041_() {

		targetItem = null;

		mob.m_21573_().m_26573_();

	}

	@Override
	public boolean m_183429_() {

		return true;

	}

}
