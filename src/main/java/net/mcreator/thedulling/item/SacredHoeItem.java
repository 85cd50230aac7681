/*
 * Defines a hoe whose tier matches the other Sacred tools except that m_6631_ returns 8.0f, built
 * with arguments 0 and -2f, and adds one extra tooltip line.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class SacredHoeItem extends HoeItem {

    public SacredHoeItem() {
        super(new Tier() {
            @Override
            public int m_6609_() {
                return 3192;
            }

            @Override
            public float m_6624_() {
                return 12f;
            }

            @Override
            public float m_6631_() {
                return 8.0f;
            }

            @Override
            public int m_6604_() {
                return 4;
            }

            @Override
            public int m_6601_() {
                return 28;
            }

            @Override
            public Ingredient m_6282_() {
                // Looked up through ThedullingModItems each time m_6282_ is called rather than
                // when the constructor runs, so the ingot entry only has to be resolvable by then.
                return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SACRED_BRONZE_INGOT.get()));
            }
        }, 0, -2f, new Item.Properties());
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // Built with m_237115_ from a key-style string, unlike the literal m_237113_ lines of the
        // axe, pickaxe and sword; it follows the inherited tooltip lines.
        list.add(Component.m_237115_("item.thedulling.sacred_hoe.description_0"));
    }
}
