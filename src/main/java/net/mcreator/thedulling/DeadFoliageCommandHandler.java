package net.mcreator.thedulling;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /toggledeadfoliage
 * Toggles DeadFoliageState on/off. Requires op level 2.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeadFoliageCommandHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.literal("toggledeadfoliage")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    // The returned value is the state after toggling, so the message shows the new
                    // mode.
                    boolean newState = DeadFoliageState.toggle();
                    ctx.getSource().sendSuccess(
                        () -> Component.literal("Dead foliage mode: " + (newState ? "ON" : "OFF")),
                        true
                    );
                    return 1;
                })
        );
    }
}
