// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class TridentItem extends Item {
	public TridentItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.SPEAR;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 72000;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (stack.m_41773_() >= stack.m_41776_() - 1)
			return InteractionResultHolder.m_19100_(stack);
		// A Riptide trident is used only in water or rain.
		if (EnchantmentHelper.m_44932_(stack) > 0 && !player.m_20070_())
			return InteractionResultHolder.m_19100_(stack);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	/**
	 * Released after ten ticks or more: thrown without Riptide; with Riptide, in water or rain
	 * only, the player dashes along their view instead.
	 */
	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player) || m_8105_(stack) - timeLeft < 10)
			return;
		int riptide = EnchantmentHelper.m_44932_(stack);
		if (riptide > 0 && !player.m_20070_())
			return;
		if (!level.f_46443_) {
			stack.m_41622_(1, player, p -> p.m_21190_(entity.m_7655_()));
			if (riptide == 0) {
				// Unlike Minecraft, no throw sound is played and no use statistic is awarded, and
				// a trident thrown in creative mode is not limited to creative-only pickup.
				ThrownTrident trident = new ThrownTrident(level, player, stack);
				trident.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.5F, 1.0F);
				level.m_7967_(trident);
				if (!player.m_150110_().f_35937_)
					player.m_150109_().m_36057_(stack);
			}
		}
		// Unlike Minecraft, a player on the ground is not lifted before the spin, and no riptide
		// sound is played.
		if (riptide > 0) {
			float yaw = player.m_146908_() * ((float) Math.PI / 180F);
			float pitch = player.m_146909_() * ((float) Math.PI / 180F);
			float x = -Mth.m_14031_(yaw) * Mth.m_14089_(pitch);
			float y = -Mth.m_14031_(pitch);
			float z = Mth.m_14089_(yaw) * Mth.m_14089_(pitch);
			float scale = 3.0F * ((1.0F + riptide) / 4.0F) / Mth.m_14116_(x * x + y * y + z * z);
			player.m_5997_(x * scale, y * scale, z * scale);
			player.m_204079_(20);
		}
	}

	@Override
	public int m_6473_() {
		return 1;
	}
}
