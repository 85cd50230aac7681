// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CraftingTableBlock extends Block {
	private static final Component CONTAINER_TITLE = Component.m_237115_("container.crafting");

	public CraftingTableBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * This stub has no use handler, unlike the game's table, so nothing here opens this menu on a
	 * click.
	 */
	@Override
	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
		return new SimpleMenuProvider((id, inventory, player) -> new CraftingMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)), CONTAINER_TITLE);
	}
}
