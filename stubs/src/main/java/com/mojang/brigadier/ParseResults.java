// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/** Result of parsing a whole command line: the node reached, the parsed arguments, or the error. */
public class ParseResults<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;
	private final CommandNode<S> node;
	private final CommandSyntaxException error;

	public ParseResults(S source, String input, Map<String, Object> arguments, CommandNode<S> node, CommandSyntaxException error) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
		this.node = node;
		this.error = error;
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}

	/** The node the whole input led to, or null when the input did not parse. */
	public CommandNode<S> getNode() {
		return node;
	}

	public CommandSyntaxException getError() {
		return error;
	}
}
