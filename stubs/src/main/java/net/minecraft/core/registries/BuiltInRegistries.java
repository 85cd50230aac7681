// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.material.Fluid;

/**
 * The built-in registries, held in maps. The holder classes (Blocks, Items, ...) put their constants in with
 * Registry.register(BuiltInRegistries.X, id, value); mod objects are put in by the Forge register step.
 */
public class BuiltInRegistries {
	/**
	 * Registries are found by their registry id through this map, whereas Minecraft keeps its
	 * built-in registries in a registry of registries, BuiltInRegistries.REGISTRY, which this stub
	 * lacks.
	 */
	private static final Map<ResourceLocation, Registry<?>> BY_KEY = new ConcurrentHashMap<>();
	public static final Registry<Block> BLOCK = make(Registries.BLOCK);
	public static final Registry<Block> f_256975_ = BLOCK;
	public static final Registry<Item> ITEM = make(Registries.ITEM);
	public static final Registry<Item> f_257033_ = ITEM;
	public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
	public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE;
	public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
	public static final Registry<Attribute> f_256951_ = ATTRIBUTE;
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
	public static final Registry<ParticleType<?>> f_257034_ = PARTICLE_TYPE;
	public static final Registry<Fluid> FLUID = make(Registries.FLUID);
	public static final Registry<Fluid> f_257020_ = FLUID;
	public static final Registry<Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT);
	public static final Registry<Enchantment> f_256876_ = ENCHANTMENT;
	public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
	public static final Registry<MobEffect> f_256974_ = MOB_EFFECT;
	public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
	public static final Registry<SoundEvent> f_256894_ = SOUND_EVENT;
	public static final Registry<Feature<?>> FEATURE = make(Registries.FEATURE);
	public static final Registry<Feature<?>> f_256810_ = FEATURE;
	public static final Registry<TreeDecoratorType<?>> TREE_DECORATOR_TYPE = make(Registries.TREE_DECORATOR_TYPE);
	public static final Registry<TreeDecoratorType<?>> f_256843_ = TREE_DECORATOR_TYPE;

	static {
		// The holder classes register their constants when they load.
		for (String holder : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.level.levelgen.feature.Feature"}) {
			// Minecraft fills these registries in its bootstrap step with explicit ids, while here
			// loading each holder class fills them and any load failure is swallowed.
			try {
				Class.forName(holder, true, BuiltInRegistries.class.getClassLoader());
			} catch (Throwable ignored) {
				// a holder that fails to load simply leaves its registry without those constants
			}
		}
	}

	static {
		// Unlike Minecraft, these four registries get each entry's id guessed by reflection from
		// the value itself: a static key method for entity types, the location for sounds, the
		// description id for effects and attributes.
		importer(ENTITY_TYPE, "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.EntityType", v -> (ResourceLocation) call(v.getClass(), "m_20613_", v, true));
		importer(MOB_EFFECT, "net.minecraft.world.effect.MobEffects", "net.minecraft.world.effect.MobEffect", v -> fromDescription((String) call(v.getClass(), "m_19481_", v, false), "effect."));
		importer(ATTRIBUTE, "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.ai.attributes.Attribute", v -> fromDescription((String) call(v.getClass(), "m_22087_", v, false), "attribute.name."));
		importer(SOUND_EVENT, "net.minecraft.sounds.SoundEvents", "net.minecraft.sounds.SoundEvent", v -> (ResourceLocation) call(v.getClass(), "m_11660_", v, false));
	}

	/** Puts the public static constants of a holder class in the registry (once, before its first lookup), named by the given function. */
	@SuppressWarnings("unchecked")
	private static <T> void importer(Registry<T> registry, String holderName, String valueName, java.util.function.Function<Object, ResourceLocation> namer) {
		((MappedRegistry<T>) registry).setImporter(() -> {
			try {
				Class<?> holder = Class.forName(holderName, true, BuiltInRegistries.class.getClassLoader());
				Class<?> valueClass = Class.forName(valueName, false, BuiltInRegistries.class.getClassLoader());
				for (java.lang.reflect.Field f : holder.getFields()) {
					if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !valueClass.isAssignableFrom(f.getType())) continue;
					Object v = f.get(null);
					if (v == null || registry.getKey((T) v) != null) continue;
					ResourceLocation id = namer.apply(v);
					if (id != null && !registry.containsKey(id)) ((MappedRegistry<T>) registry).register(id, (T) v);
				}
			} catch (Throwable ignored) {
				// a holder that cannot be read leaves its constants out of the registry
			}
		});
	}

	private static Object call(Class<?> type, String method, Object target, boolean isStatic) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(method)) continue;
				try {
					m.setAccessible(true);
					return isStatic ? m.invoke(null, target) : m.invoke(target);
				} catch (ReflectiveOperationException | RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** "effect.minecraft.speed" with prefix "effect." gives minecraft:speed; "attribute.name.generic.armor" gives minecraft:generic.armor. */
	private static ResourceLocation fromDescription(String description, String prefix) {
		if (description == null || !description.startsWith(prefix)) return null;
		String rest = description.substring(prefix.length());
		// An effect or attribute whose description id lacks the prefix, or an effect id with no
		// dot after it, gives null and stays out of the registry, where Minecraft would hold it
		// under its real id.
		if (prefix.equals("attribute.name.")) return ResourceLocation.tryParse("minecraft:" + rest);
		int dot = rest.indexOf('.');
		return dot < 0 ? null : ResourceLocation.tryBuild(rest.substring(0, dot), rest.substring(dot + 1));
	}

	private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
		MappedRegistry<T> registry = new MappedRegistry<>(key);
		BY_KEY.put(key.location(), registry);
		return registry;
	}

	/** Host side: the built-in registry with that registry id ("block", "item", ...), or null. */
	public static Registry<?> byKey(ResourceLocation registryId) {
		return BY_KEY.get(registryId);
	}

	/**
	 * Host side: a fresh registry for a data-driven registry key, holding the host's own vanilla entries (vanilla
	 * damage types, biomes and dimension types); the data packs' entries are put in by RegistryDataLoader.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> Registry<T> dataRegistry(ResourceKey<? extends Registry<T>> key) {
		// Minecraft fills these data-driven registries from data packs, while this stub seeds only
		// the DamageTypes.VANILLA entries, the plains and the_void biomes rather than the full
		// vanilla set, three dimension types and the tree configured features.
		MappedRegistry<T> registry = new MappedRegistry<>(key);
		if (key.location().equals(Registries.DAMAGE_TYPE.location())) {
			MappedRegistry<net.minecraft.world.damagesource.DamageType> damageTypes = (MappedRegistry) registry;
			net.minecraft.world.damagesource.DamageTypes.VANILLA.forEach(damageTypes::register);
		}
		if (key.location().equals(Registries.BIOME.location())) {
			MappedRegistry<net.minecraft.world.level.biome.Biome> biomes = (MappedRegistry) registry;
			biomes.register(new ResourceLocation("plains"), net.minecraft.world.level.LevelReader.PLAINS.value());
			biomes.register(new ResourceLocation("the_void"), new net.minecraft.world.level.biome.Biome(false, 0.5F));
		}
		if (key.location().equals(Registries.DIMENSION_TYPE.location())) {
			MappedRegistry<net.minecraft.world.level.dimension.DimensionType> types = (MappedRegistry) registry;
			types.register(new ResourceLocation("overworld"), net.minecraft.world.level.dimension.DimensionType.OVERWORLD_TYPE);
			types.register(new ResourceLocation("the_nether"), net.minecraft.world.level.dimension.DimensionType.NETHER_TYPE);
			types.register(new ResourceLocation("the_end"), net.minecraft.world.level.dimension.DimensionType.END_TYPE);
		}
		if (key.location().equals(Registries.CONFIGURED_FEATURE.location())) {
			MappedRegistry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> features = (MappedRegistry) registry;
			net.minecraft.data.worldgen.features.TreeFeatures.m_255412_(new net.minecraft.data.worldgen.BootstapContext<>() {
				@Override
				public net.minecraft.core.Holder.Reference<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> register(ResourceKey<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> id, net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?> value) {
					return features.register(id, value);
				}

				@Override
				public <S> net.minecraft.core.HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> other) {
					return net.minecraft.core.RegistryAccess.BUILTIN.lookupOrThrow(other);
				}
			});
		}
		return registry;
	}
}
