/*
 * Defines a rare, non-stacking music disc that plays the grasswalk sound event, looked up by
 * registry name when the item is constructed, and adds one gray line to its tooltip.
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

public class GrasswalkItem extends RecordItem {
	/**
	 * Signal strength a comparator reads from a jukebox holding this disc.
	 */
	private static final int COMPARATOR_OUTPUT = 12;
	/**
	 * Track length in seconds handed to RecordItem.
	 */
	private static final int LENGTH_SECONDS = 180;

	public GrasswalkItem() {
		super(COMPARATOR_OUTPUT, (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:grasswalk")), new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), LENGTH_SECONDS);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		// The extra line is plain text, not a translation key, drawn in gray under the inherited
		// tooltip.
		list.add(Component.m_237113_("Laura Shigihara").m_130940_(ChatFormatting.GRAY));
	}
}
