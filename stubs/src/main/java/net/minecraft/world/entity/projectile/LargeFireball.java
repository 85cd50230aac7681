// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class LargeFireball extends Fireball {
	private int explosionPower = 1;

	public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
		super(type, level);
	}

	public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int power) {
		super(EntityType.FIREBALL, shooter, dx, dy, dz, level);
		this.explosionPower = power;
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (!m_9236_().f_46443_) {
			// The host passes a flag from the mob griefing check here, so ghast fireballs can
			// start fires. This stub always passes false, so its blasts never set blocks alight.
			m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), (float) explosionPower, false, Level.ExplosionInteraction.MOB);
			m_146870_();
		}
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		if (m_9236_().f_46443_) return;
		Entity owner = m_19749_();
		result.m_82443_().m_6469_(m_269291_().m_269453_(this, owner), 6.0f);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.m_128344_("ExplosionPower", (byte) explosionPower);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.m_128425_("ExplosionPower", 99)) explosionPower = tag.m_128445_("ExplosionPower");
	}
}
