package net.mcreator.thedulling.procedures;

/**
 * The church counts as a solid box for collisions at all times.
 */
public class DullChurchSolidBoundingBoxConditionProcedure {
	/**
	 * Takes no input, so the answer never varies with world or position.
	 */
	public static boolean execute() {
		return true;
	}
}
