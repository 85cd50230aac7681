/*
 * Registers the /angelicbeam command on the Forge bus, gated by m_6761_(2). It takes a position, a
 * tick duration and a radius, and passes them to AngelicBeamManager.trigger in the sender's level
 * before echoing the values back to the source. Brigadier enforces the argument minimums, so
 * trigger never receives a duration below 1 or a radius below 0.05 through this path.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.mcreator.thedulling.AngelicBeamManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AngelicBeamCommand {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // The three arguments are nested, so executes is reachable only when all are given, for
        // example /angelicbeam 0 64 0 40 2.5.
        d.register(Commands.m_82127_("angelicbeam")
            .requires(src -> src.m_6761_(2))
            .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1))
                    .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.05f))
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            ServerLevel level = src.m_81372_();
                            Vec3 pos = Vec3Argument.m_120844_(ctx, "pos");
                            int duration = IntegerArgumentType.getInteger(ctx, "duration");
                            float radius = FloatArgumentType.getFloat(ctx, "radius");
                            AngelicBeamManager.trigger(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, duration, radius);
                            // Coordinates are printed to two decimals, so a position of 10.5 64 -3
                            // appears as 10.50, 64.00, -3.00.
                            src.m_288197_(() -> Component.m_237113_("Triggered angelic beam at " + String.format("%.2f, %.2f, %.2f", pos.f_82479_, pos.f_82480_, pos.f_82481_)
                                + " for " + duration + " ticks with radius " + radius), true);
                            // Returns 1 as the command result; nothing here catches an exception
                            // thrown by trigger.
                            return 1;
                        })
                    )
                )
            )
        );
    }
}
