// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
	private int life = 2;
	private boolean visualOnly;
	private ServerPlayer cause;
	private final Set<Entity> hitEntities = new HashSet<>();
	private float damage = 5.0f;

	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
	}

	public void m_20874_(boolean visualOnly) {
		this.visualOnly = visualOnly;
	}

	public void m_20879_(ServerPlayer cause) {
		this.cause = cause;
	}

	/**
	 * Unlike the game's bolt, this one sets no fire, plays no thunder and flashes only once before
	 * it is removed.
	 */
	@Override
	public void tick() {
		super.tick();
		life--;
		if (life < 0) {
			m_146870_();
		} else if (!visualOnly && m_9236_() instanceof ServerLevel sl) {
			List<Entity> list = sl.m_6249_(this, m_20191_().m_82377_(3.0, 3.0, 3.0), e -> e.m_6084_() && !hitEntities.contains(e));
			for (Entity e : list) {
				if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityStruckByLightningEvent(e, this)))
					e.m_8038_(sl, this);
				hitEntities.add(e);
			}
		}
	}
}
