/*
 * Registers a /listen command that toggles, for the calling player, the `BrainObserver` flag
 * controlling whether they get the Dulling's observations, and tells them the new state in chat. A
 * source that is not a player gets an error reply and a result of 0.
 */
package net.mcreator.thedulling;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ListenCommand {

    private ListenCommand() {
    }

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 0 is the lowest, so ordinary players can run the command.
        dispatcher.register(
                (LiteralArgumentBuilder)(Object) Commands.m_82127_("listen")
                        .requires(source -> source.m_6761_(0))
                        .executes(ctx -> execute((CommandSourceStack) ctx.getSource()))
        );
    }

    private static int execute(CommandSourceStack source) {
        try {
            // Getting the player throws for non-player sources; the catch below turns that, or any
            // other exception in this block, into the error reply.
            ServerPlayer player = source.m_81375_();

            boolean oldValue = BrainObserver.canSeeBrain(player);
            boolean newValue = !oldValue;

            BrainObserver.setCanSeeBrain(player, newValue);

            if (newValue) {
                player.m_5661_(
                        Component.m_237113_("You can hear the Dulling's observations of your world."),
                        false
                );
            } else {
                player.m_5661_(
                        Component.m_237113_("You are no longer eavesdropping."),
                        false
                );
            }

            // Returns 1 on success and 0 on failure.
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Only a player can use this command."));
            return 0;
        }
    }
}
