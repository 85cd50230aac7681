/*
 * Registers a /shockwave command whose arguments form one nested chain: a position, then optional
 * max radius, thickness, duration, damage, angle and rotation. Each optional argument can only be
 * given after all the ones before it. Every execution branch starts from a fresh defaultSettings()
 * object and overlays the arguments typed so far. It then hands the position and settings to run,
 * which calls ShockwaveManager.start and echoes the position back to the source.
 */
package net.mcreator.thedulling.command;

import com.mojang.brigadier.arguments.FloatArgumentType;

import net.mcreator.thedulling.ShockwaveManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShockwaveCommand {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Each .then nests the next argument inside the previous one, which is why the chain ends
        // in a long run of closing parentheses. Supplying a later argument such as damage also
        // requires max_radius, thickness and duration_ticks.
        event.getDispatcher().register(
            Commands.m_82127_("shockwave")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                .executes(ctx -> run(ctx.getSource(),
                    Vec3Argument.m_120844_(ctx, "pos"),
                    defaultSettings()))

                .then(Commands.m_82129_("max_radius", FloatArgumentType.floatArg(0f))
                .executes(ctx -> {
                    // Brigadier rejects a negative max_radius while parsing, because floatArg(0f)
                    // sets a minimum of 0. Every value not typed here comes from defaultSettings.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })

                .then(Commands.m_82129_("thickness", FloatArgumentType.floatArg(0.1f))
                .executes(ctx -> {
                    // This branch is rebuilt from defaults rather than reusing the shorter branch,
                    // so it repeats every earlier setter. For example, /shockwave 0 64 0 30 5
                    // yields a torus radius of 30, a thickness of 5 and the default 80 expand
                    // ticks.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"))
                        .ringThickness(FloatArgumentType.getFloat(ctx, "thickness"));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })

                .then(Commands.m_82129_("duration_ticks", FloatArgumentType.floatArg(1f))
                .executes(ctx -> {
                    // duration_ticks is parsed as a float with a minimum of 1 and rounded with
                    // Math.round to an int tick count. So 12.4 becomes 12 and 12.5 becomes 13.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"))
                        .ringThickness(FloatArgumentType.getFloat(ctx, "thickness"))
                        .torusExpandTicks(Math.round(FloatArgumentType.getFloat(ctx, "duration_ticks")));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })

                .then(Commands.m_82129_("damage", FloatArgumentType.floatArg(0f))
                .executes(ctx -> {
                    // Damage accepts any value from 0 upward. A typed 0 replaces the default of 20
                    // rather than being ignored.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"))
                        .ringThickness(FloatArgumentType.getFloat(ctx, "thickness"))
                        .torusExpandTicks(Math.round(FloatArgumentType.getFloat(ctx, "duration_ticks")))
                        .damage(FloatArgumentType.getFloat(ctx, "damage"));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })

                .then(Commands.m_82129_("angle", FloatArgumentType.floatArg(-180f, 180f))
                .executes(ctx -> {
                    // angle is bounded to -180..180 and, like rotation below, is passed through as
                    // the typed float with no conversion.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"))
                        .ringThickness(FloatArgumentType.getFloat(ctx, "thickness"))
                        .torusExpandTicks(Math.round(FloatArgumentType.getFloat(ctx, "duration_ticks")))
                        .damage(FloatArgumentType.getFloat(ctx, "damage"))
                        .angleDeg(FloatArgumentType.getFloat(ctx, "angle"));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })

                .then(Commands.m_82129_("rotation", FloatArgumentType.floatArg(0f, 360f))
                .executes(ctx -> {
                    // rotation is bounded to 0..360, so both 0 and 360 parse. This deepest branch
                    // is the only one that sets all six typed values.
                    ShockwaveManager.Settings s = defaultSettings()
                        .torusMaxRadius(FloatArgumentType.getFloat(ctx, "max_radius"))
                        .ringThickness(FloatArgumentType.getFloat(ctx, "thickness"))
                        .torusExpandTicks(Math.round(FloatArgumentType.getFloat(ctx, "duration_ticks")))
                        .damage(FloatArgumentType.getFloat(ctx, "damage"))
                        .angleDeg(FloatArgumentType.getFloat(ctx, "angle"))
                        .rotationDeg(FloatArgumentType.getFloat(ctx, "rotation"));
                    return run(
                        ctx.getSource(),
                        Vec3Argument.m_120844_(ctx, "pos"),
                        s);
                })
            ))))))
        ));
    }

    /**
     * Builds a new Settings on every call, so no execution shares a settings object with another.
     * The sphere radius and timings, the torus fade ticks and both knockback values are never set
     * by the command and always come from here.
     */
    private static ShockwaveManager.Settings defaultSettings() {
        return new ShockwaveManager.Settings()
            .sphereMaxRadius(5.0f)
            .sphereExpandTicks(20)
            .sphereImplodeTicks(5)
            .torusMaxRadius(24.0f)
            .ringThickness(3.0f)
            .torusExpandTicks(80)
            .torusFadeTicks(10)
            .damage(20.0f)
            .horizontalKnockback(2.4f)
            .verticalKnockback(0.95f)
            .angleDeg(0.0f)
            .rotationDeg(0.0f);
    }

    /**
     * Starts the shockwave with source.m_81372_(), then sends feedback listing the three
     * coordinates of pos to two decimals. For example, 10.5, 64, -3.25 prints as 10.50, 64.00,
     * -3.25. Returning 1 reports one success to Brigadier.
     */
    private static int run(CommandSourceStack source, Vec3 pos, ShockwaveManager.Settings s) {
        ShockwaveManager.start(source.m_81372_(), pos, s);
        source.m_288197_(() -> Component.m_237113_(
            "Scheduled shockwave at " +
            String.format("%.2f", pos.f_82479_) + ", " +
            String.format("%.2f", pos.f_82480_) + ", " +
            String.format("%.2f", pos.f_82481_)),
            true);
        return 1;
    }
}
