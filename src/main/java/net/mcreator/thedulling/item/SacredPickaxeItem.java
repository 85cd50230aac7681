/*
 * Defines a pickaxe whose m_8102_ result is twice the inherited value for blocks in the
 * minecraft:dullblock tag and unchanged for all others, plus two literal tooltip lines. Its tier
 * matches the other Sacred tools except that m_6631_ returns 6.0f.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SacredPickaxeItem extends PickaxeItem {
    /**
     * Built once per class; SacredShovelItem builds an identical key on its own, so changing the
     * tag name means changing both.
     */
    private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));

    public SacredPickaxeItem() {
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
                return 6.0f;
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
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.SACRED_BRONZE_INGOT.get()));
            }
        }, 1, -2.8f, new Item.Properties());
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // Scaling the inherited value keeps whatever the superclass decides for the block. For
        // example, a base of 1.0 on a tagged block becomes 2.0, while an untagged block keeps 1.0.
        float base = super.m_8102_(stack, state);
        return state.m_204336_(DULLBLOCK_TAG) ? base * 2.0f : base;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // The 2x in this text must be kept in step with the 2.0f factor in m_8102_.
        list.add(Component.m_237113_("Breaks Dulling-native blocks with 2x speed."));
        list.add(Component.m_237113_("Also has the abilities of the Shadow Pickaxe."));
    }

}
