// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/**
 * Each menu type here is a plain field with no registry id, unlike Minecraft, where every menu
 * type is registered under a name.
 */
public class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<ChestMenu> f_39957_ = new MenuType<>((id, inv) -> ChestMenu.rows(1, id, inv));
	public static final MenuType<ChestMenu> f_39958_ = new MenuType<>((id, inv) -> ChestMenu.rows(2, id, inv));
	public static final MenuType<ChestMenu> f_39959_ = new MenuType<>((id, inv) -> ChestMenu.rows(3, id, inv));
	public static final MenuType<ChestMenu> f_39960_ = new MenuType<>((id, inv) -> ChestMenu.rows(4, id, inv));
	public static final MenuType<ChestMenu> f_39961_ = new MenuType<>((id, inv) -> ChestMenu.rows(5, id, inv));
	public static final MenuType<ChestMenu> f_39962_ = new MenuType<>((id, inv) -> ChestMenu.rows(6, id, inv));
	public static final MenuType<DispenserMenu> f_39963_ = new MenuType<>(DispenserMenu::new);
	public static final MenuType<CraftingMenu> f_39968_ = new MenuType<>(CraftingMenu::new);
	public static final MenuType<FurnaceMenu> f_39970_ = new MenuType<>(FurnaceMenu::new);
	public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>((id, inv) -> new MerchantMenu(id, inv));

	private final MenuSupplier<T> constructor;

	public MenuType(MenuSupplier<T> constructor) {
		this.constructor = constructor;
	}

	public T m_39985_(int containerId, Inventory inventory) {
		return constructor.m_39994_(containerId, inventory);
	}

	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T m_39994_(int containerId, Inventory inventory);
	}
}
