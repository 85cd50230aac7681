/*
 * Registers attribute sets on the mod event bus for three mod entity types, ANCIENT_SQUID,
 * ACTIVE_SECURITY_BLOCK and BURGEONING_SPORE.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.ActiveSecurityBlockEntity;
import net.mcreator.thedulling.entity.AncientSquidEntity;
import net.mcreator.thedulling.entity.BurgeoningSporeEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AncientSquidAttributes {

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each value is the result of m_22265_ on the builder from that entity class's
		// createAttributes; the three puts are independent, so their order does not matter.
		event.put(ThedullingModEntities.ANCIENT_SQUID.get(), AncientSquidEntity.createAttributes().m_22265_());

		event.put(ThedullingModEntities.ACTIVE_SECURITY_BLOCK.get(), ActiveSecurityBlockEntity.createAttributes().m_22265_());
		event.put(ThedullingModEntities.BURGEONING_SPORE.get(), BurgeoningSporeEntity.createAttributes().m_22265_());
	}

}
