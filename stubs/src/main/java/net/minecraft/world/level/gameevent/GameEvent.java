// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds just a name; Minecraft's events also carry a notification radius, shown in toString.
 */
public class GameEvent {
	public static final GameEvent f_157778_ = new GameEvent("minecraft:entity_interact");
	public static final GameEvent f_157792_ = new GameEvent("minecraft:block_change");
	public static final GameEvent f_157797_ = new GameEvent("minecraft:block_place");
	public static final GameEvent f_223697_ = new GameEvent("minecraft:item_interact_finish");

	private final String name;

	public GameEvent(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Game Event{ " + name + " }";
	}

	public record Context(Entity sourceEntity, BlockState affectedState) {
		public static Context m_223722_(BlockState state) {
			return new Context(null, state);
		}
	}
}
