package net.mcreator.thedulling.procedures;

/**
 * This procedure has an empty body and does nothing.
 */
public class CrusherEntityIsHurtProcedure {
	public static void execute() {
	}
}
