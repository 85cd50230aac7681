/*
 * Defines a pickaxe with a fixed anonymous Tier whose ingredient is DULLSPORE, and adds one
 * translated description line to its tooltip.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class BloomingPickaxeItem extends PickaxeItem {

    public BloomingPickaxeItem() {
        // The Tier values are constants, and the constructor passes 1 and -2.8f to PickaxeItem
        // along with default Item.Properties.
        super(new Tier() {
            public int m_6609_() {
                return 2522;
            }

            public float m_6624_() {
                return 7f;
            }

            public float m_6631_() {
                return 3.5f;
            }

            public int m_6604_() {
                return 4;
            }

            public int m_6601_() {
                return 11;
            }

            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.DULLSPORE.get()));
            }
        }, 1, -2.8f, new Item.Properties());
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.blooming_pickaxe.description_0"));
    }
}
