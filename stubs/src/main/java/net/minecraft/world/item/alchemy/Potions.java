// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only a handful of vanilla potions are listed here; Minecraft registers many more, and byId finds
 * those only through the Forge registry lookup.
 */
public class Potions {
	/** Every potion known by id: the vanilla ones below, plus others as they are first saved. */
	public static final Map<String, Potion> BY_ID = new LinkedHashMap<>();

	public static final Potion f_43598_ = register("empty", new Potion());
	public static final Potion f_43599_ = register("water", new Potion());
	public static final Potion f_43615_ = register("slowness", new Potion(new MobEffectInstance(MobEffects.f_19597_, 1800, 0)));
	public static final Potion f_43616_ = register("long_slowness", new Potion("slowness", new MobEffectInstance(MobEffects.f_19597_, 4800, 0)));
	public static final Potion f_43617_ = register("strong_slowness", new Potion("slowness", new MobEffectInstance(MobEffects.f_19597_, 400, 3)));
	public static final Potion f_43623_ = register("healing", new Potion(new MobEffectInstance(MobEffects.f_19601_, 1, 0)));
	public static final Potion f_43582_ = register("harming", new Potion(new MobEffectInstance(MobEffects.f_19602_, 1, 0)));
	public static final Potion f_43583_ = register("strong_harming", new Potion("harming", new MobEffectInstance(MobEffects.f_19602_, 1, 1)));
	public static final Potion f_43584_ = register("poison", new Potion(new MobEffectInstance(MobEffects.f_19614_, 900, 0)));
	public static final Potion f_43585_ = register("long_poison", new Potion("poison", new MobEffectInstance(MobEffects.f_19614_, 1800, 0)));
	public static final Potion f_43586_ = register("strong_poison", new Potion("poison", new MobEffectInstance(MobEffects.f_19614_, 432, 1)));
	public static final Potion f_43587_ = register("regeneration", new Potion(new MobEffectInstance(MobEffects.f_19605_, 900, 0)));
	public static final Potion f_43593_ = register("weakness", new Potion(new MobEffectInstance(MobEffects.f_19613_, 1800, 0)));
	public static final Potion f_43594_ = register("long_weakness", new Potion("weakness", new MobEffectInstance(MobEffects.f_19613_, 4800, 0)));

	private static int unnamed;

	private static Potion register(String path, Potion potion) {
		potion.registryName = "minecraft:" + path;
		BY_ID.put(potion.registryName, potion);
		return potion;
	}

	public static String keyOf(Potion potion) {
		if (potion.registryName == null) {
			net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.POTIONS.getKey(potion);
			if (key != null && !BY_ID.containsKey(key.toString()))
				return key.toString();
			// A potion that has no registry key, or whose key is already in the map, gets an
			// unregistered id numbered from 0; Minecraft never makes up such ids.
			potion.registryName = "unregistered:potion_" + (unnamed++);
			BY_ID.put(potion.registryName, potion);
		}
		return potion.registryName;
	}

	public static Potion byId(String id) {
		if (id == null || id.isEmpty())
			return null;
		String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
		Potion potion = BY_ID.get(full);
		if (potion != null)
			return potion;
		potion = net.minecraftforge.registries.ForgeRegistries.POTIONS.getValue(new net.minecraft.resources.ResourceLocation(full));
		return potion == f_43598_ ? null : potion;
	}
}
