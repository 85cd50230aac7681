/*
 * Applies lighter gravity to players for whom MoonGravityManager reports moon gravity, and scales
 * their fall distance. Each end-of-tick pass compares the current ground state with the one stored
 * in persistent data to detect takeoff. It then adjusts vertical motion and damps fall distance. A
 * separate fall-event handler cuts the distance used for landing once more.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.MoonGravityManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MoonGravityEvents {
	private static final String WAS_ON_GROUND_TAG = "MoonGravityWasOnGround";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Running only in END phase means the adjustments apply to the motion left after this
		// tick's movement.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		CompoundTag data = player.getPersistentData();
		boolean onGround = player.m_20096_();
		boolean wasOnGround = data.m_128471_(WAS_ON_GROUND_TAG);
		// Every exit path, including the early return, refreshes the stored ground flag in the
		// finally block, so takeoff detection always compares against the previous tick.
		try {
			if (!MoonGravityManager.hasMoonGravity(player) || shouldIgnoreMoonGravity(player)) {
				data.m_128379_(WAS_ON_GROUND_TAG, onGround);
				return;
			}
			Vec3 motion = player.m_20184_();
			double x = motion.f_82479_;
			double y = motion.f_82480_;
			double z = motion.f_82481_;
			// This applies on the first airborne tick with upward motion. A jump of 0.42 becomes
			// 0.42 × 1.22 = 0.5124.
			boolean justLeftGround = !onGround && wasOnGround && y > 0.0D;
			if (justLeftGround) {
				y *= 1.22D;
			}
			if (!onGround) {
				if (y > 0.0D) {
					y += 0.022D;
				} else {
					// Falling motion is slowed and capped. For example, -0.30 + 0.045 = -0.255,
					// which is clamped to -0.24.
					y += 0.045D;
					if (y < -0.24D) {
						y = -0.24D;
					}
				}
				player.m_20334_(x, y, z);
				// Fall distance is multiplied by 0.35 on every airborne tick, so it stays far
				// below normal.
				player.f_19789_ *= 0.35F;
			}
		} finally {
			data.m_128379_(WAS_ON_GROUND_TAG, onGround);
		}
	}

	@SubscribeEvent
	public static void onLivingFall(LivingFallEvent event) {
		if (!(event.getEntity() instanceof Player player)) {
			return;
		}
		if (!MoonGravityManager.hasMoonGravity(player)) {
			return;
		}
		// This stacks with the per-tick damping. A reported distance of 10 becomes 3.5.
		event.setDistance(event.getDistance() * 0.35F);
	}

	private static boolean shouldIgnoreMoonGravity(Player player) {
		return player.m_150110_().f_35935_ || player.m_21255_() || player.m_20159_() || player.m_20072_() || player.m_6147_() || player.m_5833_();
	}
}
