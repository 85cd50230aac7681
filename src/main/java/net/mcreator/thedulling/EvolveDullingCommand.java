/*
 * Registers the evolvedulling command, which takes one word, suggests every id in
 * DullingEvolutionManager.ALL_EVOLUTIONS and unlocks the resolved evolution on the server. Input
 * is first normalized by resolveEvolutionId, and an unknown name fails with the list of valid ids.
 */
package net.mcreator.thedulling;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.mcreator.thedulling.world.DullingEvolutionManager;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EvolveDullingCommand {

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("evolvedulling")
				.requires(src -> src.m_6761_(2))
				.then(Commands.m_82129_("evolution", StringArgumentType.word())
						.suggests((ctx, builder) -> {
							for (String id : DullingEvolutionManager.ALL_EVOLUTIONS) {
								builder.suggest(id);
							}
							return builder.buildFuture();
						})
						.executes(ctx -> {
							String input = StringArgumentType.getString(ctx, "evolution");
							String evoId = resolveEvolutionId(input);
							if (evoId == null) {
								ctx.getSource().m_81352_(Component.m_237113_(
										"Unknown evolution '" + input + "'. Valid: "
												+ String.join(", ", DullingEvolutionManager.ALL_EVOLUTIONS)));
								return 0;
							}
							MinecraftServer server = ctx.getSource().m_81377_();
							// unlockEvolution returns false for an evolution that is already
							// unlocked. That case sends an error and returns 0, while a new unlock
							// reports success and returns 1.
							boolean unlocked = DullingEvolutionManager.unlockEvolution(server, evoId);
							if (unlocked) {
								ctx.getSource().m_288197_(() -> Component.m_237113_("Unlocked evolution: " + evoId), true);
								return 1;
							} else {
								ctx.getSource().m_81352_(Component.m_237113_("Already unlocked: " + evoId));
								return 0;
							}
						})
				)
		);
	}

	/**
	 * An exact match against ALL_EVOLUTIONS, ignoring case, is tried first and returns the
	 * canonical spelling. Only then are the lowercased short aliases tried, so 'FIRE' gives
	 * fire_adapted unless some id equals it ignoring case. Any other input gives null.
	 */
	private static String resolveEvolutionId(String input) {
		if (input == null) return null;

		for (String id : DullingEvolutionManager.ALL_EVOLUTIONS) {
			if (id.equalsIgnoreCase(input)) return id;
		}

		String s = input.toLowerCase();
		if (s.equals("enchant") || s.equals("enchantment")) return "enchantment_mastery";
		if (s.equals("vampirism")) return "vampirism_harvest";
		if (s.equals("sculk")) return "sculk_mastery";
		if (s.equals("fire")) return "fire_adapted";

		return null;
	}
}
