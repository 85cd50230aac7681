/*
 * Registers /darkenergy <attach>, gated by m_6761_(2), which starts a DarkEnergyAttackManager
 * attack from the sender's eye position. The timing and projectile values are fixed in code, and
 * only attach varies. attach chooses whether the origin follows the player's eyes or stays where
 * they were when the command ran. Targets come from trackPlayerCrosshair with a 96.0 argument.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkEnergyCommand {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("darkenergy")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("attach", BoolArgumentType.bool())
                    .executes(ctx -> execute(ctx))
                )
        );
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        boolean attach = BoolArgumentType.getBool(ctx, "attach");

        // The eye origin is captured once. With attach false it becomes the fixed origin; with
        // attach true it is only the starting point passed to start.
        Vec3 initialOrigin = DarkEnergyAttackManager.playerEyeOrigin(player);
        // Three projectiles at a 5-tick interval span 10 ticks from first to last, which fits
        // inside the 15 firingTicks.
        DarkEnergyAttackManager.Settings settings = new DarkEnergyAttackManager.Settings()
            .owner(player)
            .introTicks(10)
            .firingTicks(15)
            .outroTicks(10)
            .projectileCount(3)
            .projectileIntervalTicks(5)
            .sphereRadius(1.5)
            .projectileSpeed(1.0)
            .targetController(DarkEnergyAttackManager.trackPlayerCrosshair(player, 96.0))
            .originController(attach ? DarkEnergyAttackManager.followPlayerEyes(player) : DarkEnergyAttackManager.fixedOrigin(initialOrigin));

        DarkEnergyAttackManager.start(player.m_284548_(), initialOrigin, settings);
        // The feedback confirms only that the attack was scheduled; start's outcome is not checked
        // before it is sent.
        ctx.getSource().m_288197_(() -> Component.m_237113_("DarkEnergy scheduled"), true);
        return 1;
    }
}
