// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
	RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
	RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
	RecipeType<BlastingRecipe> f_44109_ = m_44119_("blasting");
	RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");
	RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking");
	RecipeType<SmithingRecipe> f_44113_ = m_44119_("smithing");

	static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
		// The game registers the type and prints the bare name; here "minecraft:" is prefixed and
		// nothing is registered.
		String id = name.indexOf(':') < 0 ? "minecraft:" + name : name;
		return new RecipeType<T>() {
			@Override
			public String toString() {
				return id;
			}
		};
	}

	static <T extends Recipe<?>> RecipeType<T> simple(net.minecraft.resources.ResourceLocation name) {
		return m_44119_(name.toString());
	}
}
