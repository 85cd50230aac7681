// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parsing here walks the tree depth first and returns the first path, in child order, that
 * consumes the whole input and ends at a node with a command. Brigadier instead collects every
 * candidate path and picks the best. It also follows redirects and forks, which this stub lacks.
 */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root;

	public CommandDispatcher() {
		this(new RootCommandNode<>());
	}

	public CommandDispatcher(RootCommandNode<S> root) {
		this.root = root;
	}

	public RootCommandNode<S> getRoot() {
		return root;
	}

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		root.addChild(built);
		return built;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getNode() == null || parse.getNode().getCommand() == null) {
			if (parse.getError() != null)
				throw parse.getError();
			throw new CommandSyntaxException("Unknown or incomplete command: " + parse.getInput());
		}
		CommandContext<S> context = new CommandContext<>(parse.getSource(), parse.getInput(), parse.getArguments());
		return parse.getNode().getCommand().run(context);
	}

	public ParseResults<S> parse(String input, S source) {
		Map<String, Object> arguments = new LinkedHashMap<>();
		Failure failure = new Failure();
		CommandNode<S> node = walk(root, input, 0, source, arguments, failure);
		return new ParseResults<>(source, input, arguments, node, node == null ? failure.error : null);
	}

	/** The error found furthest into the input wins. */
	private static final class Failure {
		int position = -1;
		CommandSyntaxException error;

		void offer(int position, CommandSyntaxException error) {
			if (position >= this.position) {
				this.position = position;
				this.error = error;
			}
		}

		/** Only when no error was found at this position or further. */
		void offerGeneric(int position, CommandSyntaxException error) {
			if (position > this.position) {
				this.position = position;
				this.error = error;
			}
		}
	}

	/** Depth-first: returns the node at which the whole input is consumed and which has a command, or null. */
	private CommandNode<S> walk(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments, Failure failure) {
		if (cursor >= input.length()) {
			if (node.getCommand() != null)
				return node;
			failure.offer(cursor, new CommandSyntaxException("Unknown or incomplete command: " + input));
			return null;
		}
		if (node != root) {
			if (input.charAt(cursor) != ' ') {
				failure.offer(cursor, new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + cursor + ": " + input));
				return null;
			}
			cursor++;
		}
		boolean any = false;
		// Every usable child is tried in stored order. When a literal matches, Brigadier considers
		// only that literal and skips the argument children.
		for (CommandNode<S> child : node.getOrderedChildren()) {
			if (!child.canUse(source))
				continue;
			if (child instanceof LiteralCommandNode<S> literal) {
				int end = input.indexOf(' ', cursor);
				if (end < 0)
					end = input.length();
				if (!input.substring(cursor, end).equals(literal.getLiteral()))
					continue;
				any = true;
				CommandNode<S> found = walk(child, input, end, source, arguments, failure);
				if (found != null)
					return found;
			} else if (child instanceof ArgumentCommandNode<S, ?> argument) {
				StringReader reader = new StringReader(input);
				reader.setCursor(cursor);
				Object value;
				try {
					value = argument.getType().parse(reader);
				} catch (CommandSyntaxException e) {
					failure.offer(cursor, e);
					continue;
				}
				any = true;
				Object previous = arguments.put(argument.getName(), value);
				CommandNode<S> found = walk(child, input, reader.getCursor(), source, arguments, failure);
				if (found != null)
					return found;
				if (previous != null)
					arguments.put(argument.getName(), previous);
				else
					arguments.remove(argument.getName());
			}
		}
		if (!any)
			failure.offerGeneric(cursor, new CommandSyntaxException("Unknown or incomplete command at position " + cursor + ": " + input));
		return null;
	}
}
