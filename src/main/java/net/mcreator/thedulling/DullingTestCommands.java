/*
 * Registers an operator-gated /thedulling darkness command. The command looks up the Overworld,
 * calls DullingDarknessEvent.triggerNow on it, and reports success or failure back to whoever ran
 * it.
 */
package net.mcreator.thedulling;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.thedulling.world.DullingDarknessEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingTestCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires check sits on the root literal, so the darkness subcommand inherits it; a
        // source that fails it can run neither node.
        dispatcher.register(Commands.m_82127_("thedulling")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("darkness")
                .executes(context -> {
                    ServerLevel overworld = context.getSource().m_81377_().m_129880_(Level.f_46428_);
                    // The level lookup can return null, so the command sends an error and returns
                    // 0 rather than 1, and no event is triggered.
                    if (overworld == null) {
                        context.getSource().m_81352_(Component.m_237113_("Overworld not available."));
                        return 0;
                    }

                    DullingDarknessEvent.triggerNow(overworld);
                    // The feedback is built through a supplier, and the true flag lets it be
                    // broadcast to other operators as well.
                    context.getSource().m_288197_(() -> Component.m_237113_("Triggered Dulling Darkness event."), true);
                    return 1;
                })
            )
        );
    }
}
