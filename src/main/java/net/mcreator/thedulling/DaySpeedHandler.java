/*
 * Speeds up the Overworld day by switching off the vanilla daylight-cycle rule and advancing day
 * time itself at the end of each Overworld tick, by a fractional multiplier whose remainder
 * carries over between ticks. start and stop share static state: start saves the rule's prior
 * value when it first activates, and stop writes that value back. Clients get a sync packet on
 * each start, on a stop that deactivates, and every tenth game tick on ticks that advance time.
 * The /dayspeed commands (op level 2) wrap start and stop, and server shutdown restores the rule
 * and then resets every field.
 */
package net.mcreator.thedulling;

import com.mojang.brigadier.arguments.DoubleArgumentType;

import net.mcreator.thedulling.network.DaySpeedSyncS2CPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Service-style controller for Overworld day-speed control.
 *
 * Usage:
 *   DaySpeedHandler.start(serverLevel, 200.0);
 *   DaySpeedHandler.stop(serverLevel);
 *
 * 1.0 = normal Minecraft speed.
 * 2.0 = twice as fast.
 * 200.0 = default day cycle every 6 seconds (1200 / 200).
 *
 * Commands:
 *   /dayspeed get
 *   /dayspeed set 200.0
 *   /dayspeed stop
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DaySpeedHandler {
	/**
	 * All four fields are static, so one server shares a single override; active also decides
	 * whether start saves the rule's current value.
	 */
	private static boolean active = false;
	private static double daySpeedMultiplier = 1.0;
	/**
	 * Holds the fractional carry; with multiplier 0.25 it reads 0.25, 0.5, 0.75, then 1.0, so time
	 * moves one tick every fourth tick.
	 */
	private static double dayTimeAccumulator = 0.0;
	private static boolean previousDoDaylightCycle = true;

	private DaySpeedHandler() {
	}

	/**
	 * Returns false only for a null or non-Overworld level; a multiplier of zero or less is
	 * handled as stop. Calling it while active only replaces the multiplier.
	 */
	public static boolean start(ServerLevel level, double multiplier) {
		if (!isOverworld(level))
			return false;

		if (multiplier <= 0.0) {
			stop(level);
			return true;
		}

		// Saving the rule only on the inactive-to-active change matters: a second save would
		// record the false set below, and stop would then leave the cycle off.
		if (!active) {
			previousDoDaylightCycle = level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT);
			// Turns off the vanilla cycle so it does not add its own tick on top of the ticks
			// added in onLevelTick.
			level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, level.getServer());
			dayTimeAccumulator = 0.0;
			active = true;
		}

		daySpeedMultiplier = multiplier;
		syncToOverworldPlayers(level);
		return true;
	}

	/**
	 * Returns true even when nothing was active, in which case no packet is sent.
	 */
	public static boolean stop(ServerLevel level) {
		if (!isOverworld(level))
			return false;

		if (active) {
			level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(previousDoDaylightCycle, level.getServer());
			active = false;
			daySpeedMultiplier = 1.0;
			dayTimeAccumulator = 0.0;
			syncToOverworldPlayers(level);
		}
		return true;
	}

	public static boolean isActive() {
		return active;
	}

	public static double getMultiplier() {
		return daySpeedMultiplier;
	}

	private static boolean isOverworld(ServerLevel level) {
		return level != null && level.dimension() == Level.OVERWORLD;
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel level))
			return;
		if (!isOverworld(level))
			return;
		if (!active)
			return;

		// With multiplier 2.5: first tick 2.5 advances 2 and keeps 0.5; next tick 3.0 advances 3
		// and keeps 0.
		dayTimeAccumulator += daySpeedMultiplier;
		long wholeTicksToAdvance = (long) Math.floor(dayTimeAccumulator);
		// Multipliers below 1 leave this tick without moving time until the carry reaches a whole
		// tick.
		if (wholeTicksToAdvance <= 0)
			return;

		dayTimeAccumulator -= wholeTicksToAdvance;
		level.setDayTime(level.getDayTime() + wholeTicksToAdvance);

		// Uses game time, not the sped-up day time, so the cadence stays every 10 ticks at any
		// multiplier.
		if (level.getGameTime() % 10 == 0)
			syncToOverworldPlayers(level);
	}

	/**
	 * Packs active, multiplier and current day time, and sends it to each player in the Overworld.
	 */
	private static void syncToOverworldPlayers(ServerLevel level) {
		if (level == null || !isOverworld(level))
			return;
		DaySpeedSyncS2CPacket packet = new DaySpeedSyncS2CPacket(active, daySpeedMultiplier, level.getDayTime());
		for (ServerPlayer player : level.players())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// doubleArg(0.0) accepts 0, which start turns into a stop.
		event.getDispatcher().register(Commands.literal("dayspeed").requires(source -> source.hasPermission(2))
				.then(Commands.literal("get").executes(ctx -> getStatus(ctx.getSource())))
				.then(Commands.literal("stop").executes(ctx -> stopFromCommand(ctx.getSource())))
				.then(Commands.literal("set")
						.then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(0.0))
								.executes(ctx -> setFromCommand(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "multiplier"))))));
	}

	private static int getStatus(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		if (!isOverworld(level)) {
			source.sendFailure(Component.literal("DaySpeedHandler only works in the Overworld."));
			return 0;
		}
		if (!active) {
			source.sendSuccess(() -> Component.literal("Day speed override is inactive."), false);
			return 1;
		}
		source.sendSuccess(() -> Component.literal("Day speed override is active. Multiplier: " + daySpeedMultiplier), false);
		return 1;
	}

	private static int stopFromCommand(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		if (!isOverworld(level)) {
			source.sendFailure(Component.literal("DaySpeedHandler only works in the Overworld."));
			return 0;
		}
		stop(level);
		source.sendSuccess(() -> Component.literal("Stopped custom day-speed override."), true);
		return 1;
	}

	private static int setFromCommand(CommandSourceStack source, double multiplier) {
		ServerLevel level = source.getLevel();
		if (!isOverworld(level)) {
			source.sendFailure(Component.literal("DaySpeedHandler only works in the Overworld."));
			return 0;
		}
		start(level, multiplier);
		source.sendSuccess(() -> Component.literal("Set Overworld day-speed multiplier to " + multiplier + ". 1.0 = normal speed, 200.0 = one day every 6 seconds."), true);
		return 1;
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Restore the daylight game rule before the world is saved.
		stop(event.getServer().overworld());
	}

	/**
	 * Static fields outlive a server instance in the same JVM, so they are reset here and the next
	 * world starts from defaults.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		active = false;
		daySpeedMultiplier = 1.0;
		dayTimeAccumulator = 0.0;
		previousDoDaylightCycle = true;
	}
}
