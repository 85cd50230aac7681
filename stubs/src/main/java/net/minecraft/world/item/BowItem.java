// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
	public BowItem(Item.Properties properties) {
		super(properties);
	}

	public static float m_40661_(int charge) {
		float f = (float) charge / 20.0F;
		f = (f * f + f * 2.0F) / 3.0F;
		return Math.min(f, 1.0F);
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player))
			return;
		boolean infinite = player.m_150110_().f_35937_ || EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;
		ItemStack ammo = player.m_6298_(stack);
		if (ammo.m_41619_() && !infinite)
			return;
		if (ammo.m_41619_())
			ammo = new ItemStack(Items.f_42412_);
		float power = m_40661_(m_8105_(stack) - timeLeft);
		if (power < 0.1F)
			return;
		boolean free = player.m_150110_().f_35937_ || (infinite && ammo.m_150930_(Items.f_42412_));
		if (!level.f_46443_) {
			ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
			AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
			// Unlike the game, this stub adds no Power, Punch or Flame effect to the arrow, plays
			// no shot sound and leaves the arrow's pickup rule unchanged even when no ammo is
			// used.
			arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
			if (power == 1.0F)
				arrow.m_36762_(true);
			stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
			level.m_7967_(arrow);
		}
		if (!free) {
			ammo.m_41774_(1);
		}
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BOW;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		boolean hasAmmo = !player.m_6298_(stack).m_41619_();
		if (!player.m_150110_().f_35937_ && !hasAmmo)
			return InteractionResultHolder.m_19100_(stack);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public Predicate<ItemStack> m_6437_() {
		return f_43005_;
	}

	@Override
	public int m_6615_() {
		return 15;
	}
}
