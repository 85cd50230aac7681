/*
 * Declares a rare single-stack music disc with comparator output 13 and a 180-second length; its
 * tooltip adds a translated description and a gray artist credit.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class WateryGravesItem extends RecordItem {
    private static final int COMPARATOR_OUTPUT = 13;
    private static final int LENGTH_SECONDS = 180;

    public WateryGravesItem() {
        // The sound event is looked up by registry name when the item is constructed, so it must
        // be registered before this runs; the literals repeat the two constants.
        super(13, (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:waterygraves")), (new Item.Properties()).m_41487_(1).m_41497_(Rarity.RARE), 180);
    }

    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(Component.m_237115_("item.thedulling.watery_graves.description_0"));
        list.add(Component.m_237113_("Laura Shigihara").m_130940_(ChatFormatting.GRAY));
    }
}
