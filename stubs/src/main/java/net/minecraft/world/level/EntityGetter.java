// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
	/** Every live entity (not removed) whose box meets the given box, except the given one. */
	List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

	default List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		return m_6249_(except, box, filter);
	}

	default List<Entity> m_45933_(Entity except, AABB box) {
		return m_6249_(except, box, e -> true);
	}

	default List<Entity> getEntities(Entity except, AABB box) {
		return m_45933_(except, box);
	}

	default <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (Entity e : m_6249_(null, box, e -> clazz.isInstance(e))) {
			T t = clazz.cast(e);
			if (filter.test(t))
				out.add(t);
		}
		return out;
	}

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
		return m_6443_(clazz, box, filter);
	}

	default <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
		return m_6443_(clazz, box, e -> true);
	}

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
		return m_45976_(clazz, box);
	}

	List<? extends Player> m_6907_();

	default List<? extends Player> players() {
		return m_6907_();
	}

	default Player m_46003_(UUID uuid) {
		// A null uuid gives null in this stub, unlike Minecraft, which throws once any player is
		// present.
		for (Player p : m_6907_())
			if (uuid != null && uuid.equals(p.m_20148_()))
				return p;
		return null;
	}

	default Player getPlayerByUUID(UUID uuid) {
		return m_46003_(uuid);
	}

	default Player m_5788_(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
		Player best = null;
		double bestSq = Double.MAX_VALUE;
		for (Player p : m_6907_()) {
			if (filter != null && !filter.test(p))
				continue;
			double sq = p.m_20275_(x, y, z);
			if ((maxDistance < 0.0 || sq < maxDistance * maxDistance) && sq < bestSq) {
				bestSq = sq;
				best = p;
			}
		}
		return best;
	}

	default Player m_45924_(double x, double y, double z, double maxDistance, boolean creativeCounts) {
		// True here lets creative players count, the reverse of Minecraft, where true leaves them
		// out.
		return m_5788_(x, y, z, maxDistance, creativeCounts ? e -> !e.m_5833_() : e -> !e.m_5833_() && !((Player) e).m_7500_());
	}
}
