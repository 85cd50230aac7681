// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}

	/**
	 * Brigadier returns a Message here.
	 */
	public String getRawMessage() {
		return getMessage();
	}
}
