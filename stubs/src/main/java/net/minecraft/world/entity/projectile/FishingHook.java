// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
	private final int luck;
	private final int lureSpeed;
	private Entity hookedIn;
	private int f_37089_;
	private int f_37090_;
	private int f_37091_;

	public FishingHook(EntityType<? extends FishingHook> type, Level level) {
		super(type, level);
		this.luck = 0;
		this.lureSpeed = 0;
	}

	public FishingHook(Player player, Level level, int luck, int lureSpeed) {
		super(EntityType.FISHING_BOBBER, level);
		this.luck = Math.max(0, luck);
		this.lureSpeed = Math.max(0, lureSpeed);
		m_5602_(player);
		m_7678_(player.m_20185_(), player.m_20188_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		m_20256_(player.m_20154_().m_82490_(0.6));
		player.f_36083_ = this;
	}

	public Player m_37168_() {
		return m_19749_() instanceof Player p ? p : null;
	}

	public int m_37156_(ItemStack rod) {
		Player owner = m_37168_();
		if (m_9236_().f_46443_ || owner == null) return 0;
		int damage = hookedIn != null ? 5 : 0;
		if (owner.f_36083_ == this) owner.f_36083_ = null;
		m_146870_();
		return damage;
	}

	/** The server ticks the entity through m_8119_; the tick itself follows in tick(). */
	@Override
	public void m_8119_() {
		super.m_8119_();
	}

	@Override
	public void tick() {
		super.tick();
		Player owner = m_37168_();
		if (owner == null || !owner.m_6084_() || m_20280_(owner) > 1024.0) {
			m_146870_();
			if (owner != null && owner.f_36083_ == this) owner.f_36083_ = null;
			return;
		}
		var v = m_20184_();
		m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
		m_20256_(v.m_82490_(0.92));
	}
}
