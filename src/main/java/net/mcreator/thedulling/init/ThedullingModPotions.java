package net.mcreator.thedulling.init;

import net.minecraft.world.item.alchemy.Potion;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's potions under the "thedulling" namespace. FABLED_CONCOCTION is what
 * FabledConcoctionRBrewingRecipe brews from an awkward potion and a hexringer core.
 */
public class ThedullingModPotions {
	/**
	 * Potions register under the "thedulling" namespace once REGISTRY is on the mod bus.
	 */
	public static final DeferredRegister<Potion> REGISTRY = DeferredRegister.create(ForgeRegistries.POTIONS, "thedulling");
	/**
	 * Built with no effects.
	 */
	public static final RegistryObject<Potion> FABLED_CONCOCTION = REGISTRY.register("fabled_concoction", () -> new Potion());
}
