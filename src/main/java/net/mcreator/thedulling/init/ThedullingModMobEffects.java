/*
 * Declares a Forge deferred register for mob effects under the "thedulling" namespace, with one
 * lazily created entry per effect. The first thirteen entries build dedicated effect classes, and
 * their behaviour lives in those classes. The last thirteen build bare effects that carry only a
 * category and a colour. Nothing is constructed until the register is attached to an event bus and
 * the registry event fires, and calling get() on an entry before then fails.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.potion.AnvilCurseMobEffect;
import net.mcreator.thedulling.potion.ArmorCrushMobEffect;
import net.mcreator.thedulling.potion.BirchToxinMobEffect;
import net.mcreator.thedulling.potion.BleedingMobEffect;
import net.mcreator.thedulling.potion.ChaosDistortionMobEffect;
import net.mcreator.thedulling.potion.CondemnationMobEffect;
import net.mcreator.thedulling.potion.GroundedMobEffect;
import net.mcreator.thedulling.potion.HERETICMobEffect;
import net.mcreator.thedulling.potion.InstantManaMobEffect;
import net.mcreator.thedulling.potion.InsulationMobEffect;
import net.mcreator.thedulling.potion.LlwydCurseMobEffect;
import net.mcreator.thedulling.potion.ManaRegenerationMobEffect;
import net.mcreator.thedulling.potion.VampirismMobEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every mob effect of the mod under the "thedulling" namespace, created when the register step fires.
 */
public class ThedullingModMobEffects {
	/**
	 * The namespace string prefixes every id, so ANVIL_CURSE resolves to thedulling:anvil_curse.
	 * Commands and data files name effects by these full ids, so renaming one breaks those
	 * references.
	 */
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "thedulling");
	/**
	 * The register calls each supplier once, so every get() on the RegistryObject returns that
	 * same shared effect object.
	 */
	public static final RegistryObject<MobEffect> ANVIL_CURSE = REGISTRY.register("anvil_curse", () -> new AnvilCurseMobEffect());
	public static final RegistryObject<MobEffect> ARMOR_CRUSH = REGISTRY.register("armor_crush", () -> new ArmorCrushMobEffect());
	public static final RegistryObject<MobEffect> BIRCH_TOXIN = REGISTRY.register("birch_toxin", () -> new BirchToxinMobEffect());
	public static final RegistryObject<MobEffect> BLEEDING = REGISTRY.register("bleeding", () -> new BleedingMobEffect());
	public static final RegistryObject<MobEffect> CHAOS_DISTORTION = REGISTRY.register("chaos_distortion", () -> new ChaosDistortionMobEffect());
	public static final RegistryObject<MobEffect> CONDEMNATION = REGISTRY.register("condemnation", () -> new CondemnationMobEffect());
	public static final RegistryObject<MobEffect> GROUNDED = REGISTRY.register("grounded", () -> new GroundedMobEffect());
	/**
	 * The id is lower case while the class name is not. Only the string passed to register is used
	 * for lookup.
	 */
	public static final RegistryObject<MobEffect> HERETIC = REGISTRY.register("heretic", () -> new HERETICMobEffect());
	public static final RegistryObject<MobEffect> INSTANT_MANA = REGISTRY.register("instant_mana", () -> new InstantManaMobEffect());
	public static final RegistryObject<MobEffect> INSULATION = REGISTRY.register("insulation", () -> new InsulationMobEffect());
	public static final RegistryObject<MobEffect> LLWYD_CURSE = REGISTRY.register("llwyd_curse", () -> new LlwydCurseMobEffect());
	public static final RegistryObject<MobEffect> MANA_REGENERATION = REGISTRY.register("mana_regeneration", () -> new ManaRegenerationMobEffect());
	public static final RegistryObject<MobEffect> VAMPIRISM = REGISTRY.register("vampirism", () -> new VampirismMobEffect());
	// Effects that other files name and handle themselves (ticks, damage, AI): no class of their own.
	public static final RegistryObject<MobEffect> CATALYZING_CURSE = REGISTRY.register("catalyzing_curse", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x7A1FA2) {
	});
	/**
	 * MobEffect's constructor is protected, so each bare effect is created as an empty anonymous
	 * subclass. The first argument is the category, which decides whether the game treats the
	 * effect as harmful, beneficial or neutral. The second is the packed RGB colour used for its
	 * particles.
	 */
	public static final RegistryObject<MobEffect> GENETIC_STRENGTH = REGISTRY.register("genetic_strength", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x3FA34D) {
	});
	public static final RegistryObject<MobEffect> INFERNO = REGISTRY.register("inferno", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xE25822) {
	});
	public static final RegistryObject<MobEffect> MIND_CONTROLLED = REGISTRY.register("mind_controlled", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xB05FD0) {
	});
	/**
	 * MUFFLED is the only bare effect marked NEUTRAL; every other bare effect is HARMFUL or
	 * BENEFICIAL.
	 */
	public static final RegistryObject<MobEffect> MUFFLED = REGISTRY.register("muffled", () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x4A4A5A) {
	});
	public static final RegistryObject<MobEffect> NYCTOPHOBIA = REGISTRY.register("nyctophobia", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x1A1A2E) {
	});
	public static final RegistryObject<MobEffect> PERSECUTED = REGISTRY.register("persecuted", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x9B1900) {
	});
	public static final RegistryObject<MobEffect> SHADOWCREEP = REGISTRY.register("shadowcreep", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x2B2B3B) {
	});
	/**
	 * SHADOW_SHELL, GENETIC_STRENGTH and YVXZCURE are the only bare effects marked BENEFICIAL.
	 */
	public static final RegistryObject<MobEffect> SHADOW_SHELL = REGISTRY.register("shadow_shell", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x3C2F5C) {
	});
	public static final RegistryObject<MobEffect> TENEBROUS_CURSE = REGISTRY.register("tenebrous_curse", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x22142E) {
	});
	public static final RegistryObject<MobEffect> VEILCURSE = REGISTRY.register("veilcurse", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x5D4A7A) {
	});
	public static final RegistryObject<MobEffect> VIRAL_PLAGUE = REGISTRY.register("viral_plague", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6B8E23) {
	});
	/**
	 * A bare effect does nothing on its own each tick, since its empty subclass overrides no
	 * method. Any behaviour requires other code to check for it, for example through
	 * hasEffect(YVXZCURE.get()).
	 */
	public static final RegistryObject<MobEffect> YVXZCURE = REGISTRY.register("yvxzcure", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xC0E8FF) {
	});
}
