/*
 * Flags arrows in their persistent data when they come from a holder of the Olympian Flame
 * enchantment, and on a flagged arrow's first impact spawns a lightning bolt at the hit point on a
 * ServerLevel. An arrow is flagged either by markArrow with the firing stack or by
 * onAbstractArrowTick, which checks both of the owner's hands while the arrow is new. Both hit
 * callbacks lead into strikeIfNeeded. A second flag in the same data limits each arrow to one
 * strike.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stores on the arrow whether it was fired by an Olympian Flame weapon,
 * and on first impact spawns lightning at the hit location (server-side).
 */
public final class OlympianFlameHooks {
	/**
	 * Set when the arrow qualifies and read by strikeIfNeeded; it lives in persistent data, so it
	 * stays with the arrow entity.
	 */
	private static final String TAG_OLYMPIAN_FLAME = "thedulling_olympian_flame";
	private static final String TAG_OLYMPIAN_FLAME_STRUCK = "thedulling_olympian_flame_struck";

	private OlympianFlameHooks() {
	}

	public static void onAbstractArrowTick(AbstractArrow arrow) {
		if (arrow.m_9236_().m_5776_())
			return;

		if (!arrow.m_6084_())
			return;
		// Only arrows whose f_19797_ is 0 or 1 are examined, so switching to the weapon later does
		// not flag an arrow already in flight.
		if (arrow.f_19797_ > 1)
			return;
		if (arrow.m_36795_())
			return;

		CompoundTag data = arrow.getPersistentData();
		if (data.m_128471_(TAG_OLYMPIAN_FLAME))
			return; // already detected

		Entity owner = arrow.m_19749_();
		// Arrows with no owner or a non-living owner are not flagged here, though markArrow can
		// still flag them.
		if (owner instanceof LivingEntity living) {
			if (!isHoldingOlympianFlameWeapon(living))
				return;

			data.m_128379_(TAG_OLYMPIAN_FLAME, true);
		}
	}

	public static void onAbstractArrowHitEntity(AbstractArrow arrow, EntityHitResult hitResult) {
		if (hitResult == null)
			return;
		strikeIfNeeded(arrow, hitResult.m_82450_());
	}

	public static void onAbstractArrowHitBlock(AbstractArrow arrow, BlockHitResult hitResult) {
		if (hitResult == null)
			return;
		strikeIfNeeded(arrow, hitResult.m_82450_());
	}

	/**
	 * Returns without a strike unless the level is a ServerLevel, the arrow carries the first
	 * flag, and the struck flag is still unset.
	 */
	private static void strikeIfNeeded(AbstractArrow arrow, Vec3 pos) {
		if (!(arrow.m_9236_() instanceof ServerLevel level))
			return;
		if (pos == null)
			return;

		CompoundTag data = arrow.getPersistentData();
		if (!data.m_128471_(TAG_OLYMPIAN_FLAME))
			return;
		if (data.m_128471_(TAG_OLYMPIAN_FLAME_STRUCK))
			return;

		// First impact wins: mark before spawning so we can't double-strike.
		data.m_128379_(TAG_OLYMPIAN_FLAME_STRUCK, true);

		// The struck flag is already set at this point, so if no bolt is created this arrow will
		// not try again.
		LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
		if (lightning == null)
			return;

		lightning.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

		// Credit the lightning to the shooter when they are a player.
		Entity owner = arrow.m_19749_();
		if (owner instanceof ServerPlayer serverPlayer) {
			lightning.m_20879_(serverPlayer);
		}

		level.m_7967_(lightning);
	}

	private static boolean isHoldingOlympianFlameWeapon(LivingEntity living) {
		// Checks both hands, so an Olympian Flame item held in the off hand also flags the arrow.
		return hasOlympianFlame(living.m_21205_()) || hasOlympianFlame(living.m_21206_());
	}

	private static boolean hasOlympianFlame(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		return EnchantmentHelper.m_44831_(stack).getOrDefault(ThedullingModEnchantments.OLYMPIAN_FLAME.get(), 0) > 0;
	}

	/**
	 * Marks this arrow as having Olympian Flame enabled if the shooting weapon is valid.
	 */
	public static void markArrow(AbstractArrow arrow, ItemStack weaponStack) {
		// A null arrow or a null or empty stack does nothing; unlike the tick hook, this path has
		// no side or age check.
		if (arrow == null || weaponStack == null || weaponStack.m_41619_())
			return;
		if (!hasOlympianFlame(weaponStack))
			return;
		arrow.getPersistentData().m_128379_(TAG_OLYMPIAN_FLAME, true);
	}

}
