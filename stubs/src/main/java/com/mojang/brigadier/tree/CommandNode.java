// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private Command<S> command;
	private final Predicate<S> requirement;

	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}

	public abstract String getName();

	public Command<S> getCommand() {
		return command;
	}

	public Predicate<S> getRequirement() {
		return requirement;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}

	public CommandNode<S> getChild(String name) {
		return children.get(name);
	}

	/** Literal children first, then argument children, each in the order they were added. */
	public List<CommandNode<S>> getOrderedChildren() {
		List<CommandNode<S>> list = new ArrayList<>();
		for (CommandNode<S> c : children.values())
			if (c instanceof LiteralCommandNode)
				list.add(c);
		for (CommandNode<S> c : children.values())
			if (!(c instanceof LiteralCommandNode))
				list.add(c);
		return list;
	}

	/**
	 * Adding a RootCommandNode is accepted here, unlike Brigadier, which throws
	 * UnsupportedOperationException.
	 */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.getName());
		if (existing != null) {
			if (node.getCommand() != null)
				existing.command = node.getCommand();
			for (CommandNode<S> child : node.getChildren())
				existing.addChild(child);
		} else {
			children.put(node.getName(), node);
		}
	}
}
