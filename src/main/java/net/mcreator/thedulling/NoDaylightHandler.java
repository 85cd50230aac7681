/*
 * Adds an operator command that flips the shared daytime skylight override held in
 * DullingEclipseState and reports the resulting state back to the command source.
 */
package net.mcreator.thedulling;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NoDaylightHandler {

    /**
     * Register /togglenodaylight command.
     * Only accessible to players with permission level 2 (operators).
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("togglenodaylight")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            // toggle returns the state after the flip, so the message shows the
                            // new value: if the override was off before, this prints "ON".
                            boolean newState = DullingEclipseState.toggle();
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_(
                                            "Daytime skylight override: " + (newState ? "ON" : "OFF")),
                                    true
                            );
                            // Returning 1 reports to Brigadier that the command ran successfully
                            // once.
                            return 1;
                        })
        );
    }
}
