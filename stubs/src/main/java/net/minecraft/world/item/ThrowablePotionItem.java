// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

public class ThrowablePotionItem extends PotionItem {
	public ThrowablePotionItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 0;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	/** Throws the potion as a ThrownPotion. */
	@Override
	public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Unlike Minecraft, neither this stub nor its splash and lingering subclasses play a throw
		// sound, and no use statistic is awarded.
		if (!level.f_46443_) {
			net.minecraft.world.entity.projectile.ThrownPotion potion = new net.minecraft.world.entity.projectile.ThrownPotion(level, player);
			potion.m_37446_(stack);
			potion.m_37251_(player, player.m_146909_(), player.m_146908_(), -20.0F, 0.5F, 1.0F);
			level.m_7967_(potion);
		}
		if (!player.m_150110_().f_35937_)
			stack.m_41774_(1);
		return net.minecraft.world.InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) {
		return stack;
	}
}
