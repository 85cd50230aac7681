/*
 * Registers /deathfromabove, gated by m_6761_(2) and taking no arguments. It starts
 * AdapticonMeteorManager in the sender's level and reports the start back to the source.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.mcreator.thedulling.AdapticonMeteorManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathFromAboveCommand {
    /**
     * The private constructor means the class is never instantiated; the event bus uses only its
     * static handler.
     */
    private DeathFromAboveCommand() {}

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("deathfromabove")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> execute(ctx.getSource()))
        );
    }

    private static int execute(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The same player supplies the level through m_284548_ and is also the second argument to
        // start.
        AdapticonMeteorManager.start(player.m_284548_(), player);
        source.m_288197_(() -> Component.m_237113_("Meteor inbound."), true);
        return 1;
    }
}
