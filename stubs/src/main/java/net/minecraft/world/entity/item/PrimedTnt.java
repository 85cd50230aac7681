// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity {
	private int fuse = 80;
	private LivingEntity owner;

	public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
		super(type, level);
	}

	public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
		this(EntityType.TNT, level);
		m_6034_(x, y, z);
		double a = level.f_46441_.m_188500_() * (Math.PI * 2);
		m_20334_(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
		f_19790_ = x;
		f_19791_ = y;
		f_19792_ = z;
		this.owner = owner;
	}

	public LivingEntity m_19749_() {
		return owner;
	}

	public int m_32100_() {
		return fuse;
	}

	public void m_32085_(int fuse) {
		this.fuse = fuse;
	}

	@Override
	public void tick() {
		super.tick();
		if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
		Vec3 v = m_20184_();
		double ny = m_20186_() + v.f_82480_;
		if (v.f_82480_ <= 0.0 && !m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(m_20185_(), ny, m_20189_())).m_60795_()) {
			ny = Math.floor(ny) + 1.0;
			// Landing zeroes vertical speed here, while Minecraft multiplies it by -0.5 so the
			// block bounces.
			m_20334_(v.f_82479_ * 0.7, 0.0, v.f_82481_ * 0.7);
			m_6853_(true);
		} else {
			m_20256_(v.m_82490_(0.98));
		}
		m_6034_(m_20185_() + v.f_82479_, ny, m_20189_() + v.f_82481_);
		if (--fuse <= 0) {
			m_146870_();
			if (!m_9236_().f_46443_) m_32103_();
		}
	}

	protected void m_32103_() {
		m_9236_().m_254849_(this, m_20185_(), m_20227_(0.0625), m_20189_(), 4.0f, Level.ExplosionInteraction.TNT);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.m_128376_("Fuse", (short) fuse);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		fuse = tag.m_128448_("Fuse");
	}
}
