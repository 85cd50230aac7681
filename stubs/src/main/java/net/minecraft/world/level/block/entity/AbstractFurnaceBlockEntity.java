// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Slots: 0 input, 1 fuel, 2 result. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
	/** Items that burn as fuel (host side: the stand-in has no fuel data, so the host lists them). */
	public static final Set<Item> FUELS = new HashSet<>();

	protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state, 3);
	}

	public static boolean m_58399_(ItemStack stack) {
		return !stack.m_41619_() && FUELS.contains(stack.m_41720_());
	}
}
