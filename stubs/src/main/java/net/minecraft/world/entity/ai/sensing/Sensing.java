// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Caches line-of-sight answers of its mob for one tick (m_26789_ clears them, called each tick by the mob). */
public class Sensing {
	private final Mob mob;
	private final Set<Integer> seen = new HashSet<>();
	private final Set<Integer> unseen = new HashSet<>();

	public Sensing(Mob mob) {
		this.mob = mob;
	}

	public void m_26789_() {
		this.seen.clear();
		this.unseen.clear();
	}

	public boolean m_148306_(Entity entity) {
		int id = entity.m_19879_();
		if (this.seen.contains(id))
			return true;
		if (this.unseen.contains(id))
			return false;
		boolean visible = this.mob.m_142582_(entity);
		if (visible)
			this.seen.add(id);
		else
			this.unseen.add(id);
		return visible;
	}
}
