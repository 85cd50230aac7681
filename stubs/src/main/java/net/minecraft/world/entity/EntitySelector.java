// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
	public static final Predicate<Entity> f_20402_ = Entity::m_6084_;
	public static final Predicate<Entity> ENTITY_STILL_ALIVE = f_20402_;
	public static final Predicate<Entity> f_20403_ = e -> e.m_6084_() && !e.m_20160_() && !e.m_20159_();
	public static final Predicate<Entity> f_20404_ = e -> !e.m_5833_();
	public static final Predicate<Entity> f_20406_ = e -> !(e instanceof net.minecraft.world.entity.player.Player p) || !p.m_5833_() && !p.m_7500_();
	public static final Predicate<Entity> f_20408_ = e -> !e.m_5833_();

	private EntitySelector() {
	}
}
