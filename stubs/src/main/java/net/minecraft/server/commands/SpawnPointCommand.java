// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the vanilla /spawnpoint command.
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.Collections;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** /spawnpoint: sets the running player's spawn point (forced) at its position, in its level. */
public class SpawnPointCommand {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Only the bare form is registered, for the running player at its block position with
		// angle 0; vanilla also takes optional targets, position and angle arguments.
		dispatcher.register(Commands.literal("spawnpoint").requires(source -> source.m_6761_(2))
				.executes(context -> setSpawn(context.getSource(), Collections.singleton(context.getSource().m_81375_()), BlockPos.containing(context.getSource().m_81371_()), 0.0F)));
	}

	private static int setSpawn(CommandSourceStack source, Collection<ServerPlayer> targets, BlockPos pos, float angle) {
		ResourceKey<Level> dimension = source.m_81372_().m_46472_();
		for (ServerPlayer player : targets)
			player.setRespawnPosition(dimension, pos, angle, true, false);
		String name = dimension.m_135782_().toString();
		source.m_288197_(() -> Component.m_237110_("commands.spawnpoint.success.single", pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), angle, name, targets.iterator().next().m_5446_()), true);
		return targets.size();
	}
}
