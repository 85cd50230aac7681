/*
 * Registers the spawn placement rule for ANCIENT_SQUID on the mod event bus, so its spawn attempts
 * are checked by AncientSquidEntity.canSpawn.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.AncientSquidEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AncientSquidSpawnPlacements {

	@SubscribeEvent
	public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
		// NO_RESTRICTIONS puts no placement-type limit on the position, the heightmap type picks
		// the surface height used, and REPLACE discards any predicate already registered for this
		// type instead of combining with it.
		event.register(ThedullingModEntities.ANCIENT_SQUID.get(), SpawnPlacements.Type.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AncientSquidEntity::canSpawn,
				SpawnPlacementRegisterEvent.Operation.REPLACE);
	}

}
