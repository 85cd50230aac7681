/*
 * Adds random yaw, pitch and roll jitter to the camera for a number of client ticks. startShake
 * extends the countdown and raises the strength, and the END phase of each client tick counts it
 * down. While the countdown runs, every camera-angle computation adds new random offsets without
 * moving the camera position.
 */
package net.mcreator.thedulling.client;

import java.util.Random;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ScreenShakeManager {

	private static int remaining = 0;
	private static float intensity = 0f; // rotation magnitude (degrees)
	private static final Random RNG = new Random();

	public static void startShake(int ticks, float baseIntensity) {
		// Overlapping shakes keep the longer time and the stronger intensity rather than adding
		// them. A short, weak shake during a strong one changes nothing.
		remaining = Math.max(remaining, ticks);
		intensity = Math.max(intensity, baseIntensity);
	}

	public static void stopShake() {
		remaining = 0;
		intensity = 0f;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END)
			return;
		if (remaining > 0) {
			remaining--;
			if (remaining == 0)
				intensity = 0f;
		}
	}

	@SubscribeEvent
	public static void onComputeCamera(ViewportEvent.ComputeCameraAngles e) {
		if (remaining <= 0 || intensity <= 0f)
			return;

		// The jitter ramps down over the last 10 ticks. At 5 remaining it is halved; at 10 or more
		// it uses full intensity.
		float lifeScale = Math.min(1f, remaining / 10f);
		float jit = intensity * lifeScale;

		// Render-time jitter (no position writes)
		float yawJit = (RNG.nextFloat() - 0.5f) * 2f * jit;
		// Pitch and roll ranges are 0.6 and 0.4 of yaw's. With jit 2, yaw moves up to ±2, pitch
		// ±1.2 and roll ±0.8 degrees.
		float pitchJit = (RNG.nextFloat() - 0.5f) * 1.2f * jit;
		float rollJit = (RNG.nextFloat() - 0.5f) * 0.8f * jit;

		e.setYaw(e.getYaw() + yawJit);
		e.setPitch(e.getPitch() + pitchJit);
		e.setRoll(e.getRoll() + rollJit);
	}
}
