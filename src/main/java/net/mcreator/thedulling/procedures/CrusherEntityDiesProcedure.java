package net.mcreator.thedulling.procedures;

/**
 * This procedure has an empty body and does nothing.
 */
public class CrusherEntityDiesProcedure {
	public static void execute() {
	}
}
