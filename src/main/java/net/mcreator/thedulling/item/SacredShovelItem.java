/*
 * Defines a shovel that doubles the inherited m_8102_ value on blocks in the minecraft:dullblock
 * tag. When a Blocks.f_152499_ block starts breaking, it also breaks every block of that type
 * among the eight neighbours on the same y level. onBlockStartBreak returns false in every case,
 * so the clicked block still goes through the normal break. The tier matches the other Sacred
 * tools except that m_6631_ returns 5.0f.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SacredShovelItem extends ShovelItem {
    private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));

    public SacredShovelItem() {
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
                return 5.0f;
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
        }, 1f, -2.8f, new Item.Properties());
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        float base = super.m_8102_(stack, state);
        // Same doubling as SacredPickaxeItem: a base of 1.0 on a tagged block gives 2.0.
        return state.m_204336_(DULLBLOCK_TAG) ? base * 2.0f : base;
    }

    @Override
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        Level level = player.m_9236_();
        // Neighbours are only broken when f_46443_ is not set; otherwise the method returns false
        // at once.
        if (level.f_46443_) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        // Only the clicked block's type enables the ring; any other block breaks normally with
        // nothing extra.
        if (!state.m_60713_(Blocks.f_152499_)) {
            return false;
        }

        // Also break matching blocks in the surrounding 3x3 ring on the same layer
        int y = pos.m_123342_();
        // dx and dz each run from -1 to 1, nine positions in all, and skipping (0,0) leaves eight.
        // For example, centre (10, 64, 5) checks x 9 to 11 and z 4 to 6 at y 64.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos p = new BlockPos(pos.m_123341_() + dx, y, pos.m_123343_() + dz);
                BlockState s = level.m_8055_(p);
                // Each neighbour is tested separately, so a partly matching ring breaks just the
                // matching blocks.
                if (s.m_60713_(Blocks.f_152499_)) {
                    // Called once for each matching neighbour with true and the player; the loop
                    // never touches the ItemStack.
                    level.m_46953_(p, true, player);
                }
            }
        }
        // The neighbours are already gone at this point, and false leaves the centre block to the
        // regular break.
        return false;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, world, list, flag);
        // The first line comes from a key through m_237115_; the second is literal text.
        list.add(Component.m_237115_("item.thedulling.sacred_shovel.description_0"));
        list.add(Component.m_237113_("Also has the abilities of the Shadow Shovel."));
    }
}
