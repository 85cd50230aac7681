/*
 * Registers /thedulling_vanityrumble <radius> [durationTicks] and starts a VanityRumbleManager
 * effect at the calling player's position. Both branches funnel into run, with the shorter one
 * supplying 60 ticks. run wraps all of its work in a try, so any exception becomes an error
 * message and result 0 instead of propagating.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.mcreator.thedulling.world.VanityRumbleManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VanityRumbleTestCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("thedulling_vanityrumble")
                        .requires(src -> src.m_6761_(2))

                        // /thedulling_vanityrumble <radius> [durationTicks]
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 128))
                                .executes(ctx -> run(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                        60))

                                .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(1, 12000))
                                        .executes(ctx -> run(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                IntegerArgumentType.getInteger(ctx, "durationTicks")))
                                )
                        )
        );
    }

    private static int run(CommandSourceStack source, int radius, int durationTicks) {
        try {
            ServerPlayer player = source.m_81375_();

            // Starts from Settings.defaults() and overrides only radius and durationTicks, so
            // every other rumble setting keeps its default.
            VanityRumbleManager.Settings s = VanityRumbleManager.Settings.defaults()
                    .radius(radius)
                    .durationTicks(durationTicks);

            // The level and block position come from player.m_284548_() and player.m_20183_(),
            // taken at the moment the command runs.
            VanityRumbleManager.start(player.m_284548_(), player.m_20183_(), s);

            source.m_288197_(() -> Component.m_237113_(
                    "Vanity rumble started. radius=" + radius + ", durationTicks=" + durationTicks
            ), true);

            // The threshold is inclusive: a radius of 25 triggers the warning and 24 does not. The
            // warning is sent after the success message, with false as the second argument instead
            // of true.
            if (radius >= 25) {
                source.m_288197_(() -> Component.m_237113_(
                        "Warning: large radius spawns many BlockDisplays and may lag."
                ), false);
            }

            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Failed to start rumble: " + e.getMessage()));
            return 0;
        }
    }
}
