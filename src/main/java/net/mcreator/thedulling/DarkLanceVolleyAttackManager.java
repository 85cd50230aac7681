/*
 * Runs the Firstborn's Dark Lance volleys on the server, one level-tick at a time. start records a
 * volley by the two entities' UUIDs, and onLevelTick advances every volley of the ticking level,
 * dropping those whose tick returns false. Each tick the Firstborn and target are looked up again
 * by UUID. The hover points follow the Firstborn's current centre, and the aim uses the target's
 * position at the moment of each throw.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Firstborn's Dark Lance volley: eight lances of dark energy gather one by one (every 3 ticks) on a ring
 * above and around the Firstborn, hang there marked by smoke, and 20 ticks after each appears it is hurled at
 * where the target is at that moment, at speed 1.6. The volley stops when the Firstborn or the target is gone.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class DarkLanceVolleyAttackManager {
	private static final int LANCES = 8;
	private static final int SPAWN_INTERVAL = 3;
	private static final int HOVER_TICKS = 20;
	private static final double RING_RADIUS = 4.0D;
	private static final double RING_HEIGHT = 3.0D;
	private static final float LANCE_SPEED = 1.6F;
	/**
	 * Shared by all server levels; each volley carries its level and is advanced only on that
	 * level's tick.
	 */
	private static final List<Volley> ACTIVE = new ArrayList<>();

	private DarkLanceVolleyAttackManager() {
	}

	public static void start(FirstbornAvatarEntity firstborn, LivingEntity target) {
		if (firstborn == null || target == null || !(firstborn.m_9236_() instanceof ServerLevel level))
			return;
		// Storing UUIDs rather than entity references means an unloaded or removed entity simply
		// ends the volley at the next lookup.
		ACTIVE.add(new Volley(level, firstborn.m_20148_(), target.m_20148_()));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<Volley> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			Volley volley = iterator.next();
			// Volleys belonging to other levels are skipped here and kept in the list.
			if (volley.level == level && !volley.tick())
				iterator.remove();
		}
	}

	private static final class Volley {
		final ServerLevel level;
		final UUID firstbornId;
		final UUID targetId;
		final Vec3[] hoverOffsets = new Vec3[LANCES];
		int tick = 0;

		Volley(ServerLevel level, UUID firstbornId, UUID targetId) {
			this.level = level;
			this.firstbornId = firstbornId;
			this.targetId = targetId;
			// Spreads the lances evenly around a circle of radius 4, 3 blocks up; for example i =
			// 0 gives offset (4, 3, 0) and i = 2 (angle π/2) gives (0, 3, 4).
			for (int i = 0; i < LANCES; i++) {
				double angle = Math.PI * 2.0D * i / LANCES;
				hoverOffsets[i] = new Vec3(Math.cos(angle) * RING_RADIUS, RING_HEIGHT, Math.sin(angle) * RING_RADIUS);
			}
		}

		/**
		 * False once the volley is over.
		 */
		boolean tick() {
			Entity owner = level.m_8791_(firstbornId);
			Entity targetEntity = level.m_8791_(targetId);
			// Either entity missing, of the wrong type or dead ends the volley at once, including
			// any lances not yet thrown.
			if (!(owner instanceof FirstbornAvatarEntity firstborn) || !firstborn.m_6084_() || !(targetEntity instanceof LivingEntity target) || !target.m_6084_())
				return false;
			// Incremented before the schedule is checked, so the first call sees tick 1.
			tick++;
			Vec3 center = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
			for (int i = 0; i < LANCES; i++) {
				// Lance i appears at tick 1 + 3i and is thrown 20 ticks later: lance 0 shows at
				// tick 1 and flies at 21, and lance 7 shows at 22 and flies at 42.
				int appearTick = 1 + i * SPAWN_INTERVAL;
				int throwTick = appearTick + HOVER_TICKS;
				Vec3 hover = center.m_82549_(hoverOffsets[i]);
				if (tick >= appearTick && tick < throwTick)
					level.m_8767_(ParticleTypes.f_123762_, hover.f_82479_, hover.f_82480_, hover.f_82481_, 3, 0.1D, 0.3D, 0.1D, 0.0D);
				else if (tick == throwTick)
					throwLance(firstborn, target, hover);
			}
			// The last throw tick is 1 + 7·3 + 20 = 42, so the call that throws lance 7 also
			// returns false and ends the volley.
			return tick < 1 + (LANCES - 1) * SPAWN_INTERVAL + HOVER_TICKS;
		}

		private void throwLance(FirstbornAvatarEntity firstborn, LivingEntity target, Vec3 from) {
			// If the registered type does not create a Projectile, this lance is silently skipped
			// and the rest of the volley continues.
			Entity entity = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(level);
			if (!(entity instanceof Projectile lance))
				return;
			// Direction vector from the hover point to the target's mid-height; shoot normalises
			// its length and applies speed 1.6 with zero inaccuracy.
			Vec3 aim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(from);
			lance.m_5602_(firstborn);
			lance.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
			lance.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, LANCE_SPEED, 0.0F);
			level.m_7967_(lance);
		}
	}
}
