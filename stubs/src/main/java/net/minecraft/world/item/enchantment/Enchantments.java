// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
	/** Every vanilla enchantment created here, by registry id, in creation order. */
	public static final Map<String, Enchantment> BY_ID = new LinkedHashMap<>();

	private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	private static final EquipmentSlot[] MAINHAND = {EquipmentSlot.MAINHAND};

	/**
	 * Basic has no getDamageProtection override, so in this stub every protection entry reports 0
	 * for any damage source. In Minecraft, protection reduces damage by an amount that depends on
	 * the level and the source.
	 */
	public static final Enchantment f_44965_ = register("protection", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS, 4, l -> 1 + (l - 1) * 11, 11).protection());
	public static final Enchantment f_44966_ = register("fire_protection", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS, 4, l -> 10 + (l - 1) * 8, 8).protection());
	public static final Enchantment f_44967_ = register("feather_falling", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET, ARMOR_SLOTS, 4, l -> 5 + (l - 1) * 6, 6));
	public static final Enchantment f_44968_ = register("blast_protection", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS, 4, l -> 5 + (l - 1) * 8, 8).protection());
	public static final Enchantment f_44969_ = register("projectile_protection", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR_SLOTS, 4, l -> 3 + (l - 1) * 6, 6).protection());
	public static final Enchantment f_44970_ = register("respiration", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR_SLOTS, 3, l -> 10 * l, 30));
	public static final Enchantment f_44971_ = register("aqua_affinity", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR_SLOTS, 1, l -> 1, 40));
	/**
	 * Basic has no doPostHurt override, so in this stub thorns never damages an attacker, unlike
	 * Minecraft.
	 */
	public static final Enchantment f_44972_ = register("thorns", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, ARMOR_SLOTS, 3, l -> 10 + 20 * (l - 1), 50).canEnchant(s -> s.m_41720_() instanceof ArmorItem));
	public static final Enchantment f_44973_ = register("depth_strider", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, ARMOR_SLOTS, 3, l -> l * 10, 15).exclusive("minecraft:frost_walker"));
	public static final Enchantment f_44974_ = register("frost_walker", new FrostWalkerEnchantment(Enchantment.Rarity.RARE, EquipmentSlot.FEET));
	public static final Enchantment f_44975_ = register("binding_curse", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEARABLE, ARMOR_SLOTS, 1, l -> 25, 25).treasure().curse());
	public static final Enchantment f_44976_ = register("soul_speed", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, new EquipmentSlot[] {EquipmentSlot.FEET}, 3, l -> l * 10, 15).treasure().special());
	public static final Enchantment f_220304_ = register("swift_sneak", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_LEGS, new EquipmentSlot[] {EquipmentSlot.LEGS}, 3, l -> l * 25, 50).treasure().special());
	public static final Enchantment f_44977_ = register("sharpness", new DamageEnchantment(Enchantment.Rarity.COMMON, 0, EquipmentSlot.MAINHAND));
	public static final Enchantment f_44978_ = register("smite", new DamageEnchantment(Enchantment.Rarity.UNCOMMON, 1, EquipmentSlot.MAINHAND));
	public static final Enchantment f_44979_ = register("bane_of_arthropods", new DamageEnchantment(Enchantment.Rarity.UNCOMMON, 2, EquipmentSlot.MAINHAND));
	public static final Enchantment f_44980_ = register("knockback", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND, 2, l -> 5 + 20 * (l - 1), 50));
	public static final Enchantment f_44981_ = register("fire_aspect", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 2, l -> 10 + 20 * (l - 1), 50));
	public static final Enchantment f_44982_ = register("looting", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3, l -> 15 + (l - 1) * 9, 50).exclusive("minecraft:silk_touch"));
	public static final Enchantment f_44983_ = register("sweeping", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3, l -> 5 + (l - 1) * 9, 15));
	public static final Enchantment f_44984_ = register("efficiency", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, MAINHAND, 5, l -> 1 + 10 * (l - 1), 50).canEnchant(s -> s.m_41720_() instanceof ShearsItem));
	public static final Enchantment f_44985_ = register("silk_touch", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, MAINHAND, 1, l -> 15, 50).exclusive("minecraft:fortune"));
	public static final Enchantment f_44986_ = register("unbreaking", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, ARMOR_SLOTS, 3, l -> 5 + (l - 1) * 8, 50).canEnchant(s -> s.m_41763_()));
	public static final Enchantment f_44987_ = register("fortune", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, MAINHAND, 3, l -> 15 + (l - 1) * 9, 50).exclusive("minecraft:silk_touch"));
	public static final Enchantment f_44988_ = register("power", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, MAINHAND, 5, l -> 1 + (l - 1) * 10, 15));
	public static final Enchantment f_44989_ = register("punch", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 2, l -> 12 + (l - 1) * 20, 25));
	public static final Enchantment f_44990_ = register("flame", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 1, l -> 20, 30));
	public static final Enchantment f_44952_ = register("infinity", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, MAINHAND, 1, l -> 20, 30).exclusive("minecraft:mending"));
	public static final Enchantment f_44953_ = register("luck_of_the_sea", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, MAINHAND, 3, l -> 15 + (l - 1) * 9, 50).exclusive("minecraft:silk_touch"));
	public static final Enchantment f_44954_ = register("lure", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.FISHING_ROD, MAINHAND, 3, l -> 15 + (l - 1) * 9, 50));
	/**
	 * In this stub the cost window is the minimum plus 45, so level 3 spans 26 to 71. Minecraft
	 * fixes loyalty's maximum cost at 50 for every level, which gives 26 to 50.
	 */
	public static final Enchantment f_44955_ = register("loyalty", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.TRIDENT, MAINHAND, 3, l -> 5 + l * 7, 50 - 5));
	public static final Enchantment f_44956_ = register("impaling", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 5, l -> 1 + (l - 1) * 8, 20));
	/**
	 * In this stub riptide's maximum cost is the minimum plus 40, which is 50 + 7 × level.
	 * Minecraft fixes it at 50.
	 */
	public static final Enchantment f_44957_ = register("riptide", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 3, l -> 10 + l * 7, 40).exclusive("minecraft:loyalty", "minecraft:channeling"));
	public static final Enchantment f_44958_ = register("channeling", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.TRIDENT, MAINHAND, 1, l -> 25, 25));
	public static final Enchantment f_44959_ = register("multishot", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW, MAINHAND, 1, l -> 20, 30).exclusive("minecraft:piercing"));
	/**
	 * In this stub the maximum cost is the minimum plus 38, giving 50, 70 and 90 for levels 1 to
	 * 3. Minecraft fixes quick charge's maximum at 50.
	 */
	public static final Enchantment f_44960_ = register("quick_charge", new Basic(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 3, l -> 12 + (l - 1) * 20, 38));
	/**
	 * In this stub piercing's maximum cost is the minimum plus 49, running from 50 at level 1 to
	 * 80 at level 4. Minecraft keeps it at 50.
	 */
	public static final Enchantment f_44961_ = register("piercing", new Basic(Enchantment.Rarity.COMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 4, l -> 1 + (l - 1) * 10, 49).exclusive("minecraft:multishot"));
	public static final Enchantment f_44962_ = register("mending", new Basic(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, EquipmentSlot.values(), 1, l -> l * 25, 50).treasure().exclusive("minecraft:infinity"));
	public static final Enchantment f_44963_ = register("vanishing_curse", new Basic(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.VANISHABLE, EquipmentSlot.values(), 1, l -> 25, 25).treasure().curse());

	private static Enchantment register(String path, Enchantment enchantment) {
		enchantment.registryName = "minecraft:" + path;
		BY_ID.put(enchantment.registryName, enchantment);
		return Registry.register(BuiltInRegistries.ENCHANTMENT, enchantment.registryName, enchantment);
	}

	/** Registry id of an enchantment: its own name when set, else the Forge enchantment registry's key. */
	public static String keyOf(Enchantment enchantment) {
		if (enchantment == null)
			return null;
		if (enchantment.registryName != null)
			return enchantment.registryName;
		ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
		return key == null ? null : key.toString();
	}

	/** Enchantment by registry id: vanilla ones first, then the Forge enchantment registry. */
	public static Enchantment byId(String id) {
		if (id == null || id.isEmpty())
			return null;
		String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
		Enchantment enchantment = BY_ID.get(full);
		if (enchantment != null)
			return enchantment;
		return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(full));
	}

	/** A vanilla enchantment described by its numbers; effects live in the game code that reads the level. */
	private static final class Basic extends Enchantment {
		private final int maxLevel;
		private final IntUnaryOperator minCost;
		private final int costSpan;
		private boolean treasure;
		private boolean curse;
		private boolean special;
		private boolean protection;
		private String[] exclusive = new String[0];
		private Predicate<ItemStack> extraItems = s -> false;

		Basic(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, IntUnaryOperator minCost, int costSpan) {
			super(rarity, category, slots);
			this.maxLevel = maxLevel;
			this.minCost = minCost;
			this.costSpan = costSpan;
		}

		Basic treasure() {
			treasure = true;
			return this;
		}

		Basic curse() {
			curse = true;
			return this;
		}

		Basic special() {
			special = true;
			return this;
		}

		Basic protection() {
			protection = true;
			return this;
		}

		Basic exclusive(String... ids) {
			exclusive = ids;
			return this;
		}

		Basic canEnchant(Predicate<ItemStack> extra) {
			extraItems = extra;
			return this;
		}

		@Override
		public int m_6586_() {
			return maxLevel;
		}

		@Override
		public int m_6183_(int level) {
			return minCost.applyAsInt(level);
		}

		@Override
		public int m_6175_(int level) {
			return m_6183_(level) + costSpan;
		}

		@Override
		public boolean m_6591_() {
			return treasure;
		}

		@Override
		public boolean m_6589_() {
			return curse;
		}

		@Override
		public boolean m_6592_() {
			return !special;
		}

		@Override
		public boolean m_6594_() {
			return !special;
		}

		@Override
		public boolean m_6081_(ItemStack stack) {
			return extraItems.test(stack) || super.m_6081_(stack);
		}

		@Override
		protected boolean m_5975_(Enchantment other) {
			if (!super.m_5975_(other))
				return false;
			if (protection && other instanceof Basic b && b.protection)
				return false;
			String otherId = other.registryName;
			for (String id : exclusive)
				if (id.equals(otherId))
					return false;
			return true;
		}
	}
}
