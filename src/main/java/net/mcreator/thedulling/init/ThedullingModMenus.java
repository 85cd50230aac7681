package net.mcreator.thedulling.init;

import net.mcreator.thedulling.GorelickMenu;
import net.mcreator.thedulling.world.inventory.ReactorUIMenu;
import net.mcreator.thedulling.world.inventory.StitchingTableMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the menu types: the reactor screen, the Gorelick's inventory and the stitching table.
 * The client screen and the server container both look each up through its one key.
 */
public class ThedullingModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "thedulling");
	/**
	 * IForgeMenuType.create passes an extra data buffer to ReactorUIMenu's constructor on the
	 * client. This lets the server send opening data along with the menu.
	 */
	public static final RegistryObject<MenuType<ReactorUIMenu>> REACTOR_UI = REGISTRY.register("reactor_ui", () -> IForgeMenuType.create(ReactorUIMenu::new));
	public static final RegistryObject<MenuType<GorelickMenu>> GORELICK_MENU = REGISTRY.register("gorelick_menu", () -> IForgeMenuType.create((id, inv, buf) -> new GorelickMenu(id, inv)));
	public static final RegistryObject<MenuType<StitchingTableMenu>> STITCHING_TABLE = REGISTRY.register("stitching_table", () -> IForgeMenuType.create(StitchingTableMenu::new));
}
