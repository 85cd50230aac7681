package net.mcreator.thedulling.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Whether blood rain is on, as the server last said, and its visual strength, which eases toward
 * 1 while it is on and back to 0 after it stops, so the splashes fade in and out.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BloodRainClientState {
	/**
	 * A full fade in or out takes 40 ticks, two seconds.
	 */
	public static final int FADE_TICKS = 40;

	private static boolean active = false;
	private static int fadeLevel = 0;

	public static void setActive(boolean value) {
		active = value;
	}

	public static boolean isActive() {
		return active;
	}

	public static float getVisualStrength() {
		return fadeLevel / (float) FADE_TICKS;
	}

	/**
	 * Blood rain is only shown in the overworld, and only while some strength is left.
	 */
	public static boolean shouldRenderIn(Level level) {
		return level != null && level.m_46472_() == Level.f_46428_ && fadeLevel > 0;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		// One step per tick, so the strength goes from 0 to 1 in 40 ticks; flipping active
		// mid-fade reverses from the current level.
		if (active && fadeLevel < FADE_TICKS)
			fadeLevel++;
		else if (!active && fadeLevel > 0)
			fadeLevel--;
		// Splashes tick only while a level is loaded; the fade runs either way.
		if (Minecraft.m_91087_().f_91073_ != null)
			BloodRainSplashHandler.clientTick();
	}
}
