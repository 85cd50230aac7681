// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FrostWalkerEnchantment extends Enchantment {
	public FrostWalkerEnchantment(Enchantment.Rarity rarity, EquipmentSlot... slots) {
		super(rarity, EnchantmentCategory.ARMOR_FEET, slots);
	}

	@Override
	public int m_6183_(int level) {
		return level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return m_6183_(level) + 15;
	}

	@Override
	public boolean m_6591_() {
		return true;
	}

	@Override
	public int m_6586_() {
		return 2;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		return super.m_5975_(other) && other != Enchantments.f_44973_;
	}

	/** Turns still water under and around a grounded entity into frosted ice (radius 2 + level). */
	public static void m_45018_(LivingEntity living, Level level, BlockPos pos, int enchantmentLevel) {
		if (!living.m_20096_())
			return;
		int radius = Math.min(16, 2 + enchantmentLevel);
		BlockState ice = Blocks.f_50449_.m_49966_();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > radius * radius)
					continue;
				BlockPos target = new BlockPos(pos.m_123341_() + dx, pos.m_123342_() - 1, pos.m_123343_() + dz);
				BlockPos above = target.m_7494_();
				if (!level.m_8055_(above).m_60795_())
					continue;
				BlockState state = level.m_8055_(target);
				if (state.m_60734_() == Blocks.f_49990_)
					level.m_46597_(target, ice);
			}
		}
	}
}
