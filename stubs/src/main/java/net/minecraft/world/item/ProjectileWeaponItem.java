// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
	public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_41720_() instanceof ArrowItem;
	public static final Predicate<ItemStack> f_43006_ = f_43005_.or(stack -> stack.m_150930_(Items.f_42688_));

	public ProjectileWeaponItem(Item.Properties properties) {
		super(properties);
	}

	public Predicate<ItemStack> m_6442_() {
		return m_6437_();
	}

	public abstract Predicate<ItemStack> m_6437_();

	public abstract int m_6615_();

	@Override
	public int m_6473_() {
		return 1;
	}
}
