/*
 * Handles axe stripping for wyrd blocks through the Forge tool-modification event, which it
 * receives as a mod event bus subscriber. Wyrd log becomes stripped wyrd log and wyrd wood becomes
 * stripped wyrd wood, while any other block or tool action is left unchanged.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class WyrdStrippingToolHandler
{
    @SubscribeEvent
    public static void onToolModify(BlockEvent.BlockToolModificationEvent event)
    {
        // Only axe stripping is handled; every other tool action returns early.
        if (!event.getToolAction().equals(ToolActions.AXE_STRIP))
            return;

        BlockState state = event.getState();

        if (state.m_60713_(ThedullingModBlocks.WYRD_LOG.get()))
        {
            BlockState out = ThedullingModBlocks.STRIPPED_WYRD_LOG.get().m_49966_();
            // The axis is copied when present, so a sideways log stays sideways after stripping.
            if (state.m_61138_(RotatedPillarBlock.f_55923_))
                out = out.m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
            event.setFinalState(out);
        }
        else if (state.m_60713_(ThedullingModBlocks.WYRD_WOOD.get()))
        {
            BlockState out = ThedullingModBlocks.STRIPPED_WYRD_WOOD.get().m_49966_();
            if (state.m_61138_(RotatedPillarBlock.f_55923_))
                out = out.m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
            event.setFinalState(out);
        }
    }
}
