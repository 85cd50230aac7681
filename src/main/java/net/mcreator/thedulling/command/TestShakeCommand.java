/*
 * Registers /testshake <seconds>, which sends a ScreenShakeS2CPacket only to the calling player.
 * It then echoes the duration and a fixed intensity back to the source.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ThedullingMod;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TestShakeCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        var cmd = Commands.m_82127_("testshake")
                // Permission level 0: usable without cheats enabled
                .requires(src -> src.m_6761_(0))
                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 30))
                        .executes(ctx -> {
                            int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                            CommandSourceStack src = ctx.getSource();

                            ServerPlayer player = src.m_81375_();
                            // Converts seconds to game ticks at 20 per second; for example, 5
                            // seconds gives 100 ticks.
                            int ticks = seconds * 20;

                            // The intensity is fixed at 0.8 for every call, and the feedback text
                            // shows it as 0.8.
                            float intensity = 0.8F;

                            // PacketDistributor.PLAYER delivers the packet only to the supplied
                            // player, so other connected players receive nothing.
                            ThedullingMod.PACKET_HANDLER.send(
                                    PacketDistributor.PLAYER.with(() -> player),
                                    new ScreenShakeS2CPacket(ticks, intensity));

                            src.m_288197_(
                                    () -> Component.m_237113_("Shaking for " + seconds + "s (intensity " + intensity + ")"),
                                    true);

                            return 1;
                        }));

        e.getDispatcher().register(cmd);
    }
}
