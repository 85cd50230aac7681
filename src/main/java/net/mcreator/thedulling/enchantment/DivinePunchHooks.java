package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class DivinePunchHooks {
	private static final String TAG_DIVINE_PUNCH = "thedulling_divine_punch";

	/*
	 * Tunables.
	 * Radius is in blocks around the first entity hit.
	 */
	private static final double BURST_RADIUS = 2;

	/* Horizontal knockback strength */
	private static final double BURST_STRENGTH = 0.9;

	/* Slight upward pop (set 0 for flat) */
	private static final double BURST_UPWARD = 0.18;


	private DivinePunchHooks() {}

	/*
	 * Call this from AbstractArrow.tick() (or equivalent).
	 * If the shooter held a Divine Punch weapon, tag the arrow.
	 */
	public static void onAbstractArrowTick(AbstractArrow arrow) {
		// This runs only on the server, and only for live arrows, so client copies never write the
		// tag.
		if (arrow.m_9236_().m_5776_() || !arrow.m_6084_())
			return;
		// Tagging happens only during the first tick or two of flight. The shooter's hands are
		// checked close to the moment of firing, not later when an item may have been swapped.
		if (arrow.f_19797_ > 1)
			return;
		// m_36795_ arrows are skipped, so they never get the tag.
		if (arrow.m_36795_())
			return;

		CompoundTag data = arrow.getPersistentData();
		// An arrow that already has the tag is left alone, so the tag is written at most once.
		if (data.m_128471_(TAG_DIVINE_PUNCH))
			return;

		// Arrows with no living owner, such as dispenser shots, never get the tag.
		if (arrow.m_19749_() instanceof LivingEntity shooter) {
			if (!isHoldingDivinePunchWeapon(shooter))
				return;
			data.m_128379_(TAG_DIVINE_PUNCH, true);
		}
	}

	/*
	 * Call this from AbstractArrow.onHitEntity(...) (or equivalent).
	 * If this arrow has the Divine Punch tag, blast nearby entities away from the entity hit.
	 */
	public static void onAbstractArrowHitEntity(AbstractArrow arrow, EntityHitResult hit) {
		if (arrow.m_9236_().m_5776_() || hit == null)
			return;

		CompoundTag data = arrow.getPersistentData();
		if (!data.m_128471_(TAG_DIVINE_PUNCH))
			return;

		Entity primary = hit.m_82443_();
		if (primary == null || !primary.m_6084_())
			return;

		Vec3 origin = primary.m_20182_();
		// The search box is the primary target's bounding box grown by BURST_RADIUS on every side.
		// For example, a 0.6-wide mob becomes a box 4.6 blocks wide.
		List<Entity> victims = arrow.m_9236_().m_6249_(arrow, primary.m_20191_().m_82400_(BURST_RADIUS), e -> {
			if (e == null || !e.m_6084_())
				return false;
			// The arrow and the entity it hit are left out, so only bystanders are pushed.
			if (e == arrow || e == primary)
				return false;
			if (e.m_5833_())
				return false;
			// Spectators and entities that cannot be pushed are filtered out.
			return e.m_6094_();
		});

		for (Entity entity : victims) {
			// The direction is measured from the primary target's position, and the Y difference
			// is ignored. Every push therefore has the same fixed BURST_UPWARD lift.
			Vec3 delta = entity.m_20182_().m_82546_(origin);
			double px = delta.f_82479_;
			double pz = delta.f_82481_;
			double horizontal = Math.sqrt(px * px + pz * pz);

			// Entity sits on the hit point: push along the arrow's horizontal motion instead
			if (horizontal < 1.0E-4) {
				Vec3 arrowV = arrow.m_20184_();
				px = arrowV.f_82479_;
				pz = arrowV.f_82481_;
				horizontal = Math.sqrt(px * px + pz * pz);
				// If both the offset and the arrow's horizontal speed are close to zero, there is
				// no direction to use, and that entity is skipped instead of being divided by
				// zero.
				if (horizontal < 1.0E-4)
					continue;
			}

			// Normalising gives the same push strength at any distance. For example, an offset of
			// (3, 4) becomes (0.6, 0.8), which scales to (0.54, 0.72).
			px /= horizontal;
			pz /= horizontal;
			entity.m_5997_(px * BURST_STRENGTH, BURST_UPWARD, pz * BURST_STRENGTH);
			// The velocity change is flagged to be synced, so clients see the knockback.
			entity.f_19864_ = true;
		}
	}

	private static boolean isHoldingDivinePunchWeapon(LivingEntity shooter) {
		// Both the main hand and the offhand count, so a bow held in either hand qualifies.
		return hasDivinePunch(shooter.m_21205_()) || hasDivinePunch(shooter.m_21206_());
	}

	private static boolean hasDivinePunch(ItemStack stack) {
		// Empty stacks are treated as having no enchantment. A level of 0 counts as absent.
		return stack != null && !stack.m_41619_() && EnchantmentHelper.m_44831_(stack).getOrDefault(ThedullingModEnchantments.DIVINE_PUNCH.get(), 0) > 0;
	}
}
