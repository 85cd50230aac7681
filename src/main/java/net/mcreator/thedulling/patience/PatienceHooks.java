/*
 * Passes server-side Forge events to PatienceManager: a player-tick pulse every 100 game ticks,
 * block breaks, and deaths credited to a player. Each handler first drops client-side or
 * non-server objects, so the manager only receives a ServerLevel and a ServerPlayer.
 */
package net.mcreator.thedulling.patience;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class PatienceHooks {
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
		if (e.phase != TickEvent.Phase.END)
			return;
		if (!(e.player instanceof ServerPlayer sp))
			return;
		if (!(sp.level() instanceof ServerLevel lvl))
			return;
		long t = lvl.getGameTime();
		// At 20 ticks per second, 100 ticks is the 5 seconds that tick5s assumes. Because the
		// check uses the level's game time, every player in a level is processed on the same tick.
		if ((t % 100) != 0)
			return;
		PatienceManager.tick5s(lvl, sp);
	}

	@SubscribeEvent
	public static void onBreak(BlockEvent.BreakEvent e) {
		if (!(e.getPlayer() instanceof ServerPlayer sp))
			return;
		if (!(e.getLevel() instanceof ServerLevel lvl))
			return;
		PatienceManager.onBreakDullBlock(lvl, sp, e.getState());
	}

	@SubscribeEvent
	public static void onKill(LivingDeathEvent e) {
		if (!(e.getSource().getEntity() instanceof ServerPlayer sp))
			return;
		if (!(sp.level() instanceof ServerLevel lvl))
			return;
		if (e.getEntity() == null)
			return;
		PatienceManager.onPlayerKill(lvl, sp, e.getEntity());
	}
}
