package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Music disc whose sound is looked up by registry name when it is first needed.
 */
public class RigorMormistItem extends RecordItem {

    /**
     * Signal strength a comparator reads from a jukebox playing this disc.
     */
    private static final int COMPARATOR_OUTPUT = 13;
    /**
     * Track length in seconds, 180 being three minutes.
     */
    private static final int LENGTH_SECONDS = 180;

    public RigorMormistItem() {
        // The sound lookup is deferred through a supplier, so the sound need not be registered
        // when this item is created. The supplier constructor takes the length in ticks.
        super(
                COMPARATOR_OUTPUT,
                () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:rigormormist")),
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                LENGTH_SECONDS * 20
        );
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_("Laura Shigihara").m_130940_(ChatFormatting.GRAY));
    }
}
