package net.mcreator.thedulling;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /toggledeadfoliage
 * Toggles the saved dead foliage flag on/off through ClimateController. Requires op level 2.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeadFoliageCommandHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.literal("toggledeadfoliage")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    // The saved flag is flipped, saved and sent to every player, so the message shows the
                    // new mode.
                    ServerLevel overworld = ctx.getSource().getServer().overworld();
                    boolean newState = !DullingWorldState.get(overworld).deadFoliage;
                    ClimateController.setDeadFoliage(overworld, newState);
                    ctx.getSource().sendSuccess(
                        () -> Component.literal("Dead foliage mode: " + (newState ? "ON" : "OFF")),
                        true
                    );
                    return 1;
                })
        );
    }
}
