// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Collects spawn placement rules of entity types. */
public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
	public enum Operation {
		AND, OR, REPLACE
	}

	public record Entry(EntityType<?> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {
	}

	private final List<Entry> entries = new ArrayList<>();

	public SpawnPlacementRegisterEvent() {
	}

	public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
		entries.add(new Entry(entityType, placementType, heightmap, predicate, operation));
	}

	public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
		entries.add(new Entry(entityType, null, null, predicate, operation));
	}

	public List<Entry> getEntries() {
		return entries;
	}
}
