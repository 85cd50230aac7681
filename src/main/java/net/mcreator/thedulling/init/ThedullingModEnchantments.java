/*
 * Declares the mod's custom enchantments as deferred registry entries in the "thedulling"
 * namespace, one static field per enchantment. Each register call only stores a supplier; the
 * enchantment object is built later, when REGISTRY has been attached to the mod event bus and
 * Forge fires the enchantment registry event. Other code reaches an enchantment through its
 * field's get(), which has a value only after that event. The id strings, not the Java field
 * names, are what world saves, commands and data files use.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.enchantment.AbyssalAffinityEnchantment;
import net.mcreator.thedulling.enchantment.AdaptiveProtectionEnchantment;
import net.mcreator.thedulling.enchantment.AnvilingEnchantment;
import net.mcreator.thedulling.enchantment.ArcaneAspectEnchantment;
import net.mcreator.thedulling.enchantment.ArcaneInfinityEnchantment;
import net.mcreator.thedulling.enchantment.ArcaneProtectionEnchantment;
import net.mcreator.thedulling.enchantment.ArrowStormEnchantment;
import net.mcreator.thedulling.enchantment.BaneOfTheChurchEnchantment;
import net.mcreator.thedulling.enchantment.BlastAbsorptionEnchantment;
import net.mcreator.thedulling.enchantment.BlastingEnchantment;
import net.mcreator.thedulling.enchantment.BlazingEnchantment;
import net.mcreator.thedulling.enchantment.ConvalescenceEnchantment;
import net.mcreator.thedulling.enchantment.CoolingEnchantment;
import net.mcreator.thedulling.enchantment.CursedBarrelEnchantment;
import net.mcreator.thedulling.enchantment.DemonicReflectionEnchantment;
import net.mcreator.thedulling.enchantment.DivinePunchEnchantment;
import net.mcreator.thedulling.enchantment.DraconicProtectionEnchantment;
import net.mcreator.thedulling.enchantment.EverlastingEnchantment;
import net.mcreator.thedulling.enchantment.GloriousFortuneEnchantment;
import net.mcreator.thedulling.enchantment.HadalRespirationEnchantment;
import net.mcreator.thedulling.enchantment.IndustrialEfficiencyEnchantment;
import net.mcreator.thedulling.enchantment.InfernalAspectEnchantment;
import net.mcreator.thedulling.enchantment.IrresistibleLureEnchantment;
import net.mcreator.thedulling.enchantment.JotunheimWalkerEnchantment;
import net.mcreator.thedulling.enchantment.LuckOfTheSevenSeasEnchantment;
import net.mcreator.thedulling.enchantment.MaelstromEnchantment;
import net.mcreator.thedulling.enchantment.MarksmanEnchantment;
import net.mcreator.thedulling.enchantment.MidasTouchEnchantment;
import net.mcreator.thedulling.enchantment.OlympianFlameEnchantment;
import net.mcreator.thedulling.enchantment.OverclockEnchantment;
import net.mcreator.thedulling.enchantment.PhoenixFallingEnchantment;
import net.mcreator.thedulling.enchantment.RadiantSmiteEnchantment;
import net.mcreator.thedulling.enchantment.RazorSharpnessEnchantment;
import net.mcreator.thedulling.enchantment.RecyclingEnchantment;
import net.mcreator.thedulling.enchantment.ScourgeOfArachneEnchantment;
import net.mcreator.thedulling.enchantment.ShadowSneakEnchantment;
import net.mcreator.thedulling.enchantment.SharkStriderEnchantment;
import net.mcreator.thedulling.enchantment.SweepingStormEnchantment;
import net.mcreator.thedulling.enchantment.TantivyEnchantment;
import net.mcreator.thedulling.enchantment.TaxidermyEnchantment;
import net.mcreator.thedulling.enchantment.TempestEnchantment;
import net.mcreator.thedulling.enchantment.TitanfistEnchantment;
import net.mcreator.thedulling.enchantment.VitalPiercingEnchantment;
import net.mcreator.thedulling.enchantment.VoidTouchEnchantment;
import net.mcreator.thedulling.enchantment.VolantPowerEnchantment;
import net.mcreator.thedulling.enchantment.WarpLoyaltyEnchantment;
import net.mcreator.thedulling.enchantment.WhalingEnchantment;
import net.mcreator.thedulling.enchantment.WoodeningEnchantment;
import net.mcreator.thedulling.enchantment.WraithSpeedEnchantment;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Never instantiated; all state is static and is fixed once the class initializer finishes.
 */
