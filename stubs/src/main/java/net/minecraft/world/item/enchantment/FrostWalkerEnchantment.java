// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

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

	/**
	 * Turns still water under a grounded entity, within 2 + level blocks of it and with air above, into frosted ice
	 * that melts from 60 to 120 ticks on; Forge places each block only where the BlockEvent.EntityPlaceEvent it posts
	 * (onBlockPlace, against the block below) is not cancelled.
	 */
	public static void m_45018_(LivingEntity living, Level level, BlockPos pos, int enchantmentLevel) {
		if (!living.m_20096_())
			return;
		BlockState ice = Blocks.f_50449_.m_49966_();
		int radius = Math.min(16, 2 + enchantmentLevel);
		for (BlockPos target : BlockPos.m_121940_(pos.m_7918_(-radius, -1, -radius), pos.m_7918_(radius, -1, radius))) {
			if (!target.m_203195_(living.m_20182_(), radius) || !level.m_8055_(target.m_7494_()).m_60795_())
				continue;
			BlockState state = level.m_8055_(target);
			// Minecraft also requires the ice spot to be unobstructed by entities. This stub does
			// not check that, so ice can form where an entity stands.
			if (state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_76170_() && ice.m_60710_(level, target)
					&& !ForgeEventFactory.onBlockPlace(living, BlockSnapshot.create(level, target), Direction.UP)) {
				level.m_46597_(target, ice);
				level.m_186460_(target, Blocks.f_50449_, Mth.m_216271_(living.m_217043_(), 60, 120));
			}
		}
	}
}
