// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EyeOfEnder extends Entity implements ItemSupplier {
	private ItemStack item = ItemStack.f_41583_;
	private double tx, ty, tz;
	private int life;
	private boolean f_36954_;

	public EyeOfEnder(EntityType<? extends EyeOfEnder> type, Level level) {
		super(type, level);
	}

	public EyeOfEnder(Level level, double x, double y, double z) {
		this(EntityType.EYE_OF_ENDER, level);
		m_6034_(x, y, z);
	}

	public void m_36972_(ItemStack stack) {
		item = stack.m_41777_();
	}

	@Override
	public ItemStack m_7846_() {
		return item.m_41619_() ? new ItemStack(Items.f_42545_) : item;
	}

	public void m_36967_(BlockPos pos) {
		double dx = pos.m_123341_(), dz = pos.m_123343_();
		double ox = dx - m_20185_(), oz = dz - m_20189_();
		double d = Math.sqrt(ox * ox + oz * oz);
		if (d > 12.0) {
			tx = m_20185_() + ox / d * 12.0;
			tz = m_20189_() + oz / d * 12.0;
			ty = m_20186_() + 8.0;
		} else {
			tx = dx;
			ty = pos.m_123342_();
			tz = dz;
		}
		life = 0;
		f_36954_ = f_19796_.m_188503_(5) > 0;
	}

	/** The server ticks the entity through m_8119_; the tick itself follows in tick(). */
	@Override
	public void m_8119_() {
		super.m_8119_();
	}

	@Override
	public void tick() {
		super.tick();
		Vec3 v = m_20184_();
		double x = m_20185_() + v.f_82479_, y = m_20186_() + v.f_82480_, z = m_20189_() + v.f_82481_;
		double hx = tx - x, hz = tz - z;
		float h = (float) Math.sqrt(hx * hx + hz * hz);
		float a = (float) Math.atan2(hz, hx);
		double speed = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		speed = speed + (h - speed) * 0.0025;
		double vy = v.f_82480_;
		if (h < 1.0f) {
			speed *= 0.8;
			vy *= 0.8;
		}
		int dir = m_20186_() < ty ? 1 : -1;
		m_20334_(Math.cos(a) * speed, vy + (dir - vy) * 0.015, Math.sin(a) * speed);
		m_6034_(x, y, z);
		// When its life runs out, the host's eye also rotates toward its motion, plays a death
		// sound and, if it does not survive, shows a break effect. This stub only discards it,
		// possibly drops the item, and spawns no particles on the way.
		if (!m_9236_().f_46443_ && ++life > 80) {
			m_146870_();
			if (f_36954_) m_9236_().m_7967_(new net.minecraft.world.entity.item.ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), m_7846_()));
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.m_128441_("Item")) item = ItemStack.m_41712_(tag.m_128469_("Item"));
	}
}