public class ThedullingModEnchantments {
	/**
	 * Must stay the first field. Static initializers run top to bottom, and each RegistryObject
	 * below calls register on this instance, so moving it lower would leave it null at that point
	 * and throw NullPointerException. It targets ForgeRegistries.ENCHANTMENTS with namespace
	 * "thedulling", so an entry registered as "woodening" gets the full id thedulling:woodening.
	 */
	public static final DeferredRegister<Enchantment> REGISTRY = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "thedulling");
	/**
	 * The supplier builds the instance when the registry event runs, not when this field is
	 * initialized. The field is typed as the base Enchantment, so code that needs
	 * WoodeningEnchantment-specific members has to cast the result of get().
	 */
	public static final RegistryObject<Enchantment> WOODENING = REGISTRY.register("woodening", () -> new WoodeningEnchantment());
	public static final RegistryObject<Enchantment> ANVILING = REGISTRY.register("anviling", () -> new AnvilingEnchantment());
	public static final RegistryObject<Enchantment> RECYCLING = REGISTRY.register("recycling", () -> new RecyclingEnchantment());
	/**
	 * Registry paths must be lowercase and use only characters allowed in resource locations,
	 * which is why multiword names are joined with underscores, as in bane_of_the_church.
	 */
	public static final RegistryObject<Enchantment> BANE_OF_THE_CHURCH = REGISTRY.register("bane_of_the_church", () -> new BaneOfTheChurchEnchantment());
	public static final RegistryObject<Enchantment> ARCANE_ASPECT = REGISTRY.register("arcane_aspect", () -> new ArcaneAspectEnchantment());
	public static final RegistryObject<Enchantment> RAZOR_SHARPNESS = REGISTRY.register("razor_sharpness", () -> new RazorSharpnessEnchantment());
	public static final RegistryObject<Enchantment> RADIANT_SMITE = REGISTRY.register("radiant_smite", () -> new RadiantSmiteEnchantment());
	public static final RegistryObject<Enchantment> SCOURGE_OF_ARACHNE = REGISTRY.register("scourge_of_arachne", () -> new ScourgeOfArachneEnchantment());
	public static final RegistryObject<Enchantment> INFERNAL_ASPECT = REGISTRY.register("infernal_aspect", () -> new InfernalAspectEnchantment());
	public static final RegistryObject<Enchantment> TITANFIST = REGISTRY.register("titanfist", () -> new TitanfistEnchantment());
	public static final RegistryObject<Enchantment> MIDAS_TOUCH = REGISTRY.register("midas_touch", () -> new MidasTouchEnchantment());
	public static final RegistryObject<Enchantment> EVERLASTING = REGISTRY.register("everlasting", () -> new EverlastingEnchantment());
	public static final RegistryObject<Enchantment> DEMONIC_REFLECTION = REGISTRY.register("demonic_reflection", () -> new DemonicReflectionEnchantment());
	/**
	 * Ids must be unique within this DeferredRegister. Registering a second "adaptive_protection"
	 * would make register throw during class initialization, and the whole class would fail to
	 * load.
	 */
	public static final RegistryObject<Enchantment> ADAPTIVE_PROTECTION = REGISTRY.register("adaptive_protection", () -> new AdaptiveProtectionEnchantment());
	public static final RegistryObject<Enchantment> SWEEPING_STORM = REGISTRY.register("sweeping_storm", () -> new SweepingStormEnchantment());
	public static final RegistryObject<Enchantment> DRACONIC_PROTECTION = REGISTRY.register("draconic_protection", () -> new DraconicProtectionEnchantment());
	public static final RegistryObject<Enchantment> BLAST_ABSORPTION = REGISTRY.register("blast_absorption", () -> new BlastAbsorptionEnchantment());
	public static final RegistryObject<Enchantment> ARCANE_PROTECTION = REGISTRY.register("arcane_protection", () -> new ArcaneProtectionEnchantment());
	public static final RegistryObject<Enchantment> ABYSSAL_AFFINITY = REGISTRY.register("abyssal_affinity", () -> new AbyssalAffinityEnchantment());
	public static final RegistryObject<Enchantment> HADAL_RESPIRATION = REGISTRY.register("hadal_respiration", () -> new HadalRespirationEnchantment());
	/**
	 * Calling get() on any of these fields before the registry event has filled them throws rather
	 * than returning null, so code that might run that early should check isPresent() first.
	 */
	public static final RegistryObject<Enchantment> PHOENIX_FALLING = REGISTRY.register("phoenix_falling", () -> new PhoenixFallingEnchantment());
	public static final RegistryObject<Enchantment> SHARK_STRIDER = REGISTRY.register("shark_strider", () -> new SharkStriderEnchantment());
	public static final RegistryObject<Enchantment> CONVALESCENCE = REGISTRY.register("convalescence", () -> new ConvalescenceEnchantment());
	public static final RegistryObject<Enchantment> SHADOW_SNEAK = REGISTRY.register("shadow_sneak", () -> new ShadowSneakEnchantment());
	public static final RegistryObject<Enchantment> WRAITH_SPEED = REGISTRY.register("wraith_speed", () -> new WraithSpeedEnchantment());
	public static final RegistryObject<Enchantment> JOTUNHEIM_WALKER = REGISTRY.register("jotunheim_walker", () -> new JotunheimWalkerEnchantment());
	/**
	 * Changing one of these id strings after worlds exist means items saved with the old id no
	 * longer resolve to this enchantment, because stored enchantments reference the namespaced id,
	 * not the Java field.
	 */
	public static final RegistryObject<Enchantment> ARROW_STORM = REGISTRY.register("arrow_storm", () -> new ArrowStormEnchantment());
	public static final RegistryObject<Enchantment> ARCANE_INFINITY = REGISTRY.register("arcane_infinity", () -> new ArcaneInfinityEnchantment());
	public static final RegistryObject<Enchantment> INDUSTRIAL_EFFICIENCY = REGISTRY.register("industrial_efficiency", () -> new IndustrialEfficiencyEnchantment());
	public static final RegistryObject<Enchantment> GLORIOUS_FORTUNE = REGISTRY.register("glorious_fortune", () -> new GloriousFortuneEnchantment());
	public static final RegistryObject<Enchantment> VOID_TOUCH = REGISTRY.register("void_touch", () -> new VoidTouchEnchantment());
	public static final RegistryObject<Enchantment> VOLANT_POWER = REGISTRY.register("volant_power", () -> new VolantPowerEnchantment());
	public static final RegistryObject<Enchantment> DIVINE_PUNCH = REGISTRY.register("divine_punch", () -> new DivinePunchEnchantment());
	public static final RegistryObject<Enchantment> OLYMPIAN_FLAME = REGISTRY.register("olympian_flame", () -> new OlympianFlameEnchantment());
	public static final RegistryObject<Enchantment> WARP_LOYALTY = REGISTRY.register("warp_loyalty", () -> new WarpLoyaltyEnchantment());
	public static final RegistryObject<Enchantment> VITAL_PIERCING = REGISTRY.register("vital_piercing", () -> new VitalPiercingEnchantment());
	public static final RegistryObject<Enchantment> TANTIVY = REGISTRY.register("tantivy", () -> new TantivyEnchantment());
	public static final RegistryObject<Enchantment> TEMPEST = REGISTRY.register("tempest", () -> new TempestEnchantment());
	/**
	 * Renaming a field only affects Java references. Renaming the quoted string changes the
	 * game-visible id and every translation key and data file keyed by it, such as
	 * enchantment.thedulling.whaling.
	 */
	public static final RegistryObject<Enchantment> WHALING = REGISTRY.register("whaling", () -> new WhalingEnchantment());
	public static final RegistryObject<Enchantment> MAELSTROM = REGISTRY.register("maelstrom", () -> new MaelstromEnchantment());
	public static final RegistryObject<Enchantment> IRRESISTIBLE_LURE = REGISTRY.register("irresistible_lure", () -> new IrresistibleLureEnchantment());
	public static final RegistryObject<Enchantment> LUCK_OF_THE_SEVEN_SEAS = REGISTRY.register("luck_of_the_seven_seas", () -> new LuckOfTheSevenSeasEnchantment());
	public static final RegistryObject<Enchantment> COOLING = REGISTRY.register("cooling", () -> new CoolingEnchantment());
	public static final RegistryObject<Enchantment> BLAZING = REGISTRY.register("blazing", () -> new BlazingEnchantment());
	public static final RegistryObject<Enchantment> MARKSMAN = REGISTRY.register("marksman", () -> new MarksmanEnchantment());
	/**
	 * Every entry follows the same pattern, so adding an enchantment takes one import, one field
	 * with a new unique id here, and the enchantment class itself.
	 */
	public static final RegistryObject<Enchantment> OVERCLOCK = REGISTRY.register("overclock", () -> new OverclockEnchantment());
	public static final RegistryObject<Enchantment> CURSED_BARREL = REGISTRY.register("cursed_barrel", () -> new CursedBarrelEnchantment());
	public static final RegistryObject<Enchantment> BLASTING = REGISTRY.register("blasting", () -> new BlastingEnchantment());
	/**
	 * Entries added after this line are picked up the same way, because the whole static
	 * initializer, every field included, has run by the time REGISTRY can be read and attached to
	 * the event bus.
	 */
	public static final RegistryObject<Enchantment> TAXIDERMY = REGISTRY.register("taxidermy", () -> new TaxidermyEnchantment());
}
