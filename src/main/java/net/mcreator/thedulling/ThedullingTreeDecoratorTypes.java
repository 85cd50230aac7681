package net.mcreator.thedulling;

import net.mcreator.thedulling.worldgen.BurgeoningHeartDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the burgeoning heart tree decorator type; its decorator returns the type directly.
 * (The two lost dulling decorators register their own types from RegisterEvent.)
 */
public class ThedullingTreeDecoratorTypes {
	public static final DeferredRegister<TreeDecoratorType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.TREE_DECORATOR_TYPES, "thedulling");
	/**
	 * This is a plain field, so the decorator can return it without calling RegistryObject.get().
	 * The supplier below hands back this same instance, so there is only ever one object.
	 */
	public static final TreeDecoratorType<BurgeoningHeartDecorator> BURGEONING_HEART = new TreeDecoratorType<>(BurgeoningHeartDecorator.CODEC);
	public static final RegistryObject<TreeDecoratorType<?>> BURGEONING_HEART_TYPE = REGISTRY.register("burgeoning_heart", () -> BURGEONING_HEART);
}
