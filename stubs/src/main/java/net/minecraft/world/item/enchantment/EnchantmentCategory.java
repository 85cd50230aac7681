// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** Forge-extensible category: the vanilla constants plus those made by create(name, predicate). */
public final class EnchantmentCategory {
	private static final List<EnchantmentCategory> VALUES = new ArrayList<>();

	public static final EnchantmentCategory ARMOR = new EnchantmentCategory("ARMOR", item -> item instanceof ArmorItem);
	public static final EnchantmentCategory ARMOR_FEET = new EnchantmentCategory("ARMOR_FEET", item -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.FEET);
	public static final EnchantmentCategory ARMOR_LEGS = new EnchantmentCategory("ARMOR_LEGS", item -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.LEGS);
	public static final EnchantmentCategory ARMOR_CHEST = new EnchantmentCategory("ARMOR_CHEST", item -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.CHEST);
	public static final EnchantmentCategory ARMOR_HEAD = new EnchantmentCategory("ARMOR_HEAD", item -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.HEAD);
	public static final EnchantmentCategory WEAPON = new EnchantmentCategory("WEAPON", item -> item instanceof SwordItem);
	public static final EnchantmentCategory DIGGER = new EnchantmentCategory("DIGGER", item -> item instanceof DiggerItem);
	public static final EnchantmentCategory FISHING_ROD = new EnchantmentCategory("FISHING_ROD", item -> item instanceof FishingRodItem);
	public static final EnchantmentCategory TRIDENT = new EnchantmentCategory("TRIDENT", item -> item instanceof TridentItem);
	public static final EnchantmentCategory BREAKABLE = new EnchantmentCategory("BREAKABLE", item -> item.m_41465_());
	public static final EnchantmentCategory BOW = new EnchantmentCategory("BOW", item -> item instanceof BowItem);
	/**
	 * This stub accepts only armor and shields, while Minecraft also counts other wearables such
	 * as elytra and mob heads.
	 */
	public static final EnchantmentCategory WEARABLE = new EnchantmentCategory("WEARABLE", item -> item instanceof ArmorItem || item instanceof ShieldItem);
	public static final EnchantmentCategory CROSSBOW = new EnchantmentCategory("CROSSBOW", item -> item instanceof CrossbowItem);
	/**
	 * This stub accepts breakable items, armor and shields. Minecraft instead accepts items and
	 * blocks marked Vanishable, such as a compass, as well as breakable items.
	 */
	public static final EnchantmentCategory VANISHABLE = new EnchantmentCategory("VANISHABLE", item -> item.m_41465_() || item instanceof ArmorItem || item instanceof ShieldItem);

	private final String name;
	private final Predicate<Item> delegate;

	private EnchantmentCategory(String name, Predicate<Item> delegate) {
		this.name = name;
		this.delegate = delegate;
		VALUES.add(this);
	}

	public static EnchantmentCategory create(String name, Predicate<Item> delegate) {
		return new EnchantmentCategory(name, delegate);
	}

	public boolean m_7454_(Item item) {
		return delegate.test(item);
	}

	public String name() {
		return name;
	}

	public int ordinal() {
		return VALUES.indexOf(this);
	}

	public static EnchantmentCategory[] values() {
		return VALUES.toArray(new EnchantmentCategory[0]);
	}

	@Override
	public String toString() {
		return name;
	}
}
