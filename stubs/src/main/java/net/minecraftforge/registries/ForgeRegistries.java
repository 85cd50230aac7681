// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.fluids.FluidType;

public class ForgeRegistries {
	public static final IForgeRegistry<Block> BLOCKS = make(Keys.BLOCKS, "minecraft:air");
	public static final IForgeRegistry<Fluid> FLUIDS = make(Keys.FLUIDS, "minecraft:empty");
	public static final IForgeRegistry<Item> ITEMS = make(Keys.ITEMS, "minecraft:air");
	public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make(Keys.MOB_EFFECTS, null);
	public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(Keys.SOUND_EVENTS, null);
	public static final IForgeRegistry<Potion> POTIONS = make(Keys.POTIONS, "minecraft:empty");
	public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make(Keys.ENCHANTMENTS, null);
	public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(Keys.ENTITY_TYPES, "minecraft:pig");
	public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make(Keys.BLOCK_ENTITY_TYPES, null);
	public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make(Keys.PARTICLE_TYPES, null);
	public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make(Keys.MENU_TYPES, null);
	public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = make(Keys.RECIPE_TYPES, null);
	public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make(Keys.RECIPE_SERIALIZERS, null);
	public static final IForgeRegistry<Attribute> ATTRIBUTES = make(Keys.ATTRIBUTES, null);
	public static final IForgeRegistry<PoiType> POI_TYPES = make(Keys.POI_TYPES, null);
	public static final IForgeRegistry<Feature<?>> FEATURES = make(Keys.FEATURES, null);
	public static final IForgeRegistry<TreeDecoratorType<?>> TREE_DECORATOR_TYPES = make(Keys.TREE_DECORATOR_TYPES, null);
	public static final IForgeRegistry<FluidType> FLUID_TYPES = make(Keys.FLUID_TYPES, null);
	public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = make(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, null);

	private static <V> IForgeRegistry<V> make(ResourceKey<Registry<V>> key, String defaultKey) {
		ForgeRegistry<V> r = RegistryManager.getOrCreate(key);
		if (defaultKey != null)
			r.setDefaultKey(new ResourceLocation(defaultKey));
		return r;
	}

	public static final class Keys {
		public static final ResourceKey<Registry<Block>> BLOCKS = RegistryManager.key("block");
		public static final ResourceKey<Registry<Fluid>> FLUIDS = RegistryManager.key("fluid");
		public static final ResourceKey<Registry<Item>> ITEMS = RegistryManager.key("item");
		public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = RegistryManager.key("mob_effect");
		public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = RegistryManager.key("sound_event");
		public static final ResourceKey<Registry<Potion>> POTIONS = RegistryManager.key("potion");
		public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = RegistryManager.key("enchantment");
		public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = RegistryManager.key("entity_type");
		public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = RegistryManager.key("block_entity_type");
		public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = RegistryManager.key("particle_type");
		public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = RegistryManager.key("menu");
		public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPES = RegistryManager.key("recipe_type");
		public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = RegistryManager.key("recipe_serializer");
		public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = RegistryManager.key("attribute");
		public static final ResourceKey<Registry<PoiType>> POI_TYPES = RegistryManager.key("point_of_interest_type");
		public static final ResourceKey<Registry<Feature<?>>> FEATURES = RegistryManager.key("worldgen/feature");
		public static final ResourceKey<Registry<TreeDecoratorType<?>>> TREE_DECORATOR_TYPES = RegistryManager.key("worldgen/tree_decorator_type");
		public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = RegistryManager.key("forge:fluid_type");
		public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = RegistryManager.key("forge:global_loot_modifier_serializers");
	}
}
