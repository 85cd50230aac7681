// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class PlayerSetSpawnEvent extends PlayerEvent {
	private final ResourceKey<Level> spawnLevel;
	private final boolean forced;
	private final BlockPos newSpawn;

	public PlayerSetSpawnEvent(Player player, ResourceKey<Level> spawnLevel, BlockPos newSpawn, boolean forced) {
		super(player);
		this.spawnLevel = spawnLevel;
		this.newSpawn = newSpawn;
		this.forced = forced;
	}

	public boolean isForced() {
		return forced;
	}

	public BlockPos getNewSpawn() {
		return newSpawn;
	}

	public ResourceKey<Level> getSpawnLevel() {
		return spawnLevel;
	}
}
