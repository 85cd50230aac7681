package net.mcreator.thedulling;

import net.minecraft.server.level.ServerPlayer;

/**
 * One quest the Matriarch can give: an id (the key of its per-player flags), a display name, and how a
 * player's progress, completion and turn-in are judged (each quest in MatriarchQuestRegistry says).
 */
public abstract class MatriarchQuest {
	private final String id;
	private final String displayName;

	protected MatriarchQuest(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	/**
	 * The id keys the per-player flags, so renaming it leaves earlier progress stored under the
	 * old key.
	 */
	public String getId() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * One line for the quest tracker, e.g. "Bring Raw Iron: 3/16".
	 */
	public abstract String getProgressLine(ServerPlayer player);

	/**
	 * This only reports whether the objective is met. Taking payment is separate (consumeTurnIn).
	 */
	public abstract boolean isObjectiveComplete(ServerPlayer player);

	/**
	 * Takes what the turn-in costs; false (and nothing taken) when the player cannot pay.
	 */
	public abstract boolean consumeTurnIn(ServerPlayer player);
}
