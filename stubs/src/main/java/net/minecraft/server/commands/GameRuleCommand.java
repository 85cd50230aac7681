// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's vanilla /gamerule command.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

/** /gamerule RULE [VALUE]: tells or sets the server's rule; a literal for each rule registered when the server starts. */
public class GameRuleCommand {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
		GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
			@Override
			public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
				root.then(Commands.m_82127_(key.m_46328_()).executes(c -> queryRule(c.getSource(), key))
						.then(type.m_46358_("value").executes(c -> setRule(c, key))));
			}
		});
		dispatcher.register(root);
	}

	private static <T extends GameRules.Value<T>> int setRule(CommandContext<CommandSourceStack> context, GameRules.Key<T> key) {
		CommandSourceStack source = context.getSource();
		T value = source.m_81377_().m_129900_().m_46170_(key);
		value.m_46230_(context, "value");
		source.m_288197_(() -> Component.m_237110_("commands.gamerule.set", key.m_46328_(), value.toString()), true);
		return value.m_46326_();
	}

	private static <T extends GameRules.Value<T>> int queryRule(CommandSourceStack source, GameRules.Key<T> key) {
		T value = source.m_81377_().m_129900_().m_46170_(key);
		source.m_288197_(() -> Component.m_237110_("commands.gamerule.query", key.m_46328_(), value.toString()), false);
		return value.m_46326_();
	}
}
