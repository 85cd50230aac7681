package net.mcreator.thedulling.client;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side statue freeze helper.
 * <p>
 * Each client tick, zeroes motion and re-applies the stored rotations of every cached
 * statue entity, dropping entries whose entity is no longer a loaded living entity.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StatueClientFreezeTick {

	/**
	 * Runs once per client tick, in the END phase.
	 */
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;

		Minecraft mc = Minecraft.m_91087_();
		// With no level loaded, entries are left alone rather than pruned.
		if (mc.f_91073_ == null) return;

		Iterator<Map.Entry<Integer, StatueClientState.Info>> it = StatueClientState.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, StatueClientState.Info> entry = it.next();
			int id = entry.getKey();
			StatueClientState.Info info = entry.getValue();

			Entity ent = mc.f_91073_.m_6815_(id);
			// This also drops ids that now belong to a non-living entity. Removing through the
			// iterator is required because entrySet is the live map view.
			if (!(ent instanceof LivingEntity le)) {
				// Entity may unload/remove; keep the cache tidy.
				it.remove();
				continue;
			}

			// Kill movement from prediction/client-side logic.
			le.m_20256_(Vec3.f_82478_);
			le.f_19789_ = 0.0F;
			le.m_20242_(true);

			// Force last-known rotations each tick to avoid client-side drift.
			le.m_146922_(info.yaw);
			le.m_146926_(info.pitch);
			// Several fields get the same stored value, so none is left holding a different
			// rotation.
			le.f_19859_ = info.yaw;
			le.f_19860_ = info.pitch;
			le.m_5616_(info.headYaw);
			le.f_20886_ = info.headYaw;
			le.f_20883_ = info.bodyYaw;
			le.f_20884_ = info.bodyYaw;
		}
	}
}
