/*
 * Maps each listed vanilla enchantment to a mod enchantment and a level, and builds the table
 * lazily on the first getAncientOutput call. initIfNeeded resolves each vanilla entry by its
 * minecraft: id in the Forge registry and fills VANILLA_TO_ANCIENT through map. It then runs
 * verifyVanillaCoverage, which scans the whole enchantment registry and prints to standard error
 * every minecraft-namespace enchantment that has no key in the table. A null value marks an
 * enchantment as deliberately having no output, so callers get null both for those and for unknown
 * inputs.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class AncientEnchantmentRegistry {
	private AncientEnchantmentRegistry() {
	}

	/**
	 * Pairs a mod enchantment with a level; every entry built in initIfNeeded uses level 1.
	 */
	public static final class AncientOutput {
		public final Enchantment enchantment;
		public final int level;

		public AncientOutput(Enchantment enchantment, int level) {
			this.enchantment = enchantment;
			this.level = level;
		}
	}

	/**
	 * Keyed by the registry's Enchantment instances; null values are allowed and mean "explicitly
	 * none", which differs from an absent key only for containsKey.
	 */
	private static final Map<Enchantment, AncientOutput> VANILLA_TO_ANCIENT = new HashMap<>();
	/**
	 * Set before the table is filled, so the body of initIfNeeded runs at most once per class
	 * load.
	 */
	private static boolean initialized = false;

	/**
	 * Resolves a path under the minecraft namespace, so "protection" looks up
	 * minecraft:protection, and throws IllegalStateException instead of letting a null key reach
	 * the map.
	 */
	private static Enchantment vanillaEnchantment(String path) {
		Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", path));
		if (e == null) {
			throw new IllegalStateException("[TheDulling] Missing vanilla enchantment: minecraft:" + path);
		}
		return e;
	}

	// Marks a vanilla enchantment as explicitly having no ancient output.
	private static void blank(Enchantment vanilla) {
		// Storing null keeps containsKey true, which verifyVanillaCoverage counts as covered,
		// while getAncientOutput still returns null for it.
		VANILLA_TO_ANCIENT.put(vanilla, null);
	}

	/**
	 * A second call for the same vanilla key replaces the earlier output.
	 */
	private static void map(Enchantment vanilla, Enchantment ancient, int level) {
		VANILLA_TO_ANCIENT.put(vanilla, new AncientOutput(ancient, level));
	}

	private static void initIfNeeded() {
		if (initialized) return;
		initialized = true;

		// Protection family
		map(vanillaEnchantment("protection"), ThedullingModEnchantments.ADAPTIVE_PROTECTION.get(), 1);
		map(vanillaEnchantment("fire_protection"), ThedullingModEnchantments.DRACONIC_PROTECTION.get(), 1);
		map(vanillaEnchantment("feather_falling"), ThedullingModEnchantments.PHOENIX_FALLING.get(), 1);
		map(vanillaEnchantment("blast_protection"), ThedullingModEnchantments.BLAST_ABSORPTION.get(), 1);
		map(vanillaEnchantment("projectile_protection"), ThedullingModEnchantments.ARCANE_PROTECTION.get(), 1);
		map(vanillaEnchantment("respiration"), ThedullingModEnchantments.HADAL_RESPIRATION.get(), 1);
		map(vanillaEnchantment("aqua_affinity"), ThedullingModEnchantments.ABYSSAL_AFFINITY.get(), 1);
		map(vanillaEnchantment("thorns"), ThedullingModEnchantments.DEMONIC_REFLECTION.get(), 1);
		map(vanillaEnchantment("depth_strider"), ThedullingModEnchantments.SHARK_STRIDER.get(), 1);
		map(vanillaEnchantment("frost_walker"), ThedullingModEnchantments.JOTUNHEIM_WALKER.get(), 1);
		map(vanillaEnchantment("soul_speed"), ThedullingModEnchantments.WRAITH_SPEED.get(), 1);
		map(vanillaEnchantment("swift_sneak"), ThedullingModEnchantments.SHADOW_SNEAK.get(), 1);

		// Weapon family
		map(vanillaEnchantment("sharpness"), ThedullingModEnchantments.RAZOR_SHARPNESS.get(), 1);
		map(vanillaEnchantment("smite"), ThedullingModEnchantments.RADIANT_SMITE.get(), 1);
		map(vanillaEnchantment("bane_of_arthropods"), ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get(), 1);
		map(vanillaEnchantment("knockback"), ThedullingModEnchantments.TITANFIST.get(), 1);
		map(vanillaEnchantment("fire_aspect"), ThedullingModEnchantments.INFERNAL_ASPECT.get(), 1);
		map(vanillaEnchantment("looting"), ThedullingModEnchantments.MIDAS_TOUCH.get(), 1);
		map(vanillaEnchantment("sweeping"), ThedullingModEnchantments.SWEEPING_STORM.get(), 1);

		// Tool family
		map(vanillaEnchantment("efficiency"), ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 1);
		map(vanillaEnchantment("silk_touch"), ThedullingModEnchantments.VOID_TOUCH.get(), 1);
		map(vanillaEnchantment("unbreaking"), ThedullingModEnchantments.EVERLASTING.get(), 1);
		map(vanillaEnchantment("fortune"), ThedullingModEnchantments.GLORIOUS_FORTUNE.get(), 1);

		// Bow / ranged
		map(vanillaEnchantment("power"), ThedullingModEnchantments.VOLANT_POWER.get(), 1);
		map(vanillaEnchantment("punch"), ThedullingModEnchantments.DIVINE_PUNCH.get(), 1);
		map(vanillaEnchantment("flame"), ThedullingModEnchantments.OLYMPIAN_FLAME.get(), 1);
		map(vanillaEnchantment("infinity"), ThedullingModEnchantments.ARCANE_INFINITY.get(), 1);

		// Fishing
		map(vanillaEnchantment("luck_of_the_sea"), ThedullingModEnchantments.LUCK_OF_THE_SEVEN_SEAS.get(), 1);
		map(vanillaEnchantment("lure"), ThedullingModEnchantments.IRRESISTIBLE_LURE.get(), 1);

		// Trident
		map(vanillaEnchantment("loyalty"), ThedullingModEnchantments.WARP_LOYALTY.get(), 1);
		map(vanillaEnchantment("impaling"), ThedullingModEnchantments.WHALING.get(), 1);
		map(vanillaEnchantment("riptide"), ThedullingModEnchantments.MAELSTROM.get(), 1);
		map(vanillaEnchantment("channeling"), ThedullingModEnchantments.TEMPEST.get(), 1);

		// Crossbow
		map(vanillaEnchantment("multishot"), ThedullingModEnchantments.ARROW_STORM.get(), 1);
		map(vanillaEnchantment("quick_charge"), ThedullingModEnchantments.TANTIVY.get(), 1);
		map(vanillaEnchantment("piercing"), ThedullingModEnchantments.VITAL_PIERCING.get(), 1);

		// Other
		map(vanillaEnchantment("mending"), ThedullingModEnchantments.CONVALESCENCE.get(), 1);

		// Runs after all puts so the scan sees the complete table; it only prints, so an unlisted
		// vanilla enchantment never stops startup.
		verifyVanillaCoverage();
	}

	private static void verifyVanillaCoverage() {
		// Soft-verify that all vanilla enchants are explicitly mapped (or explicitly blank-listed).
		for (Enchantment e : ForgeRegistries.ENCHANTMENTS.getValues()) {
			var id = ForgeRegistries.ENCHANTMENTS.getKey(e);
			// Registry entries without a key are skipped rather than reported.
			if (id == null) continue;
			// Enchantments whose id gives anything other than "minecraft" from m_135827_ are
			// outside this check.
			if (!"minecraft".equals(id.m_135827_())) continue;
			// Blank-listed entries pass here too, because containsKey ignores whether the stored
			// value is null.
			if (VANILLA_TO_ANCIENT.containsKey(e)) continue;

			// Missing mapping: log it.
			System.err.println("[TheDulling] AncientEnchantmentRegistry missing explicit entry for: " + id);
		}
	}

	/**
	 * Builds the table on first use, then returns null for blank-listed inputs, for inputs with no
	 * entry, and for a null input, which HashMap accepts as a lookup key.
	 */
	public static AncientOutput getAncientOutput(Enchantment inputVanillaEnchant) {
		initIfNeeded();
		return VANILLA_TO_ANCIENT.get(inputVanillaEnchant);
	}
}
