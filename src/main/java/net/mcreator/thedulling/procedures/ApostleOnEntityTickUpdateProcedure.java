/*
 * Empty procedure; execute takes no arguments and does nothing.
 */
package net.mcreator.thedulling.procedures;

public class ApostleOnEntityTickUpdateProcedure {
	public static void execute() {
	}
}
