/*
 * Supplies gold-coloured tooltip text for this mod's enchantments. A static map from enchantment
 * id to one line of text is filled lazily on the first get call. get then resolves the enchantment
 * to its registry id and looks the text up there. Any enchantment without a registered id or
 * without an entry yields empty gold text rather than null, so callers can always append the
 * result.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class AncientEnchantmentDescriptions {
    /**
     * Private so the class is used only through its static members.
     */
    private AncientEnchantmentDescriptions() {}

    /**
     * Keys are full ids of namespace and path, and they must match the registry id exactly, or get
     * falls back to empty text.
     */
    private static final Map<ResourceLocation, String> DESCRIPTIONS = new HashMap<>();
    /**
     * Set before the map is filled, so initIfNeeded fills it exactly once, on the first get.
     */
    private static boolean initialized = false;

    private static void blank(ResourceLocation id) {
        // Stores empty text, which get turns into the same empty component as a missing entry.
        DESCRIPTIONS.put(id, "");
    }

    private static void desc(ResourceLocation id, String line) {
        // A later call with the same id replaces the earlier line, since the map is a HashMap.
        DESCRIPTIONS.put(id, line);
    }

    private static void initIfNeeded() {
        if (initialized) return;
        initialized = true;

        // All 37 entries use the "thedulling" namespace. An enchantment registered under another
        // path shows no description until a matching line is added here.
        desc(new ResourceLocation("thedulling", "razor_sharpness"), "Same damage boost as Sharpness VII, additionally grants +0.2 attack speed.");
        desc(new ResourceLocation("thedulling", "scourge_of_arachne"), "4x damage against arthropods, emit a damaging shockwave upon killing an arthropod.");
        desc(new ResourceLocation("thedulling", "infernal_aspect"), "Applies the Inferno effect for 4s on hit.");
        desc(new ResourceLocation("thedulling", "sweeping_storm"), "Same as Sweeping V. On sweep attack, surrounding enemies will be hit by sweep attacks that deal 50% of the attack's damage.");
        desc(new ResourceLocation("thedulling", "midas_touch"), "Same as Looting V, also gain Luck II upon killing a mob.");
        desc(new ResourceLocation("thedulling", "everlasting"), "Same as Unbreaking V. When taking damage, 5% chance to emit a damaging shockwave.");
        desc(new ResourceLocation("thedulling", "demonic_reflection"), "Attackers receive 5-10% of their own damage, stacking up to 20-25% damage reflection with a full set of armor. When taking more than 10 damage in a single hit, emit a damaging shockwave.");
        desc(new ResourceLocation("thedulling", "titanfist"), "Titanic knockback, 1.5x block and entity reach.");
        desc(new ResourceLocation("thedulling", "hadal_respiration"), "Eternal water breathing.");
        desc(new ResourceLocation("thedulling", "luck_of_the_seven_seas"), "Same as Luck of the Sea V, additionally has 10% chance to duplicate reeled in loot.");
        desc(new ResourceLocation("thedulling", "irresistible_lure"), "It practically falls in their mouths! Additionally, living sea creatures are attracted to you while the rod is held.");
        desc(new ResourceLocation("thedulling", "maelstrom"), "Same as Riptide V, additionally grants one free Riptide dash out of water. The waterless dash has a 4s cooldown.");
        desc(new ResourceLocation("thedulling", "whaling"), "Same as Impaling X, additionally grants +3 base damage and +0.4 attack speed universally.");
        desc(new ResourceLocation("thedulling", "tempest"), "No longer requires a thunderstorm to summon lightning.");
        desc(new ResourceLocation("thedulling", "tantivy"), "Same reload speed as Quick Charge IV. 50% chance to heal 1 HP on reload.");
        desc(new ResourceLocation("thedulling", "vital_piercing"), "Same as Piercing V. Additionally, arrows will apply 10s Bleeding on hit, preventing healing for its duration.");
        desc(new ResourceLocation("thedulling", "warp_loyalty"), "Trident will teleport back into your hand instead of flying to you.");
        desc(new ResourceLocation("thedulling", "olympian_flame"), "Lightning will strike where the arrow lands.");
        desc(new ResourceLocation("thedulling", "divine_punch"), "Same as Punch III. Additionally, entities surrounding the victim will be pushed outward.");
        desc(new ResourceLocation("thedulling", "volant_power"), "Same as Power VII, additionally grants +20% arrow velocity.");
        desc(new ResourceLocation("thedulling", "void_touch"), "Same as Silk Touch. All block drops are teleported directly into your inventory.");
        desc(new ResourceLocation("thedulling", "glorious_fortune"), "Same as Fortune V, additionally has 50% chance for ALL blocks broken to generate a small amount of XP.");
        desc(new ResourceLocation("thedulling", "industrial_efficiency"), "Same as Efficiency X, additionally grants 1.5x Block Reach.");
        desc(new ResourceLocation("thedulling", "arcane_infinity"), "Same as vanilla Infinity. For ammo that would not be preserved by vanilla Infinity, instead grants 20% chance to preserve such ammo.");
        desc(new ResourceLocation("thedulling", "arrow_storm"), "Crossbow will fire a trio of arrows like Multishot, but each of the three arrows will duplicate into three more arrows just before contact with a target.");
        desc(new ResourceLocation("thedulling", "jotunheim_walker"), "Same as Frost Walker II, but can also perpetually maintain the ice beneath you, negating the need to keep moving. Also allows walking on Powder Snow, and grants immunity to Magma Block damage.");
        desc(new ResourceLocation("thedulling", "wraith_speed"), "Blazing Soul Speed, additionally grants Resistance II and Fire Resistance II while speed boost is active.");
        desc(new ResourceLocation("thedulling", "shadow_sneak"), "Shadow Speed + Invisibility while crouching.");
        desc(new ResourceLocation("thedulling", "convalescence"), "2x the durability repair of Mending, for the same XP cost.");
        desc(new ResourceLocation("thedulling", "shark_strider"), "Ridiculous underwater speed. Gain Dolphin's Grace II for 10s looping while submerged in water.");
        desc(new ResourceLocation("thedulling", "phoenix_falling"), "Flat 90% resistance to Fall Damage. When landing from a height greater than 5 blocks, cast a trio of fireballs.");
        desc(new ResourceLocation("thedulling", "abyssal_affinity"), "Same as Aqua Affinity. Additionally, grants Haste II for 10s looping while submerged in any liquid.");
        desc(new ResourceLocation("thedulling", "arcane_protection"), "Same as Projectile Protection X, along with flat 50% resistance to Magic Damage, does not stack. Ranged attackers receive 10s Glowing and 5s Slowness II +2s per piece.");
        desc(new ResourceLocation("thedulling", "blast_absorption"), "Same as Blast Protection X. Restore 5HP +1 per piece and gain 10s Resistance II +2s per piece when taking damage from an explosion.");
        desc(new ResourceLocation("thedulling", "draconic_protection"), "Same as Fire Protection X. Attackers receive Inferno for 2s, up to 8s with full set. Standing in Fire or Soul Fire grants 3s Regeneration II, up to 12s with full set.");
        desc(new ResourceLocation("thedulling", "adaptive_protection"), "Same as Protection V. When consecutively taking damage from a certain type, become adapted to that damage type. Only 1 adaptation allowed at a time, cannot adapt to magic damage.");
        desc(new ResourceLocation("thedulling", "radiant_smite"), "4x damage against undead mobs, gain Absorption III and Regeneration II upon killing an undead mob.");
    }

    /**
     * Returns an enchantment description as a gold-colored component, or an empty text if missing.
     */
    public static Component get(Enchantment enchantment) {
        // Fills the map on first use, so no separate setup call is needed before asking for a
        // description.
        initIfNeeded();
        // Resolves the enchantment object to its id, which is the key format the map uses.
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // An enchantment with no registry id gets empty text, styled gold like every other result.
        if (id == null) return Component.m_237113_("").m_130940_(ChatFormatting.GOLD);
        String s = DESCRIPTIONS.get(id);
        // An id with no entry also becomes empty text, so the result is never null.
        if (s == null) s = "";
        // The stored string is shown as literal text, not a translation key, so it is not
        // localised.
        return Component.m_237113_(s).m_130940_(ChatFormatting.GOLD);
    }
}
