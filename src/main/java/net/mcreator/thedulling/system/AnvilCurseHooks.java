/*
 * Cancels block placement by falling-block entities whose persistent data has the flag
 * "thedulling_anvilcurse_fb" set. It spawns a small particle puff on the server and discards the
 * entity.
 */
package net.mcreator.thedulling.system;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnvilCurseHooks {
	@SubscribeEvent
	public static void onFallingPlaces(BlockEvent.EntityPlaceEvent e) {
		var ent = e.getEntity();
		// Only falling-block entities are considered, so other entities placing blocks are left
		// alone.
		if (!(ent instanceof FallingBlockEntity))
			return;
		if (!ent.getPersistentData().m_128471_("thedulling_anvilcurse_fb"))
			return;
		// Prevent block placement; remove the falling entity
		e.setCanceled(true);
		// Particles are sent only from a server level: 8 of them, spread 0.2 on each axis, at
		// speed 0.01.
		if (!ent.m_9236_().f_46443_ && ent.m_9236_() instanceof ServerLevel sl) {
			// quick poof
			sl.m_8767_(ParticleTypes.f_123762_, ent.m_20185_(), ent.m_20186_(), ent.m_20189_(), 8, 0.2, 0.2, 0.2, 0.01);
		}
		ent.m_146870_(); // discard the FallingBlockEntity
	}
}
