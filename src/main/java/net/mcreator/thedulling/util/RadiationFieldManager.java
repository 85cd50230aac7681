/*
 * start spawns the visible entity with the same radius and lifetime and adds a Field to a static
 * list. On the END phase of each server tick, every field ages by one, pulses whenever its age is
 * a multiple of 20 and is removed once it reaches 200.
 */
package net.mcreator.thedulling.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.entity.RadiationFieldEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Radiation fields cast by the Rod of Neutrons: each shows a RadiationFieldEntity and, while it
 * lasts, hurts every non-player living entity inside its radius once a second.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadiationFieldManager {
	private static final float RADIUS = 6.0F;
	private static final int LIFETIME_TICKS = 200;
	private static final int PULSE_TICKS = 20;
	private static final float PULSE_DAMAGE = 2.0F;

	/**
	 * Holds the live fields of every level; only the tick loop removes entries.
	 */
	private static final List<Field> FIELDS = new ArrayList<>();

	private RadiationFieldManager() {
	}

	public static void start(ServerLevel level, Vec3 center) {
		RadiationFieldEntity visual = new RadiationFieldEntity(ThedullingModEntities.RADIATION_FIELD.get(), level);
		visual.m_146884_(center);
		visual.setRadius(RADIUS);
		visual.setLifetime(LIFETIME_TICKS);
		level.m_7967_(visual);
		FIELDS.add(new Field(level, center));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || FIELDS.isEmpty())
			return;
		Iterator<Field> it = FIELDS.iterator();
		while (it.hasNext()) {
			Field field = it.next();
			field.age++;
			if (field.age % PULSE_TICKS == 0)
				pulse(field);
			// The pulse check runs first, so age 200 still pulses: ages 20, 40 … 200 give 10
			// pulses per field.
			if (field.age >= LIFETIME_TICKS)
				it.remove();
		}
	}

	private static void pulse(Field field) {
		// The box reaches 6 blocks along each axis; the filter then keeps living non-players whose
		// position is within 6 of the centre, a sphere.
		AABB box = new AABB(field.center, field.center).m_82400_(RADIUS);
		List<LivingEntity> inside = field.level.m_6443_(LivingEntity.class, box,
				e -> e.m_6084_() && !(e instanceof Player) && e.m_20182_().m_82554_(field.center) <= RADIUS);
		for (LivingEntity living : inside)
			living.m_6469_(field.level.m_269111_().m_269425_(), PULSE_DAMAGE);
	}

	private static final class Field {
		final ServerLevel level;
		final Vec3 center;
		int age;

		Field(ServerLevel level, Vec3 center) {
			this.level = level;
			this.center = center;
		}
	}
}
