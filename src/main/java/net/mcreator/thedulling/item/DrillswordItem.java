/*
 * Defines a pickaxe item that also reports Forge's default sword actions as supported. It accepts
 * digger and weapon enchantments on top of whatever the parent allows. canApplyAtEnchantingTable
 * and isBookEnchantable apply the same category test, and m_7373_ adds one translated tooltip
 * line.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class DrillswordItem extends PickaxeItem {
	public DrillswordItem() {
		super(new Tier() {
			public int m_6609_() {
				return 3042;
			}

			public float m_6624_() {
				return 9f;
			}

			public float m_6631_() {
				return 6f;
			}

			public int m_6604_() {
				return 3;
			}

			public int m_6601_() {
				return 16;
			}

			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(Items.f_42418_));
			}
		}, 1, -2.4f, new Item.Properties().m_41486_());
	}

	@Override
	public boolean canPerformAction(ItemStack stack, ToolAction action) {
		// 除了镐的动作，把所有默认剑动作也加入
		return super.canPerformAction(stack, action) || ToolActions.DEFAULT_SWORD_ACTIONS.contains(action);
	}

	@Override
	public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment ench) {
		// 直接允许挖掘/武器两类（Sharpness、SweepingEdge在 WEAPON 分类）
		EnchantmentCategory cat = ench.f_44672_;   // 官方映射字段：category
		// The category is compared by identity against the two enum constants, and any other
		// category falls through to the parent's rule.
		if (cat == EnchantmentCategory.DIGGER || cat == EnchantmentCategory.WEAPON) {
			return true;
		}
		return super.canApplyAtEnchantingTable(stack, ench);
	}

	public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
		var bookEnchants = EnchantmentHelper.m_44831_(book);
		// A book that carries no enchantments is rejected outright rather than treated as allowed.
		if (bookEnchants.isEmpty()) return false;
		for (Enchantment ench : bookEnchants.keySet()) {
			EnchantmentCategory cat = ench.f_44672_;
			// This inlines the test from canApplyAtEnchantingTable and requires every key to pass.
			// A book with one WEAPON enchantment and one other enchantment that the parent rejects
			// fails on the second key.
			boolean allowed = (cat == EnchantmentCategory.DIGGER) || (cat == EnchantmentCategory.WEAPON) || super.canApplyAtEnchantingTable(stack, ench);
			if (!allowed) return false;
		}
		return true;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.drillsword.description_0"));
	}
}
