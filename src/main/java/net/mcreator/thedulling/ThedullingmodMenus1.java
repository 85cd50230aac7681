package net.mcreator.thedulling;

import net.mcreator.thedulling.world.inventory.StitchingTableMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types added after ThedullingModMenus: the Gorelick's inventory and the stitching table.
 */
public class ThedullingmodMenus1 {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "thedulling");
	public static final RegistryObject<MenuType<GorelickMenu>> GORELICK_MENU = REGISTRY.register("gorelick_menu", () -> IForgeMenuType.create((id, inv, buf) -> new GorelickMenu(id, inv)));
	public static final RegistryObject<MenuType<StitchingTableMenu>> STITCHING_TABLE = REGISTRY.register("stitching_table", () -> IForgeMenuType.create(StitchingTableMenu::new));
}
