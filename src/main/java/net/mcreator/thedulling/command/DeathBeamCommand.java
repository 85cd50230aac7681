/*
 * Registers /deathbeam, gated by m_6761_(2). It reads duration, thickness, damage, range,
 * tracking_speed, branches and attach, then one of four modes: look, fixed, spin or sweep. Every
 * mode handler uses baseSettings for the shared values and captures the sender's eye origin. The
 * handlers differ only in the initial direction, the branch axis and the direction controller they
 * hand to DeathBeamManager.start. attach picks between an origin that follows the eyes and one
 * fixed at the moment the command ran.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathBeamCommand {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // Brigadier enforces duration >= 1, thickness >= 0.05, damage >= 0, range >= 0.5,
        // tracking_speed >= 0, branches >= 1 and an angle in 0..179.9, so the handlers do no range
        // checks of their own. A full call looks like /deathbeam 100 0.5 4 32 2 3 true spin 0 1 0
        // 45.
        event.getDispatcher().register(
            Commands.m_82127_("deathbeam")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1))
                    .then(Commands.m_82129_("thickness", DoubleArgumentType.doubleArg(0.05))
                        .then(Commands.m_82129_("damage", FloatArgumentType.floatArg(0.0f))
                            .then(Commands.m_82129_("range", DoubleArgumentType.doubleArg(0.5))
                                .then(Commands.m_82129_("tracking_speed", DoubleArgumentType.doubleArg(0.0))
                                    .then(Commands.m_82129_("branches", IntegerArgumentType.integer(1))
                                    .then(Commands.m_82129_("attach", BoolArgumentType.bool())
                                        .then(Commands.m_82127_("look")
                                            .executes(ctx -> executeLook(ctx)))
                                        .then(Commands.m_82127_("fixed")
                                            .then(Commands.m_82129_("direction", Vec3Argument.m_120841_())
                                                .executes(ctx -> executeFixed(ctx))))
                                        .then(Commands.m_82127_("spin")
                                            .then(Commands.m_82129_("axis", Vec3Argument.m_120841_())
                                                .then(Commands.m_82129_("angle", DoubleArgumentType.doubleArg(0.0, 179.9))
                                                    .executes(ctx -> executeSpin(ctx)))))
                                        .then(Commands.m_82127_("sweep")
                                            .then(Commands.m_82129_("axis", Vec3Argument.m_120841_())
                                                .then(Commands.m_82129_("angle", DoubleArgumentType.doubleArg(0.0, 179.9))
                                                    .executes(ctx -> executeSweep(ctx)))))
                                ))
                            ))
                        )
                    )
                )
        );
    }

    /**
     * Look mode: the beam is steered by trackPlayerCrosshair, and its initial direction is
     * DEFAULT_DOWN rather than the player's view. The view vector from m_20252_ is used only to
     * derive a branch axis.
     */
    private static int executeLook(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        DeathBeamManager.Settings settings = baseSettings(ctx, player);
        Vec3 initialOrigin = DeathBeamManager.playerEyeOrigin(player);
        Vec3 initialDirection = player.m_20252_(1.0f);
        boolean attach = BoolArgumentType.getBool(ctx, "attach");
        int branches = IntegerArgumentType.getInteger(ctx, "branches");
        // safePerpendicular of the view becomes the branch axis only when branches > 1; a single
        // beam gets WORLD_UP.
        Vec3 branchAxis = DeathBeamManager.safePerpendicular(initialDirection);
        settings.initialDirection(DeathBeamManager.DEFAULT_DOWN)
            .branchAxis(branches > 1 ? branchAxis : DeathBeamManager.WORLD_UP)
            .directionController(DeathBeamManager.trackPlayerCrosshair(player))
            .originController(attach ? DeathBeamManager.followPlayerEyes(player) : DeathBeamManager.fixedOrigin(initialOrigin));
        // start receives initialOrigin separately from the origin controller; with attach false,
        // both hold the same point.
        DeathBeamManager.start(player.m_284548_(), initialOrigin, settings);
        ctx.getSource().m_288197_(() -> Component.m_237113_("DeathBeam scheduled: look"), true);
        return 1;
    }

    /**
     * Fixed mode: the direction argument goes through normalizeOr with DEFAULT_DOWN as the
     * fallback. That one vector is then the initial direction, the source of the branch axis and
     * the value held by fixedDirection.
     */
    private static int executeFixed(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        DeathBeamManager.Settings settings = baseSettings(ctx, player);
        Vec3 initialOrigin = DeathBeamManager.playerEyeOrigin(player);
        Vec3 direction = Vec3Argument.m_120844_(ctx, "direction");
        boolean attach = BoolArgumentType.getBool(ctx, "attach");
        int branches = IntegerArgumentType.getInteger(ctx, "branches");
        Vec3 normalized = DeathBeamManager.normalizeOr(direction, DeathBeamManager.DEFAULT_DOWN);
        Vec3 branchAxis = DeathBeamManager.safePerpendicular(normalized);
        settings.initialDirection(normalized)
            .branchAxis(branches > 1 ? branchAxis : DeathBeamManager.WORLD_UP)
            .directionController(DeathBeamManager.fixedDirection(normalized))
            .originController(attach ? DeathBeamManager.followPlayerEyes(player) : DeathBeamManager.fixedOrigin(initialOrigin));
        DeathBeamManager.start(player.m_284548_(), initialOrigin, settings);
        ctx.getSource().m_288197_(() -> Component.m_237113_("DeathBeam scheduled: fixed"), true);
        return 1;
    }

    /**
     * Spin mode: the axis falls back to WORLD_UP through normalizeOr, and the starting direction
     * comes from directionAtAngleFromAxis at the given angle. spinAroundAxis gets the same axis,
     * angle and tracking_speed. tracking_speed is therefore used twice: here in the controller,
     * and in baseSettings as trackingSpeedDegPerTick.
     */
    private static int executeSpin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        DeathBeamManager.Settings settings = baseSettings(ctx, player);
        Vec3 initialOrigin = DeathBeamManager.playerEyeOrigin(player);
        Vec3 axis = Vec3Argument.m_120844_(ctx, "axis");
        double angle = DoubleArgumentType.getDouble(ctx, "angle");
        double speed = DoubleArgumentType.getDouble(ctx, "tracking_speed");
        boolean attach = BoolArgumentType.getBool(ctx, "attach");
        int branches = IntegerArgumentType.getInteger(ctx, "branches");
        Vec3 normalizedAxis = DeathBeamManager.normalizeOr(axis, DeathBeamManager.WORLD_UP);
        Vec3 initialDirection = DeathBeamManager.directionAtAngleFromAxis(normalizedAxis, angle);
        settings.initialDirection(initialDirection)
            .branchAxis(branches > 1 ? normalizedAxis : DeathBeamManager.WORLD_UP)
            .directionController(DeathBeamManager.spinAroundAxis(normalizedAxis, angle, speed))
            .originController(attach ? DeathBeamManager.followPlayerEyes(player) : DeathBeamManager.fixedOrigin(initialOrigin));
        DeathBeamManager.start(player.m_284548_(), initialOrigin, settings);
        ctx.getSource().m_288197_(() -> Component.m_237113_("DeathBeam scheduled: spin"), true);
        return 1;
    }

    /**
     * Sweep mode differs from spin in its starting direction, which comes from
     * sweepBaseDirection(axis) alone and ignores the angle. The angle and speed go only to
     * sweepAroundAxis.
     */
    private static int executeSweep(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        DeathBeamManager.Settings settings = baseSettings(ctx, player);
        Vec3 initialOrigin = DeathBeamManager.playerEyeOrigin(player);
        Vec3 axis = Vec3Argument.m_120844_(ctx, "axis");
        double angle = DoubleArgumentType.getDouble(ctx, "angle");
        double speed = DoubleArgumentType.getDouble(ctx, "tracking_speed");
        boolean attach = BoolArgumentType.getBool(ctx, "attach");
        int branches = IntegerArgumentType.getInteger(ctx, "branches");
        Vec3 normalizedAxis = DeathBeamManager.normalizeOr(axis, DeathBeamManager.WORLD_UP);
        Vec3 initialDirection = DeathBeamManager.sweepBaseDirection(normalizedAxis);
        settings.initialDirection(initialDirection)
            .branchAxis(branches > 1 ? normalizedAxis : DeathBeamManager.WORLD_UP)
            .directionController(DeathBeamManager.sweepAroundAxis(normalizedAxis, angle, speed))
            .originController(attach ? DeathBeamManager.followPlayerEyes(player) : DeathBeamManager.fixedOrigin(initialOrigin));
        DeathBeamManager.start(player.m_284548_(), initialOrigin, settings);
        ctx.getSource().m_288197_(() -> Component.m_237113_("DeathBeam scheduled: sweep"), true);
        return 1;
    }

    /**
     * Collects the arguments that every mode shares into a new Settings, with introTicks fixed at
     * 5 and fadeTicks at 10. Callers chain their mode-specific setters onto the returned object.
     * It reads duration, thickness, damage, range, tracking_speed and branches from ctx, which
     * every executes path supplies, so a new mode must sit under the same argument chain.
     */
    private static DeathBeamManager.Settings baseSettings(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        return new DeathBeamManager.Settings()
            .owner(player)
            .durationTicks(IntegerArgumentType.getInteger(ctx, "duration"))
            .introTicks(5)
            .fadeTicks(10)
            .beamThickness(DoubleArgumentType.getDouble(ctx, "thickness"))
            .damagePerPulse(FloatArgumentType.getFloat(ctx, "damage"))
            .maxRange(DoubleArgumentType.getDouble(ctx, "range"))
        .trackingSpeedDegPerTick(DoubleArgumentType.getDouble(ctx, "tracking_speed"))
        .branches(IntegerArgumentType.getInteger(ctx, "branches"));
    }
}
