// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
	public CrossbowItem(Item.Properties properties) {
		super(properties);
	}

	public static boolean m_40932_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128471_("Charged");
	}

	public static void m_40884_(ItemStack stack, boolean charged) {
		stack.m_41784_().m_128379_("Charged", charged);
	}

	@Override
	public Predicate<ItemStack> m_6442_() {
		return f_43006_;
	}

	@Override
	public Predicate<ItemStack> m_6437_() {
		return f_43005_;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Returns consume without shooting or clearing Charged; the game fires and uncharges.
		if (m_40932_(stack))
			return InteractionResultHolder.m_19096_(stack);
		if (!player.m_6298_(stack).m_41619_() || player.m_150110_().f_35937_) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(stack);
		}
		return InteractionResultHolder.m_19100_(stack);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// Quick Charge is ignored; the game shortens charge by 5 ticks per level.
		return 25 + 3;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.CROSSBOW;
	}

	@Override
	public int m_6615_() {
		return 8;
	}
}
