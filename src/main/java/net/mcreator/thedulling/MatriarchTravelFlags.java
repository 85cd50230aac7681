/*
 * Records two travel flags in a player's persistent data under the same flag prefix that
 * MatriarchPlayerPersistence copies on clone. The seed flag is set only by
 * markPlantedBurgeoningSeed. The visit flag is set by the dimension-change handler when the
 * destination's m_135782_() equals LOST_INTERFOLD.
 */
package net.mcreator.thedulling;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MatriarchTravelFlags {
	private static final String FLAG_PREFIX = "thedulling_matriarch_flag_";
	private static final String VISITED_LOST_INTERFOLD_KEY = FLAG_PREFIX + "visited_lost_interfold";
	private static final String PLANTED_BURGEONING_SEED_KEY = FLAG_PREFIX + "planted_burgeoning_seed";
	private static final ResourceLocation LOST_INTERFOLD = new ResourceLocation("thedulling", "lost_interfold");

	public static boolean hasVisitedLostInterfold(ServerPlayer player) {
		return player.getPersistentData().m_128471_(VISITED_LOST_INTERFOLD_KEY);
	}

	public static boolean hasPlantedBurgeoningSeed(ServerPlayer player) {
		return player.getPersistentData().m_128471_(PLANTED_BURGEONING_SEED_KEY);
	}

	public static void markPlantedBurgeoningSeed(ServerPlayer player) {
		// Setting it again changes nothing; PLANT_BURGEONING_SEED reads this flag for both
		// progress and completion.
		player.getPersistentData().m_128379_(PLANTED_BURGEONING_SEED_KEY, true);
	}

	@SubscribeEvent
	public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		// Neither flag is ever cleared here, so entering any other dimension leaves both as they
		// were.
		if (event.getEntity() instanceof ServerPlayer player && event.getTo().m_135782_().equals(LOST_INTERFOLD)) {
			player.getPersistentData().m_128379_(VISITED_LOST_INTERFOLD_KEY, true);
		}
	}
}
