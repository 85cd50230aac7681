// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
	/** Every vanilla item created here, by registry id ("minecraft:air"), in creation order. */
	public static final Map<String, Item> BY_ID = new LinkedHashMap<>();

	public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
	public static final Item AIR = f_41852_;
	/**
	 * Plain Item here, though the game's oak_log is a block item that places the log.
	 */
	public static final Item f_41839_ = register("oak_log", new Item(new Item.Properties()));
	public static final Item f_41960_ = register("crafting_table", new BlockItem(() -> Blocks.f_50091_, new Item.Properties()));
	public static final Item f_41962_ = register("furnace", new BlockItem(() -> Blocks.f_50094_, new Item.Properties()));
	public static final Item f_42363_ = register("ice", new BlockItem(() -> Blocks.f_50126_, new Item.Properties()));
	public static final Item f_42775_ = register("smithing_table", new BlockItem(() -> Blocks.f_50625_, new Item.Properties()));

	public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
	public static final Item IRON_SWORD = f_42383_;
	public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
	public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
	public static final Item IRON_AXE = f_42386_;
	public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
	public static final Item DIAMOND_SWORD = f_42388_;
	public static final Item f_42389_ = register("diamond_shovel", new ShovelItem(Tiers.DIAMOND, 1.5F, -3.0F, new Item.Properties()));
	public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));
	public static final Item f_42391_ = register("diamond_axe", new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, new Item.Properties()));
	public static final Item DIAMOND_AXE = f_42391_;
	public static final Item f_42395_ = register("netherite_pickaxe", new PickaxeItem(Tiers.NETHERITE, 1, -2.8F, new Item.Properties().m_41486_()));
	public static final Item f_42399_ = register("bowl", new Item(new Item.Properties()));
	public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
	/**
	 * Only durability is set; the game's flint and steel lights fire when used on a block, which
	 * this plain Item does not.
	 */
	public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
	public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
	public static final Item BOW = f_42411_;
	public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
	public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_()));
	public static final Item f_42422_ = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, 1, -2.8F, new Item.Properties()));
	public static final Item f_42425_ = register("stone_sword", new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
	public static final Item STONE_SWORD = f_42425_;
	public static final Item f_42427_ = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, 1, -2.8F, new Item.Properties()));
	public static final Item f_42428_ = register("stone_axe", new AxeItem(Tiers.STONE, 7.0F, -3.2F, new Item.Properties()));
	public static final Item STONE_AXE = f_42428_;
	public static final Item f_42430_ = register("golden_sword", new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
	public static final Item GOLDEN_SWORD = f_42430_;
	public static final Item f_42433_ = register("golden_axe", new AxeItem(Tiers.GOLD, 6.0F, -3.0F, new Item.Properties()));
	public static final Item GOLDEN_AXE = f_42433_;
	public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
	/**
	 * The game's water, lava and milk buckets are special items that leave an empty bucket as
	 * crafting remainder; these plain stubs have no remainder and no bucket behaviour.
	 */
	public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1)));
	public static final Item f_42448_ = register("lava_bucket", new Item(new Item.Properties().m_41487_(1)));
	/**
	 * Plain item; the game's snowball, like its egg below, is thrown on use.
	 */
	public static final Item f_42452_ = register("snowball", new Item(new Item.Properties().m_41487_(16)));
	public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
	public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
	/**
	 * Plain Item, so it cannot be enchanted; the game's book is enchantable when its stack holds
	 * one.
	 */
	public static final Item f_42517_ = register("book", new Item(new Item.Properties()));
	public static final Item f_42521_ = register("egg", new Item(new Item.Properties().m_41487_(16)));
	public static final Item f_42523_ = register("fishing_rod", new FishingRodItem(new Item.Properties().m_41503_(64)));
	/**
	 * No food properties here, so these fish cannot be eaten, unlike in the game.
	 */
	public static final Item f_42526_ = register("cod", new Item(new Item.Properties()));
	public static final Item f_42527_ = register("salmon", new Item(new Item.Properties()));
	public static final Item f_42528_ = register("tropical_fish", new Item(new Item.Properties()));
	public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties()));
	public static final Item f_42545_ = register("ender_eye", new Item(new Item.Properties()));
	public static final Item f_42574_ = register("shears", new ShearsItem(new Item.Properties().m_41503_(238)));
	public static final Item f_42585_ = register("blaze_rod", new Item(new Item.Properties()));
	public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
	public static final Item f_42588_ = register("nether_wart", new Item(new Item.Properties()));
	public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1)));
	public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
	public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
	public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
	public static final Item f_42688_ = register("firework_rocket", new FireworkRocketItem(new Item.Properties()));
	public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
	public static final Item f_42695_ = register("prismarine_shard", new Item(new Item.Properties()));
	public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
	public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
	public static final Item CROSSBOW = f_42717_;
	public static final Item f_42736_ = register("splash_potion", new SplashPotionItem(new Item.Properties().m_41487_(1)));
	public static final Item f_42737_ = register("spectral_arrow", new ArrowItem(new Item.Properties()));
	public static final Item f_42738_ = register("tipped_arrow", new ArrowItem(new Item.Properties()));
	public static final Item f_42739_ = register("lingering_potion", new LingeringPotionItem(new Item.Properties().m_41487_(1)));
	public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
	public static final Item SHIELD = f_42740_;
	public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
	/**
	 * Neither edible nor leaving a glass bottle remainder here, unlike the game's honey bottle.
	 */
	public static final Item f_42787_ = register("honey_bottle", new Item(new Item.Properties().m_41487_(16)));
	public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
	public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties()));

	public static final Item LEATHER_HELMET = register("leather_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item LEATHER_LEGGINGS = register("leather_leggings", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item LEATHER_BOOTS = register("leather_boots", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item CHAINMAIL_HELMET = register("chainmail_helmet", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
	public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
	public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
	public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
	public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item GOLDEN_HELMET = register("golden_helmet", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item GOLDEN_BOOTS = register("golden_boots", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.BOOTS, new Item.Properties()));

	static {
		// Vanilla items that the host's own data files (recipes, tags) name and the mod does not.
		register("stick", new Item(new Item.Properties()));
	}

	private static Item register(String path, Item item) {
		item.registryName = "minecraft:" + path;
		BY_ID.put(item.registryName, item);
		return Registry.register(BuiltInRegistries.ITEM, item.registryName, item);
	}

	/** Registry id of an item: its own name when set, else the Forge item registry's key. */
	public static ResourceLocation keyOf(Item item) {
		if (item == null)
			return null;
		if (item.registryName != null)
			return new ResourceLocation(item.registryName);
		return ForgeRegistries.ITEMS.getKey(item);
	}

	/** Item by registry id: vanilla items first, then the Forge item registry. */
	public static Item byId(String id) {
		if (id == null || id.isEmpty())
			return null;
		String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
		Item item = BY_ID.get(full);
		if (item != null)
			return item;
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation(full));
	}
}
