/*
 * Registers the /notargetlist command, which needs permission level 2 and has add, remove and list
 * subcommands. These read and change a per-level set of namespaces kept by NoTargetNamespaceData.
 * Arguments pass through NoTargetNamespaceData.normalize, and add also requires the namespace to
 * be known to the server. Success returns 1 and failure returns 0; list returns the number of
 * entries. Tab suggestions come from the loaded mod ids plus "minecraft" for add, and from the
 * current entries for remove.
 */
package net.mcreator.thedulling.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NoTargetListCommands {
	private NoTargetListCommands() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		register(event.getDispatcher());
	}

	private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(
				Commands.m_82127_("notargetlist").requires(source -> {
					return source.m_6761_(2);
				}).then(Commands.m_82127_("add").then(Commands.m_82129_("namespace", StringArgumentType.word()).suggests((context, builder) -> {
					return suggestNamespaces(builder);
				}).executes(context -> {
					CommandSourceStack source = context.getSource();
					String raw = StringArgumentType.getString(context, "namespace");
					String ns = NoTargetNamespaceData.normalize(raw);
					// A null result from normalize is treated as invalid input, and the raw text
					// is echoed back.
					if (ns == null) {
						source.m_81352_(Component.m_237113_("Invalid namespace: " + raw));
						return 0;
					} else if (!NoTargetNamespaceData.isKnownNamespace(source.m_81377_(), ns)) {
						source.m_81352_(Component.m_237113_("Unknown namespace: " + ns));
						return 0;
					} else {
						// addNamespace reports whether the set changed, so adding a duplicate is
						// reported as an error.
						boolean changed = NoTargetNamespaceData.addNamespace(source.m_81372_(), ns);
						if (changed) {
							// The true flag also broadcasts the change to other operators; list
							// output below passes false and is seen only by the sender.
							source.m_288197_(() -> {
								return Component.m_237113_("Added to no-target list: " + ns);
							}, true);
							return 1;
						} else {
							source.m_81352_(Component.m_237113_("Namespace already in no-target list: " + ns));
							return 0;
						}
					}
				}))).then(Commands.m_82127_("remove").then(Commands.m_82129_("namespace", StringArgumentType.word()).suggests((context, builder) -> {
					return suggestBlockedNamespaces(context.getSource(), builder);
				}).executes(context -> {
					CommandSourceStack source = context.getSource();
					String raw = StringArgumentType.getString(context, "namespace");
					String ns = NoTargetNamespaceData.normalize(raw);
					if (ns == null) {
						source.m_81352_(Component.m_237113_("Invalid namespace: " + raw));
						return 0;
					} else {
						boolean changed = NoTargetNamespaceData.removeNamespace(source.m_81372_(), ns);
						if (changed) {
							source.m_288197_(() -> {
								return Component.m_237113_("Removed from no-target list: " + ns);
							}, true);
							return 1;
						} else {
							source.m_81352_(Component.m_237113_("Namespace not in no-target list: " + ns));
							return 0;
						}
					}
				}))).then(Commands.m_82127_("list").executes(context -> {
					CommandSourceStack source = context.getSource();
					// The set is copied into a new list before sorting, so the data held by
					// NoTargetNamespaceData is never reordered here.
					List<String> all = new ArrayList<>(NoTargetNamespaceData.getAll(source.m_81372_()));
					all.sort(String::compareTo);
					if (all.isEmpty()) {
						source.m_288197_(() -> {
							return Component.m_237113_("No-target list is empty.");
						}, false);
					} else {
						source.m_288197_(() -> {
							return Component.m_237113_("No-target namespaces: " + String.join(", ", all));
						}, false);
					}

					// The command result is the entry count, so an empty list returns 0.
					return all.size();
				})));
	}

	private static CompletableFuture<Suggestions> suggestNamespaces(SuggestionsBuilder builder) {
		// "minecraft" is added by hand because the loop below only covers loaded mods' ids.
		builder.suggest("minecraft");
		ModList.get().getMods().forEach((mod) -> {
			builder.suggest(mod.getModId());
		});
		return builder.buildFuture();
	}

	private static CompletableFuture<Suggestions> suggestBlockedNamespaces(CommandSourceStack source, SuggestionsBuilder builder) {
		List<String> all = new ArrayList<>(NoTargetNamespaceData.getAll(source.m_81372_()));
		all.sort(String::compareTo);
		for (String ns : all) {
			builder.suggest(ns);
		}

		return builder.buildFuture();
	}
}
